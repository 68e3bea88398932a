/*
 * Robolectric tests of the page download started from SurahIndexlist, each run against a
 * BookServer that is started before the test and stopped after it. A test reaches the index
 * through the first run's intent, passes the storage permission request and the first-download or
 * resume dialog, and then drives the main looper with Host.waitFor while background work writes
 * encrypted pages into the cache "data" folder. Success is judged by comparing each saved file's
 * length with the server's encrypted size. Failure is detected through the network dialog. To make
 * them disagree with the server, page rows are rewritten through SqliteHelper.
 */
package com.IxneNix.TajweedQuran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.IxneNix.TajweedQuran.DataBase.SqliteHelper;
import com.IxneNix.TajweedQuran.Model.Model;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    BookServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets a fresh server. missingEarlyPageIsCheckedAgainstItsOwnSize swaps in
        // another one, and because the field then points at the replacement, stopServer stops that
        // one.
        server = BookServer.standard();
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void tapOnMissingSurahDownloadsEveryPage() throws Exception {
        Intent index = Host.firstRun();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SurahIndexlist> controller = Robolectric.buildActivity(SurahIndexlist.class, index).setup();
        SurahIndexlist list = controller.get();
        // On a first run, row 0's start page is not yet downloaded, so the tap asks for the
        // storage permissions instead of opening a page.
        shadowOf((ListView) list.findViewById(R.id.indexlistview)).performItemClick(0);

        ShadowActivity.PermissionsRequest request = shadowOf(list).getLastRequestedPermission();
        assertEquals(SurahIndexlist.PERMISSIONS, request.requestCode);
        // The permissions are granted in the shadow, and then the result is delivered by calling
        // onRequestPermissionsResult directly with both grants.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        list.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("To read Quran without Internet you have to download Graphics",
                ((TextView) first.findViewById(R.id.textView_first)).getText().toString());
        first.findViewById(R.id.ok_btn_first).performClick();
        // the user leaves and comes back once page 1 is in, while the download goes on
        File one = new File(app.getCacheDir(), "data/1.png");
        // Polls at most 200 times 50 ms, about 10 s, until page 1 has its full encrypted length.
        // The extra 300 ms gives the download time to move past page 1 before the pause.
        for (int i = 0; i < 200 && one.length() != server.encrypted(server.pages().get(0)).length; i++) Thread.sleep(50);
        Thread.sleep(300);
        // Pausing and then resuming stands for the user leaving and coming back; the download must
        // still reach every page.
        controller.pause().resume();
        // Host.waitFor allows up to 400 rounds, each running 100 ms of looper time and then
        // sleeping 50 ms.
        Host.waitFor(list::isFinishing);

        // Every page must end up saved with exactly the encrypted length the server sends for it.
        for (File page : server.pages()) {
            File saved = new File(app.getCacheDir(), "data/" + page.getName());
            assertEquals(server.encrypted(page).length, saved.length());
        }
        assertEquals(SurahIndexlist.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals(server.pages().size(), new MemoryData(app).AllDownloadedImages().size());
    }

    // The app's index after a first run, with storage permission already given.
    SurahIndexlist index() throws Exception {
        Intent intent = Host.firstRun();
        // Because the permissions are granted beforehand, a tap on a missing page skips the
        // permission request and goes straight to the download dialogs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(SurahIndexlist.class, intent).setup().get();
    }

    static boolean networkDialogShows() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The network dialog is recognised as a showing dialog with an ok_btn Button and no
        // textView. The resume dialog has both views and so does not match, and the first-download
        // dialog's button is ok_btn_first.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.ok_btn) instanceof Button
                && dialog.findViewById(R.id.textView) == null;
    }

    // The index again, once the first run's page rows are changed as given.
    SurahIndexlist indexWithRows(Consumer<ArrayList<Model>> change) throws Exception {
        // The first run has stored the server's rows; they are read here, changed by the caller,
        // and stored again, where CONFLICT_REPLACE overwrites them by id.
        SurahIndexlist list = index();
        SqliteHelper db = new SqliteHelper(RuntimeEnvironment.getApplication());
        ArrayList<Model> rows = db.GetBytesData();
        change.accept(rows);
        db.AddBytesData(rows);
        // A new index is built from the first-run intent, so it loads the changed rows instead of
        // the ones the first index already read.
        return Robolectric.buildActivity(SurahIndexlist.class, list.getIntent()).setup().get();
    }

    @Test
    public void wrongSizedPageIsRetriedAndThirdFailureStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the page list promises other sizes than the server sends
        SurahIndexlist list = indexWithRows(rows -> rows.forEach(row -> row.setFileSize("1")));

        shadowOf((ListView) list.findViewById(R.id.indexlistview)).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn_first).performClick();
        // Waits for the network dialog that ends the retries on page 1.
        Host.waitFor(DownloadTest::networkDialogShows);
        assertTrue(networkDialogShows());
        // page 1 was fetched again and again; no later page was asked for
        assertEquals(1, new File(app.getCacheDir(), "data").list().length);

        // OK on the network dialog closes the index and starts it again.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue(list.isFinishing());
        assertEquals(SurahIndexlist.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pageThatNeverArrivesIsRetriedNotSkipped() throws Exception {
        // the server has no page under the first row's name
        SurahIndexlist list = indexWithRows(rows -> rows.get(0).setFileName("0.png"));

        shadowOf((ListView) list.findViewById(R.id.indexlistview)).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn_first).performClick();
        // Waiting for either outcome means a page that was wrongly skipped (the index finishing)
        // fails the assertion quickly instead of running until the wait gives up.
        Host.waitFor(() -> networkDialogShows() || list.isFinishing());
        assertTrue(networkDialogShows());
        // The missing page must not be passed over: the index stays open while the dialog shows.
        assertFalse(list.isFinishing());
    }

    @Test
    public void missingEarlyPageIsCheckedAgainstItsOwnSize() throws Exception {
        // a book whose pages differ in size, every page but the first downloaded
        server.stop();
        File book = Files.createTempDirectory("book").toFile();
        for (File page : BookServer.standard().pages()) {
            byte[] png = Files.readAllBytes(page.toPath());
            // Arrays.copyOf pads with zero bytes, 16 for each file already written. Page 1 gets no
            // padding, page 2 gets 16 bytes and page 3 gets 32, so every page has a different
            // size.
            Files.write(new File(book, page.getName()).toPath(), Arrays.copyOf(png, png.length + 16 * book.list().length));
        }
        // The new server serves the padded book with the same key; stopServer stops it after the
        // test.
        server = new BookServer(book, server.key());
        server.start();
        // Pages 1 to 4 are written encrypted, and deleting 1.png then leaves only page 1 missing.
        Host.downloaded(server, 4);
        File one = new File(RuntimeEnvironment.getApplication().getCacheDir(), "data/1.png");
        one.delete();
        SurahIndexlist list = index();

        shadowOf((ListView) list.findViewById(R.id.indexlistview)).performItemClick(0);
        // With pages already present, the tap shows the resume dialog and its ok_btn, not the
        // first-download dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        Host.waitFor(() -> networkDialogShows() || list.isFinishing());
        // Finishing means page 1 was fetched again and accepted at its own encrypted length. Since
        // every page now has a different size, checking it against another page's size would have
        // failed.
        assertTrue(list.isFinishing());
        assertEquals(server.encrypted(server.pages().get(0)).length, one.length());
    }

    @Test
    public void resumeDialogCountsDownloadedPagesAndCancelRestartsList() throws Exception {
        // Two of the four pages are present, which is where "2 out of 4" in the resume text comes
        // from.
        Host.downloaded(server, 2);
        SurahIndexlist list = index();
        shadowOf((ListView) list.findViewById(R.id.indexlistview)).performItemClick(2);
        Dialog resume = ShadowDialog.getLatestDialog();
        assertEquals("2 out of 4 pages already downloaded, would you like to resume downloading?",
                ((TextView) resume.findViewById(R.id.textView)).getText().toString());
        resume.findViewById(R.id.ok_btn).performClick();

        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress maximum is the book's full page count, 4, not just the 2 pages still
        // missing.
        assertEquals(4, progress.getMax());
        // The negative button cancels the download, and 100 ms of looper time lets the cancel
        // finish and restart the index.
        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idleFor(Duration.ofMillis(100));
        assertTrue(list.isFinishing());
        assertEquals(SurahIndexlist.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineWithOnlineSettingShowsNetworkDialog() throws Exception {
        SurahIndexlist list = index();
        // With "on/off" set to 1 and no network, the tap must show the network dialog straight
        // away, with no looper run.
        RuntimeEnvironment.getApplication().getSharedPreferences("my pref", 0).edit().putInt("on/off", 1).apply();
        Host.online(false);
        shadowOf((ListView) list.findViewById(R.id.indexlistview)).performItemClick(0);
        assertTrue(networkDialogShows());
    }
}
