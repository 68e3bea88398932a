package com.IxneNix.TajweedQuran;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bookserver.BookServer;

/**
 * The start command (see README): the app as its users start it, the launcher activity SplashScreen
 * under Robolectric with the host's part only and the book server stand-in running. It prints what
 * is on screen once the first run is done.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        BookServer server = BookServer.standard();
        server.start();
        try {
            Intent next = Host.firstRun();
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            System.out.println("On screen: " + screen.getSimpleName());
            ListView list = activity.findViewById(R.id.indexlistview);
            ListAdapter rows = list.getAdapter();
            System.out.println("Rows: " + rows.getCount());
            for (int i = 0; i < 5; i++) {
                View row = rows.getView(i, null, list);
                TextView page = row.findViewById(R.id.page_no);
                boolean downloaded = shadowOf(page.getBackground()).getCreatedFromResId() == R.drawable.pg_no_bg_downloaded;
                System.out.println("  " + ((TextView) row.findViewById(R.id.surah_no)).getText() + ". "
                        + ((TextView) row.findViewById(R.id.surahnameEngtext)).getText() + ", page " + page.getText()
                        + (downloaded ? " (downloaded)" : ""));
            }
            System.out.println("Pages downloaded: " + new MemoryData(activity).AllDownloadedImages().size()
                    + " of " + server.pages().size());
        } finally {
            server.stop();
        }
    }
}
