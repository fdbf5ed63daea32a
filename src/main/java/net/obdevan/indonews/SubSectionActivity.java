/*
 * Shows the subsections of one news section as a tappable list and opens the article screen for
 * the chosen one. onCreate reads the launching intent's extras and looks up the news entry in
 * either the quick-info list or the default list, depending on the info flag. It then fills the
 * shared model list that backs the adapter. A tap forwards those extras plus the subsection's name
 * to SecondActivity and shows a progress dialog. It also sets a flag so that onResume dismisses
 * the dialog when the user comes back.
 */
package net.obdevan.indonews;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("DefaultLocale")
public class SubSectionActivity extends AppCompatActivity {

	private String sectionName;
	private String title;
	/**
	 * The same list instance is handed to the adapter's constructor, so items added here appear in
	 * the ListView; assigning a new list to this field would detach it from the adapter.
	 */
	List<NewsSubSection> model = new ArrayList<NewsSubSection>();
	NewsSubSectionAdapter adapter = null;

	private NewsName newsName = new NewsName();

	public ListView myList;
	public ProgressDialog progressDialog;
	public SubSectionActivity currentThis;

	private int printHeader = 0;
	/**
	 * Set to 1 right after SecondActivity is started; onResume cancels the progress dialog only
	 * while it is 1, then resets it to 0.
	 */
	private int resumeFromBack = 0;
	public int isInfo = 0;
	private String internalNewsGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_section);
		adapter = new NewsSubSectionAdapter();
		currentThis = this;

		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayShowTitleEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
		myList = (ListView) findViewById(R.id.sectionList);
		// This adapter replaces the one created a few lines above; both wrap the same model list,
		// and only this one is bound to the ListView.
		adapter = new NewsSubSectionAdapter();
		myList.setAdapter(adapter);
		myList.setOnItemClickListener(onListClick);
		Intent i = getIntent();
		if (i != null) {
			fileName = i.getStringExtra(NewsGlobal.ID_FILENAME);
			DebugLog.print("***SECTION ID_FILENAME=" + fileName);
			loadSection = i.getIntExtra(NewsGlobal.ID_LOADSECTION, 0);
			DebugLog.print("*** SECTION LOADSECTION=" + loadSection);
			printHeader = i.getIntExtra(NewsGlobal.ID_PRINTHEADER, 0);
			DebugLog.print("***SECTION ID_PRINTHEADER=" + printHeader);
			title = i.getStringExtra(NewsGlobal.ID_NEWSNAMESTR);
			DebugLog.print("***SECTION ID_NEWSNAMESTR=" + title);
			isInfo = i.getIntExtra(NewsGlobal.ID_ISINFO, 0);
			DebugLog.print("***SECTION ID_ISINFO=" + isInfo);
			internalNewsGroup = i.getStringExtra(NewsGlobal.ID_INTERNALNEWSGROUP);
			DebugLog.print("***SECTION ID_INTERNALNEWSGROUP=" + internalNewsGroup);
			sectionName = i.getStringExtra(NewsGlobal.ID_SECTIONNAME);
			DebugLog.print("***SECTION ID_SECTIONNAME=" + sectionName);
			actionbar.setTitle(title);
			actionbar.show();
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("");
			progressDialog.setMessage("Please Wait, Loading...");
			// A value of 1 picks the quick-info list; any other value, including the default 0
			// when the extra is absent, picks the default news list.
			if (isInfo == 1) {
				newsName = NewsGlobal.getNewsName(NewsGlobal.lQuickInfoList, fileName);
			}
			else {
				newsName = NewsGlobal.getNewsName(NewsGlobal.lDefaultNewsList, fileName);
			}
			// When no entry matches fileName, the model stays empty and the list shows no rows.
			if (newsName != null) {
				newsVersion = NewsGlobal.getNewsVersionByName(newsName.getFileName(), NewsGlobal.lNewsVersionListDb);
				readSubSectionToModel(sectionName, newsName.newsSection);
			}

		}
	}

	public void readSubSectionToModel(String sectionName, List<NewsSection> listSection) {
	    // The subsections come from the current news entry's sections, matched by section name; a
	    // null result leaves the model untouched.
	    if (NewsGlobal.getSubSectionList(sectionName, newsName.newsSection) != null) {
			Iterator<NewsSubSection> it = NewsGlobal.getSubSectionList(sectionName, newsName.newsSection).iterator();
			while (it.hasNext()) {
				NewsSubSection obj = it.next();
				// Items are appended, so anything already in the model is kept ahead of them.
				model.add(obj);
			}
		}
	}

	private String fileName;
	private int loadSection;
	private NewsVersion newsVersion = new NewsVersion();

	@Override
	public void onResume() {
		super.onResume();
		if (resumeFromBack == 1) {
			progressDialog.cancel();
			resumeFromBack = 0;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.cancel();
	}

	public AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			DebugLog.print("OnListClick");
			Intent i = new Intent(SubSectionActivity.this, SecondActivity.class);
			// The position indexes model directly, which matches the row order because the adapter
			// is built on this same list.
			NewsSubSection lnewsSubSection = model.get(position);
			i.putExtra(NewsGlobal.ID_FILENAME, fileName);
			i.putExtra(NewsGlobal.ID_SECTIONNAME, sectionName);
			i.putExtra(NewsGlobal.ID_SUBSECTIONNAME, lnewsSubSection.getName());
			i.putExtra(NewsGlobal.ID_PRINTHEADER, printHeader);
			// Sends the news entry's own load-section value rather than the loadSection read from
			// the intent.
			i.putExtra(NewsGlobal.ID_LOADSECTION, newsName.getLoadSection());
			i.putExtra(NewsGlobal.ID_NEWSNAMESTR, lnewsSubSection.getDisplayName());
			i.putExtra(NewsGlobal.ID_ISINFO, isInfo);
			i.putExtra(NewsGlobal.ID_INTERNALNEWSGROUP, internalNewsGroup);
			// Tells the next screen that it was opened from this subsection list.
			i.putExtra(NewsGlobal.ID_ISFROMSUBSECTION, 1);
			startActivity(i);
			Context ctx = view.getContext();
			// Replaces the dialog reference, so onResume and onDestroy act on this newest dialog.
			progressDialog = new ProgressDialog(ctx);
			progressDialog.setTitle("");
			progressDialog.setMessage("Please Wait, Loading...");
			progressDialog.show();
			resumeFromBack = 1;
		}
	};

	class NewsSubSectionHolder {
		private TextView section_name = null;

		NewsSubSectionHolder(View row) {
			section_name = (TextView) row.findViewById(R.id.news_name);
		}

		void populateFrom(NewsSubSection r) {
			section_name.setText(r.getDisplayName());
		}
	}

	class NewsSubSectionAdapter extends ArrayAdapter<NewsSubSection> {
		NewsSubSectionAdapter() {
			super(SubSectionActivity.this, R.layout.row_section, model);
		}

		/**
		 * A recycled row already carries its holder in its tag, so the text view lookup happens
		 * only once per inflated row.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			NewsSubSectionHolder holder = null;

			if (row == null) {
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.row_section, parent, false);
				holder = new NewsSubSectionHolder(row);
				row.setTag(holder);
			}
			else {
				holder = (NewsSubSectionHolder) row.getTag();
			}

			holder.populateFrom(model.get(position));
			return (row);

		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		switch (item.getItemId()) {
			// The action bar's up arrow closes this screen and returns to the one that launched
			// it.
			case android.R.id.home:
				finish();
				break;
			default:
				retVal = super.onOptionsItemSelected(item);
		}
		return retVal;
	}

}
