/*
 * Shows one news source's article list, fills it by downloading and parsing a feed, and opens a
 * tapped article in ContentActivity or an external viewer. onCreate reads the intent extras and
 * then starts the feed load in one of two ways. With loadSection 2 it may first ask the config
 * server for a version (ReadConfigVersion), then download and store a new config (ReadConfigTxt),
 * and only then run ReadFeed. Otherwise the feed URL comes straight from the intent. ReadFeed
 * parses the result in the background, rewrites each item with the matching FilterThird rules and
 * appends it to model through whichever adapter was created. Later pages are fetched the same way
 * from the load-more callback.
 */
package net.obdevan.indonews;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.costum.android.widget.LoadMoreListView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.image.SmartImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.IOUtils;

@SuppressLint("DefaultLocale")
public class ThirdAdmobActivity extends AppCompatActivity {
	
	/**
	 * Kept so the AsyncTask callbacks can pass the activity as a Context to NewsDbHelper and
	 * getFilesDir.
	 */
	public ThirdAdmobActivity currentThis;
	public LoadMoreListView myList;
	/**
	 * Backing list for both adapters. Each adapter is built over this same list, so adapter.add
	 * appends here and click handlers index it with the list position.
	 */
	List<NewsThird> model = new ArrayList<NewsThird>();
    /**
     * Only one of the two adapters is created in onCreate, chosen by the SECOND_SHOW_IMG bit of
     * featureMask; the other stays null, so every later use tests the same bit before touching an
     * adapter.
     */
    NewsThirdAdapter adapter = null;
    NewsThirdImageAdapter adapterImage = null;
	public String fileName = "";
	public String filterName = "";
	public String rootRSS = "";
	/**
	 * Only forwarded unchanged to ContentActivity.
	 */
	public int printHeader = 0;
    private AdView adView;
    public ProgressDialog progressDialog;
    /**
     * Base URL of the feed. Load-more requests build their URL as thirdURL + link1 + startPage,
     * plus link2 when link2 is not empty.
     */
    public String thirdURL;
    /**
     * Selects the parser in ReadFeed: 1 Atom, 2 HTML, 3 delimiter, anything else RSS.
     */
    public int feedType;
    /**
     * Set to 1 after an article is opened, so onResume knows to dismiss the dialog shown at that
     * moment.
     */
    public int resumeFromBack = 0;
    private NewsName newsName = new NewsName();
    private NewsVersion newsVersion = new NewsVersion();
    public int isInfo = 0;
    /**
     * Bit set from the intent; SECOND_SHOW_IMG picks the image row layout and SECOND_LOAD_MORE
     * enables paging.
     */
    public int featureMask = 0;
    /**
     * Current page number; each load-more adds startPageIncreament before building the next URL.
     */
    public int startPage = 0;
    public int startPageIncreament = 0;
    public String link1 = "";
    public String link2 = "";
    /**
     * When 2, the feed URL comes from the stored config's first section; otherwise it comes from
     * the intent.
     */
    private int loadSection;
    private String title;
	private String internalNewsGroup;
    
