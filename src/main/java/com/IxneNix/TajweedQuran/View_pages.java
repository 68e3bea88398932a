/*
 * Shows book pages in a swipeable ViewPager, either by decrypting AES-encrypted files from the app
 * cache or by loading images from a base URL, depending on the "on/off" preference. onCreate reads
 * the key and base URL from preferences, builds the page path list with getImgFiles, hands it to
 * MyPagerAdapter and positions the pager. instantiateItem then decrypts or downloads each page and
 * can invert its colours. The page listener, the bookmark button and onBackPressed share
 * currentPage, a 0-based page number obtained through pageAt. Bookmarks and the saved "resume"
 * value use 1-based page numbers.
 */
package com.IxneNix.TajweedQuran;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.IxneNix.TajweedQuran.DataBase.SqliteHelper;
import com.IxneNix.TajweedQuran.Internet.ServiceHandler;
import com.IxneNix.TajweedQuran.Model.Model;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class View_pages extends AppCompatActivity {
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Holds the last bitmap decoded offline by instantiateItem; ViewPager also builds neighbouring
     * pages, so this is not necessarily the page on screen.
     */
    Bitmap currentBitmap;
    ArrayList<Model> pageModels;
    /**
     * A 0-based index into pageModels, not an adapter position; offline the two differ once a page
     * is missing.
     */
    int currentPage;
    MyPagerAdapter adapter;
    ImageButton favButton, backButton;
    /**
     * isBookmarked is refreshed when a page is selected, and wasBookmarked on each bookmark click.
     */
    Boolean isBookmarked, wasBookmarked;
    private SqliteHelper db;
    MemoryData memoryData;
    /**
     * pageAt and the opening position read this as the 0-based page shown at each offline adapter
     * position, in order.
     */
    ArrayList<Integer> downloadedPages;
    /**
     * Kept so a new message can cancel the one still showing instead of queueing behind it.
     */
    public Toast toast;
    String intentFrom;
    ServiceHandler serviceHandler;
    /**
     * Read once in onCreate from "EK" and "BP", falling back to an empty string.
     */
    String encryptionKey, baseUrl;
    private ViewPager viewPager;
    // Inverts the RGB channels (night mode), keeping alpha.
    private Bitmap invertImage(Bitmap originalImage) {
        // Each colour row maps a channel value v to 255 - v, so white 255 becomes 0 and a grey of
        // 200 becomes 55; the fourth row copies alpha unchanged.
        ColorMatrix colorMatrix_Inverted =
                new ColorMatrix(new float[]{
                        -1, 0, 0, 0, 255,
                        0, -1, 0, 0, 255,
                        0, 0, -1, 0, 255,
                        0, 0, 0, 1, 0});

        ColorFilter colorFilter_Inverted = new ColorMatrixColorFilter(colorMatrix_Inverted);
        // Drawing into a new ARGB_8888 bitmap through the filtered Paint leaves the source bitmap
        // unchanged.
        Bitmap resultBitmap = Bitmap.createBitmap(originalImage.getWidth(),
                originalImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(resultBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(colorFilter_Inverted);
        c.drawBitmap(originalImage, 0, 0, paint);
        return resultBitmap;
    }
    private ArrayList<String> getImgFiles() {

        ArrayList<String> imgFiles = new ArrayList<>();
        String path;
        // Folder under the app cache where downloaded encrypted page files are looked for.
        String cacheDir = getApplicationContext().getCacheDir() + "/data/";

        // Entries follow pageModels order. In offline mode, missing files are skipped, so an
        // adapter position maps to its page through downloadedPages (see pageAt).
        for (int i = 0; i < pageModels.size(); i++) {
            Log.d("Files", "FileName:" + pageModels.get(i).getFileName());
            // Re-reading the preferences here also sets the activity's prefs field, which pageAt
            // later reads.
            prefs = getSharedPreferences(BaseClassActivity.mypreference, MODE_PRIVATE);
            editor = prefs.edit();
            int onlineofline = prefs.getInt("on/off", 0);
            if (onlineofline == 1) {
                // The base URL is prefixed as stored, with no separator added between it and the
                // file name.
                path = baseUrl + pageModels.get(i).getFileName();
                imgFiles.add(path);
            } else {
                // Offline mode only lists pages that were already downloaded
                path = cacheDir + pageModels.get(i).getFileName();
                File file = new File(path);

                // Example: with three models and files present only for the first and third, the
                // offline list has two entries.
                if (file.exists()) {
                    imgFiles.add(path);
                }

            }
        }


        return imgFiles;
    }
    // The 0-based page at an adapter position: offline, the pager lists only the downloaded pages.
    private int pageAt(int position) {
        // Example: with downloadedPages [0, 4, 9], position 1 gives page 4. Online, or past the
        // end of the list, the position is used as the page.
        if (prefs.getInt("on/off", 0) == 0 && position < downloadedPages.size()) return downloadedPages.get(position);
        return position;
    }
    /**
     * Supplies one inflated page layout per path; offline pages are decrypted and decoded on the
     * calling thread, online pages are loaded by Glide.
     */
    public class MyPagerAdapter extends PagerAdapter {
        /**
         * The initializer runs before the constructor body, which then replaces this list with the
         * one passed in.
         */
        ArrayList<String> imagePaths = getImgFiles();

        private Context ctx;
        private LayoutInflater inflater;
        private SqliteHelper _dbhelper;

        public MyPagerAdapter(Context ctx, ArrayList<String> imagePaths) {
            this.ctx = ctx;
            this.imagePaths = imagePaths;
            _dbhelper = new SqliteHelper(this.ctx);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the root layout that instantiateItem returned for this position.
            container.removeView((View) object);
        }


        @Override
        public int getCount() {
            // One item per path, so offline the count is the number of downloaded pages found.
            return this.imagePaths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without attaching, because the layout is added to the container explicitly
            // further down.
            View myImageLayout = inflater.inflate(R.layout.swipe_layout, view, false);


            final ImageView loading = myImageLayout.findViewById(R.id.image2);
            final SubsamplingScaleImageView mTouchImageView = myImageLayout.findViewById(R.id.image3);

            final PhotoView photoView = myImageLayout.findViewById(R.id.image);
            prefs = getSharedPreferences(BaseClassActivity.mypreference, MODE_PRIVATE);
            String clr = prefs.getString("color", "");
            int onlineofline = prefs.getInt("on/off", 0);

            // "on/off" 0 (the default) decodes local files into the subsampling view. 1 loads from
            // the network into the PhotoView, in either colour; "black" inverts it on black.
            if (onlineofline == 0) {
                try {
                    if (clr.equals("black")) {
                        // decrypt_new always writes the same cache file, so this decode must
                        // finish before another page is decrypted; here both run synchronously on
                        // one thread.
                        currentBitmap = BitmapFactory.decodeFile(decrypt_new(imagePaths.get(position)));
                        mTouchImageView.setImage(ImageSource.bitmap(invertImage(currentBitmap)));
                        mTouchImageView.setMaxScale(6);
                        myImageLayout.setBackgroundColor(Color.BLACK);
                    }
                    else {
                        currentBitmap = BitmapFactory.decodeFile(decrypt_new(imagePaths.get(position)));
                        mTouchImageView.setImage(ImageSource.bitmap(currentBitmap));
                        mTouchImageView.setMaxScale(6);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                }
            }else{
                // When there is no connection at this moment no request is made and the page stays
                // empty; the scroll-state listener reports the error instead.
                if(serviceHandler.isOnline()) {
                    photoView.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.VISIBLE);
                    // The animated loader stays visible until the page image succeeds or fails.
                    Glide.with(View_pages.this).asGif().load(R.drawable.loader).into(loading);
                    Glide.with(View_pages.this).asBitmap().load(imagePaths.get(position))
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
                                        // Hides the loader and replaces any toast still showing
                                        // with the connection message.
                                        loading.setVisibility(View.GONE);
                                        if (toast != null) toast.cancel();
                                        toast = Toast.makeText(getApplicationContext(), "Connection Error", Toast.LENGTH_SHORT);
                                        toast.show();
                                    // Returning false lets Glide carry on with its normal failure
                                    // handling.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean b) {
                                    loading.setVisibility(View.GONE);
                                    photoView.setImageBitmap(clr.equals("black") ? invertImage(bitmap) : bitmap);
                                    // Returning false lets Glide also deliver the bitmap to the
                                    // target below, which sets the same image again.
                                    return false;
                                }
                            })
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    loading.setVisibility(View.GONE);
                                    photoView.setImageBitmap(clr.equals("black") ? invertImage(bitmap) : bitmap);
                                }
                            });
                    // The black background matches the inverted page so its margins do not show
                    // white.
                    if (clr.equals("black")) myImageLayout.setBackgroundColor(Color.BLACK);
                }
            }
            view.addView(myImageLayout);
            // Attaches pinch-zoom and pan handling to the PhotoView used for online pages.
            PhotoViewAttacher pha = new PhotoViewAttacher(photoView);
            pha.update();
            return myImageLayout;
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each item's key object is its own root view, as returned by instantiateItem.
            return view == object;
        }
    }
    /**
     * Scans the whole list for its largest value, e.g. [3, 7, 2] gives 7; list.get(0) throws on an
     * empty list.
     */
    public int GetMax(final ArrayList<Integer> list) {
        int i;
        int max = list.get(0);
        for (i = 0; i < list.size(); ++i) {
            if (list.get(i) > max) {
                max = list.get(i);
            }
        }

        return max;
    }


    public String decrypt(Bitmap bitmap) throws IOException,
            InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException {
        // The bitmap is compressed to PNG bytes and recycled, after which it can no longer be
        // drawn.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        bitmap.recycle();
        File ob = null;


        try {
            ByteArrayInputStream byteInss = new ByteArrayInputStream(byteArray);
            ObjectInputStream objInss = new ObjectInputStream(byteInss);
            ob = (File) objInss.readObject();
            byteInss.close();
            objInss.close();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // From here on it decrypts the named file into the same fixed cache path as decrypt_new.
        FileInputStream fis = new FileInputStream(ob);
        String imgPath = getApplicationContext().getCacheDir() + "/dl/f#vps7(@j";
        FileOutputStream fos = new FileOutputStream(imgPath);

        byte[] decodedKey = encryptionKey.getBytes();
        SecretKeySpec sks = new SecretKeySpec(decodedKey, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, sks);
        CipherOutputStream cos = new CipherOutputStream(fos, cipher);
        int b;
        byte[] d = new byte[1024];
        while ((b = fis.read(d)) != -1) {
            cos.write(d, 0, b);
        }
        fis.close();


        fos.flush();
        cos.close();
        return imgPath;
    }

    // Decrypts the downloaded page into a temporary cache file and returns its path.
    public String decrypt_new(String encryptedFilePath) throws IOException,
            InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException {


        File ob = new File(encryptedFilePath);


        // mkdir creates only the last level, which is enough because the cache directory itself
        // already exists.
        File mfile = new File(getApplicationContext().getCacheDir() + "/dl/");
        if (!mfile.isDirectory()) {
            mfile.mkdir();
        }

        FileInputStream fis = new FileInputStream(ob);
        // A fixed output name means each call overwrites the plaintext of the previous page.
        String imgPath = getApplicationContext().getCacheDir() + "/dl/f#vps7(@j";

        FileOutputStream fos = new FileOutputStream(imgPath);

        // The key is the preference string's bytes; AES accepts only 16, 24 or 32 bytes, and any
        // other length makes init throw InvalidKeyException, which instantiateItem catches.
        byte[] decodedKey = encryptionKey.getBytes();
        SecretKeySpec sks = new SecretKeySpec(decodedKey, "AES");
        // "AES" alone lets the provider pick its default mode and padding, so files must have been
        // encrypted with the same defaults.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, sks);
        CipherOutputStream cos = new CipherOutputStream(fos, cipher);
        int b;
        byte[] d = new byte[1024];
        // Ciphertext is streamed in 1 KB chunks, so a page never has to be held in memory at once.
        while ((b = fis.read(d)) != -1) {
            cos.write(d, 0, b);
        }
        fis.close();


        fos.flush();
        // Closing the cipher stream writes the final block and removes padding; the file is not
        // complete until this returns.
        cos.close();
        return imgPath;
    }

    @Override
    public void onBackPressed() {
        // The page is saved after the superclass call, which starts finishing the activity.
        super.onBackPressed();
        prefs = getSharedPreferences(BaseClassActivity.mypreference, MODE_PRIVATE);
        editor = prefs.edit();
        // currentPage is the 0-based page, so "resume" stores the 1-based page.
        editor.putInt("resume", currentPage + 1);
        editor.apply();
        editor.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pages);
        // FLAG_SECURE stops screenshots of the window and keeps its content off non-secure
        // displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        prefs = getSharedPreferences(BaseClassActivity.mypreference, MODE_PRIVATE);
        editor = prefs.edit();
        db = new SqliteHelper(this);
        db.getBookmarklist();
        memoryData = new MemoryData(View_pages.this);
        serviceHandler = new ServiceHandler(View_pages.this);
        encryptionKey = prefs.getString("EK", "");
        baseUrl = prefs.getString("BP", "");
        this.viewPager = findViewById(R.id.myviewpager);
        favButton = findViewById(R.id.favlistbtn);
        backButton = findViewById(R.id.dropdownImage);
        backButton.setBackground(getResources().getDrawable(R.drawable.backpressarrow));
        favButton.setBackgroundResource(R.drawable.unfav_btn);

        Bundle getIntentBundle = getIntent().getExtras();
        // The "intentfrom" extra is required; without extras or that key this throws. Only
        // "surahlist" sets up the adapter.
        intentFrom = getIntentBundle.getString("intentfrom");
        if (intentFrom.equalsIgnoreCase("surahlist")) {
            pageModels = db.GetBytesData();
            downloadedPages = memoryData.AllDownloadedImages();
            getImgFiles();
            adapter = new MyPagerAdapter(View_pages.this, getImgFiles());
            viewPager.setAdapter(adapter);
            // Mirrored so pages turn right-to-left
            viewPager.setRotationY(180);
            // Example: PageNo 5 offline with downloadedPages [0, 4, 9] gives indexOf(4) = 1, so
            // item 1; online it gives item 4.
            int pageNo = getIntent().getIntExtra("PageNo", 0);
            // "PageNo" is 1-based. A missing extra gives -1, which ViewPager clamps to the first
            // item; so does a page that is not downloaded in offline mode.
            viewPager.setCurrentItem(prefs.getInt("on/off", 0) == 0 ? downloadedPages.indexOf(pageNo - 1) : pageNo - 1);
            // The page listener is set below, so the opening page is taken here.
            currentPage = pageAt(viewPager.getCurrentItem());
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (intentFrom.equalsIgnoreCase("surahlist")) {
                    if (prefs.getInt("on/off", 0) == 0) {

                        // Example: with 3 of 10 pages downloaded, scrolling on the third item
                        // shows "Total Downloaded pages are 3".
                        if (position == downloadedPages.size()-1) {
                            if (downloadedPages.size() != pageModels.size()) {
                                if (toast != null) toast.cancel();
                                toast = Toast.makeText(getApplicationContext(), "Total Downloaded pages are " + downloadedPages.size(), Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = pageAt(position);
                // Bookmarks are stored as 1-based page strings, so the 0-based page is shifted by
                // one.
                isBookmarked = db.CheckIsDataAlreadyInDBorNot(String.valueOf(currentPage + 1));
                if (isBookmarked) favButton.setBackgroundResource(R.drawable.fav_btn);
                else {
                    favButton.setBackgroundResource(R.drawable.unfav_btn);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (intentFrom.equalsIgnoreCase("surahlist")) {
                    // In online mode each change of scroll state checks connectivity and reports
                    // when it is missing.
                    if (prefs.getInt("on/off", 0) == 1) {
                        if (!serviceHandler.isOnline()) {
                            if (toast != null) toast.cancel();
                            toast = Toast.makeText(getApplicationContext(), "Connection Error", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is re-queried on each click so the toggle follows the database.
                wasBookmarked = db.CheckIsDataAlreadyInDBorNot(String.valueOf(currentPage + 1));
                String page = String.valueOf(currentPage + 1);
                if (wasBookmarked) {
                    // Removing a bookmark and adding one both update the button image at once,
                    // without waiting for a page change.
                    db.deleteBookmark(page);
                    favButton.setBackgroundResource(R.drawable.unfav_btn);
                    Toast.makeText(View_pages.this, "Page removed from bookmark list", Toast.LENGTH_LONG).show();
                } else {
                    db.addBookmarkdata(page);
                    favButton.setBackgroundResource(R.drawable.fav_btn);
                    Toast.makeText(View_pages.this, "Page added to bookmark list", Toast.LENGTH_LONG).show();
                }

            }
        });


    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // An IllegalArgumentException from the superclass is caught, logged and reported as an
            // unhandled event instead of crashing.
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
