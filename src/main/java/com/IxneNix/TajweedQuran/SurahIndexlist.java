/*
 * Lists the surahs and manages the offline download of the page images that the page viewer reads.
 * onCreate loads the page records from SQLite into Bytes_Array and asks MemoryData for parallel
 * lists of missing URLs, flags, target files and downloaded page positions. Tapping a surah opens
 * View_pages when its start page is on disk; otherwise control runs StartOffline, then
 * checkRunTimePermissions, then ShowDownloadDialog, then DownloadSinglePage. Each
 * DownloadSinglePage fetches the page at the shared currentIndex through getBitmap and checks the
 * written size against the database. Its onPostExecute then advances currentIndex and starts the
 * next task, so pages arrive one task after another. Native and interstitial ads are loaded
 * alongside when the device is online.
 */
package com.IxneNix.TajweedQuran;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.IxneNix.TajweedQuran.DataBase.SqliteHelper;
import com.IxneNix.TajweedQuran.Internet.ServiceHandler;
import com.IxneNix.TajweedQuran.Internet.Utils;
import com.IxneNix.TajweedQuran.Model.Model;
import com.IxneNix.TajweedQuran.Model.Novel_Model;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Builds on BaseClassActivity, which supplies drawerLayout, mypreference and openStore used below;
 * this screen's layout is inserted into that drawer.
 */
public class SurahIndexlist extends BaseClassActivity {

	//surah index list view
	ListView surahListView;

	//get Surah index and Surah names arrays
	String[] surahIndex;

	// to recognize selected row number
		int selectedPosition;

	//getting arabic images
	TypedArray arabicImages;

	//creating arrayAdapter
	SurahListAdapter surahAdapter;

	/**
	 * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
	 */
	public static final int PERMISSIONS = 45;
	//reference to HttpURLConnection Class
	public HttpURLConnection conn;

	//for getting data from memory
    MemoryData memoryData;

	//for count download image
	ArrayList<Boolean> unDownloadedFlags;
	/**
	 * Its size is the count of pages already on disk, shown in the resume dialog and added to the
	 * progress value in onPostExecute.
	 */
	ArrayList<Integer> downloadedPages;
	/**
	 * Indexed by currentIndex in step with imageUrls and unDownloadedFlags; getBitmap writes into
	 * the file at currentIndex and doInBackground reads the same file back to check its size.
	 */
	ArrayList<File> unDownloadedFiles;

	//array getting info from sqlite
	public ArrayList<Model> Bytes_Array;
	public ArrayList<Novel_Model> Novel_Array_2;

	// Progress Dialog variable
	private ProgressDialog pDialog,pDialog2;

	//string arrays of image urls
	ArrayList<String> imageUrls;
	
	private Bitmap bitmap;
	/**
	 * Its pending callbacks and messages are cleared when a download is cancelled or gives up
	 * after repeated failures.
	 */
	private Handler mHandler;
	
	//boolean for checking whether all images are downloaded
	public static boolean DownloadComplete = false;
	
	// check internet 
	private ServiceHandler httpHandler;
	
	// bookmark button
	private ImageButton favlist;
	// dropdown button
	private ImageButton Dropbutton;
	//my interstitial ad
	private InterstitialAd interstitialAd;
	
	// download dialog
	Dialog downloadDialog;
	// first download dialog
	Dialog firstDownloadDialog;
	//network alert dialog
	Dialog networkDialog;
	//connection setting on/off
	int connectionSetting = 0;
	
	/**
	 * Position in imageUrls, unDownloadedFlags and unDownloadedFiles of the page the running task
	 * handles. onPostExecute moves it forward, and a size mismatch moves it back one so the same
	 * page is fetched again.
	 */
	int currentIndex = 0;
	/**
	 * Counts size mismatches in a row; a page of the right size resets it to 0, and the third
	 * mismatch stops the download and shows the network dialog.
	 */
	int failureCount = 0;
	
	//Display Contents of Files residing in a specific directory
	File[] cachedFiles;
	
	// shared preferences for internet off/on and list position
	SharedPreferences prefs;
	/**
	 * Keys used through these: "positionoflist" holds the last tapped row, restored in onResume,
	 * and "on/off" is read in ShowDownloadDialog.
	 */
	SharedPreferences.Editor prefsEditor;
	
	// a variable to check which mode is On ( 0 = Normal mode , 1 = Night mode )
	int nightMode = 0;
	
	//AsynTask for downloading pages and Showing ProgressDialog.
	private DownloadSinglePage MyTask = null;
	
	//Images date base classs
	private SqliteHelper db;