    /**
     * Reads the extras, sets up the list and adapter, looks up the NewsName, then starts exactly
     * one of three chains: a version check, a direct ReadFeed from the cached config, or a direct
     * ReadFeed from the intent URL. The feed is always loaded asynchronously, and this method
     * returns before any rows exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		currentThis = this;

        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowTitleEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_admob_third);

		// Missing int extras fall back to 0, so bits and flags that are not supplied are treated
		// as off.
		Intent i=getIntent();
        if (i != null)
        {
            fileName = i.getStringExtra(NewsGlobal.ID_FILENAME);
            DebugLog.print("***THIRD ID_FILENAME="+fileName);
            filterName = i.getStringExtra(NewsGlobal.ID_FILTERNAME);
            DebugLog.print("***THIRD ID_FILTERNAME="+filterName);
            loadSection = i.getIntExtra(NewsGlobal.ID_LOADSECTION, 0);
            DebugLog.print("***THIRD LOADSECTION="+loadSection);
            printHeader = i.getIntExtra(NewsGlobal.ID_PRINTHEADER, 0);
            DebugLog.print("***THIRD ID_PRINTHEADER="+printHeader);
            title = i.getStringExtra(NewsGlobal.ID_NEWSNAMESTR);
            DebugLog.print("***THIRD ID_NEWSNAMESTR="+title);
            rootRSS = i.getStringExtra(NewsGlobal.ID_ROOTRSS);
            DebugLog.print("***THIRD ID_ROOTRSS="+rootRSS);
            isInfo = i.getIntExtra(NewsGlobal.ID_ISINFO, 0);
            DebugLog.print("***THIRD ID_ISINFO="+isInfo);
            link1 = i.getStringExtra(NewsGlobal.ID_LINK1);
            DebugLog.print("***THIRD ID_LINK1="+link1);
            featureMask = i.getIntExtra(NewsGlobal.ID_FEATUREMASK, 0);
            DebugLog.print("***THIRD ID_FEATUREMASK="+featureMask);
            link2 = i.getStringExtra(NewsGlobal.ID_LINK2);
            DebugLog.print("***THIRD ID_LINK2="+link2);
            startPage = i.getIntExtra(NewsGlobal.ID_STARTPAGE, 0);
            DebugLog.print("***THIRD ID_STARTPAGE="+startPage);
            startPageIncreament = i.getIntExtra(NewsGlobal.ID_STARTPAGEINCREAMENT, 0);
            DebugLog.print("***THIRD ID_STARTPAGE="+startPage);
			internalNewsGroup = i.getStringExtra(NewsGlobal.ID_INTERNALNEWSGROUP);
			DebugLog.print("***SECOND ID_INTERNALNEWSGROUP="+internalNewsGroup);

            actionbar.setTitle(title);
			actionbar.show();

            // Created before any task starts, because every chain below shows it and the task
            // callbacks cancel it when they finish.
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("");
            progressDialog.setMessage("Please Wait, Loading...");
            
			myList = (LoadMoreListView) findViewById(R.id.thirdList);

            // Image rows are only used when the feature bit is set; otherwise the plain two-field
            // row is used.
            if ((featureMask & NewsGlobal.SECOND_SHOW_IMG) != 0)
            {
            	adapterImage = new NewsThirdImageAdapter();
            	myList.setAdapter(adapterImage);
            }
            else
            {
            	adapter = new NewsThirdAdapter();
            	myList.setAdapter(adapter);
            }
			myList.setOnItemClickListener(onListClick);
            
            // The listener is registered only with the load-more bit. ReadFeed removes it again
            // once the list grows past NewsGlobal.MAX_NEWS_CONTENT.
            if ((featureMask & NewsGlobal.SECOND_LOAD_MORE) != 0)
            {
            	myList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
        			public void onLoadMore() {
        				// Do the work to load more items at the end of list
        				// here
        				if (link2.length() == 0) {
        					// For example, startPage 1 and increment 10 request page 11 with link1
        					// in front of it. The page number is advanced before the request is
        					// sent, so the first load-more never re-requests the start page.
        					startPage += startPageIncreament;
    						new ReadFeed().execute(thirdURL + link1 + startPage);
        				} else {
        					startPage += startPageIncreament;
    						new ReadFeed().execute(thirdURL + link1 + startPage + link2);
        				}
        			}
        		});
            }

            // isInfo 1 looks the name up in the quick-info list; any other value uses the default
            // news list.
            if (isInfo == 1)
        	{
            	newsName = NewsGlobal.getNewsName(NewsGlobal.lQuickInfoList,
						fileName);
        	}
            else
            {
            	newsName = NewsGlobal.getNewsName(NewsGlobal.lDefaultNewsList,
						fileName);
            }
            
			adView = (AdView) this.findViewById(R.id.adView);
            // With no matching NewsName no feed is requested, and the dialog is never shown.
            if (newsName != null)
            {

				if (loadSection == 2)
				{
					newsVersion = NewsGlobal.getNewsVersionByName(newsName.getFileName(), NewsGlobal.lNewsVersionListDb);
					long unixTime = System.currentTimeMillis() / 1000L;
					if (newsVersion != null)
					{
						// The stored unix date is the time, in seconds, after which the server
						// must be asked again. Until then the cached config file is used without
						// any network check.
						if(unixTime > Long.parseLong(newsVersion.getUnixDateString(),10))
						{
							progressDialog.show();
							// Sends the locally known version, so the server can answer either
							// version_match or a newer version number.
							String url = String.format("%s?news_tag=%s&news_version=%d&news_apps=%s&news_uid=%s&news_os=android", "http://www.newsconfig.example/newsapps/getconfigversion.php", newsName.getFileName(), newsVersion.getVersion(), newsName.getInternalNewsGroup(), NewsGlobal.uuidString);
							DebugLog.print(url);
							new ReadConfigVersion().execute(url);
						}
						else
						{
							// Parses the cached config file once, then takes the URL, feed type
							// and RSS root from the first second-level entry of the first section.
							readSectionOnly(newsName);

							thirdURL = newsName.newsSection.get(0).newsSecond.get(0).getUrl();
							DebugLog.print("***thirdURL="+thirdURL);

							feedType = newsName.newsSection.get(0).newsSecond.get(0).getFeedType();
							DebugLog.print("***feedType="+feedType);

							rootRSS = newsName.newsSection.get(0).newsSecond.get(0).getRSSRoot();
							DebugLog.print("***rootRSS="+rootRSS);

							progressDialog.show();
							new ReadFeed().execute(thirdURL);

							// Ads load only when the config does not hide them on this screen.
							if (newsName.getHideAdsThird() == 0)
							{
								AdRequest adRequest = new AdRequest.Builder().build();
								adView.loadAd(adRequest);
							}
						}
					}
					else
					{
						// First visit for this name: a record with version 0, query day 0 and date
						// now is added both to the in-memory list and to the database. The server
						// query then always compares against version 0.
						NewsVersion lNewsVersion = new NewsVersion();
						lNewsVersion.setName(newsName.getFileName());
						lNewsVersion.setQueryDay(0);
						lNewsVersion.setVersion(0);
						lNewsVersion.setUnixDateString(Long.toString(unixTime));
						NewsGlobal.lNewsVersionListDb.add(lNewsVersion);
						newsVersion = NewsGlobal.getNewsVersionByName(newsName.getFileName(), NewsGlobal.lNewsVersionListDb);

						NewsDbHelper.getInstance(this).insertToVersion(newsName.getFileName(), 0, Long.toString(unixTime), 0);


						progressDialog.show();
						String url = String.format("%s?news_tag=%s&news_version=%d&news_apps=%s&news_uid=%s&news_os=android", "http://www.newsconfig.example/newsapps/getconfigversion.php", newsName.getFileName(), 0, newsName.getInternalNewsGroup(), NewsGlobal.uuidString);
						DebugLog.print(url);
						new ReadConfigVersion().execute(url);
					}
				}
				else
				{
					// For other load sections the URL and feed type are taken directly from the
					// caller; rootRSS was already read from the extras above.
					thirdURL = i.getStringExtra(NewsGlobal.ID_THIRDURL);
					DebugLog.print("***THIRD ID_THIRDURL="+thirdURL);
					feedType = i.getIntExtra(NewsGlobal.ID_FEEDTYPE, 0);
					DebugLog.print("***THIRD ID_FEEDTYPE="+feedType);

					progressDialog.show();
					new ReadFeed().execute(thirdURL);

					if (newsName.getHideAdsThird() == 0)
					{
						AdRequest adRequest = new AdRequest.Builder().build();
						adView.loadAd(adRequest);
					}
				}
            }
        }
    }
    
    /**
     * Caches the three row views so recycled rows skip findViewById; it is stored as the row's
     * tag.
     */
    class NewsThirdHolderImage
	{
        private TextView third_name=null;
        private TextView date=null;
        private SmartImageView myImage=null;
        
        NewsThirdHolderImage(View row) {
        	third_name=(TextView)row.findViewById(R.id.news_name);
            date = (TextView)row.findViewById(R.id.news_date);
            myImage = (SmartImageView)row.findViewById(R.id.my_image);
        }
        
