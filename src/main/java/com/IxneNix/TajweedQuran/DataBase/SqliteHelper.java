/*
 * Keeps two tables in one SQLite database through the platform's open helper: the book's page rows
 * (id, file name, file size) and the bookmarked page numbers. Page rows are written as a whole
 * list in one transaction with replace-on-conflict, so storing a list again overwrites rows that
 * share an id, and they are read back ordered by id. Bookmarks form a set keyed by the page-number
 * string: adding a duplicate is ignored, and deleting or checking matches that exact string. A
 * version change drops both tables and rebuilds them empty.
 */
package com.IxneNix.TajweedQuran.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.IxneNix.TajweedQuran.Model.BookMark;
import com.IxneNix.TajweedQuran.Model.Model;

import java.util.ArrayList;

/**
 * The app's database: the book's page rows from the server, and the bookmarked page numbers.
 */
public class SqliteHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "TajweedQuran.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, and that discards every stored
     * page row and bookmark.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_BYTES = "bytes";
    private static final String TABLE_BOOKMARK = "bookmark";

    public SqliteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The page id is the key, so a list stored again replaces its rows instead of doubling them.
        db.execSQL("CREATE TABLE " + TABLE_BYTES + " (id INTEGER PRIMARY KEY, fileName TEXT, fileSize TEXT)");
        // With pageno as the key, each page can be bookmarked at most once, and addBookmarkdata
        // relies on that key for its CONFLICT_IGNORE.
        db.execSQL("CREATE TABLE " + TABLE_BOOKMARK + " (pageno TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The upgrade keeps no data: both tables are dropped and then recreated by onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BYTES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOKMARK);
        onCreate(db);
    }

    // Page rows in page order.
    public ArrayList<Model> GetBytesData() {
        ArrayList<Model> list = new ArrayList<>();
        // Ordering by an INTEGER PRIMARY KEY sorts numerically, because SQLite stores numeric text
        // such as "10" as the integer 10. So "2" comes before "10", and every column is still read
        // back as a string.
        Cursor cursor = getReadableDatabase().query(TABLE_BYTES, null, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            Model model = new Model();
            model.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
            model.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("fileName")));
            model.setFileSize(cursor.getString(cursor.getColumnIndexOrThrow("fileSize")));
            list.add(model);
        }
        cursor.close();
        return list;
    }

    public void AddBytesData(ArrayList<Model> models) {
        SQLiteDatabase db = getWritableDatabase();
        // The whole list goes in as one transaction. If any insert throws, endTransaction runs
        // without setTransactionSuccessful and none of the rows are kept.
        db.beginTransaction();
        try {
            for (Model model : models) {
                ContentValues values = new ContentValues();
                values.put("id", model.getId());
                values.put("fileName", model.getFileName());
                values.put("fileSize", model.getFileSize());
                // CONFLICT_REPLACE swaps out the row that has the same id, so a changed name or
                // size for an existing page replaces the old values instead of adding a second
                // row.
                db.insertWithOnConflict(TABLE_BYTES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList<BookMark> getBookmarklist() {
        ArrayList<BookMark> list = new ArrayList<>();
        // There is no ORDER BY here, so callers get bookmarks in whatever order SQLite returns
        // them.
        Cursor cursor = getReadableDatabase().query(TABLE_BOOKMARK, new String[]{"pageno"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            BookMark bookMark = new BookMark();
            bookMark.setPageno(cursor.getString(0));
            list.add(bookMark);
        }
        cursor.close();
        return list;
    }

    public void addBookmarkdata(String pageno) {
        ContentValues values = new ContentValues();
        values.put("pageno", pageno);
        // CONFLICT_IGNORE means bookmarking a page that is already stored leaves its single row
        // untouched and raises no error.
        getWritableDatabase().insertWithOnConflict(TABLE_BOOKMARK, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void deleteBookmark(String pageno) {
        // Deleting a page that has no bookmark removes nothing and does not fail.
        getWritableDatabase().delete(TABLE_BOOKMARK, "pageno = ?", new String[]{pageno});
    }

    public boolean CheckIsDataAlreadyInDBorNot(String pageno) {
        Cursor cursor = getReadableDatabase().query(TABLE_BOOKMARK, new String[]{"pageno"}, "pageno = ?",
                new String[]{pageno}, null, null, null);
        // The match is on the exact string, so "5" and "05" count as different pages.
        boolean found = cursor.getCount() > 0;
        cursor.close();
        return found;
    }
}
