/*
 * Robolectric tests of the launcher SplashScreen in each of its start cases. A first run against a
 * running BookServer stores the key, the pages URL and the page rows, then opens the index. A
 * later start, with rows already stored, opens the index after a delay without using the network.
 * An offline first run and an error reply each show the network dialog. A tap on the splash opens
 * a web page once. The server field is set only by tests that start a server, so stopServer has
 * nothing to stop otherwise.
 */
package com.IxneNix.TajweedQuran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.Button;

import com.IxneNix.TajweedQuran.DataBase.SqliteHelper;
import com.IxneNix.TajweedQuran.Model.Model;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    BookServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void firstRunFetchesKeyAndPagesThenOpensIndex() throws Exception {
        server = BookServer.standard();
        server.start();
        // Host.firstRun waits until the splash finishes and returns the intent it started, which
        // must target SurahIndexlist.
        assertEquals(SurahIndexlist.class.getName(), Host.firstRun().getComponent().getClassName());
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("my pref", 0);
        // The key goes under "EK" and the pages URL under "BP" in the "my pref" preferences, the
        // same file the index and the downloads read later.
        assertEquals(server.key(), prefs.getString("EK", null));
        assertEquals(BookServer.PAGES_URL, prefs.getString("BP", null));
        ArrayList<Model> rows = new SqliteHelper(app).GetBytesData();
        assertEquals(server.pages().size(), rows.size());
        // Rows come back ordered by id, so row 1 is the second page, "2.png", with its encrypted
        // length stored as a decimal string.
        assertEquals("2.png", rows.get(1).getFileName());
        assertEquals(String.valueOf(server.encrypted(server.pages().get(1)).length), rows.get(1).getFileSize());
    }

    @Test
    public void laterStartOpensIndexAfterDelayWithoutNetwork() throws Exception {
        // No server runs in this test: one stored row must be enough for the splash to skip the
        // network.
        Application app = Host.device(true);
        Model row = new Model();
        row.setId("1");
        row.setFileName("1.png");
        row.setFileSize("96");
        ArrayList<Model> rows = new ArrayList<>();
        rows.add(row);
        new SqliteHelper(app).AddBytesData(rows);
        // a splash left with Back before the delay opens nothing
        ActivityController<SplashScreen> left = Robolectric.buildActivity(SplashScreen.class).setup();
        // Back is pressed and the activity destroyed before the delay. After 2100 ms nothing has
        // been started, so the pending open is dropped once the splash is left.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        Host.idleFor(Duration.ofMillis(2100));
        assertNull(shadowOf(left.get()).getNextStartedActivity());

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Still open at 1900 ms but finished by 2100 ms, which places the delay between 1.9 and
        // 2.1 seconds.
        Host.idleFor(Duration.ofMillis(1900));
        assertFalse(splash.isFinishing());
        Host.idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        assertEquals(SurahIndexlist.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // With no dialog shown and no "EK" stored, the network path was never taken.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(app.getSharedPreferences("my pref", 0).getString("EK", null));
    }

    @Test
    public void offlineFirstRunShowsNetworkDialogThatOpensWifiSettings() {
        // On an offline device with no rows stored, the dialog is already showing right after
        // setup, before any looper run.
        Host.device(false);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Button button = dialog.findViewById(R.id.ok_btn);
        assertEquals(splash.getString(R.string.try_again), button.getText().toString());
        // The try_again button opens the wifi settings and closes the splash.
        button.performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void errorReplyShowsNetworkDialog() throws Exception {
        // a server without the book answers "!Error!"
        File empty = Files.createTempDirectory("nobook").toFile();
        // The book folder is empty; any key will do here, since the reply is an error.
        server = new BookServer(empty, "k7Qp2Lw9Zr4Xn6Tb");
        server.start();
        Application app = Host.device(true);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The reply arrives from background work, so the test waits until a dialog appears.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // After an error reply the splash stays open and stores no key.
        assertFalse(splash.isFinishing());
        assertNull(app.getSharedPreferences("my pref", 0).getString("EK", null));
    }

    @Test
    public void splashTapOpensFacebookPageOnce() {
        Host.device(false);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Takes whatever setup started, so the next started activity can only come from the tap.
        shadowOf(splash).getNextStartedActivity();
        // Host.tap sends a real down and up touch pair, so the view's touch handling runs, not
        // just a performClick.
        Host.tap(splash.findViewById(R.id.splash_screen));
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().startsWith("https://www.facebook.com/"));
        // A second tap must start nothing, because the page opens only once.
        Host.tap(splash.findViewById(R.id.splash_screen));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
