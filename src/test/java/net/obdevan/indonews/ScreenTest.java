package net.obdevan.indonews;

import static net.obdevan.indonews.AppTestSupport.follow;
import static net.obdevan.indonews.AppTestSupport.tapRow;

import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the stub server and MainActivity, and walks the screens the way a user does. */
public abstract class ScreenTest {
    AppTestSupport support = new AppTestSupport();
    ActivityController<MainActivity> mainController;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        support.start();
        launch();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    void launch() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
    }

    NewsFragment newsTab() {
        return (NewsFragment) main.getSupportFragmentManager().findFragmentByTag("android");
    }

    ListView newsList() {
        return newsTab().getListView();
    }

    PrefFragment infoTab() throws Exception {
        main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(1));
        AppTestSupport.idleUntil(() -> true);
        return (PrefFragment) main.getSupportFragmentManager().findFragmentByTag("android");
    }

    SectionActivity openHerald() throws Exception {
        tapRow(newsList(), 0);
        SectionActivity section = follow(main, SectionActivity.class);
        AppTestSupport.idleUntil(() -> section.model.size() > 0);
        return section;
    }

    ThirdAdmobActivity openTopFeed(int feed) throws Exception {
        SectionActivity section = openHerald();
        tapRow(section.myList, 0);
        SecondActivity second = follow(section, SecondActivity.class);
        tapRow(second.myList, feed);
        ThirdAdmobActivity third = follow(second, ThirdAdmobActivity.class);
        AppTestSupport.idleUntil(() -> third.model.size() > 0);
        return third;
    }

    ContentActivity openArticle(ThirdAdmobActivity third, int row) throws Exception {
        tapRow(third.myList, row);
        ContentActivity content = follow(third, ContentActivity.class);
        AppTestSupport.idleUntil(() -> content.finalOutput.length() > 0);
        return content;
    }
}
