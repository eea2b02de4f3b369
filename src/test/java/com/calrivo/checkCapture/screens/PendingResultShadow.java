/*
 * Registers a receiver under a new action for each pending result it creates, and returns a
 * broadcast PendingIntent that fires it. When a service sends that intent, the receiver passes the
 * broadcast's result code and intent to the activity's onActivityResult and bumps the delivered
 * counter that Steps.runService polls. showDialog calls onPrepareDialog itself whenever a dialog
 * already exists, before the normal show.
 */
package com.calrivo.checkCapture.screens;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The host's part, as a phone behaves: Robolectric's createPendingResult gives null, this one delivers
 * the result; Robolectric prepares a dialog only when it is made, a phone each time it is shown.
 */
@Implements(Activity.class)
public class PendingResultShadow extends ShadowActivity {

	static final AtomicInteger delivered = new AtomicInteger();
	private static int next;

	@RealObject
	private Activity activity;

	@Implementation
	protected PendingIntent createPendingResult(int requestCode, Intent data, int flags) {
		// The counter makes every action distinct, so a result is delivered only to the activity
		// that asked for it.
		String action = "test.PENDING_RESULT." + next++;
		activity.getApplicationContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The result code is the one the sender attached to the broadcast, and the data is
				// the intent the sender filled in.
				callOnActivityResult(requestCode, getResultCode(), intent);
				delivered.incrementAndGet();
			}
		}, new IntentFilter(action), Context.RECEIVER_EXPORTED);
		// The mutable flag lets the sending service add its extras to the intent when it sends.
		return PendingIntent.getBroadcast(activity, requestCode, new Intent(action), PendingIntent.FLAG_MUTABLE);
	}

	@Implementation
	@Override
	protected boolean showDialog(int id, Bundle args) {
		// getDialogById returns null the first time, and super then creates the dialog and
		// prepares it once.
		Dialog dialog = getDialogById(id);
		if (dialog != null) {
			try {
				Method prepare = Activity.class.getDeclaredMethod("onPrepareDialog", int.class, Dialog.class, Bundle.class);
				prepare.setAccessible(true);
				prepare.invoke(activity, id, dialog, args);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		// Called after the extra prepare, so a dialog already made is updated and then shown.
		return super.showDialog(id, args);
	}
}
