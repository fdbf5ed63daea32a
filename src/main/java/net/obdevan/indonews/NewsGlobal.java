/*
 * Shared static state and helpers for the news app: intent-style key strings, bit-flag values,
 * lists of news sources, and line-based parsers that fill those lists or caller-supplied lists
 * from configuration text. Each parser reads text line by line and skips blank lines and '#'
 * comments. Sectioned readers only take lines between a "[name]" header and its "[name_end]"
 * marker, and split each line on ';' or '&' into fields applied in a fixed order, so missing
 * trailing fields leave the object's defaults. Numbers go through atoi, which yields 0 instead of
 * throwing, and every reader catches and prints its errors, keeping whatever it added before the
 * failure.
 */
package net.obdevan.indonews;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Every member is static, so the lists and counters below are process-wide state shared by all
 * callers. Nothing here synchronizes access, so callers must not read and refill a list at the
 * same time.
 */
public class NewsGlobal {

    /**
     * Fixed at false and not read anywhere in this class.
     */
    public static final boolean DEBUG_ON = false;
    // base URL of the news apps server
    public static final String NEWSAPPS_URL = "http://www.feedconfig.example/newsapps";
    // URL to contain configuration messages
    final public static String CONFIG_URL =  NEWSAPPS_URL+ "/getconfig.php";
    /**
     * Built from the same base as CONFIG_URL, so changing NEWSAPPS_URL moves both endpoints
     * together.
     */
    final public static String VERSION_CONFIG_URL = NEWSAPPS_URL + "/getconfigversion.php";
    // Support Email at Android
    public static final String  EMAIL_TITLE = "[IDNews 1.10 Android] Support or Feature Request";

    public static final String ABOUT_TITLE = "About IDNews 1.10";
    public static final String ABOUT_MSG = "IDNews App is base on RSS Feed link to online news paper websites. IDNews App OPTIMIZE the content for Android, All News are not PRODUCED by IDNews App";
    // send filename etc into for select browser
    public static final String ID_NEWSNAMESTR = "net.obdevan.NEWSNAMESTR";
    /**
     * Key strings of the same form as ID_NEWSNAMESTR. A value written under one key can only be
     * read back by code using the identical string, so editing a value here breaks the handoff
     * between any sender and receiver built against the old string.
     */
    public static final String ID_LOADSECTION = "net.obdevan.LOADSECTION";
    public static final String ID_SUBSECTIONNAME = "net.obdevan.SUBSECTIONNAME";
    public static final String ID_ISFROMSUBSECTION = "net.obdevan.ISFROMSUBSECTION";
    public static final String ID_SECTIONNAME = "net.obdevan.SECTIONNAME";
    public static final String ID_FILTERNAME = "net.obdevan.FILTERNAME";
    /**
     * Unlike most keys above, this value repeats the "ID_" prefix inside the string. Only the
     * string content has to match on both sides, not the constant's name.
     */
    public static final String ID_FEATUREMASK = "net.obdevan.ID_FEATUREMASK";
    public static final String ID_FILENAME = "net.obdevan.FILENAME";
    public static final String ID_PRINTHEADER = "net.obdevan.PRINTHEADER";
    public static final String ID_FEEDTYPE = "net.obdevan.FEEDTYPE";
    public static final String ID_FILTER = "net.obdevan.FILTER";
    public static final String ID_FILTERTHIRD = "net.obdevan.FILTERTHIRD";
    public static final String ID_REPLACESTYLE = "net.obdevan.REPLACESTYLE";
    public static final String ID_LINK1 = "net.obdevan.ID_LINK1";
    public static final String ID_LINK2 = "net.obdevan.ID_LINK2";
    public static final String ID_ROOTRSS = "net.obdevan.ID_ROOTRSS";
    public static final String ID_STARTPAGE = "net.obdevan.ID_STARTPAGE";
    public static final String ID_STARTPAGEINCREAMENT = "net.obdevan.ID_STARTPAGEINCREAMENT";
    public static final String ID_OPENBROWSER = "net.obdevan.ID_OPENBROWSER";
    // set id myNews
    public static final String ID_CONTENT = "net.obdevan.CONTENT";
    public static final String ID_CONTENTTITLE = "net.obdevan.CONTENTTITLE";
    public static final String ID_CONTENTDATE = "net.obdevan.CONTENTDATE";
    public static final String ID_CONTENTURL = "net.obdevan.CONTENTURL";
    public static final String ID_HASHID = "net.obdevan.ID_HASHID";
    public static final String ID_CURRENTINDEX = "net.obdevan.ID_CURRENTINDEX";
    public static final String ID_TOTALINDEX = "net.obdevan.ID_TOTALINDEX";
    public static final String ID_GETNEWSFROMFEED = "net.obdevan.GETNEWSFROMFEED";
    public static final String ID_ISINFO = "net.obdevan.ID_ISINFO";
    public static final String ID_INTERNALNEWSGROUP = "net.obdevan.ID_INTERNALNEWSGROUP";
    public static final String ID_ENCODING = "net.obdevan.ID_ENCODING";
     // third adapter
    public static final String ID_THIRDURL = "net.obdevan.THIRDURL";

    // value only
    public static final int ANDROID_BROWSER = 1; // old android browser
    /**
     * The browser values are distinct powers of two (1, 2, 4, 8, 16), so several can be OR-ed into
     * one int and tested with '&'. For example, 8 | 16 = 24 selects the webview together with
     * WEBVIEW_OPTIMIZE. They are declared out of numeric order, with 8 before 4.
     */
    public static final int SAFARI_BROWSER = 2; // use safari browser
    public static final int WEBVIEW_BROWSER = 8; // use webview
    public static final int LIBCURL_BROWSER = 4; // use libcurl
    public static final int WEBVIEW_OPTIMIZE = 16;
    //
    public static final int SECOND_LOAD_MORE = 1;
    // second feature flag
    public static final int SECOND_SHOW_IMG = 2;
    /**
     * The SECOND_ flags are also single bits. For example, a feature mask of 10 is SECOND_SHOW_IMG
     * (2) plus SECOND_SHOW_DESCRIPTION (8).
     */
    public static final int SECOND_SORT_BY_DATE = 4;
    public static final int SECOND_SHOW_DESCRIPTION = 8;
    // in seconds
    public static final int QUERY_DELAY = 1440*60;

    /**
     * Token types produced by tokenizerString. TOKEN_CONTENT marks literal text taken from between
     * markers. Each other value marks which "{%x}" placeholder was found, with TOKEN_SYMBOL_END
     * for the terminating "{%*}". The values must stay distinct because consumers tell tokens
     * apart only by this number.
     */
    public static final int TOKEN_CONTENT = 1;
    public static final int TOKEN_SYMBOL_IGNORE = 2;
    public static final int TOKEN_SYMBOL_TITLE = 3;
    public static final int TOKEN_SYMBOL_LINK = 4;
    public static final int TOKEN_SYMBOL_DATE = 5;
    public static final int TOKEN_SYMBOL_END = 6;
    public static final int TOKEN_SYMBOL_BODY = 7;
    public static final int TOKEN_SYMBOL_IMAGE = 8;
    public static final int TOKEN_SYMBOL_TMP1 = 9;
    public static final int TOKEN_SYMBOL_TMP2 = 10;
    public static final int TOKEN_SYMBOL_TMP3 = 11;
    public static final int TOKEN_SYMBOL_TMP4 = 12;
    public static final int TOKEN_SYMBOL_TMP5 = 13;
    // show tags in post list
    public static final boolean SHOW_TAG = false;
    // custom comparator function, return -1 if x < y, 0 if x == y and 1 if x > y
    public static int int_compare (int x, int y){
        // Compares instead of subtracting, so extreme inputs cannot wrap. For example, with x =
        // Integer.MIN_VALUE and y = 1, x - y would overflow to a large positive number, while this
        // returns -1.
        return (x < y ? -1 : (x == y ? 0 : 1));
    }
    // get 1 NewsName from lNewsList
    public static NewsName getNewsName(List<NewsName> lNewsList,String s){
        // Linear scan that returns the first entry whose file name equals s exactly,
        // case-sensitively, or null if none matches. Because s.equals is called on s, a null s
        // throws NullPointerException as soon as the list has an element.
        NewsName result = null;
        for(NewsName obj : lNewsList){
            if(s.equals(obj.getFileName())){
                result = obj;
                break;
            }
        }
        return result;
    }
    // remove 1 NewsName from lNewsList
    public static void removeNewsName(List<NewsName> lNewsList,String s){
        // Removes every entry with a matching file name, not just the first. Removal goes through
        // the iterator because calling lNewsList.remove inside an enhanced for loop over an
        // ArrayList would throw ConcurrentModificationException on the next step.
        for (Iterator<NewsName> it = lNewsList.iterator(); it.hasNext();){
            NewsName obj = it.next();
            if(s.equals(obj.getFileName())){
                 it.remove();
            }
        }
    }

