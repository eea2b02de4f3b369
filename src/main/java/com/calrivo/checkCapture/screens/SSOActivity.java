/*
 * Starts a transaction from an incoming link: it decrypts the link's query string, splits it into
 * lower-case parameter names and values, and checks that the required ones are present. If the
 * link's institution id matches the configured one, StartTransactionService is started with a
 * one-shot pending result, and its reply opens the home screen in SSO mode. Any failure shows a
 * toast and finishes the activity, and the activity finishes once the service has answered.
 */
package com.calrivo.checkCapture.screens;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.calrivo.checkCapture.energyCapital.R;
import com.calrivo.checkCapture.serverObjects.StartTransactionInput;
import com.calrivo.checkCapture.serverObjects.StartTransactionResponse;
import com.calrivo.checkCapture.services.StartTransactionService;
import com.calrivo.checkCapture.utils.AppInValidState;
import com.calrivo.checkCapture.utils.Config;
import com.calrivo.checkCapture.utils.CryptoHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class SSOActivity extends Activity {

	/**
	 * Filled in onCreate before the service starts, and read again when its result comes back.
	 */
	Map<String,String> qMap;

	private final String TAG = "SSOActivity";
	private final int SERVICE_START_TRANSACTION = 6;

	/**
	 * Keys into qMap; they are lower case because parameter names are lower-cased when parsed.
	 */
	private String profileId = "profileid";
	private String instId = "instid";
	private String userId = "userid";
	private String accountNumber = "accountnumber";
	private String accountType = "accounttype";
	private String username = "accountdesc";
	private String email = "email";
	private String accountDesc = "accountdesc";
	private String callbackURL = "callbackurl";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		Config config = Config.getConfig(getApplicationContext());
				
		CryptoHandler cryptoHandler = new CryptoHandler();
		// A null result from decryption is treated as an invalid request below.
		String query = cryptoHandler.decrypt(getIntent().getData().getQuery());
		
		if(query!=null){
			qMap = new HashMap<String, String>(); 
			
			// Example: "ProfileId= 7 &instid=12" gives profileid→"7" and instid→"12"; a name is
			// trimmed and lower-cased, a value only trimmed, and only the first "=" splits, so
			// later ones stay in the value.
			StringTokenizer st = new StringTokenizer(query, "&");
			while(st.hasMoreTokens()){
				String token = st.nextToken();
				if (token.indexOf("=") < 0)
					continue; // no value: not a parameter of the link
				String property = token.substring(0, token.indexOf("=")).trim().toLowerCase();
				String value = token.substring(token.indexOf("=") + 1).trim();
				qMap.put(property, value);
			}

			if(checkMandatoryFields(qMap)){

				// Marked valid before any screen opens, since screens that check the flag close
				// themselves when it is false.
				AppInValidState.setIsValid(true);

				StartTransactionInput startTranInput = new StartTransactionInput();
				startTranInput.setAccountNumber(qMap.get(accountNumber));
				startTranInput.setAccountType(qMap.get(accountType));
				startTranInput.setApplicationId(config.get("application_id"));
				startTranInput.setProfileId(qMap.get(profileId));
				startTranInput.setInstId(qMap.get(instId));
				startTranInput.setUserId(qMap.get(userId));
				startTranInput.setEmail(qMap.get(email));

				String sInstId = qMap.get(instId);
				int institutionId = -1; // an id that is not a number matches no institution
				try {
					institutionId = Integer.parseInt(sInstId);
				} catch (NumberFormatException e) {
					Log.v(TAG, "Institution id is not a number: " + sInstId);
				}
				int configuredInstId = Integer.parseInt(Config.getConfig(getApplicationContext()).get("inst_id"));

				// The link is acted on only for the institution this build is configured for;
				// otherwise the activity closes.
				if(institutionId == configuredInstId){

					Intent intent = new Intent(this, StartTransactionService.class);
					intent.putExtra("SERVICE_TYPE", SERVICE_START_TRANSACTION);
					intent.putExtra("StartTranInput", startTranInput);
					intent.putExtra("PENDING_RESULT", createPendingResult(1,new Intent(),PendingIntent.FLAG_ONE_SHOT));
					startService(intent);

				}else{
					Toast.makeText(getApplicationContext(), "Invalid Institution Id", Toast.LENGTH_SHORT).show();
					Log.v(TAG, "Invalid Institution Id.");
					finish();
				}

			}else{
				Toast.makeText(getApplicationContext(), "Missing all the required parameters.", Toast.LENGTH_SHORT).show();
				Log.v(TAG, "Missing all the required parameters.");
				finish();
			} 

		}else{
			Toast.makeText(getApplicationContext(), "Invalid query string in the request.", Toast.LENGTH_SHORT).show();
			Log.v(TAG, "Invalid query string in the request.");
			finish();
		}

	}

	/**
	 * This function handles the activity result of all the activities that were started for result 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(resultCode) {
			case Activity.RESULT_OK:
				StartTransactionResponse startTranResponse = data.getParcelableExtra("StartTranResponse");
				Intent intent = new Intent(SSOActivity.this, HomeActivity.class);
				intent.putExtra("IS_SSO", true);
				intent.putExtra("StartTranResponse",startTranResponse);
				// The account description comes from the link, not from the server reply.
				intent.putExtra("SelectedAccountDesc", qMap.get(accountDesc));
				startActivity(intent);			
				break;
			default:
				Toast.makeText(getApplicationContext(), "Failed to start the transaction.", Toast.LENGTH_SHORT).show();
				Log.v(TAG, "Failed to start the transaction.");
				break;
		}
		// Both outcomes finish this activity, so returning from the home screen does not show it
		// again.
		finish();
	}
	
	
	/**
	 * Returns true only when the profile, institution, user, account number and account type names
	 * are all present; email and account description are optional, and a present but empty value
	 * still passes.
	 */
	private boolean checkMandatoryFields(Map<String,String> qMap){
		
		boolean mandatoryfieldflag = true;
		if(!qMap.containsKey(profileId)){
			mandatoryfieldflag = false;
		}
		else if(!qMap.containsKey(instId)){
			mandatoryfieldflag = false;
		}
		else if(!qMap.containsKey(userId)){
			mandatoryfieldflag = false;
		}
		else if(!qMap.containsKey(accountNumber)){
			mandatoryfieldflag = false;
		}
		else if(!qMap.containsKey(accountType)){
			mandatoryfieldflag = false;
		}
		return mandatoryfieldflag;
	}

}
