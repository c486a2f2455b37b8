package hu.renrivik.com.apps.arkad;

import android.content.Intent;
import android.view.View;

/**
 * The mall's contact details, with a dial button and the share controls.
 */
public class ContactScreen extends BaseActivity {

	@Override
	protected void onResume() {
		super.onResume();
		// Inflated after super.onResume() has set the locale, so the texts follow the language.
		setContentView(R.layout.contact_screen);
		initTitleBar();
		initBottomMenu();
		setSelectedMenu(R.id.menu07);
		initPhoneCall();
		initFBshare();
	}

	/**
	 * Opens the score list, which marks menu07 as its menu; this screen closes like on a menu tap.
	 */
	public void onScoreClick(View view) {
		startActivity(new Intent(this, ScoreScreen.class));
		finish();
	}
}