    /**
     * Not final, so other code may change these limits at run time. Neither is read inside this
     * class.
     */
    public static int MAX_NEWS_CONTENT = 200;
    public static int MAX_TAG = 5;
    // list of onlinenews supported
    public static List<NewsVersion> lNewsVersionList = new ArrayList<NewsVersion>();
    // used to get List of news version from db
    public static List<NewsVersion> lNewsVersionListDb = new ArrayList<NewsVersion>();
    // list of local news list
    public static List<NewsName> lNewsList = new ArrayList<NewsName>();
    // list of default news list
    public static List<NewsName> lDefaultNewsList = new ArrayList<NewsName>();
    // list of quick info list
    public static List<NewsName> lQuickInfoList = new ArrayList<NewsName>();
    //All news saved will be here
    public static List<NewsSaved> lSavedNewsList = new ArrayList<NewsSaved>();
    // db version
    public static int dbVersion = 0;
    // my UUID
    public static String uuidString ="";
    /**
     * Plain int counters that are not read or written inside this class.
     */
    public static int newsReload = 0;
    public static int saveNewsReload = 0;

    /**
     * Seeds and multipliers for the hash32 and hash64 loops. The two init hex literals exceed the
     * signed positive range of their types, so Java stores them as negative numbers with the same
     * bit pattern. The loops depend only on those bits.
     */
    static final private int  FNV_32_PRIME =  0x01000193;
    static final private long FNV_64_PRIME =  0x100000001b3L;
    static final private int  FNV_32_INIT  =  0x811c9dc5;
    static final private long  FNV_64_INIT =  0xcbf29ce484222325L;

