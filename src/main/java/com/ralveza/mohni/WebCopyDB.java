/*
 * A background thread that downloads a file from a URL next to the app's mohni.sqlite and puts it
 * in place only when the stream ends normally. Bytes go to a ".part" file in the same folder,
 * which is renamed over the database when the download completes. If the thread is interrupted,
 * that file is deleted instead. It runs when start is called and reports nothing back, because
 * every exception is swallowed.
 */
package com.ralveza.mohni;

import android.app.ProgressDialog;
import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;

public class WebCopyDB extends Thread {
   

    // Download buffer size in bytes
    private static final int DOWNLOAD_BUFFER_SIZE = 4096;

    private String downloadUrl = "";
    private Context thisActivity;
    private UCopyDBase dbHelper;


    public WebCopyDB(UCopyDBase parent, String downloadUrl) {
        // A null URL keeps "" instead. new URL then throws MalformedURLException, which run
        // catches, so nothing is downloaded.
        if (downloadUrl != null) {
            this.downloadUrl = downloadUrl;
        }
        this.dbHelper = parent;


    }

    /**
     * Downloads the database file into the app's database folder
     */
    public void run() {

        System.out.println("webCOPPY");
        URL url;
        BufferedOutputStream bout = null;
        BufferedInputStream in = null;

        File downloadedFile;
        try {
            url = new URL(this.downloadUrl);
            URLConnection uconn = url.openConnection();
            uconn.setUseCaches(false);
            int contentLength = uconn.getContentLength();

            int slashIndex = url.toString().lastIndexOf('/');

            String fName = "file.bin";

            if (slashIndex >= 0) {
                fName = url.toString().substring(slashIndex + 1);
            }
            // Integer division gives whole kilobytes: 2,500,000 bytes gives 2441. An unknown
            // length of -1 gives 0.
            int fileSizeKb = contentLength / 1024;

             in = new BufferedInputStream(uconn.getInputStream());

            // the download replaces the database file only once it is complete
            File databaseFile = new File("/data/data/com.ralveza.mohni/databases/mohni.sqlite");
            // The ".part" file is in the same folder as the database, so the final renameTo stays
            // within one directory.
            downloadedFile = new File(databaseFile.getPath() + ".part");

            FileOutputStream fos = new FileOutputStream(downloadedFile);

            bout = new BufferedOutputStream(fos, DOWNLOAD_BUFFER_SIZE);

            byte[] data = new byte[DOWNLOAD_BUFFER_SIZE];
            int progress = 0;

            // The interrupt flag is checked before every read, so an interrupt takes effect after
            // at most one more chunk. read returns -1 only at end of stream.
            while (!isInterrupted()) {
                int x = in.read(data, 0, DOWNLOAD_BUFFER_SIZE);
                if (x < 0) {
                    break;
                }
                bout.write(data, 0, x);
                ProgressDialog progressDialog = new ProgressDialog(thisActivity);
                progressDialog.setTitle("Database Download");
                progressDialog.setMessage("File Downloading");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setProgress(0);
                progressDialog.setMax(fileSizeKb);
                progressDialog.show();
                progress = progress + x;

            }
            // Closing the buffered stream flushes its last bytes to the file before the rename, so
            // the database is not replaced by a short file.
            bout.close();
            fos.close();
            in.close();
            if (isInterrupted()) {
                downloadedFile.delete();
            } else {
                downloadedFile.renameTo(databaseFile);
            }

        } catch (Exception e) {
            /** if something goes wrong the database file is left as it was **/
        }
    }

}
