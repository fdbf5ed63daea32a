/*
 * Shows the list of sections for one news source, picked by the intent extras, and keeps that
 * source's cached config file up to date. onCreate finds the NewsName and its NewsVersion record.
 * If no record exists, or its stored due time has passed, it asks the server for the current
 * version through ReadConfigVersion; otherwise it parses the cached file at once.
 * ReadConfigVersion either reuses the cache or starts ReadConfigTxt, which saves the downloaded
 * config and parses it. readSectionToModel fills the shared model list that NewsSectionAdapter
 * shows, and a row tap opens a child screen or a browser for the chosen section.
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
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@SuppressLint("DefaultLocale")
public class SectionActivity extends AppCompatActivity {
	/**
	 * Created in onCreate for the version check, and replaced by a new dialog on each list click;
	 * onResume cancels it when resumeFromBack is 1.
	 */
	public ProgressDialog progressDialog;
	/**
	 * Held so the async tasks can reach the files directory and pass a Context to NewsDbHelper.
	 */
	public SectionActivity currentThis;

	private AdView adView;
	public ListView myList;
	/**
	 * Backing list of the adapter; readSectionToModel appends to it and never clears it.
	 */
	List<NewsSection> model = new ArrayList<NewsSection>();
	NewsSectionAdapter adapter = null;
	private String fileName;
	private String title;
	private String internalNewsGroup;
	private int loadSection;

	private NewsName newsName = new NewsName(); 

	/**
	 * Read from the intent and passed on unchanged to every child activity.
	 */
	private int printHeader = 0;
	/**
	 * Set to 1 after a list click so the next onResume dismisses the dialog shown for that click.
	 */
	private int resumeFromBack = 0;
	/**
	 * 1 makes onCreate look the source up in NewsGlobal.lQuickInfoList instead of
	 * lDefaultNewsList; it is also forwarded to child activities.
	 */
	public int isInfo=0;

	/**
	 * Cached version record whose unix date string holds the time, in seconds, when the next
	 * server query is due.
	 */
	private NewsVersion newsVersion= new NewsVersion();
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_section);

		adapter = new NewsSectionAdapter();

		currentThis = this;
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayShowTitleEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);

		myList=(ListView)findViewById(R.id.sectionList);
		// The adapter wraps model itself, so sections appended later show once the list is bound
		// again in the tasks' onPostExecute.
		adapter = new NewsSectionAdapter();
		myList.setAdapter(adapter);
		myList.setOnItemClickListener(onListClick);

		Intent i = getIntent();
		if (i !=null)
		{
			fileName=i.getStringExtra(NewsGlobal.ID_FILENAME);
			DebugLog.print("***SECTION ID_FILENAME="+fileName);
			loadSection=i.getIntExtra(NewsGlobal.ID_LOADSECTION, 0);
			DebugLog.print("*** SECTION LOADSECTION="+loadSection);
			printHeader=i.getIntExtra(NewsGlobal.ID_PRINTHEADER, 0);
			DebugLog.print("***SECTION ID_PRINTHEADER="+printHeader);
			title=i.getStringExtra(NewsGlobal.ID_NEWSNAMESTR);
			DebugLog.print("***SECTION ID_NEWSNAMESTR="+title);
			isInfo=i.getIntExtra(NewsGlobal.ID_ISINFO, 0);
			DebugLog.print("***SECTION ID_ISINFO="+isInfo);
			internalNewsGroup=i.getStringExtra(NewsGlobal.ID_INTERNALNEWSGROUP);
			DebugLog.print("***SECTION ID_INTERNALNEWSGROUP="+internalNewsGroup);

			actionbar.setTitle(title);
			actionbar.show();

			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("");
			progressDialog.setMessage("Please Wait, Loading...");

			if (isInfo==1)
				newsName=NewsGlobal.getNewsName(NewsGlobal.lQuickInfoList,fileName);
			else
				newsName=NewsGlobal.getNewsName(NewsGlobal.lDefaultNewsList,fileName);
			
			adView = (AdView) findViewById(R.id.adView);
			// With no matching NewsName, nothing is loaded and the list stays empty.
			if (newsName!=null)
			{

				newsVersion=NewsGlobal.getNewsVersionByName(newsName.getFileName(), NewsGlobal.lNewsVersionListDb);

				// Seconds since the epoch, the same unit as the stored due time.
				long unixTime = System.currentTimeMillis() / 1000L;

				if (newsVersion!=null)
				{
					// Query only once the stored due time has passed: stored "1000" with now 1500
					// queries the server, while stored "2000" reads the cached file. The string is
					// parsed in base 10, so a non-numeric value throws NumberFormatException here.
					if (unixTime>Long.parseLong(newsVersion.getUnixDateString(), 10))
					{
				        progressDialog.show();
						// Sends the tag, the cached version number, the group and the device uuid;
						// ReadConfigVersion.onPostExecute handles the caret-separated reply.
						String getversionURL=String.format("%s?news_tag=%s&news_version=%d&news_apps=%s&news_uid=%s&news_os=android",
												"http://www.configserver.example/newsapps/getconfigversion.php",
												newsName.getFileName(),
												newsVersion.getVersion(),
												newsName.getInternalNewsGroup(),
												NewsGlobal.uuidString);
						DebugLog.print(getversionURL);
						new ReadConfigVersion().execute(getversionURL);
					}
					else
					{
						//cached before, so read from file directly
						readSectionToModel(newsName);

						// Ads load only when the source does not hide them; the same check follows
						// a fresh download in ReadConfigTxt.
						if (newsName.getHideAdsSection()==0)
						{
							AdRequest adRequest = new AdRequest.Builder().build();
							adView.loadAd(adRequest);
						}
					}
				}
				else //newsVersion is null
				{
					// First sight of this source: a record with version 0, due now, is added to
					// the in-memory list and to the database. It is then looked up again, so
					// newsVersion is the entry stored in the list.
					NewsVersion lNewsVersion= new NewsVersion();
					lNewsVersion.setName(newsName.getFileName());
					lNewsVersion.setQueryDay(0);
					lNewsVersion.setVersion(0);
					lNewsVersion.setUnixDateString(Long.toString(unixTime));
					NewsGlobal.lNewsVersionListDb.add(lNewsVersion);
					newsVersion=NewsGlobal.getNewsVersionByName(newsName.getFileName(), NewsGlobal.lNewsVersionListDb);
					NewsDbHelper.getInstance(this).insertToVersion(newsName.getFileName(), 0, Long.toString(unixTime),0);
					
					progressDialog.show();
					// Version 0 is sent, so any server version above 0 leads to a full config
					// download.
					String getversionURL=String.format("%s?news_tag=%s&news_version=%d&news_apps=%s&news_uid=%s&news_os=android",
							"http://www.configserver.example/newsapps/getconfigversion.php",
							newsName.getFileName(),
							0,
							newsName.getInternalNewsGroup(),
							NewsGlobal.uuidString);
					DebugLog.print(getversionURL);
					new ReadConfigVersion().execute(getversionURL);
				}//newsVersion is null
			} //end if newsName !=null
		}
    }

    /**
     * Parses the cached file into newsName only while its load flag is 0, so each NewsName is
     * parsed once. Every call then copies its sections into model. Any exception is caught and
     * printed, so model may hold only some sections or none.
     */
    public void readSectionToModel(NewsName newsName)
    {
    	try {
			if (newsName.getLoadFlag()==0)
			{
				DebugLog.print("***Set LoadFlag = 1***");
				
				// The flag is set before parsing, so a parse that throws is not retried on later
				// calls for the same NewsName.
				newsName.setLoadFlag(1);
				// Same path that ReadConfigTxt writes the decoded download to.
				byte [] byte_data= FileOperation.decodeFileToByte(getFilesDir()+"/" + fileName +".txt");
				NewsGlobal.readSectionTxt(byte_data,newsName.newsSection);
				NewsGlobal.readVersionTxt(byte_data, newsName);
				NewsGlobal.readAdsInfo(byte_data,newsName);

				// Filter lists are read using the filter versions that readVersionTxt has just set
				// on newsName.
				NewsGlobal.readFilterTxt(byte_data,newsName.filterList,newsName.getFilterVersion());
				NewsGlobal.readFilterThirdTxt(byte_data,newsName.filterThirdList,newsName.getFilterThirdVersion());

				for (NewsSection obj: newsName.newsSection) 
				{
					obj.debugNewsSection();

					// A section holds either its own second-level list (0) or sub-sections, each
					// of which holds its own second-level list.
					if (obj.getIsSubSection()==0)
					{
						obj.newsSecond = new ArrayList<NewsSecond>();
						DebugLog.print("***reading second "+obj.getName()+"***");
						NewsGlobal.readSecondTxt(byte_data,obj.getName(),obj.newsSecond, newsName.getSectionVersion());
					}
					else
					{
						obj.newsSubSection = new ArrayList<NewsSubSection>();
						DebugLog.print("***reading SubSection "+obj.getName()+"***");
						NewsGlobal.readSubSectionTxt(byte_data,obj.getName(),obj.newsSubSection);
						
						for (NewsSubSection obj_sub: obj.newsSubSection)
						{
							obj_sub.debugNewsSection();
							obj_sub.newsSecond = new ArrayList<NewsSecond>();
							DebugLog.print("***reading second "+obj_sub.getName()+"***");
							NewsGlobal.readSecondTxt(byte_data,obj_sub.getName(),obj_sub.newsSecond, newsName.getSectionVersion());
						}						
					}
				}
			}
			
			
			// Runs on every call, including when parsing was skipped, so a second call on the same
			// activity would list each section twice.
			for (NewsSection obj: newsName.newsSection) 
			{
				obj.debugNewsSection();
				model.add(obj);
			}
		} 
        catch (Exception e) {
	        System.err.println("Error: " + e.getMessage());	        
		}
    }
    
    /**
     * Routes a tapped row: a sub-section opens SubSectionActivity; a section with an open-browser
     * value above 0 opens the system browser or ContentActivity; a plain section opens
     * SecondActivity. The child gets this activity's file name, group and flags.
     */
    public AdapterView.OnItemClickListener onListClick=new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			DebugLog.print("OnListClick");
			
			NewsSection lnewsSection=model.get(position);

			if (lnewsSection.getIsSubSection()==1)
			{
				Intent i=new Intent(SectionActivity.this,SubSectionActivity.class);
				i.putExtra(NewsGlobal.ID_FILENAME, fileName);
				i.putExtra(NewsGlobal.ID_SECTIONNAME,lnewsSection.getName());
				i.putExtra(NewsGlobal.ID_PRINTHEADER, printHeader);
				i.putExtra(NewsGlobal.ID_LOADSECTION, newsName.getLoadSection());
				i.putExtra(NewsGlobal.ID_NEWSNAMESTR, lnewsSection.getDisplayName());
				i.putExtra(NewsGlobal.ID_ISINFO, isInfo);
				i.putExtra(NewsGlobal.ID_INTERNALNEWSGROUP, internalNewsGroup);
				startActivity(i);
			}
			else
			{
		        if (lnewsSection.getOpenBrowser()>0)
		        {
					// The open-browser value is tested as a bit mask; any other set bits open the
					// URL inside ContentActivity.
					if ((lnewsSection.getOpenBrowser() & NewsGlobal.ANDROID_BROWSER)!=0)
					{
						String url = lnewsSection.getUrl();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url)); 
						startActivity(intent);
					}
					else
					{
						// The URL is sent as a single item (index 0 of 1) with empty content and
						// date, so ContentActivity loads the page itself.
						Intent i = new Intent(SectionActivity.this, ContentActivity.class);
						i.putExtra(NewsGlobal.ID_CONTENTURL, lnewsSection.getUrl());
						i.putExtra(NewsGlobal.ID_CONTENTTITLE, lnewsSection.getName());
						i.putExtra(NewsGlobal.ID_CONTENTDATE, "");
						i.putExtra(NewsGlobal.ID_FILENAME, fileName);
						i.putExtra(NewsGlobal.ID_PRINTHEADER, printHeader);
						i.putExtra(NewsGlobal.ID_CONTENT, "");
						i.putExtra(NewsGlobal.ID_FILTERNAME,fileName);
						i.putExtra(NewsGlobal.ID_GETNEWSFROMFEED, 0);
						i.putExtra(NewsGlobal.ID_REPLACESTYLE, 0);
						i.putExtra(NewsGlobal.ID_ISINFO, isInfo);
						i.putExtra(NewsGlobal.ID_OPENBROWSER, lnewsSection.getOpenBrowser());
						i.putExtra(NewsGlobal.ID_INTERNALNEWSGROUP, internalNewsGroup);
						i.putExtra(NewsGlobal.ID_HASHID, 0);
						i.putExtra(NewsGlobal.ID_CURRENTINDEX, 0);
						i.putExtra(NewsGlobal.ID_TOTALINDEX, 1);
						startActivity(i);
					}
		        }
				else if (lnewsSection.getIsThird()==1)
				{
					
				}
				else
				{
					Intent i=new Intent(SectionActivity.this,SecondActivity.class);
					i.putExtra(NewsGlobal.ID_FILENAME, fileName);
					i.putExtra(NewsGlobal.ID_SECTIONNAME,lnewsSection.getName());
					i.putExtra(NewsGlobal.ID_PRINTHEADER, printHeader);
					i.putExtra(NewsGlobal.ID_LOADSECTION, newsName.getLoadSection());
					i.putExtra(NewsGlobal.ID_NEWSNAMESTR, lnewsSection.getDisplayName());
					i.putExtra(NewsGlobal.ID_ISINFO, isInfo);
					i.putExtra(NewsGlobal.ID_INTERNALNEWSGROUP, internalNewsGroup);
					i.putExtra(NewsGlobal.ID_ISFROMSUBSECTION,0);
					startActivity(i);
				}
			}
			
			// Shown after every tap, whether or not an activity was started; onResume cancels it
			// once this screen is back in front.
			Context ctx = view.getContext();
	        progressDialog = new ProgressDialog(ctx);
			progressDialog.setTitle("");
			progressDialog.setMessage("Please Wait, Loading...");
			progressDialog.show();
			resumeFromBack=1;
		}
	};	
    
    /**
     * The ad view is assigned in onCreate only when the intent is present.
     */
    public void onPause() {
		adView.pause();
		super.onPause();
	}

	public void onResume() {
		adView.resume();
		super.onResume();
		if (resumeFromBack==1)
		{
			progressDialog.cancel();
			resumeFromBack=0;
		}
	}

	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
        // Checked first because the dialog exists only if onCreate had an intent.
        if (progressDialog != null && progressDialog.isShowing()) 
        {
            progressDialog.cancel();
        }
	}
    
    /**
     * Blocking GET with a 20 s connect and 60 s read timeout, run from
     * ReadConfigTxt.doInBackground. On IOException the empty buffer is returned, and onPostExecute
     * then decodes it to zero bytes and stops.
     */
    private StringBuffer readConfigText(String Url) 
	{
		StringBuffer output = new StringBuffer();
		OkHttpClient client = new OkHttpClient();

		OkHttpClient client_timeout=client.newBuilder()
				.connectTimeout(20000, TimeUnit.MILLISECONDS)
				.readTimeout(60000, TimeUnit.MILLISECONDS)
				.build();

		Request request = new Request.Builder()
				.url(Url)
				.build();

		Response response = null;
		try {
			response = client_timeout.newCall(request).execute();
			output=new StringBuffer(response.body().string());
		}
		catch(IOException e)
		{
			DebugLog.print("exception output="+output.toString());
			e.printStackTrace();
		}
		finally
		{
			DebugLog.print("output="+output.toString());
		}
		
		return output;
	}
    
    /**
     * Same request as readConfigText, used for the version query; a failed request returns an
     * empty buffer, which has fewer than four fields.
     */
    private StringBuffer readConfigVersion(String Url)
	{
		StringBuffer output = new StringBuffer();
		OkHttpClient client = new OkHttpClient();

		OkHttpClient client_timeout=client.newBuilder()
				.connectTimeout(20000, TimeUnit.MILLISECONDS)
				.readTimeout(60000, TimeUnit.MILLISECONDS)
				.build();

		Request request = new Request.Builder()
				.url(Url)
				.build();

		Response response = null;
		try {

			response = client_timeout.newCall(request).execute();
			output=new StringBuffer(response.body().string());
		}
		catch(IOException e)
		{
			DebugLog.print("exception output="+output.toString());
			e.printStackTrace();
		}
		finally
		{
			DebugLog.print("output="+output.toString());
		}

		return output;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) 
		{
		  // The up arrow just closes this screen, returning to whatever started it.
		  case (android.R.id.home):
		    finish();
		    return true;
		  default:
		    return super.onOptionsItemSelected(item);
		}
	}

    /**
     * Caches the row's TextView lookup so recycled rows skip findViewById.
     */
    class NewsSectionHolder 
	{
		private TextView section_name=null;
				
		NewsSectionHolder(View row) 
		{
			section_name=(TextView)row.findViewById(R.id.news_name);	 
		}

		void populateFrom(NewsSection section) 
		{
			section_name.setText(section.getDisplayName());
		}
	}    
    
	class NewsSectionAdapter extends ArrayAdapter<NewsSection>
	{
	    NewsSectionAdapter() {
	      super(SectionActivity.this, R.layout.row_section, model);
	    }
	    
	    /**
	     * Recycled rows reuse the holder stored in their tag, and new rows get a holder attached
	     * before use.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) 
	    {
	      View row=convertView;
	      NewsSectionHolder holder=null;
	      
	      if (row == null) 
	      {
	        LayoutInflater inflater = getLayoutInflater();
	        row=inflater.inflate(R.layout.row_section, parent, false);
	        holder = new NewsSectionHolder(row);
	        row.setTag(holder);
	      }
	      else 
	      {
	        holder = (NewsSectionHolder) row.getTag();
	      }
	      
	      holder.populateFrom(model.get(position));
	      return row;
	    }
	}
	
    /**
     * Downloads the base64 config, saves the decoded bytes as the cached file and parses them into
     * model.
     */
    private class ReadConfigTxt extends AsyncTask<String, Integer, StringBuffer> 
	{
		protected StringBuffer doInBackground(String... Url) 
		{
			return readConfigText(Url[0]);
		}
	
		protected void onProgressUpdate(Integer... progress) 
		{
		}

		protected void onPostExecute(StringBuffer result) 
	    {
			myList.setAdapter(adapter);

			try 
			{
				try 
				{
					// Base64.decode throws IllegalArgumentException on malformed text. An empty
					// result throws the same, so nothing is written, the due time stays as it was
					// and only the dialog is closed.
					byte[] decoded = Base64.decode(result.toString(),Base64.DEFAULT);
					if (decoded.length == 0) throw new IllegalArgumentException("empty config");
					FileOperation.write(decoded, currentThis.getFilesDir()+"/"+fileName +".txt");
					readSectionToModel(newsName);

					if (newsName.getHideAdsSection()==0)
					{
						AdRequest adRequest = new AdRequest.Builder().build();
						adView.loadAd(adRequest);
					}
		    		
		    		// Next query is due QUERY_DELAY seconds from now. Only the database row gets
		    		// this time, stored together with the version and query day that
		    		// ReadConfigVersion set on newsVersion.
		    		long unixTime = System.currentTimeMillis() / 1000L + NewsGlobal.QUERY_DELAY;
		    		NewsDbHelper.getInstance(currentThis).updateToVersion(newsVersion.getName(),newsVersion.getVersion(),Long.toString(unixTime),newsVersion.getQueryDay());
				}
				catch(IllegalArgumentException e)
				{
					System.out.println(e);
				}
			} 
			finally 
			{
			}
			progressDialog.cancel();
	    }
	}

    /**
     * Checks the server's version against the cached one and decides whether to reuse the file or
     * download a new config.
     */
    private class ReadConfigVersion extends AsyncTask<String, Integer, StringBuffer> 
	{
		protected StringBuffer doInBackground(String... Url) 
		{
			return readConfigVersion(Url[0]);
		}
	
		protected void onProgressUpdate(Integer... progress) 
		{
		}

		protected void onPostExecute(StringBuffer result) 
	    {
			String resultString= result.toString();
			
			myList.setAdapter(adapter);
			// The reply needs at least four caret-separated fields: command, version, base64
			// length, query day. For example "update^5^1234^3" with a cached version of 2 gives
			// version 5 > 2, so the config is downloaded. StringTokenizer drops empty fields, so
			// "a^^b" yields two tokens.
			StringTokenizer st2 = new StringTokenizer(resultString,"^");
			
			if(st2.countTokens() >= 4) 
			{
				String cmdString=st2.nextElement().toString();
		        int version=NewsGlobal.atoi(st2.nextElement().toString());
		        int base64Len=NewsGlobal.atoi(st2.nextElement().toString());
		        int queryDay=NewsGlobal.atoi(st2.nextElement().toString());
		        
				DebugLog.print("version="+version+"length="+base64Len+"queryDay="+queryDay);
				
		        // On a match the cached file is parsed and the next query is pushed QUERY_DELAY
		        // seconds ahead, keeping the stored version.
		        if (cmdString.compareToIgnoreCase("version_match")==0)
		        {
					progressDialog.cancel();
					readSectionToModel(newsName);

		    		long unixTime = System.currentTimeMillis() / 1000L + NewsGlobal.QUERY_DELAY;

					NewsDbHelper.getInstance(currentThis).updateToVersion(newsVersion.getName(),newsVersion.getVersion(),Long.toString(unixTime),newsVersion.getQueryDay());
		        }
		        else if (newsVersion.getVersion()<version)
		        {
		        	// The in-memory record takes the new version and query day at once; the
		        	// database gets them only after ReadConfigTxt has saved a non-empty download.
		        	newsVersion.setQueryDay(queryDay);
		        	newsVersion.setVersion(version);
					String getconfigURL=String.format("%s?news_tag=%s&news_apps=%s&news_uid=%s&news_os=android",
											"http://www.configserver.example/newsapps/getconfig.php",
											newsName.getFileName(),
											newsName.getInternalNewsGroup(),
											NewsGlobal.uuidString);
					DebugLog.print(getconfigURL);
					new ReadConfigTxt().execute(getconfigURL);
		        }
		        else
		        {
		        	// A server version that is not newer, without a match, closes the dialog
		        	// without parsing, so the list stays empty.
		        	progressDialog.cancel();
		        }
			}
			else//when the return value is empty or has fewer than four fields
			{
				progressDialog.cancel();
			}
	    }
	}

}
