/*
 * Shows the list of news entries for one news source and opens a tapped entry in an external
 * browser, in ContentActivity, or in ThirdAdmobActivity. onCreate reads the intent extras and
 * finds the NewsName in the quick-info list or the default list. It then fills the list from a
 * given section or subsection, or, when loadSection is 0, checks the stored version record. When a
 * check is due, ReadConfigVersion asks the server for a caret-separated version reply; a newer
 * version starts ReadConfigTxt, which saves the Base64 config to a file before readSectionOnly and
 * readSecondToModel load it. The model list is shared with NewsSecondAdapter, and progressDialog
 * is shown before network work and cancelled by the post-execute steps or by onResume after a tap.
 */
package net.obdevan.indonews;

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
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SecondActivity extends AppCompatActivity {
	
	/**
	 * Backing list for NewsSecondAdapter, which is built over this same list; entries are only
	 * ever appended, by readSecondToModel or by the subsection branch of onCreate.
	 */
	List<NewsSecond> model = new ArrayList<NewsSecond>();
	public ListView myList;
	NewsSecondAdapter adapter = null;
	private String fileName;
	private int loadSection;
	private int printHeader = 0;
	/**
	 * Set to 1 after a tap opens another screen, so the next onResume cancels the dialog shown at
	 * tap time and resets the flag.
	 */
	private int resumeFromBack = 0;
	/**
	 * 1 makes onCreate look up the source in the quick-info list instead of the default list; the
	 * value is also forwarded to the screen opened on tap.
	 */
	private int isInfo = 0;
	private NewsName newsName = new NewsName();
	private NewsVersion newsVersion = new NewsVersion();
	private String internalNewsGroup = "";
	public ProgressDialog progressDialog;
	private String sectionName;
	private String title;
	private String subSectionName;
	private AdView adView;
	/**
	 * 1 means the entries come from a named subsection of the section, not from the section
	 * itself.
	 */
	private int isFromSubSection = 0;
	
	
	/**
	 * Picks the target screen from the bits of getOpenBrowser, tested in order: ANDROID_BROWSER
	 * first, then LIBCURL_BROWSER or WEBVIEW_BROWSER, and any other value opens
	 * ThirdAdmobActivity. A value with both ANDROID_BROWSER and WEBVIEW_BROWSER set goes to the
	 * external browser, because the first test already matches.
	 */
	public AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener(){
	    @Override
	    public void onItemClick(AdapterView<?> parent, final View view,
	            int position, long id){
	    	DebugLog.print("OnListClick");
            NewsSecond l_news = model.get(position);
                    
            // Bit 0: open in external browser, bits 2-3: open as content
            if((l_news.getOpenBrowser() & NewsGlobal.ANDROID_BROWSER) != 0){
                String url = l_news.getUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW);
	   			intent.setData(Uri.parse(url));
                startActivity(intent);
            }else if ((l_news.getOpenBrowser() & (NewsGlobal.LIBCURL_BROWSER | NewsGlobal.WEBVIEW_BROWSER)) != 0) {
       			Intent i = new Intent(SecondActivity.this, ContentActivity.class);
       			
       			// A filter name of "-" means the entry has no filter of its own, so the source
       			// file name is sent as the filter name.
       			if(l_news.getFilterName().compareTo("-") == 0){
       				i.putExtra(NewsGlobal.ID_FILENAME, fileName);
           			i.putExtra(NewsGlobal.ID_FILTERNAME, fileName);
       			}else{
       				i.putExtra(NewsGlobal.ID_FILENAME, fileName);
           			i.putExtra(NewsGlobal.ID_FILTERNAME, l_news.getFilterName());
       			}
       			
       			i.putExtra(NewsGlobal.ID_CONTENTURL, l_news.getUrl());
                i.putExtra(NewsGlobal.ID_CONTENTTITLE, l_news.getName());
                i.putExtra(NewsGlobal.ID_CONTENTDATE, "");
                i.putExtra(NewsGlobal.ID_FILENAME, fileName);
       			i.putExtra(NewsGlobal.ID_PRINTHEADER, printHeader);
       			i.putExtra(NewsGlobal.ID_CONTENT, "");
                i.putExtra(NewsGlobal.ID_GETNEWSFROMFEED, 0);
                i.putExtra(NewsGlobal.ID_REPLACESTYLE, 0); 
                i.putExtra(NewsGlobal.ID_ISINFO, isInfo);
                i.putExtra(NewsGlobal.ID_OPENBROWSER, l_news.getOpenBrowser());
   				i.putExtra(NewsGlobal.ID_FEATUREMASK, l_news.getFeatureMask());
   				i.putExtra(NewsGlobal.ID_INTERNALNEWSGROUP, internalNewsGroup);
   				// The content screen gets this entry as a one-item set: index 0 out of a total of
   				// 1.
   				i.putExtra(NewsGlobal.ID_CURRENTINDEX, 0);
   				i.putExtra(NewsGlobal.ID_TOTALINDEX, 1);
   				startActivity(i);
            }else{    
    			Intent i = new Intent(SecondActivity.this, ThirdAdmobActivity.class);
    			
    			if(l_news.getFilterName().compareTo("-") == 0){
    				i.putExtra(NewsGlobal.ID_FILENAME, fileName);
        			i.putExtra(NewsGlobal.ID_FILTERNAME, fileName);
    			}else{
    				i.putExtra(NewsGlobal.ID_FILENAME, fileName);
        			i.putExtra(NewsGlobal.ID_FILTERNAME, l_news.getFilterName());
    			}
    			
    			i.putExtra(NewsGlobal.ID_THIRDURL, l_news.getUrl());
                i.putExtra(NewsGlobal.ID_FEEDTYPE, l_news.getFeedType());
    			i.putExtra(NewsGlobal.ID_PRINTHEADER, printHeader);
    			i.putExtra(NewsGlobal.ID_NEWSNAMESTR, l_news.getName());
                i.putExtra(NewsGlobal.ID_ROOTRSS, l_news.getRSSRoot()); 
                i.putExtra(NewsGlobal.ID_ISINFO, isInfo);
                i.putExtra(NewsGlobal.ID_FEATUREMASK, l_news.getFeatureMask());
                i.putExtra(NewsGlobal.ID_STARTPAGE, l_news.getStartPage());
                i.putExtra(NewsGlobal.ID_LINK1, l_news.getLink1());
                i.putExtra(NewsGlobal.ID_LINK2, l_news.getLink2());
                i.putExtra(NewsGlobal.ID_STARTPAGEINCREAMENT, l_news.getStartPageIncreament());
                i.putExtra(NewsGlobal.ID_INTERNALNEWSGROUP, internalNewsGroup);
    			startActivity(i);
    		}
            
            // The dialog is built from the tapped view's context and shown after startActivity,
            // replacing the field's earlier dialog; it stays up until onResume sees resumeFromBack
            // set.
            Context ctx = view.getContext();
            progressDialog = new ProgressDialog(ctx);
   			progressDialog.setTitle("");
   			progressDialog.setMessage("Please Wait, Loading...");
   			progressDialog.show();
   			
   			resumeFromBack = 1;
	    }
	};
 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second);
		
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayShowTitleEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
		
	    Intent i = getIntent();
	    // All remaining setup, including the list and adapter, runs only when the activity has an
	    // intent.
	    if (i != null) {
	    	fileName = i.getStringExtra(NewsGlobal.ID_FILENAME);
        	DebugLog.print("***SECOND ID_FILENAME=" + fileName);
        	loadSection = i.getIntExtra(NewsGlobal.ID_LOADSECTION, 0);
	        DebugLog.print("*** SECTION LOADSECTION=" + loadSection);
	        printHeader = i.getIntExtra(NewsGlobal.ID_PRINTHEADER, 0);
	        DebugLog.print("***SECOND ID_PRINTHEADER=" + printHeader);
	        title = i.getStringExtra(NewsGlobal.ID_NEWSNAMESTR);
      	    DebugLog.print("***SECOND ID_NEWSNAMESTR=" + title);
      	    isInfo = i.getIntExtra(NewsGlobal.ID_ISINFO, 0);
      	    DebugLog.print("***SECOND ID_ISINFO=" + isInfo);
      	    internalNewsGroup = i.getStringExtra(NewsGlobal.ID_INTERNALNEWSGROUP);
      	    DebugLog.print("***SECOND ID_INTERNALNEWSGROUP=" + internalNewsGroup);
      	    isFromSubSection = i.getIntExtra(NewsGlobal.ID_ISFROMSUBSECTION, 0);
      	    
      	    actionbar.setTitle(title);
      	    actionbar.show();
      	    
	  	  	myList = (ListView) findViewById(R.id.secondList);
	  	  	adapter = new NewsSecondAdapter();
	  	  	
	  	  	myList.setAdapter(adapter);
	  	  	myList.setOnItemClickListener(onListClick);
               			
   			// Created for every launch, but shown only on the paths that go to the network.
   			progressDialog = new ProgressDialog(this);
   			progressDialog.setTitle("");
   			progressDialog.setMessage("Please Wait, Loading...");
   			
   			if(isInfo == 1){
	   			newsName = NewsGlobal.getNewsName(NewsGlobal.lQuickInfoList, fileName);
	   		}else{
	   			newsName = NewsGlobal.getNewsName(NewsGlobal.lDefaultNewsList, fileName);
	   		} 	     
   			
   			adView = (AdView) this.findViewById(R.id.adView);
   			// With no matching NewsName, the list stays empty and no ad is requested.
   			if(newsName != null){
   				
   				// loadSection 0 means this screen loads the whole source's config itself and shows
   				// its first section.
   				if(loadSection == 0){	
	   				newsVersion = NewsGlobal.getNewsVersionByName(newsName.getFileName(), NewsGlobal.lNewsVersionListDb);
	   	   			
	   	   			// Seconds since the epoch, compared with the stored unix date string, which
	   	   			// holds the time the next version check becomes due.
	   	   			long unixTime = System.currentTimeMillis() / 1000;
	   	   			if(newsVersion != null){
	   	   				DebugLog.print(Long.toString(unixTime));
	   	   				DebugLog.print(newsVersion.getUnixDateString());
	   	   			
	   	   				// The network is used only once the due time has passed: with a stored
	   	   				// 1000, a now of 1001 checks the server, while a now of 1000 reads the
	   	   				// saved file. Long.parseLong throws if the stored string is not a decimal
	   	   				// number.
	   	   				if(unixTime > Long.parseLong(newsVersion.getUnixDateString(), 10)){
				   			progressDialog.show();
				   			
				   			String versionURL = String.format("%s?news_tag=%s&news_version=%d&news_apps=%s&news_uid=%s&news_os=android", 
				   					"http://config.example/newsapps/getconfigversion.php", newsName.getFileName(), newsVersion.getVersion(),
				   					newsName.getInternalNewsGroup(), NewsGlobal.uuidString);
				   			DebugLog.print(versionURL);
				   			new ReadConfigVersion().execute(versionURL);
	   	   				}else{
	   	   					// Reads the saved config file, then shows the first section; get(0)
	   	   					// needs at least one parsed section.
	   	   					readSectionOnly(newsName);
		   	    			
		   	    	  	  	sectionName = newsName.newsSection.get(0).getName();
		   	    			readSecondToModel(sectionName, newsName.newsSection);
		   	    			
		   	    			if(newsName.getHideAdsSecond() == 0){
		   	      		    	AdRequest adRequest = new AdRequest.Builder().build();
		   	    				adView.loadAd(adRequest);
		   	      		    }
	   	    			}
	   	   			}else{//First Run...
	   	   				NewsVersion lNewsVersion = new NewsVersion();
	   		    		lNewsVersion.setName(newsName.getFileName());
	   		    		lNewsVersion.setQueryDay(0);
	   		    		lNewsVersion.setVersion(0);
	   		    		lNewsVersion.setUnixDateString(Long.toString(unixTime));
	   		    		NewsGlobal.lNewsVersionListDb.add(lNewsVersion);	
	   		    		// The record is looked up again by name so that newsVersion, used later by
	   		    		// the post-execute steps, is the one held in the list.
	   		    		newsVersion = NewsGlobal.getNewsVersionByName(newsName.getFileName(), NewsGlobal.lNewsVersionListDb);
	   		    		NewsDbHelper newsDbHelper = NewsDbHelper.getInstance(SecondActivity.this);
	   		    		newsDbHelper.insertToVersion(newsName.getFileName(), 0, Long.toString(unixTime), 0);	
	   	   				
	   	   				progressDialog.show();
	   			   			
	   		   			String versionURL = String.format("%s?news_tag=%s&news_version=%d&news_apps=%s&news_uid=%s&news_os=android", 
	   		   					"http://config.example/newsapps/getconfigversion.php", newsName.getFileName(), 0,
	   		   					newsName.getInternalNewsGroup(), NewsGlobal.uuidString);
	   		   			DebugLog.print(versionURL);
	   		   			new ReadConfigVersion().execute(versionURL);   					
	   	   			}
	   			}else {
   					// Subsection path: entries are copied from the named subsection of the named
   					// section. Nothing is added when either lookup returns null, and no ad is
   					// requested on this path.
   					if(isFromSubSection == 1){
   						sectionName = i.getStringExtra(NewsGlobal.ID_SECTIONNAME);
   						subSectionName = i.getStringExtra(NewsGlobal.ID_SUBSECTIONNAME);
   						DebugLog.print("sectionName=" + sectionName);
   						DebugLog.print("subSectionName=" + subSectionName);
   						List<NewsSubSection> l_newssubsection_list = NewsGlobal.getSubSectionList(sectionName, newsName.newsSection);
   						
   						if(l_newssubsection_list != null){
   							DebugLog.print("Found l_newssubsection_list");
   							List<NewsSecond> l_newssecond_list = NewsGlobal.getSecondListFromSubSection(subSectionName, l_newssubsection_list);
   							if(l_newssecond_list != null){
   				   				Iterator<NewsSecond> it = l_newssecond_list.iterator();
   				                   
   								DebugLog.print("Found l_newssecond_list");
   				                   
   								while(it.hasNext()){
   									NewsSecond obj = it.next();      
   				                    
   									model.add(obj);
   								} 
   							}
   						}
   					}else {
   						// Section path: the section named in the intent is shown, using sections
   						// already parsed into newsName.
   						sectionName = i.getStringExtra(NewsGlobal.ID_SECTIONNAME);
   						DebugLog.print("***SECOND ID_SECTIONNAME" + sectionName);
   	   					readSecondToModel(sectionName, newsName.newsSection); 
   	   					
   	   					if(newsName.getHideAdsSecond() == 0){
   	      		    	AdRequest adRequest = new AdRequest.Builder().build();
   	    				adView.loadAd(adRequest);
   	      		    }
   					}
   			    }
   			}
	    }
	}
	
	/**
	 * Appends the entries of the named section of newsName to model without clearing it first, so
	 * calling it twice lists them twice; a null lookup adds nothing.
	 */
	public void readSecondToModel(String sectionName, List<NewsSection> listSecond){
		List<NewsSecond> l_newssecond_list = NewsGlobal.getSecondList(sectionName, newsName.newsSection);
		
		if(l_newssecond_list != null){
		Iterator<NewsSecond> it = NewsGlobal.getSecondList(sectionName, newsName.newsSection).iterator();
            
		while(it.hasNext()){
			NewsSecond obj = it.next();      
             
			model.add(obj);
		} 
		}
	}
	
	/**
	 * The ad view is paused before the activity itself pauses.
	 */
	@Override
	public void onPause() {   
		adView.pause();
		
	 	super.onPause();
	}
	
	/**
	 * Any dialog still showing is cancelled here so it does not outlive the activity.
	 */
	@Override
	public void onDestroy(){
		adView.destroy();
		
		super.onDestroy();
		
		if (progressDialog!=null && progressDialog.isShowing()) {
			progressDialog.cancel();
	    }
	}	
	
	/**
	 * Returning from a screen opened by a tap closes the dialog shown at tap time; a plain resume
	 * leaves the dialog alone.
	 */
	@Override
	public void onResume(){
		adView.resume();
		
		super.onResume();
		if(resumeFromBack == 1){
	      	progressDialog.cancel();
	      	resumeFromBack = 0;
		}
	}
    
	/**
	 * Parses the saved config file into newsName at most once: the load flag is set to 1 before
	 * parsing, so later calls skip it even if this parse throws. Every parser reads the same byte
	 * array, and each section gets a fresh newsSecond list before its entries are read into it.
	 * Any exception is caught and printed.
	 */
	public void readSectionOnly(NewsName newsName){
		try{ 	        	
			if(newsName.getLoadFlag() == 0){
				DebugLog.print("***Set LoadFlag = 1***");
				newsName.setLoadFlag(1);
				byte[] byte_data = FileOperation.decodeFileToByte(getFilesDir() + "/" + fileName + ".txt");
								
				NewsGlobal.readSectionTxt(byte_data, newsName.newsSection);  
				NewsGlobal.readVersionTxt(byte_data, newsName);
				NewsGlobal.readAdsInfo(byte_data, newsName);
				NewsGlobal.readFilterTxt(byte_data, newsName.filterList, newsName.getFilterVersion());
				NewsGlobal.readFilterThirdTxt(byte_data, newsName.filterThirdList, newsName.getFilterThirdVersion());
										
				Iterator<NewsSection> it = newsName.newsSection.iterator(); 
           
				while(it.hasNext()){
					NewsSection obj = it.next();     	              
				
					obj.debugNewsSection();
									
					obj.newsSecond = new ArrayList<NewsSecond>();
					DebugLog.print("***reading second " + obj.getName() + "***");
					NewsGlobal.readSecondTxt(byte_data, obj.getName(), obj.newsSecond, newsName.getSectionVersion());
				} 
			}
		}catch (Exception e){
			System.err.println("Error: " + e.getMessage());
		}
	}
	
	/**
	 * Downloads the full config on a background thread, then stores and loads it on the main
	 * thread in onPostExecute.
	 */
	private class ReadConfigTxt extends AsyncTask<String, Integer, StringBuffer> {
      	@Override
      	protected StringBuffer doInBackground(String... Url) {
      		return readConfigText(Url[0]);
		}
	      	
      	@Override
      	protected void onProgressUpdate(Integer... progress) {
        }
	              
      	@Override
      	protected void onPostExecute(StringBuffer result) {
	        
      		myList.setAdapter(adapter);
	        myList.setOnItemClickListener(onListClick);
	        
	        try {
	            	
	            // Base64.decode throws IllegalArgumentException on malformed input, and an empty
	            // result is thrown the same way, so in either case nothing is written, parsed or
	            // re-timed, though the dialog is still cancelled.
	            byte[] decodeValue = Base64.decode(result.toString(), Base64.DEFAULT);
	            if(decodeValue.length == 0) throw new IllegalArgumentException("empty config");
	            // The file must be written before readSectionOnly, which reads this same path
	            // back.
	            FileOperation.write(decodeValue, getFilesDir() + "/" + fileName + ".txt");
	            	
	            readSectionOnly(newsName);
	            	
	  	  	  	sectionName = newsName.newsSection.get(0).getName();
	    		readSecondToModel(sectionName, newsName.newsSection);
	    			
	    		if(newsName.getHideAdsSecond() == 0){
	      		    AdRequest adRequest = new AdRequest.Builder().build();
	    			adView.loadAd(adRequest);
	      		}
	            	
	            // The new due time is saved together with the version and query day that
	            // ReadConfigVersion already copied into newsVersion.
	            long unixTime = (System.currentTimeMillis() / 1000) + NewsGlobal.QUERY_DELAY; //Add One Day...
    			NewsDbHelper newsDbHelper = NewsDbHelper.getInstance(SecondActivity.this);
    			newsDbHelper.updateToVersion(newsVersion.getName(), newsVersion.getVersion(),  
    					Long.toString(unixTime), newsVersion.getQueryDay());

	        } catch (IllegalArgumentException ex) {
	            System.out.println(ex);
	        }
	        
	      	progressDialog.cancel();	   
	    }  	   
	}
	      
	/**
	 * Blocking GET that returns the response body, or an empty buffer on IOException; it must run
	 * off the main thread, as it does from doInBackground. The connect timeout is 20 seconds and
	 * the read timeout 60 seconds.
	 */
	private StringBuffer readConfigText(String url) {
		StringBuffer output = new StringBuffer(); 
	        
		OkHttpClient client = new OkHttpClient();
		OkHttpClient okHttpClient = client.newBuilder()
        		        .connectTimeout(20000L, TimeUnit.MILLISECONDS)
        		        .readTimeout(60000L, TimeUnit.MILLISECONDS).build();
			
		Request request = new Request.Builder()
        			  .url(url)
        			  .build();
		
		try{
     	   Response response = okHttpClient.newCall(request).execute();
     	   output = new StringBuffer(response.body().string());
       } catch (IOException e) {
    	   DebugLog.print("exception output=" + output.toString());
           e.printStackTrace();
		
       }finally{
		   DebugLog.print("output=" + output.toString());
       }
		return output;
	}
	
	/**
	 * Same blocking GET as readConfigText, used for the version query; failure also yields an
	 * empty buffer.
	 */
	private StringBuffer readConfigVersion(String url) {
		StringBuffer output = new StringBuffer();  
		
		OkHttpClient client = new OkHttpClient();
		OkHttpClient okHttpClient = client.newBuilder()
        		        .connectTimeout(20000L, TimeUnit.MILLISECONDS)
        		        .readTimeout(60000L, TimeUnit.MILLISECONDS).build();
			
		Request request = new Request.Builder()
        			  .url(url)
        			  .build();
		
		try{
     	   Response response = okHttpClient.newCall(request).execute();
     	   output = new StringBuffer(response.body().string());
       } catch (IOException e) {
    	   DebugLog.print("exception output=" + output.toString());
           e.printStackTrace();
		
       }finally{
		   DebugLog.print("output=" + output.toString());
       }
		return output;
	}
	
	/**
	 * Asks the server whether the saved config is current, then either loads the saved file or
	 * starts ReadConfigTxt for a newer version.
	 */
	private class ReadConfigVersion extends AsyncTask<String, Integer, StringBuffer> {
		@Override
	    protected StringBuffer doInBackground(String... Url) {
			return readConfigVersion(Url[0]);
		}
		      	
	    @Override
	    protected void onProgressUpdate(Integer... progress) {
	    }
	              
	    @Override
	    protected void onPostExecute(StringBuffer result) {
	    	String resultString = result.toString();
	    	
	    	myList.setAdapter(adapter);
	        myList.setOnItemClickListener(onListClick);
	        
	        // Expects fields separated by "^": command, version, Base64 length, query day.
	        // StringTokenizer drops empty fields, so "a^^b^c" counts three tokens. For example,
	        // "version_match^3^120^1" gives command version_match, version 3, length 120 and query
	        // day 1; the length is only logged.
	        StringTokenizer st2 = new StringTokenizer(resultString, "^");
	        if(st2.countTokens() >= 4){
        	   String cmdString = st2.nextElement().toString();
        	   int version = NewsGlobal.atoi(st2.nextElement().toString());
        	   int base64Len = NewsGlobal.atoi(st2.nextElement().toString());
        	   int queryDay = NewsGlobal.atoi(st2.nextElement().toString());
        	   DebugLog.print("version=" + version + "length=" + base64Len + "queryDay=" + queryDay);
        	   
        	   // On version_match the saved file is used and the due time is moved forward; the
        	   // dialog is closed before parsing starts.
        	   if(cmdString.compareToIgnoreCase("version_match") == 0){
        		   progressDialog.cancel();
        		
	        	   readSectionOnly(newsName);
  	  	  		   sectionName = newsName.newsSection.get(0).getName();
	    		   readSecondToModel(sectionName, newsName.newsSection); 
	    		   
	    		   long unixTime = (System.currentTimeMillis() / 1000) + NewsGlobal.QUERY_DELAY; //Add One Day...
	    		   NewsDbHelper newsDbHelper = NewsDbHelper.getInstance(SecondActivity.this);
	    		   newsDbHelper.updateToVersion(newsVersion.getName(), newsVersion.getVersion(), 
	    				   Long.toString(unixTime), newsVersion.getQueryDay());
        	   }else{
        		   // Only a strictly higher server version downloads the config: local 2 and
        		   // server 3 starts ReadConfigTxt with the dialog left open, while an equal or
        		   // lower version only closes the dialog.
        		   if(newsVersion.getVersion() < version){
        			   newsVersion.setQueryDay(queryDay);
        			   newsVersion.setVersion(version);
        			   String configURL = String.format("%s?news_tag=%s&news_apps=%s&news_uid=%s&news_os=android", 
	   		           		"http://config.example/newsapps/getconfig.php", 
	   		           		newsName.getFileName(), newsName.getInternalNewsGroup(), NewsGlobal.uuidString);
        			   DebugLog.print(configURL);
        			   new ReadConfigTxt().execute(configURL);
        		   }else{
        			   progressDialog.cancel();
        		   }
        	   }
           }else{
        	   //Failed to parse configuration...
               progressDialog.cancel();   
           }
	   }   	   
	}
	
	/**
	 * Adapter over model that inflates row_section rows and shows each entry's name.
	 */
	class NewsSecondAdapter extends ArrayAdapter<NewsSecond> {
		NewsSecondAdapter() {
			super(SecondActivity.this, R.layout.row_section, model);
		}
    	 
        @Override
        public View getView(int position, View convertView,
        ViewGroup parent) {
        	View row = convertView;
        	NewsSecondHolder holder = null;
         
        	// A new row is inflated only when there is no recycled view; a recycled row keeps its
        	// holder in the tag, so its TextView is not looked up again.
        	if (row == null) {
        		LayoutInflater inflater = getLayoutInflater();
             	 
        		row = inflater.inflate(R.layout.row_section, parent, false);
        		holder = new NewsSecondHolder(row);
             
        		row.setTag(holder);
        	} else {
                holder = (NewsSecondHolder) row.getTag();
            }
    	 
        	holder.populateFrom(model.get(position));
    	 
        	return row;
        }
    }
    
    /**
     * Caches the row's name TextView so populateFrom only sets text.
     */
    class NewsSecondHolder {
    	private TextView second_name = null;
    	 
    	NewsSecondHolder(View row) {
            second_name = (TextView) row.findViewById(R.id.news_name);
        }
    	 
    	void populateFrom(NewsSecond r) {
            second_name.setText(r.getName());
        }
    }
    
    /**
     * The home/up button finishes this activity, returning to the previous screen; other items go
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        
        switch (item.getItemId()) {
        case android.R.id.home:
      	    finish();
      	    break;
      	default:
      	    result = super.onOptionsItemSelected(item);
      	    break;
        }
        return result;
    }
}
