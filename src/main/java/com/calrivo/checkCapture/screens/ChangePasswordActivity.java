/*
 * Lets the signed-in user change their password. onCreate shows the user id from the LoginResponse
 * extra. changePassword checks the three fields and starts ChangePasswordService with a one-shot
 * pending result. onActivityResult handles the reply, either handing it back towards LoginActivity
 * with a success message or clearing the fields and showing the server's message. Dialog ids 3, 9
 * and 15 tie the showDialog calls to onCreateDialog and onPrepareDialog, and sMessage carries the
 * text for dialog 15. A com.calrivo.ACTION_LOGOUT broadcast, as sent by processQuit, finishes this
 * screen through onBroadcast.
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
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.calrivo.checkCapture.energyCapital.R;
import com.calrivo.checkCapture.serverObjects.ChangePasswordInput;
import com.calrivo.checkCapture.serverObjects.LoginResponse;
import com.calrivo.checkCapture.services.ChangePasswordService;
import com.calrivo.checkCapture.utils.AppInValidState;
import com.calrivo.checkCapture.utils.Config;

/**
 * Activity for changing password.
 */
public class ChangePasswordActivity extends Activity {

	private static final String TAG = "ChangePasswordActivity";
	/**
	 * Text for dialog 15. changePassword builds it from validation strings, onActivityResult sets
	 * it from the service reply, and onCreate sets it to the change-password prompt.
	 */
	private String sMessage = "";
	/**
	 * Kept so onConfigurationChanged can attach the same listener to the confirm field that the
	 * reloaded layout creates.
	 */
	private TextView.OnEditorActionListener onConfirmDone;

	/** Closes this screen if the app is no longer in a valid state. */
	@Override
	protected void onResume() {
		super.onResume();
		// processQuit sets this flag to false, so returning to this screen after a logout closes
		// it at once.
		if (!AppInValidState.isValid()) {
			finish();
		}
	}

