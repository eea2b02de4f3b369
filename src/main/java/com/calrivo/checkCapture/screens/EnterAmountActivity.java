/*
 * Collects a deposit amount typed on an on-screen keypad, checks it, pads it to two decimal places
 * and returns it to the caller as the Amount extra. The keypad handler edits the text field.
 * returnAmount validates through validateInput and, on failure, shows dialog 15 with the message
 * that validateInput left in sMessage.
 */
package com.calrivo.checkCapture.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrivo.checkCapture.energyCapital.R;

public class EnterAmountActivity extends Activity {

	private TextView amountField = null;
	private String sMessage = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enteramount);
		
		amountField = (TextView)findViewById(R.id.textInputAmount);
	}

	
	@Override
	protected void onPrepareDialog(int id,Dialog dialog)
	{
	        // showDialog creates dialog 15 once and reuses it, so its message is reset here each
	        // time to the latest sMessage.
	        switch(id) {
	             case 15:
	            	 ((AlertDialog)dialog).setMessage(sMessage);
	        	 break;
	        }
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		
		AlertDialog dialog;
		switch (id) {
			case 15:
			{
	    		AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(this);
		    	mDialogBuilder.setTitle(R.string.msg_title);
		    	mDialogBuilder.setMessage(sMessage);
		    	mDialogBuilder.setCancelable(true);
		    	mDialogBuilder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
	                           public void onClick(DialogInterface dialogInterface, int i) {
	                      }
		    	});
				dialog=mDialogBuilder.create();

			  break;
			}
			default:
				dialog=null;
		}
		
		return dialog;
	}
	
	
	
	private boolean validateInput(String sAmount) {
		boolean bRet = true; 
		sMessage = "";
		if (isEmpty(sAmount) || sAmount.equals("."))  {
				sMessage = getString(R.string.validAmount);
				bRet =  false;
		}
		else {
			if (sAmount.contains(".")) {
				// The tail keeps the point, so a length over 3 means more than two decimals:
				// 12.345 gives .345, length 4, rejected.
				String sAfter = sAmount.substring(sAmount.indexOf("."));
				if(sAfter.length() > 3) {
					bRet =  false;
					sMessage = sMessage + getString(R.string.twoDigits);
				}
			}
			
			Double dDouble = Double.valueOf(sAmount);
			// A zero value replaces any earlier message: 0.000 first fails the decimals check,
			// then ends with only the valid-amount message.
			if(dDouble == 0) {
				sMessage = getString(R.string.validAmount);
				bRet =  false;
			}
		}
		return bRet;
	}
	
	public void returnAmount(View v) {
		String  sAmount = amountField.getText().toString();
		sMessage = "";
		
		if(validateInput(sAmount)) {
			// remove leading 0s
			int i = 0;
			// Strips leading zeros: 007.5 becomes 7.5 and 00.5 becomes .5. The following steps
			// then give 7.50 and 0.50, while 100 becomes 100.00.
			for(i = 0; i < sAmount.length(); i++) {
				char ch = sAmount.charAt(i);
				if(ch == '0' && ch != '.')
					continue;
				else {
					if(i != 0)
						sAmount = sAmount.substring(i);
					break;
				}
			}
			if (sAmount.contains(".")) {
				if(sAmount.indexOf(".") == 0) {
					sAmount = "0" + sAmount;
				}
				String sAfter = sAmount.substring(sAmount.indexOf(".") + 1);
				if(sAfter.length() == 0)
					sAmount = sAmount + "00";
				else if(sAfter.length() == 1)
					sAmount = sAmount + "0";
			}
			else {
				sAmount = sAmount + ".00";
			}
			
			Log.v("EnterAmountActivity","AMOUNT" + sAmount);
			Intent intent = new Intent();
			intent.putExtra("Amount", sAmount);
			setResult(RESULT_OK, intent);
			finish();
		}
		else {
			 this.showDialog(15);
		}
	}
	
	private boolean isEmpty(String sValue) {
		if(sValue == null || sValue.equals(""))
			return true;
		else
			return false;
	}
	
	public void processCancel(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}
	
	public void show(View v) {
		Button btn = (Button)v;
		String btnType = btn.getText().toString();
		String dispText = amountField.getText().toString();
		// Del drops the last character and a second decimal point is ignored; any other key's
		// label is appended as typed.
		if(btnType.equals("Del")) {
			if(dispText.length() != 0)
				dispText = dispText.substring(0, dispText.length() -1 );
		}
		else if(btnType.equals(".") && dispText.contains(".")) {
			
		}
		else
		{
			dispText = dispText + btnType;
		}
		
		amountField.setText(dispText);
	}
}
