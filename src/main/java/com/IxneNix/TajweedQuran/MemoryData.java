/*
 * Tracks which downloadable files are present in a data folder under the app cache; the database
 * lists each file with a name, an expected size and an id. The constructor loads that list, plus
 * the URL base from the shared preference file. Each query method walks the list in the same
 * order, builds the path as folder plus file name, and checks the file on disk. Indices and URLs
 * from different methods therefore line up while the folder is unchanged. AllDownloadedImages also
 * deletes files whose size is wrong, which moves them into the missing lists.
 */
package com.IxneNix.TajweedQuran;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.IxneNix.TajweedQuran.DataBase.SqliteHelper;
import com.IxneNix.TajweedQuran.Model.Model;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MemoryData {

    boolean hasMissingFiles = false;
    private SqliteHelper db;
    public File imagesfolder;
    public File imagesfolderagain;
    /**
     * Loaded once in the constructor and walked by every query method.
     */
    private ArrayList<Model> Bytes_Array;
    /**
     * Overwritten by each scan; after a call it holds the last path examined.
     */
    File currentFile;
    String baseUrl;
    SharedPreferences prefs;

    public MemoryData(Context context) {
        db = new SqliteHelper(context);
        Bytes_Array = db.GetBytesData();
        // The folder is in the app's own cache, so it does not wait on external storage.
        imagesfolderagain = new File(context.getCacheDir(), "/data/");
        if (!imagesfolderagain.exists()) {
            imagesfolderagain.mkdirs();
        }
        // "BP" is the base for the download URLs.
        prefs = context.getSharedPreferences(
                BaseClassActivity.mypreference, Context.MODE_PRIVATE);
        baseUrl = prefs.getString("BP", "");
    }

    public ArrayList<Integer> AllDownloadedImages() {
        ArrayList<Integer> data = new ArrayList<>();
        for (int i = 0; i < Bytes_Array.size(); i++) {
            Log.d("Files", "FileName:" + Bytes_Array.get(i).getFileName());
            // File sizes are stored as strings, so parseInt below throws if one is not numeric.
            String newPath = imagesfolderagain + "/" + Bytes_Array.get(i).getFileName();
            currentFile = new File(newPath);
            if (currentFile.exists()) {
                byte[] bytes_match = readBytesFromFile(currentFile);
                // Only an exact match counts. With an expected size of "2048", a 2048-byte file
                // adds its index i, while a 1000-byte partial file is deleted and will be listed
                // again by the undownloaded methods.
                if (bytes_match.length == Integer.parseInt(Bytes_Array.get(i).getFileSize())) {

                    // Adds the list index, not the entry's id as GetMaxSize does.
                    data.add(i);
                } else {
                    currentFile.delete();
                }
            }

        }
        return data;
    }

    public ArrayList<File> AllUnDownloadedFiles() {
        ArrayList<File> files = new ArrayList<>();
        for (int i = 0; i < Bytes_Array.size(); i++) {
            String newPath = imagesfolderagain + "/" + Bytes_Array.get(i).getFileName();
            currentFile = new File(newPath);
            if (!currentFile.exists()) {
                files.add(currentFile);
            }

        }
        return files;
    }

    /**
     * Yields one false per missing file, so its size equals the missing-file count and it can
     * serve as a list of selection flags.
     */
    public ArrayList<Boolean> AllUnDownloadedImages() {
        ArrayList<Boolean> selectedImg = new ArrayList<>();
        for (int i = 0; i < Bytes_Array.size(); i++) {
            String newPath = imagesfolderagain + "/" + Bytes_Array.get(i).getFileName();
            currentFile = new File(newPath);
            if (!currentFile.exists()) {
                hasMissingFiles = false;
                selectedImg.add(false);
            }

        }
        return selectedImg;
    }

    /**
     * Returns the same missing-file list as AllUnDownloadedFiles, with logging added.
     */
    public ArrayList<File> NewPaths() {
        ArrayList<File> files = new ArrayList<>();
        Log.d("Files", "Path: " + imagesfolder);
        Log.d("Files", "Size: " + Bytes_Array.size());
        for (int i = 0; i < Bytes_Array.size(); i++) {
            Log.d("Files", "FileName:" + Bytes_Array.get(i).getFileName());
            String newPath = imagesfolderagain + "/" + Bytes_Array.get(i).getFileName();
            currentFile = new File(newPath);

            if (!currentFile.exists()) {
                files.add(currentFile);


            }

        }
        return files;
    }

    public ArrayList<Integer> GetMaxSize() {
        ArrayList<Integer> data = new ArrayList<>();
        Log.d("Files", "Path: " + imagesfolderagain);
        Log.d("Files", "Size: " + Bytes_Array.size());
        for (int i = 0; i < Bytes_Array.size(); i++) {
            Log.d("Files", "FileName:" + Bytes_Array.get(i).getFileName());
            String newPath = imagesfolderagain + "/" + Bytes_Array.get(i).getFileName();
            File pic = new File(newPath);
            if (pic.exists()) {
                byte[] bytes_match = readBytesFromFile(pic);
                System.out.println("bytes_match==" + bytes_match.length);
                System.out.println("bytes_match==" + Integer.parseInt(Bytes_Array.get(i).getFileSize()));
                // Accepts files at least as large as expected and returns the entries' ids; unlike
                // AllDownloadedImages, it never deletes a file.
                if (bytes_match.length >= Integer.parseInt(Bytes_Array.get(i).getFileSize())) {
                    System.out.println("Here");
                    int pageid = Integer.parseInt(Bytes_Array.get(i).getId());
                    System.out.println("Id==" + pageid);
                    data.add(pageid);

                }
            }
        }
        return data;
    }


    /**
     * The array is sized from file.length(), so its length shows the file size however many bytes
     * the single read call fills. If opening or reading fails, the error is printed and the array
     * is returned as allocated.
     */
    public byte[] readBytesFromFile(File file) {

        byte[] bytes = null;

        InputStream is = null;
        try {

            // init array with file length
            bytes = new byte[(int) file.length()];

            is = new FileInputStream(file);
            is.read(bytes);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bytes;
    }

    public ArrayList<String> AllUnDownloadedUrls() {
        ArrayList<String> files = new ArrayList<>();
        Log.d("Files", "Size: " + Bytes_Array.size());
        for (int i = 0; i < Bytes_Array.size(); i++) {
            Log.d("Files", "FileName:" + Bytes_Array.get(i).getFileName());
            String newPath = imagesfolderagain + "/" + Bytes_Array.get(i).getFileName();
            currentFile = new File(newPath);
            if (!currentFile.exists()) {
                // Each URL is the "BP" base plus the file name; with no base saved, each URL is
                // the bare file name. The order matches AllUnDownloadedFiles, so entry k of each
                // list refers to the same file.
                files.add(baseUrl + Bytes_Array.get(i).getFileName());
            }

        }
        return files;
    }

}
