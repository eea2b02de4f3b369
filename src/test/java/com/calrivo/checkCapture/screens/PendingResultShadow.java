package com.calrivo.checkCapture.screens;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicInteger;

/** The host's part: Robolectric's createPendingResult gives null; this one delivers the result as a phone would. */
@Implements(Activity.class)
public class PendingResultShadow extends ShadowActivity {

	static final AtomicInteger delivered = new AtomicInteger();
	private static int next;

	@RealObject
	private Activity activity;

	@Implementation
	protected PendingIntent createPendingResult(int requestCode, Intent data, int flags) {
		String action = "test.PENDING_RESULT." + next++;
		activity.getApplicationContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				callOnActivityResult(requestCode, getResultCode(), intent);
				delivered.incrementAndGet();
			}
		}, new IntentFilter(action), Context.RECEIVER_EXPORTED);
		return PendingIntent.getBroadcast(activity, requestCode, new Intent(action), PendingIntent.FLAG_MUTABLE);
	}
}
