/*
 * Runs the sign-in screen: it reads the user name, password and a change-password toggle, checks
 * that both fields are filled, and hands the input to LoginService while a progress dialog shows.
 * The service's reply comes back through onActivityResult, which sends the user to the agreement,
 * change-password or account-selection screen. A logout broadcast finishes the screen, and the
 * shared AppInValidState flag lets onResume close it after a quit. Dialogs use the managed
 * showDialog ids: 1 is the server progress, 9 asks whether to quit, 15 shows sMessage.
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
import android.widget.ToggleButton;

import com.calrivo.checkCapture.energyCapital.R;
import com.calrivo.checkCapture.serverObjects.LoginInput;
import com.calrivo.checkCapture.serverObjects.LoginResponse;
import com.calrivo.checkCapture.services.LoginService;
import com.calrivo.checkCapture.utils.AppInValidState;
import com.calrivo.checkCapture.utils.Config;

public class LoginActivity extends Activity {

	private static final String TAG = "LoginActivity";
	/**
	 * Text for dialog 15, written just before each showDialog(15) call.
	 */
	private String sMessage = "";
	/**
	 * Kept from the login reply so the agreement screen's result can still choose the next screen.
	 */
	private LoginResponse loginResponse=null;

	ToggleButton changePwd = null;
	/**
	 * Held in a field so onConfigurationChanged can attach the same listener to the rebuilt
	 * password box.
	 */
	private TextView.OnEditorActionListener onPasswordDone;
	
	/**
	 * Also sent to the service as SERVICE_TYPE, so a reply carrying this value is routed as a
	 * login result.
	 */
	private final int SERVICE_LOGIN = 101;
	private final int ACTIVITY_CHANGE_PASSWORD = 102;
	private final int ACTIVITY_SET_USER_ACCEPTANCE = 103;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		AppInValidState.setIsValid(true);
		
		changePwd = (ToggleButton) findViewById(R.id.togglebutton);
		 
        EditText passwordField  = (EditText) findViewById(R.id.textboxPassword);
        
        // "Done" on the password keyboard submits the login
        passwordField.setOnEditorActionListener( onPasswordDone = new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				// Only a field whose IME option is Done submits; any other action returns false
				// and the system handles it.
				if( v.getImeOptions() == EditorInfo.IME_ACTION_DONE )
				{
					// A hardware Enter comes down and up: log in once, on the way down
					if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
						loginToServer(null); 
					return true;
				}
				return false;
			}

        });
        
        
        setupLogoutHandler();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration made in setupLogoutHandler during onCreate.
		unregisterReceiver(onBroadcast);
		killDialog();
	}

	private void setupLogoutHandler() {
		IntentFilter filter = new IntentFilter("com.calrivo.ACTION_LOGOUT");
		registerReceiver(onBroadcast, filter);
	}

	private final BroadcastReceiver onBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// processQuit sends this action, so quitting also closes this screen.
			finish();
		}
	};

	protected void onResume() {
		super.onResume();

		// Another screen may have cleared the flag on quit; coming back to this one then closes it
		// at once.
		if(!AppInValidState.isValid()) {
			finish();
			return;
		}

	}

	/**
	 * The system calls onCreateDialog only once per id and reuses that dialog, so the text of
	 * dialog 15 is refreshed here before each showing.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 15:
			((AlertDialog) dialog).setMessage(sMessage);
			break;
		default:
			break;
		}
	}

	protected Dialog onCreateDialog(int id) {
		Dialog mDialog = null;
		AlertDialog.Builder mDialogBuilder = null;
		switch (id) {
		case 1:
			ProgressDialog serverDialog = new ProgressDialog(LoginActivity.this);
			mDialog = serverDialog;
			serverDialog.setTitle("");
			serverDialog.setMessage(getString(R.string.serverMessage));
			serverDialog.setIndeterminate(true);
			// Not cancelable, so it stays up until killDialog dismisses it when the result
			// arrives.
			serverDialog.setCancelable(false);
			break;
		case 4:
			ProgressDialog quitDialog = new ProgressDialog(this);
			quitDialog.setTitle("");
			quitDialog.setMessage(getString(R.string.quitMessage));
			quitDialog.setIndeterminate(true);
			mDialog = quitDialog;
			break;
		case 9:
			mDialogBuilder = new AlertDialog.Builder(this);
			mDialogBuilder.setTitle(R.string.msg_title);
			mDialogBuilder.setMessage(R.string.quit);
			mDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					processQuit();
				}
			});

			mDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alertDialog = mDialogBuilder.create();
			mDialog = alertDialog;
			break;
		case 15:
			mDialogBuilder = new AlertDialog.Builder(this);
			mDialogBuilder.setTitle(R.string.msg_title);
			mDialogBuilder.setMessage(sMessage);
			mDialogBuilder.setCancelable(true);
			mDialogBuilder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			mDialog = mDialogBuilder.create();
			break;
		}
		return mDialog;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.v(TAG, "I am in ChangeConfig");

		// Rebuilding the layout makes new, empty views, so the typed text and toggle state are
		// read first and put back afterwards.
		EditText userNameField = (EditText) findViewById(R.id.textboxUserName);
		EditText passwordField = (EditText) findViewById(R.id.textboxPassword);
		
		String  sLogin = userNameField.getText().toString();
		String  sPassword = passwordField.getText().toString();
		boolean bChangePassword = changePwd.isChecked();
		
		setContentView(R.layout.login);

		userNameField = (EditText) findViewById(R.id.textboxUserName);
		passwordField = (EditText) findViewById(R.id.textboxPassword);
		changePwd = (ToggleButton) findViewById(R.id.togglebutton);
		
		userNameField.setText(sLogin);
		passwordField.setText(sPassword);
		changePwd.setChecked(bChangePassword);
		passwordField.setOnEditorActionListener(onPasswordDone);

		setupLogoutHandler();
	}

	private void processQuit() {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.calrivo.ACTION_LOGOUT");
		// This activity's own receiver also gets the broadcast and finishes the screen.
		sendBroadcast(broadcastIntent);
		// Cleared after the broadcast so any screen that resumes later closes itself in onResume.
		AppInValidState.setIsValid(false);
	}

	private void killDialog() {
		try {
			dismissDialog(1);
		} catch (Exception e) {
			// if the dialog was never shown we get an IllegalArgumentException so
			// handle it
		}
	}

	private void processLogin(int resultCode, Intent data) {
		killDialog();
		// RESULT_OK carries the parsed reply; RESULT_CANCELED carries the server's error text to
		// show.
		switch (resultCode) {
		case Activity.RESULT_OK:
			loginResponse = data.getParcelableExtra("LoginResponse");
			// The agreement check is case-insensitive, but the change-password flag below must
			// equal "true" exactly.
			if(loginResponse.getMobileAgreementStatus().equalsIgnoreCase("true"))
			{
				if((loginResponse.getChangePwd().equals("true")) || changePwd.isChecked())
				{
						Intent intent = new Intent(LoginActivity.this, ChangePasswordActivity.class);
						intent.putExtra("LoginResponse", loginResponse);
						// Tells the next screen whether the server demanded the change, as opposed
						// to the user asking for it with the toggle.
						intent.putExtra("ServerChangePassword", Boolean.parseBoolean(loginResponse.getChangePwd()));
						startActivityForResult(intent,ACTIVITY_CHANGE_PASSWORD);
					}
				else
				{
						Intent intent = new Intent(LoginActivity.this, SelectAccountActivity.class);
						intent.putExtra("LoginResponse", loginResponse);
						startActivity(intent);
						finish();
				}
			}
			else
			{
				Intent intent = new Intent(LoginActivity.this, UserAgreementActivity.class);
				intent.putExtra("LoginResponse", loginResponse);
				startActivityForResult(intent,ACTIVITY_SET_USER_ACCEPTANCE);		
			}
			// The fields are cleared on every successful login, so returning to this screen shows
			// an empty form.
			EditText passwordField = (EditText) findViewById(R.id.textboxPassword);
			passwordField.setText("");
			EditText usernameField = (EditText) findViewById(R.id.textboxUserName);
			usernameField.setText("");
			usernameField.requestFocus();
			// The agreement's answer still reads the toggle, so it stays on until then
			if ( loginResponse.getMobileAgreementStatus().equalsIgnoreCase("true")
					&& (((ToggleButton) findViewById(R.id.togglebutton)).getText()).toString().equals("ON") )
			{
				((ToggleButton) findViewById(R.id.togglebutton)).toggle();
				 
			}
			break;
		case Activity.RESULT_CANCELED:
			sMessage = data.getStringExtra("SERVICE_MESSAGE");
			showDialog(15);
			break;
		default:
			break;
		}

	}

	private void processChangePassword(int resultCode, Intent data) {
		switch (resultCode) {
		case Activity.RESULT_OK:
			// A successful change returns to this screen with the server's message in dialog 15,
			// so the user logs in again.
			sMessage = data.getStringExtra("SERVICE_MESSAGE");
			showDialog(15);
			break;
			
		default:
			break;
		}

	}
	
	/**
	 * This function handles the response returned by the user agreement screen
	 * @param resultCode
	 * @param data
	 */
	private void processSetUserAcceptance(int resultCode, Intent data) {
		switch (resultCode) {
		case Activity.RESULT_OK:
			// Same choice as in processLogin; the toggle is switched off here because processLogin
			// leaves it on when the agreement was still pending.
			if((loginResponse.getChangePwd().equals("true")) || changePwd.isChecked())
			{
				changePwd.setChecked(false);
				Intent intent = new Intent(LoginActivity.this, ChangePasswordActivity.class);
				intent.putExtra("LoginResponse", loginResponse);
				intent.putExtra("ServerChangePassword", Boolean.parseBoolean(loginResponse.getChangePwd()));
				startActivityForResult(intent,ACTIVITY_CHANGE_PASSWORD);
			}
			else
			{
				Intent intent = new Intent(LoginActivity.this, SelectAccountActivity.class);
				intent.putExtra("LoginResponse", loginResponse);
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * This function handles the activity result of all the activities that were started for result 
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		int iServiceType = 0;
		if(data != null) {
			iServiceType = data.getIntExtra("SERVICE_TYPE", 0);
		}
		// A reply marked SERVICE_TYPE 101 goes to processLogin whatever its request code; for
		// example the pending result made with code 1 lands there, while a result from the
		// password screen (code 102, no SERVICE_TYPE) is matched by request code.
		switch( (iServiceType == SERVICE_LOGIN )? iServiceType : requestCode) {
			case SERVICE_LOGIN:
				processLogin(resultCode, data);
				break;
			case ACTIVITY_CHANGE_PASSWORD:
				processChangePassword(resultCode, data);
				break;
			case ACTIVITY_SET_USER_ACCEPTANCE:
				processSetUserAcceptance(resultCode, data);
				break;
			default:
			break;
		}
	}

	private boolean isEmpty(String sValue) {
		return sValue == null || sValue.equals("");
	}

	private void callServer(LoginInput loginInput) {
		showDialog(1);

		Intent intent = new Intent(this, LoginService.class);
		intent.putExtra("SERVICE_TYPE", SERVICE_LOGIN);
		intent.putExtra("LoginInput", loginInput);
		// The service replies through this one-shot pending result, which comes back into
		// onActivityResult.
		intent.putExtra("PENDING_RESULT", createPendingResult(1, new Intent(), PendingIntent.FLAG_ONE_SHOT));
		startService(intent);
	}

	public void loginToServer(View view) {
		EditText userNameField = (EditText) findViewById(R.id.textboxUserName);
		EditText passwordField = (EditText) findViewById(R.id.textboxPassword);
		LoginInput loginInput = new LoginInput();
		loginInput.setUserName(userNameField.getText().toString());
		loginInput.setPassword(passwordField.getText().toString());
		// The institution id comes from the app's config, not from the user.
		loginInput.setInstID(Config.getConfig(getApplicationContext()).get("inst_id"));
		loginInput.setChangePassword(Boolean.toString(changePwd.isChecked()));
		
		Log.v(TAG, "userName " + loginInput.getUserName());
		Log.v(TAG, "InstId " + loginInput.getInstID());
		
		// Reset so messages from an earlier attempt are not kept; with both fields empty, both
		// validation texts are joined into one message.
		sMessage = "";
		boolean bValid = true;
		if (isEmpty(loginInput.getUserName())) {
			sMessage += getString(R.string.validUserName);
			bValid = false;
		}
		if (isEmpty(loginInput.getPassword())) {
			sMessage += getString(R.string.validPassword);
			bValid = false;
		}
		if (bValid)
			callServer(loginInput);
		else
			showDialog(15);
	}

	public void showAbout(View view) {

		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
		
	}
	
	/**
	 * Only asks for confirmation; processQuit runs when the user taps yes.
	 */
	public void logoutFromServer(View view) {
		showDialog(9);
	}

}
