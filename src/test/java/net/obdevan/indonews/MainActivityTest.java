/*
 * Starts MainActivity from a clean process state and checks first-run setup, upgrades of an
 * existing database and the rating prompt. Statics are reset before each test, and Robolectric
 * gives every test fresh files and preferences. Existing installs are faked by writing
 * version_db.txt and old-shaped tables before the activity is built, so start-up finds them
 * already in place.
 */
package net.obdevan.indonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.ActionBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        // NewsGlobal's lists and the helper singleton are static and outlive a test, so they are
        // cleared first.
        AppTestSupport.resetProcessState();
    }

    @Test
    public void firstStartMakesFilesTablesAndTwoTabs() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.getFileStreamPath("version_db.txt").exists());
        assertTrue(activity.getFileStreamPath("index.txt").exists());
        assertTrue(activity.getFileStreamPath("uid.txt").exists());

        ActionBar actionBar = activity.getSupportActionBar();
        // A first run gives two tabs, three news rows from the bundled list, two setting rows and
        // two quick-info entries.
        assertEquals(2, actionBar.getTabCount());
        assertEquals("News", actionBar.getTabAt(0).getText());
        assertEquals("Quick Info", actionBar.getTabAt(1).getText());

        Cursor news = NewsDbHelper.getInstance(activity).selectFromNews();
        assertEquals(3, news.getCount());
        news.close();
        Cursor settings = NewsDbHelper.getInstance(activity).selectFromSetting();
        assertEquals(2, settings.getCount());
        settings.close();

        NewsFragment newsTab = (NewsFragment) activity.getSupportFragmentManager().findFragmentByTag("android");
        assertEquals(3, newsTab.getListAdapter().getCount());
        assertEquals("Daily Herald", newsTab.model.get(0).getName());
        assertEquals(2, NewsGlobal.lQuickInfoList.size());
    }

    /** Leaves the files and tables of an install whose version_db.txt says dbVersion. */
    static SQLiteDatabase oldInstall(int dbVersion) throws IOException {
        // The version file is written before the database is opened, so start-up reads this number
        // when it decides how to upgrade.
        Context app = RuntimeEnvironment.getApplication();
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "version_db.txt"))) {
            out.write("db_version=" + dbVersion);
        }
        SQLiteDatabase db = NewsDbHelper.getInstance(app).getWritableDatabase();
        // The tables are made in their old shape, with no zoom column in news_tb, and one row is
        // inserted to show whether an upgrade keeps data.
        db.execSQL("CREATE TABLE 'version_news_tb' ('news_tag' TEXT PRIMARY KEY,'version' integer not null, 'unixtime' TEXT not null, 'query_day' integer not null)");
        db.execSQL("CREATE TABLE 'news_tb' ('internal_news_name' TEXT,'internal_news_group' TEXT,'news_name' TEXT,'news_group' TEXT,'print_header' INTEGER, 'news_tag' TEXT, 'load_section' INEGER, 'sequence_id' integer not null default 0, PRIMARY KEY(internal_news_name,internal_news_group))");
        db.execSQL("insert into news_tb values ('sport','idnews','Sport Daily','sport',1,'Sport',0,4)");
        return db;
    }

    @Test
    public void upgradeFromFiveAddsTheZoomColumnAndKeepsRows() throws Exception {
        // Version 5 is upgraded in place: the single row survives and the added zoom column reads
        // 100.
        oldInstall(5);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, NewsGlobal.lDefaultNewsList.size());
        assertEquals("Sport Daily", NewsGlobal.lDefaultNewsList.get(0).getName());
        assertEquals(100, NewsGlobal.lDefaultNewsList.get(0).getContentZoom());
    }

    @Test
    public void upgradeFromBelowFiveRebuildsTheListFromTheAsset() throws Exception {
        // Below 5 the news table is rebuilt from the bundled list, giving 3 rows, and
        // version_db.txt is rewritten to 6.
        oldInstall(4);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Cursor news = NewsDbHelper.getInstance(activity).selectFromNews();
        assertEquals(3, news.getCount());
        news.close();
        NewsGlobal.readNewsVersion(activity.openFileInput("version_db.txt"));
        assertEquals(6, NewsGlobal.dbVersion);
    }

    @Test
    public void ratingPromptShowsAfterEnoughLaunchesAndDaysAndRateOpensTheMarket() throws Exception {
        // launch_count 8 and a first launch four days back. The first start counts 9 and stays
        // silent; the second counts 10 and meets both limits, so the prompt shows.
        RuntimeEnvironment.getApplication().getSharedPreferences("appirater", Context.MODE_PRIVATE).edit()
                .putLong("launch_count", 8)
                .putLong("first_launch", System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(null, ShadowDialog.getLatestDialog());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition is already true, so this only idles the main looper once, letting the
        // click's work finish.
        AppTestSupport.idleUntil(() -> true);
        assertEquals("market://details?id=net.obdevan.indonews",
                shadowOf(activity).getNextStartedActivity().getDataString());

        ShadowDialog.reset();
        // Rate stored RATED, so this start counts nothing and shows no dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(null, ShadowDialog.getLatestDialog());

        // with no store to take it, Rate leaves the app running
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Clearing rated brings the prompt back: the count is still 10, the next start makes it
        // 11, and the first launch is still more than three days back.
        RuntimeEnvironment.getApplication().getSharedPreferences("appirater", Context.MODE_PRIVATE).edit()
                .putBoolean("rated", false).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // No assertion follows; the test passes as long as the failed store lookup is caught and
        // nothing throws.
        AppTestSupport.idleUntil(() -> true);
    }
}
