/*
 * Carries the settings of one filter used by HtmlCustomParser: a name, a global start^end region,
 * a token list, and per-slot tag and replacement arrays. FilterThirdList.readTxt fills only name,
 * filterType and filterString, and every other field keeps its default until its setter is called.
 * HtmlCustomParser reads globalTokenStr and tokenList, so both must be set before parsing.
 */
package net.obdevan.indonews;

import java.util.List;

public class FilterThird {
private String 	name = "";
private int 	filterType = 0;
private String	filterString = "";
private int		userAgent = 0;

/**
 * The default "" is not "-", so HtmlCustomParser finds no start marker, parses an empty region and
 * never finds a non-empty delimiter.
 */
private String globalTokenStr = "";  // start^end of the parsed region, or "-" for the whole page
private String tokenStr = "";
private String baseURL = "";
private int urlEncode = 0;
private int getContentFromFeed = 0;
private int encoding = 0;
private int replaceBit = 0;
private int openBrowser = 0;
/**
 * Starts as null. HtmlCustomParser.parse calls size() on it, so a null list ends that parse with
 * an exception caught there and no messages.
 */
private List<Token> tokenList = null;

/**
 * tagNumber and replaceTagNumber are stored independently. Nothing in this class ties them to how
 * many array slots are filled.
 */
private int tagNumber = 0;

/**
 * Each per-slot array has NewsGlobal.MAX_TAG entries. An index outside 0 to MAX_TAG-1 in any
 * indexed getter or setter throws ArrayIndexOutOfBoundsException.
 */
private int[] sourceId = new int[NewsGlobal.MAX_TAG];
private int[] destId = new int [NewsGlobal.MAX_TAG];
/**
 * String slots start as null and int slots start as 0 until they are set.
 */
private String[] startTag = new String [NewsGlobal.MAX_TAG];
private String[] endTag = new String[NewsGlobal.MAX_TAG];
private int[] startTagIncl = new int[NewsGlobal.MAX_TAG];
private int[] endTagIncl = new int[NewsGlobal.MAX_TAG];

private int replaceTagNumber = 0;
private String replaceSourceString[]= new String[NewsGlobal.MAX_TAG];
private int[]  replaceDestId = new int[NewsGlobal.MAX_TAG];

public String getName() {
	return name;
}
public void setName(String name) {
	this.name = name;
}
public int getFilterType() {
	return filterType;
}
public void setFilterType(int type) {
	this.filterType = type;
}
public String getFilterString() {
	return filterString;
}
public void setFilterString(String filterString) {
	this.filterString = filterString;
}
public int getUserAgent() {
	return userAgent;
}
public void setUserAgent(int useragent) {
	this.userAgent = useragent;
}
public String getGlobalTokenStr(){
	return globalTokenStr;
}
public void setGlobalTokenStr(String gtoken){
	this.globalTokenStr = gtoken;
}

public String getTokenStr(){
	return tokenStr;
}
public void setTokenStr(String token){
	this.tokenStr = token;
}

public String getBaseURL() {
	return baseURL;
}
public void setBaseURL(String baseURL) {
	this.baseURL = baseURL;
}
public int getUrlEncode(){
	return this.urlEncode;
}
public void setUrlEncode(int u) {
	this.urlEncode = u;
}
public int getGetContentFromFeed(){
	return getContentFromFeed;
}
public void setGetContentFromFeed(int g) {
	this.getContentFromFeed = g;
}
public int getEncoding(){
	return encoding; 
}
public void setEncoding(int e) {
	this.encoding = e;
}

public int getReplaceBit() 
{
	return replaceBit;
}
public void setReplaceBit(int r) {
	this.replaceBit = r;
}
public int getOpenBrowser()
{
	return openBrowser;
}
public void setOpenBrowser(int o){
	this.openBrowser = o;
}
public List<Token> getTokenList() {
	// Returns the stored list itself, so changes made through it are seen by this filter.
	return tokenList;
}
public void setTokenList(List<Token> token) {
	this.tokenList = token;
}
public int getTagNumber()
{
	return tagNumber;
}
public void setTagNumber(int n)
{
	this.tagNumber = n;
}
public int getReplaceTagNumber()
{
	return replaceTagNumber;
}
public void setReplaceTagNumber(int n)
{
	this.replaceTagNumber = n;
}
public int getSourceId(int idx) {
	return sourceId[idx];
}

public void setSourceId(int idx,int id)
{
	sourceId[idx] = id;
}
public int getDestId(int idx)
{
	return destId[idx];
}
public void setDestId(int idx,int id)
{
	destId[idx] = id;
}
public String getStartTag(int idx)
{
	return startTag[idx];
}
public void setStartTag(int idx,String st) {
	startTag[idx] = st;
}
public String getEndTag(int idx) {
	return endTag[idx];
}
public void setEndTag(int idx,String et) {
	endTag[idx] = et;
}
public int getStartTagIncl(int idx) {
	return startTagIncl[idx];
}
public void setStartTagIncl(int idx,int s){
	startTagIncl[idx] = s;
}
public int getEndTagIncl(int idx) {
	return endTagIncl[idx];
}
public void setEndTagIncl(int idx,int e) {
	endTagIncl[idx] = e;
}
public void setReplaceSourceString(int idx,String str)
{
	this.replaceSourceString[idx] = str;
}
public String getReplaceSourceString(int idx)
{
	return this.replaceSourceString[idx];
}
public int getReplaceDestId(int idx)
{
	return this.replaceDestId[idx];
}
public void setReplaceDestId(int idx,int n)
{
	this.replaceDestId[idx] = n;
}

}
