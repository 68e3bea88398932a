package com.IxneNix.TajweedQuran;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.IxneNix.TajweedQuran.DataBase.SqliteHelper;
import com.IxneNix.TajweedQuran.Model.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SurahIndexTest {

    @Test
    public void indexListsAll114Surahs() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ArrayList<Model> rows = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            Model m = new Model();
            m.setId(String.valueOf(i));
            m.setFileName(i + ".png");
            m.setFileSize("96");
            rows.add(m);
        }
        new SqliteHelper(RuntimeEnvironment.getApplication()).AddBytesData(rows);
        SurahIndexlist activity = Robolectric.buildActivity(SurahIndexlist.class).setup().get();
        ListView list = activity.findViewById(R.id.indexlistview);
        ListAdapter adapter = list.getAdapter();
        assertEquals(114, adapter.getCount());
        View row = adapter.getView(2, null, list);
        assertEquals("Surah Aali Imran", ((TextView) row.findViewById(R.id.surahnameEngtext)).getText().toString());
        assertEquals("50", ((TextView) row.findViewById(R.id.page_no)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.surah_no)).getText().toString());
        org.junit.Assert.assertNotNull(((android.widget.ImageView) row.findViewById(R.id.surahnameArabtext)).getDrawable());
    }
}
