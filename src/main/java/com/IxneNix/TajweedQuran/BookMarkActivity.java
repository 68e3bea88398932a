/*
 * Lists saved page bookmarks from SqliteHelper in a ListView and lets the user open or delete
 * them. A tap closes this screen and opens View_pages at the bookmark's page number. A long press
 * on a row, or a tap on the row's surah_no view, shows a confirmation dialog. Its OK button
 * deletes the bookmark by page number and restarts this activity with its own intent, so the list
 * is reloaded from the database. The activity and the adapter share one list object, and the
 * dialog field holds the most recently shown dialog so its buttons can dismiss it.
 */
package com.IxneNix.TajweedQuran;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.IxneNix.TajweedQuran.DataBase.SqliteHelper;
import com.IxneNix.TajweedQuran.Model.BookMark;

import java.util.ArrayList;

public class BookMarkActivity extends AppCompatActivity {

    BookmarkAdapter bookmarkAdapter;
    SqliteHelper sqliteHelper;
    ImageView backButton;
    private ListView bookmark_list;
    /**
     * Loaded once in onCreate and handed to the adapter as the same object, so list-view positions
     * index it directly.
     */
    private ArrayList<BookMark> bookmark_page_list;
    /**
     * Shared by both delete paths; each new dialog replaces the previous one here.
     */
    Dialog dialog;
    /**
     * Set by a long press and read when OK is pressed, to pick the bookmark to delete.
     */
    int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_mark);
        backButton = findViewById(R.id.backpress);
        sqliteHelper = new SqliteHelper(this);
        bookmark_page_list = sqliteHelper.getBookmarklist();
        bookmark_list = findViewById(R.id.bookmark_list);
        bookmarkAdapter = new BookmarkAdapter(this, bookmark_page_list);
        bookmark_list.setAdapter(bookmarkAdapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the superclass back handling directly, which leaves this screen as the
                // system back key would.
                BookMarkActivity.super.onBackPressed();
            }
        });

        bookmark_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng) {
                finish();
                Intent intent = new Intent(BookMarkActivity.this, View_pages.class);
                // The page number is stored as a string, so a non-numeric value makes parseInt
                // throw NumberFormatException here.
                intent.putExtra("PageNo", Integer.parseInt(bookmark_page_list.get(myItemInt).getPageno()));
                intent.putExtra("intentfrom", "surahlist");
                startActivity(intent);
            }
        });

        bookmark_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectedPosition = i;
                dialog = new Dialog(BookMarkActivity.this);
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.firstdownloaddialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView textView = dialog.findViewById(R.id.textView_first);
                TextView txtmsg = dialog.findViewById(R.id.title_txtview);
                txtmsg.setText("Delete Bookmark");
                textView.setText("Anda pasti untuk memadam tandaan ayat ini? ");
                dialog.show();
                // Once the dialog is not cancelable, back presses and outside touches no longer
                // close it; only its two buttons do.
                dialog.setCancelable(false);
                Button button_ok = dialog.findViewById(R.id.ok_btn_first);
                button_ok.setClickable(true);
                Button button_cancel = dialog.findViewById(R.id.cancel_btn_first);

                button_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sqliteHelper.deleteBookmark(bookmark_page_list.get(selectedPosition).getPageno());
                        // Finishing and restarting with getIntent rebuilds the list from the
                        // database instead of editing the adapter in place.
                        finish();
                        startActivity(getIntent());
                        dialog.dismiss();
                        dialog.cancel();

                    }
                });
                button_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });

                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });
    }

    /**
     * Adapter over the bookmark list; each row shows its 1-based position, the page number and a
     * delete control.
     */
    public class BookmarkAdapter extends BaseAdapter {
        ArrayList<BookMark> bookmarks;
        LayoutInflater inflater;
        SqliteHelper dbHelper;
        int position;
        /**
         * Holds only the number of the last bound row; each getView overwrites it.
         */
        int displayNumber = 0;


        public BookmarkAdapter(Context context, ArrayList<BookMark> bookmarkList) {
            this.bookmarks = bookmarkList;
            inflater = LayoutInflater.from(context);
            // A separate helper, used by the delete control in each row.
            dbHelper = new SqliteHelper(context);
        }

        @Override
        public int getCount() {
            return bookmarks.size();
        }

        @Override
        public Object getItem(int i) {
            return bookmarks.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are just positions, so they shift when a bookmark is removed and the list
            // reloads.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Rows are recycled. A new view is inflated and its ViewHolder stored as the tag only
            // when none is supplied; otherwise the cached holder is reused, which avoids repeated
            // findViewById calls.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.bookmark_listitem, null);
                viewHolder.titleView = view.findViewById(R.id.pagee_title_tv);
                viewHolder.pageView = view.findViewById(R.id.halman_tv);
                viewHolder.surahNoView = view.findViewById(R.id.surah_no);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            this.position = i;
            // the row's own position, so the delete button removes this row's bookmark
            final int clickedPosition = i;
            // Rows are numbered from 1: position 0 shows "1. Page" and position 4 shows "5. Page".
            displayNumber = i + 1;

            viewHolder.titleView.setText(displayNumber + ". Page");
            viewHolder.pageView.setText(bookmarks.get(i).getPageno() + "");

            // The listener is replaced on every bind, so a recycled row never deletes the bookmark
            // of the row it showed before.
            viewHolder.surahNoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog = new Dialog(BookMarkActivity.this);
                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.firstdownloaddialog);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView textView = dialog.findViewById(R.id.textView_first);
                    TextView txtmsg = dialog.findViewById(R.id.title_txtview);
                    txtmsg.setText("Delete Bookmark");
                    textView.setText("Are you sure to delete this bookmarked page?");
                    dialog.show();
                    dialog.setCancelable(false);
                    Button button_ok = dialog.findViewById(R.id.ok_btn_first);
                    button_ok.setClickable(true);
                    Button button_cancel = dialog.findViewById(R.id.cancel_btn_first);

                    button_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Indexes the activity's list, which is the same object this adapter
                            // was built with, at the captured row position.
                            dbHelper.deleteBookmark(bookmark_page_list.get(clickedPosition).getPageno());
                            finish();
                            startActivity(getIntent());
                            dialog.dismiss();
                            dialog.cancel();

                        }
                    });
                    button_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            dialog.cancel();
                        }
                    });

                }
            });


            return view;
        }
    }

    /**
     * Caches the three text views of one bookmark row; stored as the row view's tag.
     */
    private class ViewHolder {
        TextView titleView;
        TextView pageView;
        TextView surahNoView;
    }
}
