package hu.renrivik.com.apps.arkad.qrscanner;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import hu.renrivik.com.apps.arkad.ParkingFeatureScreen;
import hu.renrivik.com.apps.arkad.R;
import hu.renrivik.com.apps.arkad.database.DBUtils;
import hu.renrivik.com.apps.arkad.model.MapData;
import hu.renrivik.com.apps.arkad.model.MapNetwork;
import hu.renrivik.com.apps.arkad.model.ShopData;
import hu.renrivik.com.apps.arkad.view.CameraPreView;

/**
 * Scans the QR codes posted in the mall. Each code holds the id of a map area: in "parking" mode
 * it becomes the stored parking place, otherwise the shop of that area becomes the route start.
 * Preview frames are decoded until one holds such a code, then the screen closes.
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback {
	private Camera mCamera;
	private final QRCodeReader mReader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_scanner_screen);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			mCamera = new DefaultOpenCameraInterface().open();
		} catch (RuntimeException e) {
			Log.e("CaptureActivity", "camera not available: " + e.getMessage());
		}
		if (mCamera != null) {
			mCamera.setPreviewCallback(this);
		}
		FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
		preview.removeAllViews();
		preview.addView(new CameraPreView(this, mCamera));
	}

	@Override
	protected void onPause() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		super.onPause();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width,
					size.height, 0, 0, size.width, size.height, false);
			Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			if (store(result.getText().trim())) {
				finish();
			}
		} catch (Exception e) {
			// no readable code in this frame: wait for the next one
		} finally {
			mReader.reset();
		}
	}

	/**
	 * Stores the area the code names; false when it names no known area.
	 */
	private boolean store(String code) {
		DBUtils db = DBUtils.getInstance(this);
		MapData area = db.getMapData(Integer.parseInt(code));
		if (area == null) {
			return false;
		}
		if ("parking".equals(getIntent().getStringExtra("mode"))) {
			ParkingFeatureScreen.myloc = area.getId();
			return true;
		}
		ShopData shop = db.getShopDataById(Integer.parseInt(area.getShop()));
		if (shop == null) {
			return false;
		}
		MapNetwork.mapNetwork.SetFirstShopNode(shop);
		return true;
	}
}
