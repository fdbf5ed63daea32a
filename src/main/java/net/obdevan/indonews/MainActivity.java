/*
 * Prepares on-device data at launch, then shows a two-tab screen with an options menu. onCreate
 * loads the asset version list and compares its "db" version with the one stored in version_db.txt
 * to choose an update code. It makes sure index.txt and uid.txt exist in internal storage. It then
 * creates, rebuilds, alters or only reads news_tb through the NewsDbHelper singleton. These steps
 * fill NewsGlobal's shared static lists, which must be ready before the tabs are added at the end;
 * an I/O failure in the early steps returns before any tab is set up.
 */
package net.obdevan.indonews;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Collections;
import java.util.UUID;

public class MainActivity extends AppCompatActivity {

	private ProgressDialog progressDialog;
	/**
	 * Set to 1 to mark that progressDialog should be cancelled on the next onResume, which resets
	 * it to 0.
	 */
	private int resumeFromBack = 0;
	public Appirater appiRater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		File file_db;
		// Update code chosen below: 0 reads news_tb as it is, 5 rebuilds news_tb, 6 adds the
		// content_zoom column, and 99 creates every table.
		int updateDb = 0;

		super.onCreate(savedInstanceState);
		appiRater = new Appirater(this);
		appiRater.appLaunched(true);
		// The asset version list must be loaded first, because getNewsVersionByName below searches
		// NewsGlobal.lNewsVersionList.
		try {
			InputStream is = getResources().getAssets().open(
					"version_config.txt");
			NewsGlobal.readNewsVersionTxt(is);
		} catch(IOException ex) {
			System.out.println(ex);
			return;
		}
		// Without a "db" entry there is no target version, so onCreate stops here.
		NewsVersion newsVersion = NewsGlobal.getNewsVersionByName("db", NewsGlobal.lNewsVersionList);
		if (newsVersion == null) {
			return;
		}
		file_db = getFileStreamPath("version_db.txt");
		if (file_db.exists()) {
			try {
				InputStream input = new FileInputStream(new File(getFilesDir()
						+ "/version_db.txt"));
				// NewsGlobal.dbVersion is compared right after readNewsVersion parses the stored
				// file.
				NewsGlobal.readNewsVersion(input);
				// Only an older stored version triggers work. Stored 4 with asset 6 gives code 5,
				// and stored 5 with asset 6 gives code 6. A stored version above 5 but below the
				// asset's keeps code 0 and leaves the file unchanged.
				if (NewsGlobal.dbVersion < newsVersion.getVersion()) {
					if (NewsGlobal.dbVersion < 5) {
						updateDb = 5;
						// The file is rewritten to the asset's version before any table change
						// runs below, so the next launch treats the update as already done.
						Writer out = new FileWriter(getFilesDir()
								+ "/version_db.txt");
						out.write("db_version="
								+ Integer.toString(newsVersion.getVersion()));
						out.close();
					} else if (NewsGlobal.dbVersion == 5){
						updateDb = 6;
						Writer out = new FileWriter(getFilesDir()
								+ "/version_db.txt");
						out.write("db_version="
								+ Integer.toString(newsVersion.getVersion()));
						out.close();
					}
				}
				input.close();
			} catch (IOException ex) {
				System.out.println(ex);
				return;
			}
		} else {
			// No version file means a first install. The value 99 requests full table creation and
			// seeding, and the file records the asset's "db" version the tables are created at.
			updateDb = 99;
			try {
				Writer out = new FileWriter(getFilesDir() + "/version_db.txt");
				out.write("db_version=" + Integer.toString(newsVersion.getVersion()));
				out.close();
			} catch (IOException ex) {
				System.out.println(ex);
				return;
			}
		}
		// The asset index.txt is copied into internal storage only when no copy exists; later
		// launches keep that copy, which readAllNews reads near the end.
		if(getFileStreamPath("index.txt").exists() == false)
		{
			try {
				InputStream in = getResources().getAssets().open("index.txt");
				OutputStream out = new FileOutputStream(new File(getFilesDir()
						+ "/index.txt"));

				FileOperation.fileCopy(out, in);

				in.close();
				out.close();
				DebugLog.print("file copy");
			} catch (IOException ex) {
				System.out.println(ex);
				return;
			}
		}

		/* Generate Unique ID */
		if(getFileStreamPath("uid.txt").exists() == true)
		{
			try {
				// A failure reading an existing id is only logged, so launch continues without it.
				NewsGlobal
						.readUUID(new FileInputStream(new File(getFilesDir()
								+ "/uid.txt")));
			} catch (IOException ex) {
				DebugLog.print("open exception in reading uid.txt = "+ ex.toString());
			}
		} else {
			try {
				// A random UUID with its dashes removed leaves 32 hex characters, stored as
				// uid=<hex>.
				String lUUID = UUID.randomUUID().toString();
				String lUUIDfinal = lUUID.replaceAll("-","");
				DebugLog.print("UUIDFinal ="+lUUIDfinal);
				Writer out = new FileWriter(getFilesDir()
						+ "/uid.txt");
				out.write("uid="+lUUIDfinal);
				out.close();
			} catch (IOException ex) {
				System.out.println(ex);
				return;
			}
		}

