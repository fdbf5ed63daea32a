/*
 * Drives the source editor, the saved-news list and article, and the main menu through their
 * screens on a ScreenTest fixture. Each test checks both what the views show and what the database
 * holds afterwards. Helpers open screens the way a user would, with a menu item or a row tap
 * followed by follow() to build the started activity. Saved rows come either from the article
 * screen's save action or straight from insertSavedTable, so one test can hold a file-backed save
 * and a link-only save at once.
 */
package net.obdevan.indonews;

import static net.obdevan.indonews.AppTestSupport.follow;
import static net.obdevan.indonews.AppTestSupport.next;
import static net.obdevan.indonews.AppTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The source list editor, saved news, the saved article and the main menu. */
@RunWith(RobolectricTestRunner.class)
public class EditSavedMenuTest extends ScreenTest {

    /**
     * Reads the names from the news tab's model, so the result is what the user sees, not what the
     * database holds.
     */
    List<String> newsTabNames() {
        List<String> names = new ArrayList<>();
        for (NewsName n : newsTab().model) {
            names.add(n.getName());
        }
        return names;
    }

    NewsEditActivity openEdit() throws Exception {
        shadowOf(main).clickMenuItem(R.id.action_edit);
        NewsEditActivity edit = follow(main, NewsEditActivity.class);
        // The model is filled after setup returns, so the helper waits until it has rows before
        // any tap.
        AppTestSupport.idleUntil(() -> edit.model.size() > 0);
        return edit;
    }

    static boolean ticked(ListView list, int position) {
        // Reads the checkbox of the child view at position; child index matches row position only
        // because tapRow lays out every row.
        return ((CheckBox) list.getChildAt(position).findViewById(R.id.checkBox1)).isChecked();
    }

    @Test
    public void editTogglesSourcesAndTheNewsTabFollows() throws Exception {
        NewsEditActivity edit = openEdit();
        // The editor offers four sources and writes its list file; tapping row 3 ticks it while
        // row 0 stays ticked.
        assertEquals(4, edit.model.size());
        assertTrue(edit.getFileStreamPath("index.txt").length() > 0);
        tapRow(edit.myList, 3);
        assertTrue(ticked(edit.myList, 0));
        assertTrue(ticked(edit.myList, 3));

        tapRow(edit.myList, 0);
        assertFalse(ticked(edit.myList, 0));
        // Cycling the main activity through pause, stop, restart and resume makes the news tab
        // reread the list: 3 sources at start, plus row 3, minus row 0, leaves 3 names and 3 news
        // rows.
        mainController.pause().stop().restart().resume();
        assertEquals(List.of("Morning Post", "Tech Wire", "Sport Daily"), newsTabNames());
        Cursor news = NewsDbHelper.getInstance(main).selectFromNews();
        assertEquals(3, news.getCount());
        news.close();
    }

    @Test
    public void aSecondLaunchKeepsTheEditedList() throws Exception {
        tapRow(openEdit().myList, 0);

        // Acts as a new process: the statics are cleared but files and database stay, so the
        // edited list has to come from storage.
        AppTestSupport.resetProcessState();
        launch();
        assertEquals(List.of("Morning Post", "Tech Wire"), newsTabNames());

        // the cached list serves the editor until its time passes
        support.server.stop();
        assertEquals(4, openEdit().model.size());
    }

    /** Saves the first Headlines article through the article screen. */
    void saveHeadline() throws Exception {
        shadowOf(openArticle(openTopFeed(0), 0)).clickMenuItem(R.id.action_save);
    }

    NewsSavedActivity openSaved() throws Exception {
        // Row 1 of the quick info tab opens the saved news list.
        tapRow(infoTab().getListView(), 1);
        return follow(main, NewsSavedActivity.class);
    }

