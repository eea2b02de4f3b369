/*
 * Shows the confirmation for a finished deposit and offers logout. Logout is confirmed in dialog
 * 9; callServerLogout then shows progress dialog 4 and starts LogoutService with a pending result.
 * The reply comes back through onActivityResult to processLogout. That method broadcasts the
 * logout action, which the receiver registered here turns into finish, and marks the shared
 * AppInValidState invalid so onResume closes the screen if it returns. In SSO mode the logout
 * button is hidden and no receiver is registered.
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
import android.view.View;
import android.widget.TextView;

import com.calrivo.checkCapture.energyCapital.R;
import com.calrivo.checkCapture.serverObjects.AcknowledgmentResponse;
import com.calrivo.checkCapture.serverObjects.LogoutResponse;
import com.calrivo.checkCapture.services.LogoutService;
import com.calrivo.checkCapture.utils.AppInValidState;

public class CheckConfirmActivity extends Activity {

	private final String TAG = "CheckConfirmActivity";

	private boolean isSSO = false;
	private String sessionId = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.depositconfirm);
		isSSO = getIntent().getBooleanExtra("IS_SSO", false);
		
		if (isSSO) {
			findViewById(R.id.buttonLogout).setVisibility(View.INVISIBLE);
		} else {
			setupLogoutHandler();
		}
	
		setupValues();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Once a logout has marked the shared state invalid, this screen closes whenever it comes
		// back to the front.
		if (!AppInValidState.isValid()) {
	    	finish();
		}

	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}
	@Override
	  public void onConfigurationChanged(Configuration newConfig) {
	      super.onConfigurationChanged(newConfig);
	   
		    // The layout is inflated afresh before setupValues, because setupValues appends to
		    // whatever text the labels hold; on the old views the amount and id would be appended
		    // a second time.
		    setContentView(R.layout.depositconfirm);
			
			if (isSSO) {
				findViewById(R.id.buttonLogout).setVisibility(View.INVISIBLE);
			} else {
				setupLogoutHandler();
			}
					
			setupValues();
	}

	
	 private final BroadcastReceiver onBroadcast = new BroadcastReceiver()
	    {
	     
	      @Override
	      public void onReceive(Context ctxt, Intent intent) {
				
	    	  finish();	        	
	      }
	    };
	    
	    private void setupLogoutHandler() {
	    	
		      registerReceiver(onBroadcast, new IntentFilter("com.calrivo.ACTION_LOGOUT"));

	    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only in the non-SSO case, mirroring onCreate, which registers the receiver
		// only then.
		if (!isSSO) {
			unregisterReceiver(onBroadcast);
		}
	}	

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
    	processLogout(resultCode, data);
   	
		}

private void processLogout(int resultCode, Intent data) {
	Log.v(TAG,"I am here on Activity Result ");	   	
	// The unparcelled response is only logged; the broadcast, dismissal and invalid state follow
	// whether or not it was present.
	LogoutResponse objLogoutResponse = data.getParcelableExtra("LogoutResponse");
	
	if(objLogoutResponse != null)
		Log.v(TAG,"Logout Response got Unparcelled ");
	else
		Log.v(TAG,"Trouble  ");
	
	Intent broadcastIntent = new Intent();
	broadcastIntent.setAction("com.calrivo.ACTION_LOGOUT");
	sendBroadcast(broadcastIntent);
	
	dismissDialog(4);
	AppInValidState.setIsValid(false);
	
	
	}

	private void setupValues() {
		Intent intent = getIntent();
		String sAmount = intent.getStringExtra("Amount");
		sessionId = intent.getStringExtra("sessionid");
		AcknowledgmentResponse response = intent.getParcelableExtra("AcknowledgementResponse");
		
		String sConfirmationId = response.getConfirmationId();
		// Deposit Amount
		TextView labelAmount = (TextView)findViewById(R.id.labelDepositAmount);
		// Each label's layout text serves as its caption, with the value appended: the amount
		// directly, the confirmation id after a space.
		String sLabel = labelAmount.getText().toString();
		sLabel = sLabel + sAmount;
		
		labelAmount.setText(sLabel);
		
		TextView labelConfNo= (TextView)findViewById(R.id.labelConfirmationNo); 
		String sLabelConfNo = labelConfNo.getText().toString();
		sLabelConfNo = sLabelConfNo + " " + sConfirmationId;
		labelConfNo.setText(sLabelConfNo);

	}
	
	private void callServerLogout() {
		
		showDialog(4);
		Intent serviceIntent = new Intent(this,LogoutService.class);
		serviceIntent.putExtra("sessionid", sessionId);
		// The service can send its result once, because of FLAG_ONE_SHOT. It arrives in
		// onActivityResult, which treats every result the same regardless of request code.
		serviceIntent.putExtra("PENDING_RESULT", createPendingResult(1,  new Intent(), PendingIntent.FLAG_ONE_SHOT));
		startService(serviceIntent);
	}

	
	public void processOK(View v) {
		finish();
	}
	
	public void logoutFromServer(View v) {
		showDialog(9);
	}
	
	public void showAbout(View v) {
		Intent intent = new Intent(CheckConfirmActivity.this,AboutActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		AlertDialog dialog;
		// Dialog 4 is the progress shown during logout and dismissed by processLogout, and 9 asks
		// for confirmation; any other id yields no dialog.
		switch (id) {
		case 4:
		{
				ProgressDialog mProgressDialog;
				mProgressDialog = new ProgressDialog(this);
			    mProgressDialog.setTitle("");
			    mProgressDialog.setMessage(getString(R.string.logOutMessage));
			    mProgressDialog.setIndeterminate(true);
				dialog=mProgressDialog;
		  	break;
		}
		case 9:
			   
		    {
		    	AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(this);
		    	mDialogBuilder.setTitle(R.string.msg_title);
		    	mDialogBuilder.setMessage(R.string.logout);
				mDialogBuilder.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// User clicked yes to logout
								dialog.cancel();
								callServerLogout();
							}

						});

				mDialogBuilder.setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// User clicked no for logout prompt

								dialog.cancel();
							}

						});
				dialog=mDialogBuilder.create();
		
		  	break;
		    }
		default:
			dialog = null;
		}

		return dialog;
	}

}
