package com.calrivo.checkCapture.screens;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;

import com.calrivo.checkCapture.energyCapital.R;
import com.calrivo.checkCapture.serverObjects.CheckCaptureResponse;

/**
 * Shows one captured side of the check full size: the "ImageType" extra is 1 for the front, 2 for
 * the back.
 */
public class EnlargeCheckActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enlargecheckimage);

		// A missing extra counts as 1 and shows the front; any other value shows the back.
		String image = getIntent().getIntExtra("ImageType", 1) == 1 ? CheckCaptureResponse.frontImage
				: CheckCaptureResponse.backImage;
		// No capture for that side yet leaves the view empty.
		if (image != null) {
			byte[] data = Base64.decode(image, Base64.DEFAULT);
			ImageView checkView = (ImageView) findViewById(R.id.enlargeCheckView);
			// Undecodable bytes give a null bitmap, which clears the view.
			checkView.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
		}
	}
}
