/*
 * Displays one saved news item in a WebView, with its fields read from the launching intent's
 * extras. With encoding 0 it reads the HTML file named by the file name extra from the app's files
 * directory and shows it directly; any other encoding loads the content URL with a loading dialog
 * that is cancelled when the page finishes. The options menu closes the screen on Home, scales the
 * text zoom, shares the title and URL through an email chooser, and deletes the saved record by
 * its hash id, setting NewsGlobal.saveNewsReload before closing.
 */
package net.obdevan.indonews;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class SavedContentActivity extends AppCompatActivity {
	/**
	 * Starts as an empty string but is overwritten in onCreate by the intent extra, which is null
	 * when that extra is absent.
	 */
	public String content = "";
	public String contentUrl;
	public String contentTitle;
	public String contentDate;
	public String fileName;
	public String filterName;
	private WebView webView;
	public ProgressDialog progressDialog;
	public int resumeFromBack = 0;

	/**
	 * 0 selects the local-file path in onCreate; any other value selects loading contentUrl.
	 */
	public int encoding = 0;

	/**
	 * Each constant carries a fixed int code, 1 through 9 in declaration order, returned by
	 * getValue.
	 */
	public enum Ids {
		HTML_UNESCAPED_ACTION (1),
		CHANGE_WEB_LINK (2),
        REMOVE_NOSCRIPT (3),
        META_CHANGE_WEB_LINK (4),
        REPLACE_LAZY_LOAD (5),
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

	/**
	 * Key of the saved record that action_save deletes; 0 when the extra is missing.
	 */
	private int hashId = 0;
	private String internalNewsGroup = "";


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // Created up front but shown only on the URL path; onDestroy cancels it if it is still
        // showing.
        progressDialog = new ProgressDialog(this);

        progressDialog.setTitle("");
        progressDialog.setMessage("Please Wait, Loading...");

        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowTitleEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);

		actionbar.setTitle("");
		actionbar.show();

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

			contentDate= i.getStringExtra(NewsGlobal.ID_CONTENTDATE);
            DebugLog.print("***CONTENT ID_CONTENTDATE=" + contentDate);

			content = i.getStringExtra(NewsGlobal.ID_CONTENT);
            DebugLog.print("***CONTENT ID_CONTENT=" + content);

			encoding = i.getIntExtra(NewsGlobal.ID_ENCODING, 0);
            DebugLog.print("***CONTENT ID_ENCODING=" + encoding);

			hashId = i.getIntExtra(NewsGlobal.ID_HASHID, 0);
            DebugLog.print("***CONTENT ID_HASHID=" + hashId);

            internalNewsGroup =  i.getStringExtra(NewsGlobal.ID_INTERNALNEWSGROUP);
            DebugLog.print("***CONTENT ID_INTERNALNEWSGROUP=" + internalNewsGroup);

			// Encoding 0: show the locally saved HTML file; otherwise load the URL
			if (encoding == 0) {
                try {
					// The path is the app's files directory plus "/" and the file name, e.g.
					// "a.html" resolves to "<files dir>/a.html"; a missing or unreadable file
					// throws IOException, which is caught and logged, leaving the WebView empty.
					File file = new File(getFilesDir() + "/" + fileName);
                    // Reads the whole file in one string using the platform default charset.
                    String content = FileUtils.readFileToString(file);
					DebugLog.print("content=" + content);
					// With a null base URL, relative references in the saved HTML resolve against
					// about:blank.
					webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

				} catch (IOException e) {
					DebugLog.print("Exception File reader failed: " + e.toString());
				}
			} else {
				// Overview mode and a wide viewport fit the page to the screen width; the built-in
				// controls let the reader zoom.
				webView.getSettings().setLoadWithOverviewMode(true);
				webView.getSettings().setUseWideViewPort(true);
				webView.getSettings().setBuiltInZoomControls(true);

				// Shown before the load starts; the client's onPageFinished cancels it once the
				// page has loaded.
				progressDialog.show();
				webView.setWebViewClient(new WebViewClient() {
					public void onPageFinished(WebView view, String url) {
						progressDialog.cancel();
					}
				});

				webView.loadUrl(contentUrl);
			}
        }
	}
	
	@Override
	public void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_content, menu);
		return true;
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
				
            case R.id.action_increase:
					// Multiplies the current zoom by 1.1 and truncates, so 100 becomes 110 and
					// then 121; decreasing uses 0.9, so 100 becomes 90 and then 81.
					webView.getSettings().setTextZoom((int)((webView.getSettings().getTextZoom() * 1.1)));
                return true;
				
            case R.id.action_decrease:
					webView.getSettings().setTextZoom((int)((webView.getSettings().getTextZoom() * 0.9)));
                return true;
				
            case R.id.action_share:
				try {
					// ACTION_SENDTO with an empty mailto address limits the chooser to email apps;
					// the subject is the title and the body is the content URL.
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
							"mailto","", null));

					emailIntent.putExtra(Intent.EXTRA_SUBJECT, contentTitle);
					emailIntent.putExtra(Intent.EXTRA_TEXT, contentUrl);
					startActivity(Intent.createChooser(emailIntent, "Send email..."));
				} catch (ActivityNotFoundException ex) {
					// When no email app can handle the intent, a non-cancelable alert is shown
					// whose OK button closes it.
					AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(
							this);

					alertDialogBuilder1
							.setMessage("Email Client Not Found")
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int id) {
											dialog.cancel();
										}
									});

					AlertDialog alertDialog1 = alertDialogBuilder1.create();

					alertDialog1.show();

				}
                return true;

            case R.id.action_save:
				// Delete for Saved News
                NewsDbHelper newsDbHelper = NewsDbHelper.getInstance(this);
                // A negative result is treated as failure and the screen stays open; otherwise the
                // global reload flag is set before the screen finishes.
                if (newsDbHelper.deleteSavedNews(hashId) < 0) {
                    Toast.makeText(getApplicationContext(), "Delete Fail",
                            Toast.LENGTH_SHORT).show();
                } else {
                    NewsGlobal.saveNewsReload = 1;

                    Toast.makeText(getApplicationContext(), "Deleted Saved News",
                            Toast.LENGTH_SHORT).show();

                    finish();
                }

                return true;

            default:
                // Any other item is passed on to the superclass.
                return super.onOptionsItemSelected(item);
        }
    }
}
