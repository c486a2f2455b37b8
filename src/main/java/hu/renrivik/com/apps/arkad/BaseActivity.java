/*
 * Base screen for the app's activities: it supplies the shared title bar, a two-page bottom menu
 * with swipe paging, language selection, Facebook session handling with a share dialog, and a
 * navigation history. Subclasses call initBottomMenu before setSelectedMenu, and before any menu
 * tap, because both use the menu group views it finds. They call initTitleBar before the logo is
 * tapped. Each screen records its id in the static stack through setSelectedMenu. launch starts
 * the matching activity, finishes the current one and updates the static lastActivityId, and
 * onBackPressed replays the stack through launch. The UiLifecycleHelper receives every lifecycle
 * callback, so session and dialog results reach it.
 */
package hu.renrivik.com.apps.arkad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.android.Facebook;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;

import java.util.ArrayList;
import java.util.Locale;

public class BaseActivity extends FragmentActivity {

	// Fb szimbólum regisztráció

	private static final int AUTHORIZE_ACTIVITY_RESULT_CODE = 0;
	private SharedPreferences mPrefs;
	/**
	 * Facebook SDK helper that needs the activity callbacks forwarded to it, from onCreate through
	 * onActivityResult below, to keep the session and pending share dialogs in step. Session
	 * changes reach onSessionStateChange through callback.
	 */
	private UiLifecycleHelper uiHelper;
	private Session.StatusCallback callback = new Session.StatusCallback() {
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	static Facebook mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");

	/**
	 * Static, so every screen shares it: the id of the menu entry or screen now shown. launch
	 * ignores a request for this id. Since 0 matches no id, resetting it to 0 lets the next launch
	 * of any id through.
	 */
	public static int lastActivityId = R.id.menu01;
	/**
	 * History of shown ids, static and so shared by all screens. setSelectedMenu appends to it,
	 * onBackPressed pops from it, and the title bar back button clears it.
	 */
	private static ArrayList<Integer> stack = new ArrayList<Integer>();;
	private GestureDetector gestureDetector;
	/**
	 * Fling limits in pixels and pixels per second, read by MyGestureDetector.
	 */
	private static final int SWIPE_MIN_DISTANCE = 70;
	private static final int SWIPE_MAX_OFF_PATH = 150;
	private static final int SWIPE_THRESHOLD_VELOCITY = 100;
	/**
	 * setSelectedMenu sets this to 3 for menu03 and to 0 otherwise.
	 */
	private int selected = 0;
	private ViewFlipper viewFlipper;
	private LinearLayout mMenuGroup1;
	private LinearLayout mMenuGroup2;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;

	private ImageButton mFbLogin;
	private Context mContext;
	/**
	 * When true, opening menu02 passes a mode extra to the shop finder.
	 */
	private boolean addSelectedShop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this runs before
		// super.onCreate and before any setContentView in subclasses.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Turns off the transition animation as this screen opens.
		overridePendingTransition(0, 0);
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {

		// The locale is applied before subclasses run the rest of their onResume, so layouts they
		// inflate there get strings in the chosen language.
		settings();

		super.onResume();
		Session session = Session.getActiveSession();
		// A session that is already open or closed gets the same handling as a live state change.
		if (session != null && (session.isOpened() || session.isClosed()))
			onSessionStateChange(session, session.getState(), null);
		uiHelper.onResume();

	}

	protected void ConnectFacebook() {
		dologinFb();
	}

	protected void initTitleBar() {
		initTitleBar(true);
	}

	/**
	 * The optional Facebook button opens a web page. The back button returns to the home screen;
	 * when needBackButton is false it is hidden but still takes space. The logo opens the contact
	 * screen. The layout must contain btn_back and top_logo, while btnFacebook may be missing.
	 */
	protected void initTitleBar(boolean needBackButton) {
		mContext = getApplicationContext();
		mFbLogin = (ImageButton) findViewById(R.id.btnFacebook);

		if (mFbLogin != null)
			mFbLogin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String url = "https://social.example/shoppingcenter";
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);

				}
			});

		Button btnBack = (Button) findViewById(R.id.btn_back);

		if (!needBackButton) {
			btnBack.setVisibility(View.INVISIBLE);
		} else {
			btnBack.setText(mContext.getResources().getString(
					R.string.button_back));
			btnBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With at most one entry there is no earlier screen, so only the
					// current-screen id is reset. Otherwise the home screen is started and the
					// whole history dropped. The new screen resumes only after this handler
					// returns, so clearing here does not wipe any entry it records.
					if (stack.size() <= 1) {
						lastActivityId = 0;
					} else {
						int id = stack.get(0).intValue();
						launch(R.id.menu01);
						stack.clear();
					}

				}
			});

		}

		ImageView btnLogo = (ImageView) findViewById(R.id.top_logo);
		btnLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes through launch, which treats the logo and menu07 as one screen.
				launch(R.id.top_logo);

			}
		});

	}

	@Override
	public void onBackPressed() {

		// The history ends with the current screen, so the target is the entry before it. Both
		// entries are dropped because the relaunched screen records its own id again. For example,
		// [menu01, menu02, menu04] becomes [menu01], and once that screen calls
		// setSelectedMenu(menu02) the history is [menu01, menu02].
		if (stack.size() <= 1) {
			lastActivityId = 0;
			finish();
		} else {
			int id = stack.get(stack.size() - 2).intValue();
			stack.remove(stack.size() - 1);
			stack.remove(stack.size() - 1);
			launch(id);
		}

	}

	/**
	 * Opens the active Facebook session, showing the login UI if needed, and greets the user by
	 * name once the /me request answers.
	 */
	private void dologinFb() {
		mPrefs = getPreferences(MODE_PRIVATE);

		Session.openActiveSession(this, true, new Session.StatusCallback() {

			// callback when session changes state
			@Override
			public void call(Session session, SessionState state,
					Exception exception) {
				if (session.isOpened()) {

					// make request to the /me API
					Request.executeMeRequestAsync(session,
							new Request.GraphUserCallback() {

								// callback after Graph API response with user
								// object
								@Override
								public void onCompleted(GraphUser user,
										Response response) {
									if (user != null) {
										Toast.makeText(BaseActivity.this,
												"Hello " + user.getName() + "!",
												Toast.LENGTH_LONG).show();
									}
								}
							});
				}
			}
		});
	}

	/**
	 * Called from the helper and from onResume. For an open session it fetches the current user
	 * and shows the response in a toast if no user came back. A closed session needs no action.
	 */
	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		// Lekérdezzük a bejelentkezés állapotát.
		if (state.isOpened()) {

			Request.executeMeRequestAsync(session,

			new Request.GraphUserCallback() {

				@Override
				public void onCompleted(GraphUser user, Response response) {
					if (user == null) {
						Toast.makeText(
								BaseActivity.this,
								"Belépés sikertelen! "
										+ response.toString(),
								Toast.LENGTH_LONG).show();
					}
				}
			});
		} else if (state.isClosed()) {
		}
	}

	/**
	 * Must run before setSelectedMenu and launch, which use the two menu groups found here.
	 * Touches on the flipper go to the gesture detector, whose result says whether the touch was
	 * consumed.
	 */
	protected void initBottomMenu() {
		mMenuGroup1 = (LinearLayout) findViewById(R.id.ll_menu1);
		mMenuGroup2 = (LinearLayout) findViewById(R.id.ll_menu2);

		viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		slideLeftOut = AnimationUtils
				.loadAnimation(this, R.anim.slide_left_out);
		slideRightIn = AnimationUtils
				.loadAnimation(this, R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(this,
				R.anim.slide_right_out);

		// Gesture detection
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (gestureDetector.onTouchEvent(event)) {
					return true;
				}
				return false;
			}
		};
		viewFlipper.setOnTouchListener(gestureListener);

	}

	/**
	 * Marks the button for id as selected, shows the menu page that holds it and records id in the
	 * history. All eight menu buttons must exist in the layout.
	 */
	protected void setSelectedMenu(int id) {
		Button menu01 = (Button) findViewById(R.id.menu01);
		Button menu02 = (Button) findViewById(R.id.menu02);
		Button menu03 = (Button) findViewById(R.id.menu03);
		Button menu04 = (Button) findViewById(R.id.menu04);
		Button menu05 = (Button) findViewById(R.id.menu05);
		Button menu06 = (Button) findViewById(R.id.menu06);
		Button menu07 = (Button) findViewById(R.id.menu07);
		Button menu08 = (Button) findViewById(R.id.menu08);
		menu01.setSelected(false);
		menu02.setSelected(false);
		menu03.setSelected(false);
		menu04.setSelected(false);
		menu05.setSelected(false);
		menu06.setSelected(false);
		menu07.setSelected(false);
		menu08.setSelected(false);

		selected = 0;

		// An id is appended unless it is already the last entry. Resuming the same screen twice
		// therefore adds it once, but an id seen earlier is added again: [menu01, menu02] plus
		// menu01 gives [menu01, menu02, menu01].
		boolean existStack = false;

		for (int i = 0; i < stack.size(); i++)
			if (stack.get(i).intValue() == id)
				if (i == (stack.size() - 1))
					existStack = true;

		if (!existStack)
			stack.add(id);
		
		
		// menu01 to menu04 sit on the first menu page and menu05 to menu08 on the second.
		switch (id) {
		case R.id.menu01:
			menu01.setSelected(true);
			mMenuGroup1.setVisibility(View.VISIBLE);
			mMenuGroup2.setVisibility(View.GONE);
			break;
		case R.id.menu02:
			menu02.setSelected(true);
			mMenuGroup1.setVisibility(View.VISIBLE);
			mMenuGroup2.setVisibility(View.GONE);
			break;
		case R.id.menu03:
			selected = 3;
			menu03.setSelected(true);
			mMenuGroup1.setVisibility(View.VISIBLE);
			mMenuGroup2.setVisibility(View.GONE);
			break;
		case R.id.menu04:
			menu04.setSelected(true);
			mMenuGroup1.setVisibility(View.VISIBLE);
			mMenuGroup2.setVisibility(View.GONE);
			break;
		case R.id.menu05:
			menu05.setSelected(true);
			mMenuGroup1.setVisibility(View.GONE);
			mMenuGroup2.setVisibility(View.VISIBLE);
			break;
		case R.id.menu06:
			menu06.setSelected(true);
			mMenuGroup1.setVisibility(View.GONE);
			mMenuGroup2.setVisibility(View.VISIBLE);
			break;
		case R.id.menu08:
			menu08.setSelected(true);
			mMenuGroup1.setVisibility(View.GONE);
			mMenuGroup2.setVisibility(View.VISIBLE);
			break;
		case R.id.menu07:
			menu07.setSelected(true);
			mMenuGroup1.setVisibility(View.GONE);
			mMenuGroup2.setVisibility(View.VISIBLE);
			break;

		// Ids that are not menu buttons become the current-screen id here, so a later launch of
		// the same id is ignored.
		default:
			lastActivityId = id;
			break;
		}

	}

	/**
	 * Public with a View parameter, the signature a layout onClick attribute needs. The view's id
	 * picks the target in launch.
	 */
	public void onMenuClick(View view) {
		if (view != null) {
			int id = view.getId();
			launch(id);

		}
	}

	private void launch(int id) {

		// Nothing happens if id is the current screen. The logo and menu07 count as the same
		// screen because both open ContactScreen.
		if (!(id == lastActivityId)
				&& !(id == R.id.top_logo && lastActivityId == R.id.menu07)
				&& !(id == R.id.menu07 && lastActivityId == R.id.top_logo)) {
				switch (id) {

				case R.id.menu01:
					Intent i1 = new Intent(getApplicationContext(),
							MainScreenActivity.class);
					startActivity(i1);
					mMenuGroup1.setVisibility(View.VISIBLE);
					mMenuGroup2.setVisibility(View.GONE);
					break;
				case R.id.menu02:
					Intent i2 = new Intent(getApplicationContext(),
							ShopFinderScreen.class);
					if(isAddSelectedShop())
						i2.putExtra("mode", "addSelecteShop");
					
					startActivity(i2);
					mMenuGroup1.setVisibility(View.VISIBLE);
					mMenuGroup2.setVisibility(View.GONE);
					break;
				case R.id.menu03:

					Intent i3 = new Intent(getApplicationContext(),
							MapActivity.class);
					startActivity(i3);
					mMenuGroup1.setVisibility(View.VISIBLE);
					mMenuGroup2.setVisibility(View.GONE);

					break;
				case R.id.menu04:

					Intent i4 = new Intent(getApplicationContext(),
							SelectedShopScreen.class);
					startActivity(i4);
					mMenuGroup1.setVisibility(View.VISIBLE);
					mMenuGroup2.setVisibility(View.GONE);

					break;

				// The paging buttons only swap the visible menu page and start no activity.
				case R.id.menu_next:
					mMenuGroup1.setVisibility(View.GONE);
					mMenuGroup2.setVisibility(View.VISIBLE);
					break;
				case R.id.menu_pre:
					mMenuGroup1.setVisibility(View.VISIBLE);
					mMenuGroup2.setVisibility(View.GONE);
					break;

				case R.id.menu05:
					Intent i5 = new Intent(getBaseContext(),
							FavouriteShopScreen.class);
					startActivity(i5);
					mMenuGroup1.setVisibility(View.GONE);
					mMenuGroup2.setVisibility(View.VISIBLE);
					break;
				case R.id.menu06:
					Intent i6 = new Intent(getApplicationContext(),
							ParkingFeatureScreen.class);
					// CLEAR_TOP brings a running parking screen to the front and closes the
					// activities above it, instead of stacking a second copy.
					i6.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i6);
					mMenuGroup1.setVisibility(View.GONE);
					mMenuGroup2.setVisibility(View.VISIBLE);
					break;
				case R.id.menu08:
					Intent i8 = new Intent(getApplicationContext(),
							SettingScreen.class);
					startActivity(i8);
					mMenuGroup1.setVisibility(View.GONE);
					mMenuGroup2.setVisibility(View.VISIBLE);
					break;
				case R.id.menu07:
					mMenuGroup1.setVisibility(View.GONE);
					mMenuGroup2.setVisibility(View.VISIBLE);

					Intent i7 = new Intent(getApplicationContext(),
							ContactScreen.class);
					startActivity(i7);
					break;
				case R.id.top_logo:
					// Uses mContext, so initTitleBar must have run first.
					Intent icon = new Intent(mContext, ContactScreen.class);
					startActivity(icon);
					break;
				// The news pager is in the history too; Back reopens it at its first item.
				case R.id.news_pager:
					startActivity(new Intent(getApplicationContext(), NewsEventScreen.class));
					break;
				// So are a shop's details; Back reopens the shop shown last.
				case R.id.shop_detail_srv:
					startActivity(new Intent(getApplicationContext(), ShopDetailScreen.class)
							.putExtra("shop detail extra id", ShopDetailScreen.shownShopId));
					break;

				default:
					break;
				}
				// The current screen is finished except after paging or when leaving menu06.
				// lastActivityId still holds the screen being left at this point, so the parking
				// screen stays below the new one.
				if (!(id == R.id.menu_pre || id == R.id.menu_next)
						&& !(lastActivityId == R.id.menu06))
					finish();

				// Paging ids are not stored, so a tap on the current screen's button after paging
				// is still ignored.
				if (!(id == R.id.menu_pre || id == R.id.menu_next))
					lastActivityId = id;

		} else
			Log.i("teszt", "same-as");
	}

	/**
	 * Fills the share label from resources with three leading spaces. Both the label and the like
	 * button open the share dialog with an empty description.
	 */
	protected void initFBshare() {
		TextView fbShare = (TextView) findViewById(R.id.fb_share);
		fbShare.setText("   "
				+ getApplicationContext().getResources().getString(
						R.string.fb_share_txt));

		ImageButton fbLike = (ImageButton) findViewById(R.id.fb_like);
		fbLike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				publishFeedDialog("");

			}
		});

		fbShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				publishFeedDialog("");

			}
		});

	}

	protected void initMapGuide() {
	}

	/**
	 * ACTION_DIAL only prefills the dialer with the button's text; the user still places the call.
	 */
	protected void initPhoneCall() {
		final Button btnPhoneCall = (Button) findViewById(R.id.phone_call);
		btnPhoneCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btnPhoneCall.getText() != null) {
					Uri phone_call = Uri.parse("tel:"
							+ btnPhoneCall.getText().toString());
					Intent caller = new Intent(Intent.ACTION_DIAL, phone_call);
					startActivity(caller);
				}
			}
		});
	}

	/**
	 * Turns horizontal flings on the view flipper into page changes.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A fling counts when it drifts at most 150 px vertically, travels more than 70 px
			// sideways and moves faster than 100 px/s. For example, going from x 300 to 200 with
			// 20 px of drift at -500 px/s shows the next page with the left-slide animations. The
			// mirror case shows the previous page.
			try {
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					viewFlipper.setInAnimation(slideLeftIn);
					viewFlipper.setOutAnimation(slideLeftOut);
					viewFlipper.showNext();
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					viewFlipper.setInAnimation(slideRightIn);
					viewFlipper.setOutAnimation(slideRightOut);
					viewFlipper.showPrevious();
				}
			} catch (Exception e) {
				// nothing
			}
			// Exceptions above are swallowed, and false is returned in every case.
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// the down must be taken, or the rest of the swipe never reaches the detector
			return true;
		}
	}

	/**
	 * Set by initBottomMenu and attached to the flipper.
	 */
	View.OnTouchListener gestureListener;

	/**
	 * Builds a native share dialog with a fixed link and name and des as the description. uiHelper
	 * tracks its pending call, so the outcome arrives through onActivityResult. Any exception
	 * while building or presenting it appears in a long toast, which says the Facebook app is
	 * required and adds the exception message.
	 */
	public void publishFeedDialog(String des) {
		Bundle params = new Bundle();
		params.putString("name", "MALL");
		params.putString("caption", "test share");
		params.putString("description", des);
		params.putString("link", "http://mall.example/");
		params.putString("picture", "");
		try {
			FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(
					this).setLink("http://mall.example/").setName("MALL")
					.setDescription(des).build();
			uiHelper.trackPendingDialogCall(shareDialog.present());
		} catch (Exception e) {
			Toast.makeText(
					this,
					"Ehhez a funkcióhoz telepített facebook alkalmazásra van szükség! Debug: "
							+ e.getMessage(), Toast.LENGTH_LONG).show();
		}

	}

	public boolean isAddSelectedShop() {
		return addSelectedShop;
	}

	public void setAddSelectedShop(boolean addSelectedShop) {
		this.addSelectedShop = addSelectedShop;
	}

	/**
	 * Activity-level touches are never consumed; swipes arrive only through the flipper's touch
	 * listener.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	/**
	 * Reads the language code stored under settings, with hu as the default, and switches the app
	 * resources to it. An empty stored code falls back to the device locale.
	 */
	private void settings() {
		String setting_lg = getSharedPreferences("preference",
				MODE_PRIVATE).getString("settings", "hu");

		Configuration cfg = new Configuration();
		if (!TextUtils.isEmpty(setting_lg))
			cfg.locale = new Locale(setting_lg);

		else
			cfg.locale = Locale.getDefault();

		getResources().updateConfiguration(cfg, null);

	}

	@Override
	protected void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	/**
	 * Forwarding lets the helper finish login and share dialog calls that return a result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data);

	}
}
