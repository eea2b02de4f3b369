package com.calrivo.checkCapture.screens;

import static com.calrivo.checkCapture.screens.Jobs.click;
import static com.calrivo.checkCapture.screens.Jobs.message;
import static org.junit.Assert.assertEquals;

import com.calrivo.checkCapture.energyCapital.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void emptyFieldsShowBothMessages() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.buttonLogin);
		assertEquals(login.getString(R.string.validUserName) + login.getString(R.string.validPassword), message());
	}
}
