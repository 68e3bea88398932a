/*
 * Drives the View_pages activity under Robolectric against a local BookServer that is started
 * before each test and stopped after it. Each test first sets up downloads, preferences or network
 * state through Host, then opens the activity at a page number through an intent. It then checks
 * what the pager shows, the latest toast, the bookmark database and the "my pref" preferences.
 * Which page a pager child holds is told by the source width of its image.
 */
package com.IxneNix.TajweedQuran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.IxneNix.TajweedQuran.DataBase.SqliteHelper;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

import bookserver.BookServer;
import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class ViewPagesTest {
    BookServer server;
    Application app;

    @Before
    public void installBook() throws Exception {
        server = BookServer.standard();
        server.start();
        Host.firstRun();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        // This runs after every test, even a failed one, so the loopback port 443 is free again
        // for the next test's start.
        server.stop();
    }

    /**
     * setup() takes the activity through create, start and resume before it returns, so its pager
     * and buttons can be queried at once.
     */
    View_pages open(int pageNo) {
        Intent intent = new Intent(app, View_pages.class).putExtra("PageNo", pageNo).putExtra("intentfrom", "surahlist");
        return Robolectric.buildActivity(View_pages.class, intent).setup().get();
    }

    /**
     * Only the children the pager currently keeps are read. A TreeSet drops repeated widths, and
     * comparing it with Set.of looks only at contents, so order and duplicates never matter.
     */
    static Set<Integer> shownWidths(ViewGroup pager) {
        Set<Integer> widths = new TreeSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            widths.add(((SubsamplingScaleImageView) pager.getChildAt(i).findViewById(R.id.image3)).getSWidth());
        }
        return widths;
    }

    @Test
    public void offlineReadingDecryptsPagesAndKeepsBookmarks() throws Exception {
        Host.downloaded(server, 4);
        View_pages pages = open(2);
        ViewPagesnew pager = pages.findViewById(R.id.myviewpager);
        // With every page present, position is page number minus one, so page 2 sits at position
        // 1.
        assertEquals(1, pager.getCurrentItem());
        // pages 1 to 3 (20, 22 and 24 pixels wide) are decrypted and shown around page 2
        assertEquals(Set.of(20, 22, 24), shownWidths(pager));

        View fav = pages.findViewById(R.id.favlistbtn);
        SqliteHelper db = new SqliteHelper(app);
        fav.performClick();
        assertEquals("Page added to bookmark list", ShadowToast.getTextOfLatestToast());
        assertTrue(db.CheckIsDataAlreadyInDBorNot("2"));
        // The button's background follows the current page's bookmark state: it is fav_btn after
        // adding and unfav_btn on page 3, which has no bookmark.
        assertEquals(R.drawable.fav_btn, shadowOf(fav.getBackground()).getCreatedFromResId());

        pager.setCurrentItem(2);
        assertEquals(R.drawable.unfav_btn, shadowOf(fav.getBackground()).getCreatedFromResId());
        pager.setCurrentItem(1);
        assertEquals(R.drawable.fav_btn, shadowOf(fav.getBackground()).getCreatedFromResId());
        fav.performClick();
        assertEquals("Page removed from bookmark list", ShadowToast.getTextOfLatestToast());
        assertFalse(db.CheckIsDataAlreadyInDBorNot("2"));

        pages.onBackPressed();
        // Going back stores the page number on screen, 2 here, under "resume".
        assertEquals(2, app.getSharedPreferences("my pref", 0).getInt("resume", 0));

        // with page 1 gone, page 3 stands at position 1 and each page keeps its own number
        new File(app.getCacheDir(), "data/1.png").delete();
        pages = open(3);
        pager = pages.findViewById(R.id.myviewpager);
        assertEquals(1, pager.getCurrentItem());
        // With page 1 deleted, positions shift by one, so position 2 holds page 4, and both the
        // bookmark and "resume" record 4, not 3.
        pager.setCurrentItem(2);
        pages.findViewById(R.id.favlistbtn).performClick();
        assertTrue(db.CheckIsDataAlreadyInDBorNot("4"));
        pages.onBackPressed();
        assertEquals(4, app.getSharedPreferences("my pref", 0).getInt("resume", 0));
    }

    @Test
    public void nightModeShowsPagesOnBlack() throws Exception {
        Host.downloaded(server, 4);
        // apply() updates the in-memory preferences before returning, so the activity opened next
        // already reads "black".
        app.getSharedPreferences("my pref", 0).edit().putString("color", "black").apply();
        ViewPagesnew pager = open(1).findViewById(R.id.myviewpager);
        assertEquals(Set.of(20, 22), shownWidths(pager));
        assertEquals(Color.BLACK, ((ColorDrawable) pager.getChildAt(0).getBackground()).getColor());
        // pages swiped past leave the pager
        pager.setCurrentItem(3, false);
        assertEquals(Set.of(24, 26), shownWidths(pager));
    }

    // Pages whose image has arrived in the PhotoView, the loader gone.
    static int loadedPhotos(ViewGroup pager) {
        int loaded = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A page counts only when both hold: its PhotoView has a bitmap, and the image2 view
            // is gone.
            if (((PhotoView) page.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable
                    && page.findViewById(R.id.image2).getVisibility() == View.GONE) loaded++;
        }
        return loaded;
    }

    @Test
    public void onlineReadingLoadsPagesFromServerInBothColours() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("my pref", 0);
        // Setting "on/off" to 1 with no Host.downloaded call makes the pages come from the server
        // instead of the cache.
        prefs.edit().putInt("on/off", 1).apply();
        for (String colour : new String[]{"white", "black"}) {
            prefs.edit().putString("color", colour).apply();
            ViewPagesnew pager = open(2).findViewById(R.id.myviewpager);
            assertEquals(4, pager.getAdapter().getCount());
            // pages 1 to 3 come from BP + their file names
            Host.waitFor(() -> loadedPhotos(pager) == 3);
            assertEquals(3, loadedPhotos(pager));
            // Only in black mode is the page background a ColorDrawable.
            assertEquals(colour.equals("black"), pager.getChildAt(0).getBackground() instanceof ColorDrawable);
        }

        Host.online(false);
        ViewPagesnew pager = open(2).findViewById(R.id.myviewpager);
        pager.setCurrentItem(2);
        // Once the host is offline, moving to another page brings up the connection error toast.
        assertEquals("Connection Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lastDownloadedPageTellsHowManyAreDownloaded() throws Exception {
        Host.downloaded(server, 2);
        ViewPagesnew pager = open(1).findViewById(R.id.myviewpager);
        // The adapter holds only the two downloaded pages.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1, false);
        // Landing on the last downloaded position reports the count in a toast.
        assertEquals("Total Downloaded pages are 2", ShadowToast.getTextOfLatestToast());
    }
}
