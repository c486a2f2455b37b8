/*
 * Lets the user choose the app language (Hungarian, English or German) and highlights the chosen
 * button in blue. The choice is stored as a language code under the "settings" key of the private
 * "preference" store. onResume rebuilds the layout and colours the buttons from the stored code.
 * onSettingClick saves a new code, then initSetting applies it as the resources locale and
 * relabels the title bar and the eight menu buttons in place, without restarting the activity.
 */
package hu.renrivik.com.apps.arkad;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

public class SettingScreen extends BaseActivity {
	private Context mContext;
	private Button mBtnEng, mBtnHung, mBtnDeu; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The layout is inflated here rather than in onCreate, so each return to the screen builds
		// its views with the current resources locale.
		setContentView(R.layout.setting_screen);
		initTitleBar();
		initBottomMenu();
		setSelectedMenu(R.id.menu08);
		SharedPreferences settings = getSharedPreferences("preference",
				MODE_PRIVATE);

		// With nothing stored this screen treats the language as "hu". Any stored code other than
		// "hu" or "de" highlights English.
		String setting_lg = settings.getString("settings", "hu");
		mBtnEng = (Button) findViewById(R.id.english_lg);
		mBtnHung = (Button) findViewById(R.id.hungary_lg);
		mBtnDeu = (Button) findViewById(R.id.deutsch_lg);
		if (setting_lg.equalsIgnoreCase("hu")) {
			mBtnHung.setTextColor(Color.BLUE);
			mBtnEng.setTextColor(Color.BLACK);
			mBtnDeu.setTextColor(Color.BLACK);
		} else if (setting_lg.equalsIgnoreCase("de")) {
			mBtnHung.setTextColor(Color.BLACK);
			mBtnEng.setTextColor(Color.BLACK);
			mBtnDeu.setTextColor(Color.BLUE);
		} else {
			mBtnHung.setTextColor(Color.BLACK);
			mBtnEng.setTextColor(Color.BLUE);
			mBtnDeu.setTextColor(Color.BLACK);
		}
	}

	public void onSettingClick(View view) {
		// A null view gives id 0, which falls to the default case: no colours change, and the
		// initial "en" is stored.
		int res_id = view != null ? view.getId() : 0;
		String setting_lg = "en";
		SharedPreferences settings = mContext.getSharedPreferences(
				"preference", MODE_PRIVATE);
		switch (res_id) {
		case R.id.hungary_lg:
			setting_lg = "hu";
			mBtnHung.setTextColor(Color.BLUE);
			mBtnEng.setTextColor(Color.BLACK);
			mBtnDeu.setTextColor(Color.BLACK);
			break;
		case R.id.english_lg:
			setting_lg = "en";
			mBtnHung.setTextColor(Color.BLACK);
			mBtnEng.setTextColor(Color.BLUE);
			mBtnDeu.setTextColor(Color.BLACK);
			break;
		case R.id.deutsch_lg:
			setting_lg = "de";
			mBtnHung.setTextColor(Color.BLACK);
			mBtnEng.setTextColor(Color.BLACK);
			mBtnDeu.setTextColor(Color.BLUE);
			break;

		default:
			break;
		}
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("settings", setting_lg);
		// commit writes synchronously, so initSetting reads the new code back on its next line.
		editor.commit();

		initSetting();
		
		// The title was set under the old locale, so it is reloaded after initSetting has switched
		// resources.
		TextView tv = (TextView) findViewById(R.id.settings_title);
		tv.setText(mContext.getResources().getString(R.string.settings));
	}

	private void initSetting() {
		SharedPreferences settings = getSharedPreferences("preference",
				MODE_PRIVATE);
		String setting_lg = settings.getString("settings", "en");

		// Only the locale is set on this fresh Configuration. An empty stored code falls back to
		// the device default locale.
		Configuration config = new Configuration();
		if (!TextUtils.isEmpty(setting_lg)) {
			config.locale = new Locale(setting_lg);
		} else {
			config.locale = Locale.getDefault();
		}

		this.getResources()
				.updateConfiguration(config, null);

		// The title bar and menu are set up again so that their texts come from the updated
		// resources. Menu 08 is then marked as the selected entry again.
		initTitleBar();
		initBottomMenu();

		Button menu01 = (Button) findViewById(R.id.menu01);
		Button menu02 = (Button) findViewById(R.id.menu02);
		Button menu03 = (Button) findViewById(R.id.menu03);
		Button menu04 = (Button) findViewById(R.id.menu04);
		Button menu05 = (Button) findViewById(R.id.menu05);
		Button menu06 = (Button) findViewById(R.id.menu06);
		Button menu07 = (Button) findViewById(R.id.menu07);
		Button menu08 = (Button) findViewById(R.id.menu08);

		menu01.setText(mContext.getResources().getString(R.string.menu_01));
		menu02.setText(mContext.getResources().getString(R.string.menu_02));
		menu03.setText(mContext.getResources().getString(R.string.menu_03));
		menu04.setText(mContext.getResources().getString(R.string.menu_04));
		menu05.setText(mContext.getResources().getString(R.string.menu_05));
		menu06.setText(mContext.getResources().getString(R.string.menu_06));
		menu07.setText(mContext.getResources().getString(R.string.menu_07));
		menu08.setText(mContext.getResources().getString(R.string.menu_08));
		setSelectedMenu(R.id.menu08);
	}

}