        /**
         * SmartImageView loads the image from the URL given here.
         */
        void populateFrom(NewsThird r) {
        	third_name.setText(r.getName());			
            date.setText(r.getDate());
            myImage.setImageUrl(r.getImage());
        }
	}
    
    /**
     * Same role as NewsThirdHolderImage, for rows without an image.
     */
    class NewsThirdHolder
	{
        private TextView third_name=null;
        private TextView date=null;
        
        NewsThirdHolder(View row) {
        	third_name=(TextView)row.findViewById(R.id.news_name);
            date = (TextView)row.findViewById(R.id.news_date);
        }
        
        void populateFrom(NewsThird r) {
        	third_name.setText(r.getName());			
            date.setText(r.getDate());
        }
	}
    
    /**
     * Inflates a new row only when no recycled row is offered; otherwise it reuses the holder
     * saved in the tag, then binds model at the same position.
     */
    class NewsThirdImageAdapter extends ArrayAdapter<NewsThird> {
        NewsThirdImageAdapter() {
          super(ThirdAdmobActivity.this, R.layout.row_third_image, model);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row=convertView;
            NewsThirdHolderImage holder=null;

            if (row==null) {
              LayoutInflater inflater=getLayoutInflater();
              row=inflater.inflate(R.layout.row_third_image, parent, false);
              holder= new NewsThirdHolderImage(row);
              row.setTag(holder);
            }
            else {
              holder=(NewsThirdHolderImage)row.getTag();
            }
            
            holder.populateFrom(model.get(position));
            return(row);
        }
    }
    
    /**
     * Adapter for text-only rows. It also starts one load-more by itself when the first page is
     * short.
     */
    class NewsThirdAdapter extends ArrayAdapter<NewsThird> {
    	NewsThirdAdapter() {
          super(ThirdAdmobActivity.this, R.layout.row_third, model);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row=convertView;
            DebugLog.print("getCount = "+Integer.toString(this.getCount()));
            // When the last row is drawn and fewer than 10 items exist, the next page is requested
            // so the list can fill the screen. firstLoad makes this happen at most once per
            // activity. For example, a first page of 6 items triggers one extra load, and a first
            // page of 12 never does.
            if (position == this.getCount()-1 && this.getCount() < 10 && firstLoad == 1)
            {
            	firstLoad = 0;
            	myList.onLoadMore();
            }
            NewsThirdHolder holder=null;
            
            if (row==null) {
              LayoutInflater inflater=getLayoutInflater();
              row=inflater.inflate(R.layout.row_third, parent, false);
              holder= new NewsThirdHolder(row);
              row.setTag(holder);
            }
            else {
              holder=(NewsThirdHolder)row.getTag();
            }
            
            holder.populateFrom(model.get(position));
            return(row);
        }
    }
    /**
     * Cleared by NewsThirdAdapter after its one automatic load-more.
     */
    public int firstLoad = 1;
    