    /**
     * Case-insensitive lookup: compareToIgnoreCase returning 0 treats "News" and "news" as the
     * same name. It returns the first match in list order, or null if nothing matches.
     */
    public static NewsVersion getNewsVersionByName(String newsName,List<NewsVersion> versionList){
        NewsVersion result = null;
        for(int i = 0; i < versionList.size(); i++){
            if(versionList.get(i).getName().compareToIgnoreCase(newsName) == 0){
                result = versionList.get(i);
                break;
            }
        }
        return result;
    }
    // read from NewsVersion text file
    public static void readNewsVersionTxt(InputStream is){
        // Appends to lNewsVersionList without clearing it first, so calling this twice on the same
        // data leaves every entry in the list twice. Lines have the form name;version;queryDay.
        // For example, "daily;3;7" yields name "daily", version 3 and queryDay 7.
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String strLine;
            while ((strLine = br.readLine()) != null)   {
                // blank, comment and "end" lines are skipped
                if((strLine.trim().length() == 0) || strLine.substring(0,1).equals("#")){ continue; }
                // Here "end" is skipped with continue rather than ending the read, so lines after
                // it are still parsed. Most other readers in this class stop at "end".
                if(strLine.equals("end")){ continue; }
                DebugLog.print("***strLine="+strLine);
                final NewsVersion version = new NewsVersion();
                // StringTokenizer merges consecutive delimiters and never returns empty tokens. An
                // empty field therefore shifts later fields left: "daily;;7" sets version to 7 and
                // leaves queryDay unset.
                final StringTokenizer tokens = new StringTokenizer(strLine, ";");
                if(tokens.hasMoreElements())
                    version.setName(tokens.nextElement().toString());
                if(tokens.hasMoreElements())
                    version.setVersion(NewsGlobal.atoi(tokens.nextElement().toString()));
                if(tokens.hasMoreElements())
                    version.setQueryDay(NewsGlobal.atoi(tokens.nextElement().toString()));
                // Added even when only the name was present; absent fields keep whatever
                // NewsVersion sets by default.
                lNewsVersionList.add(version);
            }
        }catch (Exception e)
        {
            // Entries added before the failing line stay in the list.
            System.err.println("Error: " + e.getMessage());
        }
    }

    /**
     * Reads only the first line, expected as "key=value", throws the key away and stores atoi of
     * the value in dbVersion. For example, "dbversion=12" sets dbVersion to 12. On an empty stream
     * readLine returns null, the StringTokenizer constructor throws NullPointerException, and the
     * catch leaves dbVersion unchanged.
     */
    public static void readNewsVersion(InputStream is){
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String strLine;
            strLine = br.readLine();
            DebugLog.print("***strLine="+strLine);
            final StringTokenizer tokens = new StringTokenizer(strLine, "=");
            // Consumes the key part before '=' so that the next token is the value.
            if(tokens.hasMoreElements())
                tokens.nextElement().toString();
            // If the line has no value after '=', dbVersion is left as it was rather than reset to
            // 0.
            if(tokens.hasMoreElements()) {
                dbVersion = NewsGlobal.atoi(tokens.nextElement().toString());
            }

        }catch (Exception e)
        {
            System.err.println("Error: " + e.getMessage());
        }
    }

    /**
     * Same "key=value" first-line format as readNewsVersion, but the value is stored as raw text
     * in uuidString. It is not trimmed, and only the text up to the next '=' is kept: "id=ab=cd"
     * stores "ab".
     */
    public static void readUUID(InputStream is){
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String strLine;
            strLine = br.readLine();
            DebugLog.print("***strLine="+strLine);
            final StringTokenizer tokens = new StringTokenizer(strLine, "=");
            if(tokens.hasMoreElements())
                tokens.nextElement().toString();
            if(tokens.hasMoreElements()) {
                uuidString = tokens.nextElement().toString();
            }

        }catch (Exception e)
        {
            System.err.println("Error: " + e.getMessage());
        }
    }


    /**
     * Same case-insensitive, first-match, null-if-absent lookup as getNewsVersionByName, applied
     * to FilterThird entries.
     */
    public static FilterThird getFilterThirdByName(String name,List<FilterThird> filterThirdList){
        FilterThird result = null;
        for(int i = 0; i < filterThirdList.size(); i++){
            if(filterThirdList.get(i).getName().compareToIgnoreCase(name) == 0){
                result = filterThirdList.get(i);
                break;
            }
        }
        return result;
    }


    // parse the filter_third section of the txt data
    public static void readFilterThirdTxt(byte[] byte_array, List<FilterThird> filterThirdList,int version){
        // Reads the "[filter_third...]" block and appends one FilterThird per line to
        // filterThirdList. Lines use '&' as the field separator, so no field value, such as a URL
        // with a query string, may contain '&'; otherwise every later field shifts by one. The
        // field order is: name, filter type, filter string, user agent, global token string, token
        // string, base URL, URL encode, content from feed, encoding, replace bit, open browser,
        // tag number, tag list, replace tag number and replacement list.
        try {
            final InputStream is = new ByteArrayInputStream(byte_array);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String strLine;
            boolean start = false;
            String startSection = null;
            String endSection = null;
            // select start section and end section if version higher than 0
            if(version == 0) {
                startSection = "[filter_third]";
                endSection = "[filter_third_end]";
            } else {
                // A non-zero version selects a suffixed block. For example, version 3 reads
                // between "[filter_third_3]" and "[filter_third_3_end]", and version 0 uses the
                // unsuffixed names.
                startSection = "[filter_third_" + Integer.toString(version) + "]";
                endSection = "[filter_third_" + Integer.toString(version) + "_end]";
            }

            DebugLog.print("startSection = " + startSection);
            DebugLog.print("endSection = " + endSection);

            while ((strLine = br.readLine()) != null)   {
                if((strLine.trim().length() == 0) || strLine.substring(0,1).equals("#")){ continue; }
                // A bare "end" line stops the whole parse, even if the wanted block has not
                // started yet.
                if(strLine.equals("end")){ break; }
                // Header and end markers must match the whole line exactly, so leading or trailing
                // spaces stop them from being recognised.
                if(strLine.equals(startSection)){
                    start = true;
                    continue;
                } else if(strLine.equals(endSection)) {
                    DebugLog.print("end found, end the loop");
                    break;
                }
                // Lines before the header are ignored. That lets several versioned blocks share
                // one file, and only the block selected by version is read.
                if(start == true){
                    try{ // try and catch for each news, otherwise the whole app will be crash
                        DebugLog.print("***strLine="+strLine);
                        final FilterThird filterThird = new FilterThird();
                        final StringTokenizer tokens = new StringTokenizer(strLine, "&");
                        if(tokens.hasMoreElements())
                            filterThird.setName(tokens.nextElement().toString());
                        if(tokens.hasMoreElements())
                        {
                            String tmpStr = tokens.nextElement().toString();
                            int type = NewsGlobal.atoi(tmpStr);
                            filterThird.setFilterType(type);
                        }
                        if(tokens.hasMoreElements()) {
                            final String string = tokens.nextElement().toString();
                            filterThird.setFilterString(string);
                        }
                        if(tokens.hasMoreElements()) {
                            final String string = tokens.nextElement().toString();
                            filterThird.setUserAgent(NewsGlobal.atoi(string));
                        }
                        if(tokens.hasMoreElements()) {
                            final String string = tokens.nextElement().toString();
                            filterThird.setGlobalTokenStr(string);
                        }
                        if(tokens.hasMoreElements()) {
                            final String string = tokens.nextElement().toString();
                            filterThird.setTokenStr(string);
                            // parse the string of token list
                            if(filterThird.getTokenStr().compareTo("-") == 0) {
                                filterThird.setTokenList(null);
                            }
                            else{
                                filterThird.setTokenList(tokenizerString(filterThird.getTokenStr()));
                            }
                        }
                        if(tokens.hasMoreElements()) {
                            final String string = tokens.nextElement().toString();
                            filterThird.setBaseURL(string);
                        }
                        if(tokens.hasMoreElements()){
                            final String string = tokens.nextElement().toString();
                            filterThird.setUrlEncode(NewsGlobal.atoi(string));
                        }
                        if(tokens.hasMoreElements()) {
                            final String string = tokens.nextElement().toString();
                            filterThird.setGetContentFromFeed(NewsGlobal.atoi(string));
                        }
                        if(tokens.hasMoreElements()) {
                            final String string = tokens.nextElement().toString();
                            filterThird.setEncoding(NewsGlobal.atoi(string));
                        }
                        if(tokens.hasMoreElements()) {
                            final String string = tokens.nextElement().toString();
                            filterThird.setReplaceBit(NewsGlobal.atoi(string));
                        }
                        // get open browser global value
                        if(tokens.hasMoreElements()) {
                            final String string = tokens.nextElement().toString();
                            filterThird.setOpenBrowser(NewsGlobal.atoi(string));
                        }
                        // tag number
                        if(tokens.hasMoreElements()) {
                            final String string = tokens.nextElement().toString();
                            filterThird.setTagNumber(NewsGlobal.atoi(string));
                        }
                        // now using tokenized string^string...^string
                        if(tokens.hasMoreElements()) {
                            // parse the whole tags
                            final String string = tokens.nextElement().toString();
                            // The tag list holds six '^'-separated values per tag: source id, dest
                            // id, start tag, end tag, start-tag-inclusive and end-tag-inclusive.
                            // The count comes from the tag number field read just before, so that
                            // field must precede this one and agree with it. For example, a tag
                            // number of 2 reads twelve values into indexes 0 and 1.
                            final StringTokenizer strToken = new StringTokenizer(string, "^");
                            // With a tag number of 0 the field is consumed but nothing is set. If
                            // the list runs short, the missing setters for that index are just
                            // skipped.
                            for(int tmp_index = 0; tmp_index < filterThird.getTagNumber(); tmp_index++){
                                if(strToken.hasMoreElements()){
                                    filterThird.setSourceId(tmp_index, NewsGlobal.atoi(strToken.nextElement().toString()));
                                }
                                if(strToken.hasMoreElements()){
                                    filterThird.setDestId(tmp_index, NewsGlobal.atoi(strToken.nextElement().toString()));
                                }
                                if(strToken.hasMoreElements()){
                                    filterThird.setStartTag(tmp_index, strToken.nextElement().toString());
                                }
                                if(strToken.hasMoreElements()){
                                    filterThird.setEndTag(tmp_index, strToken.nextElement().toString());
                                }
                                if(strToken.hasMoreElements()){
                                    filterThird.setStartTagIncl(tmp_index, NewsGlobal.atoi(strToken.nextElement().toString()));
                                }
                                if(strToken.hasMoreElements()){
                                    filterThird.setEndTagIncl(tmp_index, NewsGlobal.atoi(strToken.nextElement().toString()));
                                }
                            }
                        }
                        if(tokens.hasMoreElements()) {
                            final String string = tokens.nextElement().toString();
                            filterThird.setReplaceTagNumber(NewsGlobal.atoi(string));
                        }
                        // replacement string destId^sourceStr^destId^sourceStr
                        if(tokens.hasMoreElements()) {
                            final String string = tokens.nextElement().toString();
                            // Pairs of dest id and source string separated by '^', with the count
                            // taken from the replace tag number. For example, a count of 2 with
                            // "1^foo^3^bar" sets index 0 to (1, "foo") and index 1 to (3, "bar").
                            final StringTokenizer strToken = new StringTokenizer(string, "^");
                            for(int tmp_index = 0; tmp_index < filterThird.getReplaceTagNumber(); tmp_index++){
                                if(strToken.hasMoreElements()){
                                    filterThird.setReplaceDestId(tmp_index, NewsGlobal.atoi(strToken.nextElement().toString()));
                                }
                                if(strToken.hasMoreElements()){
                                    filterThird.setReplaceSourceString(tmp_index, strToken.nextElement().toString());
                                }
                            }
                        }
                        // Reached only if no exception occurred for this line, so a malformed line
                        // adds nothing and the loop moves on to the next one.
                        filterThirdList.add(filterThird);
                    } catch(Exception e){
                        System.err.println("Error readFilterThird in While: " + e.getMessage());
                        continue;
                    }
                }
            }
        }catch (Exception e)
        {
            // Any entries appended before the failure remain in filterThirdList.
            System.err.println("Error readFilterThird: " + e.getMessage());
        }
    }



    /**
     * Case-insensitive, first-match lookup over Filter entries; it returns null when no name
     * matches.
     */
    public static Filter getFilterByName(String name,List<Filter> filterList){
        Filter result = null;
        for(int i = 0; i < filterList.size(); i++){
            if(filterList.get(i).getName().compareToIgnoreCase(name) == 0){
                result = filterList.get(i);
                break;
            }
        }
        return result;
    }




    // parse the filter section of the txt data
    public static void readFilterTxt(byte[] byte_array, List<Filter> filterList,int version){
        // Reads only the "[filter]" block and appends one Filter per line. Fields are split on
        // '&', so tag strings, URLs and post-action data cannot themselves contain '&' without
        // shifting every later field. Each line has its own try, so one bad line is dropped while
        // the rest are still read.
        try {
            final InputStream is = new ByteArrayInputStream(byte_array);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String strLine;
            boolean start = false;
            String startSection = null;
            String endSection = null;
            // version is ignored for filter db
            startSection = "[filter]";
            endSection = "[filter_end]";

            while ((strLine = br.readLine()) != null)   {
                if((strLine.trim().length() == 0) || strLine.substring(0,1).equals("#")){ continue; }
                // A bare "end" line ends the parse even before "[filter]" is reached.
                if(strLine.equals("end")){ break; }
                if(strLine.equals(startSection)){
                    start = true;
                    continue;
                } else if(strLine.equals(endSection)) {
                    DebugLog.print("end found, end the loop");
                    break;
                }
                if(start == true){
                    try{ // try and catch for each news, otherwise the whole app will be crash
                        DebugLog.print("***strLine="+strLine);
                        final Filter filter = new Filter();
                        final StringTokenizer tokens = new StringTokenizer(strLine, "&");
                        // name
                        if(tokens.hasMoreElements())
                            filter.setName(tokens.nextElement().toString());
                        // filter index
                        if(tokens.hasMoreElements())
                        {
                            final String string = tokens.nextElement().toString();
                            filter.setIndex(NewsGlobal.atoi(string));
                        }
                        // start tag 1
                        if(tokens.hasMoreElements()) {
                            final String string = tokens.nextElement().toString();
                            filter.setStartTag(string);
                        }
                        // start tag 2
                        if(tokens.hasMoreElements()) {
                            final String string = tokens.nextElement().toString();
                            filter.setStartTag2(string);
                        }
                        // end tag
                        if(tokens.hasMoreElements()) {
                            final String string = tokens.nextElement().toString();
                            filter.setEndTag(string);
                        }
                        // end tag inclusive
                        if(tokens.hasMoreElements()) {
                            final String string = tokens.nextElement().toString();
                            filter.setIncludeEndTag(NewsGlobal.atoi(string));
                        }
                        // encoding type
                        if(tokens.hasMoreElements()) {
                            final String string = tokens.nextElement().toString();
                            filter.setEncodingType(NewsGlobal.atoi(string));
                        }
                        // base URL
                        if(tokens.hasMoreElements()) {
                            final String string = tokens.nextElement().toString();
                            filter.setBaseURL(string);
                        }
                        // user Agent
                        if(tokens.hasMoreElements()) {
                            final String string = tokens.nextElement().toString();
                            filter.setUserAgent(NewsGlobal.atoi(string));
                        }
                        // accept encoding
                        if(tokens.hasMoreElements()) {
                            final String string = tokens.nextElement().toString();
                            filter.setAcceptEncoding(NewsGlobal.atoi(string));
                        }
                        // include start tag
                        if(tokens.hasMoreElements()) {
                            final String string = tokens.nextElement().toString();
                            filter.setIncludeStartTag(NewsGlobal.atoi(string));
                        }
                        //post action
                        if(tokens.hasMoreElements()) {
                            final String string = tokens.nextElement().toString();
                            filter.setPostAction(NewsGlobal.atoi(string));
                        }
                        // post action data
                        if(tokens.hasMoreElements()) {
                            final String string = tokens.nextElement().toString();
                            filter.setPostActionData(string);
                        }
                        // post action data 2
                        if(tokens.hasMoreElements()) {
                            final String string = tokens.nextElement().toString();
                            filter.setPostActionData2(string);
                        }
                        // print header
                        if(tokens.hasMoreElements()) {
                            final String string = tokens.nextElement().toString();
                            filter.setPrintHeader(NewsGlobal.atoi(string));
                        }
                        // post action data start 2
                        if(tokens.hasMoreElements()) {
                            final String string = tokens.nextElement().toString();
                            filter.setPostActionDataStart2(string);
                        }
                        // feature mask
                        if(tokens.hasMoreElements()) {
                            final String string = tokens.nextElement().toString();
                            filter.setFeatureMask(NewsGlobal.atoi(string));
                        }
                        // Added even if the line stopped early; setters for missing trailing
                        // fields are simply not called.
                        filterList.add(filter);
                    } catch(Exception e){
                        System.err.println("Error readFilter in While: " + e.getMessage());
                        continue;
                    }
                }
            }
        }catch (Exception e)
        {
            System.err.println("Error readFilter: " + e.getMessage());
        }
    }


    /**
     * Exact, case-sensitive match on the section name. It returns the section's own newsSecond
     * list object, so changes made through the result change that section. It returns null when no
     * section matches.
     */
    public static List<NewsSecond> getSecondList(String sectionName,List<NewsSection> newsSectionList){
        List<NewsSecond> newsSecond = null;
        for (Iterator<NewsSection> it = newsSectionList.iterator(); it.hasNext();){
            NewsSection obj = it.next();
            if(sectionName.equals(obj.getName())){
                newsSecond = obj.newsSecond;
                break;
            }
        }
        return newsSecond;
    }
    // get subsection list of section
    public static List<NewsSubSection> getSubSectionList(String sectionName,List<NewsSection> newsSectionList){
        // Same exact-match lookup as getSecondList, but it returns the section's newsSubSection
        // list object itself, or null.
        List<NewsSubSection> newsSubSection = null;
        for (Iterator<NewsSection> it = newsSectionList.iterator(); it.hasNext();){
            NewsSection obj = it.next();
            if(sectionName.equals(obj.getName())){
                newsSubSection = obj.newsSubSection;
                break;
            }
        }
        return newsSubSection;
    }
    // newsSubSectionList must be one of subsection list
    public static List<NewsSecond> getSecondListFromSubSection(String subSectionName,List<NewsSubSection> newsSubSectionList){
        // Searches one subsection list, for example one returned by getSubSectionList, and returns
        // the matching subsection's newsSecond list object, or null.
        List<NewsSecond> newsSecond = null;
        for (Iterator<NewsSubSection> it = newsSubSectionList.iterator(); it.hasNext();){
            NewsSubSection obj = it.next();
            DebugLog.print("subSectionName="+subSectionName);
            DebugLog.print("getName="+obj.getName());
            if(subSectionName.equals(obj.getName())){
                DebugLog.print("obj.newsSecond="+obj.newsSecond);
                newsSecond = obj.newsSecond;
                break;
            }
        }
        return newsSecond;
    }


    // parse the given section of the txt data into second entries
    public static void readSecondTxt(byte[] byte_array,String sectionName,List<NewsSecond> secondList,int version){
        // Reads the block named after sectionName, optionally with a version suffix, and appends
        // one NewsSecond per ';'-separated line. The field order is: URL, name, feed type, filter
        // name, open browser, RSS root, feature mask, start page, next-page link template and
        // start-page increment. For example, sectionName "sport" with version 2 reads from
        // "[sport_2]" to "[sport_2_end]".
        try {
            final InputStream is = new ByteArrayInputStream(byte_array);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String strLine;
            boolean start = false;
            String startSection = null;
            String endSection = null;
            // select start section and end section if version higher than 0
            if(version == 0) {
                startSection = "["+sectionName+"]";
                endSection = "["+sectionName+"_end]";
            } else {
                startSection = "["+sectionName+"_"+Integer.toString(version)+"]";
                endSection = "["+sectionName+"_"+Integer.toString(version)+"_end]";
            }

            DebugLog.print("startSection = " + startSection);
            DebugLog.print("endSection = " + endSection);

            while ((strLine = br.readLine()) != null)   {
                if(strLine.trim().length() == 0){ continue; }

                DebugLog.print(strLine);
                // Header and end markers are checked before the '#' test, so a marker line is
                // never mistaken for a comment. Unlike the filter readers, this one has no "end"
                // keyword check.
                if(strLine.equals(startSection)){
                    start = true;
                    continue;
                } else if(strLine.equals(endSection)) {
                    DebugLog.print("end found, end the loop");
                    break;
                }
                // Lines outside the block and comment lines are skipped here, after the marker
                // checks.
                if((strLine.substring(0,1).equals("#"))|| (strLine.trim().length() == 0) || (!start)){ continue; }
                try{ // try and catch for each news, otherwise the whole app will be crash
                    final NewsSecond second = new NewsSecond();
                    final StringTokenizer tokens = new StringTokenizer(strLine, ";");
                    if(tokens.hasMoreElements())
                        second.setUrl(tokens.nextElement().toString());
                    if(tokens.hasMoreElements())
                        second.setName(tokens.nextElement().toString());
                    if(tokens.hasMoreElements())
                    {
                        int feed_type = NewsGlobal.atoi(tokens.nextElement().toString());
                        second.setFeedType(feed_type);
                    }
                    if(tokens.hasMoreElements())
                        second.setFilterName(tokens.nextElement().toString());
                    if(tokens.hasMoreElements())
                    {
                        int open_browser = NewsGlobal.atoi(tokens.nextElement().toString());
                        second.setOpenBrowser(open_browser);
                    }
                    if(tokens.hasMoreElements())
                    {
                        // Any value other than exactly "RDF" becomes "rss". If the field is
                        // absent, setRSSRoot is not called at all and the object's default stays.
                        if(tokens.nextElement().toString().equals("RDF")){
                            second.setRSSRoot("RDF");
                        } else {
                            second.setRSSRoot("rss");
                        }
                    }
                    if(tokens.hasMoreElements()) {
                        final String string = tokens.nextElement().toString();
                        second.setFeatureMask(NewsGlobal.atoi(string));
                    }
                    if(tokens.hasMoreElements()) {
                        final String string = tokens.nextElement().toString();
                        second.setStartPage(NewsGlobal.atoi(string));
                    }
                    if(tokens.hasMoreElements()) {
                        // parsing next page link, split at {%0}
                        final String string = tokens.nextElement().toString();
                        // The link template is split around the "{%0}" placeholder. For example,
                        // "list?p={%0}/all" gives link1 "list?p=" and link2 "/all". If the
                        // template has no placeholder, neither link is set.
                        int start_index = string.indexOf("{%0}", 0);
                        if(start_index != -1){
                            second.setLink1(string.substring(0, start_index));
                            // link2 is set only when text follows the 4-character placeholder.
                            // With "list?p={%0}", link1 has length 7, 7 + 4 = 11 equals the string
                            // length, and link2 stays unset.
                            if(second.getLink1().length()+4 < string.length()){
                                second.setLink2(string.substring(start_index+4));
                            }
                        }
                    }
                    // get start page incremental
                    if(tokens.hasMoreElements()){
                        String tmpString = tokens.nextElement().toString();
                        // Uses the number only when the field starts with a digit, so "2" gives 2
                        // while "x" or "-1" falls back to 1. StringTokenizer never returns an
                        // empty token, so charAt(0) always has a character.
                        if(Character.isDigit(tmpString.charAt(0))){
                            second.setStartPageIncreament(NewsGlobal.atoi(tmpString));
                        }  else {
                            second.setStartPageIncreament(1);
                        }
                    }
                    // Each NewsSecond is added inside the per-line try, so a line that throws is
                    // reported and skipped without stopping the loop.
                    secondList.add(second);
                } catch(Exception e){
                    System.err.println("readSecondTxt in loop Error: "+e.getMessage());
                }
            }
        }catch (Exception e)
        {
            System.err.println("readSecondTxt Error: "+e.getMessage());
        }
    }

    // parse the section list of the txt data
    public static void readSectionTxt(byte[] byte_array,List<NewsSection> newsSectionList){
        // Reads the fixed "[section]" block and appends one NewsSection per ';'-separated line.
        // The field order is: display name, name, is-subsection, is-third, open browser, URL and
        // feature mask. There is no per-line try here, so an exception on any line ends the whole
        // parse through the outer catch.
        try {
            final InputStream is = new ByteArrayInputStream(byte_array);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String strLine;
            boolean start = false;
            String startSection = "[section]";
            String endSection = "[section_end]";
            while ((strLine = br.readLine()) != null)   {
                if(strLine.trim().length() == 0){ continue; }

                DebugLog.print(strLine);
                if(strLine.equals(startSection)){
                    start = true;
                    continue;
                } else if(strLine.equals(endSection)) {
                    DebugLog.print("end found, end the loop");
                    break;
                }
                // Because blank lines were skipped above, substring(0,1) always has a character to
                // read here.
                if((strLine.substring(0,1).equals("#"))|| (!start)){ continue; }
                final NewsSection section = new NewsSection();
                final StringTokenizer tokens = new StringTokenizer(strLine, ";");
                if(tokens.hasMoreElements())
                    section.setDisplayName(tokens.nextElement().toString());
                if(tokens.hasMoreElements())
                    section.setName(tokens.nextElement().toString());
                if(tokens.hasMoreElements()) {
                    final String string = tokens.nextElement().toString();
                    section.setIsSubSection(NewsGlobal.atoi(string));
                }

                if(tokens.hasMoreElements()) {
                    final String string = tokens.nextElement().toString();
                    section.setIsThird(NewsGlobal.atoi(string));
                }
                if(tokens.hasMoreElements()) {
                    // parsing open browser value
                    final String string = tokens.nextElement().toString();
                    section.setOpenBrowser(NewsGlobal.atoi(string));
                }

                if(tokens.hasMoreElements()) {
                    final String string = tokens.nextElement().toString();
                    section.setUrl(string);
                }

                if(tokens.hasMoreElements()) {
                    final String string = tokens.nextElement().toString();
                    section.setFeatureMask(NewsGlobal.atoi(string));
                }
                // Sections are appended in file order, so getSubSectionList and getSecondList
                // return the first section whose name matches.
                newsSectionList.add(section);


            }
        }catch (Exception e)
        {
            System.err.println("readSectionTxt Error: "+e.getMessage());
        }
    }
    // parse the subsection list of the given section
    public static void readSubSectionTxt(byte[] byte_array,String sectionName,List<NewsSubSection> newsSubSectionList){
        // Same field layout as readSectionTxt, but it reads the block named "[sectionName]" up to
        // "[sectionName_end]" with no version suffix. The results go into the given subsection
        // list.
        try {
            final InputStream is = new ByteArrayInputStream(byte_array);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String strLine;
            boolean start = false;
            String startSection = "["+sectionName+"]";
            String endSection = "["+sectionName+"_end]";
            while ((strLine = br.readLine()) != null)   {
                if(strLine.trim().length() == 0){ continue; }

                DebugLog.print(strLine);
                if(strLine.equals(startSection)){
                    start = true;
                    continue;
                } else if(strLine.equals(endSection)) {
                    DebugLog.print("end found, end the loop");
                    break;
                }
                if((strLine.substring(0,1).equals("#"))|| (!start)){ continue; }
                final NewsSubSection subSection = new NewsSubSection();
                final StringTokenizer tokens = new StringTokenizer(strLine, ";");
                if(tokens.hasMoreElements())
                    subSection.setDisplayName(tokens.nextElement().toString());
                if(tokens.hasMoreElements())
                    subSection.setName(tokens.nextElement().toString());
                if(tokens.hasMoreElements()) {
                    final String string = tokens.nextElement().toString();
                    subSection.setIsSubSection(NewsGlobal.atoi(string));
                }
                if(tokens.hasMoreElements()) {
                    final String string = tokens.nextElement().toString();
                    subSection.setIsThird(NewsGlobal.atoi(string));
                }
                if(tokens.hasMoreElements()) {
                    // parsing open browser value
                    final String string = tokens.nextElement().toString();
                    subSection.setOpenBrowser(NewsGlobal.atoi(string));
                }

                if(tokens.hasMoreElements()) {
                    final String string = tokens.nextElement().toString();
                    subSection.setUrl(string);
                }
                if(tokens.hasMoreElements()) {
                    final String string = tokens.nextElement().toString();
                    subSection.setFeatureMask(NewsGlobal.atoi(string));
                }
                newsSubSectionList.add(subSection);
            }
        }catch (Exception e)
        {
            System.err.println("readSectionTxt Error: "+e.getMessage());
        }
    }

    // parse the android_version section of the txt data
    public static void readVersionTxt(byte[] byte_array,NewsName newsName){
        // Reads the "[android_version]" block into the given NewsName. Each line skips its first
        // field and then sets the section, filter-third and filter versions in that order. If the
        // block holds several lines, each overwrites the previous one, so the last line's values
        // win.
        try {
            final InputStream is = new ByteArrayInputStream(byte_array);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String strLine;
            boolean start = false;
            String startSection = null;
            String endSection = null;
            startSection = "[android_version]";
            endSection = "[android_version_end]";

            while ((strLine = br.readLine()) != null)   {
                if(strLine.trim().length() == 0){ continue; }

                DebugLog.print(strLine);
                if(strLine.equals(startSection)){
                    start = true;
                    continue;
                } else if(strLine.equals(endSection)) {
                    DebugLog.print("end found, end the loop");
                    break;
                }
                if((strLine.substring(0,1).equals("#"))|| (!start)){ continue; }
                final StringTokenizer tokens = new StringTokenizer(strLine, ";");
                // The first field is read and discarded so that the three version numbers line up.
                if(tokens.hasMoreElements())
                     tokens.nextElement();
                if(tokens.hasMoreElements()) {
                    final String string = tokens.nextElement().toString();
                    newsName.setSectionVersion(NewsGlobal.atoi(string));
                }
                if(tokens.hasMoreElements()) {
                    final String string = tokens.nextElement().toString();
                    newsName.setFilterThirdVersion(NewsGlobal.atoi(string));
                }

                if(tokens.hasMoreElements()) {
                    final String string = tokens.nextElement().toString();
                    newsName.setFilterVersion(NewsGlobal.atoi(string));
                }
            }
        }catch (Exception e)
        {
            System.err.println("readSectionTxt Error: "+e.getMessage());
        }
    }
    // parse the android_ads section of the txt data
    public static void readAdsInfo(byte[] byte_array,NewsName newsName){
        // Reads the "[android_ads]" block into the given NewsName: ad unit text, then the three
        // hide flags for section, second and third screens. As in readVersionTxt, a later line
        // overwrites the values from an earlier one.
        try {
            final InputStream is = new ByteArrayInputStream(byte_array);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String strLine;
            boolean start = false;
            String startSection = null;
            String endSection = null;
            startSection = "[android_ads]";
            endSection = "[android_ads_end]";

            while ((strLine = br.readLine()) != null)   {
                if(strLine.trim().length() == 0){ continue; }

                if(strLine.equals(startSection)){
                    start = true;
                    continue;
                } else if(strLine.equals(endSection)) {
                    DebugLog.print("end found, end the loop");
                    break;
                }
                if((strLine.substring(0,1).equals("#"))|| (!start)){ continue; }
                final StringTokenizer tokens = new StringTokenizer(strLine, ";");
                if(tokens.hasMoreElements()) {
                    final String string = tokens.nextElement().toString();
                    newsName.setAdUnit(string);
                }

                if(tokens.hasMoreElements()) {
                    final String string = tokens.nextElement().toString();
                    newsName.setHideAdsSection(NewsGlobal.atoi(string));
                }
                if(tokens.hasMoreElements()) {
                    final String string = tokens.nextElement().toString();
                    newsName.setHideAdsSecond(NewsGlobal.atoi(string));
                }

                if(tokens.hasMoreElements()) {
                    final String string = tokens.nextElement().toString();
                    newsName.setHideAdsThird(NewsGlobal.atoi(string));
                }
            }
        }catch (Exception e)
        {
            System.err.println("readSectionTxt Error: "+e.getMessage());
        }
    }

    // split the token string at the {%x} markers into content and symbol tokens
    static List<Token> tokenizerString(String data){
        // Walks the bytes of data from getBytes() and splits them at four-byte markers "{%c}". The
        // marker c maps to a token type: '%' is IGNORE, '1' to '5' are TITLE, LINK, DATE, BODY and
        // IMAGE, '6' to '9' and 'A' are TMP1 to TMP5, and '*' is END. For example,
        // "<h1>{%1}</h1>{%*}" yields CONTENT "<h1>", TITLE, CONTENT "</h1>" and END. Literal bytes
        // after the last marker are not emitted unless a marker follows them.
        List<Token> l_token_list = new ArrayList<Token>();
        // i is the byte being examined, start_pos..end_pos is the literal run since the previous
        // marker, and l_len counts the bytes still unread.
        int i = 0;
        int start_pos = 0;
        int end_pos = 0;
        try{
            byte[] bytes = data.getBytes();
            int l_len = bytes.length;
            while(l_len > 0){
                // The '&&' chain short-circuits, so the following three bytes are only compared
                // once bytes[i] is '{'.
                if((bytes[i] == '{') && (bytes[i+1] == '%')&& (bytes[i+2] == '%')&& (bytes[i+3] == '}')) {
                    // The literal run before the marker becomes a CONTENT token; it is an empty
                    // string when two markers are adjacent or the text starts with a marker.
                    byte tmp_byte[] = new byte[end_pos-start_pos+1];
                    Token l_token = new Token();
                    l_token.setTokenType(TOKEN_CONTENT);
                    System.arraycopy(bytes, start_pos, tmp_byte, 0, end_pos-start_pos);
                    String s = new String(tmp_byte, 0, end_pos-start_pos);
                    DebugLog.print("String=" + s);
                    l_token.setTokenString(s);
                    l_token_list.add(l_token);
                    // Skipping four bytes and moving both start_pos and end_pos to i starts a
                    // fresh literal run just after the marker.
                    i += 4;
                    end_pos = i;
                    start_pos = i;
                    l_len -= 4;
                    // found start_tag token
                    Token l_token_start_tag = new Token();
                    l_token_start_tag.setTokenType(TOKEN_SYMBOL_IGNORE);
                    l_token_start_tag.setTokenString("");
                    l_token_list.add(l_token_start_tag);
                    // Stops when the marker used up the last bytes, so the loop never reads past
                    // the end of the array.
                    if(l_len <= 0) {
                        break;
                    }
                } else  if((bytes[i] == '{') && (bytes[i+1] == '%')&& (bytes[i+2] == '1')&& (bytes[i+3] == '}')) {
                    byte tmp_byte[] = new byte[end_pos-start_pos+1];
                    Token l_token = new Token();
                    l_token.setTokenType(TOKEN_CONTENT);
                    System.arraycopy(bytes, start_pos, tmp_byte, 0, end_pos-start_pos);
                    String s = new String(tmp_byte, 0,end_pos-start_pos);
                    l_token.setTokenString(s);
                    l_token_list.add(l_token);
                    i += 4;
                    end_pos = i;
                    start_pos = i;
                    l_len -= 4;
                    // found start_tag token
                    Token l_token_start_tag = new Token();
                    l_token_start_tag.setTokenType(TOKEN_SYMBOL_TITLE);
                    l_token_start_tag.setTokenString("");
                    l_token_list.add(l_token_start_tag);
                    if(l_len <= 0) {
                        break;
                    }
                } else  if((bytes[i] == '{') && (bytes[i+1] == '%')&& (bytes[i+2] == '2')&& (bytes[i+3] == '}')) {
                    byte tmp_byte[] = new byte[end_pos-start_pos+1];
                    Token l_token = new Token();
                    l_token.setTokenType(TOKEN_CONTENT);
                    System.arraycopy(bytes, start_pos, tmp_byte, 0,end_pos-start_pos);
                    String s = new String(tmp_byte, 0,end_pos-start_pos);
                    l_token.setTokenString(s);
                    l_token_list.add(l_token);
                    i += 4;
                    end_pos = i;
                    start_pos = i;
                    l_len -= 4;
                    // found start_tag token
                    Token l_token_start_tag = new Token();
                    l_token_start_tag.setTokenType(TOKEN_SYMBOL_LINK);
                    l_token_start_tag.setTokenString("");
                    l_token_list.add(l_token_start_tag);
                    if(l_len <= 0) {
                        break;
                    }
                } else  if((bytes[i] == '{') && (bytes[i+1] == '%')&& (bytes[i+2] == '3')&& (bytes[i+3] == '}')) {
                    byte tmp_byte[] = new byte[end_pos-start_pos+1];
                    Token l_token = new Token();
                    l_token.setTokenType(TOKEN_CONTENT);
                    System.arraycopy(bytes, start_pos, tmp_byte, 0,end_pos-start_pos);
                    String s = new String(tmp_byte, 0,end_pos-start_pos);
                    l_token.setTokenString(s);
                    l_token_list.add(l_token);
                    i += 4;
                    end_pos = i;
                    start_pos = i;
                    l_len -= 4;
                    // found start_tag token
                    Token l_token_start_tag = new Token();
                    l_token_start_tag.setTokenType(TOKEN_SYMBOL_DATE);
                    l_token_start_tag.setTokenString("");
                    l_token_list.add(l_token_start_tag);
                    if(l_len <= 0) {
                        break;
                    }
                } else  if((bytes[i] == '{') && (bytes[i+1] == '%')&& (bytes[i+2] == '4')&& (bytes[i+3] == '}')) {
                    byte tmp_byte[] = new byte[end_pos-start_pos+1];
                    Token l_token = new Token();
                    l_token.setTokenType(TOKEN_CONTENT);
                    System.arraycopy(bytes, start_pos, tmp_byte, 0, end_pos-start_pos);
                    String s = new String(tmp_byte, 0,end_pos-start_pos);
                    l_token.setTokenString(s);
                    l_token_list.add(l_token);
                    i += 4;
                    end_pos = i;
                    start_pos = i;
                    l_len -= 4;
                    // found start_tag token
                    Token l_token_start_tag = new Token();
                    l_token_start_tag.setTokenType(TOKEN_SYMBOL_BODY);
                    l_token_start_tag.setTokenString("");
                    l_token_list.add(l_token_start_tag);
                    if(l_len <= 0){
                        break;
                    }
                } else  if((bytes[i] == '{') && (bytes[i+1] == '%')&& (bytes[i+2] == '5')&& (bytes[i+3] == '}')) {
                    byte tmp_byte[] = new byte[end_pos-start_pos+1];
                    Token l_token = new Token();
                    l_token.setTokenType(TOKEN_CONTENT);
                    System.arraycopy(bytes, start_pos, tmp_byte, 0, end_pos-start_pos);
                    String s = new String(tmp_byte, 0, end_pos-start_pos);
                    l_token.setTokenString(s);
                    l_token_list.add(l_token);
                    i += 4;
                    end_pos = i;
                    start_pos = i;
                    l_len -= 4;
                    // found start_tag token
                    Token l_token_start_tag = new Token();
                    l_token_start_tag.setTokenType(TOKEN_SYMBOL_IMAGE);
                    l_token_start_tag.setTokenString("");
                    l_token_list.add(l_token_start_tag);
                    if(l_len <= 0){
                        break;
                    }
                } else  if((bytes[i] == '{') && (bytes[i+1] == '%')&& (bytes[i+2] == '6')&& (bytes[i+3] == '}')) {
                    byte tmp_byte[] = new byte[end_pos-start_pos+1];
                    Token l_token = new Token();
                    l_token.setTokenType(TOKEN_CONTENT);
                    System.arraycopy(bytes, start_pos, tmp_byte, 0, end_pos-start_pos);
                    String s = new String(tmp_byte, 0, end_pos-start_pos);
                    l_token.setTokenString(s);
                    l_token_list.add(l_token);
                    i += 4;
                    end_pos = i;
                    start_pos = i;
                    l_len -= 4;
                    // found start_tag token
                    Token l_token_start_tag = new Token();
                    l_token_start_tag.setTokenType(TOKEN_SYMBOL_TMP1);
                    l_token_start_tag.setTokenString("");
                    l_token_list.add(l_token_start_tag);
                    if(l_len <= 0){
                        break;
                    }
                } else  if((bytes[i] == '{') && (bytes[i + 1] == '%')&& (bytes[i+2] == '7')&& (bytes[i+3] == '}')) {
                    byte tmp_byte[] = new byte[end_pos-start_pos+1];
                    Token l_token = new Token();
                    l_token.setTokenType(TOKEN_CONTENT);
                    System.arraycopy(bytes, start_pos, tmp_byte, 0, end_pos-start_pos);
                    String s = new String(tmp_byte, 0, end_pos-start_pos);
                    l_token.setTokenString(s);
                    l_token_list.add(l_token);
                    i += 4;
                    end_pos = i;
                    start_pos = i;
                    l_len -= 4;
                    // found start_tag token
                    Token l_token_start_tag = new Token();
                    l_token_start_tag.setTokenType(TOKEN_SYMBOL_TMP2);
                    l_token_start_tag.setTokenString("");
                    l_token_list.add(l_token_start_tag);
                    if(l_len <= 0){
                        break;
                    }
                } else  if((bytes[i] == '{') && (bytes[i+1] == '%')&& (bytes[i+2] == '8')&& (bytes[i+3] == '}')) {
                    byte tmp_byte[] = new byte[end_pos-start_pos+1];
                    Token l_token = new Token();
                    l_token.setTokenType(TOKEN_CONTENT);
                    System.arraycopy(bytes, start_pos, tmp_byte, 0, end_pos - start_pos);
                    String s = new String(tmp_byte, 0, end_pos - start_pos);
                    l_token.setTokenString(s);
                    l_token_list.add(l_token);
                    i += 4;
                    end_pos = i;
                    start_pos = i;
                    l_len -= 4;
                    // found start_tag token
                    Token l_token_start_tag = new Token();
                    l_token_start_tag.setTokenType(TOKEN_SYMBOL_TMP3);
                    l_token_start_tag.setTokenString("");
                    l_token_list.add(l_token_start_tag);
                    if(l_len <= 0){
                        break;
                    }
                } else  if((bytes[i] == '{') && (bytes[i+1] == '%')&& (bytes[i+2] == '9')&& (bytes[i+3] == '}')) {
                    byte tmp_byte[] = new byte[end_pos-start_pos+1];
                    Token l_token = new Token();
                    l_token.setTokenType(TOKEN_CONTENT);
                    System.arraycopy(bytes, start_pos, tmp_byte, 0, end_pos - start_pos);
                    String s = new String(tmp_byte, 0, end_pos - start_pos);
                    l_token.setTokenString(s);
                    l_token_list.add(l_token);
                    i += 4;
                    end_pos = i;
                    start_pos = i;
                    l_len -= 4;
                    // found start_tag token
                    Token l_token_start_tag = new Token();
                    l_token_start_tag.setTokenType(TOKEN_SYMBOL_TMP4);
                    l_token_start_tag.setTokenString("");
                    l_token_list.add(l_token_start_tag);
                    if(l_len <= 0){
                        break;
                    }
                } else  if((bytes[i] == '{') && (bytes[i+1] == '%')&& (bytes[i+2] == 'A')&& (bytes[i+3] == '}')) {
                    byte tmp_byte[] = new byte[end_pos-start_pos+1];
                    Token l_token = new Token();
                    l_token.setTokenType(TOKEN_CONTENT);
                    System.arraycopy(bytes, start_pos, tmp_byte, 0, end_pos - start_pos);
                    String s = new String(tmp_byte, 0, end_pos - start_pos);
                    l_token.setTokenString(s);
                    l_token_list.add(l_token);
                    i += 4;
                    end_pos = i;
                    start_pos = i;
                    l_len -= 4;
                    // found start_tag token
                    Token l_token_start_tag = new Token();
                    l_token_start_tag.setTokenType(TOKEN_SYMBOL_TMP5);
                    l_token_start_tag.setTokenString("");
                    l_token_list.add(l_token_start_tag);
                    if(l_len <= 0){
                        break;
                    }
                }  else  if((bytes[i] == '{') && (bytes[i+1] == '%')&& (bytes[i+2] == '*')&& (bytes[i+3] == '}')) {
                    byte tmp_byte[] = new byte[end_pos-start_pos+1];
                    Token l_token = new Token();
                    l_token.setTokenType(TOKEN_CONTENT);
                    System.arraycopy(bytes, start_pos, tmp_byte, 0,end_pos-start_pos);
                    String s = new String(tmp_byte, 0,end_pos-start_pos);
                    l_token.setTokenString(s);
                    l_token_list.add(l_token);
                    i += 4;
                    end_pos = i;
                    start_pos = i;
                    l_len -= 4;
                    // found end token
                    Token l_token_end_tag = new Token();
                    l_token_end_tag.setTokenType(TOKEN_SYMBOL_END);
                    l_token_end_tag.setTokenString("");
                    l_token_list.add(l_token_end_tag);
                    break;
                } else{
                    // No marker starts at i, so the byte joins the current literal run.
                    end_pos++; i++;l_len--;
                }
            }
        }
        catch(Exception ex){
            // On an exception the tokens gathered so far are still returned, instead of null.
            System.out.println(ex);
        }
        return l_token_list;
    }

    /**
     * Clears lQuickInfoList first, so each call replaces the list instead of adding to it. The
     * ';'-separated field order is: news type, name, file name, print header, state name, load
     * section, internal news group and news group.
     */
    public static void readQuickInfoNews(InputStream is){
        lQuickInfoList.clear();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String strLine;
            while ((strLine = br.readLine()) != null)   {
                if(strLine.trim().length() == 0){ continue; }
                DebugLog.print(strLine);
                // "end" is checked before the '#' test and stops the whole read; later lines are
                // never parsed.
                if(strLine.equals("end")){ DebugLog.print("end found, end the loop"); break; }
                if(strLine.substring(0,1).equals("#")){ continue; }
                final NewsName news = new NewsName();
                final StringTokenizer tokens = new StringTokenizer(strLine, ";");
                if(tokens.hasMoreElements())
                {
                  int new_type =   NewsGlobal.atoi(tokens.nextElement().toString());
                  news.setNewsType(new_type);
                }
                if(tokens.hasMoreElements())
                  news.setName(tokens.nextElement().toString());
                if(tokens.hasMoreElements())
                  news.setFileName(tokens.nextElement().toString());
                if(tokens.hasMoreElements())
                {
                    int header =   NewsGlobal.atoi(tokens.nextElement().toString());
                    news.setPrintHeader(header);
                }
                if(tokens.hasMoreElements())
                  news.setStateName(tokens.nextElement().toString());
                if(tokens.hasMoreElements())
                {
                    int load_section =   NewsGlobal.atoi(tokens.nextElement().toString());
                    news.setLoadSection(load_section);
                }
                if(tokens.hasMoreElements())
                    news.setInternalNewsGroup(tokens.nextElement().toString());

                if(tokens.hasMoreElements())
                    news.setNewsGroup(tokens.nextElement().toString());


                // Only entries with a positive news type are kept. A first field such as "x"
                // parses to 0 through atoi, so that line is dropped.
                if(news.getNewsType() > 0)
                {
                    lQuickInfoList.add(news);
                }
            }
        }catch (Exception e)
        {
            System.err.println("Error: " + e.getMessage());
        }
    }

    /**
     * Same format and filtering as readQuickInfoNews, with a ninth field for the sequence id.
     * lDefaultNewsList is cleared before reading.
     */
    public static void readDefaultNews(InputStream is){
        lDefaultNewsList.clear();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String strLine;
            while ((strLine = br.readLine()) != null)   {
                if(strLine.trim().length() == 0){ continue; }
                DebugLog.print(strLine);
                if(strLine.equals("end")){ DebugLog.print("end found, end the loop"); break; }
                if(strLine.substring(0,1).equals("#")){ continue; }
                final NewsName news = new NewsName();
                final StringTokenizer tokens = new StringTokenizer(strLine, ";");
                if(tokens.hasMoreElements())
                {
                    int new_type =   NewsGlobal.atoi(tokens.nextElement().toString());
                    news.setNewsType(new_type);
                }
                if(tokens.hasMoreElements())
                    news.setName(tokens.nextElement().toString());
                if(tokens.hasMoreElements())
                    news.setFileName(tokens.nextElement().toString());
                if(tokens.hasMoreElements())
                {
                    int header =   NewsGlobal.atoi(tokens.nextElement().toString());
                    news.setPrintHeader(header);
                }
                if(tokens.hasMoreElements())
                    news.setStateName(tokens.nextElement().toString());
                if(tokens.hasMoreElements())
                {
                    int load_section =   NewsGlobal.atoi(tokens.nextElement().toString());
                    news.setLoadSection(load_section);
                }
                if(tokens.hasMoreElements())
                    news.setInternalNewsGroup(tokens.nextElement().toString());

                if(tokens.hasMoreElements())
                    news.setNewsGroup(tokens.nextElement().toString());

                // sequence id
                if(tokens.hasMoreElements())
                {
                    int sequenceId =   NewsGlobal.atoi(tokens.nextElement().toString());
                    news.setSequenceId(sequenceId);
                }


                if(news.getNewsType() > 0)
                {
                    lDefaultNewsList.add(news);
                }
            }
        }catch (Exception e)
        {
            System.err.println("Error: " + e.getMessage());
        }
    }


    /**
     * Replaces lNewsList with every non-blank, non-comment line before "end". Unlike the two
     * readers above, it applies no news-type filter, so a line whose type parses to 0 is still
     * added.
     */
    public static void readAllNews(InputStream is){
        lNewsList.clear();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String strLine;
            while ((strLine = br.readLine()) != null)   {
                if(strLine.trim().length() == 0){ continue; }
                DebugLog.print(strLine);
                if(strLine.equals("end")){ DebugLog.print("end found, end the loop"); break; }
                if(strLine.substring(0,1).equals("#")){ continue; }
                final NewsName news = new NewsName();
                final StringTokenizer tokens = new StringTokenizer(strLine, ";");
                if(tokens.hasMoreElements())
                {
                    int new_type =   NewsGlobal.atoi(tokens.nextElement().toString());
                    news.setNewsType(new_type);
                }
                if(tokens.hasMoreElements())
                    news.setName(tokens.nextElement().toString());
                if(tokens.hasMoreElements())
                    news.setFileName(tokens.nextElement().toString());
                if(tokens.hasMoreElements())
                {
                    int header =   NewsGlobal.atoi(tokens.nextElement().toString());
                    news.setPrintHeader(header);
                }
                if(tokens.hasMoreElements())
                    news.setStateName(tokens.nextElement().toString());
                if(tokens.hasMoreElements())
                {
                    int load_section =   NewsGlobal.atoi(tokens.nextElement().toString());
                    news.setLoadSection(load_section);
                }
                if(tokens.hasMoreElements())
                    news.setInternalNewsGroup(tokens.nextElement().toString());

                if(tokens.hasMoreElements())
                    news.setNewsGroup(tokens.nextElement().toString());


                if(tokens.hasMoreElements())
                {
                    int sequenceId =   NewsGlobal.atoi(tokens.nextElement().toString());
                    news.setSequenceId(sequenceId);
                }

                lNewsList.add(news);

            }
        }catch (Exception e)
        {
            System.err.println("Error: " + e.getMessage());
        }
    }


    // parse the leading integer of the text, clamped to the int range
    public static int atoi(String text) {
        // Returns 0 for null, empty or all-space text and for text with no leading digits. Parsing
        // stops at the first non-digit after an optional sign. For example, " 42abc" gives 42,
        // "-7" gives -7, "abc" gives 0 and "- 5" gives 0, because the space after the sign ends
        // the digits.
        int result = 0;
        if (text != null && text.length() >= 1) {
            String workStr = text.trim();
            if (workStr.length() >= 1) {
                int beginIndex = 0;
                char sign = '+';
                if (workStr.charAt(0) == '-') {
                    sign = '-';
                    beginIndex++;
                } else if (workStr.charAt(0) == '+'){
                    beginIndex++;
                }
                // A double accumulator cannot wrap the way an int or long would on long digit
                // strings. Every int is exactly representable in a double, so in-range values come
                // out exact, and larger ones are clamped: "99999999999" gives 2147483647.
                double result_long = 0;
                while (workStr.length() > beginIndex) {
                    if (workStr.charAt(beginIndex) >= '0' && workStr.charAt(beginIndex) <= '9') {
                        result_long = result_long*10 + (workStr.charAt(beginIndex) - '0');
                        beginIndex++;
                    } else {
                        break;
                    }
                }
                // The sign is applied after the digits are read, so "-0" and "-" both produce 0.
                if (sign == '-'){
                    result_long = -result_long;
                }
                // apply result function
                result = (result_long > Integer.MAX_VALUE) ? Integer.MAX_VALUE : (result_long < Integer.MIN_VALUE ? Integer.MIN_VALUE : (int)result_long);
            }
        }
        return result;
    }


    /**
     * Xor-then-multiply hash over the bytes; int multiplication wraps modulo 2^32. Each byte is
     * sign-extended when xored into the int, so bytes at or above 0x80 also flip the upper 24
     * bits. An empty array returns FNV_32_INIT unchanged.
     */
    public static int hash32(byte[] k) {
        int rv = FNV_32_INIT;
        int len = k.length;
        for(int i = 0; i < len; i++) {
            rv ^= k[i];
            rv *= FNV_32_PRIME;
        }
        return rv;
    }

    /**
     * 64-bit form of the same loop, using the 64-bit seed and prime with wraparound modulo 2^64.
     * Bytes are sign-extended in the same way.
     */
    public static long hash64(byte[] k) {
        long rv = FNV_64_INIT;
        int len = k.length;
        for(int i = 0; i < len; i++) {
            rv ^= k[i];
            rv *= FNV_64_PRIME;
        }
        return rv;
    }
    /**
     * Hashes UTF-16 chars rather than encoded bytes. For ASCII-only text, each char equals its
     * non-negative byte, so this matches hash32 of the string's ASCII bytes; for other characters
     * the two overloads give different results.
     */
    public static int hash32(String k) {
        int rv = FNV_32_INIT;
        final int len = k.length();
        for(int i = 0; i < len; i++) {
            rv ^= k.charAt(i);
            rv *= FNV_32_PRIME;
        }
        return rv;
    }

    /**
     * Char-based 64-bit counterpart of hash32(String); an empty string returns FNV_64_INIT.
     */
    public static long hash64(String k) {
        long rv = FNV_64_INIT;
        int len = k.length();
        for(int i = 0; i < len; i++) {
            rv ^= k.charAt(i);
            rv *= FNV_64_PRIME;
        }
        return rv;
    }

    /**
     * Linear scan that returns true on the first message whose hash id equals hashId, and false
     * for an empty list. Its cost grows with the list size on every call.
     */
    public static boolean isIdExist(List<Message> messages, int hashId){
        boolean result = false;
        for(int i = 0; i < messages.size(); i++){
            if(messages.get(i).getHashId() == hashId){
                result = true;
                break;
            }
        }
        return result;
    }
}
