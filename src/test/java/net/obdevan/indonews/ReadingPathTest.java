package net.obdevan.indonews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static net.obdevan.indonews.AppTestSupport.follow;
import static net.obdevan.indonews.AppTestSupport.next;
import static net.obdevan.indonews.AppTestSupport.tapRow;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The reading path, from MainActivity through the screens as the app joins them, against the stub
 * server: sources, configs, sections, feeds, articles and ads.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingPathTest extends ScreenTest {

    /** The request the screen's AdView was handed, or null. */
    static Object adRequest(Activity activity) throws Exception {
        Field request = AdView.class.getDeclaredField("lastRequest");
        request.setAccessible(true);
        return request.get(activity.findViewById(R.id.adView));
    }

    @Test
    public void newsTabOpensEachLoadSectionAndClosesDialogOnReturn() throws Exception {
        tapRow(newsList(), 0);
        assertEquals(SectionActivity.class.getName(), next(main).getComponent().getClassName());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        mainController.pause().resume();
        assertFalse(loading.isShowing());

        tapRow(newsList(), 1);
        assertEquals(SecondActivity.class.getName(), next(main).getComponent().getClassName());
        tapRow(newsList(), 2);
        Intent third = next(main);
        assertEquals(ThirdAdmobActivity.class.getName(), third.getComponent().getClassName());
        assertEquals("techwire", third.getStringExtra("net.obdevan.FILTERNAME"));
    }

    @Test
    public void quickInfoTabOpensSourceAndSavedNews() throws Exception {
        PrefFragment info = infoTab();
        assertEquals("Weather", info.model.get(0).getName());

        tapRow(info.getListView(), 0);
        Intent weather = next(main);
        assertEquals(SecondActivity.class.getName(), weather.getComponent().getClassName());
        assertEquals(1, weather.getIntExtra("net.obdevan.ID_ISINFO", 0));
        tapRow(info.getListView(), 1);
        assertEquals(NewsSavedActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void configIsDownloadedSavedAndCachedUntilItsTime() throws Exception {
        SectionActivity section = openHerald();
        assertTrue(section.getFileStreamPath("herald.txt").exists());
        Cursor c = NewsDbHelper.getInstance(main).selectFromVersion();
        assertTrue(c.moveToFirst());
        assertEquals("herald", NewsDbHelper.getInstance(main).getNewsTagVersion(c));
        assertEquals(2, NewsDbHelper.getInstance(main).getVersionVersion(c));
        assertTrue(Long.parseLong(NewsDbHelper.getInstance(main).getUnixTimeVersion(c)) > System.currentTimeMillis() / 1000);
        c.close();

        // a new process reads the stored time: the cached file serves with no server at all
        support.stop();
        AppTestSupport.resetProcessState();
        launch();
        tapRow(newsList(), 0);
        SectionActivity cached = follow(main, SectionActivity.class);
        assertEquals(5, cached.model.size());
        assertEquals("Top News", cached.model.get(0).getDisplayName());
        support.start();
    }

    @Test
    public void versionMatchReadsTheCache() throws Exception {
        openHerald();
        // the in-memory record still holds the old time, so this open asks again and gets a match
        tapRow(newsList(), 0);
        SectionActivity again = follow(main, SectionActivity.class);
        AppTestSupport.idleUntil(() -> again.model.size() > 0);
        assertEquals(5, again.model.size());
    }

    @Test
    public void noAnswerClosesTheDialogAndLeavesTheListEmpty() throws Exception {
        support.server.stop();
        tapRow(newsList(), 0);
        SectionActivity section = follow(main, SectionActivity.class);
        AppTestSupport.idleUntil(() -> !section.progressDialog.isShowing());
        assertEquals(0, section.model.size());
    }

    static final Class<?>[] ASKING_SCREENS = {SectionActivity.class, SecondActivity.class,
            ThirdAdmobActivity.class, NewsEditActivity.class};

    /** Opens the screen that asks for the config of the News tab's row, or of the source list, and waits for it. */
    Activity openAsking(int screen) throws Exception {
        for (NewsVersion v : NewsGlobal.lNewsVersionListDb) {
            v.setUnixDateString("0");
        }
        if (screen == 3) {
            shadowOf(main).clickMenuItem(R.id.action_edit);
        } else {
            tapRow(newsList(), screen);
        }
        Activity opened = follow(main, ASKING_SCREENS[screen].asSubclass(Activity.class));
        Dialog loading = ShadowDialog.getLatestDialog();
        AppTestSupport.idleUntil(() -> !loading.isShowing());
        return opened;
    }

    @Test
    public void shortOldOrEmptyConfigAnswersCloseTheDialogAndKeepTheSavedConfig() throws Exception {
        String[] files = {"herald.txt", "morning.txt", "techwire.txt", "index.txt"};
        for (int screen = 0; screen < 4; screen++) {
            openAsking(screen);
        }
        for (String[] answer : new String[][] {{"error", ""}, {"version_update^0^0^1", ""}, {"version_update^9^0^1", ""}}) {
            support.answer(answer[0], answer[1]);
            for (int screen = 0; screen < 4; screen++) {
                assertTrue(openAsking(screen).getFileStreamPath(files[screen]).length() > 0);
            }
        }
    }

    @Test
    public void screensOfASourceNotInTheListsOpenAndClose() {
        for (int screen = 0; screen < 3; screen++) {
            Intent intent = new Intent(main, ASKING_SCREENS[screen]).putExtra("net.obdevan.FILENAME", "gone");
            Robolectric.buildActivity(ASKING_SCREENS[screen].asSubclass(Activity.class), intent).setup().pause().stop().destroy();
        }
    }

    @Test
    public void sectionsOpenSubSectionsBrowserArticleAndFeedList() throws Exception {
        SectionActivity section = openHerald();
        assertNotNull(adRequest(section));

        tapRow(section.myList, 1);
        Intent sub = next(section);
        assertEquals(SubSectionActivity.class.getName(), sub.getComponent().getClassName());

        tapRow(section.myList, 2);
        Intent browser = next(section);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.herald.example/", browser.getDataString());

        tapRow(section.myList, 3);
        ContentActivity editorial = follow(section, ContentActivity.class);
        assertEquals("http://www.herald.example/editorial.html",
                shadowOf((WebView) editorial.findViewById(R.id.webview)).getLastLoadedUrl());
        // a page shown in the WebView is saved as a link only
        shadowOf(editorial).clickMenuItem(R.id.action_save);
        Cursor saved = NewsDbHelper.getInstance(main).selectFromSaved();
        assertTrue(saved.moveToFirst());
        assertEquals("", NewsDbHelper.getInstance(main).getLinkSaved(saved));
        assertEquals(99, NewsDbHelper.getInstance(main).getEncodingSaved(saved));
        saved.close();

        // an article section is cut by the news filter and printed with an empty date
        tapRow(section.myList, 4);
        ContentActivity column = follow(section, ContentActivity.class);
        AppTestSupport.idleUntil(() -> column.finalOutput.length() > 0);
        assertTrue(column.finalOutput.contains("<h2>columns</h2>\n<p></p>\n<p>Our view on the budget.</p>"));
        assertFalse(column.finalOutput.contains("null"));
        assertTrue(column.finalOutput.contains("img{max-width:100%;height:auto}"));

        tapRow(section.myList, 0);
        SecondActivity second = follow(section, SecondActivity.class);
        assertEquals(4, second.model.size());
        assertEquals("Headlines", second.model.get(0).getName());
        // herald's [android_ads] hides the ads of its feed lists
        assertNull(adRequest(second));
    }

    @Test
    public void subSectionOpensItsFeedList() throws Exception {
        SectionActivity section = openHerald();
        tapRow(section.myList, 1);
        SubSectionActivity sub = follow(section, SubSectionActivity.class);
        assertEquals(2, sub.model.size());
        assertEquals("Europe", sub.model.get(1).getDisplayName());

        tapRow(sub.myList, 1);
        SecondActivity second = follow(sub, SecondActivity.class);
        assertEquals(1, second.model.size());
        assertEquals("Europe News", second.model.get(0).getName());
    }

    @Test
    public void feedListOfLoadSectionZeroOpensBrowserWebViewAndArticles() throws Exception {
        tapRow(newsList(), 1);
        SecondActivity second = follow(main, SecondActivity.class);
        AppTestSupport.idleUntil(() -> second.model.size() > 0);
        assertEquals(3, second.model.size());
        assertNotNull(adRequest(second));

        tapRow(second.myList, 1);
        assertEquals("http://www.morningpost.example/", next(second).getDataString());

        tapRow(second.myList, 2);
        ContentActivity live = follow(second, ContentActivity.class);
        assertEquals("http://www.morningpost.example/live.html",
                shadowOf((WebView) live.findViewById(R.id.webview)).getLastLoadedUrl());

        tapRow(second.myList, 0);
        ThirdAdmobActivity third = follow(second, ThirdAdmobActivity.class);
        AppTestSupport.idleUntil(() -> third.model.size() > 0);
        assertEquals("Morning rush eases on the toll road", third.model.get(0).getName());
    }

    @Test
    public void rssArticleIsCutByItsFilter() throws Exception {
        ThirdAdmobActivity third = openTopFeed(0);
        assertEquals(2, third.model.size());
        assertEquals("Parliament passes the new budget", third.model.get(0).getName());
        assertEquals("Mon, 14 Dec 2026 08:00:00 +0700", third.model.get(0).getDate());
        assertNotNull(adRequest(third));

        ContentActivity content = openArticle(third, 0);
        assertTrue(content.finalOutput.contains("The parliament passed the budget for next year."));
        assertTrue(content.finalOutput.contains("<h2>Parliament passes the new budget</h2>"));
        assertTrue(content.finalOutput.contains("Click here to Original Content"));
        assertFalse(content.finalOutput.contains("Footer"));
    }

    @Test
    public void rdfArticleIsCutByTheFallbackFilter() throws Exception {
        ThirdAdmobActivity third = openTopFeed(1);
        assertEquals(2, third.model.size());
        assertEquals("2026-12-15T08:00:00+07:00", third.model.get(0).getDate());

        ContentActivity content = openArticle(third, 0);
        // "business" finds no tags in the page, "business_1" keeps both tags and prints no link
        assertTrue(content.finalOutput.contains("<article><p>The rupiah closed higher on Tuesday.</p></article>"));
        assertFalse(content.finalOutput.contains("Click here to Original Content"));
    }

    @Test
    public void htmlListAppliesTemplateRulesAndShowsFeedContent() throws Exception {
        ThirdAdmobActivity third = openTopFeed(2);
        // the filter string drops the advert; the replace list and tag rule rewrite the rest
        assertEquals(2, third.model.size());
        assertEquals("Local: Bridge reopens after repairs", third.model.get(0).getName());
        assertEquals("http://www.herald.example/local/bridge.html", third.model.get(0).getUrl());
        assertEquals("http://www.herald.example/local/img/bridge.png", third.model.get(0).getImage());
        assertNotNull(third.adapterImage);

        ContentActivity content = openArticle(third, 0);
        assertTrue(content.finalOutput.contains("The river bridge is open to traffic again."));
        // replaceBit 1 styles the images
        assertTrue(content.finalOutput.contains("<img style=\"max-width:100%;height:auto\" src="));
    }

    @Test
    public void pagedFeedLoadsTheNextPage() throws Exception {
        ThirdAdmobActivity third = openTopFeed(3);
        third.myList.measure(0, 0);
        third.myList.layout(0, 0, 480, 2000);
        AppTestSupport.idleUntil(() -> third.model.size() == 3);
        assertEquals("Latest three: library extends hours", third.model.get(2).getName());
    }

    @Test
    public void atomListOfLoadSectionTwoFollowsThePostAction() throws Exception {
        tapRow(newsList(), 2);
        ThirdAdmobActivity third = follow(main, ThirdAdmobActivity.class);
        AppTestSupport.idleUntil(() -> third.model.size() > 0);
        assertEquals(3, third.model.size());
        assertEquals("Chip maker opens a new plant", third.model.get(0).getName());
        // an entry without a link or summary keeps none of the one before; a link without rel counts
        assertEquals("", third.model.get(1).getUrl());
        assertEquals("", third.model.get(1).getContent());
        assertEquals("http://www.techwire.example/articles/phones.html", third.model.get(2).getUrl());

        ContentActivity content = openArticle(third, 0);
        assertTrue(content.finalOutput.contains("The plant will employ two thousand people."));
        assertFalse(content.finalOutput.contains("Teaser only."));
    }

    @Test
    public void textListOpensTheBrowserWhenItsFilterSaysSo() throws Exception {
        PrefFragment info = infoTab();
        tapRow(info.getListView(), 0);
        SecondActivity second = follow(main, SecondActivity.class);
        AppTestSupport.idleUntil(() -> second.model.size() > 0);
        tapRow(second.myList, 0);
        ThirdAdmobActivity third = follow(second, ThirdAdmobActivity.class);
        AppTestSupport.idleUntil(() -> third.model.size() > 0);
        assertEquals(3, third.model.size());
        assertEquals("Jakarta - Sunny 31C", third.model.get(0).getName());

        tapRow(third.myList, 0);
        Intent browser = next(third);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.weather.example/day/2026-12-15.html", browser.getDataString());
    }

    @Test
    public void articleMenuZoomsSavesAndShares() throws Exception {
        ContentActivity content = openArticle(openTopFeed(0), 0);

        shadowOf(content).clickMenuItem(R.id.action_increase);
        Cursor news = NewsDbHelper.getInstance(main).selectFromNews();
        news.moveToFirst();
        assertEquals("herald", NewsDbHelper.getInstance(main).getInternalNameNews(news));
        assertEquals(110, NewsDbHelper.getInstance(main).getContentZoom(news));
        news.close();

        shadowOf(content).clickMenuItem(R.id.action_save);
        Cursor saved = NewsDbHelper.getInstance(main).selectFromSaved();
        assertTrue(saved.moveToFirst());
        String file = NewsDbHelper.getInstance(main).getLinkSaved(saved);
        saved.close();
        assertTrue(content.getFileStreamPath(file).exists());

        shadowOf(content).clickMenuItem(R.id.action_share);
        Intent share = next(content);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
    }
}