		// On a first install, the settings and news rows are seeded. The news list comes from the
		// asset index.txt, not read back from news_tb.
		if(updateDb == 99) {
			DebugLog.print("updateDb 99");
			NewsDbHelper.getInstance(this).createDB();
			NewsDbHelper.getInstance(this).insertToSetting("font_size", "Font Size", "Standard");
			NewsDbHelper.getInstance(this).insertToSetting("reading_mode", "Reading Mode", "Day");
			// A read failure here is only logged, and the loop then inserts whatever
			// lDefaultNewsList already holds.
			try {
				InputStream is = getResources().getAssets()
						.open("index.txt");
				NewsGlobal.readDefaultNews(is);
				is.close();
			} catch (Exception ex) {
				DebugLog.print("open exception in reading index.txt = " + ex.toString());
			}
			// Each entry becomes one news_tb row; content_zoom is left to its column default of
			// 100.
			for (int i = 0; i < NewsGlobal.lDefaultNewsList.size(); i++) {
				NewsDbHelper.getInstance(this).insertToNews(NewsGlobal.lDefaultNewsList.get(i).getFileName(),
						NewsGlobal.lDefaultNewsList.get(i).getInternalNewsGroup(), NewsGlobal.lDefaultNewsList.get(i).getName(),
						NewsGlobal.lDefaultNewsList.get(i).getNewsGroup(), NewsGlobal.lDefaultNewsList.get(i).getPrintHeader(),
						NewsGlobal.lDefaultNewsList.get(i).getStateName(), NewsGlobal.lDefaultNewsList.get(i).getLoadSection(),
						NewsGlobal.lDefaultNewsList.get(i).getSequenceId());
			}
		} else if (updateDb == 5) {
			DebugLog.print("updateDb 5");
			// Dropping and recreating discards every stored news_tb row, including user edits. The
			// table is then reseeded from the asset index.txt, the same way as on a first install.
			NewsDbHelper.getInstance(this).dropNewsTable();
			NewsDbHelper.getInstance(this).createNewsTable();
			try {
				InputStream is = getResources().getAssets()
						.open("index.txt");
				NewsGlobal.readDefaultNews(is);
				is.close();
			} catch (Exception ex) {
				DebugLog.print("open exception in reading index.txt = " + ex.toString());
			}
			for (int i = 0; i < NewsGlobal.lDefaultNewsList.size(); i++) {
				NewsDbHelper.getInstance(this).insertToNews(NewsGlobal.lDefaultNewsList.get(i).getFileName(),
						NewsGlobal.lDefaultNewsList.get(i).getInternalNewsGroup(), NewsGlobal.lDefaultNewsList.get(i).getName(),
						NewsGlobal.lDefaultNewsList.get(i).getNewsGroup(), NewsGlobal.lDefaultNewsList.get(i).getPrintHeader(),
						NewsGlobal.lDefaultNewsList.get(i).getStateName(), NewsGlobal.lDefaultNewsList.get(i).getLoadSection(),
						NewsGlobal.lDefaultNewsList.get(i).getSequenceId());
			}
		} else if (updateDb == 6) {
			DebugLog.print("updateDb 6");
			// The column is added in place, so existing rows keep their values and get
			// content_zoom 100; the shared list is then rebuilt from the altered table.
			NewsDbHelper.getInstance(this).updateDb(updateDb);
			DebugLog.print("readDefaultNewsFromDb");
			readDefaultNewsFromDb();
			DebugLog.print("size = " + Integer.toString(NewsGlobal.lDefaultNewsList.size()));
		} else {
			// With no update pending, the list is rebuilt from news_tb as stored.
			DebugLog.print("readDefaultNewsFromDb");
			readDefaultNewsFromDb();
			DebugLog.print("size = "+ Integer.toString(NewsGlobal.lDefaultNewsList.size()));
		}

		// Runs for every update code, so lNewsVersionListDb is always refreshed from
		// version_news_tb.
		readVersionFromDb();
		// Both reads share one try block, so a failure on info_index.txt also skips reading the
		// internal index.txt.
		try {
			InputStream is = getResources().getAssets()
					.open("info_index.txt");
			NewsGlobal.readQuickInfoNews(is);
			is.close();
			is = new FileInputStream(new File(getFilesDir()
					+ "/index.txt"));
			NewsGlobal.readAllNews(is);
			is.close();
		} catch (Exception ex) {
			DebugLog.print("open exception in reading info_index.txt = " + ex.toString());
		}

		// The sort runs after every branch, so NewsNameSeqComp sets the order whether the list
		// came from the asset or from the table.
		Collections.sort(NewsGlobal.lDefaultNewsList,
				new NewsNameSeqComp());

		// The tabs are added only after the NewsGlobal lists are filled; each tab's fragment also
		// serves as its TabListener.
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle("IDNews");
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayShowTitleEnabled(true);
		ActionBar.Tab tab = actionBar.newTab().setText("News")
				.setTabListener(new NewsFragment());
		actionBar.addTab(tab);

		tab = actionBar.newTab().setText("Quick Info")
				.setTabListener(new PrefFragment());
		actionBar.addTab(tab);

