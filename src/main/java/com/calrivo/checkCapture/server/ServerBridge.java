/*
 * Sends prebuilt HTTP requests to the server named by the "ivs.server" and "ivs.server.scheme"
 * config entries. It uses one SecureHttpClient, set up in the constructor with timeouts from
 * integer resources and a fixed keep-alive. sendRequest returns the reply body as text on status
 * 200, "failed:" plus the status line on any other status, and null when execution throws.
 * agreementExists only reports whether the status was 200.
 */
package com.calrivo.checkCapture.server;

import android.content.Context;
import android.util.Log;

import com.calrivo.checkCapture.energyCapital.R;
import com.calrivo.checkCapture.utils.Config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public class ServerBridge {
	private SecureHttpClient httpClient;
	private final String TAG = "ServerBridge";
	private Context context;
	
	private final String NEW_LINE = "\n";
	public ServerBridge(Context context){
		Log.d(TAG, "Initializing HTTP client");
		httpClient=new SecureHttpClient();
		final HttpParams httpParameters = httpClient.getParams();
		// HttpConnectionParams takes both timeouts in milliseconds, so the resource values are
		// read in those units.
		HttpConnectionParams.setSoTimeout(httpParameters, context.getResources().getInteger(R.integer.SOCKET_TIMEOUT));
		HttpConnectionParams.setConnectionTimeout(httpParameters, context.getResources().getInteger(R.integer.CONNECTION_TIMEOUT));
		// Returns 60 for every response, whatever keep-alive header the response carries.
		httpClient.setKeepAliveStrategy(new ConnectionKeepAliveStrategy() {
			
			@Override
			public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
				Log.d(TAG,"The connection will be alived for next 60 seconds");
				return 60;
			}
		});
		Log.d(TAG, "HTTP client initialized");
		this.context = context;
	}
	
	// One request at a time: the client's single connection is shared by the services and the
	// agreement screen's own thread.
	public synchronized boolean agreementExists(HttpRequest httpRequest){
		boolean agreementFound = false;		
		// Port -1 makes HttpHost use the default port of the scheme, so the scheme entry also
		// picks the port, for example 443 for https.
		HttpHost target = new HttpHost(Config.getConfig(context).get("ivs.server"), -1, Config.getConfig(context).get("ivs.server.scheme"));		
		try {
			HttpResponse response = httpClient.execute(target, httpRequest);
			
			// Only exactly 200 counts, so a 204 or a redirect reports no agreement, the same as a
			// request that threw.
			if(response.getStatusLine().getStatusCode() == 200)
				agreementFound = true;
		} catch (Exception e){
			Log.v(TAG, "Request sending failed: " , e);
		}
		return agreementFound;
	}
	
	public synchronized String sendRequest(HttpRequest httpRequest){
		Log.d(TAG, "Sending HTTP request to the server");
		String responseString = null;			
		HttpHost target = new HttpHost(Config.getConfig(context).get("ivs.server"), -1, Config.getConfig(context).get("ivs.server.scheme"));		
		try {
			
			HttpResponse response = httpClient.execute(target, httpRequest);
			if(response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				// With status 200 but no entity, the result stays null, the same value a thrown
				// exception leaves.
				if(entity != null) {
					InputStream stream = entity.getContent();
					responseString = this.convertStreamToString(stream);
					stream.close();
				}
			} else {
				// Non-200 bodies are not read; callers get a marker such as "failed:HTTP/1.1 500
				// Internal Server Error" instead.
				responseString = "failed:"+response.getStatusLine().toString();
			}
			
		} catch (Exception e){
			Log.v(TAG, "Request sending failed: " , e);
		}
		
		Log.d(TAG, "Completed, Sending HTTP request to the server");
		return responseString;
	}
	/**
	 * Reads line by line in the platform default charset and ends each line with "\n", so "a\r\nb"
	 * becomes "a\nb\n" and an empty stream gives "". A read error keeps the lines gathered before
	 * it.
	 */
	private String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
 
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + NEW_LINE);
			}
		} catch (IOException e) {
			;
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				;
			}
		}
		return sb.toString();
	} 
}
