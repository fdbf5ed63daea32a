/*
 * Lists the user's default news sources as a ListFragment that also acts as an action bar tab
 * listener. Its own model is a copy of NewsGlobal.lDefaultNewsList. When NewsEditActivity changes
 * the selection it sets NewsGlobal.newsReload. On its next onStart this fragment clears the flag,
 * re-copies the list and refreshes the adapter. Tapping a row shows a progress dialog and starts
 * one of three activities, chosen by the entry's load section, passing the source's fields as
 * extras. The dialog is cancelled in onResume on return.
 */
package net.obdevan.indonews;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends ListFragment implements ActionBar.TabListener {

    /**
     * A separate list from lDefaultNewsList, so changes made elsewhere appear only when onStart
     * re-copies it.
     */
    public List<NewsName> model = new ArrayList<NewsName>();
    NewsNameAdapter adapter = null;

    private ProgressDialog progressDialog;
    /**
     * Set to 1 when a tap opens another activity. onResume uses it to cancel that tap's dialog
     * once, then resets it to 0.
     */
    private int resumeFromBack = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        DebugLog.print ("onCreate");
        super.onCreate (savedInstanceState);

        getActivity ().setContentView (R.layout.activity_paper);

        adapter = new NewsNameAdapter();
        setListAdapter (adapter);

        DebugLog.print("onCreate lDefaultNewsList size = " + Integer.toString(NewsGlobal.lDefaultNewsList.size()));
        DebugLog.print("onCreate model size = " + Integer.toString(model.size()));
        for(NewsName obj: NewsGlobal.lDefaultNewsList) {
            model.add(obj);
        }
    }
    @Override
    public void onStart() {
        DebugLog.print ("onStart");
        super.onStart();
        // The flag is reset before rebuilding, so each change made in the edit screen causes one
        // reload.
        if (NewsGlobal.newsReload == 1)
        {
            NewsGlobal.newsReload = 0;
            model.clear();
            for(NewsName obj: NewsGlobal.lDefaultNewsList) {
                model.add(obj);
            }
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Adds the fragment to the activity's content area under the tag "android" and attaches
        // it. onTabUnselected only detaches it.
        ft.add(android.R.id.content, this, "android");
        ft.attach(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        if (resumeFromBack == 1)
        {
            progressDialog.cancel();
            resumeFromBack = 0;
        }
    }
    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {

        //select file and go
        NewsName l_news = model.get(position);
        int loadSection = l_news.getLoadSection();
        Context ctx = view.getContext();
        // A new dialog on every tap, shown before the next activity starts and cancelled in
        // onResume.
        progressDialog = new ProgressDialog(ctx);
        progressDialog.setTitle("");
        progressDialog.setMessage("Please Wait, Loading...");
        progressDialog.show();
        resumeFromBack = 1;
        // Load section 0 opens SecondActivity, 1 opens SectionActivity and 2 opens
        // ThirdAdmobActivity. Any other value leaves the dialog showing until the next resume,
        // with nothing started.
        if (loadSection == 0) {
            Intent i = new Intent(getActivity(), SecondActivity.class);
            DebugLog.print("l_news " + i + " : " + l_news.getFileName());

            i.putExtra(NewsGlobal.ID_FILENAME, l_news.getFileName());
            i.putExtra(NewsGlobal.ID_LOADSECTION, l_news.getLoadSection());
            i.putExtra(NewsGlobal.ID_PRINTHEADER, l_news.getPrintHeader());
            i.putExtra(NewsGlobal.ID_NEWSNAMESTR, l_news.getName());
            i.putExtra(NewsGlobal.ID_ISINFO, 0);
            i.putExtra(NewsGlobal.ID_INTERNALNEWSGROUP, l_news.getInternalNewsGroup());
            startActivity(i);
        } else if (loadSection == 1)
        {
            Intent i = new Intent(getActivity(), SectionActivity.class);
            DebugLog.print("l_news " + i + " : " + l_news.getFileName());

            i.putExtra(NewsGlobal.ID_FILENAME, l_news.getFileName());
            i.putExtra(NewsGlobal.ID_LOADSECTION, l_news.getLoadSection());
            i.putExtra(NewsGlobal.ID_PRINTHEADER, l_news.getPrintHeader());
            i.putExtra(NewsGlobal.ID_NEWSNAMESTR, l_news.getName());
            i.putExtra(NewsGlobal.ID_ISINFO, 0);
            i.putExtra(NewsGlobal.ID_INTERNALNEWSGROUP, l_news.getInternalNewsGroup());
            startActivity(i);
        } else if (loadSection == 2)
        {
            Intent i = new Intent(getActivity(), ThirdAdmobActivity.class);
            DebugLog.print("l_news " + i + " : " + l_news.getFileName());

            i.putExtra(NewsGlobal.ID_FILENAME, l_news.getFileName());
            i.putExtra(NewsGlobal.ID_LOADSECTION, l_news.getLoadSection());
            i.putExtra(NewsGlobal.ID_PRINTHEADER, l_news.getPrintHeader());
            i.putExtra(NewsGlobal.ID_NEWSNAMESTR, l_news.getName());
            // Only this branch also sends a filter name, which reuses the file name.
            i.putExtra(NewsGlobal.ID_FILTERNAME, l_news.getFileName());
            i.putExtra(NewsGlobal.ID_ISINFO, 0);
            i.putExtra(NewsGlobal.ID_INTERNALNEWSGROUP, l_news.getInternalNewsGroup());
            startActivity(i);
        }
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        ft.detach (this);
    }
    /**
     * Adapter over model that uses the plain row layout, with name, state and image but no
     * checkbox.
     */
    class NewsNameAdapter extends ArrayAdapter<NewsName> {
        NewsNameAdapter() {
            super (getActivity (), R.layout.row, model);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View row = convertView;
            NewsNameHolder holder = null;
            // Inflates a row and creates its holder only when there is no recycled view; otherwise
            // it reuses the holder stored in the view's tag.
            if (row == null) {

                row = getActivity().getLayoutInflater().inflate(R.layout.row, parent, false);
                holder = new NewsNameHolder(row);

                row.setTag(holder);
            } else
            {
                holder = (NewsNameHolder)row.getTag();
            }

            holder.populateFrom(model.get(position));

            return row;
        }
    }

    class NewsNameHolder {
        private TextView news_name = null;
        private TextView news_states = null;
        private SmartImageView myImage = null;
        NewsNameHolder (View row)
        {
            news_name = (TextView)row.findViewById(R.id.news_name);
            news_states = (TextView)row.findViewById(R.id.news_state);

            myImage= (SmartImageView) row.findViewById(R.id.my_image);

        }

        /**
         * Fills the text fields and starts loading an image whose address is built from the
         * internal news group and the file name, plus ".png".
         */
        void populateFrom (NewsName r)
        {
            news_name.setText(r.getName());
            news_states.setText(r.getStateName());

            String imageString = "http://www.newsfeeds.example/newsapps/" + r.getInternalNewsGroup() + "/"
                    + r.getFileName() + ".png";
            myImage.setImageUrl(imageString);
        }
    }
}
