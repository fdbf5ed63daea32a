/*
 * Shows the user's saved articles as a list and lets them open or delete one. readSavedNewsFromDb
 * turns each row of NewsDbHelper's saved-news cursor into a NewsSaved in the shared
 * NewsGlobal.lSavedNewsList, whose items are then copied into model, the list that backs the
 * adapter. onStart rebuilds that copy only when NewsGlobal.saveNewsReload is 1, clearing the flag
 * first. A long press deletes the chosen row from the database by hash id and, on success, from
 * model; a tap starts SavedContentActivity with the article's fields as intent extras.
 */
package net.obdevan.indonews;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NewsSavedActivity extends AppCompatActivity {

    /**
     * This is the backing list given to the adapter's constructor, so it is changed in place
     * (clear, add, remove) and followed by notifyDataSetChanged rather than replaced.
     */
    public List<NewsSaved> model = new ArrayList<>();
    NewsSavedAdapter adapter = null;
    public ListView myList;
    public ProgressDialog progressDialog;
    private int resumeFromBack = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowTitleEnabled(true);
        // Shows the up arrow; its tap arrives as android.R.id.home in onOptionsItemSelected, which
        // finishes the activity.
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle("Saved News");
        actionbar.show();
        setContentView(R.layout.activity_paper);

        adapter = new NewsSavedAdapter();

        myList = (ListView) findViewById(R.id.paperList);
        adapter = new NewsSavedAdapter();
        myList.setAdapter(adapter);
        myList.setOnItemClickListener(onListClick);
        // Long-pressing a row builds the menu in onCreateContextMenu and routes the choice to
        // onContextItemSelected with that row's position.
        registerForContextMenu(myList);


        // Loading ...
        progressDialog = new ProgressDialog(this);
        // The dialog is only configured here and not shown; onResume and onDestroy are the places
        // that cancel it.
        progressDialog.setTitle("");
        progressDialog.setMessage("Please Wait, Loading...");

        Iterator<NewsSaved> it;
        NewsSaved obj;

        // Fills the shared list first; the loop then copies each entry into model so the adapter
        // sees them.
        readSavedNewsFromDb();
        it = NewsGlobal.lSavedNewsList.iterator();
        while(it.hasNext()) {
            obj = it.next();
            model.add(obj);
        }
    }

    @Override
    public void onStart() {
        DebugLog.print("onStart");
        Iterator<NewsSaved> it;
        NewsSaved obj;

        super.onStart();

        // The flag is reset before reloading, so the rebuild happens once each time the flag is
        // set to 1 and not on every start.
        if (NewsGlobal.saveNewsReload == 1) {
            NewsGlobal.saveNewsReload = 0;
            model.clear();
            readSavedNewsFromDb();
            it = NewsGlobal.lSavedNewsList.iterator();
            while (it.hasNext()) {
                obj = it.next();
                model.add(obj);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the contents of NewsGlobal.lSavedNewsList with one NewsSaved per saved row, in
     * cursor order; with no rows the list ends up empty.
     */
    public void readSavedNewsFromDb() {
        NewsSaved r;

        // Clearing first keeps repeated calls from appending duplicates of rows already loaded.
        NewsGlobal.lSavedNewsList.clear();

        Cursor cursor = NewsDbHelper.getInstance(this).selectFromSaved();
        while (cursor.moveToNext()) {
            r = new NewsSaved();
            r.setHashId(NewsDbHelper.getInstance(this).getTitleIdSaved(cursor));
            r.setName(NewsDbHelper.getInstance(this).getTitleSaved(cursor));
            r.setInternalLink(NewsDbHelper.getInstance(this).getLinkSaved(cursor));
            r.setDate(NewsDbHelper.getInstance(this).getDateSaved(cursor));
            r.setUrl(NewsDbHelper.getInstance(this).getExtLinkSaved(cursor));
            r.setInternalNewsGroup(NewsDbHelper.getInstance(this).getInternalNewsGroupSaved(cursor));
            r.setEncoding(NewsDbHelper.getInstance(this).getEncodingSaved(cursor));
            r.setFileName(NewsDbHelper.getInstance(this).getFileNameSaved(cursor));
            r.debugNewsSaved();
            NewsGlobal.lSavedNewsList.add(r);
        }
        // Closed after the loop so the database cursor is released once every row is read.
        cursor.close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (resumeFromBack == 1) {
            progressDialog.cancel();
            resumeFromBack = 0;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        MenuInflater inflater = getMenuInflater();

        // Every long-pressed row gets the same menu from R.menu.context; its delete item is
        // handled in onContextItemSelected.
        inflater.inflate(R.menu.context, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                handled = true;
                break;
            default :
                // Do default behavior
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        NewsSaved l_news;
        AdapterContextMenuInfo info;

        switch (item.getItemId()) {
            case R.id.delete:
                DebugLog.print("Delete Press");
                // The menu info carries the adapter position of the pressed row, which indexes
                // model directly because the adapter is backed by it.
                info = (AdapterContextMenuInfo) item.getMenuInfo();

                l_news = model.get(info.position);
                // A negative result from deleteSavedNews is taken as failure and leaves model
                // untouched; any other value removes the row and refreshes the list. Only model
                // changes here; the shared list is rebuilt on the next readSavedNewsFromDb.
                if (NewsDbHelper.getInstance(this).deleteSavedNews(l_news.getHashId()) < 0) {
                    Toast.makeText(getApplicationContext(), "Delete Fail", Toast.LENGTH_SHORT).show();
                } else {
                    model.remove(info.position);
                    Toast.makeText(getApplicationContext(), "Deleted Saved News", Toast.LENGTH_SHORT).show();
                    adapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }
        // Returns true for every item, including ids this switch does not handle.
        return true;
    }


    /**
     * Passing model to the superclass makes the adapter's count and items follow that list.
     */
    class NewsSavedAdapter extends ArrayAdapter<NewsSaved> {
        NewsSavedAdapter() {
            super(NewsSavedActivity.this, R.layout.row, model);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            NewsSavedHolder holder;

            // A new row is inflated and its views looked up once into a holder kept in the tag;
            // recycled rows reuse that holder instead of calling findViewById again.
            if (row == null) {
                LayoutInflater inflater = getLayoutInflater();

                row = inflater.inflate(R.layout.row, parent, false);
                holder = new NewsSavedHolder(row);

                row.setTag(holder);
            } else {
                holder = (NewsSavedHolder) row.getTag();
            }

            holder.populateFrom(model.get(position));
            return row;
        }

        class NewsSavedHolder {
            private TextView news_name = null;
            private TextView news_states = null;
            private SmartImageView myImage = null;

            NewsSavedHolder(View row) {
                news_name = (TextView) row.findViewById(R.id.news_name);
                news_states = (TextView) row.findViewById(R.id.news_state);
                myImage = (SmartImageView) row.findViewById(R.id.my_image);
            }

            void populateFrom(NewsSaved r) {
                // Rows whose encoding is 99 draw the title in blue.
                if (r.getEncoding() == 99) {
                    news_name.setTextColor(Color.parseColor("#4584d3"));
                }
                news_name.setText(r.getName());
                news_states.setText(r.getDate());

                // The thumbnail URL joins the internal news group and the file name; for example,
                // group "g" and file "f" give .../newsapps/g/f.png.
                String imageString = "http://www.images.example/newsapps/" + r.getInternalNewsGroup() + "/" + r.getFileName() +
                        ".png";
                myImage.setImageUrl(imageString);
            }
        }
    }

    /**
     * Opens SavedContentActivity for the tapped item, passing its fields under NewsGlobal keys;
     * the internal link travels under ID_FILENAME.
     */
    public OnItemClickListener onListClick = new OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DebugLog.print("OnListClick");

            NewsSaved l_news = model.get(position);

            Intent i = new Intent(NewsSavedActivity.this, SavedContentActivity.class);
            i.putExtra(NewsGlobal.ID_CONTENTURL, l_news.getUrl());
            i.putExtra(NewsGlobal.ID_CONTENTTITLE, l_news.getName());
            i.putExtra(NewsGlobal.ID_CONTENTDATE, l_news.getDate());
            i.putExtra(NewsGlobal.ID_FILENAME,  l_news.getInternalLink());
            i.putExtra(NewsGlobal.ID_CONTENT,  l_news.getContent());
            i.putExtra(NewsGlobal.ID_INTERNALNEWSGROUP,  l_news.getInternalNewsGroup());
            i.putExtra(NewsGlobal.ID_HASHID,  l_news.getHashId());
            i.putExtra(NewsGlobal.ID_ENCODING,  l_news.getEncoding());

            NewsSavedActivity.this.startActivity(i);
        }
    };
}