		return;
	}

	/**
	 * Clears the shared list and rebuilds it with one NewsName per news_tb row, reading columns by
	 * their positions in selectFromNews. fileName takes internal_news_name and stateName takes
	 * news_tag; an empty table leaves the list empty.
	 */
	public void readDefaultNewsFromDb()
	{
		Cursor c;
		NewsName iNewsName;

		NewsGlobal.lDefaultNewsList.clear();

		c = NewsDbHelper.getInstance(this).selectFromNews();

		while (c.moveToNext()) {
			iNewsName = new NewsName();
			iNewsName.setFileName(NewsDbHelper.getInstance(this).getInternalNameNews(c));
			iNewsName.setName(NewsDbHelper.getInstance(this).getNewsNameNews(c));
			iNewsName.setPrintHeader(NewsDbHelper.getInstance(this).getPrintHeaderNews(c));
			iNewsName.setStateName(NewsDbHelper.getInstance(this).getNewsTagNews(c));
			iNewsName.setLoadSection(NewsDbHelper.getInstance(this).getLoadSection(c));
			iNewsName.setInternalNewsGroup(NewsDbHelper.getInstance(this).getInternalNewsGroupNews(c));
			iNewsName.setNewsGroup(NewsDbHelper.getInstance(this).getNewsGroupNews(c));
			iNewsName.setSequenceId(NewsDbHelper.getInstance(this).getSequenceId(c));
			iNewsName.setContentZoom(NewsDbHelper.getInstance(this).getContentZoom(c));
			iNewsName.debugNewsName();
			NewsGlobal.lDefaultNewsList.add(iNewsName);
		}
		c.close();
		return;
	}

	/**
	 * Replaces lNewsVersionListDb with one NewsVersion per version_news_tb row, in news_tag order,
	 * using the column positions of selectFromVersion.
	 */
	public void readVersionFromDb()
	{
		Cursor c;
		NewsVersion iNewsVersion;

		NewsGlobal.lNewsVersionListDb.clear();

		c = NewsDbHelper.
				getInstance(this).selectFromVersion();

		while (c.moveToNext()) {
			iNewsVersion = new NewsVersion();
			iNewsVersion.setName(NewsDbHelper.
					getInstance(this).getNewsTagVersion(c));
			iNewsVersion.setVersion(NewsDbHelper.
					getInstance(this).getVersionVersion(c));
			iNewsVersion.setQueryDay(NewsDbHelper.
					getInstance(this).getQueryDayVersion(c));
			iNewsVersion.setUnixDateString(NewsDbHelper.
					getInstance(this).getUnixTimeVersion(c));
			iNewsVersion.debugNewsVersion();
			NewsGlobal.lNewsVersionListDb.add(iNewsVersion);
		}
		c.close();
		return;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is reset right after cancelling, so each marked return cancels the dialog once.
		if (resumeFromBack == 1) {
			progressDialog.cancel();
			resumeFromBack = 0;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

			// Opens the news editor screen; the list here is not reloaded by this handler.
			case R.id.action_edit: {
				Intent i = new Intent(this, NewsEditActivity.class);
				startActivity(i);
				return true;
			}

			// The dialog is not cancelable, so only OK closes it; the title and text come from
			// NewsConstantVariant.
			case R.id.action_about: {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

				// set title
				alertDialogBuilder.setTitle("About "
						+ NewsConstantVariant.NEWSAPPS_DISPLAY + " " + NewsConstantVariant.NEWSAPPS_VERSION);

				alertDialogBuilder
						.setMessage(
								NewsConstantVariant.NEWSAPPS_DISPLAY +" App is base on RSS Feed link to online news paper websites. "
										+ NewsConstantVariant.NEWSAPPS_DISPLAY +" App OPTIMIZE the content for Android, All News are not PRODUCED by "
										+ NewsConstantVariant.NEWSAPPS_DISPLAY +" App").setCancelable(false)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
																int id) {
												dialog.cancel();
											}
										});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();
				return true;
			}

			case R.id.action_rate: {
				Uri marketUri = Uri.parse(String.format("market://details?id=%s", getPackageName()));
				Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
				try {
					startActivity(marketIntent);
				} catch (ActivityNotFoundException e) {
					System.out.println(e);
				}
				return true;
			}

			case R.id.action_email: {
				try {
					// ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail,
					// and the subject carries the display name and version.
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
							"mailto", "support@newsapp.example", null));
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[" + NewsConstantVariant.NEWSAPPS_DISPLAY + " " +
							NewsConstantVariant.NEWSAPPS_VERSION + " Android] Support or Feature Request");
					startActivity(Intent.createChooser(emailIntent, "Send email..."));
				} catch (ActivityNotFoundException ex) {
					// When the email intent cannot start, a non-cancelable dialog tells the user
					// instead.
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							this);

					alertDialogBuilder.setMessage("Email Client Not Found")
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
															int id) {
											dialog.cancel();
										}
									});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();
				}
				return true;
			}

			default:
				// Ids not handled above go to the superclass.
				return super.onOptionsItemSelected(item);
		}
	}

}