    //getting surah names array
	String[] surahNames = {
            "Surah Al-Faatihah",
            "Surah Al-Baqarah",
            "Surah Aali Imran",
            "Surah An-Nisaa\u2019",
            "Surah Al-Maa\u2019idah",
            "Surah Al-An'aam",
            "Surah Al-A\u2018raaf",
            "Surah Al-Anfaal",
            "Surah At-Tawbah",
            "Surah Younus",
            "Surah Houd",
            "Surah Yousuf",
            "Surah Ar-Ra\u2018d",
            "Surah Ibraahiym",
            "Surah Al-Hijr",
            "Surah An-Nahl",
            "Surah Al-Israa\u2019",
            "Surah Al-Kahf",
            "Surah Maryam",
            "Surah Taa-Haa",
            "Surah Al-Anbiyaa\u2019",
            "Surah Al-Hajj",
            "Surah Al-Mu\u2019minoun",
            "Surah An-Nour",
            "Surah Al-Furqaan",
            "Surah Ash-Shu\u2018araa\u2019",
            "Surah An-Naml",
            "Surah Al-Qasas",
            "Surah Al-\u2018Ankabout",
            "Surah Ar-Roum",
            "Surah Luqmaan",
            "Surah As-Sajdah",
            "Surah Al-Ahzaab",
            "Surah Saba\u2018",
            "Surah Faatir",
            "Surah Ya Siyn",
            "Surah As-Saaffaat",
            "Surah Saad",
            "Surah Az-Zumar",
            "Surah Ghaafir",
            "Surah Fussilat",
            "Surah Ash-Shouraa",
            "Surah Az-Zukhruf",
            "Surah Ad-Dukhaan",
            "Surah Al-Jaathiyah",
            "Surah Al-Ahqaaf",
            "Surah Muhammad",
            "Surah Al-Fath",
            "Surah Al-Hujuraat",
            "Surah Qaaf",
            "Surah Adzh-Dzhaariyaat",
            "Surah At-Tour",
            "Surah An-Najm",
            "Surah Al-Qamar",
            "Surah Ar-Rahmaan",
            "Surah Al-Waaqi\u2018ah",
            "Surah Al-Hadiyd",
            "Surah Al-Mujaadilah",
            "Surah Al-Hashr",
            "Surah Al-Mumtahanah",
            "Surah As-Saff",
            "Surah Al-Jumu\u2018ah",
            "Surah Al-Munaafiqoun",
            "Surah At-Taghaabun",
            "Surah At-Talaaq",
            "Surah At-Tahriym",
            "Surah Al-Mulk",
            "Surah Al-Qalam",
            "Surah Al-Haaqqah",
            "Surah Al-Ma\u2018aarij",
            "Surah Nouh",
            "Surah Al-Jinn",
            "Surah Al-Muzzammil",
            "Surah Al-Muddaththir",
            "Surah Al-Qiyaamah",
            "Surah Al-Insaan",
            "Surah Al-Mursalaat",
            "Surah An-Naba\u2019",
            "Surah An-Naazi\u2018aat",
            "Surah \u2018Abasa",
            "Surah At-Takwiyr",
            "Surah Al-Infitaar",
            "Surah Al-Mutaffifiyn",
            "Surah Al-Inshiqaaq",
            "Surah Al-Burouj",
            "Surah At-Taariq",
            "Surah Al-A\u2018la",
            "Surah Al-Ghaashiyah",
            "Surah Al-Fajr",
            "Surah Al-Balad",
            "Surah Ash-Shams",
            "Surah Al-Layl",
            "Surah Ad-Dhuhaa",
            "Surah Ash-Sharh\u00a0(Al-Inshiraah)",
            "Surah At-Tiyn",
            "Surah al-\u02bbAlaq",
            "Surah Al-Qadr",
            "Surah Al-Bayyinah",
            "Surah Az-Zalzalah",
            "Surah Al-\u2018Aadiyaat",
            "Surah al-Qaari\u2018ah",
            "Surah At-Takaathur",
            "Surah Al-\u2018Asr",
            "Surah Al-Humazah",
            "Surah Al-Fiyl",
            "Surah Quraysh",
            "Surah Al-Maa\u2018oun",
            "Surah Al-Kawthar",
            "Surah Al-Kaafiroun",
            "Surah An-Nasr",
            "Surah Al-Masad",
            "Surah Al-Ikhlaas",
            "Surah Al-Falaq",
            "Surah An-Naas"};

	private ImageView img;

