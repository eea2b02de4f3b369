/*
 * Drives the deposit screens against the stub server, reaching Home either by logging in and
 * picking the first account or through an encrypted SSO link. Camera screens are exercised by
 * calling their surface and picture callbacks directly with generated JPEGs. The keypad is driven
 * by pressing the buttons whose labels match the given keys. Each step moves between screens with
 * Steps.next and returnResult, and server calls finish only through Steps.runService. One test
 * overwrites the static CheckCaptureResponse.backImage so that the back image sent with the
 * deposit differs from the captured one.
 */
package com.calrivo.checkCapture.screens;

import static com.calrivo.checkCapture.screens.Steps.answer;
import static com.calrivo.checkCapture.screens.Steps.click;
import static com.calrivo.checkCapture.screens.Steps.message;
import static com.calrivo.checkCapture.screens.Steps.next;
import static com.calrivo.checkCapture.screens.Steps.returnResult;
import static com.calrivo.checkCapture.screens.Steps.runService;
import static com.calrivo.checkCapture.screens.LoginTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrivo.checkCapture.energyCapital.R;
import com.calrivo.checkCapture.serverObjects.CheckCaptureResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The SSO link, capture, amount, enlarge, submit and confirm, cancel; and logout from Home and Confirm. */
@RunWith(RobolectricTestRunner.class)
public class DepositTest {

	@Rule
	public final Steps.StubServer server = new Steps.StubServer();

	/**
	 * Returns Home after the account-start service has run for account position 0, so tests start
	 * with an open transaction but nothing captured.
	 */
	static HomeActivity home() throws Exception {
		SelectAccountActivity accounts = next(logIn("alice", "alice123"), SelectAccountActivity.class);
		((ListView) accounts.findViewById(R.id.listSelectAccount)).performItemClick(null, 0, 0);
		runService();
		return next(accounts, HomeActivity.class);
	}

