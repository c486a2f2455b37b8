package hu.renrivik.com.apps.arkad;

import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import hu.renrivik.com.apps.arkad.view.CameraPreView;

public class QRScannerActivity extends BaseActivity
{
	private Camera mCamera;
	private CameraPreView mCameraPreView;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_scanner_screen);
		
		// Create an instance of Camera
	    mCamera = getCameraInstance();

	    // Create the preview view and add it to the camera frame.
	    mCameraPreView = new CameraPreView(getApplicationContext(), mCamera);
	    FrameLayout preView = (FrameLayout) findViewById(R.id.camera_preview);
	    preView.addView(mCameraPreView);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The camera is held while this screen lives, then given back for other apps and screens.
		if (mCamera != null)
		{
			mCamera.release();
			mCamera = null;
		}
	}
	
	// Returns null when the camera cannot be opened; the preview then shows nothing
	private Camera getCameraInstance()
	{
		Camera c = null;
		try 
		{
			// Camera.open() throws if the camera is in use or unavailable.
			c = Camera.open(); 
		} 
		catch (Exception e) 
		{
			Log.e("QRScannerActivity", "camera not available: " + e.getMessage());
		}
		return c;
	}
}
