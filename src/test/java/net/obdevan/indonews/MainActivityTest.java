package net.obdevan.indonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.support.v7.app.ActionBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetProcessState();
    }

    @Test
    public void firstStartMakesFilesTablesAndTwoTabs() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.getFileStreamPath("version_db.txt").exists());
        assertTrue(activity.getFileStreamPath("index.txt").exists());
        assertTrue(activity.getFileStreamPath("uid.txt").exists());

        ActionBar actionBar = activity.getSupportActionBar();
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
}