	/** A photo of one plain colour, as the camera gives it. */
	static byte[] photo(int color) {
		// A 2048x1536 image is larger than the 1600x1200 the thumbnail test expects, so the
		// scaling path is always taken.
		Bitmap bitmap = Bitmap.createBitmap(2048, 1536, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** Opens the camera screen with the given button; the surface comes up as on a phone. */
	static CheckCaptureActivity camera(HomeActivity home, int button) {
		click(home, button);
		CheckCaptureActivity capture = next(home, CheckCaptureActivity.class);
		// Robolectric creates no surface itself, so the created and changed callbacks are fired
		// here with a 480x800 portrait size, as a phone's preview would report.
		capture.surfaceCallback.surfaceCreated(capture.previewHolder);
		capture.surfaceCallback.surfaceChanged(capture.previewHolder, PixelFormat.RGBA_8888, 480, 800);
		return capture;
	}

	static void capture(HomeActivity home, int button, byte[] photo) {
		CheckCaptureActivity capture = camera(home, button);
		// The bytes go straight to the picture callback, bypassing autofocus and the shutter.
		capture.photoCallback.onPictureTaken(photo, capture.camera);
		// Requires the capture screen to have finished after the picture; returnResult asserts
		// this.
		returnResult(home, capture);
	}

	static EnterAmountActivity keypad(HomeActivity home, String... keys) {
		click(home, R.id.buttonEnterAmount);
		EnterAmountActivity amount = next(home, EnterAmountActivity.class);
		for (String key : keys) {
			// Each key is searched for across the whole keypad table, so a label that is not on
			// any button is silently ignored.
			press(amount.findViewById(R.id.tablekyepad), key);
		}
		click(amount, R.id.doneBtn);
		return amount;
	}

	private static void press(View view, String key) {
		// Matching is on the button's visible text, and the search continues past a match, so
		// every button carrying that label is clicked.
		if (view instanceof Button && ((Button) view).getText().toString().equals(key)) {
			view.performClick();
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				press(((ViewGroup) view).getChildAt(i), key);
			}
		}
	}

	static void amount(HomeActivity home, String... keys) {
		returnResult(home, keypad(home, keys));
	}

	static String text(android.app.Activity screen, int label) {
		return ((TextView) screen.findViewById(label)).getText().toString();
	}

	static Bitmap image(android.app.Activity screen, int view) {
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) screen.findViewById(view)).getDrawable();
		// Returns null when no image has been set, which tests use to check that a side is empty.
		return drawable == null ? null : drawable.getBitmap();
	}

	/** Captures both sides, enters the amount and submits. */
	static void submit(HomeActivity home, String... keys) throws Exception {
		// The two sides use different colours so the front and back photos are not identical
		// bytes.
		capture(home, R.id.buttonFront, photo(Color.WHITE));
		capture(home, R.id.buttonBack, photo(Color.LTGRAY));
		amount(home, keys);
		click(home, R.id.buttonDeposit);
		runService();
	}

	static Uri link(String query) throws Exception {
		// A fresh random 16-byte IV is prepended to the AES/CBC ciphertext, and the whole is
		// URL-safe Base64 without line breaks, so it can sit unescaped as the deposit link's
		// query.
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("EnergyCapitalSSO".getBytes(StandardCharsets.UTF_8), "AES"),
				new IvParameterSpec(iv));
		byte[] body = cipher.doFinal(query.getBytes(StandardCharsets.UTF_8));
		byte[] data = new byte[iv.length + body.length];
		System.arraycopy(iv, 0, data, 0, iv.length);
		System.arraycopy(body, 0, data, iv.length, body.length);
		return Uri.parse("energycapital://deposit?" + Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP));
	}

	static SSOActivity openLink(Uri link) {
		Intent view = new Intent(Intent.ACTION_VIEW, link);
		// Checks that the manifest routes this VIEW intent to SSOActivity before building it
		// directly.
		assertEquals(SSOActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(view, 0).activityInfo.name);
		return Robolectric.buildActivity(SSOActivity.class, view).setup().get();
	}

	@Test
	public void linkFromAnotherAppOpensHomeInSsoMode() throws Exception {
		SSOActivity sso = openLink(link("profileid=P100&instid=1001&userid=alice&accountnumber=1234567890"
				+ "&accounttype=DDA&accountdesc=Everyday Checking&email=alice@example.com"));
		runService();
		// SSOActivity hands off to Home and closes as soon as its service has returned a result.
		assertTrue(sso.isFinishing());
		HomeActivity home = next(sso, HomeActivity.class);
		assertEquals("Everyday Checking", text(home, R.id.labelDisplayAccount));
		// In SSO mode the account switcher and logout are hidden rather than gone, so the layout
		// keeps their space.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.buttonAccounts).getVisibility());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.buttonLogout).getVisibility());
	}

	@Test
	public void badLinksCloseWithTheirMessage() throws Exception {
		// This query was not produced by link(), so it fails before any field is checked.
		SSOActivity sso = openLink(Uri.parse("energycapital://deposit?bm90IGVuY3J5cHRlZA"));
		assertTrue(sso.isFinishing());
		assertEquals("Invalid query string in the request.", ShadowToast.getTextOfLatestToast());
		// Properly encrypted, but the institution ID differs from the 1001 used in the working
		// link.
		sso = openLink(link("profileid=P100&instid=2002&userid=alice&accountnumber=1234567890&accounttype=DDA"));
		assertTrue(sso.isFinishing());
		assertEquals("Invalid Institution Id", ShadowToast.getTextOfLatestToast());
		// Same as the working link but without accountnumber and the optional fields.
		sso = openLink(link("profileid=P100&instid=1001&userid=alice&accounttype=DDA"));
		assertTrue(sso.isFinishing());
		assertEquals("Missing all the required parameters.", ShadowToast.getTextOfLatestToast());
		// None of the three rejected links may start a service.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void capturedSidesBecomeThumbnails() throws Exception {
		HomeActivity home = home();
		CheckCaptureActivity capture = camera(home, R.id.buttonFront);
		assertEquals(View.VISIBLE, capture.findViewById(R.id.overlay_front).getVisibility());
		assertEquals(View.INVISIBLE, capture.findViewById(R.id.overlay_back).getVisibility());
		capture.photoCallback.onPictureTaken(photo(Color.WHITE), capture.camera);
		returnResult(home, capture);
		// 2048x1536 is scaled to 1600x1200, then sampled by 2^round(log2(1600/40)) = 32
		assertEquals(50, image(home, R.id.imageFront).getWidth());
		assertNull(image(home, R.id.imageBack));
	}

	@Test
	public void pictureThatCannotBeReadShowsItsMessage() throws Exception {
		HomeActivity home = home();
		CheckCaptureActivity capture = camera(home, R.id.buttonBack);
		click(capture, R.id.buttonClick);
		// The shutter button requests autofocus first; the picture is taken only from the
		// autofocus callback.
		assertTrue(shadowOf(capture.camera).hasRequestedAutoFocus());
		shadowOf(capture.camera).invokeAutoFocusCallback(true, capture.camera);
		// No photo bytes are supplied on this path, so Home receives no readable image.
		returnResult(home, capture);
		assertEquals(home.getString(R.string.currupt_image_msg), message());
		assertNull(image(home, R.id.imageBack));
	}

	@Test
	public void keypadAmountShowsOnHome() throws Exception {
		HomeActivity home = home();
		// The keys must come to 12.5 once the second dot and the Del are applied, and the label
		// always shows two decimals.
		amount(home, "1", "2", ".", ".", "5", "9", "Del");
		assertEquals("12.50", text(home, R.id.labelCheckAmount));
	}

	@Test
	public void amountRules() throws Exception {
		HomeActivity home = home();
		// Done with no keys entered.
		EnterAmountActivity amount = keypad(home);
		assertEquals(amount.getString(R.string.validAmount), message());
		// Zero is refused like an empty amount.
		amount = keypad(home, "0", ".", "0");
		assertEquals(amount.getString(R.string.validAmount), message());
		// A third decimal digit is refused, and the screen stays open for correction.
		amount = keypad(home, "1", ".", "2", "3", "4");
		assertEquals(amount.getString(R.string.twoDigits), message());
		assertFalse(amount.isFinishing());
		// Leading zeros are dropped: 007 becomes 7.00.
		amount(home, "0", "0", "7");
		assertEquals("7.00", text(home, R.id.labelCheckAmount));
		// A leading dot gets a zero in front: .5 becomes 0.50.
		amount(home, ".", "5");
		assertEquals("0.50", text(home, R.id.labelCheckAmount));
	}

	@Test
	public void tappingACapturedSideEnlargesIt() throws Exception {
		HomeActivity home = home();
		capture(home, R.id.buttonBack, photo(Color.LTGRAY));
		click(home, R.id.imageBack);
		EnlargeCheckActivity enlarged = next(home, EnlargeCheckActivity.class);
		// The enlarged screen shows the scaled 1600-wide image rather than the 50-pixel thumbnail.
		assertEquals(1600, image(enlarged, R.id.enlargeCheckView).getWidth());
	}

	@Test
	public void depositGoesThroughAndShowsTheConfirmation() throws Exception {
		HomeActivity home = home();
		submit(home, "1", "2", ".", "5");
		// Submitting starts a second service after the deposit, and the confirmation opens only
		// once it has returned.
		runService();
		assertTrue(home.isFinishing());
		CheckConfirmActivity confirm = next(home, CheckConfirmActivity.class);
		assertEquals("Deposit Amount: 12.50", text(confirm, R.id.labelDepositAmount));
		// The confirmation number comes from the stub server's data, and the amount keeps its two
		// decimals.
		assertEquals("Confirmation No: 100001", text(confirm, R.id.labelConfirmationNo));
	}

	@Test
	public void missingItemsAreNamed() throws Exception {
		HomeActivity home = home();
		click(home, R.id.buttonDeposit);
		assertEquals(home.getString(R.string.validAmount) + home.getString(R.string.validFrontImage)
				+ home.getString(R.string.validBackImage), message());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void retryableRefusalResetsHome() throws Exception {
		HomeActivity home = home();
		capture(home, R.id.buttonFront, photo(Color.WHITE));
		capture(home, R.id.buttonBack, photo(Color.LTGRAY));
		// Changes the back image the deposit sends to bytes that are not an image, so the stub
		// server refuses it with a retryable message.
		CheckCaptureResponse.backImage = Base64.encodeToString("torn".getBytes(StandardCharsets.UTF_8), 0);
		amount(home, "5");
		click(home, R.id.buttonDeposit);
		runService();
		assertEquals("The check image could not be read.", message());
		// A retryable refusal clears the amount and both images, so the user captures again from
		// the start.
		assertEquals("Check Amount", text(home, R.id.labelCheckAmount));
		assertNull(image(home, R.id.imageFront));
		// The neutral button only dismisses the dialog; Home stays open for another try.
		answer(AlertDialog.BUTTON_NEUTRAL);
		assertFalse(home.isFinishing());
	}

	@Test
	public void finalRefusalIsAcknowledgedAndClosesHome() throws Exception {
		HomeActivity home = home();
		submit(home, "6", "0", "0", "0");
		runService();
		// 6000 is over the stub server's deposit limit, a refusal after which the deposit cannot
		// go on.
		assertEquals("The amount is over the deposit limit.", message());
		assertFalse(home.isFinishing());
		answer(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(home.isFinishing());
	}

	@Test
	public void backAsksAndYesCancelsTheDeposit() throws Exception {
		HomeActivity home = home();
		// The back key is sent to onKeyDown directly, so it takes the same path as on a device.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(home.getString(R.string.cancelTransaction), message());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
	}

	@Test
	public void logoutFromHomeClosesItsScreens() throws Exception {
		HomeActivity home = home();
		click(home, R.id.buttonLogout);
		answer(AlertDialog.BUTTON_POSITIVE);
		// Logout runs a service, and Home closes only after that service has returned.
		runService();
		assertTrue(home.isFinishing());
	}

	@Test
	public void logoutFromTheConfirmationClosesIt() throws Exception {
		HomeActivity home = home();
		submit(home, "2", "0");
		// As in the successful deposit, the confirmation opens only after the second service.
		runService();
		CheckConfirmActivity confirm = next(home, CheckConfirmActivity.class);
		click(confirm, R.id.buttonLogout);
		answer(AlertDialog.BUTTON_POSITIVE);
		runService();
		assertTrue(confirm.isFinishing());
	}
}
