package com.IxneNix.TajweedQuran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.IxneNix.TajweedQuran.DataBase.SqliteHelper;
import com.IxneNix.TajweedQuran.Model.Model;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    static BookServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BookServer.standard();
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void firstRunFetchesKeyAndPagesThenOpensIndex() throws Exception {
        Application app = Host.device(true);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowApplication shadowApp = shadowOf(app);
        Host.waitFor(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SurahIndexlist.class.getName(), next.getComponent().getClassName());
        SharedPreferences prefs = app.getSharedPreferences("my pref", 0);
        assertEquals(server.key(), prefs.getString("EK", null));
        assertEquals(BookServer.PAGES_URL, prefs.getString("BP", null));
        ArrayList<Model> rows = new SqliteHelper(app).GetBytesData();
        assertEquals(server.pages().size(), rows.size());
        assertEquals("2.png", rows.get(1).getFileName());
        assertEquals(String.valueOf(server.encrypted(server.pages().get(1)).length), rows.get(1).getFileSize());
    }
}
