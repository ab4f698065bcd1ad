/*
 * Downloads and copies files into CONF_LOCAL_PATH and reports the outcome as int codes, with 0
 * meaning success. getResources names the local file after the last path segment of a URL and
 * passes it to downloadFile. copyFile writes a bundled stream to a named file, and makedirs makes
 * sure the folder exists first.
 */
package com.android.base.util;

import android.util.Log;

import com.android.base.config.Config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtils {

	/**
	 * For example, a url ending in images/x.png is stored as CONF_LOCAL_PATH plus x.png; a url
	 * without a slash keeps its whole text. Two URLs with the same last segment overwrite each
	 * other.
	 */
	public static int getResources(String url) {
		String imageFile = Config.CONF_LOCAL_PATH
				+ url.substring(url.lastIndexOf("/") + 1, url.length());
		int num = downloadFile(url, new File(imageFile));
		if (num == 0) {
			System.out.println("getResources:success::::" + url);
		} else {
			System.out.println("getResources:fail::::" + url);
		}
		return num;
	}
	
	/**
	 * Returns true when the folder already exists or mkdirs creates it, and false only when
	 * creation fails.
	 */
	public static boolean makedirs(String fileDir){
		boolean flag = true;
		File dir = new File(fileDir);
		if(!dir.exists()){
			flag = dir.mkdirs();
		}
		return flag;
	}
	
	/**
	 * Returns 0 after copying, -1 when the target exists and nothing is written, 1 on IOException
	 * and 2 on any other exception; the stream is closed only on the copy path.
	 */
	public static int copyFile(InputStream is, String fname){
	    int result = 0;
	    try{
	    	String fileName = Config.CONF_LOCAL_PATH + fname;
	    	File file = new File(fileName);
	    	if(!file.exists()){
		    	Log.i("copyFile", "file doesnot exist");
		    	FileOutputStream fos = new FileOutputStream(fileName);
		        int length = is.available();
		        // available() only sizes the buffer, which gets at least 1024 bytes; the loop
		        // reads until the stream ends.
		        byte[] buffer = new byte[Math.max(length, 1024)];
		        int count = 0;
		        while ((count = is.read(buffer)) > 0) {
		            fos.write(buffer, 0, count); 
		        }
		        fos.close();
		        is.close();
	        }
	    	else{
	    		result = -1;
	    		Log.i("copyFile", "file exists");
	    	}
	    }
	    catch(IOException e){
	    	Log.e("copyFile", "IOException");
	        result = 1;
	    }
	    catch(Exception e){
	    	Log.e("copyFile", "Exception");
	        result = 2;
	    }
	    return result;
	}
	
	/**
	 * Returns 0 after writing the body of a 200 response to outputFile, and 1 for any other status
	 * or an I/O error.
	 */
	public static int downloadFile(String urlPath, File outputFile) {
        int result = 0;
        try {
            URL url = new URL(urlPath);  
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
            conn.setDoInput(true);  
            conn.connect();  
            int code = conn.getResponseCode();  
            if (code == 200) {
                // The old file is removed only once a 200 arrives, so a failed request leaves the
                // previous copy in place.
                if ( outputFile.exists() ) {
                    outputFile.delete();
                }                
                InputStream is = conn.getInputStream();
                FileOutputStream fos = new FileOutputStream(outputFile);  
                byte[] bt = new byte[1024];
                int i = 0;  
                while ((i = is.read(bt)) > 0) {  
                    fos.write(bt, 0, i);  
                }  

                fos.flush();
                fos.close();
                is.close();
            } else {
                result = 1;
            }

        } catch (FileNotFoundException e) {
            result = 1;
            e.getStackTrace();
        } catch (IOException e) {
            result = 1;
            e.getStackTrace();
        }
        return result;
    }
}
