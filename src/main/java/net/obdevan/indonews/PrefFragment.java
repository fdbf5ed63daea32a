/*
 * Shows the entries of NewsGlobal.lQuickInfoList as rows with a name, a state line and a remote
 * image, and on a row click shows a loading dialog and starts the activity chosen by that entry's
 * load section. The fragment is also the action bar tab listener that adds and attaches itself
 * when its tab is selected and detaches on unselection. onListItemClick and onResume share
 * progressDialog and resumeFromBack: the click shows the dialog and sets the flag, and the next
 * resume cancels the dialog and clears the flag.
 */
package net.obdevan.indonews;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

public class PrefFragment extends ListFragment implements
		ActionBar.TabListener {
	private ProgressDialog progressDialog;
	/**
	 * The adapter is built on this same list, so list positions and model indexes refer to the
	 * same entry.
	 */
	public List<NewsName> model = new ArrayList<NewsName>();
	NewsNameAdapter adapter = null;
	/**
	 * 1 only after a row click has created and shown progressDialog, 0 otherwise; onResume relies
	 * on it so it cancels a dialog only when one exists.
	 */
	private int resumeFromBack = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getActivity().setContentView(R.layout.activity_paper);

		// The adapter is set while model is still empty; because ArrayAdapter keeps the list it
		// was given, the entries copied in below still appear when the list is drawn.
		adapter = new NewsNameAdapter();
		setListAdapter(adapter);
		
		DebugLog.print("onCreate lQuickInfoList size = " + Integer.toString(NewsGlobal.lQuickInfoList.size()));
		DebugLog.print("onCreate model size = " + Integer.toString(model.size()));
		
		// Copies references into this fragment's own list; the NewsName objects themselves are
		// shared with the global list.
		for (NewsName obj : NewsGlobal.lQuickInfoList) {
			model.add(obj);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
	}
	
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Adds the fragment under the activity's content view with tag "android"; onTabUnselected
		// only detaches it, so the same instance is reattached later.
		ft.add(android.R.id.content, this, "android");
		ft.attach(this);
	}

	@Override
	public void onResume() {
		  super.onResume();
		  // Dismiss the loading dialog shown before the last item click
		  if (resumeFromBack == 1) { 
			  progressDialog.cancel();
			  resumeFromBack = 0;
		  }
	}
	
	@Override
	public void onListItemClick(ListView list, View view, int position, long id) {
		NewsName l_news = model.get(position);
		
		int loadSection = l_news.getLoadSection();
		
		Context ctx = view.getContext();
		progressDialog = new ProgressDialog(ctx);

		progressDialog.setTitle("");
		progressDialog.setMessage("Please Wait, Loading...");
		progressDialog.show();
		// Set before startActivity so that coming back to this fragment ends the dialog in
		// onResume.
		resumeFromBack = 1;
				
		// Sections 0, 1 and 2 open three different screens with the same extras (section 2 also
		// passes the file name as the filter name); for example section 1 opens SectionActivity
		// with ID_ISINFO set to 1.
		if (loadSection == 0) {
			Intent i = new Intent(getActivity(), SecondActivity.class);
			DebugLog.print("l_news " + i + " : " + l_news.getFileName());
			i.putExtra(NewsGlobal.ID_FILENAME, l_news.getFileName());
			i.putExtra(NewsGlobal.ID_LOADSECTION, l_news.getLoadSection());
			i.putExtra(NewsGlobal.ID_PRINTHEADER, l_news.getPrintHeader());
			i.putExtra(NewsGlobal.ID_NEWSNAMESTR, l_news.getName());
			i.putExtra(NewsGlobal.ID_ISINFO, 1);
			i.putExtra(NewsGlobal.ID_INTERNALNEWSGROUP, l_news.getInternalNewsGroup());
			startActivity(i);
		} else if (loadSection == 1) {
			Intent i = new Intent(getActivity(), SectionActivity.class);
			DebugLog.print("l_news " + i + " : " + l_news.getFileName());
			i.putExtra(NewsGlobal.ID_FILENAME, l_news.getFileName());
			i.putExtra(NewsGlobal.ID_LOADSECTION, l_news.getLoadSection());
			i.putExtra(NewsGlobal.ID_PRINTHEADER, l_news.getPrintHeader());
			i.putExtra(NewsGlobal.ID_NEWSNAMESTR, l_news.getName());
			i.putExtra(NewsGlobal.ID_ISINFO, 1);
			i.putExtra(NewsGlobal.ID_INTERNALNEWSGROUP, l_news.getInternalNewsGroup());
			startActivity(i);
		} else if (loadSection == 2) {
			Intent i = new Intent(getActivity(), ThirdAdmobActivity.class);
			DebugLog.print("l_news " + i + " : " + l_news.getFileName());
			i.putExtra(NewsGlobal.ID_FILENAME, l_news.getFileName());
			i.putExtra(NewsGlobal.ID_LOADSECTION, l_news.getLoadSection());
			i.putExtra(NewsGlobal.ID_PRINTHEADER, l_news.getPrintHeader());
			i.putExtra(NewsGlobal.ID_NEWSNAMESTR, l_news.getName());
			i.putExtra(NewsGlobal.ID_FILTERNAME, l_news.getFileName());
			i.putExtra(NewsGlobal.ID_ISINFO, 1);
			i.putExtra(NewsGlobal.ID_INTERNALNEWSGROUP, l_news.getInternalNewsGroup());
			startActivity(i);
		} else if (loadSection == 3) {
			// Sections 3, 4 and 5 each open NewsSavedActivity without extras.
			Intent i = new Intent(getActivity(), NewsSavedActivity.class);
			startActivity(i);
		}
		else if (loadSection == 4) {
			Intent i = new Intent(getActivity(), NewsSavedActivity.class);
			startActivity(i);
		}
		else if (loadSection == 5) {
			Intent i = new Intent(getActivity(), NewsSavedActivity.class);
			startActivity(i);
		}
	}
	
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		ft.detach(this);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}
	
	/**
	 * Caches a row's three child views so a recycled row needs no further findViewById calls.
	 */
	class NewsNameHolder {
		private TextView news_name=null;
		private TextView news_states=null;
		private SmartImageView myImage=null;
		NewsNameHolder(View row) {
			news_name=(TextView) row.findViewById(R.id.news_name);
			news_states=(TextView) row.findViewById(R.id.news_state);
			myImage = (SmartImageView) row.findViewById(R.id.my_image);
		}
		  
		void populateFrom(NewsName r) {
			news_name.setText(r.getName());
			news_states.setText(r.getStateName());
			// The image address is a fixed prefix followed by the entry's file name and ".png".
			String imageString = "http://www.newsreader.example/newsapps/info/" + r.getFileName() + ".png";
			myImage.setImageUrl(imageString);
		}
	}
	  
	class NewsNameAdapter extends ArrayAdapter<NewsName> {
		NewsNameAdapter() {
			super(getActivity(), R.layout.row, model);
		}
		  
		public View getView(int position, View convertView,
					ViewGroup parent) {
			View row=convertView;
			NewsNameHolder holder=null;
			  
			// A new row gets a holder stored in its tag, so any recycled row passed back here
			// already carries one to reuse.
			if (row==null) {
				LayoutInflater inflater=getActivity().getLayoutInflater();
				row=inflater.inflate(R.layout.row, parent, false);
				holder=new NewsNameHolder(row);
				row.setTag(holder);
			}
			else {
				holder=(NewsNameHolder)row.getTag();
			}
			  
			holder.populateFrom(model.get(position));
			return(row);
		}
	}
}
