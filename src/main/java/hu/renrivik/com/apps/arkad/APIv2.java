/*
 * Wraps the app's HTTP API behind one shared instance. login posts credentials once, then keeps
 * the HTTP client and a logged-in flag that later fetch calls reuse. fetch, fetchAll and fetchTime
 * post form data to BASE_URL plus a path and return the parsed JSON, logging in first when needed.
 * decodeImage writes base64 image data from such a result to a file. downloadImage fetches an
 * image by URL with its own short-lived client and skips the GET when a given ETag matches.
 */
package hu.renrivik.com.apps.arkad;

import android.util.Base64;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class APIv2 {
	// The "arkad.api.url" setting points the app at another server, such as a stand-in.
	private String BASE_URL = System.getProperty("arkad.api.url", "https://api.example/lib/");
	/**
	 * Created by login and reused by fetch; logged_in only becomes true after this is set, so
	 * fetch always executes on a non-null client.
	 */
	private DefaultHttpClient conn = null;
	/**
	 * Set only after a successful login; nothing in this class clears it, so later login calls
	 * return true without contacting the server.
	 */
	private boolean logged_in = false;
	private String sessid;
	
	private static APIv2 instance = null;
	private APIv2() {
		//Is all done via getInstance
	}
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards, so all
	 * callers share one client and login state.
	 */
	public static APIv2 getInstance(){
		if(instance == null) {
			instance = new APIv2();
		}
		return instance;
	}
	
	public boolean login(){
		if(!logged_in){
			if( conn == null ){
				conn = new DefaultHttpClient();					
			}
			HttpPost post = new HttpPost(BASE_URL+"Senso/Auth/NetworkAuth.php?login");
			try{
				
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("format", "JSON"));
				nameValuePairs.add(new BasicNameValuePair("a0", "\"API_USER\""));
				nameValuePairs.add(new BasicNameValuePair("a1", "\"API_PASSWORD\""));
			   
				if(post != null ){
					post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					HttpResponse response = conn.execute(post);
					BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
					StringBuilder builder = new StringBuilder();									
					String _line = null;
					while( (_line = rd.readLine()) != null ){
						builder.append(_line);
					}
					// Reads the whole body into one string and takes its "r" object; an empty
					// "_sessid" makes login return false with logged_in unchanged, and any network
					// or parse error reaches the catch and also returns false.
					JSONObject result = new JSONObject(builder.toString()).getJSONObject("r");
					if( result != null ){
						this.sessid = result.getString("_sessid");
						if( this.sessid.equals("") || this.sessid == null ){
							return false;
						}				
					}
					this.logged_in = true;
					// Also records success in SplashScreenActivity's static status flag.
					SplashScreenActivity.APILoginStatus = true;
					return true;
				}
			} catch( Exception e ){
				Log.e("APIv2 Login","error:"+e.getMessage());
				return false;
			}
			return false;
		} else {
			return true;
		}
	}
	/**
	 * Decodes the base64 image data of an API result into the given file.
	 */
	public void decodeImage(JSONObject imageJSON, File file){
		if( imageJSON != null ){
			BufferedOutputStream bos = null;
			try{
				JSONObject image = imageJSON.getJSONObject("r");
				if( image == null ) return;

				String img_base64 = image.getString("_data");
				// Only the text after the last comma is decoded, so a prefix is dropped:
				// "head,BODY" splits into two parts and "BODY" is decoded. A value without a comma
				// writes nothing and leaves the file untouched.
				if( img_base64 != null && img_base64.contains(",")){
					String[] image_data_parts = img_base64.split(",");
					if( image_data_parts.length > 0 ){
						byte[] image_bytes = Base64.decode(image_data_parts[image_data_parts.length-1].getBytes(), Base64.DEFAULT);
						InputStream is = new ByteArrayInputStream(image_bytes);
				
						try {
							bos = new BufferedOutputStream(new FileOutputStream(file), 8192);   
						
							int aByte = 0;
							// Copies one byte at a time into the 8 KB buffered stream, which the
							// finally block closes.
							while((aByte=is.read()) != -1 ){
								bos.write(aByte);
							}
						} catch( Exception e ){
							e.printStackTrace();
						}
					}
				}

			} catch( JSONException e ) {
				e.printStackTrace();
			} finally { 
				if(bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return;
	}
	/**
	 * Downloads image from the URL
	 */
	public void downloadImage(String url, File file){
		this.downloadImage(url,file,null);
	}
	public void downloadImage(String url, File file, String ETag){
		HttpClient hc = null;
		HttpURLConnection httpConn = null;
		FileOutputStream fos = null;
		try {
			URL u = new URL(url);
			hc = new DefaultHttpClient();
			// A HEAD request on a separate client reads the server's headers before any body is
			// fetched.
			HttpHead hh = new HttpHead(url);
			HttpResponse hr = hc.execute(hh);
			// The GET runs when no ETag is given, when it is empty, or when the first etag header
			// differs; a match skips the download and leaves the existing file as it is.
			if(ETag == null || ETag.equals("") || !hr.getFirstHeader("etag").toString().equals(ETag) ) {			
				URLConnection ucon = u.openConnection();
				InputStream is = null;		
				httpConn = (HttpURLConnection) ucon;
				httpConn.setRequestMethod("GET");
				httpConn.connect();
				if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				  is = httpConn.getInputStream();
				} else {
				  // a failed request writes no file, so none stands in the cache as the image
				  Log.e("APIv2 download", url + " answered " + httpConn.getResponseCode());
				  return;
				}
				// The file is opened only after a 200 answer, so every other status returns before
				// touching it.
				fos = new FileOutputStream(file);
				int totalSize = httpConn.getContentLength();
				int downloadedSize = 0;
				byte[] buffer = new byte[1024];
				int bufferLength = 0;
				// Copies in 1 KB chunks until read reports no more bytes.
				while ( (bufferLength = is.read(buffer)) > 0 ) {
				  fos.write(buffer, 0, bufferLength);
				  downloadedSize += bufferLength;
				}
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// a download broken off leaves no part of the image under its cache key
			if (fos != null) file.delete();
		} catch( Exception e ) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early return on a non-200 answer, so both
			// connections are always released.
			try {
				if (fos != null) fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (httpConn != null) httpConn.disconnect();
			if (hc != null) hc.getConnectionManager().shutdown();
		}

	}
	/**
	 * Get TableTimestamp from API for specified table
	 */
	public JSONObject fetchTime(String URI, HashMap<String,String> params){
		// For a URI of "X" this posts to BASE_URL followed by "X?TableTimestamp".
		return fetch(URI+"?TableTimestamp", params);
	}
	/**
	 * Fetch Entire table from server
	 */
	public JSONObject fetchAll(String URI, HashMap<String,String> params){
		return fetch(URI+"?all", params);
	}
	/**
	 * Perform fetch through HTTP/JSON
	 * @param URI discriminator for the API URL
	 * @param params params prepared for api to request
	 * @return parsed JSON object from the API
	 */
	public JSONObject fetch(String URI, HashMap<String,String> params){
		JSONObject result = null;
		// A failed login returns null without sending the request.
		if(!logged_in) {
			if(!login()){
				return null;
			}
		}
		HttpPost post = new HttpPost(BASE_URL+URI);
		try{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// format=JSON always goes first, followed by each map entry in the map's iteration
			// order.
			nameValuePairs.add(new BasicNameValuePair("format", "JSON"));
			
			if ( params != null ) {
				Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
			    while (it.hasNext()) {
			        Map.Entry<String, String> pairs = it.next();
			        nameValuePairs.add( new BasicNameValuePair(pairs.getKey().toString(), pairs.getValue().toString()));
			        // Each entry is removed as it is sent, so after a normal pass the caller's map
			        // is empty and must be refilled before another call.
			        it.remove();
			    }
			}			   
			
			if(post != null ){
				post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				HttpResponse response = conn.execute(post);
				BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				StringBuilder builder = new StringBuilder();									
				String _line = null;
				while( (_line = rd.readLine()) != null ){
					builder.append(_line);
				}
				String resp = builder.toString();
				// An empty body yields null rather than a parse error; malformed JSON is caught
				// below and likewise returns null.
				if( resp != null && !resp.equals("") )
					result = new JSONObject(builder.toString());
			}
		} catch( Exception e ){
			Log.e("APIv2 fetch","error:"+e.getMessage());
			e.printStackTrace();
		}
		
		return result;
	}
}
