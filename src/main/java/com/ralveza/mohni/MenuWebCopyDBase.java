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

public class MenuWebCopyDBase extends Thread {
	private Mainmenu parentActivity;
    private String downloadUrl = "";
    
    private static final int DOWNLOAD_BUFFER_SIZE = 4096;

	public MenuWebCopyDBase(Mainmenu mainMenu, String url) {
		if (url!=null && url.length() > 0) {
			downloadUrl = url;
		}
 		parentActivity = mainMenu;
	} 	
	
	public void run() {
		// Send a 'begin' status message to update the progress dialog
		Message m = Message.obtain(parentActivity.activityHandler, 1004, 0, 0, downloadUrl);
  		parentActivity.activityHandler.sendMessage(m);
		 
		try {
			// Open a connection to the URL
			URL url = new URL(downloadUrl);
			URLConnection urlConnection = url.openConnection();
			urlConnection.setUseCaches(false);
 			int size = urlConnection.getContentLength();
 			
 			// Determine the URL name (default to "file.bin" if one isn't found)
			int i = url.toString().lastIndexOf('/');
			String name = "file.bin";
			if (i>=0) {name = url.toString().substring(i+1);}
			if (name.equals("")) {name = "file.bin";}
			
			// Update the size to reflect kilobyte measurements and to pass as an int
			size = size / 1024;
 			
			// Send a 'size update' message to update the progress dialog
			m = Message.obtain(parentActivity.activityHandler, 1000, size, 0, name);
 			parentActivity.activityHandler.sendMessage(m);
			// Create a stream from the URL connection
			BufferedInputStream bis = new BufferedInputStream(urlConnection.getInputStream());
			 
			// Write the download beside the app's local database file, which it replaces once complete
			File file = parentActivity.getDatabasePath("mohni.sqlite");
			File part = new File(file.getPath() + ".part");
			FileOutputStream f = new FileOutputStream(part);
 			BufferedOutputStream bos = new BufferedOutputStream(f, DOWNLOAD_BUFFER_SIZE);
			
			// Declare an input buffer & status string
			byte[] buffer = new byte[DOWNLOAD_BUFFER_SIZE];
 			int totalBytes = 0;
 			
			// Loop as long as the thread is running
			while (!this.isInterrupted()) {
				// Read from the input buffer
				int bytesRead = bis.read(buffer, 0, DOWNLOAD_BUFFER_SIZE);
				if (bytesRead<0) {
					// There are no more bytes, break out of loop
					break;
				}
				// Write to the output file stream
				bos.write(buffer, 0, bytesRead);
				 
				// Update the progress of the download
				totalBytes = totalBytes + bytesRead;
				
				// Convert bytes to kilobytes to pass as an int
 				int totalKilobytes = totalBytes / 1024;
				// Send a progress message to update the progress dialog				
				m = Message.obtain(parentActivity.activityHandler, 1002, totalKilobytes, 0);
  				parentActivity.activityHandler.sendMessage(m);
  			}
			
			// Close connection to file
			bos.close();
			f.close();
 			bis.close();
			
			// If the thread was interrupted, delete the download and keep the database
			if (this.isInterrupted()) {
				part.delete();
 				return;
			}
			part.renameTo(file);
			
			// Send an status update complete mesage to clear out the status entries			
			m = Message.obtain(parentActivity.activityHandler, 1001);
 			parentActivity.activityHandler.sendMessage(m);
  		} catch (MalformedURLException e) {
 			// Retrieve error string as string resource
 			String s = parentActivity.getString(R.string.error_message_bad_url);
 			// Send an error message
			m = Message.obtain(parentActivity.activityHandler, 1005, 0, 0, s);
   			parentActivity.activityHandler.sendMessage(m);
		} catch (FileNotFoundException e) {
 			// Retrieve error string as string resource
 			String s = parentActivity.getString(R.string.error_message_file_not_found);
 			// Send an error message
			m = Message.obtain(parentActivity.activityHandler, 1005, 0, 0, s);
    			parentActivity.activityHandler.sendMessage(m);
		} catch (Exception e) {
 			// Retrieve error string as string resource
 			String s = parentActivity.getString(R.string.error_message_general);
 			// Send an error message
			m = Message.obtain(parentActivity.activityHandler, 1005, 0, 0, s);
   			parentActivity.activityHandler.sendMessage(m);
		}
	}		
}
