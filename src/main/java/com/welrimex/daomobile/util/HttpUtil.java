/*
 * Fetches text, a reader or an image over HTTP with HttpURLConnection. Relative paths are appended
 * to a fixed base URL, while bitMapHttpGet takes a full URL. httpGet layers the HandleError
 * authorization check on top of requestHttpGet, so it may block its thread while an error dialog
 * is open.
 */
package com.welrimex.daomobile.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
	private static final String TAG = "HttpUtil";

 public static String httpGet(Context mContext,String strUrl) {
	 String result = requestHttpGet(strUrl);
      
	   if(Constant.debug) {
	   Log.i(TAG, "json==>" + result); 
	   }
	   // Any recognized authorization error turns the body into an empty string, so callers see it
	   // as a failed request.
	   if(HandleError.authorHandle(mContext, result)!=-1){
			result = "";
	   }
       return result;               

 }
	
	

public static String requestHttpGet(String strUrl) {
      String result = "";
      String baseUrl = "http://mobile.example/ng/";
      try {
          if(Constant.debug){
          Log.i(TAG, "url==>"+baseUrl+strUrl);
          }
          URL url = new URL(baseUrl+strUrl);
          HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();
          // 取得inputstream，并进行读取
          BufferedReader buffer = new BufferedReader(new InputStreamReader(urlCon.getInputStream()));
          String line = null;
          // Lines are joined with no separator, so a multi-line body comes back as a single line.
          while ((line = buffer.readLine()) != null) {
              result += line;
          }
          buffer.close();
          urlCon.disconnect();
      } catch (Exception e) {
          // Any failure is only printed, and the text read so far, often empty, is returned.
          e.printStackTrace();
      }
      return result;               

}

public static InputStreamReader httpGetReader(String strUrl) {
    // This stays null when the connection fails, so callers must check it before reading.
    InputStreamReader inReader = null;
    String baseUrl = "http://mobile.example/ng/";
    try {
        URL url = new URL(baseUrl+strUrl);
        HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();
       
        // The caller reads and then closes the reader, which ends the connection.
        inReader = new InputStreamReader(urlCon.getInputStream());
    } catch (Exception e) {
        e.printStackTrace();
    }
    return inReader;               

}

  public static Bitmap bitMapHttpGet(String strUrl) {
	    Bitmap bitMap = null;
	    try {
	      URL url = new URL(strUrl);
	      HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();
	      urlCon.setDoInput(true);
	      urlCon.connect();
	      InputStream is = urlCon.getInputStream();
	      // decodeStream returns null for data it cannot decode, so a null result means either a
	      // failed request or an unreadable image.
	      bitMap = BitmapFactory.decodeStream(is);
	      is.close();
	      urlCon.disconnect();

	    } catch (Exception e) {
	    	  e.printStackTrace();
	    }
	    return bitMap;
	}
	
	

}
