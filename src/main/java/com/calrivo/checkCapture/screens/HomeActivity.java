/*
 * Drives one check deposit from a single screen: the user enters an amount, captures front and
 * back images through other screens, then submits. Results from those screens and from background
 * services all come back through onActivityResult, which routes them by request code or by the
 * SERVICE_TYPE extra. A successful submit runs two service calls in a row, deposit then
 * acknowledgment, and the wait dialog opened before the first stays up until the second returns.
 * The fields sMessage and errorCode carry each outcome into the shared message dialog, id 15.
 * Outside SSO mode, a logout broadcast closes this screen, and AppInValidState closes it on resume
 * once the session is no longer valid.
 */
package com.calrivo.checkCapture.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrivo.checkCapture.energyCapital.R;
import com.calrivo.checkCapture.serverObjects.AcknowledgmentInput;
import com.calrivo.checkCapture.serverObjects.AcknowledgmentResponse;
import com.calrivo.checkCapture.serverObjects.CheckCaptureResponse;
import com.calrivo.checkCapture.serverObjects.LoginResponse;
import com.calrivo.checkCapture.serverObjects.LogoutResponse;
import com.calrivo.checkCapture.serverObjects.ProcessInput;
import com.calrivo.checkCapture.serverObjects.StartTransactionResponse;
import com.calrivo.checkCapture.services.AcknowledgementService;
import com.calrivo.checkCapture.services.LogoutService;
import com.calrivo.checkCapture.services.ProcessService;
import com.calrivo.checkCapture.utils.AppInValidState;
import com.calrivo.checkCapture.utils.ErrorCodes;

public class HomeActivity extends Activity {

	private static final String TAG = "HomeActivity";

	/**
	 * Read from the LoginResponse extra and used only for the logout call; deposit and
	 * acknowledgment use the transaction's own session id instead.
	 */
	private String loginSessionId;
	private boolean isSSO = false;

	/**
	 * Request codes for the screens started here, and SERVICE_TYPE values for the services;
	 * onActivityResult dispatches on both.
	 */
	private final static int ACTIVITY_FRONT_IMAGE = 1;
	private final static int ACTIVITY_BACK_IMAGE = 2;
	private final static int ACTIVITY_GET_AMOUNT = 3;
	private final static int SERVICE_LOGOUT = 4;
	private final static int SERVICE_DEPOSIT_CHECK = 5;
	private final static int SERVICE_ACKNOWLEDGMENT = 7;

	/**
	 * Text shown by dialog 15; validation, capture, deposit and acknowledgment each overwrite it
	 * before showing that dialog.
	 */
	private String sMessage = "";
	/**
	 * Deposit error code as a string, or null when the service sent none; it stays set until the
	 * acknowledgment finishes or dialog 15's OK button clears it.
	 */
	private String errorCode = "";
	private String sAmount = "";

	/**
	 * Scaled-down previews of the captured sides; null means that side has not been captured,
	 * which fails validation.
	 */
	private Bitmap frontImageMap = null;
	private Bitmap backImageMap = null;
	private StartTransactionResponse startTranResponse;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		isSSO = getIntent().getBooleanExtra("IS_SSO", false);

		// Hide the dashboard and logout button if SSO.
		if (isSSO) {
			findViewById(R.id.buttonAccounts).setVisibility(View.INVISIBLE);
			findViewById(R.id.buttonLogout).setVisibility(View.INVISIBLE);
		} else {
			setupLogoutHandler();
		}

		setupValues();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Inflating the layout again creates new, empty views, so the account label, images and
		// amount are all filled again from the fields below.
		setContentView(R.layout.home);

		// Hide the dashboard and logout button if SSO.
		if (isSSO) {
			findViewById(R.id.buttonAccounts).setVisibility(View.INVISIBLE);
			findViewById(R.id.buttonLogout).setVisibility(View.INVISIBLE);
		} else {
			setupLogoutHandler();
		}

		setupValues();

		if (frontImageMap != null)
			showFrontImage(frontImageMap);

		if (backImageMap != null)
			showBackImage(backImageMap);

		TextView labelAmount = (TextView) findViewById(R.id.labelCheckAmount);

