/*
 * Shows a user agreement page in a WebView, at a URL built from configuration and the agreement
 * file name in the LoginResponse extra. A background thread asks the server whether that URL
 * exists and, if not, hides the accept/reject buttons on the UI thread. Accept starts
 * SetUserAcceptanceService with a one-shot pending result behind a blocking progress dialog.
 * onActivityResult dismisses that dialog, then finishes with RESULT_OK on success or shows the
 * service message in dialog 15 on failure. Reject finishes without setting a result.
 */
package com.calrivo.checkCapture.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calrivo.checkCapture.AgileCaptureApplication;
import com.calrivo.checkCapture.energyCapital.R;
import com.calrivo.checkCapture.serverObjects.LoginResponse;
import com.calrivo.checkCapture.serverObjects.SetUserAcceptanceInput;
import com.calrivo.checkCapture.services.SetUserAcceptanceService;
import com.calrivo.checkCapture.utils.AppInValidState;
import com.calrivo.checkCapture.utils.Config;

import org.apache.http.client.methods.HttpGet;

/**
 * Shows the user agreement loaded from the server.
 * Users can choose to accept or reject it once reviewed.
 */
public class UserAgreementActivity extends Activity {

    /**
     * Sent as SERVICE_TYPE; onActivityResult here does not check it and branches only on
     * resultCode.
     */
    private final int SERVICE_USER_ACCEPTENCE = 201;
    /**
     * Message for error dialog 15; onPrepareDialog pushes it into the cached dialog on each show,
     * since onCreateDialog runs only once per id.
     */
    private String sMessage = "";

    private LoginResponse loginResponse = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loginResponse = getIntent().getParcelableExtra("LoginResponse");

        setContentView(R.layout.useragreement);

        WebView mWebView = (WebView) findViewById(R.id.agreementWebView);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        Config config = Config.getConfig(this);

        final String agrUrl =
                new StringBuilder(String.valueOf(config.get ("ivs.server.scheme")))
                        .append("://")
                        .append(config.get ("ivs.server"))
                        .append("/")
                        .append("mobile/")
                        .append(config.get("inst_id"))
                        .append("/")
                        .append("branding/")
                        .append(loginResponse.getAgreementFileName())
                        .toString();

        // If the agreement doesn't exist, hide the accept/reject buttons. The server is asked off
        // the main thread, so the screen doesn't wait for it.
        new Thread(new Runnable() {
            public void run() {
                if( !AgileCaptureApplication.bridge.agreementExists( new HttpGet(agrUrl) ) ){
                    runOnUiThread(new Runnable() {
                        public void run() {
                            findViewById(R.id.agreementButtonsLayout).setVisibility(View.GONE);
                        }
                    });
                }
            }
        }).start();

        // Loading starts at once, alongside the existence check, so the buttons can be visible
        // until that check finishes and hides them.
        mWebView.loadUrl(agrUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Closes the screen once the app has been marked invalid by a logout.
        if (!AppInValidState.isValid()) {
            this.finish();
        }
    }

    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        switch (id) {
            case 15:
                ((AlertDialog) dialog).setMessage(sMessage);
                break;
            default:
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog mDialog = null;

        switch (id) {
            case 2: { // Acceptance in progress

                ProgressDialog mUserAgreementDialog = new ProgressDialog(this);
                mUserAgreementDialog.setTitle("");
                mUserAgreementDialog.setMessage(getString(R.string.inProgressMessage));
                mUserAgreementDialog.setIndeterminate(true);
                // Not cancelable, so the wait lasts until onActivityResult or onDestroy dismisses
                // it.
                mUserAgreementDialog.setCancelable(false);

                mDialog = mUserAgreementDialog;
                break;
            }
            case 15: { // Error message

                AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(this);
                mDialogBuilder.setTitle(R.string.msg_title);

                mDialogBuilder.setMessage(sMessage);

                mDialogBuilder.setCancelable(true);
                mDialogBuilder.setNeutralButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, final int id) {
                            }
                        });
                mDialog = mDialogBuilder.create();
                break;
            }
        }

        return mDialog;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Every result first removes progress dialog 2 before deciding what to show.
        killDialog();

        switch (resultCode) {
            case RESULT_CANCELED:

                sMessage = data.getStringExtra("SERVICE_MESSAGE");
                showDialog(15);

                break;
            case RESULT_OK:

                // Passes RESULT_OK back to the activity that started this one for a result.
                setResult(resultCode);
                finish();

                break;
            default:
                //do nothing
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        killDialog();
    }

    public void reject(final View v) {
        // No result is set, so a caller waiting for one gets RESULT_CANCELED.
        finish();
    }

    public void accept(final View v) {
        showDialog(2);

        SetUserAcceptanceInput setUsrAccInput = new SetUserAcceptanceInput();
        // Inst, user and agreement ids all come from the login response; agreed is sent as the
        // string "true".
        setUsrAccInput.setInstID(loginResponse.getInstId());
        setUsrAccInput.setUserId(loginResponse.getUserId());
        setUsrAccInput.setAgreementId(loginResponse.getMobileAgreementId());
        setUsrAccInput.setAgreed("true");

        Intent setUserAcceptanceServiceIntent = new Intent(this, SetUserAcceptanceService.class);
        setUserAcceptanceServiceIntent.putExtra("SERVICE_TYPE", SERVICE_USER_ACCEPTENCE);
        setUserAcceptanceServiceIntent.putExtra("SetUserAcceptanceInput", setUsrAccInput);
        setUserAcceptanceServiceIntent.putExtra("PENDING_RESULT", createPendingResult(1, new Intent(), PendingIntent.FLAG_ONE_SHOT));

        startService(setUserAcceptanceServiceIntent);
    }

    /**
     * dismissDialog throws when dialog 2 was never shown through showDialog, as on destroy without
     * accept, so the exception is caught and ignored.
     */
    private void killDialog() {
        try {
            dismissDialog(2);
        } catch (Exception e) {
        }
    }
}
