/*
 * Resolves the starting screen through the package manager and builds it with Robolectric. While
 * the app has a service queued, the loop runs that service and moves to any screen the current one
 * has started. The visible texts of the screen it ends on are then printed recursively, and its
 * decor view is drawn into a bitmap for the PNG.
 */
package com.calrivo.checkCapture.screens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric (run by name, see README): the launcher screen, or with -Dlink=URI
 * the screen that the manifest hands the link to, followed through the services and screens it
 * starts. Prints the texts of the screen it ends on and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		String link = System.getProperty("link");
		// An absent or empty link property falls back to the package's launch intent, so a plain
		// run opens the same screen the phone's launcher would.
		Intent intent = link == null || link.isEmpty()
				? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
				: new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		Activity screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
		// Peeking leaves the service queued and Steps.runService takes it off, so each pass
		// consumes one service. The loop ends once a service finishes without queuing another.
		while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null) {
			Steps.runService();
			Intent started = shadowOf(screen).peekNextStartedActivity();
			if (started != null) {
				// Steps.next takes the started activity off the queue, which is why the check
				// above only peeks at it.
				screen = Steps.next(screen, Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class));
			}
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		View root = screen.getWindow().getDecorView();
		printTexts(root);
		// createBitmap rejects a zero width or height, so the decor view must already have been
		// laid out by setup().
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screen.png");
	}

	private static void printTexts(View view) {
		// An INVISIBLE or GONE view is skipped along with everything inside it.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty text prints its hint in parentheses instead; a view with neither prints
			// "(null)".
			System.out.println("  [" + view.getClass().getSimpleName() + "] "
					+ (text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