    /**
     * Opens the tapped item. Items with an empty URL do nothing. Without a FilterThird,
     * ContentActivity gets default 0 flags; with one, it either hands the URL to the system viewer
     * or passes the filter's content, style and browser flags.
     */
    public AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v,
		int position, long id) {
        DebugLog.print("OnListClick");
		NewsThird l_news = model.get(position);
		if (!l_news.getUrl().equals(""))
		{
			FilterThird filterThird = NewsGlobal
	                .getFilterThirdByName(filterName, newsName.filterThirdList);
			if (filterThird == null)
			{
				Intent i = new Intent(ThirdAdmobActivity.this, ContentActivity.class);
				i.putExtra(NewsGlobal.ID_CONTENTURL, l_news.getUrl());
				i.putExtra(NewsGlobal.ID_CONTENTTITLE, l_news.getName());
				i.putExtra(NewsGlobal.ID_CONTENTDATE, l_news.getDate());
				i.putExtra(NewsGlobal.ID_FILENAME, fileName);
				i.putExtra(NewsGlobal.ID_PRINTHEADER, printHeader);
				i.putExtra(NewsGlobal.ID_CONTENT, l_news.getContent());
				i.putExtra(NewsGlobal.ID_FILTERNAME, filterName);
				i.putExtra(NewsGlobal.ID_GETNEWSFROMFEED, 0);
				i.putExtra(NewsGlobal.ID_REPLACESTYLE, 0);
				i.putExtra(NewsGlobal.ID_ISINFO, isInfo);
				i.putExtra(NewsGlobal.ID_OPENBROWSER, 0);
                i.putExtra(NewsGlobal.ID_HASHID, l_news.getHashId());
                i.putExtra(NewsGlobal.ID_INTERNALNEWSGROUP, internalNewsGroup);
                // The position and the current size let ContentActivity know where this item sits
                // among those loaded so far.
                i.putExtra(NewsGlobal.ID_CURRENTINDEX, position);
                i.putExtra(NewsGlobal.ID_TOTALINDEX, model.size());
				startActivity(i);
			}
			else
			{
				// Only the ANDROID_BROWSER bit of the filter's open-browser value sends the link
				// to an ACTION_VIEW intent; other values still go to ContentActivity.
				if ((filterThird.getOpenBrowser() & NewsGlobal.ANDROID_BROWSER) != 0)
				{
					String url = l_news.getUrl();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				}
				else
				{
					Intent i = new Intent(ThirdAdmobActivity.this, ContentActivity.class);
					i.putExtra(NewsGlobal.ID_CONTENTURL, l_news.getUrl());
					i.putExtra(NewsGlobal.ID_CONTENTTITLE, l_news.getName());
					i.putExtra(NewsGlobal.ID_CONTENTDATE, l_news.getDate());
					i.putExtra(NewsGlobal.ID_FILENAME, fileName);
					i.putExtra(NewsGlobal.ID_PRINTHEADER, printHeader);
					i.putExtra(NewsGlobal.ID_CONTENT, l_news.getContent());
					i.putExtra(NewsGlobal.ID_FILTERNAME, filterName);
					i.putExtra(NewsGlobal.ID_GETNEWSFROMFEED, filterThird.getGetContentFromFeed());
					i.putExtra(NewsGlobal.ID_REPLACESTYLE, filterThird.getReplaceBit());
					i.putExtra(NewsGlobal.ID_ISINFO, isInfo);
					i.putExtra(NewsGlobal.ID_OPENBROWSER, filterThird.getOpenBrowser());
					i.putExtra(NewsGlobal.ID_INTERNALNEWSGROUP, internalNewsGroup);
                    i.putExtra(NewsGlobal.ID_HASHID, l_news.getHashId());
                    i.putExtra(NewsGlobal.ID_CURRENTINDEX, position);
                    i.putExtra(NewsGlobal.ID_TOTALINDEX, model.size());
					startActivity(i);
				}
			}
			// A new dialog is shown after the next screen is started, and resumeFromBack makes
			// onResume cancel it when the user returns.
			Context ctx = v.getContext();
			  progressDialog = new ProgressDialog(ctx);
			  progressDialog.setTitle("");
			  progressDialog.setMessage("Please Wait, Loading...");
			  progressDialog.show();
			  resumeFromBack = 1;
		}
	}};
    
    /**
     * Downloads one feed URL off the main thread, then parses it on the main thread and appends
     * the accepted items to the list.
     */
    private class ReadFeed extends AsyncTask<String, Integer, StringBuffer> 
	{
		protected StringBuffer doInBackground(String... Url) 
		{
			// A task cancelled before it starts returns null, and onCancelled then closes the
			// load-more footer.
			if (isCancelled()) return null;
			return readFeed(Url[0]);
		}

		protected void onProgressUpdate(Integer... progress) {
			
		 }
		
		protected void onCancelled () {
			myList.onLoadMoreComplete();
		}
		
		/**
		 * The whole parse and rewrite runs inside one try block. Any exception stops further
		 * items, but the dialog, the adapter notification and the load-more completion below still
		 * run.
		 */
		protected void onPostExecute(StringBuffer result) 
		{
			Message message = null;
            try
            {
            	System.out.println("feedType="+feedType);
            	FilterThird filterThird = NewsGlobal
		                .getFilterThirdByName(filterName, newsName.filterThirdList);
            	List<Message> messageList;
            	if (feedType == 1) //Atom
            	{
            		AndroidSaxAtomFeedParser saxFeed = new AndroidSaxAtomFeedParser(result);
    				saxFeed.setFilterThird(filterThird);
    				messageList = saxFeed.parse();
            	}
            	else if (feedType == 2) //html
            	{
            		HtmlCustomParser saxFeed = new HtmlCustomParser(result);
    				saxFeed.setFilterThird(filterThird);
    				String urlString;
    				// A base URL of "-" means the part of thirdURL up to and including its last
    				// slash; for example a/b/c.html gives a/b/. A URL without a slash gives an
    				// empty base.
    				if (filterThird.getBaseURL().equals("-"))
    				{
						int bInt = thirdURL.lastIndexOf("/");
						if(bInt==-1)
							urlString = "";
						else
							urlString = thirdURL.substring(0,bInt+1);
    				}
    				else
    				{
						urlString = filterThird.getBaseURL();
    				}
    				DebugLog.print("urlString="+urlString);
    				messageList = saxFeed.parse(urlString);
            	}
            	else if (feedType == 3) //delimiter
            	{
            		DelimiterParser saxFeed = new DelimiterParser(result);
            		saxFeed.setFilterThird(filterThird);
            		messageList = saxFeed.parse();
            	}
            	else //Rss
            	{
	            	AndroidSaxFeedParser saxFeed = new AndroidSaxFeedParser(result);
					saxFeed.setFilterThird(filterThird);
					saxFeed.setRSSRoot(rootRSS);
					messageList = saxFeed.parse();
            	}
			
				for (Iterator<Message> iterator = messageList.iterator(); iterator
						.hasNext();) 
				{
					message = iterator.next();
					
					// With a FilterThird each message is first rewritten by the replace patterns,
					// then by the start/end tag rules, then checked by the title filter before
					// becoming a row.
					if (filterThird != null) {
						NewsThird r1=new NewsThird();
						
						String tmp_output = "";
						// Each replace pattern is a template. Literal text is copied up to a
						// placeholder, the placeholder is swapped for a message field, and the
						// result is trimmed and written to the field chosen by getReplaceDestId.
						// tmp_output is shared with the tag loop below.
						for (int j=0; j<filterThird.getReplaceTagNumber(); j++) {
							String replaceOutput = "";
							int x = 0, y = 0, z = 0;
							// x is the read position, y the start of the pending literal run and z
							// its end; l_len counts the bytes not yet scanned. Only literal text
							// that comes before a placeholder is added to replaceOutput.
							int l_len = filterThird.getReplaceSourceString(j).getBytes().length;
							byte[] bytes = filterThird.getReplaceSourceString(j).getBytes();

							while (l_len > 0) {
								// Placeholders 1 to 9 and A map in order to title, link, date,
								// description, image and Tmp1 to Tmp5. For example, "News: {%1}"
								// with title "Flood" gives "News: Flood".
								if (bytes[x] == '{' && bytes[x+1] == '%'
										&& bytes[x+2]=='1' && bytes[x+3]=='}') {
									byte[] tmp_byte = new byte[z-y+1];
									// 複製 String
									System.arraycopy( bytes, y, tmp_byte, 0, z-y);
									String s = new String( tmp_byte, 0, z-y );
									replaceOutput += s;
									replaceOutput += message.getTitle();
									x+=4;
									z=x;
									y=x;
									l_len-=4;
								} else if (bytes[x] == '{' && bytes[x+1] == '%'
										&& bytes[x+2]=='2' && bytes[x+3]=='}') {
									byte[] tmp_byte = new byte[z-y+1];
									// 複製 String
									System.arraycopy( bytes, y, tmp_byte, 0, z-y);
									String s = new String( tmp_byte, 0, z-y );
									replaceOutput += s;
									replaceOutput += message.getLink();
									x+=4;
									z=x;
									y=x;
									l_len-=4;
								} else if (bytes[x] == '{' && bytes[x+1] == '%'
										&& bytes[x+2]=='3' && bytes[x+3]=='}') {
									byte[] tmp_byte = new byte[z-y+1];
									// 複製 String
									System.arraycopy( bytes, y, tmp_byte, 0, z-y);
									String s = new String( tmp_byte, 0, z-y );
									replaceOutput += s;
									replaceOutput += message.getDate();
									x+=4;
									z=x;
									y=x;
									l_len-=4;
								} else if (bytes[x] == '{' && bytes[x+1] == '%'
										&& bytes[x+2]=='4' && bytes[x+3]=='}') {
									byte[] tmp_byte = new byte[z-y+1];
									// 複製 String
									System.arraycopy( bytes, y, tmp_byte, 0, z-y);
									String s = new String( tmp_byte, 0, z-y );
									replaceOutput += s;
									replaceOutput += message.getDescription();
									x+=4;
									z=x;
									y=x;
									l_len-=4;
								} else if (bytes[x] == '{' && bytes[x+1] == '%'
										&& bytes[x+2]=='5' && bytes[x+3]=='}') {
									byte[] tmp_byte = new byte[z-y+1];
									// 複製 String
									System.arraycopy( bytes, y, tmp_byte, 0, z-y);
									String s = new String( tmp_byte, 0, z-y );
									replaceOutput += s;
									replaceOutput += message.getImage();
									x+=4;
									z=x;
									y=x;
									l_len-=4;
								} else if (bytes[x] == '{' && bytes[x+1] == '%'
										&& bytes[x+2]=='6' && bytes[x+3]=='}') {
									byte[] tmp_byte = new byte[z-y+1];
									// 複製 String
									System.arraycopy( bytes, y, tmp_byte, 0, z-y);
									String s = new String( tmp_byte, 0, z-y );
									replaceOutput += s;
									replaceOutput += message.getTmp1();
									x+=4;
									z=x;
									y=x;
									l_len-=4;
								} else if (bytes[x] == '{' && bytes[x+1] == '%'
										&& bytes[x+2]=='7' && bytes[x+3]=='}') {
									byte[] tmp_byte = new byte[z-y+1];
									// 複製 String
									System.arraycopy( bytes, y, tmp_byte, 0, z-y);
									String s = new String( tmp_byte, 0, z-y );
									replaceOutput += s;
									replaceOutput += message.getTmp2();
									x+=4;
									z=x;
									y=x;
									l_len-=4;
								} else if (bytes[x] == '{' && bytes[x+1] == '%'
										&& bytes[x+2]=='8' && bytes[x+3]=='}') {
									byte[] tmp_byte = new byte[z-y+1];
									// 複製 String
									System.arraycopy( bytes, y, tmp_byte, 0, z-y);
									String s = new String( tmp_byte, 0, z-y );
									replaceOutput += s;
									replaceOutput += message.getTmp3();
									x+=4;
									z=x;
									y=x;
									l_len-=4;
								} else if (bytes[x] == '{' && bytes[x+1] == '%'
										&& bytes[x+2]=='9' && bytes[x+3]=='}') {
									byte[] tmp_byte = new byte[z-y+1];
									// 複製 String
									System.arraycopy( bytes, y, tmp_byte, 0, z-y);
									String s = new String( tmp_byte, 0, z-y );
									replaceOutput += s;
									replaceOutput += message.getTmp4();
									x+=4;
									z=x;
									y=x;
									l_len-=4;
								} else if (bytes[x] == '{' && bytes[x+1] == '%'
										&& bytes[x+2]=='A' && bytes[x+3]=='}') {
									byte[] tmp_byte = new byte[z-y+1];
									// 複製 String
									System.arraycopy( bytes, y, tmp_byte, 0, z-y);
									String s = new String( tmp_byte, 0, z-y );
									replaceOutput += s;
									replaceOutput += message.getTmp5();
									x+=4;
									z=x;
									y=x;
									l_len-=4;
								} else if (bytes[x] == '{' && bytes[x+1] == '%'
										&& bytes[x+2]=='*' && bytes[x+3]=='}') {
									byte[] tmp_byte = new byte[z-y+1];
									// 複製 String
									System.arraycopy( bytes, y, tmp_byte, 0, z-y);
									String s = new String( tmp_byte, 0, z-y );
									replaceOutput += s;
									// {%*} ends the replace pattern
									x+=4;
									z=x;
									y=x;
									l_len-=4;
									break;
								} else {
									z++;
									x++;
									l_len--;
								}
							}
							// Destination ids 1 to 5 are title, link, date, description and image;
							// any other id discards the result.
							switch(filterThird.getReplaceDestId(j)) {
							case 1:
								message.setTitle(replaceOutput.trim());
								break;
							case 2:
								message.setLink(replaceOutput.trim());
								break;
							case 3:
								message.setDate(replaceOutput.trim());
								break;
							case 4:
								message.setDescription(replaceOutput.trim());
								break;
							case 5:
								message.setImage(replaceOutput.trim());
								break;
							default:
								break;
							}
						}

						// Each tag rule picks a Tmp field (unknown ids fall back to Tmp1) and
						// extracts the text between a start tag and an end tag, where "-" on
						// either side means the start or the end of the source.
						for (int i=0; i < filterThird.getTagNumber(); i++) {
							String tmp_source = "";
							int found = 0;
							switch(filterThird.getSourceId(i)) {
							case 1:
								tmp_source = message.getTmp1();
								break;
							case 2:
								tmp_source = message.getTmp2();
								break;
							case 3:
								tmp_source = message.getTmp3();
								break;
							case 4:
								tmp_source = message.getTmp4();
								break;
							case 5:
								tmp_source = message.getTmp5();
								break;
							default:
								tmp_source = message.getTmp1();
								break;
							}
							// A start tag of "-" takes the source from its beginning; an empty
							// source never matches.
							if (filterThird.getStartTag(i).equals("-")) {
								String tmp_start = tmp_source;
								if (tmp_start.length()>0) {
									if (filterThird.getEndTag(i).equals("-")) {
										tmp_output = tmp_start;
										found = 1;
									} else {
										int index = tmp_start.indexOf(filterThird.getEndTag(i));
										if (index != -1) {
											tmp_output = tmp_start.substring(0,index);
											found = 1;
										}
									}
								}
							} else {
								int index = tmp_source.indexOf(filterThird.getStartTag(i));					
								if (index != -1) {
									if(filterThird.getEndTag(i).equals("-")) {	//If End Tag = "-"
										tmp_output = tmp_source.substring(index+filterThird.getStartTag(i).length());
										found = 1;
									} else {									//If start and end at the same half text	
										// The end tag is searched only after the start tag. For
										// example, source x<b>T</b>y with tags <b> and </b> gives
										// T.
										int index_end = tmp_source.indexOf(filterThird.getEndTag(i), index+filterThird.getStartTag(i).length());
										if (index_end != -1) {
											tmp_output = tmp_source.substring(index+filterThird.getStartTag(i).length(), index_end);
											found = 1;
										}
									}
								}
							}

							// When nothing matched, the title and the link fall back to the whole
							// source, while date, description and image are cleared.
							switch(filterThird.getDestId(i)) {
							case 1:
								if (found == 1) {
									message.setTitle(tmp_output);
								} else {
									message.setTitle(tmp_source);
								}
								break;
							case 2:
								if (found == 1) {
									// Values not starting with http, checked without regard to
									// case, get the filter's base URL prepended.
									if (tmp_output.toLowerCase().startsWith("http")) {
										message.setLink(tmp_output);
									} else {
										message.setLink(filterThird.getBaseURL()+tmp_output);
									}
								} else {
									if (tmp_source.toLowerCase().startsWith("http")) {
										message.setLink(tmp_source);
									} else {
										message.setLink(filterThird.getBaseURL()+tmp_source);
									}
								}
								break;
							case 3:
								if (found == 1) {
									message.setDate(tmp_output);
								} else {
									message.setDate("");
								}
								break;
							case 4:
								if (found == 1) {
									message.setDescription(tmp_output);
								} else {
									message.setDescription("");
								}
								break;
							case 5:
								if (found == 1) {
									if (tmp_output.toLowerCase().startsWith("http")) {
										message.setImage(tmp_output);
									} else {
										message.setImage(filterThird.getBaseURL()+tmp_output);
									}
								} else {
									message.setImage("");
								}
								break;
							default:
								break;
							}
						}

						// Messages without a title are dropped. With filter type 1, titles
						// containing the filter string are dropped as well.
						if (message.getTitle() != null) {
							if (filterThird.getFilterType() == 1) {
								if (message.getTitle().indexOf(filterThird.getFilterString()) == -1) {
									r1.setName(message.getTitle());			
									r1.setDate(message.getDate());
                                    r1.setContent(message.getDescription());
									r1.setImage(message.getImage());
									if (message.getLink() != null) {
										r1.setUrl(message.getLink());
									}
                                    // HTML items get their hash from the title; other feed types
                                    // keep the hash the parser set.
                                    if (feedType == 2)
                                    {
                                        message.setHashId(NewsGlobal.hash32(message.getTitle()));
                                        DebugLog.print("HashId=" + Integer.toString(message.getHashId()));
                                        r1.setHashId(message.getHashId());
                                    }
                                    else
                                    {
                                        r1.setHashId(message.getHashId());
                                    }

									DebugLog.print("Debug MessageList");
									DebugLog.print(message.getTitle()+"\n"+
							  				message.getDate()+"\n"+
							  				message.getLink()+"\n"+
                                            Integer.toString(message.getHashId()));
									DebugLog.print("Debug MessageList End");
									if ((featureMask & NewsGlobal.SECOND_SHOW_IMG) != 0)
									{
										adapterImage.add(r1);
									}
									else
									{
										adapter.add(r1);
									}
								}
							} else {
								r1.setName(message.getTitle());
								r1.setDate(message.getDate());
                                r1.setContent(message.getDescription());
								r1.setImage(message.getImage());
								if (message.getLink() != null) {
									r1.setUrl(message.getLink());
								}
                                if (feedType == 2)
                                {
                                    message.setHashId(NewsGlobal.hash32(message.getTitle()));
                                    DebugLog.print("HashId=" + Integer.toString(message.getHashId()));
                                    r1.setHashId(message.getHashId());
                                }
                                else
                                {
                                    r1.setHashId(message.getHashId());
                                }

								DebugLog.print("Debug MessageList");
								DebugLog.print(message.getTitle()+"\n"+
						  				message.getDate()+"\n"+
						  				message.getLink()+"\n"+
                                        Integer.toString(message.getHashId()));
								DebugLog.print("Debug MessageList End");

								if ((featureMask & NewsGlobal.SECOND_SHOW_IMG) != 0)
								{
									adapterImage.add(r1);
								}
								else
								{
									adapter.add(r1);
								}
							}
						}
					} else {
						NewsThird r1=new NewsThird();

						if (message.getTitle() != null) {
							r1.setName(message.getTitle());
							r1.setDate(message.getDate());
							if (message.getLink() != null) {
								r1.setUrl(message.getLink());
							}
							r1.setContent(message.getDescription());
							r1.setHashId(message.getHashId());

							if ((featureMask & NewsGlobal.SECOND_SHOW_IMG) != 0)
							{
								adapterImage.add(r1);
							}
							else
							{
								adapter.add(r1);
							}
						}
					}
				}
            }
            catch (Exception e)
            {
                System.err.println("Error: " + e.getMessage());
            }

			// Runs whether or not parsing succeeded, so the dialog always closes and the list
			// redraws with whatever was added.
			progressDialog.cancel();
            
            if ((featureMask & NewsGlobal.SECOND_SHOW_IMG) != 0)
            {
            	adapterImage.notifyDataSetChanged();
            }
            else
            {
            	adapter.notifyDataSetChanged();
            }
			// Ends the footer's loading state. Once the item count exceeds
			// NewsGlobal.MAX_NEWS_CONTENT the listener is removed, so no more pages are requested.
			if ((featureMask & NewsGlobal.SECOND_LOAD_MORE) != 0)
            {
				myList.onLoadMoreComplete();
				if ((featureMask & NewsGlobal.SECOND_SHOW_IMG) != 0)
	            {
					if (adapterImage.getCount() > NewsGlobal.MAX_NEWS_CONTENT)
					{
						myList.setOnLoadMoreListener(null);
					}
	            }
				else
				{
					if (adapter.getCount() > NewsGlobal.MAX_NEWS_CONTENT)
					{
						myList.setOnLoadMoreListener(null);
					}
				}
            }
		}
    }
    
    /**
     * The ad view follows the activity lifecycle: paused here, resumed in onResume, destroyed in
     * onDestroy.
     */
    @Override
    public void onPause() {
		adView.pause();
		super.onPause();
    }
    
    /**
     * Dismisses the dialog shown when an article was opened, and resets the flag so an ordinary
     * resume leaves the dialog alone.
     */
    @Override
    public void onResume() {
		adView.resume();
		if (resumeFromBack == 1)
		{
			progressDialog.cancel();
			resumeFromBack = 0;
		}
		
		super.onResume();    
    }

    @Override
    public void onDestroy() {
		adView.destroy();
		// A dialog can still be showing if the activity closes while a task is running.
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.cancel();
		}
		super.onDestroy();    
    }
    
    /**
     * Fetches url synchronously and must run off the main thread. The FilterThird picks the
     * User-Agent header and the charset used to decode the body. On an IOException the empty
     * buffer is returned, so the parsers receive empty input.
     */
    @SuppressWarnings("deprecation")
	private StringBuffer readFeed(String url) 
    {
		StringBuffer output = new StringBuffer();
        String Encoding = "utf-8";
		
		// Connect timeout is 20 seconds and read timeout 60 seconds.
		OkHttpClient client = new OkHttpClient();
		client = client
					.newBuilder()
					.connectTimeout(20000, TimeUnit.MILLISECONDS)
					.readTimeout(60000, TimeUnit.MILLISECONDS)
					.build();
		Request request;

		FilterThird filterThird = NewsGlobal
                .getFilterThirdByName(filterName, newsName.filterThirdList);
		// Without a filter a generic User-Agent is sent and the body is read as utf-8.
		if (filterThird == null)
		{
			request = new Request.Builder( )
			.addHeader("User-Agent", "Mozilla/5.0")
			.url(url)
			.build();
		}
		else
		{
			if (filterThird.getUserAgent() == 1)
			{
				request = new Request.Builder()
					.addHeader("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.0; en-us) AppleWebKit/999+ (KHTML, like Gecko) Safari/999.9")
	                .url(url)
	                .build();
			}
			else if (filterThird.getUserAgent() == 2)
			{
				request = new Request.Builder()
					.addHeader("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10.12; rv:55.0) Gecko/20100101 Firefox/55.0")
	                .url(url)
	                .build();
			}
			else
			{
				// User-agent values other than 1 and 2 send no User-Agent header of their own.
				request = new Request.Builder()
		                .url(url)
		                .build();
			}

			// Encoding ids outside 0 to 9 keep the default utf-8.
			switch (filterThird.getEncoding()) {
					case 0:		// UTF-8
							Encoding = "UTF-8";
							break;
					case 1:		// UTF-8+
							Encoding = "UTF-8";
							break;
					case 2:		// GB2312
							Encoding = "GB2312";
							break;
					case 3:		// Big5
							Encoding = "Big5";
							break;
					case 4:		// Big5+
							Encoding = "Big5";
							break;
					case 5:		// Thai
							Encoding = "x-iso-8859-11";
							break;
					case 6:		// SJIS
							Encoding = "SJIS";
							break;
					case 7:		// EUC_JP
							Encoding = "EUC_JP";
							break;
					case 8:		// EUC_KR
							Encoding = "EUC_KR";
							break;
					case 9:		// ISO8859_6
							Encoding = "ISO8859_6";
						break;
				}
		}

		try {
			Response response = client.newCall(request).execute();
			
			String theString = IOUtils.toString(response.body().byteStream(), Encoding);
			response.close();
			output = new StringBuffer(theString);
		} catch (IOException e) {
			DebugLog.print("exception output="+output.toString());
			e.printStackTrace();
		} finally {
			DebugLog.print("output="+output.toString());
		}
		return output;
	}
    
    /**
     * Parses the stored config file into newsName: sections, version, ads info, both filter lists,
     * then each section's second-level entries. The load flag is set before parsing, so each
     * NewsName is parsed at most once, and later calls return at once even after the file changes.
     * Failures are only printed.
     */
    public void readSectionOnly(NewsName newsName) {
		try
		{
			if (newsName.getLoadFlag()==0)
			{
				DebugLog.print("***Set LoadFlag = 1***");
				newsName.setLoadFlag(1);
				
				// The config lives in the app's files directory as fileName + ".txt";
				// ReadConfigTxt writes it to the same path.
				byte[] byte_data = FileOperation.decodeFileToByte(getFilesDir()+ "/" + fileName +".txt");
				
				NewsGlobal.readSectionTxt(byte_data, newsName.newsSection);					
				NewsGlobal.readVersionTxt(byte_data, newsName);
				NewsGlobal.readAdsInfo(byte_data, newsName);
				NewsGlobal.readFilterTxt(byte_data, newsName.filterList, newsName.getFilterVersion());
				NewsGlobal.readFilterThirdTxt(byte_data, newsName.filterThirdList, newsName.getFilterThirdVersion());
									
				for(NewsSection obj:newsName.newsSection) {
					obj.debugNewsSection();
					// Each section gets a fresh list before its entries are read, so nothing is
					// appended to older data.
					obj.newsSecond=new ArrayList<NewsSecond>();
					DebugLog.print("***reading second "+obj.getName()+"***");
					NewsGlobal.readSecondTxt(byte_data, obj.getName(), obj.newsSecond, newsName.getSectionVersion());
				}				
			}
		}
		catch (Exception e)
		{
			System.err.println("Error: " + e.getMessage());
		}
	}

    /**
     * Synchronous download of the Base64 config text; returns an empty buffer on an IOException.
     */
    private StringBuffer readConfigText(String url) 
    {
		StringBuffer output = new StringBuffer();
		
		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder()
                .url(url)
                .build();

		try {
			Response response = client.newCall(request).execute();
			
			output = new StringBuffer(response.body().string());
		} catch (IOException e) {
			DebugLog.print("exception output="+output.toString());
			e.printStackTrace();
		} finally {
			DebugLog.print("output="+output.toString());
		}
		return output;
	}
    
    /**
     * Handles the version reply. version_match reuses the cached config and starts the feed; a
     * higher server version downloads a new config; any other reply only closes the dialog.
     */
    private class ReadConfigVersion extends AsyncTask<String, Integer, StringBuffer> 
	{
		protected StringBuffer doInBackground(String... Url) 
		{
			if (isCancelled()) return null;
			return readConfigVersion(Url[0]);
		}

		protected void onProgressUpdate(Integer... progress) {
			
		 }
		
		protected void onPostExecute(StringBuffer result) 
		{
			String resultString = result.toString();
			StringTokenizer st2 = new StringTokenizer(resultString, "^");
			
			// The reply is split on ^ into at least four tokens: command, version, Base64 length
			// and query day. For example "version_match^5^0^7" gives version 5 and query day 7.
			// Fewer tokens, as with an empty body, only close the dialog.
			if (st2.countTokens() >= 4)
			{
				String cmdString = st2.nextElement().toString();
				int version = NewsGlobal.atoi(st2.nextElement().toString());
				int base64Len = NewsGlobal.atoi(st2.nextElement().toString());
				int queryDay = NewsGlobal.atoi(st2.nextElement().toString());
				DebugLog.print("version="+version+"length="+base64Len+"queryDay="+queryDay);
				if (cmdString.compareToIgnoreCase("version_match") == 0) //VERSION_MATCH
				{
					readSectionOnly(newsName);
					// The next check time is now plus queryDay days in seconds; queryDay 3 adds
					// 259200. The stored version and query day are kept as they are.
					long unixTime = System.currentTimeMillis() / 1000L + 24*60*60*queryDay;
					NewsDbHelper.getInstance(currentThis).updateToVersion(newsVersion.getName(), newsVersion.getVersion(),  Long.toString(unixTime), newsVersion.getQueryDay());


					thirdURL = newsName.newsSection.get(0).newsSecond.get(0).getUrl();
					DebugLog.print("***thirdURL="+thirdURL);

					feedType = newsName.newsSection.get(0).newsSecond.get(0).getFeedType();
					DebugLog.print("***feedType="+feedType);

					rootRSS = newsName.newsSection.get(0).newsSecond.get(0).getRSSRoot();
					DebugLog.print("***rootRSS="+rootRSS);
					new ReadFeed().execute(thirdURL);

					if (newsName.getHideAdsThird() == 0)
					{
						AdRequest adRequest = new AdRequest.Builder().build();
						adView.loadAd(adRequest);
					}
				}
				else if (newsVersion.getVersion() < version) //VERSION_NOT_MATCH
				{
					newsVersion.setQueryDay(queryDay);
					newsVersion.setVersion(version);
					String url = String.format("%s?news_tag=%s&news_apps=%s&news_uid=%s&news_os=android", "http://www.newsconfig.example/newsapps/getconfig.php", newsName.getFileName(), newsName.getInternalNewsGroup(), NewsGlobal.uuidString);
					DebugLog.print(url);
					new ReadConfigTxt().execute(url);
				}
				else
				{
					progressDialog.cancel();
				}
			}
			else
			{
				progressDialog.cancel();
			}
		}
    }

    /**
     * Same request pattern as readConfigText, used for the version query.
     */
    private StringBuffer readConfigVersion(String url) 
    {
    	StringBuffer output = new StringBuffer();
		
		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder()
                .url(url)
                .build();

		try {
			Response response = client.newCall(request).execute();
			
			output = new StringBuffer(response.body().string());
		} catch (IOException e) {
			DebugLog.print("exception output="+output.toString());
			e.printStackTrace();
		} finally {
			DebugLog.print("output="+output.toString());
		}
		return output;
	}

    /**
     * Decodes the downloaded config, writes it to disk, parses it, saves the new version and next
     * check time, then starts the feed from the first section's first entry.
     */
    private class ReadConfigTxt extends AsyncTask<String, Integer, StringBuffer> 
	{
		protected StringBuffer doInBackground(String... Url) 
		{
			if (isCancelled()) return null;
			return readConfigText(Url[0]);
		}

		protected void onProgressUpdate(Integer... progress) {
			
		 }
		
		protected void onPostExecute(StringBuffer result) 
		{
			try {		
				byte[] decoded = Base64.decode(result.toString(), Base64.DEFAULT);
				// An empty decode result aborts before the file is overwritten; the catch below
				// then only closes the dialog.
				if (decoded.length == 0) throw new IllegalArgumentException("empty config");

				FileOperation.write(decoded, currentThis.getFilesDir()+ "/" + fileName+".txt");
				readSectionOnly(newsName);

				// Uses the query day stored by ReadConfigVersion; for example 7 puts the next
				// check 604800 seconds ahead.
				long unixTime = System.currentTimeMillis() / 1000L + 24*60*60*newsVersion.getQueryDay();
				NewsDbHelper.getInstance(currentThis).updateToVersion(newsVersion.getName(), newsVersion.getVersion(),  Long.toString(unixTime), newsVersion.getQueryDay());


				thirdURL = newsName.newsSection.get(0).newsSecond.get(0).getUrl();
				DebugLog.print("***thirdURL="+thirdURL);

				feedType = newsName.newsSection.get(0).newsSecond.get(0).getFeedType();
				DebugLog.print("***feedType="+feedType);

				rootRSS = newsName.newsSection.get(0).newsSecond.get(0).getRSSRoot();
				DebugLog.print("***rootRSS="+rootRSS);
				new ReadFeed().execute(thirdURL);
				
				if (newsName.getHideAdsThird() == 0)
				{
					AdRequest adRequest = new AdRequest.Builder().build();
					adView.loadAd(adRequest);
				}
			} catch (IllegalArgumentException e) {
				System.out.println(e);
				progressDialog.cancel();
			}
		}
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        // The action-bar up arrow enabled in onCreate simply closes this screen.
	        case android.R.id.home:
	            finish();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
}
