package hu.renrivik.com.apps.arkad.qrscanner;

import android.os.AsyncTask;

/**
 * Interface for providing a way to execute an {@link AsyncTask} with the
 * given arguments.
 */
public interface AsyncTaskExecInterface {

  /**
   * The args' type must match the task's first type parameter.
   */
  public <T> void execute(AsyncTask<T, ?, ?> asyncTask, T... args);

}
