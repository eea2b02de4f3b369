/*
 * Covers the steps around a deposit that need the stub server: agreement, password change, account
 * choice, logout and quit, plus About. Most tests log in with a user whose data in the stub file
 * leads to the screen under test, then follow screens with Steps.next and returnResult. Some stop
 * the stub server with after() and start it again with before() to test what happens when the
 * server is down or silent. Results reach screens only through Steps.runService, so each server
 * call is followed by it.
 */
package com.calrivo.checkCapture.screens;

import static com.calrivo.checkCapture.screens.Steps.answer;
import static com.calrivo.checkCapture.screens.Steps.click;
import static com.calrivo.checkCapture.screens.Steps.message;
import static com.calrivo.checkCapture.screens.Steps.next;
import static com.calrivo.checkCapture.screens.Steps.returnResult;
import static com.calrivo.checkCapture.screens.Steps.runService;
import static com.calrivo.checkCapture.screens.Steps.type;
import static com.calrivo.checkCapture.screens.LoginTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrivo.checkCapture.energyCapital.R;
import com.calrivo.checkCapture.serverObjects.LoginResponse;
import com.calrivo.checkCapture.utils.AppInValidState;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;

/** The agreement, change password, pick an account, log out or quit, About. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	@Rule
	public final Steps.StubServer server = new Steps.StubServer();

	@Test
	public void acceptingTheAgreementIsRecordedAndGoesOn() throws Exception {
		LoginActivity login = logIn("bob", "bob123");
		UserAgreementActivity agreement = next(login, UserAgreementActivity.class);
		assertEquals(View.VISIBLE, agreement.findViewById(R.id.agreementButtonsLayout).getVisibility());
		// The agreement page is loaded from the server's branding path for institution 1001 on
		// localhost.
		assertEquals("http://localhost/mobile/1001/branding/agreement.html",
				shadowOf((WebView) agreement.findViewById(R.id.agreementWebView)).getLastLoadedUrl());
		click(agreement, R.id.buttonAccept);
		runService();
		returnResult(login, agreement);
		next(login, SelectAccountActivity.class);

		// The stub server recorded the acceptance, so a second login skips the agreement.
		next(logIn("bob", "bob123"), SelectAccountActivity.class);
	}

	@Test
	public void rejectingTheAgreementReturnsToLogin() throws Exception {
		LoginActivity login = logIn("bob", "bob123");
		UserAgreementActivity agreement = next(login, UserAgreementActivity.class);
		click(agreement, R.id.buttonReject);
		returnResult(login, agreement);
		// Rejecting starts nothing and leaves the login screen open.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void missingAgreementPageHidesTheButtons() throws Exception {
		UserAgreementActivity agreement = next(logIn("dave", "dave123"), UserAgreementActivity.class);
		View buttons = agreement.findViewById(R.id.agreementButtonsLayout);
		// The page loads off the main thread, so the loop polls every 50 ms, up to 200 times
		// (about 10 seconds), idling the main looper until the buttons are gone.
		for (int i = 0; i < 200 && buttons.getVisibility() != View.GONE; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.GONE, buttons.getVisibility());
	}

	@Test
	public void agreementScreenOpensWhileTheServerIsSlowToAnswer() throws Exception {
		LoginActivity login = logIn("bob", "bob123");
		// Stops the stub server so the socket below can take port 80.
		server.after();
		// This socket accepts connections on port 80 but never reads or answers them, so any
		// request the screen sends waits.
		try (ServerSocket silent = new ServerSocket(80, 1, InetAddress.getLoopbackAddress())) {
			UserAgreementActivity agreement = next(login, UserAgreementActivity.class);
			assertEquals(View.VISIBLE, agreement.findViewById(R.id.agreementButtonsLayout).getVisibility());
		}
	}

	@Test
	public void passwordChangeForcedByTheServerReturnsToLoginAndTheNewPasswordLogsIn() throws Exception {
		LoginActivity login = logIn("carol", "carol123");
		ChangePasswordActivity change = next(login, ChangePasswordActivity.class);
		assertEquals(change.getString(R.string.changepasswordprompt), message());
		assertEquals("carol", ((TextView) change.findViewById(R.id.textUserID)).getText().toString());
		type(change, R.id.textOldPassword, "carol123");
		// The space, slash and percent sign must survive being sent, or the login below with this
		// password would fail.
		type(change, R.id.textNewPassword, "carol 4/5%");
		type(change, R.id.textConfirmPassword, "carol 4/5%");
		click(change, R.id.buttonChangePassword);
		runService();
		returnResult(login, change);
		assertEquals(login.getString(R.string.passwordChanged), message());

		// The new password reaches the account list, which shows the stub server stored it.
		next(logIn("carol", "carol 4/5%"), SelectAccountActivity.class);
	}

	@Test
	public void askedPasswordChangeGivesItsMessages() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.textboxUserName, "alice");
		type(login, R.id.textboxPassword, "alice123");
		// The toggle asks for a password change on a login the server would accept as it is.
		click(login, R.id.togglebutton);
		click(login, R.id.buttonLogin);
		runService();
		ChangePasswordActivity change = next(login, ChangePasswordActivity.class);

		// Both password fields are empty, so two messages appear together and no service starts.
		click(change, R.id.buttonChangePassword);
		assertEquals(change.getString(R.string.validOldPassword) + change.getString(R.string.validNewPassword), message());
		type(change, R.id.textOldPassword, "wrong");
		type(change, R.id.textNewPassword, "alice456");
		type(change, R.id.textConfirmPassword, "alice789");
		click(change, R.id.buttonChangePassword);
		assertEquals(change.getString(R.string.passwordMismatch), message());
		type(change, R.id.textConfirmPassword, "alice456");
		click(change, R.id.buttonChangePassword);
		runService();
		assertEquals("The old password is not correct.", message());
		// The server's refusal clears the old password field but leaves the message dialog up.
		assertEquals("", ((TextView) change.findViewById(R.id.textOldPassword)).getText().toString());
	}

	@Test
	public void pickingAnAccountStartsATransactionAndOpensHome() throws Exception {
		SelectAccountActivity accounts = next(logIn("alice", "alice123"), SelectAccountActivity.class);
		ListView list = (ListView) accounts.findViewById(R.id.listSelectAccount);
		// Position 1 picks the second account.
		list.performItemClick(null, 1, 1);
		runService();
		HomeActivity home = next(accounts, HomeActivity.class);
		assertEquals("Petty Cash", ((TextView) home.findViewById(R.id.labelDisplayAccount)).getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.buttonLogout).getVisibility());
	}

	@Test
	public void eachRefusedAccountShowsItsOwnMessage() throws Exception {
		// Gson's lenient parsing accepts the unquoted names and single quotes; the account is one
		// the stub server does not know.
		LoginResponse closed = new Gson().fromJson("{userId:'alice',accounts:[{acctDesc:'Closed',acctNum:'000',acctType:'DDA'}]}",
				LoginResponse.class);
		SelectAccountActivity accounts = Steps.start(SelectAccountActivity.class,
				new Intent().putExtra("LoginResponse", closed));
		ListView list = (ListView) accounts.findViewById(R.id.listSelectAccount);
		// With the server stopped, the click must still return a result through the service, or
		// runService fails.
		server.after();
		list.performItemClick(null, 0, 0);
		runService();
		// A restarted server answers this time, so the last message is the server's refusal rather
		// than the connection failure.
		server.before();
		list.performItemClick(null, 0, 0);
		runService();
		assertEquals("Unknown account.", message());
	}

	@Test
	public void logoutClosesEveryScreenAndTheAppStartsAgain() throws Exception {
		SelectAccountActivity accounts = next(logIn("alice", "alice123"), SelectAccountActivity.class);
		click(accounts, R.id.buttonLogout);
		answer(AlertDialog.BUTTON_POSITIVE);
		runService();
		assertTrue(accounts.isFinishing());
		// Logout marks the app state as no longer valid.
		assertFalse(AppInValidState.isValid());

		// A new login screen still opens, showing that the invalid state does not block a fresh
		// start.
		assertFalse(Robolectric.setupActivity(LoginActivity.class).isFinishing());
	}

	@Test
	public void quitFromChangePasswordClosesLoginToo() throws Exception {
		LoginActivity login = logIn("carol", "carol123");
		ChangePasswordActivity change = next(login, ChangePasswordActivity.class);
		click(change, R.id.buttonLogout);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(change.isFinishing());
		// Confirming quit on the change screen also finishes the login screen below it.
		assertTrue(login.isFinishing());
	}

	@Test
	public void aboutShowsTheNameAndCopyrightAndCloses() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.buttonAbout);
		AboutActivity about = next(login, AboutActivity.class);
		// The About page is loaded as data rather than from a URL, so its text is read from the
		// last loaded data.
		String page = shadowOf((WebView) about.findViewById(R.id.aboutWebView)).getLastLoadData().data;
		assertTrue(page.contains(about.getString(R.string.app_name)) && page.contains(about.getString(R.string.copyright)));
		click(about, R.id.buttonClose);
		assertTrue(about.isFinishing());
	}
}