	/** Populate the dialog with the message. */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// A dialog is built once per id and then reused, so the message given in onCreateDialog
		// would go stale; case 15 copies the current sMessage in each time it is shown.
		switch (id) {
		case 15:
			AlertDialog alertDialog = (AlertDialog) dialog;
			alertDialog.setMessage(sMessage);
			break;
		default:
			break;
		}

	}

	/** Receives the result from the change password service. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The progress dialog is dismissed whatever the result code.
		killDialog();

		switch (resultCode) {
		case RESULT_OK: {
			// The service's reply intent is reused: it is pointed at LoginActivity and its
			// SERVICE_MESSAGE is overwritten with the password-changed text before it goes back to
			// the caller.
			data.setClass(this, LoginActivity.class);
			data.putExtra("SERVICE_MESSAGE", getResources().getString(
					R.string.passwordChanged));
			setResult(resultCode, data);
			finish();
			break;
		}

		// On failure the service must supply data with a SERVICE_MESSAGE extra, which becomes the
		// dialog text below.
		case RESULT_CANCELED: {
			// Clear entries and Notify the user
			EditText textOldPassword = (EditText) this
					.findViewById(R.id.textOldPassword);
			EditText textNewPassword = (EditText) this
					.findViewById(R.id.textNewPassword);
			EditText textConfirmPassword = (EditText) this
					.findViewById(R.id.textConfirmPassword);

			textOldPassword.setText("");
			textNewPassword.setText("");
			textConfirmPassword.setText("");
			// Set focus on old password
			textOldPassword.requestFocus();

			sMessage = data.getStringExtra("SERVICE_MESSAGE");
			showDialog(15);
			break;
		}
		default:
			break;
		}
	}

	/** Creates a dialog of the type given by id. */
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog mDialog;
		Dialog oDialog = null;

		switch (id) {
		case 4: {
			mDialog = new ProgressDialog(this);
			mDialog.setTitle("");
			mDialog.setMessage(getString(R.string.quitMessage));
			mDialog.setIndeterminate(true);
			oDialog = mDialog;
			break;
		}
		case 3: {
			mDialog = new ProgressDialog(this);
			mDialog.setTitle("");
			mDialog.setMessage(getString(R.string.inProgressMessage));
			mDialog.setIndeterminate(true);
			// The spinner cannot be dismissed by the user while the service runs; only killDialog
			// closes it.
			mDialog.setCancelable(false);
			oDialog = mDialog;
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
							// processQuit's broadcast also reaches this activity's own receiver,
							// so confirming closes this screen.
							processQuit();
						}
					});

			mDialogBuilder.setNegativeButton(R.string.no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			oDialog = mDialogBuilder.create();
			break;
		}

		case 15: {
			AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(this);
			mDialogBuilder.setTitle(R.string.msg_title);
			// Only the first message; onPrepareDialog replaces it on every later show.
			mDialogBuilder.setMessage(sMessage);
			mDialogBuilder.setCancelable(true);
			mDialogBuilder.setNeutralButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						// The OK button only dismisses the dialog.
						public void onClick(DialogInterface dialog, int id) {

						}
					});
			oDialog = mDialogBuilder.create();
			break;
		}
		}
		return oDialog;
	}

	// ////////////////////////////////
	// Lifecycle implementations

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The layout is reloaded for the new configuration, which creates fresh views. The four
		// field values are therefore read first and written back after setContentView; without
		// this they would be lost.
		super.onConfigurationChanged(newConfig);

		Log.v(TAG, "I am in ChangeConfig");

		// Get current values
		TextView userId = (TextView) this.findViewById(R.id.textUserID);
		EditText textOldPassword = (EditText) this
				.findViewById(R.id.textOldPassword);
		EditText textNewPassword = (EditText) this
				.findViewById(R.id.textNewPassword);
		EditText textConfirmPassword = (EditText) this
				.findViewById(R.id.textConfirmPassword);

		String sUserId = userId.getText().toString();
		String sOldPassword = textOldPassword.getText().toString();
		String sNewPassword = textNewPassword.getText().toString();
		String sConfirmPassword = textConfirmPassword.getText().toString();

		// Load screen
		setContentView(R.layout.changepassword);

		// Reset current values
		userId = (TextView) this.findViewById(R.id.textUserID);
		textOldPassword = (EditText) this.findViewById(R.id.textOldPassword);
		textNewPassword = (EditText) this.findViewById(R.id.textNewPassword);
		textConfirmPassword = (EditText) this
				.findViewById(R.id.textConfirmPassword);
		userId.setText(sUserId);
		textOldPassword.setText(sOldPassword);
		textNewPassword.setText(sNewPassword);
		textConfirmPassword.setText(sConfirmPassword);
		// The new confirm field has no listener, so the saved one is attached again.
		textConfirmPassword.setOnEditorActionListener(onConfirmDone);

		setupLogoutHandler();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepassword);

		TextView userId = (TextView) this.findViewById(R.id.textUserID);

		LoginResponse loginResponse = getIntent().getParcelableExtra(
				"LoginResponse");
		// The intent must carry a LoginResponse; without it loginResponse is null and this line
		// throws.
		userId.setText(loginResponse.getUserId());

		EditText textConfirmPassword = (EditText) this
				.findViewById(R.id.textConfirmPassword);
		textConfirmPassword
				.setOnEditorActionListener(onConfirmDone = new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;

						// This checks the field's configured IME option, not the actionId passed
						// in. An editor action on a field set to "done" submits the form once: a
						// hardware Enter comes down and up, and only the down submits.
						if (v.getImeOptions() == EditorInfo.IME_ACTION_DONE) {
							if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
								changePassword(null);
							handled = true;
						}
						return handled;
					}
				});

		// When true, the screen opens with the change-password prompt in dialog 15.
		boolean bServerChangePassword = getIntent().getBooleanExtra(
				"ServerChangePassword", false);
		if (bServerChangePassword) {
			sMessage = getResources().getString(R.string.changepasswordprompt);

			showDialog(15);

		}

		setupLogoutHandler();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration made through setupLogoutHandler.
		unregisterReceiver(onBroadcast);
		killDialog();
	}

	// ////////////////////////////////
	// Implementations

	/** Change password by calling the change password service. */
	public void changePassword(View v) {
		boolean bValid = true;

		TextView userId = (TextView) this.findViewById(R.id.textUserID);
		EditText textOldPassword = (EditText) this
				.findViewById(R.id.textOldPassword);
		EditText textNewPassword = (EditText) this
				.findViewById(R.id.textNewPassword);
		EditText textConfirmPassword = (EditText) this
				.findViewById(R.id.textConfirmPassword);

		String sOldPassword = textOldPassword.getText().toString();
		String sNewPassword = textNewPassword.getText().toString();
		String sConfirmPassword = textConfirmPassword.getText().toString();

		// Reset so text from an earlier attempt does not pile up. Messages are concatenated, so if
		// both the old and new fields are empty, both strings appear in one dialog and the
		// mismatch check is skipped.
		sMessage = "";
		// Only check for empty fields and a mismatched confirmation here
		if (isEmpty(sOldPassword)) {
			sMessage += getString(R.string.validOldPassword);
			bValid = false;
		}

		if (isEmpty(sNewPassword)) {
			sMessage += getString(R.string.validNewPassword);
			bValid = false;
		}

		if (bValid) {
			// Reached only when both required fields are filled. For example, new "abc" with an
			// empty confirm field fails here with passwordMismatch.
			if (!sNewPassword.equals(sConfirmPassword)) {
				bValid = false;
				sMessage += getString(R.string.passwordMismatch);
			}
		}

		if (bValid) {
			ChangePasswordInput changePasswordInput = new ChangePasswordInput();

			// The institution id comes from the app config, not from the screen.
			changePasswordInput.setInstID(Config.getConfig(this).get(
					"inst_id"));
			changePasswordInput.setUserId(userId.getText().toString());
			changePasswordInput.setOldPassword(sOldPassword);
			changePasswordInput.setNewPassword(sNewPassword);


			// Show progress then start the change password service
			showDialog(3);

			// The service receives the input object and the pending result. While it runs, the
			// user sees only dialog 3.
			Intent intent = new Intent(this, ChangePasswordService.class);
			intent.putExtra("ChangePasswordInput", changePasswordInput);
			// The result comes back through onActivityResult with request code 1; with
			// FLAG_ONE_SHOT the service can deliver its result only once.
			intent.putExtra("PENDING_RESULT", createPendingResult(1,
					new Intent(), PendingIntent.FLAG_ONE_SHOT));

			startService(intent);
		} else {
			showDialog(15);
		}

	}

	/** Cancels the entry of the new password and closes this screen. */
	public void processCancel(View v) {
		finish();
	}

	/** Asks the user to confirm logging out. */
	public void logoutFromServer(View v) {
		showDialog(9);
	}

	/** Invokes the about activity. */
	public void showAbout(View v) {
		Intent aboutIntent = new Intent(this, AboutActivity.class);
		startActivity(aboutIntent);

	}

	// ///////////////////////
	// private implementations

	private final BroadcastReceiver onBroadcast = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * Both onCreate and onConfigurationChanged call this after loading the layout.
	 */
	private void setupLogoutHandler() {
		registerReceiver(onBroadcast, new IntentFilter(
				"com.calrivo.ACTION_LOGOUT"));
	}

	/**
	 * dismissDialog throws if dialog 3 was never shown. The exception is swallowed, so this can
	 * also run from onDestroy when nothing was submitted.
	 */
	private void killDialog() {
		try {
			dismissDialog(3);
		} catch (Exception ex) {
			// Do nothing. May be the dialog was already dismissed.
		}
	}

	/** Processes the quit request. */
	private void processQuit() {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.calrivo.ACTION_LOGOUT");
		sendBroadcast(broadcastIntent);
		// Marking the app invalid makes onResume finish any screen that comes back to the front
		// afterwards.
		AppInValidState.setIsValid(false);

	}

	private boolean isEmpty(String sValue) {
		// Only null or zero-length counts as empty, so a password of spaces passes this check.
		return sValue == null || sValue.equals("");

	}

}
