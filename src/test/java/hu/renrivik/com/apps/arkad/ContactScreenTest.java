/*
 * Opens the contact screen from the title bar logo and checks its dial and share intents, its own
 * menu entry and the way back to the main screen.
 */
package hu.renrivik.com.apps.arkad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

public class ContactScreenTest extends AppTestBase {

	@Test
	public void titleLogoOpensContactWithDialAndShare() {
		MainScreenActivity main = startOffline();
		main.findViewById(R.id.top_logo).performClick();
		ContactScreen contact = next(main, ContactScreen.class);

		contact.findViewById(R.id.phone_call).performClick();
		Intent dial = shadowOf(contact).getNextStartedActivity();
		// ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+36 1 555 0100", dial.getDataString());
		contact.findViewById(R.id.fb_share).performClick();
		Intent share = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("http://mall.example/", share.getStringExtra("link"));

		// The contact screen's own menu entry starts nothing while that screen is shown.
		contact.findViewById(R.id.menu07).performClick();
		assertNull(shadowOf(contact).getNextStartedActivity());
		assertFalse(contact.isFinishing());
		// After going back to the main screen, the contact screen can still be reached through the
		// second menu group.
		contact.onBackPressed();
		MainScreenActivity home = next(contact, MainScreenActivity.class);
		home.findViewById(R.id.menu_next).performClick();
		home.findViewById(R.id.menu07).performClick();
		next(home, ContactScreen.class);
	}
}
