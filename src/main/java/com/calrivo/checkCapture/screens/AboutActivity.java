package com.calrivo.checkCapture.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.calrivo.checkCapture.energyCapital.R;

/**
 * Shows the app's name and copyright; Close returns to the calling screen.
 */
public class AboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		WebView aboutView = (WebView) findViewById(R.id.aboutWebView);
		aboutView.loadData("<h2>" + getString(R.string.app_name) + "</h2><p>" + getString(R.string.copyright) + "</p>",
				"text/html", "UTF-8");
	}

	/**
	 * Takes the clicked view only to match the click-handler signature; the view is not read.
	 */
	public void close(View v) {
		finish();
	}
}
