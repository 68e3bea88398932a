/*
 * Robolectric tests of BookMarkActivity, run on an online device whose database holds bookmarks
 * for pages 5 and 9 before each test. Tapping a row should open the page viewer on that bookmark's
 * page and close the list. A long press, or a click on a row's surah_no view, should open a delete
 * dialog: Cancel keeps the bookmark, while OK removes it and restarts the activity. The back view
 * should close the activity.
 */
package com.IxneNix.TajweedQuran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.IxneNix.TajweedQuran.DataBase.SqliteHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BookMarkTest {
    Application app;
    SqliteHelper db;

    @Before
    public void twoBookmarks() {
        // The online device brings mounted storage and a package signature, which the activity is
        // opened with.
        app = Host.device(true);
        db = new SqliteHelper(app);
        db.addBookmarkdata("5");
        db.addBookmarkdata("9");
    }

    BookMarkActivity open() {
        return Robolectric.buildActivity(BookMarkActivity.class).setup().get();
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listsBookmarksAndOpensTappedPage() {
        BookMarkActivity activity = open();
        ListView list = activity.findViewById(R.id.bookmark_list);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 shows its 1-based position as "2. Page" next to the stored page number "9" of the
        // second bookmark.
        assertEquals("2. Page", ((TextView) row(list, 1).findViewById(R.id.pagee_title_tv)).getText().toString());
        assertEquals("9", ((TextView) row(list, 1).findViewById(R.id.halman_tv)).getText().toString());

        // Tapping row 1 must start View_pages with PageNo as the int 9, taken from the stored
        // string "9", and must also finish the bookmark list.
        shadowOf(list).performItemClick(1);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(View_pages.class.getName(), page.getComponent().getClassName());
        assertEquals(9, page.getIntExtra("PageNo", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longPressOrDeleteViewAsksThenDeletesAndBackViewReturns() {
        BookMarkActivity activity = open();
        ListView list = activity.findViewById(R.id.bookmark_list);
        // The long-press listener is called directly with row 0's view, and that row holds
        // bookmark "5".
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Delete Bookmark", ((TextView) dialog.findViewById(R.id.title_txtview)).getText().toString());
        // Cancel must close the dialog without deleting anything, so "5" is still stored
        // afterwards.
        dialog.findViewById(R.id.cancel_btn_first).performClick();
        assertTrue(db.CheckIsDataAlreadyInDBorNot("5"));

        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        // OK deletes "5" and restarts the list: the activity finishes and the next started
        // activity is a new BookMarkActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn_first).performClick();
        assertFalse(db.CheckIsDataAlreadyInDBorNot("5"));
        assertTrue(activity.isFinishing());
        assertEquals(BookMarkActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity = open();
        list = activity.findViewById(R.id.bookmark_list);
        // A click on the row's surah_no view opens the same delete dialog, and confirming it
        // removes "9", the last bookmark, which leaves the table empty.
        row(list, 0).findViewById(R.id.surah_no).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn_first).performClick();
        assertEquals(0, db.getBookmarklist().size());

        activity = open();
        // The back view closes the activity without asking.
        activity.findViewById(R.id.backpress).performClick();
        assertTrue(activity.isFinishing());
    }
}
