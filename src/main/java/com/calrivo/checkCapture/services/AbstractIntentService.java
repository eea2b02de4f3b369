package com.calrivo.checkCapture.services;

import android.app.Activity;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.calrivo.checkCapture.AgileCaptureApplication;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.apache.http.HttpRequest;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

/**
 * A call to the validation server: builds the request, sends it through the server bridge, reads the
 * answer and sends the caller's PENDING_RESULT RESULT_OK or RESULT_CANCELED with the return intent.
 */
public abstract class AbstractIntentService extends IntentService {

	private static final String TAG = "AbstractIntentService";

	public AbstractIntentService(String name) {
		super(name);
	}

	public abstract Intent getIntentReturn(Intent intentInput);

	public abstract HttpRequest getHttpRequest(Intent intent);

	public abstract boolean processResponse(String serverResponse, Intent intentReturn);

	@Override
	protected void onHandleIntent(Intent intent) {
		// Built before the request so processResponse can put its results into it.
		Intent intentReturn = getIntentReturn(intent);
		String response = AgileCaptureApplication.bridge.sendRequest(getHttpRequest(intent));
		// Any false from processResponse, for whatever reason, reaches the caller as
		// RESULT_CANCELED.
		int resultCode = processResponse(response, intentReturn) ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
		// The caller must supply PENDING_RESULT; without it the send below throws a
		// NullPointerException.
		PendingIntent pendingResult = intent.getParcelableExtra("PENDING_RESULT");
		try {
			pendingResult.send(this, resultCode, intentReturn);
		} catch (PendingIntent.CanceledException e) {
			// A caller that has gone away is not an error; the result is dropped.
			Log.v(TAG, "The caller no longer takes the result", e);
		}
	}

	protected HttpRequest buildHttpGetRequest(String path) {
		return new HttpGet(path);
	}

	protected HttpRequest buildHttpPostRequest(String path, String soapAction, String body) {
		HttpPost httpPost = new HttpPost(path);
		// The SOAP operation is named in this header, not in the URL.
		httpPost.setHeader("SOAPAction", soapAction);
		httpPost.setEntity(new StringEntity(body, ContentType.create("text/xml", "UTF-8")));
		return httpPost;
	}

	/** The text between <tag> and </tag>; null when either is absent or text is null. */
	protected String extractValue(String text, String tag) {
		if (text == null) {
			return null;
		}
		String open = "<" + tag + ">";
		int start = text.indexOf(open);
		// The close tag is searched for only after the open tag. Example: "<a>5</a>" with tag "a"
		// gives "5"; with several pairs the first wins, and an open tag with attributes is not
		// matched.
		int end = start < 0 ? -1 : text.indexOf("</" + tag + ">", start);
		return end < 0 ? null : text.substring(start + open.length(), end);
	}

	/** The JSON text as an object of the given class; null when it is not JSON of that form. */
	protected <T> T parseGsonResponse(String text, Class<T> type) {
		try {
			// Gson returns null for null or empty text instead of throwing.
			return new Gson().fromJson(text, type);
		} catch (JsonParseException e) {
			Log.v(TAG, "Not a JSON answer: " + text, e);
			return null;
		}
	}
}
