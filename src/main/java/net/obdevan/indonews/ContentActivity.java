/*
 * Shows one news article in a WebView, chosen by intent extras that onCreate copies into fields.
 * Feed items render the HTML they already carry. Other items either load the live page in the
 * WebView, or are downloaded by ReadContent: readContent fetches the raw page on a background
 * thread, and onPostExecute cuts the article out using a numbered chain of filters, possibly
 * chaining another fetch for a linked page. Every assembled page gets size-limiting CSS, optional
 * inline styles from replaceImageStyle and the news source's text zoom. The menu persists zoom
 * changes, saves the article and shares its link.
 */
package net.obdevan.indonews;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.IOUtils;

public class ContentActivity extends AppCompatActivity {
	private WebView webView;

	public ProgressDialog progressDialog;

	/**
	 * HTML body supplied by the intent; shown as-is for feed items and used as the fallback page
	 * when no numbered filter matches.
	 */
	public String content = "";
	public String contentUrl;
	public String contentTitle;
	public String contentDate;
	public String fileName;
	public String filterName;
	/**
	 * Suffix of the filter ReadContent is trying: 0 means filterName itself, 2 means filterName_2.
	 * As a field it carries over into chained ReadContent tasks and is never reset.
	 */
	public int index = 0;
	public int resumeFromBack = 0;
	public int getNewsFromFeed = 0;
	public int replaceStyle = 0;
	public int isInfo = 0;
	
	public Filter filter = null;
	private NewsName newsName = new NewsName();
	
	/**
	 * Last page handed to the WebView; the save action writes this string to disk.
	 */
	String finalOutput = "";

	public int openBrowser = 0;
	public boolean loadingFinished = true;
	public boolean redirect = false;
	
	/**
	 * Key for the saved-articles table and part of the saved file name save<hashId>.html.
	 */
	private int hashId = 0;
	
	private String internalNewsGroup = "";
	private int currentIndex = 0;
	private int totalIndex = 0;

	/**
	 * Each constant carries a fixed integer from 1 to 9, returned by getValue.
	 */
	public enum Ids {
		HTML_UNESCAPED_ACTION(1), 
		CHANGE_WEB_LINK(2), 
		REMOVE_NOSCRIPT(3), 
		META_CHANGE_WEB_LINK(4), 
		REPLACE_LAZY_LOAD(5), 
		CHANGE_WEB_LINK_2(6), 
		CHANGE_WEB_LINK_3(7), 
		CHANGE_WEB_LINK_4(8), 
		CHANGE_WEB_LINK_5(9);
		
		private final int id;

		Ids(int id) {
			this.id = id;
		}

		public int getValue() {
			return id;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);

		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("");
		progressDialog.setMessage("Please Wait, Loading...");

