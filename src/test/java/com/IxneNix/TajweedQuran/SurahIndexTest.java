/*
 * Robolectric tests of SurahIndexlist and MemoryData over a book of four page rows of 96 bytes
 * each, with pages 1 and 2 written to the cache "data" folder before every test. They check that
 * the index lists all surahs and marks each row by whether its own start page is present at the
 * stored size. They also check that MemoryData deletes a wrong-sized page and lists the missing
 * pages' URLs. The remaining tests cover taps on downloaded and missing surahs, the Back exit
 * panel, the drawer and its menu items, the bookmark button and the hidden ad areas. Activities
 * are built without an intent, so they see only these rows and files.
 */
package com.IxneNix.TajweedQuran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.IxneNix.TajweedQuran.DataBase.SqliteHelper;
import com.IxneNix.TajweedQuran.Model.Model;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SurahIndexTest {
    Application app;

    // Four page rows of 96 bytes each, as the first run stores them, with the first two pages downloaded.
    @Before
    public void bookWithTwoPagesDownloaded() throws Exception {
        // The online device brings mounted storage and a signed package.
        app = Host.device(true);
        ArrayList<Model> rows = new ArrayList<>();
        File data = new File(app.getCacheDir(), "data");
        data.mkdirs();
        // For i from 1 to 4 this makes ids "1" to "4" and names "1.png" to "4.png". Only 1 and 2
        // get a file, 96 zero bytes, which matches the stored size.
        for (int i = 1; i <= 4; i++) {
            Model m = new Model();
            m.setId(String.valueOf(i));
            m.setFileName(i + ".png");
            m.setFileSize("96");
            rows.add(m);
            if (i <= 2) try (FileOutputStream out = new FileOutputStream(new File(data, i + ".png"))) {
                out.write(new byte[96]);
            }
        }
        new SqliteHelper(app).AddBytesData(rows);
    }

    SurahIndexlist open() {
        return Robolectric.buildActivity(SurahIndexlist.class).setup().get();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void indexListsAll114SurahsMarkingDownloadedPages() {
        SurahIndexlist activity = open();
        ListView list = activity.findViewById(R.id.indexlistview);
        ListAdapter adapter = list.getAdapter();
        // There are 114 rows even though only four page rows are stored.
        assertEquals(114, adapter.getCount());
        // Row 2 is surah 3, which starts on page 50 and shows an image of its Arabic name.
        View row = adapter.getView(2, null, list);
        assertEquals("Surah Aali Imran", text(row, R.id.surahnameEngtext));
        assertEquals("50", text(row, R.id.page_no));
        assertEquals("3", text(row, R.id.surah_no));
        assertNotNull(((ImageView) row.findViewById(R.id.surahnameArabtext)).getDrawable());
        // The last row, surah 114, starts on page 604.
        assertEquals("604", text(adapter.getView(113, null, list), R.id.page_no));

        View first = adapter.getView(0, null, list);
        View second = adapter.getView(1, null, list);
        // Row 1's start page, 2, is present at 96 bytes, so it gets the downloaded background. Row
        // 2's page 50 has neither a row nor a file, so it gets the plain one.
        assertEquals(R.drawable.pg_no_bg_downloaded, shadowOf(second.findViewById(R.id.page_no).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.pg_no_bg, shadowOf(row.findViewById(R.id.page_no).getBackground()).getCreatedFromResId());
        // Row backgrounds alternate: position 0 (surah 1) takes the odd colour and position 1
        // (surah 2) the even one.
        assertEquals(app.getColor(R.color.surah_name_odd_color), ((ColorDrawable) first.getBackground()).getColor());
        assertEquals(app.getColor(R.color.surah_name_even_color), ((ColorDrawable) second.getBackground()).getColor());

        // with page 1 gone, each row follows its own page, not the number downloaded
        new File(app.getCacheDir(), "data/1.png").delete();
        // A fresh activity checks the files again, so the deletion shows up here.
        list = open().findViewById(R.id.indexlistview);
        assertEquals(R.drawable.pg_no_bg, shadowOf(list.getAdapter().getView(0, null, list).findViewById(R.id.page_no).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.pg_no_bg_downloaded, shadowOf(list.getAdapter().getView(1, null, list).findViewById(R.id.page_no).getBackground()).getCreatedFromResId());
    }

    @Test
    public void wrongSizedPageCountsAsMissingAndIsDeleted() throws Exception {
        // Page 3 gets a 50-byte file while its row promises 96 bytes.
        File third = new File(app.getCacheDir(), "data/3.png");
        try (FileOutputStream out = new FileOutputStream(third)) {
            out.write(new byte[50]);
        }
        // The undownloaded URLs are this base with each missing file name appended directly, so
        // the base carries its own trailing slash.
        app.getSharedPreferences("my pref", 0).edit().putString("BP", "https://host/pages/").apply();
        // the cache folder is the app's own, whatever external storage reports
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // MemoryData runs without an activity and reads the cache folder even though storage
        // reports removed.
        MemoryData memory = new MemoryData(app);
        // Positions are 0-based: pages 1 and 2 become 0 and 1, and page 3 is left out because 50
        // is not 96.
        assertEquals(Arrays.asList(0, 1), memory.AllDownloadedImages());
        // The wrong-sized file is deleted during that check, not merely skipped.
        assertFalse(third.exists());
        // The missing pages 3 and 4 are listed in page order, so 3 is first.
        assertEquals(Arrays.asList("https://host/pages/3.png", "https://host/pages/4.png"), memory.AllUnDownloadedUrls());
    }

    @Test
    public void downloadedSurahOpensItsPageAndRowIsRestored() {
        SurahIndexlist activity = open();
        // Row 1's start page, 2, is downloaded, so the tap opens the viewer directly with PageNo 2
        // and intentfrom "surahlist".
        shadowOf((ListView) activity.findViewById(R.id.indexlistview)).performItemClick(1);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(View_pages.class.getName(), page.getComponent().getClassName());
        assertEquals(2, page.getIntExtra("PageNo", 0));
        assertEquals("surahlist", page.getStringExtra("intentfrom"));

        // A new index restores the last tapped row, selecting position 1.
        ActivityController<SurahIndexlist> again = Robolectric.buildActivity(SurahIndexlist.class).setup();
        assertEquals(1, ((ListView) again.get().findViewById(R.id.indexlistview)).getSelectedItemPosition());

        // a surah whose start page is missing goes to the download, though another page is downloaded
        new File(app.getCacheDir(), "data/1.png").delete();
        activity = open();
        // Row 0's start page is now missing, so the tap begins the download by asking for
        // permissions with the PERMISSIONS request code.
        shadowOf((ListView) activity.findViewById(R.id.indexlistview)).performItemClick(0);
        assertEquals(SurahIndexlist.PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void backTogglesExitPanel() {
        SurahIndexlist activity = open();
        View panel = activity.findViewById(R.id.backpress_linear);
        // Back toggles the backpress_linear panel: the first press shows it and the second hides
        // it.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, panel.getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());

        activity.onBackPressed();
        // Cancel only hides the panel.
        activity.findViewById(R.id.cancel_btn).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        activity.onBackPressed();
        // The more button hides the panel and opens the store search for the publisher.
        activity.findViewById(R.id.more_btn).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("market://search?q=pub:\"Sample+Studio\"", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.onBackPressed();
        // Exit finishes the index.
        activity.findViewById(R.id.exit_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    // Lets the drawer's slide run its course, as the display's frames would.
    static void settle(DrawerLayout drawer) {
        // Idling for a second lets the drawer's animation time pass. computeScroll is called by
        // hand, as a display frame would call it, and the last 100 ms runs whatever that posts.
        Host.idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        Host.idleFor(Duration.ofMillis(100));
    }

    @Test
    public void drawerButtonItemsAndBack() {
        app.getSharedPreferences("my pref", 0).edit().putInt("resume", 7).apply();
        SurahIndexlist activity = open();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        View button = activity.findViewById(R.id.dropdownImage);
        // The same button opens the drawer and then closes it.
        button.performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        button.performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        button.performClick();
        settle(drawer);
        // Back with the drawer open only closes the drawer; the exit panel stays hidden.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals(View.GONE, activity.findViewById(R.id.backpress_linear).getVisibility());

        NavigationView navigation = activity.findViewById(R.id.naviga);
        // performIdentifierAction runs an item's selection the way a tap on it would.
        navigation.getMenu().performIdentifierAction(R.id.rules, 0);
        // The rules item opens page 1, and the resume item opens the page stored under "resume", 7
        // here.
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("PageNo", 0));
        navigation.getMenu().performIdentifierAction(R.id.resume, 0);
        assertEquals(7, shadowOf(activity).getNextStartedActivity().getIntExtra("PageNo", 0));
        // The next three items start view intents: a fixed web page, the app's store page and the
        // publisher's store search.
        navigation.getMenu().performIdentifierAction(R.id.facebook, 0);
        assertEquals("https://www.facebook.com/exampleapps", shadowOf(activity).getNextStartedActivity().getDataString());
        navigation.getMenu().performIdentifierAction(R.id.rate_app, 0);
        assertEquals("market://details?id=com.IxneNix.TajweedQuran", shadowOf(activity).getNextStartedActivity().getDataString());
        navigation.getMenu().performIdentifierAction(R.id.moreapp, 0);
        assertEquals("market://search?q=pub:\"Example+Apps\"", shadowOf(activity).getNextStartedActivity().getDataString());
        // The invite item starts a chooser whose wrapped EXTRA_INTENT carries the app's store link
        // followed by a credit line.
        navigation.getMenu().performIdentifierAction(R.id.invite, 0);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.IxneNix.TajweedQuran\nTajweed Quran By: Example Apps",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // a device without a store app: Rate opens the store page on the web
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.IxneNix.TajweedQuran"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        navigation.getMenu().performIdentifierAction(R.id.rate_app, 0);
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void bookmarksButtonOpensBookmarksOnlyWhenThereAreSome() {
        SurahIndexlist activity = open();
        View button = activity.findViewById(R.id.favlistbtn);
        // With no bookmarks stored, the button shows a toast and starts nothing.
        button.performClick();
        assertEquals("No Bookmark found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A single bookmark is enough for the button to open BookMarkActivity.
        new SqliteHelper(app).addBookmarkdata("3");
        button.performClick();
        assertEquals(BookMarkActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adAreasAreHiddenWhenNoAdLoads() {
        // The ad areas must stay GONE whether or not a network is reported.
        for (boolean online : new boolean[]{true, false}) {
            Host.online(online);
            SurahIndexlist activity = open();
            assertEquals(View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.adview2).getVisibility());
        }
    }
}
