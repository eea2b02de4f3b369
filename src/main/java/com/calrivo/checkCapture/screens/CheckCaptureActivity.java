/*
 * Runs a camera preview for photographing one side of a check and hands the photo back as a Base64
 * JPEG string. onCreate reads which side is wanted and attaches the surface callback. That
 * callback opens the camera when the surface appears, sets picture and preview sizes when the
 * surface is sized, and releases the camera when it goes away. The capture button focuses when the
 * focus mode allows, then takes the picture. The picture callback scales and encodes the image
 * into the static CheckCaptureResponse field for that side, sets the result and finishes. The
 * inProgress flag blocks capture, focus, cancel and key input while a request is pending.
 */
package com.calrivo.checkCapture.screens;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrivo.checkCapture.energyCapital.R;
import com.calrivo.checkCapture.serverObjects.CheckCaptureResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class CheckCaptureActivity extends Activity {
	protected static final String TAG = "CheckCaptureActivity";

	SurfaceView preview=null;
	SurfaceHolder previewHolder=null;
	Camera camera=null;
	/**
	 * Side requested through the ImageType extra: 1 fills CheckCaptureResponse.frontImage and 2
	 * fills backImage. It is -1 when the extra is absent; the photo is then stored nowhere, yet
	 * the result is still RESULT_OK.
	 */
	int imageType = -1;
	/**
	 * Set by returnImage and focus before they ask the camera for work; returnImage never clears
	 * it, because the picture callback finishes the activity.
	 */
	boolean inProgress = false;
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkcapture);
		
		imageType = getIntent().getIntExtra("ImageType", -1);
		preview=(SurfaceView)findViewById(R.id.surface_camera);
		previewHolder=preview.getHolder();
		previewHolder.addCallback(surfaceCallback);
		previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	      super.onConfigurationChanged(newConfig);

	}
	
	/***
	Callback for the camera.

	*/
	SurfaceHolder.Callback surfaceCallback=new SurfaceHolder.Callback() {

		@Override
		public void surfaceCreated(SurfaceHolder surfaceHolder) {
			// A failure here ends the activity and leaves camera null, which surfaceChanged
			// tolerates through its catch and its null check.
			try {
				camera = Camera.open();
				camera.setPreviewDisplay(previewHolder);
			}
			catch (Throwable t) {
				Log.e(TAG,"Failed to start the Camera", t);
				finish();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
			
			enableOverlay(width, height);
			
			// A failure while configuring is only logged, and the preview still starts with the
			// camera's existing settings.
			try {
				
				Camera.Parameters parameters = camera.getParameters();	
				parameters.setPictureFormat(PixelFormat.JPEG);
				setPreviewSize(parameters);
				setPictureSize(parameters);
				parameters.setJpegQuality(100);
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
				
				if(parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
					parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				}
			
				camera.setParameters(parameters);
			}
			catch (Throwable t) {
				Log.e("PictureDemo-surfaceCallback","Exception in set Parameters",t);
			}
			
			if(camera != null)
				camera.startPreview();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
			// Clearing the field after release stops this method and onPause from releasing the
			// same camera twice, whichever runs first.
			if(camera != null) {
				camera.stopPreview();
				camera.release();
				camera = null;
			}			
		}
		

		// Picks the picture size against the imageWidth resource. For mw 1600 and sizes 2048,
		// 1280, 1600 in that order, 2048 is taken first. 1280 is skipped as narrower than mw, and
		// 1600 replaces 2048 as the narrowest width still reaching mw. If no size reaches mw,
		// every size is taken in turn and the last one listed wins.
		private void setPictureSize(Parameters parameters) {
			
			List<Size> listOfSizes = parameters.getSupportedPictureSizes();
			int width = 0;
			int height = 0;
			
			final int mw= getResources().getInteger(R.integer.imageWidth);  

			// take sizes until one reaches mw, then keep the smallest one that still does
			for (Size size : listOfSizes) {
				int w = size.width;
				if(width < mw || (w >= mw && w < width)) {
					width = w;
					height = size.height;
				}
			}

			Log.v(TAG, "Image Width = "+width);
			Log.v(TAG, "Image Height = "+height);
			parameters.setPictureSize(width, height);

		}
		// Sets the preview size only when a supported size equals the display's pixel dimensions
		// exactly; otherwise the camera's reported preview size is kept.
		private void setPreviewSize(Parameters parameters) {

			DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm);  
	        
			Log.v(TAG, "Display Width = "+dm.widthPixels);
			Log.v(TAG, "Display Height = "+dm.heightPixels);
			
			List<Size> listOfSizes = parameters.getSupportedPreviewSizes();

			for (Size size : listOfSizes) {
				
				int w = size.width; 
				int h = size.height; 
				
				if(w == dm.widthPixels && h == dm.heightPixels) {
					parameters.setPreviewSize(w, h);
					Log.v(TAG, "Display matched with preview");
					break;
				}
			}
		}
	};
	
	Camera.PictureCallback photoCallback=new Camera.PictureCallback() {
		public void onPictureTaken(final byte[] data, final Camera camera) {
			
			if (data != null) {
				try {
					Log.v(TAG," Image there !!!");
					int imageWidth = getResources().getInteger(R.integer.imageWidth);  
					int imageHeight = getResources().getInteger(R.integer.imageHeight);  
					Bitmap bmpOriginal = BitmapFactory.decodeByteArray(data, 0, data.length);
					Bitmap bitmap = bmpOriginal;

					// An image that differs from the imageWidth by imageHeight resources is
					// rescaled to width 1600, keeping its aspect ratio. A 2048 by 1536 photo gives
					// 1536 * 1600 / 2048 = 1200, so 1600 by 1200, with integer division truncating
					// any fraction.
					int width = 1600;
					if (bmpOriginal != null && (bmpOriginal.getWidth() != imageWidth
							|| bmpOriginal.getHeight() != imageHeight)) {
						int originalHeight = bmpOriginal.getHeight();
						int originalWidth = bmpOriginal.getWidth();
						int newHeight = ((originalHeight * width) / originalWidth);
						bitmap = Bitmap.createScaledBitmap(bmpOriginal, width, newHeight, true);
					}
					// A null bitmap means BitmapFactory could not decode the bytes, and the caller
					// is told the image is corrupt.
					if (bitmap != null) {
						if (imageType == 1) {
							CheckCaptureResponse.frontImage = convertBitmapToString(bitmap);
						} else if (imageType == 2) { 
							CheckCaptureResponse.backImage = convertBitmapToString(bitmap);
						}
						setResult(Activity.RESULT_OK, null);
					} else {
						Intent intent = new Intent();
						intent.putExtra("ErrorMessage", getString(R.string.currupt_image_msg));
						setResult(Activity.RESULT_CANCELED, intent);
					}
					// Both bitmaps are recycled only after the encoded string is stored, since
					// that string is all the caller receives.
					if (bitmap != null) {
						bitmap.recycle();
					}
					if (bmpOriginal != null) {
						bmpOriginal.recycle();
					}
				} catch (OutOfMemoryError e) {
					Intent intent = new Intent();
					intent.putExtra("ErrorMessage", getString(R.string.low_memory_msg));
					setResult(Activity.RESULT_CANCELED, intent);
					Log.v(TAG, "Failed to capture the image:", e);
				}
			} else {
				Intent intent = new Intent();
				intent.putExtra("ErrorMessage", "Failed to capture image. Try again.");
				setResult(Activity.RESULT_CANCELED, intent);
				Log.v(TAG,"NO IMAGE !!!");
			}
			CheckCaptureActivity.this.finish();
		}
		
		// Compresses at the JPEG quality from the compressionRatio resource and Base64-encodes the
		// bytes, and Base64.DEFAULT inserts line breaks. Returns null for a null bitmap.
		public String convertBitmapToString(Bitmap src) {
			String sEncoded = null;
			if (src != null) {
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				src.compress(Bitmap.CompressFormat.JPEG, getResources().getInteger(R.integer.compressionRatio), outStream);
				sEncoded = Base64.encodeToString(outStream.toByteArray(), Base64.DEFAULT);
				try {
					outStream.close();
				} catch (IOException e) {
					Log.v(TAG, "unable to convert to base 64", e);
				}
			}
			return sEncoded;
		}

		
	};
	
	private void enableOverlay(int iWidth, int iHeight) {
		
		final ImageView dollor = (ImageView) findViewById(R.id.overlay_front);
		final ImageView signature = (ImageView) findViewById(R.id.overlay_back);

		if (imageType == 1) {
			signature.setVisibility(View.INVISIBLE);
			dollor.setVisibility(View.VISIBLE);
		} 
		else if (imageType == 2) {
			dollor.setVisibility(View.INVISIBLE);
			signature.setVisibility(View.VISIBLE);
		} 

	}
	
	public void returnImage(View v) {
		
		if(!inProgress && camera != null) {
			inProgress = true;
			 String focusMode = camera.getParameters().getFocusMode();
			 
			 Log.v(TAG, "From returnImage method, focus mode="+focusMode);
				if(Camera.Parameters.FOCUS_MODE_AUTO.equals(focusMode)) {
					camera.autoFocus(new Camera.AutoFocusCallback() 
					{
						@Override
						public void onAutoFocus(final boolean autofocused, final Camera camera) {
							Log.v(TAG, "Inside autofocus callback. autofocused="+autofocused);
		                    // Checks the activity's field, not the callback argument, because
		                    // onPause may have released the camera and cleared the field while
		                    // focusing.
		                    if (CheckCaptureActivity.this.camera!=null) {
		                    	CheckCaptureActivity.this.camera.takePicture(null, null, photoCallback);
		                    }
						}
					});
				}
				else {
        			camera.takePicture(null, null, photoCallback);
				}
		}
	}
	
	/**
	 * Ignored while a request is pending, so the caller never gets a cancel while the picture
	 * callback may still set a result.
	 */
	public void processCancel(View v) {
		if(!inProgress) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}
	
	public void focus(View v) {
		try {
			 String focusMode = camera.getParameters().getFocusMode();
			 // inProgress stays set until the focus callback clears it, or the request fails,
			 // which holds off capture and cancel meanwhile.
			 if(!inProgress && Camera.Parameters.FOCUS_MODE_AUTO.equals(focusMode)) {
				inProgress = true;
				Log.v(TAG, "From focus method, focus mode="+focusMode);
				camera.autoFocus(new Camera.AutoFocusCallback() {

					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						Log.v(TAG, "Auto Focus = " + success);
						CheckCaptureActivity.this.inProgress = false;
					}
				});
			}
		} catch (Exception e) {
			Log.v(TAG, "Auto Focus failed", e);
			inProgress = false;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		Log.v(TAG,"onKeyDown::inProgress="+inProgress);
		
		// Returning true consumes the key, so Back and other keys do nothing until the pending
		// request ends.
		if (inProgress ) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.v(TAG, "onPause");
		if (camera != null) {
			camera.cancelAutoFocus();
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		
		finish();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		unbindDrawables(findViewById(R.id.checkCaptureLayout));
		
		System.gc();
	}

	 /**
	  * Walks the view tree from the given view, detaching each background drawable's callback and
	  * emptying each ViewGroup after its children are visited.
	  */
	 private void unbindDrawables(View view) {
		    if (view.getBackground() != null) {
		        view.getBackground().setCallback(null);
		    }

		    if (view instanceof ViewGroup) {
		        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
		            unbindDrawables(((ViewGroup) view).getChildAt(i));
		        }
		        ((ViewGroup) view).removeAllViews();
		    }
		}

}