		ActionBar actionbar = getSupportActionBar();
		webView = (WebView) findViewById(R.id.webview);
		Intent i = getIntent();
		if (i != null) {
			contentUrl = i.getStringExtra(NewsGlobal.ID_CONTENTURL);
			DebugLog.print("***CONTENT ID_CONTENTURL=" + contentUrl);
			fileName = i.getStringExtra(NewsGlobal.ID_FILENAME);
			DebugLog.print("***CONTENT ID_FILENAME=" + fileName);
			filterName = i.getStringExtra(NewsGlobal.ID_FILTERNAME);
			DebugLog.print("***CONTENT ID_FILTERNAME=" + filterName);
			contentTitle = i.getStringExtra(NewsGlobal.ID_CONTENTTITLE);
			DebugLog.print("***CONTENT ID_CONTENTTITLE=" + contentTitle);
			contentDate = i.getStringExtra(NewsGlobal.ID_CONTENTDATE);
			DebugLog.print("***CONTENT ID_CONTENTDATE=" + contentDate);
			content = i.getStringExtra(NewsGlobal.ID_CONTENT);
			DebugLog.print("***CONTENT ID_CONTENT=" + content);
			getNewsFromFeed = i.getIntExtra(NewsGlobal.ID_GETNEWSFROMFEED, 0);
			DebugLog.print("***CONTENT ID_GETNEWSFROMFEED="
					+ getNewsFromFeed);
			replaceStyle = i.getIntExtra(NewsGlobal.ID_REPLACESTYLE, 0);
			DebugLog.print("***CONTENT ID_REPLACESTYLE=" + replaceStyle);
			isInfo = i.getIntExtra(NewsGlobal.ID_ISINFO, 0);
			DebugLog.print("***CONTENT ID_ISINFO=" + isInfo);
			openBrowser = i.getIntExtra(NewsGlobal.ID_OPENBROWSER, 0);
			DebugLog.print("***CONTENT ID_OPENBROWSER=" + openBrowser);
			hashId = i.getIntExtra(NewsGlobal.ID_HASHID, 0);
			DebugLog.print("***CONTENT ID_HASHID=" + hashId);
			internalNewsGroup = i.getStringExtra(NewsGlobal.ID_INTERNALNEWSGROUP);
			DebugLog.print("***CONTENT ID_INTERNALNEWSGROUP=" + internalNewsGroup);
			currentIndex = i.getIntExtra(NewsGlobal.ID_CURRENTINDEX, 0);
			DebugLog.print("***CONTENT ID_CURRENTINDEX=" + currentIndex);
			totalIndex = i.getIntExtra(NewsGlobal.ID_TOTALINDEX, 0);
			DebugLog.print("***CONTENT ID_TOTALINDEX=" + totalIndex);

			actionbar.setDisplayShowTitleEnabled(true);
			actionbar.setDisplayHomeAsUpEnabled(true);
			// currentIndex counts from zero, so currentIndex 0 and totalIndex 5 give the title
			// "1/5".
			actionbar.setTitle(Integer.toString(currentIndex + 1) + "/" + Integer.toString(totalIndex));
			actionbar.show();
			
			//get newsName
			if(isInfo == 1) {
			// isInfo 1 selects the quick-info list and any other value selects the default list;
			// the entry is looked up by file name.
			newsName = NewsGlobal.getNewsName(NewsGlobal.lQuickInfoList,
					fileName);
			} else {
			newsName = NewsGlobal.getNewsName(NewsGlobal.lDefaultNewsList,
					fileName);
			}
			// Without a matching news source no loading path runs and the WebView stays blank.
			if(newsName != null) {
			// Feed items already carry their HTML, so no network fetch happens on this path.
			if (getNewsFromFeed == 1) {
				String originalLink = "";
				String title = "<h2>" + contentTitle
						+ "</h2>\n<p>" + contentDate
						+ "</p>\n";

				//get filter
				filter = NewsGlobal
						.getFilterByName(filterName, newsName.filterList);
				if (filter != null) {
					// Bit 0 of the feature mask suppresses the original-content link; when there
					// is no filter the link is always added.
					if ((filter.getFeatureMask() & 1) == 0) {
						originalLink = "<a href=\""
								+ contentUrl
								+ "\">Click here to Original Content</a><br/><br/>";
					}
				} else {
					originalLink = "<a href=\"" + contentUrl
							+ "\">Click here to Original Content</a><br/><br/>";
				}

				// Append style to image tag to remove width size if over
				// 100%
				// and height
				String css = "<style type=\"text/css\"> img{max-width:100%;height:auto} "
						+ "iframe{max-width:100%;height:auto} "
						+ "table{max-width:100%;height:auto}\n </style>";

				finalOutput = "<html>" + css + "<body>" + title + content
						+ originalLink + "</body></html>";

				if (replaceStyle > 0) {
					finalOutput = replaceImageStyle(finalOutput, replaceStyle);
				}
				// No base URL is passed here, unlike the filtered page, which adds a base tag.
				webView.loadDataWithBaseURL(null, finalOutput, "text/html",
						"utf-8", null);
				webView.getSettings().setTextZoom(newsName.getContentZoom());
			} else {

				// With the WEBVIEW_BROWSER bit set, the live page loads with JavaScript and zoom
				// enabled, and the dialog closes when the page finishes; otherwise the page is
				// downloaded as text for filtering.
				if ((openBrowser & NewsGlobal.WEBVIEW_BROWSER) != 0) {
					webView.getSettings().setLoadWithOverviewMode(true);
					webView.getSettings().setUseWideViewPort(true);
					webView.getSettings().setJavaScriptEnabled(true);
					webView.getSettings().setBuiltInZoomControls(true);
					webView.getSettings().setTextZoom(newsName.getContentZoom());
					progressDialog.show();

					webView.setWebViewClient(new WebViewClient() {
						@Override
						public void onPageFinished(WebView view, String url) {
							progressDialog.cancel();
						}
					});
					
					webView.loadUrl(contentUrl);
				} else {
					// The dialog stays up until onPostExecute cancels it.
					new ReadContent().execute(contentUrl);
					progressDialog.show();
				}
			
			}
			}
	
		}

	}

