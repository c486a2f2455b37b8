package hu.renrivik.com.apps.arkad;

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
}
