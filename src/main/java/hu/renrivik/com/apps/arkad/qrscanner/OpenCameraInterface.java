package hu.renrivik.com.apps.arkad.qrscanner;

import android.hardware.Camera;

/**
 * Interface for providing a {@link Camera#open()} method.
 */
public interface OpenCameraInterface {

  /**
   * @see Camera#open()
   */
  Camera open();

}