	@Override
	public void finish() {
		// Detaches every view from the window before the normal finish.
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.removeAllViews();
		super.finish();
	}

	@Override
	public void onDestroy() {
		// A dialog still showing when the activity is destroyed is cancelled first.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.cancel();
		
		super.onDestroy();
	}

	/**
	 * Runs readContent off the UI thread, then builds and displays the page on the UI thread in
	 * onPostExecute.
	 */
	private class ReadContent extends AsyncTask<String, Integer, StringBuffer> {
		@Override
		protected StringBuffer doInBackground(String... Url) {
			// A task cancelled before it starts returns null instead of fetching.
			if (isCancelled())
				return null;
			return readContent(Url[0]);
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(StringBuffer output) {
			
			String title = "";
			String originalLink = "";
			String outputString = output.toString();
			String css;
			String l_filterName = "";
			int start_index = 0;
			int start_index_2 = 0;
			int end_index = 0;
			boolean is_start_index_2 = false;
			String filterOutput;

			progressDialog.cancel();
			
			DebugLog.print(outputString);
			
			// Tries filterName, then filterName_1, filterName_2 and so on, searching the page for
			// each filter's tags. The loop ends when tags are found (break), when a numbered
			// filter is missing (the intent content is shown), or when a post action or a "-"
			// start tag returns early.
			for(;;) {
				
				if(index == 0) {
					l_filterName = filterName;
				} else {
					l_filterName = filterName+"_"+Integer.toString(index);
				}
				
				DebugLog.print(l_filterName);
				
			// Get Filter
			filter = NewsGlobal.getFilterByName(l_filterName,
					newsName.filterList);
			
			// Running out of numbered filters falls back to the intent-supplied content, header
			// and original link, the same page a feed item gets.
			if(filter == null) {
				title = "<h2>" + contentTitle
						+ "</h2>\n<p>" + contentDate
						+ "</p>\n";

				// No filter specified
				originalLink = "<a href=\"" + contentUrl
						+ "\">Click here to Original Content</a><br/><br/>";

				// Append style to image tag to remove width size if over 100%
				css = "<style type=\"text/css\"> img{max-width:100%;height:auto} "
						+ "iframe{max-width:100%;height:auto} "
						+ "table{max-width:100%;height:auto}\n </style>";

			finalOutput = "<html>"
					+ css
					+ "<body>"
					+ title
					+ content
					+ originalLink + "</body></html>";

			if (replaceStyle > 0) {
				finalOutput = replaceImageStyle(finalOutput,
						replaceStyle);
			}
			webView.loadDataWithBaseURL(null, finalOutput,
					"text/html", "utf-8", null);
			webView.getSettings().setTextZoom(newsName.getContentZoom());
			return;
			
			}
			
			/* Post action: if a link is found between the configured markers,
			 * load that link instead of the current page.
			 */
			 switch(filter.getPostAction()) {
			 
			 // These post actions take the text between two markers as a URL and fetch it in a
			 // fresh ReadContent. If either marker is missing, the switch falls through to normal
			 // tag filtering with the same filter.
			 case 2:
			 case 4:
			 case 6:
			 case 7:
			 {
				 String replaceURLFinalString = "";
				 String replace_start = filter.getPostActionData();
				 String replace_end = filter.getPostActionData2();
				 
				 // Marker search is case-sensitive, unlike the start and end tag search below.
				 int replace_start_index = outputString.indexOf(replace_start, 0);
				 
				 if(replace_start_index != -1) {
					 int replace_end_index = outputString.indexOf(replace_end, replace_start_index);
					 
					 if(replace_end_index != -1) {
						 replaceURLFinalString = output.substring(replace_start_index + replace_start.length(), replace_end_index);
						 
						 // Only an "http" prefix, checked in lowercase, marks a URL as absolute;
						 // "/news/1.html" becomes the filter's base URL followed by
						 // "/news/1.html".
						 if(replaceURLFinalString.toLowerCase(Locale.US).startsWith("http")) {
							new ReadContent().execute(replaceURLFinalString);
					     } else {
					    	new ReadContent().execute(filter.getBaseURL()+replaceURLFinalString);
						 }
						 
						 return;
					 }
				 }
				 
				 break;
			 }
			 // Like the cases above, but with a second start marker searched after the first; the
			 // URL lies between that marker and the end marker.
			 case 9:
			 {
				 String replaceURLFinalString = "";
				 String replace_start = filter.getPostActionData();
				 String replace_start_2 = filter.getPostActionDataStart2();
				 String replace_end = filter.getPostActionData2();
				 
				 int replace_start_index = outputString.indexOf(replace_start, 0);
				 
				 if(replace_start_index != -1) {
					 int replace_start_index_2 = outputString.indexOf(replace_start_2, replace_start_index);
					 
					 if(replace_start_index_2 != -1) {
						 
						 int replace_end_index = outputString.indexOf(replace_end, replace_start_index_2);
						 
						 if(replace_end_index != -1) {
							 replaceURLFinalString = output.substring(replace_start_index_2 + replace_start_2.length(), replace_end_index);
							 
							 if(replaceURLFinalString.toLowerCase(Locale.US).startsWith("http")) {
								new ReadContent().execute(replaceURLFinalString);
						     } else {
						    	new ReadContent().execute(filter.getBaseURL()+replaceURLFinalString);
							 }
							 
							 return;
						 }
					 }
				 }
				 
				 break;
			 }
			 
			}
			 //Action Finish
			
			// Display full html page
			is_start_index_2 = false;
			// A start tag of "-" shows the whole downloaded page unchanged, without header, CSS,
			// base tag or style replacement.
			if (filter.getStartTag().equals("-")) {
				finalOutput = outputString;
				webView.loadDataWithBaseURL(null, finalOutput, "text/html",
						"utf-8", null);
				webView.getSettings().setTextZoom(newsName.getContentZoom());
				return;
			} else {
                
			//Search for first word specified
			start_index = outputString.toLowerCase(Locale.US).indexOf(filter.getStartTag().toLowerCase(Locale.US), 0);
			
			//filter index 2 and 3 begin
			if(filter.getStartTag2().compareTo("-") == 0) {
				// Tags are matched case-insensitively on a lowercased copy, and each tag is
				// searched from the previous tag's position. A start_index of -1 makes indexOf
				// search from 0, but that result is rejected because start_index must not be -1.
				end_index = outputString.toLowerCase(Locale.US).indexOf(filter.getEndTag().toLowerCase(Locale.US), start_index);
				start_index_2 = start_index;
			} else {
				is_start_index_2 = true;
				// A configured second start tag moves the start to a later position; if it is
				// missing, the first start tag's position is used.
				start_index_2 = outputString.toLowerCase(Locale.US).indexOf(filter.getStartTag2().toLowerCase(Locale.US), start_index);
				
				if(start_index_2 == -1) {
					start_index_2 = start_index;
				}
				
				end_index = outputString.toLowerCase(Locale.US).indexOf(filter.getEndTag().toLowerCase(Locale.US), start_index_2);
			}
			
			//filter index 2 and 3 end
			
			DebugLog.print("start_index="+start_index+" end_index="+end_index);
			
			//Normal filter
			if(start_index != -1 && start_index_2 != -1 && end_index != -1) {
			
			//get the content based include_startTag and include_endTag
			if (filter.getIncludeStartTag() == 1 && filter.getIncludeEndTag() == 1) {
				// The include flags decide whether the tags themselves are kept. For the page
				// "<div class=a>TEXT</div>" with start "<div class=a>" and end "</div>", both
				// flags 0 give substring(13, 17) = "TEXT", and both flags 1 give substring(0, 23),
				// the whole string.
				filterOutput = output.substring(start_index_2, end_index
						+ filter.getEndTag().length());
			} else if (filter.getIncludeStartTag() == 1
					&& filter.getIncludeEndTag() == 0) {
				filterOutput = output.substring(start_index_2, end_index);
			} else {
				
				if(filter.getIncludeStartTag() == 0 && filter.getIncludeEndTag() == 1) {
				
				// When a second start tag is configured, its length is skipped instead of the
				// first start tag's.
				if(is_start_index_2 == true) {
					filterOutput = output.substring(start_index_2
							+ filter.getStartTag2().length(), end_index
							+ filter.getEndTag().length());
				} else {
					filterOutput = output.substring(start_index_2
							+ filter.getStartTag().length(), end_index
							+ filter.getEndTag().length());
				}
				
				} else {
				
				if(is_start_index_2 == true) {
					filterOutput = output.substring(start_index_2
							+ filter.getStartTag2().length(), end_index);
				}
				else {
					filterOutput = output.substring(start_index_2
							+ filter.getStartTag().length(), end_index);
				}
				
				}
			}
			// Leaves the loop with filter set to the matching numbered filter; a miss increments
			// index and tries the next one.
			break;
			} else {
			// Tags not found, try the next numbered filter
			index++;
			}
			// Filter finish
			}
			}
			
			// Header modes: 1 gives title and date, 2 and 3 title only, 4 title with today's date
			// as "MM dd yyyy", and any other value no header.
			if (filter.getPrintHeader() == 1) {
				// Title and Date
				title = "<h2>" + contentTitle + "</h2>\n<p>"
						+ contentDate + "</p>\n";
			} else if (filter.getPrintHeader() == 2) {
				// Title only
				title = "<h2>" + contentTitle + "</h2>\n";
			} else if (filter.getPrintHeader() == 3) {
				// Title only
				title = "<h2>" + contentTitle + "</h2>\n";
			} else if (filter.getPrintHeader() == 4) {
                DateFormat df = new SimpleDateFormat("MM dd yyyy", Locale.US);
                Date today = Calendar.getInstance().getTime();        
                String reportDate = df.format(today); 				
					// Add Title and Date
				title = "<h2>" + contentTitle + "(" + reportDate + ")</h2>\n";
			}

			// Bit 0 clear adds the original-content link. The base tag resolves relative links and
			// images in the cut-out fragment against the filter's base URL.
			if ((filter.getFeatureMask() & 1) == 0) {
				originalLink = "<a href=\"" + contentUrl
						+ "\">Click here to Original Content</a><br/><br/>";

				// Append style to image tag to remove width size if over
				// 100%
				// and height
				css = "<style type=\"text/css\"> img{max-width:100%;height:auto} "+
					  "iframe{max-width:100%;height:auto} "
				     + "table{max-width:100%;height:auto}\n </style>";

				finalOutput = "<html><head><base href=\""
						+ filter.getBaseURL() + "\"/></head>" + css + "<body>"
						+ title + filterOutput + originalLink + "</body></html>";
			} else {
				// Append style to image tag to remove width size if over
				// 100%
				// and height
				css = "<style type=\"text/css\"> img{max-width:100%;height:auto} iframe{max-width:100%;height:auto} table{max-width:100%;height:auto}\n </style>";

				
					finalOutput = "<html><head><base href=\""
							+ filter.getBaseURL() + "\"/></head>" + css
							+ "<body>" + title + filterOutput
							+ "</body></html>";

			}

			// Bits of replaceStyle add inline styles after the page is assembled; see
			// replaceImageStyle.
			if (replaceStyle > 0) {
				finalOutput = replaceImageStyle(finalOutput, replaceStyle);
			}
			webView.loadDataWithBaseURL(null, finalOutput,
					"text/html", "utf-8", null);

			webView.getSettings().setTextZoom(newsName.getContentZoom());
		}
	}

