/*
 * Tests the parking screen: the timer's start, pause and confirmed stop, guidance to a stored
 * parking place, and a destroyed screen that no longer updates its time. TimeCounterService keeps
 * its count and pause flag in static state that every test shares, so stopTimer resets it after
 * each test. The timer runs on real time, so the tests sleep the thread and then idle the main
 * looper to handle the messages it posts.
 */
package hu.renrivik.com.apps.arkad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;

import hu.renrivik.com.apps.arkad.database.DBUtils;
import hu.renrivik.com.apps.arkad.model.MapNetwork;
import hu.renrivik.com.apps.arkad.task.TimeCounterService;
import hu.renrivik.com.apps.arkad.view.Panel;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class ParkingFeatureScreenTest extends AppTestBase {

	@After
	public void stopTimer() {
		// Stops the timer, zeroes the count and clears the pause flag, so the next test does not
		// inherit a running or paused timer.
		TimeCounterService.stopTimer();
		TimeCounterService.setmTimeCount(0);
		TimeCounterService.setPause(false);
	}

	@Test
	public void timerCountsPausesAndStopsOnlyAfterOk() throws Exception {
		MainScreenActivity main = startOffline();
		main.findViewById(R.id.menu06).performClick();
		ParkingFeatureScreen parking = next(main, ParkingFeatureScreen.class);
		parking.findViewById(R.id.btn_start_time).performClick();
		// Robolectric only records the service start, so the test takes the recorded intent and
		// creates and starts the service itself.
		Robolectric.buildService(TimeCounterService.class,
				shadowOf((Application) context).getNextStartedService()).create().startCommand(0, 1);
		// A count of 2 means the timer is ticking, and the button now offers pause.
		waitForCount(2);
		assertEquals("Szünet", text(parking, R.id.btn_start_time));

		parking.findViewById(R.id.btn_start_time).performClick();
		// The count is held while paused; a running timer would tick during the 1.2 s sleep, so an
		// unchanged text proves the pause. With held = 2 the expected text is "00:00:02"; the
		// format only fits counts below 60.
		int held = TimeCounterService.getmTimeCount();
		Thread.sleep(1200);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(String.format("00:00:%02d", held), text(parking, R.id.time_txt));
		assertEquals("Indítás", text(parking, R.id.btn_start_time));
		// a stop cancelled while paused leaves the timer paused
		parking.findViewById(R.id.btn_stop_time).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Thread.sleep(1200);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(held, TimeCounterService.getmTimeCount());
		assertEquals("Indítás", text(parking, R.id.btn_start_time));

		// Restarting and then cancelling a stop leaves the timer running, so the count must climb
		// past held.
		parking.findViewById(R.id.btn_start_time).performClick();
		parking.findViewById(R.id.btn_stop_time).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitForCount(held + 1);

		parking.findViewById(R.id.btn_stop_time).performClick();
		// Confirming the stop zeroes the count, and after the wait the display and the button are
		// back at their start state.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Thread.sleep(1200);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(0, TimeCounterService.getmTimeCount());
		assertEquals("00:00:00", text(parking, R.id.time_txt));
		assertEquals("Indítás", text(parking, R.id.btn_start_time));
	}

	@Test
	public void storedPlaceIsGuidedToOnTheMapUntilReset() {
		MainScreenActivity main = startOffline();
		// The first shop node and the static myloc are set before the screen opens; 1203 is the
		// same value the QR test's scan of "1203" stores.
		MapNetwork.mapNetwork.SetFirstShopNode(DBUtils.getInstance(context).getShopDataById(107));
		ParkingFeatureScreen.myloc = 1203;
		main.findViewById(R.id.menu06).performClick();
		ParkingFeatureScreen parking = next(main, ParkingFeatureScreen.class);
		assertEquals("Vezess az autómhoz", text(parking, R.id.btn_qrscanner));
		parking.findViewById(R.id.btn_qrscanner).performClick();
		MapActivity map = next(parking, MapActivity.class);
		map.findViewById(R.id.navigaton_route_front).performClick();
		assertEquals("1.cél: Parkolóhely", text(map, R.id.navigaton_route_text));
		// The first navigation route must end at the node with id 6203.
		assertEquals(6203, Panel.naviNode.get(0).GetRoute().get(Panel.naviNode.get(0).GetRoute().size() - 1).id);

		map.findViewById(R.id.menu06).performClick();
		parking = next(map, ParkingFeatureScreen.class);
		// A confirmed reset clears myloc to 0, and the screen returns to its save-by-QR label and
		// a zero time.
		parking.findViewById(R.id.btn_reset).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, ParkingFeatureScreen.myloc);
		assertEquals("Parkolóhely mentése QR-kóddal", text(parking, R.id.btn_qrscanner));
		assertEquals("00:00:00", text(parking, R.id.time_txt));
	}

	@Test
	public void aScreenLeftStopsRefreshingItsTime() {
		ActivityController<ParkingFeatureScreen> left =
				Robolectric.buildActivity(ParkingFeatureScreen.class).setup();
		// The first screen is destroyed before a second one runs; a count of 5 and a second of
		// looper time must still leave the destroyed screen's text at zero.
		left.pause().stop().destroy();
		Robolectric.buildActivity(ParkingFeatureScreen.class).setup();
		TimeCounterService.setmTimeCount(5);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("00:00:00", text(left.get(), R.id.time_txt));
	}

	/** Waits for the service's timer, handling its messages as they come, as the phone does. */
	private static void waitForCount(int count) throws InterruptedException {
		// Polls every 50 ms, idling the looper each time so the timer's messages are handled, and
		// fails with the count reached once 5 s pass.
		long end = System.currentTimeMillis() + 5000;
		while (TimeCounterService.getmTimeCount() < count) {
			assertTrue("timer stuck at " + TimeCounterService.getmTimeCount(), System.currentTimeMillis() < end);
			Thread.sleep(50);
			idle();
		}
		// the tick counts before it posts its message
		Thread.sleep(100);
		idle();
	}
}
