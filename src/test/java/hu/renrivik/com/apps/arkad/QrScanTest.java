/*
 * Tests the QR scanning paths with Robolectric's shadow camera: preview frames holding
 * ZXing-encoded codes are fed to the scanner's camera, which is taken by reflection from its
 * mCamera field. One scan from the map sets the route's start shop, one from the parking screen
 * stores the parking place, and a third test checks that QRScannerActivity's preview starts once
 * its surface exists and that the camera is released on destroy. controller checks the next
 * started activity and builds it from the same intent.
 */
package hu.renrivik.com.apps.arkad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import hu.renrivik.com.apps.arkad.model.MapNetwork;
import hu.renrivik.com.apps.arkad.qrscanner.CaptureActivity;
import hu.renrivik.com.apps.arkad.view.CameraPreView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

public class QrScanTest extends AppTestBase {

	@Test
	public void qrCodeScannedFromTheMapBecomesTheRouteStart() throws Exception {
		MainScreenActivity main = startOffline();
		main.findViewById(R.id.menu03).performClick();
		ActivityController<MapActivity> map = controller(main, MapActivity.class);
		// Opening the map shows two dialogs in a row; each is dismissed through its OK button
		// before the scanner is opened.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnOk).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnOk).performClick();
		ActivityController<CaptureActivity> scanner = controller(map.get(), CaptureActivity.class);
		// The map is paused while the scanner runs and resumed after it, as the activity lifecycle
		// would do.
		map.pause();

		Camera camera = ReflectionHelpers.getField(scanner.get(), "mCamera");
		// A blank frame and the code "1111" must leave the scanner open; only the later "1007"
		// finishes it.
		shadowOf(camera).invokePreviewCallback(frame(null));
		shadowOf(camera).invokePreviewCallback(frame("1111"));
		assertFalse(scanner.get().isFinishing());
		shadowOf(camera).invokePreviewCallback(frame("1007"));
		assertTrue(scanner.get().isFinishing());
		assertEquals(107, MapNetwork.mapNetwork.GetStartNode().myShopData.getId());

		scanner.pause();
		map.resume();
		idle();
		// After resuming, the map shows level "0" and a dialog.
		assertEquals("0", ((TextView) map.get().findViewById(R.id.lvlindicator)).getText().toString());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void qrCodeScannedFromTheParkingScreenStoresTheParkingPlace() throws Exception {
		MainScreenActivity main = startOffline();
		main.findViewById(R.id.menu06).performClick();
		ActivityController<ParkingFeatureScreen> parking = controller(main, ParkingFeatureScreen.class);
		parking.get().findViewById(R.id.btn_qrscanner).performClick();
		ActivityController<CaptureActivity> scanner = controller(parking.get(), CaptureActivity.class);
		assertEquals("parking", scanner.get().getIntent().getStringExtra("mode"));
		parking.pause();

		Camera camera = ReflectionHelpers.getField(scanner.get(), "mCamera");
		shadowOf(camera).invokePreviewCallback(frame("1203"));
		assertTrue(scanner.get().isFinishing());
		assertEquals(1203, ParkingFeatureScreen.myloc);
		scanner.pause();
		// Pausing the scanner must release the camera.
		assertTrue(shadowOf(camera).isReleased());

		parking.resume();
		assertEquals("Vezess az autómhoz",
				((TextView) parking.get().findViewById(R.id.btn_qrscanner)).getText().toString());
	}

	@Test
	public void cameraPreviewShowsTheCameraOnceItsSurfaceExists() {
		ActivityController<QRScannerActivity> screen = Robolectric
				.buildActivity(QRScannerActivity.class, new Intent(context, QRScannerActivity.class)).setup();
		QRScannerActivity activity = screen.get();
		CameraPreView preview = (CameraPreView) ((FrameLayout) activity.findViewById(R.id.camera_preview)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// The fake surface holder does not fire its callbacks itself, so surfaceCreated is called
		// on each registered one to start the preview.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		Camera camera = ReflectionHelpers.getField(activity, "mCamera");
		assertTrue(shadowOf(camera).isPreviewing());
		assertSame(holder, shadowOf(camera).getPreviewDisplay());
		screen.pause().stop().destroy();
		assertTrue(shadowOf(camera).isReleased());
	}

	private <T extends Activity> ActivityController<T> controller(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails if the next started activity has a different class; idle then runs the work the
		// new activity posted.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		idle();
		return controller;
	}

	/** A 640x480 NV21 preview frame showing the QR code of the text, or nothing for null. */
	private static byte[] frame(String text) throws Exception {
		// NV21 size: 640 × 480 = 307200 luma bytes plus half as many chroma bytes, 460800 in all.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		// All luma bytes are 255 (white), and the chroma bytes are set to 128.
		Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
		if (text != null) {
			// The 300 × 300 code is centred: x offset (640 − 300) / 2 = 170, y offset (480 − 300)
			// / 2 = 90; dark modules get luma 0.
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			for (int y = 0; y < 300; y++) {
				for (int x = 0; x < 300; x++) {
					if (code.get(x, y)) {
						frame[(y + 90) * 640 + x + 170] = 0;
					}
				}
			}
		}
		return frame;
	}
}
