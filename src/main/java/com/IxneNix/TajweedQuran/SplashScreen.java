/*
 * Checks whether this install has already fetched its file list, and otherwise fetches it from a
 * server before opening the surah index. onCreate hashes the app's signing certificate, updates a
 * launch counter and the stored version code, then picks one of three paths: open SurahIndexlist
 * after a delay when the local database already holds records, show a retry dialog when offline,
 * or start the network chain. The chain runs Get_BP_And_EK first; only when it gets both values
 * does it store them and start ByteArrayData, which saves the file list and proceeds only if the
 * database count matches the reply. Both tasks write activity fields from background threads and
 * read them back in onPostExecute.
 */
package com.IxneNix.TajweedQuran;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.IxneNix.TajweedQuran.DataBase.SqliteHelper;
import com.IxneNix.TajweedQuran.Internet.ServiceHandler;
import com.IxneNix.TajweedQuran.Model.Model;
import com.IxneNix.TajweedQuran.Model.Novel_Model;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity implements View.OnClickListener {
    private SqliteHelper db;
    private Handler mHandler;
    private ServiceHandler service_handler;
    private ProgressDialog pDialog;
    /**
     * Created only from Get_BP_And_EK.onPostExecute, after the first request succeeded.
     */
    private ByteArrayData byteArrayTask = null;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private View  Click_Facebook;
    /**
     * Filled from the database in onCreate, replaced by the download task, and set to null when
     * the server answers with its error marker.
     */
    public ArrayList<Model> Bytes_Array;
    /**
     * Milliseconds before leaving the splash on the cached-data path; the network path waits 3000
     * ms instead.
     */
    long splashDelay = 2000;
    int launchCount = 0;

    private ArrayList<NameValuePair> bytes_array_params;
    private static String url = "https://www.bookserver.example/admin/urdu_graphical_books/urdu_gaphic_books_process.php";

    Dialog networkDialog;

    /**
     * Length of the last parsed server array; it stays 0 if the request failed before parsing, and
     * ByteArrayData.onPostExecute treats 0 as failure.
     */
    int bytesCount = 0;
    /**
     * keyHash is set in onCreate; encKey and bpValue are filled by Get_BP_And_EK and saved under
     * "EK" and "BP".
     */
    String keyHash, encKey, bpValue;



    String title;
    ArrayList<Novel_Model> novels;

    /**
     * The dialog cannot be cancelled, and its button opens Wi-Fi settings and finishes this
     * activity, so the whole check runs again only when the activity is started anew.
     */
    private void NetworkConnectionDialog() {
        networkDialog = new Dialog(this);
        // Window features must be requested before content is set, so this line has to stay ahead
        // of setContentView.
        networkDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        networkDialog.setContentView(R.layout.savepagebuilder);
        networkDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Button btn = networkDialog.findViewById(R.id.ok_btn);
        btn.setText(R.string.try_again);
        btn.setClickable(true);
        networkDialog.setCancelable(false);
        networkDialog.show();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                SplashScreen.this.finish();
            }
        });
    }

    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
    /**
     * Stores the installed versionCode under "lastRunVersionCode" when it is larger than the
     * stored one. Example: stored 0 on a first run and current 5 writes 5; on the next launch 5 <
     * 5 is false and nothing is written. It also reassigns the shared prefs and editor fields.
     */
    public void GetVersionCode() {
        try {
            PackageManager manager = SplashScreen.this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    this.getPackageName(), 0);

            prefs = getSharedPreferences(BaseClassActivity.mypreference, MODE_PRIVATE);
            editor = prefs.edit();

            long lastVersionCode = prefs.getLong("lastRunVersionCode", 0);
            long currentVersionCode = info.versionCode;

            if (lastVersionCode < currentVersionCode) {
                // update the variable, so it doesn't trigger next launch
                editor.putLong("lastRunVersionCode", currentVersionCode);
                editor.apply();
                // triggers only after an upgrade (or the first launch of the very first version)
            }


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * One dialog instance is created lazily and reused, so repeated calls only show it again.
     */
    public void showProgressDialog() {
        if (pDialog == null) {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please wait downloading in progress...");
            pDialog.setCancelable(false);
        }
        pDialog.show();
    }
    @Override
    public void onClick(View view) {
        // Only the splash view is registered with this listener; disabling it after the first tap
        // keeps the external page from being opened twice.
        if (view == Click_Facebook) {
            Click_Facebook.setClickable(false);
            startActivity(new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("https://www.facebook.com/SamplePage/")));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_splash_screen);

        // digest of the last signing certificate
        MessageDigest md = null;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // A new digest is created per signature, which is why earlier certificates contribute
            // nothing to the result.
            for (Signature signature : info.signatures) {
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
        // "SHA" gives SHA-1, so 20 bytes encode to 28 Base64 characters; Base64.DEFAULT also
        // appends a line break, and that exact string is what both requests send as "detail".
        keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
        System.out.println("mmypath"+ keyHash);

        Click_Facebook = findViewById(R.id.splash_screen);
        Click_Facebook.setOnClickListener(this);

        db = new SqliteHelper(this);
        mHandler = new Handler();

        service_handler = new ServiceHandler(this);

        prefs = getSharedPreferences(BaseClassActivity.mypreference, MODE_PRIVATE);
        editor = prefs.edit();
        // The counter only advances while "dialog" is true, which it is when the key is absent;
        // e.g. a stored 3 becomes 4.
        if (prefs.getBoolean("dialog", true)) {
            launchCount = prefs.getInt("count", 0);
            launchCount++;
            editor.putInt("count", launchCount);
            editor.apply();
        }
        // Any stored records mean a previous launch completed the download, which selects the fast
        // path below.
        Bytes_Array = db.GetBytesData();

            GetVersionCode();
            if (!Bytes_Array.isEmpty()) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SplashScreen.this, SurahIndexlist.class);
                        intent.putExtra("Title", title);
                        intent.putExtra("Array2", novels);
                        startActivity(intent);
                        SplashScreen.this.finish();
                    }
                }, splashDelay);
            } else if (!service_handler.isOnline()) {
                NetworkConnectionDialog();
            } else {
                // The delayed start is dropped by onDestroy if the user leaves within these 3000
                // ms.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new Get_BP_And_EK(keyHash).execute();
                    }
                }, 3000);
            }


    }
    @Override
    protected void onDestroy() {
        // Dismissing here stops a still-showing progress dialog from outliving the window it
        // belongs to, and the delayed steps are dropped so none runs after the user has left.
        dismissProgressDialog();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    /**
     * Posts the "check_bytes" action with the certificate digest, turns each reply object's id,
     * fileName and fileSize into a Model, and saves the list through AddBytesData. doInBackground
     * writes activity fields that onPostExecute then reads on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class ByteArrayData extends AsyncTask<Void, Void, Void> {

        String  keyHash;

        ByteArrayData(String keyHash) {
            this.keyHash = keyHash;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Skips showing the dialog on a window that is already closing.
            if (!SplashScreen.this.isFinishing()) {
                showProgressDialog();
            }
        }


        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                bytes_array_params = new ArrayList<>();
                bytes_array_params.add(new BasicNameValuePair("action", "check_bytes"));
                bytes_array_params.add(new BasicNameValuePair("detail", keyHash));
                bytes_array_params.add(new BasicNameValuePair("bid", "33"));
                bytes_array_params.add(new BasicNameValuePair("type", "urdubook"));

                String jsonStr = service_handler.makeServiceCall(url, ServiceHandler.POST, bytes_array_params);
                // A reply containing "!Error!" counts as failure; any other reply must parse as a
                // JSON array, and a parse or key error is swallowed so onPostExecute still runs
                // and judges the outcome by bytesCount.
                if (!jsonStr.contains("!Error!")) {
                    Bytes_Array = new ArrayList<>();
                    JSONArray jsonArray1 = new JSONArray(jsonStr);
                    // The count is taken before the loop, so if a later object lacks a key the
                    // loop throws, nothing is saved and the count no longer matches what the
                    // database holds.
                    bytesCount = jsonArray1.length();
                    for (int i = 0; i < bytesCount; i++) {
                        JSONObject object = jsonArray1.getJSONObject(i);
                        Model model = new Model();
                        model.setId(object.getString("id"));
                        model.setFileName(object.getString("fileName"));
                        model.setFileSize(object.getString("fileSize"));
                        Bytes_Array.add(model);
                    }
                    db.AddBytesData(Bytes_Array);
                } else {
                    Bytes_Array = null;
                }

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (!SplashScreen.this.isFinishing()) {
                if (pDialog != null) {
                    pDialog.dismiss();
                    pDialog.cancel();
                }
            }

            try {
                // Reading back from the database checks what was actually stored, not the
                // in-memory list.
                Bytes_Array = db.GetBytesData();
                // Example: a reply of 5 entries with 5 rows read back proceeds; an empty reply, or
                // 5 entries against 3 stored rows, shows the retry dialog.
                if (bytesCount != 0 && bytesCount == Bytes_Array.size()) {
                    Intent intent = new Intent(SplashScreen.this, SurahIndexlist.class);
                    intent.putExtra("Title", title);
                    intent.putExtra("Array2", novels);
                    // Unlike the cached path in onCreate, this path also passes the digest as
                    // "sid".
                    intent.putExtra("sid", keyHash);
                    startActivity(intent);
                    SplashScreen.this.finish();
                } else {
                    // onPostExecute already runs on the main thread, so runOnUiThread runs this at
                    // once.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SplashScreen.this.NetworkConnectionDialog();
                        }
                    });
                }
            } catch (Exception e) {
                // A failure while reloading or comparing, such as a null list, also ends in the
                // retry dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SplashScreen.this.NetworkConnectionDialog();
                    }
                });
            }
        }
    }
    /**
     * Posts the "sc_new" action with the certificate digest and reads "enkey" and "bpf" from the
     * reply; the results go into the activity's encKey and bpValue fields.
     */
    @SuppressLint("StaticFieldLeak")
    private class Get_BP_And_EK extends AsyncTask<Void, Void, Void> {
        String keyHash;

        Get_BP_And_EK(String keyHash) {
            this.keyHash = keyHash;
        }
        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                bytes_array_params = new ArrayList<>();
                bytes_array_params.add(new BasicNameValuePair("action", "sc_new"));
                bytes_array_params.add(new BasicNameValuePair("detail", keyHash));
                bytes_array_params.add(new BasicNameValuePair("bid", "33"));
                bytes_array_params.add(new BasicNameValuePair("type", "urdubook"));

                String jsonStr = service_handler.makeServiceCall(url, ServiceHandler.POST, bytes_array_params);
                if (!jsonStr.contains("!Error!")) {
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    // Each element overwrites both fields, so only the last object's values
                    // remain; an empty array leaves them unchanged, which is null on a first run.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        encKey = object.getString("enkey");
                        bpValue = object.getString("bpf");

                    }
                } else {
                    encKey = null;
                    bpValue = null;
                }
            } catch (Exception e) {
            }
            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Both values are required; they are saved before the second request starts, and if
            // either is missing the retry dialog is shown instead.
            if (bpValue != null && encKey != null) {
                prefs = getSharedPreferences(BaseClassActivity.mypreference, MODE_PRIVATE);
                editor = prefs.edit();
                editor.putString("EK", encKey);
                editor.putString("BP", bpValue);
                editor.apply();
                // Passes the activity's own keyHash, the same value this task was given.
                byteArrayTask = new ByteArrayData(SplashScreen.this.keyHash);
                byteArrayTask.execute();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SplashScreen.this.NetworkConnectionDialog();
                    }
                });
            }
        }
    }

}