	// Network Connection Alert Dialog
		private void NetworkConnectionDialog() {
			
			// Shown when downloading cannot go on; its single OK button is the only way out
			// because the dialog is not cancelable.
			networkDialog = new Dialog(SurahIndexlist.this);
			networkDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			networkDialog.setContentView(R.layout.savepagebuilder);
			networkDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			
			Button ok_btn = networkDialog.findViewById(R.id.ok_btn);
			ok_btn.setClickable(true);
			networkDialog.setCancelable(false);
			networkDialog.show();
			
			ok_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					// Finishing and relaunching with the same intent builds a new instance, so
					// onCreate re-reads the page lists from MemoryData and currentIndex and
					// failureCount start again at 0. The static DownloadComplete keeps its value
					// across the restart.
					finish();
					startActivity(getIntent());
					networkDialog.dismiss();
					networkDialog.cancel();
				}
			});

		}

	
	// dismiss progress dialogs
		private void dismissProgressDialog() {

			// pDialog is created lazily in showProgressDialog, so either dialog may still be null
			// here.
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			if (pDialog2 != null && pDialog2.isShowing()) {
				pDialog2.dismiss();
			}

		}

	//Method For Populate Splash Advance Native Ad View
		public static void populateFullAdvanceNative_Splash(NativeAd unifiedNativeAd,
                                                             NativeAdView adView) {

			// Maps the view ids of the inflated splash layout onto the NativeAdView asset roles,
			// then fills each asset from the ad. Missing store, call-to-action and body assets are
			// hidden with INVISIBLE, which keeps their space. A missing icon uses GONE and
			// collapses it.
			MediaView mediaView = adView.findViewById(R.id.ad_media);
			adView.setMediaView(mediaView);
			adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
			adView.setBodyView(adView.findViewById(R.id.ad_body));
			adView.setIconView(adView.findViewById(R.id.ad_app_icon));
			adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action_main));

			adView.setStoreView(adView.findViewById(R.id.ad_store));

			if (unifiedNativeAd.getStore() == null) {
				adView.getStoreView().setVisibility(View.INVISIBLE);
			} else {
				adView.getStoreView().setVisibility(View.VISIBLE);
				((TextView) adView.getStoreView()).setText(unifiedNativeAd.getStore());
			}

			((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());

			adView.getMediaView().setMediaContent(unifiedNativeAd.getMediaContent());
			// FIT_XY stretches the media to fill the media view regardless of its aspect ratio.
			adView.getMediaView().setImageScaleType(ImageView.ScaleType.FIT_XY);

			if (unifiedNativeAd.getCallToAction() == null) {
				adView.getCallToActionView().setVisibility(View.INVISIBLE);
			} else {
				adView.getCallToActionView().setVisibility(View.VISIBLE);
				((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
			}

			if (unifiedNativeAd.getBody() == null) {
				adView.getBodyView().setVisibility(View.INVISIBLE);
			} else {
				adView.getBodyView().setVisibility(View.VISIBLE);
				((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
			}

			if (unifiedNativeAd.getIcon() == null) {
				adView.getIconView().setVisibility(View.GONE);
			} else {
				((ImageView) adView.getIconView()).setImageDrawable(
						unifiedNativeAd.getIcon().getDrawable());
				adView.getIconView().setVisibility(View.VISIBLE);
			}

			// The ad is registered with the view after every asset view has been assigned and
			// filled, so the view holds its final content when it is bound.
			adView.setNativeAd(unifiedNativeAd);
		}

	//Method for populate Banner view
		private void populateUnifiedNativeAdView(NativeAd unifiedNativeAd,
												  NativeAdView adView) {

			// Banner variant of the splash binder: it binds headline, icon, store and call to
			// action, with no media view and no body.
			adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
			adView.setIconView(adView.findViewById(R.id.ad_app_icon));
			adView.setStoreView(adView.findViewById(R.id.ad_store));
			adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action_main));

			((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());

			if (unifiedNativeAd.getStore() == null) {
				adView.getStoreView().setVisibility(View.INVISIBLE);
			} else {
				adView.getStoreView().setVisibility(View.VISIBLE);
				((TextView) adView.getStoreView()).setText(unifiedNativeAd.getStore());
			}

			if (unifiedNativeAd.getCallToAction() == null) {
				adView.getCallToActionView().setVisibility(View.INVISIBLE);
			} else {
				adView.getCallToActionView().setVisibility(View.VISIBLE);
				((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
			}


			if (unifiedNativeAd.getIcon() == null) {
				adView.getIconView().setVisibility(View.GONE);
			} else {
				((ImageView) adView.getIconView()).setImageDrawable(
						unifiedNativeAd.getIcon().getDrawable());
				adView.getIconView().setVisibility(View.VISIBLE);
			}

			adView.setNativeAd(unifiedNativeAd);
		}

	    /**
	     * The ads now on screen are kept so that a newly loaded ad can destroy the one it
	     * replaces; the two FrameLayouts receive the inflated ad views, and the two
	     * RelativeLayouts are the wrappers shown when online and hidden on load failure.
	     */
	    NativeAd topNativeAd;
		NativeAd splashNativeAd;
		FrameLayout bannerContainer;
		FrameLayout splashContainer;
		RelativeLayout adLayout;
		RelativeLayout adView2Layout;

	//Method for loading the AdMob interstitial ad.
	private void requestNewInterstitial() {

		// Loading is asynchronous; onResume shows the interstitial once isLoaded reports true.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
				.build();
		interstitialAd.loadAd(adRequest);
	}

	// It handles pressing of Back key 
	@Override
	public void onBackPressed() {
		// An open drawer is closed first, by BaseClassActivity.
		if (drawerLayout.isDrawerOpen(Gravity.START)) super.onBackPressed();
		else showExitDialog();
	}

	// It handles popup dialog which appears after pressing back key
	private void showExitDialog(){
		// The exit panel is part of this screen's layout, so each call toggles its visibility.
		// Each call also sets fresh listeners on its three buttons, replacing the ones set before.
		final LinearLayout backpressLayout = findViewById(R.id.backpress_linear);
		LinearLayout innerbackpress = findViewById(R.id.innerback);
		// In night mode (nightMode 1) the inner panel gets a black background.
		if(nightMode == 1) innerbackpress.setBackgroundResource(R.color.blackcolor);

		// A clickable view consumes touches, so taps on the panel do not fall through to the list
		// behind it.
		backpressLayout.setClickable(true);
		// toggle the exit panel
		if(backpressLayout.getVisibility() == View.GONE) {
			backpressLayout.setVisibility(View.VISIBLE);
		}
		else backpressLayout.setVisibility(View.GONE);

		Button exit_btn = findViewById(R.id.exit_btn);
		Button more_btn = findViewById(R.id.more_btn);
		Button cancel_btn = findViewById(R.id.cancel_btn);

		exit_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// finish this activity itself
				finish();
			}
		});

		more_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				backpressLayout.setVisibility(View.GONE);
				// The panel is hidden first so it is not left open when the user comes back from
				// the store search.
				openStore("market://search?q=pub:\"Sample+Studio\"", "https://play.google.com/store/search?q=pub:\"Sample+Studio\"");
			}
		});

		cancel_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// hide the exit panel
				backpressLayout.setVisibility(View.GONE);
			}
		});
	}

	//Perform Strat now functionality for offline reading.
	public void StartOffline()
	{
		// Holding either storage permission is enough to try the cache. The cache is the data
		// folder under the app cache directory, and its file count is compared with the number of
		// page rows from the database.
		if (ContextCompat.checkSelfPermission(SurahIndexlist.this,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ||
				ContextCompat.checkSelfPermission(SurahIndexlist.this,Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ) {
			// cached images residing in the data folder of the cache directory.
			cachedFiles = new File(getApplicationContext().getCacheDir(), "/data/").listFiles();
			prefs = getSharedPreferences(mypreference, MODE_PRIVATE);
			prefsEditor = prefs.edit();
			// if all pages listed in the database are cached, open the pages directly
			if (cachedFiles.length  == Bytes_Array.size() )
			{
				Intent in=new Intent(this, View_pages.class);
				in.putExtra("intentfrom","surahlist");
				// Page 0 with origin "surahlist" opens the viewer at the first page.
				in.putExtra("PageNo",0);
				startActivity(in);
			}
			else
			{
				checkRunTimePermissions();
			}
		}
		else {
			checkRunTimePermissions();
		}
	}

	//Shows the download dialogs for offline reading.
	public void ShowDownloadDialog() 
	{
		// There are four cases. Online with nothing downloaded shows the first-download dialog,
		// and online with some pages downloaded shows the resume dialog with counts. Offline with
		// the "on/off" preference at 1 goes straight to the network dialog. Offline otherwise
		// shows the same two dialogs, but resume rechecks the connection.
		if (httpHandler.isOnline()) {
			
			// An empty downloadedPages list means no page is on disk yet, so the introductory
			// dialog is used instead of the resume dialog.
			if (downloadedPages.size() == 0 )
			{
				
					firstDownloadDialog = new Dialog(SurahIndexlist.this);
					firstDownloadDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
					firstDownloadDialog.setContentView(R.layout.firstdownloaddialog);
					firstDownloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					TextView textView_first = firstDownloadDialog.findViewById(R.id.textView_first);
					textView_first.setText("To read Quran without Internet you have to download Graphics");
					
					firstDownloadDialog.show();
					firstDownloadDialog.setCancelable(false);
					Button ok_btn_first = firstDownloadDialog.findViewById(R.id.ok_btn_first);
					ok_btn_first.setClickable(true);
					Button cancel_btn_first = firstDownloadDialog.findViewById(R.id.cancel_btn_first);
					
					ok_btn_first.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							
							
							// An empty URL list means nothing remains to fetch, so no task is
							// started.
							if (imageUrls.size() > 0)
							{
							   // A new task object is created every time because an AsyncTask
							   // instance can be executed once; it starts from the current value
							   // of currentIndex.
							   MyTask = new DownloadSinglePage();
							   MyTask.execute();
							}
							
							firstDownloadDialog.dismiss();
							firstDownloadDialog.cancel();
						}
					});
					
					cancel_btn_first.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							
							
							
							firstDownloadDialog.dismiss();
							firstDownloadDialog.cancel();
						}
					});
				
			}
			else
			{
				
					downloadDialog = new Dialog(SurahIndexlist.this);
					downloadDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
					downloadDialog.setContentView(R.layout.downloadbuilder);
					downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					TextView textView = downloadDialog.findViewById(R.id.textView);
					// For example, with 3 pages downloaded and 10 rows in Bytes_Array the text
					// reads "3 out of 10 pages already downloaded, ...".
					textView.setText(downloadedPages.size() + " out of " + Bytes_Array.size() + " pages already downloaded, would you like to resume downloading?");
					
					downloadDialog.show();
					downloadDialog.setCancelable(false);
					Button ok_btn = downloadDialog.findViewById(R.id.ok_btn);
					ok_btn.setClickable(true);
					Button cancel_btn = downloadDialog.findViewById(R.id.cancel_btn);
					
					ok_btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							
							// When no URLs remain but DownloadComplete has not been set, a toast
							// asks the user to download all images instead of starting a task.
							if (imageUrls.size() > 0)
							{
							   MyTask = new DownloadSinglePage();
							   MyTask.execute();
							}
							else if (!DownloadComplete)
							{
							   Toast.makeText(getApplicationContext(), "Download All Images", Toast.LENGTH_SHORT).show();
			
							}
							
							downloadDialog.dismiss();
							downloadDialog.cancel();
						}
					});
					cancel_btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							downloadDialog.dismiss();
							downloadDialog.cancel();
							
							// cachedFiles is the listing StartOffline took. If it holds any pages,
							// cancelling restarts this screen; if it is empty, the dialog simply
							// closes.
							if (cachedFiles.length != 0)
							{
							  finish();
   							  Intent i = new Intent(SurahIndexlist.this,SurahIndexlist.class);
							   startActivity(i);
							}
							
						}
					});
				}
			
		}
		else {
			
			prefs = getSharedPreferences(mypreference, MODE_PRIVATE);
			prefsEditor = prefs.edit();
			// The "on/off" preference defaults to 0; the value 1 sends the offline case straight
			// to the network dialog.
			connectionSetting = prefs.getInt("on/off", 0);
			
			if (connectionSetting == 1)
			{
				NetworkConnectionDialog();
			}
			else if (downloadedPages.size() == 0 )
			{
				
					firstDownloadDialog = new Dialog(SurahIndexlist.this);
					firstDownloadDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
					firstDownloadDialog.setContentView(R.layout.firstdownloaddialog);
					firstDownloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					TextView textView_first = firstDownloadDialog.findViewById(R.id.textView_first);
					textView_first.setText("To read Quran without Internet you have to download Graphics");
					
					firstDownloadDialog.show();
					firstDownloadDialog.setCancelable(false);
					Button ok_btn_first = firstDownloadDialog.findViewById(R.id.ok_btn_first);
					ok_btn_first.setClickable(true);
					Button cancel_btn_first = firstDownloadDialog.findViewById(R.id.cancel_btn_first);
					
					ok_btn_first.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							
							
							// Offline, a task started here finds no connection in doInBackground
							// and shows the network dialog from there.
							if (imageUrls.size() > 0)
							{
							   MyTask = new DownloadSinglePage();
							   MyTask.execute();
							}
							
							firstDownloadDialog.dismiss();
							firstDownloadDialog.cancel();
						}
					});
					
					cancel_btn_first.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							
							
							
							firstDownloadDialog.dismiss();
							firstDownloadDialog.cancel();
						}
					});
				
			}
			else
			{
				
					downloadDialog = new Dialog(SurahIndexlist.this);
					downloadDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
					downloadDialog.setContentView(R.layout.downloadbuilder);
					downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					TextView textView = downloadDialog.findViewById(R.id.textView);
					textView.setText(downloadedPages.size() + " out of " + Bytes_Array.size() + " pages already downloaded, would you like to resume downloading?");
					
					downloadDialog.show();
					downloadDialog.setCancelable(false);
					Button ok_btn = downloadDialog.findViewById(R.id.ok_btn);
					ok_btn.setClickable(true);
					Button cancel_btn = downloadDialog.findViewById(R.id.cancel_btn);
					
					
					ok_btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// Connectivity is checked again on click because the dialog was opened
							// offline and the user may have connected meanwhile.
							if (httpHandler.isOnline()) {
								if (imageUrls.size() > 0) {
									MyTask = new DownloadSinglePage();
									MyTask.execute();
								} else if (!DownloadComplete) {
									Toast.makeText(getApplicationContext(), "Download All Images",
											Toast.LENGTH_SHORT).show();

								}
							}
							else
							{
								NetworkConnectionDialog();
							}
							
							downloadDialog.dismiss();
							downloadDialog.cancel();
						}
					});
					cancel_btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							downloadDialog.dismiss();
							downloadDialog.cancel();
							
							if (cachedFiles.length != 0)
							{
							  finish();
  							  Intent i = new Intent(SurahIndexlist.this,SurahIndexlist.class);
							   startActivity(i);
							}
							
						}
					});
				
			}
		}
		
	}

	//Creates runtime permissions
	public void checkRunTimePermissions()
	{

		// Storage permissions are requested at runtime from API 23 on; below that they are granted
		// at install, so the dialog is shown at once.
		if (Build.VERSION.SDK_INT >= 23) {

			if (ContextCompat.checkSelfPermission(SurahIndexlist.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
					ContextCompat.checkSelfPermission(SurahIndexlist.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				// Both permissions are asked for together when either is missing; the answer
				// arrives in onRequestPermissionsResult with the PERMISSIONS code.
				ActivityCompat.requestPermissions(SurahIndexlist.this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
						PERMISSIONS);
			}
			else
			{
				ShowDownloadDialog();
			}
		} else {

			ShowDownloadDialog();
		}

	}

	//Method for delete last Item in last image deleted from memory.
	public void deleteLastItem()
	{
		// Works on the same cache data folder that StartOffline counts.
		File file = new File(getApplicationContext().getCacheDir(), "/data");
		
		if (file.isDirectory())
	    {

	        String[] children = file.list();

	        // The file removed is whichever name comes last in the array File.list() returns.
	        new File(file, children[children.length-1]).delete();
	    }
	}

	//Shows progress dialog while downloading images in background.
	public void showProgressDialog()
	{
		
		// The dialog is built once and reused, so later tasks in the chain show the same dialog
		// rather than stacking new ones.
		if (pDialog == null) {
			pDialog = new ProgressDialog(SurahIndexlist.this);
			pDialog.setMessage("Please wait downloading in progress...");

			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			// The maximum is the total page count, matching doInBackground, which publishes a
			// page's position in Bytes_Array.
			pDialog.setMax(Bytes_Array.size());
			pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new Dialog.OnClickListener() {

							public void onClick(DialogInterface arg0, int arg1) {

								if (MyTask != null) {
									// A task that has already finished is left alone; a running
									// one is cancelled with interruption allowed.
									if (MyTask.getStatus() != AsyncTask.Status.FINISHED) {
										MyTask.cancel(true);
									}
								}
								mHandler.removeCallbacksAndMessages(null);
								dismissProgressDialog();
								// Clearing DownloadComplete and relaunching the activity drops the
								// chain, and the new instance reloads the lists from disk.
								DownloadComplete = false;
								pDialog.dismiss();
								pDialog.cancel();

								finish();
								startActivity(getIntent());
							}
						});
			
		}
		pDialog.show();
		
	
	}

	// Execution in background. 
	// In onPreExecute we show ProgressDialog then in doInBackgound Thread and getBitmap() download images so that Our UI remains use full 
	// for User.
	// onPostExecute dismiss Progress Dialog and start new Activity once all images downloads completely.
	
	private class DownloadSinglePage extends AsyncTask<Bitmap, Integer, Void> {

		/**
		 * Runs on a worker thread and handles one page. It skips flagged entries and downloads
		 * into the target file, then reads the file back. It finds the page's row by file name,
		 * reports that row as progress and compares the file's length with the expected size.
		 */
		@Override
		protected Void doInBackground(Bitmap... params) {
			if (httpHandler.isOnline()) {
				
				// A set flag returns before downloading or publishing; onPostExecute still runs
				// and moves to the next index.
				if (unDownloadedFlags.get(currentIndex))
					return null;
			
				getBitmap(imageUrls.get(currentIndex));
				// getBitmap swallows every error, so the file tells success: a missing file reads
				// as empty and is retried like one of the wrong size.
				byte[] bytes = memoryData.readBytesFromFile(unDownloadedFiles.get(currentIndex));

				// The page's position in Bytes_Array is found by its file name, since the pages
				// already downloaded need not be the first ones.
				int currentPageNo = 0;
				while (!Bytes_Array.get(currentPageNo).getFileName().equals(unDownloadedFiles.get(currentIndex).getName())) currentPageNo++;

				// Example: a page whose file name matches row 5 moves the bar to 5 of
				// Bytes_Array.size().
				publishProgress(currentPageNo);

				// retry the page when its size does not match, give up after three failures in a row
				if (bytes.length != Integer.parseInt(Bytes_Array.get(currentPageNo).getFileSize())) {
					// After this decrement, the increment in onPostExecute lands on the same
					// index, so the page is fetched again. For example, 7 becomes 6 and then 7
					// once more.
					currentIndex--;

					if (++failureCount == 3) {
						// Dialogs and handler calls must run on the main thread, so the give-up
						// path is posted there from this worker thread.
						runOnUiThread(new Runnable() {
							public void run() {
								if (MyTask != null) {
									if (MyTask.getStatus() != AsyncTask.Status.FINISHED) {
										MyTask.cancel(true);
									}
								}
								mHandler.removeCallbacksAndMessages(null);
								NetworkConnectionDialog();
							}
						});
					}

				}
				else failureCount = 0;
				
			}
			else
			{
			  // With no connection the task cancels itself and the network dialog is shown from
			  // the main thread.
			  runOnUiThread(new Runnable() {
				  public void run() {
					  if (MyTask != null) {
						  if (MyTask.getStatus() != AsyncTask.Status.FINISHED) {
							  MyTask.cancel(true);
						  }
					  }
					  NetworkConnectionDialog();
				  }
			  });
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread after doInBackground. If the last index has been reached, it
			// marks the download complete and restarts the screen; otherwise it chains the next
			// page.
			super.onPostExecute(result);

			
			if( !isFinishing() ){
				
				if(pDialog!=null){
		
			// Example: with 5 URLs the last index is 4, so finishing index 4 sets DownloadComplete
			// and relaunches the screen.
			if (currentIndex  == (imageUrls.size() - 1))
			{
				DownloadComplete = true;
				
				pDialog.dismiss();
				pDialog.cancel();
				
				finish();
				startActivity(getIntent());
			}
		}
		}
				
			System.out.println("sfjsdfkjl" + imageUrls.get(0));
			try {
				if (imageUrls == null)
				{
					runOnUiThread(new Runnable() {
						public void run() {
							  if( !isFinishing() ){
						 
						        	if(pDialog!=null){
						        		pDialog.dismiss();
										pDialog.cancel();
						        	 }
							  
							  }
							NetworkConnectionDialog();
						}
					});
				}
				else if (currentIndex >= imageUrls.size() - 1)
					return;
				else if (httpHandler.isOnline()) {
					// The index moves forward before the next task is created, so that task
					// downloads the following entry; its onPreExecute shows the same pDialog
					// again.
					currentIndex++;
					MyTask = new DownloadSinglePage();
					MyTask.execute();
					// Example: with 3 pages already on disk and currentIndex now 4, the bar is set
					// to 7 until the new task publishes the page's real position.
					publishProgress(currentIndex + downloadedPages.size());

				} else {
					// Offline between pages, the progress dialog is closed and the network dialog
					// is shown; runOnUiThread runs it at once because this method is already on
					// the main thread.
					pDialog.dismiss();
					pDialog.cancel();
					
					runOnUiThread(new Runnable() {
						public void run() {

							NetworkConnectionDialog();
						}
					});
				}
			} catch (Exception e) {
				// Any exception while chaining ends in the network dialog rather than leaving the
				// progress dialog waiting.
				runOnUiThread(new Runnable() {
					public void run() {
						NetworkConnectionDialog();
					}
				});
			}

		}

		/**
		 * Runs on the main thread with the value passed to publishProgress.
		 */
		@Override
		protected void onProgressUpdate(Integer... progress) {
			pDialog.setProgress(progress[0]);
		}

		/**
		 * Runs on the main thread before doInBackground; a closing activity gets no dialog, since
		 * a dialog cannot be attached to a window that is going away.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if ( !isFinishing() )
				showProgressDialog();
		
		}

	}

	
	// method for getting / downloading image bitmaps.
		public Bitmap getBitmap(String url) {

			// Streams the URL's body into the file at currentIndex in unDownloadedFiles, with
			// 15-second connect and read timeouts. It returns null in all cases and prints any
			// Throwable without rethrowing, so callers judge success by the file's length.
			try {
				URL urlConnectUrl = new URL(url);
				conn = (HttpURLConnection) urlConnectUrl.openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				// HttpURLConnection follows redirects within the same protocol; a redirect between
				// http and https is not followed.
				conn.setInstanceFollowRedirects(true);

				// Defines a new InputStream object
				// and retrieves the data transferred from the server
				InputStream inputStream = conn.getInputStream();

				//Defines a new OutputStream object
				OutputStream os= new FileOutputStream(unDownloadedFiles.get(currentIndex));
				System.out.println("pathhhhinng" + unDownloadedFiles.get(currentIndex));

				try {
					Utils.CopyStream(inputStream,os);
				} finally {
					// The finally block closes both streams and disconnects even when the copy
					// throws partway, so a partial file may remain and fails the size check.
					inputStream.close();
					os.close();
					conn.disconnect();
				}

			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}

			return null;
		}

	

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Builds the screen, starts ads when online, opens the database and loads the page lists,
		// then wires the bookmark, drawer and list click handlers.
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);// full screen
		LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// inflate the XML for this screen
		View contentView = inflater.inflate( R.layout.activity_surah_indexlist, null, false); // null is parent, false is attachToRoot
		// The content goes in at index 0 because a DrawerLayout expects its main content as the
		// first child, with the drawer panels after it.
		drawerLayout.addView(contentView, 0); // add the inflated xml to the parent DrawerLayout view, hardcode a 0 for the view index
		surahListView=findViewById(R.id.indexlistview);
		// The click handler parses these entries as 1-based page numbers.
		surahIndex=getResources().getStringArray(R.array.surah_index);
		httpHandler = new ServiceHandler(this);

		//geting all surah images from res folder
		arabicImages=getResources().obtainTypedArray(R.array.surah_arabic_images);



		adLayout = findViewById(R.id.ad_layout);
		adView2Layout = findViewById(R.id.adview2);
		bannerContainer = findViewById(R.id.fl_category_faq);
		splashContainer = findViewById(R.id.fl_category_faq2);

		// Ads are requested only when online; the wrappers are made visible here and hidden again
		// by the load-failure listeners.
		if (httpHandler.isOnline()) {
			adLayout.setVisibility(View.VISIBLE);
			adView2Layout.setVisibility(View.VISIBLE);
			setNativeAd();
			setNativeAd2();

		}

		
		// initialization
		 db = new SqliteHelper(this);
		 httpHandler = new ServiceHandler(this);
			mHandler = new Handler();
		 memoryData = new MemoryData(this);
	        prefs = getSharedPreferences(mypreference, MODE_PRIVATE);
			prefsEditor = prefs.edit();
			
			// bookmark button creations
			favlist = findViewById(R.id.favlistbtn);
			favlist.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					// The bookmark screen opens only when the database holds at least one
					// bookmark; otherwise a toast says none exist.
					if (db.getBookmarklist().size() > 0) {
						//getting bookmark index list
						Intent surah = new Intent(SurahIndexlist.this,BookMarkActivity.class);
					    startActivity(surah);
					}else{
						Toast.makeText(SurahIndexlist.this, "No Bookmark found", Toast.LENGTH_LONG).show();
					}
				}
			});
			
			// dropdown button creations
			Dropbutton = findViewById(R.id.dropdownImage);
			Dropbutton.setOnClickListener(new View.OnClickListener() {
				
			

				@Override
				public void onClick(View arg0) {
					// The dropdown button toggles the start drawer.
					if (drawerLayout.isDrawerOpen(Gravity.START))
						drawerLayout.closeDrawer(Gravity.START);
					else 
						drawerLayout.openDrawer(Gravity.START);
				}
			});

	// One row per page with its file name and expected byte size; the row order defines the page
	// positions used by doInBackground and the progress bar.
	Bytes_Array =db.GetBytesData();

			try {
				getIntent().getStringExtra("Title");
				Novel_Array_2 = (ArrayList<Novel_Model>) getIntent().getSerializableExtra("Array2");
			} catch (NullPointerException e) {
				e.printStackTrace();
			}


			// get aurl images from memory
			imageUrls = memoryData.AllUnDownloadedUrls();
			// Together with imageUrls above, these lists are read in one go so that currentIndex
			// addresses the same page in each of them.
			downloadedPages = memoryData.AllDownloadedImages();
			unDownloadedFlags = memoryData.AllUnDownloadedImages();
			unDownloadedFiles = memoryData.AllUnDownloadedFiles();
			memoryData.NewPaths();



			// AdMob Interstitial Ads
			interstitialAd = new InterstitialAd(this);
			// The interstitial unit id comes from string resources; the first request is made
			// right away so it can be ready by onResume.
			interstitialAd.setAdUnitId(getResources().getString(R.string.interstitialad));
			requestNewInterstitial();

			surahAdapter=new SurahListAdapter(this,surahIndex, arabicImages, surahNames);
			surahListView.setAdapter(surahAdapter);
			surahListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					
					// open the surah only when its start page is downloaded (downloadedPages holds
					// 0-based page positions)
					if (downloadedPages.contains(Integer.parseInt(surahIndex[position]) - 1)) {
						
						Intent i=new Intent(SurahIndexlist.this, View_pages.class);
						// passing intent values
						i.putExtra("PageNo", Integer.parseInt(surahIndex[position]));
						// activity indentification
						i.putExtra("intentfrom","surahlist");
						startActivity(i);
						
						
						// The tapped row is saved so onResume can scroll the list back to it.
						selectedPosition = position;
						prefsEditor.putInt("positionoflist", selectedPosition);
						prefsEditor.apply();
					}
					else {
						
						// A surah whose start page is missing leads into the offline download flow
						// instead of the viewer.
						StartOffline();
						
					}
					
					
				}
			});

		}

	//Result callback for getting runtime permission results
	@Override
	public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
		// Only the first result is examined, and it must be for WRITE_EXTERNAL_STORAGE; a denial
		// does nothing further.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
			case PERMISSIONS: {
				if (grantResults.length > 0
						&& permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

						// The page lists are rebuilt now that storage access is granted, so
						// ShowDownloadDialog reads current counts.
						memoryData = new MemoryData(this);
						// get aurl images from memory
						imageUrls = memoryData.AllUnDownloadedUrls();
						unDownloadedFlags = memoryData.AllUnDownloadedImages();
						downloadedPages = memoryData.AllDownloadedImages();
						unDownloadedFiles = memoryData.AllUnDownloadedFiles();
						memoryData.NewPaths();
						ShowDownloadDialog();
					}
				}

			}
		}

	}
	
	
	
	


		/*** Restore Preferences *****/
			@Override
		protected void onResume() {
			// Reloads the page lists when no download is running, shows a loaded interstitial, and
			// scrolls to the saved row.
			super.onResume();

			// The lists are reloaded on resume because storage may have changed in between, but
			// not while a download runs: its currentIndex walks these lists.
			if (MyTask == null || MyTask.getStatus() == AsyncTask.Status.FINISHED) {
				imageUrls = memoryData.AllUnDownloadedUrls();
				downloadedPages = memoryData.AllDownloadedImages();
				unDownloadedFlags = memoryData.AllUnDownloadedImages();
				unDownloadedFiles = memoryData.AllUnDownloadedFiles();
				memoryData.NewPaths();
			}


			// Once loaded, the interstitial is shown on a later resume; it is not requested again
			// in this class after being shown.
			if(interstitialAd.isLoaded())
			{
				interstitialAd.show();
			}


			
			// Posting defers setSelection until the list view is attached, so the saved row is
			// applied after layout; the default row is 0.
			surahListView.post(new Runnable() {

				public void run() {
					prefs = getSharedPreferences(mypreference,
							MODE_PRIVATE);
					surahListView.setSelection(prefs.getInt("positionoflist",
							0));
				}
			});
		}

	/**
	 * Requests one native ad for the top banner. On load it destroys the ad shown before, inflates
	 * the banner layout, binds the new ad and puts the view in bannerContainer. On failure it
	 * hides adLayout.
	 */
	public void setNativeAd() {
		AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));

		builder.forNativeAd(
				new NativeAd.OnNativeAdLoadedListener() {
					@Override
					public void onNativeAdLoaded(NativeAd unifiedNativeAd)
					{
						// The previous ad is destroyed before it is replaced, releasing the
						// resources it holds.
						if(topNativeAd!=null)
						{
							topNativeAd.destroy();
						}
						topNativeAd = unifiedNativeAd;
						try
						{
							NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.admob_nativebanner_layout, null);
							populateUnifiedNativeAdView(topNativeAd, adView);
							bannerContainer.removeAllViews();
							bannerContainer.addView(adView);

						}catch (Exception e)
						{
							e.printStackTrace();}


					}
				});

		AdListener adListener = new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError errorCode) {
				// Handle the failure by hiding the ad layout.
				adLayout.setVisibility(View.GONE);}
		};

		NativeAdOptions adOptions = new NativeAdOptions.Builder().build();

		builder.withAdListener(adListener).withNativeAdOptions(adOptions);

		AdLoader adLoader = builder.build();
		// Loading is asynchronous; results come back through the listeners set on the builder.
		adLoader.loadAd(new AdRequest.Builder().build());

	}

	// loads the second native ad
	public void setNativeAd2() {
		// Uses the same unit id as setNativeAd but fills the larger splash layout with a media
		// view, and hides adView2Layout if loading fails.
		AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_unit_id));

		builder.forNativeAd(
				new NativeAd.OnNativeAdLoadedListener() {
					@Override
					public void onNativeAdLoaded(NativeAd unifiedNativeAd)
					{

						if(splashNativeAd!=null)
						{
							splashNativeAd.destroy();
						}
						splashNativeAd = unifiedNativeAd;
						try
						{

							// Any failure while inflating or binding is printed and the container
							// keeps its previous content.
							NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.nativesplash, null);
							populateFullAdvanceNative_Splash(unifiedNativeAd, adView);
							splashContainer.removeAllViews();
							splashContainer.addView(adView);
						}
						catch (Exception e)
						{
							e.printStackTrace();}

					}
				});

		AdListener adListener = new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError errorCode) {
				// Handle the failure by hiding the ad layout.
				adView2Layout.setVisibility(View.GONE);
			}
		};

		NativeAdOptions adOptions = new NativeAdOptions.Builder()
				.build();

		builder.withAdListener(adListener).withNativeAdOptions(adOptions);

		AdLoader adLoader = builder.build();
		adLoader.loadAd(new AdRequest.Builder().build());

	}


	}