		if (sAmount == null || sAmount.equals(""))
			labelAmount.setText("Check Amount");
		else
			labelAmount.setText(sAmount);
	}

	/*
	 * To recycle the objects in memory, to be called in onDestroy
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is registered only outside SSO mode, so it is unregistered only then.
		if (!isSSO) {
			unregisterReceiver(onBroadcast);
		}

		unbindDrawables(findViewById(R.id.parent));
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// If the App went in background/ inactive and now it's reactivated, we
		// might have to finish this session.
		if (!AppInValidState.isValid()) {
			this.finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		// Dialogs are built once and then reused, so the message must be set here each time;
		// otherwise dialog 15 would keep showing its first text.
		case 15:
			AlertDialog msgBox = (AlertDialog) dialog;
			msgBox.setMessage(sMessage);
			break;
		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int dialogId) {
		Dialog dialogError = null;
		switch (dialogId) {
		case SERVICE_LOGOUT: {
			ProgressDialog mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setTitle("");
			mProgressDialog.setMessage(getString(R.string.logOutMessage));
			mProgressDialog.setIndeterminate(true);
			dialogError = mProgressDialog;
			break;
		}
		case SERVICE_DEPOSIT_CHECK: {
			ProgressDialog mSubmitDialog = new ProgressDialog(this);
			mSubmitDialog.setTitle("");
			mSubmitDialog.setMessage(getString(R.string.submitCheckMessage));
			mSubmitDialog.setIndeterminate(true);
			// Not cancelable, so the user cannot dismiss the wait while the deposit and
			// acknowledgment calls are still running.
			mSubmitDialog.setCancelable(false);
			dialogError = mSubmitDialog;
			break;
		}
		case 9: {
			AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(this);
			mDialogBuilder.setTitle(R.string.msg_title);
			mDialogBuilder.setMessage(R.string.logout);
			mDialogBuilder.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							callServerLogout();
						}
					});
			mDialogBuilder.setNegativeButton(R.string.no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			dialogError = mDialogBuilder.create();
			break;
		}
		case 10: {
			AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(this);
			mDialogBuilder.setTitle(R.string.msg_title);
			mDialogBuilder.setMessage(R.string.cancelTransaction);
			mDialogBuilder.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							finish();
						}
					});
			mDialogBuilder.setNegativeButton(R.string.no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			dialogError = mDialogBuilder.create();
			break;
		}
		case 15: {
			AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(this);
			mDialogBuilder.setTitle(R.string.msg_title);
			mDialogBuilder.setMessage(sMessage);
			mDialogBuilder.setCancelable(true);
			mDialogBuilder.setNeutralButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							// Errors after which the transaction cannot go on
							ErrorCodes ec = ErrorCodes.getError(errorCode);
							if (ErrorCodes.ABOVE_THRESHOLD.equals(ec)
									|| ErrorCodes.DUPLICATE_ITEM.equals(ec)
									|| ErrorCodes.INELIGIBLE_ITEM.equals(ec)
									|| ErrorCodes.PROCESS_FAILURE.equals(ec)
									|| ErrorCodes.CAR_SERVICE_FAILURE.equals(ec)
									|| ErrorCodes.ELIGIBLITY_FAILURE.equals(ec)
									|| ErrorCodes.THRESHOLDING_SERVICE_FAILURE.equals(ec)
									|| ErrorCodes.DUPLICATE_SERVICE_FAILURE.equals(ec)) {
								if (!isSSO)
									finish();
							}
							errorCode = "";
						}
					});
			dialogError = mDialogBuilder.create();
			break;
		}
		default:
			dialogError = null;
		}
		return dialogError;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Use the Service Type value from the Intent, if available
		int iServiceType = 0;
		// Service replies come back through pending results created with request code 1, so the
		// SERVICE_TYPE extra in the reply is what sends them to the right handler instead of
		// processFrontImage.
		if (data != null)
			iServiceType = data.getIntExtra("SERVICE_TYPE", 0);

		if (iServiceType == SERVICE_LOGOUT
				|| iServiceType == SERVICE_DEPOSIT_CHECK
				|| iServiceType == SERVICE_ACKNOWLEDGMENT)
			requestCode = iServiceType;

		switch (requestCode) {
		case ACTIVITY_FRONT_IMAGE:
			processFrontImage(resultCode, data);
			break;
		case ACTIVITY_BACK_IMAGE:
			processBackImage(resultCode, data);
			break;
		case ACTIVITY_GET_AMOUNT:
			processGetAmount(resultCode, data);
			break;
		case SERVICE_LOGOUT:
			processLogout(resultCode, data);
			break;
		case SERVICE_DEPOSIT_CHECK:
			processCheckDeposit(resultCode, data);
			break;
		case SERVICE_ACKNOWLEDGMENT:
			processAcknowledgment(resultCode, data);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bProcessed = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back does not close the screen directly; it asks for confirmation through dialog 10,
			// whose Yes button calls finish.
			cancelDeposit(null);
			bProcessed = true;
			break;
		default:
			bProcessed = super.onKeyDown(keyCode, event);
		}
		return bProcessed;
	}

	/*
	 * LOCAL METHODS
	 */
	private void setupValues() {
		Intent input = getIntent();
		// For Logout we need login sessionId...so storing it
		LoginResponse loginResponse = input.getParcelableExtra("LoginResponse");
		if (loginResponse != null)
			loginSessionId = loginResponse.getSessionId();

		startTranResponse = input.getParcelableExtra("StartTranResponse");

		String selectedAccountDesc = input.getStringExtra("SelectedAccountDesc");

		TextView labelAccount = (TextView) findViewById(R.id.labelDisplayAccount);
		labelAccount.setText(selectedAccountDesc);

	}

	/**
	 * Any broadcast with the logout action closes this screen, including the one this screen sends
	 * itself in processLogout.
	 */
	private final BroadcastReceiver onBroadcast = new BroadcastReceiver() {

		public void onReceive(Context ctxt, Intent i) {
			finish();
		}
	};

	private void setupLogoutHandler() {
		registerReceiver(onBroadcast, new IntentFilter(
				"com.calrivo.ACTION_LOGOUT"));
	}

	private void processLogout(int resultCode, Intent data) {

		Log.v(TAG, "I am here on Activity Result ");

		// Unparcel the arguments
		LogoutResponse logoutResponse = data
				.getParcelableExtra("LogoutResponse");

		if (logoutResponse != null) {
			// Use the Logout Response
			Log.v(TAG, "Logout Response got Unparcelled ");
		} else {
			Log.v(TAG, "Trouble  ");
		}

		// Need to trigger the broadcast here 
		// Create Intent
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.calrivo.ACTION_LOGOUT");
		
		// send broadcast
		sendBroadcast(broadcastIntent);

		
		// The logout wait dialog is closed only after the broadcast has been sent.
		dismissDialog(SERVICE_LOGOUT);

		// Cleanup the AppStatus
		AppInValidState.setIsValid(false);
	}

	private void processCheckDeposit(int resultCode, Intent data) {
		sMessage = data.getStringExtra("SERVICE_MESSAGE");
		errorCode = data.getStringExtra("ErrorCode");
		int code;
		// A missing error code skips the acknowledgment; the wait dialog is closed and the service
		// message is shown on its own.
		if(null != errorCode)
			code = Integer.valueOf(errorCode);
		else{// No error code: just show the message
			dismissDialog(SERVICE_DEPOSIT_CHECK);
			showDialog(15);
			return;
		}
		/*
		 * On failure, a bad image, an invalid or mismatched amount or a missing
		 * endorsement resets the screen so the user can retry; any other error
		 * is acknowledged as failed. In case of SSO the screen is always reset.
		 */
		if (resultCode == RESULT_OK) {
			// indicates success, acknowledge to indicate success
				sendAcknowledgement("true");
		} else {
			// Outside SSO mode, for example, a failed deposit with a code other than the four
			// retryable ones is acknowledged with "false". A retryable code, or any failure in SSO
			// mode, clears the form and shows the message without an acknowledgment.
			if(!isSSO && (ErrorCodes.BAD_IMAGE.getCode() != code
					&& ErrorCodes.AMOUNT_MISMATCH.getCode() != code
					 && ErrorCodes.INVALID_AMOUNT.getCode() != code
					 && ErrorCodes.ENDORSEMENT_MISSING.getCode() != code))
				sendAcknowledgement("false");
			else{
				reset();
				dismissDialog(SERVICE_DEPOSIT_CHECK);
				showDialog(15);
			}
		}
	}

	private void sendAcknowledgement(String returnValue) {

		AcknowledgmentInput input = new AcknowledgmentInput();
		// Uses the transaction session from StartTranResponse, so setupValues must have found that
		// extra before a deposit is made.
		input.setSessionId(startTranResponse.getSessionId());
		input.setReturnValue(returnValue);

		// Parameters required by the service.
		Intent intent = new Intent(this, AcknowledgementService.class);

		// Send some required info to the service.
		intent.putExtra("SERVICE_TYPE", SERVICE_ACKNOWLEDGMENT);
		intent.putExtra("AcknowledgementInput", input);

		// Use a PendingResult object to get the results back from the service
		final PendingIntent pendingResult = createPendingResult(
				ACTIVITY_FRONT_IMAGE, new Intent(), PendingIntent.FLAG_ONE_SHOT);
		intent.putExtra("PENDING_RESULT", pendingResult);

		startService(intent);
	}

	private void processFrontImage(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			try {
				// The capture screen leaves the image as a static Base64 string, not an Intent
				// extra. A decode failure, such as bad Base64 or bytes that are not an image, is
				// caught here and shown as a corrupt-image message.
				frontImageMap = decodeFile(CheckCaptureResponse.frontImage);

				// Set the front image view
				showFrontImage(frontImageMap);

			} catch (Exception e) {
				e.printStackTrace();
				sMessage = getString(R.string.currupt_image_msg);
				showDialog(15);
			}
		} else if (resultCode == RESULT_CANCELED && data != null) {
			sMessage = data.getStringExtra("ErrorMessage");
			showDialog(15);
		}
	}

	private void showFrontImage(Bitmap frontImageMap) {
		ImageView image = (ImageView) findViewById(R.id.imageFront);
		image.setImageBitmap(frontImageMap);
	}

	private void processBackImage(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			try {
				backImageMap = decodeFile(CheckCaptureResponse.backImage);

				// Set the back image view
				showBackImage(backImageMap);
			} catch (Exception e) {
				e.printStackTrace();
				sMessage = getString(R.string.currupt_image_msg);
				showDialog(15);
			}
		} else if (resultCode == RESULT_CANCELED && data != null) {
			sMessage = data.getStringExtra("ErrorMessage");
			showDialog(15);
		}
	}

	private void showBackImage(Bitmap backImageMap) {
		ImageView image = (ImageView) findViewById(R.id.imageBack);
		image.setImageBitmap(backImageMap);
	}

	private Bitmap decodeFile(String src) {
		Bitmap b = null;
		if (src != null) {
			byte[] data = src.getBytes();

			// Convert the bytes to a bitmap
			data = Base64.decode(data, Base64.DEFAULT);
			// This first full decode is used only to measure the image; the bitmap that is kept is
			// decoded again with inSampleSize.
			Bitmap f = BitmapFactory.decodeByteArray(data, 0, data.length);

			int shrink = 1;
			
			// Power-of-two sample size that brings the larger side near 40 px
			if (f.getWidth() > 60 || f.getHeight() > 40) {
				shrink = (int) Math.pow(
						2,
						Math.round(Math.log(40.0
								/ Math.max(f.getHeight(), f.getWidth()))
								/ Math.log(0.5)));
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = shrink;
			b = BitmapFactory.decodeByteArray(data, 0, data.length, o2);
		}

		return b;
	}

	private void processGetAmount(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Only a RESULT_OK reply changes the amount; a cancel keeps any earlier value.
			sAmount = data.getStringExtra("Amount");
			TextView labelAmount = (TextView) findViewById(R.id.labelCheckAmount);
			labelAmount.setText(sAmount);
		}
	}

	private void processAcknowledgment(int resultCode, Intent data) {
		// Closes the wait dialog opened by callServerDepositCheck, for both the "true" and "false"
		// acknowledgments.
		dismissDialog(SERVICE_DEPOSIT_CHECK);

		ErrorCodes processErrorCode = ErrorCodes.getError(errorCode);
		//First error code is from checkDeposit :
		if (resultCode == RESULT_OK
				&& ErrorCodes.SUCCESS.equals(processErrorCode)) {
			// Unparcel the arguments
			AcknowledgmentResponse response = data
					.getParcelableExtra("AcknowledgementResponse");

			Intent intent = new Intent(this, CheckConfirmActivity.class);
			intent.putExtra("IS_SSO", isSSO);
			intent.putExtra("AcknowledgementResponse", response);
			intent.putExtra("sessionid", loginSessionId);
			intent.putExtra("Amount", sAmount);
			startActivity(intent);
			finish();
		} else {
			ErrorCodes ackErrorCode = ErrorCodes.getError(data
					.getStringExtra("ErrorCode"));
			// The acknowledgment's message replaces sMessage only when the deposit succeeded but
			// the acknowledgment did not; if the deposit failed, its own message is kept.
			if(!ErrorCodes.SUCCESS.equals(ackErrorCode) && ErrorCodes.SUCCESS.equals(processErrorCode)){
				sMessage = data.getStringExtra("SERVICE_MESSAGE");
			}
			
			showDialog(15);
		}
		// The form is cleared in both cases, so after any acknowledgment the user starts over with
		// a new amount and new images.
		reset();
	}

	/*
	 * WEB SERVICE CALLS
	 */
	private void callServerLogout() {
		// Show a wait
		showDialog(SERVICE_LOGOUT);

		// Parameters required by the service.
		Intent intent = new Intent(this, LogoutService.class);
		// Send some required info to the service.
		intent.putExtra("SERVICE_TYPE", SERVICE_LOGOUT);
		intent.putExtra("sessionid", loginSessionId);

		// Use a PendingResult object to get the results back from the service
		final PendingIntent pendingResult = createPendingResult(
				ACTIVITY_FRONT_IMAGE, new Intent(), PendingIntent.FLAG_ONE_SHOT);
		intent.putExtra("PENDING_RESULT", pendingResult);

		startService(intent);
	}

	private void callServerDepositCheck(ProcessInput checkInput) {
		// Show a wait
		showDialog(SERVICE_DEPOSIT_CHECK);

		// Parameters required by the service.
		Intent intent = new Intent(this, ProcessService.class);

		// Send some required info to the service.
		intent.putExtra("checkInput", checkInput);
		intent.putExtra("SERVICE_TYPE", SERVICE_DEPOSIT_CHECK);

		// Use a PendingResult object to get the results back from the service
		final PendingIntent pendingResult = createPendingResult(
				ACTIVITY_FRONT_IMAGE, new Intent(), PendingIntent.FLAG_ONE_SHOT);
		intent.putExtra("PENDING_RESULT", pendingResult);

		startService(intent);
	}

	private boolean checkValidations() {
		boolean bRet = true;

		// Messages are joined in a fixed order, so with no amount and no back image the user sees
		// both texts, amount first.
		sMessage = "";
		// An empty or missing amount, however it came back from EnterAmountActivity, is no amount.
		if (sAmount == null || sAmount.equals("")) {
			bRet = false;
			sMessage += getString(R.string.validAmount);
		}
		if (frontImageMap == null) {
			bRet = false;
			sMessage = sMessage + getString(R.string.validFrontImage);
		}
		if (backImageMap == null) {
			bRet = false;
			sMessage = sMessage + getString(R.string.validBackImage);
		}

		return bRet;
	}

	/*
	 * EVENT METHODS :- HOME
	 */
	public void displayAccounts(View view) {
		this.finish();
	}

	public void  getCheckAmount(View view) {
		Intent intent = new Intent(this, EnterAmountActivity.class);
		startActivityForResult(intent, ACTIVITY_GET_AMOUNT);
	}

	public void getCheckFront(View view) {
		Intent intent = new Intent(this, CheckCaptureActivity.class);
		intent.putExtra("ImageType", 1);
		startActivityForResult(intent, ACTIVITY_FRONT_IMAGE);
	}

	public void getCheckBack(View view) {
		Intent intent = new Intent(this, CheckCaptureActivity.class);
		intent.putExtra("ImageType", 2);
		startActivityForResult(intent, ACTIVITY_BACK_IMAGE);
	}

	public void depositCheck(View view) {
		// Submitting needs an amount and both images; otherwise only the joined validation message
		// is shown and no service is started.
		if (checkValidations()) {
			ProcessInput processInput = new ProcessInput();
			processInput.setSessionId(startTranResponse.getSessionId());
			processInput.setAmount(sAmount);

			callServerDepositCheck(processInput);
		} else
			showDialog(15);
	}

	public void cancelDeposit(View view) {
		showDialog(10);
	}

	public void logoutFromServer(View view) {
		showDialog(9);
	}

	public void showAbout(View view) {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

	private void reset() {
		TextView labelAmount = (TextView) findViewById(R.id.labelCheckAmount);
		labelAmount.setText("Check Amount");

		ImageView front = (ImageView) findViewById(R.id.imageFront);
		// Clearing the views alone is not enough; the fields and the static Base64 strings are
		// also cleared, so no old capture is shown or decoded again.
		front.setImageBitmap(null);

		ImageView back = (ImageView) findViewById(R.id.imageBack);
		back.setImageBitmap(null);

		sAmount = "";
		frontImageMap = null;
		backImageMap = null;

		CheckCaptureResponse.frontImage = null;
		CheckCaptureResponse.backImage = null;
	}

	/*
	 * Id of the view on which Bitmap Drawable to be recycled is passed
	 */
	private void unbindDrawables(View view) {
		// Recurses depth-first: background callbacks are detached from each view, then every child
		// of a group is removed, so the views no longer hold this activity.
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

	public void enlargeFrontImage(View view) {
		// Enlarging is offered only after that side has been captured; ImageType 1 is the front
		// and 2 the back, the same values passed to CheckCaptureActivity.
		if (null != frontImageMap) {
			Intent intent = new Intent(this, EnlargeCheckActivity.class);
			intent.putExtra("ImageType", 1);
			startActivity(intent);
		}
	}

	public void enlargeBackImage(View view) {
		if (null != backImageMap) {
			Intent intent = new Intent(this, EnlargeCheckActivity.class);
			intent.putExtra("ImageType", 2);
			startActivity(intent);
		}
	}
}
