/*
 * Tests that choosing English stores "en" under "settings" in the "preference" shared preferences,
 * marks English blue and Hungarian black, relabels the settings screen, and that the contact and
 * main screens opened next use English too.
 */
package hu.renrivik.com.apps.arkad;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import org.junit.Test;

public class SettingScreenTest extends AppTestBase {

	@Test
	public void chosenLanguageIsStoredHighlightedAndUsedByTheNextScreens() {
		MainScreenActivity main = startOffline();
		main.findViewById(R.id.menu_next).performClick();
		main.findViewById(R.id.menu08).performClick();
		SettingScreen settings = next(main, SettingScreen.class);
		// Hungarian is the highlighted language at the start.
		assertEquals(Color.BLUE, color(settings, R.id.hungary_lg));

		settings.findViewById(R.id.english_lg).performClick();
		assertEquals("en", context.getSharedPreferences("preference", 0).getString("settings", ""));
		assertEquals(Color.BLUE, color(settings, R.id.english_lg));
		assertEquals(Color.BLACK, color(settings, R.id.hungary_lg));
		assertEquals("Home", text(settings, R.id.menu01));
		assertEquals("Settings", text(settings, R.id.settings_title));

		// Later screens are opened from the menus, so their labels show whether the stored choice
		// is applied.
		settings.findViewById(R.id.menu07).performClick();
		ContactScreen contact = next(settings, ContactScreen.class);
		assertEquals("Scores", text(contact, R.id.btn_scores));
		assertEquals("Back", text(contact, R.id.btn_back));
		contact.findViewById(R.id.btn_back).performClick();
		MainScreenActivity home = next(contact, MainScreenActivity.class);
		assertEquals("Contact", text(home, R.id.menu07));
	}

	private static int color(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getCurrentTextColor();
	}
}
