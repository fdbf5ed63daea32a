/*
 * Shows every available news source with a checkbox so the user can choose which sources are in
 * NewsGlobal.lDefaultNewsList, and saves each choice to the database. On create, a stored
 * "index_android" version record decides what happens next. If its stored time has not passed, the
 * rows are copied from NewsGlobal.lNewsList. If it has passed, or there is no record,
 * ReadConfigVersion asks the server. A version_match reply rereads the local index.txt, while a
 * newer version chains ReadConfigTxt to download, store and parse a fresh config. Both load paths
 * push the next check time forward, fill model, refresh the shared adapter and close the progress
 * dialog.
 */
package net.obdevan.indonews;

import android.app.ProgressDialog;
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
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NewsEditActivity extends AppCompatActivity{

    /**
     * Rows the adapter is built over. It is filled in onCreate, or after a download finishes, and
     * read by position in the click handler and in getView.
     */
    public List<NewsName> model = new ArrayList<NewsName>();
    NewsNameAdapter adapter = null;
    public ListView myList;

    private ProgressDialog progressDialog;
    private int resumeFromBack = 0;
    /**
     * Its stored unix time decides whether onCreate contacts the server. Its version and queryDay
     * are written back to the database after a config is loaded.
     */
    private NewsVersion newsVersion = new NewsVersion();

    /**
     * Chooses add or remove from the row checkbox's current state, not from a stored flag. Checked
     * means remove the source from the default list and the database; unchecked means append it,
     * re-sort and insert it. Both branches set newsReload to 1, so NewsFragment rebuilds its list
     * on its next onStart.
     */
    public AdapterView.OnItemClickListener onListClick =  new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DebugLog.print ("OnListClick");
            NewsName l_news = model.get(position);
            // The checkbox can only be read and changed through the row view, so with no view
            // nothing happens.
            if(view != null) {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
                if (checkBox.isChecked() == true) {
                    NewsGlobal.removeNewsName(NewsGlobal.lDefaultNewsList, l_news.getFileName());
                    NewsDbHelper.getInstance(NewsEditActivity.this).deleteNews(l_news.getFileName(), l_news.getInternalNewsGroup());
                    checkBox.setChecked(false);
                    NewsGlobal.newsReload = 1;
                } else
                {
                    NewsGlobal.lDefaultNewsList.add (l_news);
                    // Sorting after the append moves the new entry to its NewsNameSeqComp position
                    // instead of leaving it at the end.
                    Collections.sort(NewsGlobal.lDefaultNewsList, new NewsNameSeqComp());
                    NewsDbHelper.getInstance(NewsEditActivity.this).insertToNews(
                            l_news.getFileName(), l_news.getInternalNewsGroup(), l_news.getName(),
                            l_news.getNewsGroup(), l_news.getPrintHeader(), l_news.getStateName(),
                            l_news.getLoadSection(), l_news.getSequenceId());
                    checkBox.setChecked(true);
                    NewsGlobal.newsReload = 1;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);

        ActionBar actionbar = getSupportActionBar ();
        actionbar.setDisplayShowTitleEnabled (true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle ("News Edit");
        actionbar.show ();

        setContentView (R.layout.activity_paper);

        adapter = new NewsNameAdapter ();

        myList = (ListView) findViewById (R.id.paperList);

        adapter = new NewsNameAdapter();
        myList.setAdapter (adapter);
        myList.setOnItemClickListener (onListClick);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("");
        progressDialog.setMessage("Please Wait, Loading...");

        // Returns null on a first run, before any version record exists; the else branch below
        // handles that case.
        newsVersion = NewsGlobal.getNewsVersionByName ("index_android", NewsGlobal.lNewsVersionListDb);
        // Seconds since the epoch, which matches the stored date string parsed below as a base-10
        // number of seconds.
        long unixTime = System.currentTimeMillis() / 1000L;
        if (newsVersion != null)
        {
            DebugLog.print ("unixTime=" + Long.toString(unixTime));
            DebugLog.print("newsVersion Time=" + newsVersion.getUnixDateString());
            // The stored time is the earliest moment for the next server check. For example,
            // stored 1000 and now 1001 triggers a query, while now 1000 uses the list already in
            // memory.
            if (unixTime > Long.parseLong(newsVersion.getUnixDateString(), 10))
            {
                progressDialog.show();
                // Sends the locally known version so the server can answer version_match or report
                // a newer version.
                String versionURL = String.format (Locale.US, "%s?news_tag=%s&news_version=%d&news_apps=%s&news_uid=%s&news_os=android",
                        "http://www.newsfeeds.example/newsapps/getconfigversion.php",
                        "index_android", newsVersion.getVersion(), NewsConstantVariant.NEWSAPPS,  NewsGlobal.uuidString);
                DebugLog.print(versionURL);
                new ReadConfigVersion().execute(versionURL);
            } else
            {
                DebugLog.print("onCreate lNewsList size = " + Integer.toString(NewsGlobal.lNewsList.size()));
                DebugLog.print("onCreate model size = " + Integer.toString(model.size()));
                // No download is needed here, so the rows come straight from the parsed list and
                // no progress dialog is shown.
                for(NewsName obj: NewsGlobal.lNewsList) {
                    model.add(obj);
                }
            }
        } else
        {
            // First run: create a record with version 0 and the current time, keep it in memory
            // and in the database, then look it up again by name. This gives later steps a record
            // to update.
            NewsVersion lNewsVersion = new NewsVersion();
            lNewsVersion.setName("index_android");
            lNewsVersion.setQueryDay(0);
            lNewsVersion.setVersion(0);
            lNewsVersion.setUnixDateString(Long.toString(unixTime));
            NewsGlobal.lNewsVersionListDb.add(lNewsVersion);
            newsVersion = NewsGlobal.getNewsVersionByName ("index_android", NewsGlobal.lNewsVersionListDb);
            NewsDbHelper.getInstance(this).insertToVersion("index_android", 0,
                    Long.toString(unixTime), 0);

            progressDialog.show();
            // Sending version 0 means any version the server reports counts as newer, which leads
            // to a full config download.
            String versionURL = String.format (Locale.US, "%s?news_tag=%s&news_version=%d&news_apps=%s&news_uid=%s&news_os=android",
                    "http://www.newsfeeds.example/newsapps/getconfigversion.php",
                    "index_android", 0, NewsConstantVariant.NEWSAPPS, NewsGlobal.uuidString);
            DebugLog.print(versionURL);
            new ReadConfigVersion().execute(versionURL);
        }
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed is cancelled here.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.cancel();
        }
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
    /**
     * Blocking GET with a 20 s connect timeout and a 60 s read timeout, so it is only called from
     * doInBackground. On IOException it returns the empty buffer. ReadConfigTxt decodes that to
     * zero bytes and rejects it.
     */
    private StringBuffer readConfigText(String urlS)
    {
        StringBuffer output = new StringBuffer();

        OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(20000l, TimeUnit.MILLISECONDS)
                .readTimeout(60000l, TimeUnit.MILLISECONDS).build();

        Request request = new Request.Builder()
                .url(urlS)
                .build();

        try {
            Response response = client.newCall(request).execute();
            // Reads the whole response body into memory as one string.
            output = new StringBuffer(response.body().string());
        } catch (IOException e) {
            DebugLog.print("exception output=" + output.toString());
            e.printStackTrace();
        }
        finally
        {
            DebugLog.print("output=" + output.toString());
        }
        return output;
    }
    /**
     * Same request handling as readConfigText. An empty result after a failure yields no tokens,
     * so ReadConfigVersion only closes the dialog.
     */
    private StringBuffer readConfigVersion(String urlS)
    {
        StringBuffer output = new StringBuffer();

        OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(20000l, TimeUnit.MILLISECONDS)
                .readTimeout(60000l, TimeUnit.MILLISECONDS).build();

        Request request = new Request.Builder()
                .url(urlS)
                .build();

        try {
            Response response = client.newCall(request).execute();
            output = new StringBuffer(response.body().string());
        } catch (IOException e) {
            DebugLog.print("exception output=" + output.toString());
            e.printStackTrace();
        }
        finally
        {
            DebugLog.print("output=" + output.toString());
        }

        return output;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;

        // The action bar Up arrow closes this screen and reports the item as handled; other items
        // go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }
    /**
     * Runs the version query off the UI thread. onPostExecute then runs on the UI thread, where it
     * may touch the list, the dialog and the database.
     */
    private class ReadConfigVersion extends AsyncTask<String,Integer,StringBuffer>
    {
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
            myList.setAdapter (adapter);

            // response: command^version^length^queryDay
            StringTokenizer st2 = new StringTokenizer(resultString, "^");
            // A reply with fewer than four caret-separated fields, such as the empty string after
            // a network error, counts as no answer. For example, "version_match^5^120^3" gives
            // command version_match, version 5, length 120 and queryDay 3. The length is only
            // logged.
            if (st2.countTokens() >= 4) {
                String cmdString = st2.nextElement().toString();
                int version = NewsGlobal.atoi(st2.nextElement().toString());
                int base64Len = NewsGlobal.atoi(st2.nextElement().toString());
                int queryDay = NewsGlobal.atoi(st2.nextElement().toString());

                DebugLog.print("version=" + version + "length=" + base64Len + "queryDay=" + queryDay);
                if (cmdString.compareToIgnoreCase("version_match") == 0)
                {
                    progressDialog.cancel();
                    try {
                        InputStream is = new FileInputStream(new File(getFilesDir() + "/index.txt"));
                        NewsGlobal.readAllNews(is);
                        is.close();

                        // The next allowed check is now plus QUERY_DELAY seconds, stored as a
                        // string.
                        long unixTime = System.currentTimeMillis() / 1000L + NewsGlobal.QUERY_DELAY;
                        NewsDbHelper.getInstance(NewsEditActivity.this).updateToVersion (newsVersion.getName(),
                                newsVersion.getVersion(),
                                Long.toString(unixTime),
                                newsVersion.getQueryDay());
                        // Appends without clearing model. On this path onCreate left model empty,
                        // because it only fills the list when no query is sent.
                        for(NewsName obj: NewsGlobal.lNewsList) {
                            model.add(obj);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                        DebugLog.print("open exception in reading index.txt = " + ex.toString());
                    }
                } else
                if (newsVersion.getVersion() < version) {
                    newsVersion.setQueryDay(queryDay);
                    newsVersion.setVersion(version);

                    String configURL = String.format ("%s?news_tag=%s&news_apps=%s&news_uid=%s&news_os=android",
                            "http://www.newsfeeds.example/newsapps/getconfig.php",
                            "index_android", NewsConstantVariant.NEWSAPPS,  NewsGlobal.uuidString);
                    DebugLog.print(configURL);
                    new ReadConfigTxt().execute(configURL);
                } else
                {
                    // With no match and no newer version, only the dialog closes. model stays
                    // empty and the stored time is not advanced, so the next onCreate queries
                    // again.
                    progressDialog.cancel();
                }
            } else
            {
                progressDialog.cancel();
            }
        }
    }
    /**
     * Downloads the base64 config, replaces index.txt with it, parses it into NewsGlobal.lNewsList
     * and shows the result.
     */
    private class ReadConfigTxt extends AsyncTask<String,Integer,StringBuffer>
    {
        @Override
        protected StringBuffer doInBackground(String... Url) {
            return readConfigText(Url[0]);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(StringBuffer result) {
            myList.setAdapter (adapter);
            try {
                // Bad base64 makes Base64.decode throw IllegalArgumentException. An empty body
                // decodes to zero bytes and is rethrown as the same exception type. Either way the
                // write is skipped and the existing index.txt stays.
                byte[] decoded = Base64.decode(result.toString(), Base64.DEFAULT);
                if (decoded.length == 0) throw new IllegalArgumentException("empty config");
                FileOperation.write(decoded, getFilesDir() + "/index.txt");
                // A read, parse or database failure is logged here and not passed on, so the
                // dialog below still closes.
                try {
                    InputStream is = new FileInputStream(new File(getFilesDir() + "/index.txt"));
                    NewsGlobal.readAllNews(is);
                    is.close();
                    long unixTime = System.currentTimeMillis() / 1000L + NewsGlobal.QUERY_DELAY;
                    NewsDbHelper.getInstance(NewsEditActivity.this).updateToVersion (newsVersion.getName(),
                            newsVersion.getVersion(),
                            Long.toString(unixTime),
                            newsVersion.getQueryDay());
                    for(NewsName obj: NewsGlobal.lNewsList) {
                        model.add(obj);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    DebugLog.print("open exception in reading index.txt = " + ex.toString());
                }

            } catch (IllegalArgumentException e)
            {
                System.out.println (e);
            }
            // Runs on every outcome, so the dialog never stays open after the task ends.
            progressDialog.cancel();
        }
    }
    /**
     * Adapter over model that uses the row_edit layout, where each row has a checkbox as well as
     * the name, state and image.
     */
    class NewsNameAdapter extends ArrayAdapter<NewsName> {
        NewsNameAdapter() {
            super (NewsEditActivity.this, R.layout.row_edit, model);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View row = convertView;
            NewsNameHolder holder = null;
            // Inflates a row and tags it with a new holder only when no recycled view is given;
            // recycled rows reuse their tagged holder.
            if (row == null) {
                LayoutInflater inflater = getLayoutInflater();
                row = inflater.inflate(R.layout.row_edit, parent, false);
                holder = new NewsNameHolder(row);

                row.setTag(holder);
            } else
            {
                holder = (NewsNameHolder)row.getTag();
            }
            holder.populateFrom(model.get(position));
            return row;
        }

        class NewsNameHolder {
            private TextView news_name = null;
            private TextView news_states = null;
            private SmartImageView myImage = null;
            private CheckBox myCheckbox = null;
            NewsNameHolder (View row)
            {
                news_name = (TextView)row.findViewById(R.id.news_name);
                news_states = (TextView)row.findViewById(R.id.news_state);
                myCheckbox = (CheckBox) row.findViewById(R.id.checkBox1);

                myImage= (SmartImageView) row.findViewById(R.id.my_image);
            }
            /**
             * Sets the checkbox on every bind from membership in the default list, so a recycled
             * row never keeps a stale state. The click handler reads this state to decide between
             * add and remove.
             */
            void populateFrom (NewsName r)
            {
                news_name.setText(r.getName());
                news_states.setText(r.getStateName());

                // The image address is built from the internal news group and the file name, plus
                // ".png".
                String imageString = "http://www.newsfeeds.example/newsapps/" + r.getInternalNewsGroup() + "/"
                        + r.getFileName() + ".png";
                myImage.setImageUrl(imageString);

                if (NewsGlobal.getNewsName(NewsGlobal.lDefaultNewsList, r.getFileName()) != null) {
                    myCheckbox.setChecked(true);
                } else
                {
                    myCheckbox.setChecked(false);

                }
            }
        }
    }
}