	/**
	 * Downloads the page as text, with fixed timeouts and with the User-Agent and charset taken
	 * from the filter named filterName, not from the numbered ones tried later. It overwrites the
	 * shared filter field from the background thread; onPostExecute looks the filter up again
	 * before using it.
	 */
	private StringBuffer readContent(String contentUrl) {
		String Encoding = "utf-8";
		StringBuffer output = new StringBuffer();
		Response response = null;
		Request request;

		// Set timeout, agent and encoding
		OkHttpClient client = new OkHttpClient();
		// Use the configured client
		client = client.newBuilder()
				.connectTimeout(20000, TimeUnit.MILLISECONDS)
				.readTimeout(60000, TimeUnit.MILLISECONDS)
				.build();
		
		//Get Filter
		filter = NewsGlobal.getFilterByName(filterName,
				newsName.filterList);

		// Set useragent and encoding
		if (filter == null) {
			// Without a filter, a short "Mozilla/5.0" agent and the UTF-8 default are used.
			request = new Request.Builder()
					.addHeader(
							"User-Agent",
							"Mozilla/5.0")
					.url(contentUrl).build();
		} else {

			// User agent 1 sends a mobile browser string, 2 a desktop one, and any other value
			// sends no User-Agent header.
			if (filter.getUserAgent() == 1) {
				request = new Request.Builder()
						.addHeader(
								"User-Agent",
								"Mozilla/5.0 (Linux; U; Android 4.0; en-us) AppleWebKit/999+ (KHTML, like Gecko) Safari/999.9")
						.url(contentUrl).build();
			} else if (filter.getUserAgent() == 2) {
				request = new Request.Builder()
						.addHeader(
								"User-Agent",
								"Mozilla/5.0 (Macintosh; Intel Mac OS X 10.12; rv:55.0) Gecko/20100101 Firefox/55.0")
						.url(contentUrl).build();
			} else {
				request = new Request.Builder()
						.url(contentUrl).build();
			}

			// Encoding types 0 and 1 are UTF-8; values outside 0–9 keep the UTF-8 default.
			switch (filter.getEncodingType()) {
			case 0:
			case 1:
				Encoding = "utf-8";
				break;
			case 2:
				Encoding = "GB2312";
				break;
			case 3:
			case 4:
				Encoding = "Big5";
				break;
			case 5:
				Encoding = "x-iso-8859-11";
				break;
			case 6:
				Encoding = "SJIS";
				break;
			case 7:
				Encoding = "EUC_JP";
				break;
			case 8:
				Encoding = "EUC_KR";
				break;
			case 9:
				Encoding = "ISO8859_6";
				break;
			}
		}

		
		try {
			// Get Output and Encoding
			response = client.newCall(request).execute();
			
			// The body bytes are decoded with the chosen charset rather than one from the response
			// headers.
			String theString = IOUtils.toString(
					response.body().byteStream(), Encoding);
			response.close();
			
			// Convert to String Buffer
			output = new StringBuffer(theString);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// An IOException leaves an empty buffer, so the caller gets empty text rather than null.
		return output;
	}

	//Replace string to replace width and height size to 100%
	public String replaceImageStyle(String Content, int ReplaceStyle) {
		// Each bit of ReplaceStyle adds a max-width, auto-height inline style to one tag: bit 0
		// img, 1 table, 2 iframe, 3 div, 4 object, 5 embed. For example, 3 patches img and table.
		// Only the tag name followed by a space matches, so "<img src=" changes but "<img>" does
		// not, and the same words in body text change too.
		String output = Content;

		if ((ReplaceStyle & (1 << 0)) == 1) {
			output = output
					.replace("img ",
							"img style=\"max-width:100%;height:auto\" ");

		}

		if ((ReplaceStyle & (1 << 1)) != 0) {
			output = output.replace("table ",
					"table style=\"max-width:100%;height:auto\" ");
		}

		if ((ReplaceStyle & (1 << 2)) != 0) {
			output = output.replace("iframe ",
					"iframe style=\"max-width:100%;height:auto\" ");
		}

		if ((ReplaceStyle & (1 << 3)) != 0) {
			output = output.replace("div ",
					"div style=\"max-width:100%;height:auto\" ");
		}

		if ((ReplaceStyle & (1 << 4)) != 0) {
			output = output.replace("object ",
					"object style=\"max-width:100%;height:auto\" ");
		}

		if ((ReplaceStyle & (1 << 5)) != 0) {
			output = output.replace("embed ",
					"embed style=\"max-width:100%;height:auto\" ");
		}

		return output;
	}
	
	
	
	// Action Bar
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_content, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_increase:
			// Zoom steps by 10% and the cast truncates, so 100 becomes 110 and decreasing from
			// there gives 99. The value is stored for the news source, so its later articles open
			// at this zoom.
			int contentZoom = (int) (webView.getSettings().getTextZoom() * 1.1);
			newsName.setContentZoom(contentZoom);
			NewsDbHelper.getInstance(this).updateContentZoomNews(newsName.getFileName(), newsName.getInternalNewsGroup(),
					contentZoom);
			webView.getSettings().setTextZoom(contentZoom);
			return true;
		case R.id.action_decrease:
			contentZoom = (int) (webView.getSettings().getTextZoom() * 0.9);
			newsName.setContentZoom(contentZoom);
			NewsDbHelper.getInstance(this).updateContentZoomNews(newsName.getFileName(), newsName.getInternalNewsGroup(),
					contentZoom);
			webView.getSettings().setTextZoom(contentZoom);
			return true;
		case android.R.id.home:
			finish();
			return true;
		case R.id.action_save:
			String dateReceive;
			SimpleDateFormat dtSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			Date  dt = null;
			dt= Calendar.getInstance().getTime();
			dateReceive = dtSDF.format(dt);
			
			DebugLog.print(Integer.toString(hashId)+" "+contentTitle+" "+contentUrl+" "+dateReceive+" "+filterName);
			
			// A live-browser article is saved only as a link, with an empty file name and type 99;
			// otherwise the record names save<hashId>.html.
			if ((openBrowser & NewsGlobal.WEBVIEW_BROWSER) != 0) {
				if(NewsDbHelper.getInstance(this).insertSavedTable(hashId, contentTitle, "", 
						dateReceive, contentUrl, 
						filterName, 99, internalNewsGroup) < 0) {
					Toast.makeText(getApplicationContext(),
							"Saved Link Fail",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(),
							"Saved",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				if(NewsDbHelper.getInstance(this).insertSavedTable(hashId, contentTitle, "save"+Integer.toString(hashId)+".html", 
					dateReceive, contentUrl, 
					filterName, 0, internalNewsGroup) < 0) {
					Toast.makeText(getApplicationContext(),
							"Saved Fail",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(),
							"Saved",
							Toast.LENGTH_SHORT).show();
					// The HTML file is written only after the database insert succeeds, using the
					// last assembled page in finalOutput.
					FileOperation.write(finalOutput.getBytes(), getFilesDir()
							 + "/save"+Integer.toString(hashId)+".html");
					}
			}
			
			return true;
		case R.id.action_share:
			// Shares the title as the subject and the URL as the text through the system chooser;
			// the alert appears when no activity can handle the intent.
			try {
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_SUBJECT, contentTitle);
				i.putExtra(Intent.EXTRA_TEXT, contentUrl);
				startActivity(Intent.createChooser(i, "Share..."));
			} catch (ActivityNotFoundException ex) {
				AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(
						this);

				// Setting Dialog Message
				alertDialogBuilder1
						.setMessage("Email Client Not Found")
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});

				// Create Alert Dialog
				AlertDialog alertDialog1 = alertDialogBuilder1.create();

				// Showing Alert Message
				alertDialog1.show();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