    @Test
    public void savedNewsListsNewestFirstAndDeletesOnLongPress() throws Exception {
        saveHeadline();
        // A link-only row with an empty internal link and encoding 99; its fixed date is older
        // than the save just made, so it sorts second.
        NewsDbHelper.getInstance(main).insertSavedTable(7, "Older link", "", "2026-01-01 10:00:00",
                "http://www.herald.example/articles/trains.html", "herald", 99, "idnews");
        NewsSavedActivity saved = openSaved();
        assertEquals(2, saved.model.size());
        assertEquals("Parliament passes the new budget", saved.model.get(0).getName());

        // The tap lays the list out so getChildAt(1) exists for the context menu.
        tapRow(saved.myList, 1);
        saved.myList.showContextMenuForChild(saved.myList.getChildAt(1));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The context menu shows as an AlertDialog whose adapter items are MenuItems; item 0 is
        // Delete, and clicking it removes the row from both the model and the saved table.
        assertEquals("Delete", ((MenuItem) menu.getListView().getAdapter().getItem(0)).getTitle());
        shadowOf(menu).clickOnItem(0);
        assertEquals(1, saved.model.size());
        Cursor rows = NewsDbHelper.getInstance(main).selectFromSaved();
        assertEquals(1, rows.getCount());
        rows.close();
    }

    @Test
    public void savedArticleShowsItsFileOrPageZoomsSharesAndDeletes() throws Exception {
        saveHeadline();
        NewsDbHelper.getInstance(main).insertSavedTable(7, "Older link", "", "2026-01-01 10:00:00",
                "http://www.herald.example/articles/trains.html", "herald", 99, "idnews");
        // Kept as a controller so the list can be cycled later and reload after a delete.
        ActivityController<NewsSavedActivity> savedController =
                Robolectric.buildActivity(NewsSavedActivity.class).setup();
        NewsSavedActivity saved = savedController.get();

        // Row 1 is the link-only save, so its screen loads the stored url.
        tapRow(saved.myList, 1);
        SavedContentActivity link = follow(saved, SavedContentActivity.class);
        assertEquals("http://www.herald.example/articles/trains.html",
                shadowOf((WebView) link.findViewById(R.id.webview)).getLastLoadedUrl());

        tapRow(saved.myList, 0);
        SavedContentActivity article = follow(saved, SavedContentActivity.class);
        WebView webView = (WebView) article.findViewById(R.id.webview);
        // Row 0 has a saved file, so its content goes in through loadDataWithBaseURL instead of a
        // url load.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("The parliament passed the budget"));

        shadowOf(article).clickMenuItem(R.id.action_increase);
        // A single increase step leaves the text zoom at 110.
        assertEquals(110, webView.getSettings().getTextZoom());

        shadowOf(article).clickMenuItem(R.id.action_share);
        // The share item starts an intent whose EXTRA_INTENT is a SENDTO mail with the article
        // title as its subject.
        Intent mail = next(article).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Parliament passes the new budget", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // On a saved article the save item removes the entry and finishes the screen; cycling the
        // list controller then reloads it with only the link-only row left.
        shadowOf(article).clickMenuItem(R.id.action_save);
        assertTrue(article.isFinishing());
        savedController.pause().stop().restart().resume();
        assertEquals(1, saved.model.size());
        assertEquals("Older link", saved.model.get(0).getName());
    }

    @Test
    public void mainMenuShowsAboutRatesAndMailsSupport() throws Exception {
        shadowOf(main).clickMenuItem(R.id.action_about);
        assertEquals("About IDNews 1.10", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());

        shadowOf(main).clickMenuItem(R.id.action_rate);
        assertEquals("market://details?id=net.obdevan.indonews", next(main).getDataString());

        shadowOf(main).clickMenuItem(R.id.action_email);
        Intent chooser = next(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@newsapp.example", mail.getData().getSchemeSpecificPart());

        // with no app to take it, the dialog says so
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(main).clickMenuItem(R.id.action_email);
        assertEquals("Email Client Not Found",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // with no store to take it, rating leaves the app running
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_rate));
    }
}
