package com.ralveza.mohni;

import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class oldWebCopyDBase extends Thread{
    // the size of the file download buffer
	private static final int DOWNLOAD_BUFFER_SIZE = 4096;

    // the URL at which the download is found
    private String downloadUrl = "";

    // the Mainmenu from which this thread was spawned
    private Mainmenu parentActivity;

    public oldWebCopyDBase(Mainmenu parentActivity, String downloadUrl) {
        // store the parent activity so that we can communicate with it
        this.parentActivity = parentActivity;

        // if we got a URL to download, change to that; otherwise, we'll use the
        // default we initialized above
        if (downloadUrl != null)
            this.downloadUrl = downloadUrl;
    }

    @Override
    public void run() {
        // tell the activity that the download is starting
        Message startMessage = Message.obtain(
                parentActivity.activityHandler, 
                1004, 
                0, 
                0, 
                downloadUrl);
        parentActivity.activityHandler.sendMessage(startMessage);
        
        try {
            URL url = new URL(downloadUrl);

            URLConnection conn = url.openConnection();
            conn.setUseCaches(false);

            // determine the file size so that we can display progress below
            int filesize = conn.getContentLength();

            // extract the filename from the URL
            String filename = "file.bin";
            int lastSlashPos = url.toString().lastIndexOf('/');
            if (lastSlashPos >= 0) {
                filename = url.toString().substring(lastSlashPos+1);
            }

            int totalNumBytesRead = 0;

            // open the stream which we'll read from
            BufferedInputStream istream = new 
                BufferedInputStream(conn.getInputStream());

            // create the stream to which we'll write the downloaded file
            String filepath = "/data/data/com.ralveza.motaphone/databases/Motaphonelist";
            // the download replaces the database file only once it is complete
            File dstfile = new File(filepath);
            File partfile = new File(filepath + ".part");
            FileOutputStream fos = new FileOutputStream(partfile);
            BufferedOutputStream bos = new 
                BufferedOutputStream(fos, DOWNLOAD_BUFFER_SIZE);

            // allocate the read buffer
            byte[] data = new byte[DOWNLOAD_BUFFER_SIZE];

            // loop until no more bytes are available for reading
            int numBytesRead;

            while ((!isInterrupted()) &&
                   ((numBytesRead = istream.read(data, 0, DOWNLOAD_BUFFER_SIZE)) >= 0)){

                // write the bytes from the read buffer to the destination
                // file
                bos.write(data, 0, numBytesRead);

                // count the bytes read so far
                totalNumBytesRead += numBytesRead;
                
                // update the progress bar using the handler object
                int progress = totalNumBytesRead / 1024;
                Message progressMsg = Message.obtain(
                        parentActivity.activityHandler, 
                        1002,
                        progress,
                        0);
                parentActivity.activityHandler.sendMessage(progressMsg);
            }

            bos.close();
            fos.close();
            istream.close();

            if (isInterrupted()) {
                partfile.delete();
            } else {
                partfile.renameTo(dstfile);
                Message finishMsg = Message.obtain(
                        parentActivity.activityHandler, 
                        1001);
                parentActivity.activityHandler.sendMessage(finishMsg);
            }

        } catch (MalformedURLException mue) {
            String errMsg = parentActivity.getString(R.string.error_message_bad_url);
            Message errorMsg = Message.obtain(
                    parentActivity.activityHandler, 
                    1005,
                    0,
                    0,
                    errMsg
                    );
            parentActivity.activityHandler.sendMessage(errorMsg);
        } catch (FileNotFoundException fnfe) {
            String errMsg = parentActivity.getString(
                    R.string.error_message_file_not_found);
            Message errorMsg = Message.obtain(
                    parentActivity.activityHandler, 
                    1005,
                    0,
                    0,
                    errMsg
                    );
            parentActivity.activityHandler.sendMessage(errorMsg);
        } catch (Exception e) {
            String errMsg = parentActivity.getString(R.string.error_message_general);
            Message errorMsg = Message.obtain(
                    parentActivity.activityHandler, 
                    1005,
                    0,
                    0,
                    errMsg
                    );
            parentActivity.activityHandler.sendMessage(errorMsg);
        }
    }
}
