package com.IxneNix.TajweedQuran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    BookServer server;

    @Before
    public void startServer() throws Exception {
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
        SurahIndexlist list = Robolectric.buildActivity(SurahIndexlist.class, index).setup().get();
        shadowOf((ListView) list.findViewById(R.id.indexlistview)).performItemClick(0);

        ShadowActivity.PermissionsRequest request = shadowOf(list).getLastRequestedPermission();
        assertEquals(SurahIndexlist.PERMISSIONS, request.requestCode);
        shadowOf(app).grantPermissions(request.requestedPermissions);
        list.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("To read Quran without Internet you have to download Graphics",
                ((TextView) first.findViewById(R.id.textView_first)).getText().toString());
        first.findViewById(R.id.ok_btn_first).performClick();
        Host.waitFor(list::isFinishing);

        for (File page : server.pages()) {
            File saved = new File(app.getCacheDir(), "data/" + page.getName());
            assertEquals(server.encrypted(page).length, saved.length());
        }
        assertEquals(SurahIndexlist.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals(server.pages().size(), new MemoryData(app).AllDownloadedImages().size());
    }
}
