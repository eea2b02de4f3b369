/*
 * Lists the accounts from the LoginResponse extra; tapping one starts StartTransactionService, and
 * on success opens HomeActivity with the login, the service's StartTranResponse and the account
 * description. Logout, from the back key or a button, asks for confirmation in dialog 9 and then
 * starts LogoutService. Both services answer through a one-shot pending result that
 * onActivityResult routes by the SERVICE_TYPE extra. A logout result broadcasts
 * com.calrivo.ACTION_LOGOUT, which this screen's own receiver also hears, and marks the app
 * invalid. Progress dialogs 4 and 8 are shown before each service starts and dismissed in the
 * matching handler.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrivo.checkCapture.energyCapital.R;
import com.calrivo.checkCapture.serverObjects.LoginResponse;
import com.calrivo.checkCapture.serverObjects.LoginResponse.Accounts;
import com.calrivo.checkCapture.serverObjects.LogoutResponse;
import com.calrivo.checkCapture.serverObjects.StartTransactionInput;
import com.calrivo.checkCapture.serverObjects.StartTransactionResponse;
import com.calrivo.checkCapture.services.LogoutService;
import com.calrivo.checkCapture.services.StartTransactionService;
import com.calrivo.checkCapture.utils.AppInValidState;
import com.calrivo.checkCapture.utils.Config;

public class SelectAccountActivity extends Activity{

    /**
     * Read from the launching intent in setupScreen; later supplies user, profile and session ids
     * to both service calls and is passed on to HomeActivity.
     */
    LoginResponse loginResponse;
    Context thisContext;
    private ListView lstAccounts;
    /**
     * Copy of the login's accounts in list order, so a clicked list position indexes it directly.
     */
    private Accounts[] AccountList;

    private final static String TAG = "Select Account";
    /**
     * Set when a row is clicked, before the start-transaction service runs, and read in
     * processStartTransaction for the description passed to HomeActivity.
     */
    private Accounts selectedAccount;
    /**
     * Values sent as the SERVICE_TYPE extra; onActivityResult compares against them to pick a
     * handler.
     */
    private final static int SERVICE_LOGOUT = 4;
    private final static int SERVICE_START_TRANSACTION = 6;
    private String errorMessage = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept so the anonymous click listener and processStartTransaction can build intents and
        // read Config against this activity.
        thisContext = this;
        setContentView(R.layout.selectaccount);
        setupScreen();
       // Registered here and unregistered in onDestroy, so the receiver is live for the whole
       // lifetime of the activity.
       setupLogoutHandler();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retResult = true;

        // Back opens the logout confirmation instead of closing the screen, and the key is
        // reported as handled; other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog(9); // Yes No Logout
        }else{
            retResult = super.onKeyDown(keyCode, event);
        }
        return retResult;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(onBroadcast);
    }
    @Override
    protected void onResume(){
        super.onResume();

        // Once a logout has cleared AppInValidState, coming back to this screen closes it instead
        // of showing the account list.
        if (!AppInValidState.isValid()){
            this.finish();
        }
    }
    private void setupLogoutHandler(){
        registerReceiver(onBroadcast, new IntentFilter("com.calrivo.ACTION_LOGOUT"));
    }
    /**
     * Finishes this activity on any com.calrivo.ACTION_LOGOUT broadcast, including the one
     * processLogout sends itself.
     */
    private final BroadcastReceiver onBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SelectAccountActivity.this.finish();
        }
    };

    /**
     * onActivityResult - depending on the SERVICE_TYPE (or the requestCode if none
     *    is known) call the appropriate processor. Other results are ignored.
     *
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,  final Intent data){

        // Stays zero when no data intent came back, which sends the switch to requestCode.
        int iServiceType = 0;

        // If non-zero, check this first before originless requestCode
        if( null!=data ){
            iServiceType = data.getIntExtra("SERVICE_TYPE",0);
        }
        // Use SERVICE_TYPE, or use original requestCode if not found
        switch( ((iServiceType==SERVICE_LOGOUT)||(iServiceType==SERVICE_START_TRANSACTION))?iServiceType:requestCode ){
            case SERVICE_LOGOUT:
                processLogout(resultCode, data);
                break;
            case SERVICE_START_TRANSACTION:
                processStartTransaction(resultCode, data);
                break;
            default:
                break;
        }
    }

    private void processStartTransaction(int resultCode, Intent data) {

        // Closes the progress dialog shown by the row click before the outcome is handled, for
        // success and failure alike.
        dismissDialog(8);

        Log.v(TAG, "I am here on Activity Result Start Transaction");
        switch (resultCode) {
            case RESULT_OK:
                StartTransactionResponse startTranOutput = data.getParcelableExtra("StartTranResponse");

                // This activity is not finished, so it stays below HomeActivity and the account
                // list is there again on return.
                Intent homeActivity = new Intent(thisContext,HomeActivity.class);
                homeActivity.putExtra("LoginResponse", loginResponse);
                homeActivity.putExtra("StartTranResponse", startTranOutput);
                homeActivity.putExtra("SelectedAccountDesc", selectedAccount.getAcctDesc());
                thisContext.startActivity(homeActivity);
                // Cleared once used; the next row click sets it again before its service starts.
                selectedAccount = null;

                break;
            case RESULT_CANCELED:
                // errorMessage is set on dialog 15 each time it is shown (onPrepareDialog).
                errorMessage = data.getStringExtra("SERVICE_MESSAGE");
                showDialog(15);
                break;
        }
    }

    /**
     * processLogout - Broadcast the logout, close the progress dialog and mark the app as no longer valid
     *
     * @param resultCode - Result code returned by the service
     * @param data - Intent that was return with success or failure code
     */
    private void processLogout(final int resultCode, final Intent data) {

        Log.v(TAG,"I am here on Activity Result ");
        // A null response is only logged; the logout proceeds either way.
        LogoutResponse logoutResponse = data.getParcelableExtra("LogoutResponse");
        if (logoutResponse != null) Log.v(TAG,"Logout Response got Unparcelled ");
        else Log.v(TAG,"Trouble  ");
        Intent rcvr = new Intent();
        rcvr.setAction("com.calrivo.ACTION_LOGOUT");
        // Goes to every receiver registered for this action, including onBroadcast above, which
        // finishes this activity.
        sendBroadcast(rcvr);

        // Dismisses the progress dialog shown by callServerLogout.
        dismissDialog(4);

        //Invalidate App as logged out from server
        AppInValidState.setIsValid(false);

    }

    /**
     * onCreateDialog builds each id once and the dialog is then reused, so the message given there
     * would keep its first value; this refreshes dialog 15 with the current errorMessage on every
     * show.
     */
    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        if (id == 15) {
            ((AlertDialog) dialog).setMessage(errorMessage);
        }
    }

    @Override
    protected Dialog onCreateDialog(final int id)
    {
        // Stays null for ids not handled below.
        Dialog retDialog = null;
        switch (id)
        {
            case 4: { // Logout in progress

                ProgressDialog mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setTitle("");
                mProgressDialog.setMessage(getString(R.string.logOutMessage));
                mProgressDialog.setIndeterminate(true);

                retDialog = mProgressDialog;
                break;
            }

            case 8: { // Start transaction in progress

                ProgressDialog mSubmitDialog = new ProgressDialog(this);
                mSubmitDialog.setTitle("");
                mSubmitDialog.setMessage(getString(R.string.startTranMessage));
                mSubmitDialog.setIndeterminate(true);
                // Not cancelable, so the user cannot leave the wait before processStartTransaction
                // dismisses it.
                mSubmitDialog.setCancelable(false);

                retDialog = mSubmitDialog;
                break;
            }

            case 9: { // Yes No Logout

                AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(this);

                mDialogBuilder.setTitle(R.string.msg_title);
                mDialogBuilder.setMessage(R.string.logout);

                mDialogBuilder.setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, final int id) {
                                // The confirmation closes first, then callServerLogout shows
                                // progress dialog 4 and starts the service.
                                dialog.cancel();
                                callServerLogout();
                            }
                        });

                mDialogBuilder.setNegativeButton(R.string.no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });

                retDialog = mDialogBuilder.create();
                break;
            }
            case 15: // Error message
            {

                AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(this);

                mDialogBuilder.setTitle(R.string.msg_title);
                mDialogBuilder.setMessage(errorMessage);

                mDialogBuilder.setCancelable(true);
                mDialogBuilder.setNeutralButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, final int id) {
                            }
                        });

                retDialog = mDialogBuilder.create();
                break;
            }
            default:
                break;
        }
        return retDialog;
    }

    private void setupScreen(){
        // Expects the LoginResponse extra to be present; getNoOfAccounts sets the array size and
        // getAccount fills it by index.
        loginResponse = getIntent().getParcelableExtra("LoginResponse");
        Log.v(TAG,"No of Accounts "+loginResponse.getNoOfAccounts());
        AccountList = new Accounts[loginResponse.getNoOfAccounts()];

        for (int i=0;i<AccountList.length;i++){
            AccountList[i] = loginResponse.getAccount(i);
        }

        lstAccounts = (ListView)findViewById(R.id.listSelectAccount);

        CustomAdapter accountAdapter = new CustomAdapter(this,R.id.listLine1,AccountList);
        lstAccounts.setAdapter(accountAdapter);

        lstAccounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                               @Override
                                               public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                   // The progress dialog goes up before the request is
                                                   // built and stays until processStartTransaction
                                                   // dismisses it.
                                                   showDialog(8);
                                                   selectedAccount = AccountList[position];
                                                   StartTransactionInput StartTranInput = new StartTransactionInput();
                                                   // application_id and inst_id come from the app
                                                   // configuration; account number and type come from
                                                   // the clicked row, profile and user from the login.
                                                   Config config = Config.getConfig(thisContext.getApplicationContext());
                                                   StartTranInput.setAccountNumber(selectedAccount.getAcctNum());
                                                   StartTranInput.setAccountType(selectedAccount.getAcctType());
                                                   StartTranInput.setApplicationId(config.get("application_id"));
                                                   StartTranInput.setProfileId(loginResponse.getIVSProfileID());
                                                   StartTranInput.setInstId(config.get("inst_id"));
                                                   StartTranInput.setUserId(loginResponse.getUserId());
                                                   Intent StartTranService = new Intent(thisContext,StartTransactionService.class);
                                                   StartTranService.putExtra("SERVICE_TYPE",SERVICE_START_TRANSACTION);
                                                   StartTranService.putExtra("StartTranInput",StartTranInput);
                                                   // Request code 1 with FLAG_ONE_SHOT; the service
                                                   // sends its result through this, and it arrives in
                                                   // onActivityResult.
                                                   StartTranService.putExtra("PENDING_RESULT", createPendingResult(1, new Intent(), PendingIntent.FLAG_ONE_SHOT));
                                                   startService(StartTranService);

                                               }
                                           }

        );


    }

    /**
     * Array adapter over the same accounts array the click listener indexes, showing a description
     * line and a masked number line for each account.
     */
    private class CustomAdapter extends ArrayAdapter<Accounts>   {
        private static final String LIST_LINE1_START = "Account: ";
        private static final String LIST_LINE2_START = "Account No: ";

        LoginResponse.Accounts[] acc;

        public CustomAdapter(Context context, int textViewResourceId, Accounts[] objects) {
            super(context, textViewResourceId, objects);
            acc = objects;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            View row = getLayoutInflater().inflate(R.layout.list_text, parent, false);

            TextView label = (TextView)row.findViewById(R.id.listLine1);
            label.setText(LIST_LINE1_START + acc[position].getAcctDesc());

            TextView label2 = (TextView) row.findViewById(R.id.listLIne2);
            label2.setText(LIST_LINE2_START+ formatAcctNo(acc[position].getAcctNum()));

            return row;
        }
        /**
         * Returns four asterisks then the last four characters, padding with more asterisks when
         * shorter: "12345678" gives "****5678", "12" gives "****" plus "**" plus "12" =
         * "******12", and an empty string gives eight asterisks, so the result is never shorter
         * than eight characters.
         */
        private String formatAcctNo(String acctNo){
            String temp = "****";
            int len = acctNo.length();
            if (len < 4) {
                for( int i=0; i<(4-len); i++ ){
                    temp += "*";
                }
                temp += acctNo;
                return temp;
            }
            temp +=acctNo.substring(len-4);
            return temp;
        }
    }

    /**
     *  showAbout - create call to About activity
     *
     * @param v View
     */

    public void showAbout(View v) {

        Intent showAbout = new Intent(this, AboutActivity.class);
        startActivity(showAbout);

    }
    private void callServerLogout(){
        showDialog(4);
        Intent logoutService = new Intent(this, LogoutService.class);
        logoutService.putExtra("SERVICE_TYPE",SERVICE_LOGOUT);
        // The session id from login tells the server which session to end.
        logoutService.putExtra("sessionid", loginResponse.getSessionId());
        logoutService.putExtra("PENDING_RESULT", createPendingResult(1, new Intent(), PendingIntent.FLAG_ONE_SHOT));
        startService(logoutService);
    }

    /**
     * Shows the same confirmation as the back key; the logout itself runs only after Yes.
     */
    public void logoutFromServer(View v) {
        // Show a user prompt before logging out
        showDialog(9);
    }
}
