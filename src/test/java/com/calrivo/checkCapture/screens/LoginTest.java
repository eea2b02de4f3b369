/*
 * Logs in through the real login screen against the stub server and checks where each outcome
 * leads. logIn is shared by the other test classes as their first step, and it leaves the started
 * screen queued on the login activity for Steps.next to open.
 */
package com.calrivo.checkCapture.screens;

import static com.calrivo.checkCapture.screens.Steps.click;
import static com.calrivo.checkCapture.screens.Steps.message;
import static com.calrivo.checkCapture.screens.Steps.next;
import static com.calrivo.checkCapture.screens.Steps.runService;
import static com.calrivo.checkCapture.screens.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.calrivo.checkCapture.energyCapital.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Logging in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Rule
	public final Steps.StubServer server = new Steps.StubServer();

	static LoginActivity logIn(String user, String password) throws Exception {
		// Every call builds a new login screen, so earlier tests' screens have no effect.
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.textboxUserName, user);
		type(login, R.id.textboxPassword, password);
		click(login, R.id.buttonLogin);
		// The login screen sends its request through a service, so nothing moves on until that
		// service has run and delivered its result.
		runService();
		return login;
	}

	static String accountLine(SelectAccountActivity accounts, int position, int line) {
		ListView list = (ListView) accounts.findViewById(R.id.listSelectAccount);
		// The row is built through the adapter with no view to reuse, so its text reflects the
		// data rather than what is on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(line)).getText().toString();
	}

	@Test
	public void userOfTheDataFileReachesTheMaskedAccountList() throws Exception {
		LoginActivity login = logIn("alice", "alice123");
		SelectAccountActivity accounts = next(login, SelectAccountActivity.class);
		assertTrue(login.isFinishing());
		assertEquals("Account: Everyday Checking", accountLine(accounts, 0, R.id.listLine1));
		// The first row shows only the last four digits, and the second only two; both masked
		// values are eight characters long.
		assertEquals("Account No: ****7890", accountLine(accounts, 0, R.id.listLIne2));
		assertEquals("Account No: ******42", accountLine(accounts, 1, R.id.listLIne2));
	}

	@Test
	public void wrongPasswordShowsTheRefusal() throws Exception {
		LoginActivity login = logIn("alice", "nope");
		assertEquals("Invalid user name or password.", message());
		// A refused login keeps the screen open and shows the server's own text.
		assertTrue(!login.isFinishing());
	}

	@Test
	public void emptyFieldsShowBothMessages() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// With both fields empty, no service starts and both messages appear in one dialog, user
		// name first.
		click(login, R.id.buttonLogin);
		assertEquals(login.getString(R.string.validUserName) + login.getString(R.string.validPassword), message());
	}
}
