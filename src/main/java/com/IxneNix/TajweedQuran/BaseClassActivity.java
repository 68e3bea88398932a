/*
 * Base drawer screen that sets up a navigation drawer, its toggle and a right-to-left navigation
 * menu, then sends each menu choice either to the page viewer (View_pages) or to an external
 * intent for the store, sharing or a social page. The page viewer is always opened with the
 * "PageNo" and "intentfrom" extras. The resume item reads its page number from the preference file
 * opened in onCreate, so onCreate must run before any menu item is handled. Back closes an open
 * drawer first, and every menu choice closes it too.
 */
package com.IxneNix.TajweedQuran;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.IxneNix.TajweedQuran.DataBase.SqliteHelper;
import com.google.android.material.navigation.NavigationView;

public class BaseClassActivity extends FragmentActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Preference file name, shared by every screen and MemoryData.
     */
    public static final String mypreference = "my pref";
    protected DrawerLayout drawerLayout;
    /**
     * Opened in onCreate; read by the resume menu item to get the last saved page.
     */
    SharedPreferences sharedPreferences;
    private Context mcontext;

    private void shareMsg(String deep_link) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        // The shared text is the link, then the app name and publisher on the next line.
        String url = deep_link + "\n" + getResources().getString(R.string.app_name) + " By: Example Apps";
        intent.putExtra(android.content.Intent.EXTRA_TEXT, url);


        // The chooser asks the user to pick a target each time instead of using a remembered
        // default.
        startActivity(Intent.createChooser(intent, "Share via"));
    }

    // Opens a market: link; with no app that handles market: URIs, the same store page on the web.
    protected void openStore(String marketLink, String webLink) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketLink)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webLink)));
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onBackPressed() {
        // The drawer is looked up by id on each press. Back closes an open drawer first and only
        // leaves the screen when the drawer is already closed.
        DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_class);
        mcontext = this;
        SqliteHelper sh = new SqliteHelper(this);
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        // syncState sets the toggle's indicator to match the drawer's current open or closed
        // state.
        toggle.syncState();
        sharedPreferences = this.getSharedPreferences(
                mypreference, Context.MODE_PRIVATE);
        NavigationView navigationView = findViewById(R.id.naviga);
        navigationView.setNavigationItemSelectedListener(this);
        // Forces the menu to lay out right to left, whatever the device locale.
        ViewCompat.setLayoutDirection(navigationView, ViewCompat.LAYOUT_DIRECTION_RTL);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        Intent intent;
        switch (menuItem.getItemId()) {
            case R.id.rules: {
                intent = new Intent(this, View_pages.class);
                intent.putExtra("PageNo", 1);
                intent.putExtra("intentfrom", "surahlist");
                startActivity(intent);
            }
            break;
            case R.id.resume: {
                intent = new Intent(this, View_pages.class);
                // The page saved under "resume"; if nothing has been saved yet, page 0 is opened.
                intent.putExtra("PageNo", sharedPreferences.getInt("resume", 0));
                intent.putExtra("intentfrom", "surahlist");
                startActivity(intent);
            }
            break;
            case R.id.facebook: {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampleapps"));
                startActivity(intent);
            }
            break;
            case R.id.rate_app: {
                // Both links are built from the installed package name, so they point at this
                // app's own store listing.
                openStore("market://details?id=" + getPackageName(), "https://play.google.com/store/apps/details?id=" + getPackageName());
            }
            break;
            case R.id.moreapp: {
                openStore("market://search?q=pub:\"Example+Apps\"", "https://play.google.com/store/search?q=pub:\"Example+Apps\"");
            }
            break;


            // Shares this app's store web link through shareMsg.
            case R.id.invite: {
                String app_link = "https://play.google.com/store/apps/details?id=" + getPackageName();
                shareMsg(app_link);
            }
            break;

        }
        // Runs after every item, including ids that no case matches, so the drawer always closes;
        // returning true marks the item as selected.
        DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerLayout.closeDrawer(Gravity.START);

        return true;
    }
}
