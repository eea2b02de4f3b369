package com.calrivo.checkCapture.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/** Test helpers: the server replacement as a rule, and the steps a person takes between screens. */
class Steps {

	/**
	 * Holds the request codes of screens opened by next() for a result, keyed by the opened
	 * screen; returnResult removes each one once.
	 */
	private static final Map<Activity, Integer> requestCodes = new HashMap<>();

	/** Starts stubs/ValidationServer.java on port 80 with a fresh copy of its data for each test. */
	static class StubServer extends ExternalResource {
		private Process process;

		@Override
		protected void before() throws Exception {
			// The stub runs in a separate JVM from the same Java home, launched straight from its
			// single source file.
			String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
			process = new ProcessBuilder(java, "stubs/ValidationServer.java", "stubs/users.txt", "80")
					.redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
			// Polls for up to 30 seconds (300 x 100 ms) until port 80 accepts a connection.
			for (int i = 0; i < 300; i++) {
				try (Socket socket = new Socket("localhost", 80)) {
					return;
				} catch (Exception notYet) {
					Thread.sleep(100);
				}
			}
			throw new IllegalStateException("the server replacement did not start: see target/stub-server.log");
		}

		@Override
		protected void after() {
			process.destroy();
			try {
				process.waitFor();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the screen that the given one started last, checking its class. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		// Peeks first, because getNextStartedActivity consumes the same start. The for-result
		// entry is taken only when it matches that intent, so a plain start never uses up another
		// screen's request code.
		IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T started = start(screen, intent);
		if (forResult != null && forResult.intent.filterEquals(intent)) {
			requestCodes.put(started, shadowOf(from).getNextStartedActivityForResult().requestCode);
		}
		return started;
	}

	/** Hands the result of a closed screen back to the screen that started it for a result. */
	static void returnResult(Activity caller, Activity closed) {
		assertTrue("the screen is still open", closed.isFinishing());
		// A screen not started for a result has no entry, and unboxing the null code throws
		// NullPointerException.
		shadowOf(caller).callOnActivityResult(requestCodes.remove(closed), shadowOf(closed).getResultCode(),
				shadowOf(closed).getResultIntent());
		// Runs whatever the result handler posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses a button of the alert dialog shown last. */
	static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	static void click(Activity screen, int button) {
		screen.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the service that the app started last, as the phone would, and waits for its result. */
	@SuppressWarnings("unchecked")
	static void runService() throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull("no service was started", intent);
		int before = PendingResultShadow.delivered.get();
		Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
		// The service answers through a pending result, so the main looper is idled until the
		// counter moves, for up to 30 seconds (600 x 50 ms).
		Robolectric.buildService(service, intent).create().startCommand(0, 1);
		for (int i = 0; i < 600 && PendingResultShadow.delivered.get() == before; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Exactly one result is expected; getting none or more than one fails here.
		assertEquals("the service gave no result", before + 1, PendingResultShadow.delivered.get());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The message of the alert dialog shown last. */
	static String message() {
		// Fails on the cast if the latest dialog is not an AlertDialog.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		return shadowOf(dialog).getMessage().toString();
	}
}
