package hu.renrivik.com.apps.arkad.qrscanner;

import android.hardware.Camera;

/**
 * Default implementation of the camera open interface, which uses the standard SDK method
 * of opening the camera.
 */
final class DefaultOpenCameraInterface implements OpenCameraInterface {
  @Override
  public Camera open() {
    // Opens the first back-facing camera, or returns null when the device has none.
    return Camera.open();
  }
}
