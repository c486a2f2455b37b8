/*
 * run repeats a cycle while mRun is set: it locks the surface canvas, lets the Panel draw under
 * the holder's lock, posts the canvas, then sleeps 33 ms. setRunning(true) must be called before
 * start(), or the loop ends at once.
 */
package hu.renrivik.com.apps.arkad.view;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Draws the Panel onto its surface about 30 times a second until setRunning(false).
 */
public class CanvasThread extends Thread {
	private SurfaceHolder mSurfaceHolder;
	private Panel mPanel;
	/**
	 * Volatile so that a setRunning call from another thread is seen by the loop.
	 */
	private volatile boolean mRun = false;

	public CanvasThread(SurfaceHolder surfaceHolder, Panel panel) {
		mSurfaceHolder = surfaceHolder;
		mPanel = panel;
	}

	public void setRunning(boolean run) {
		mRun = run;
	}

	@Override
	public void run() {
		while (mRun) {
			Canvas c = null;
			try {
				c = mSurfaceHolder.lockCanvas(null);
				if (c != null) {
					synchronized (mSurfaceHolder) {
						mPanel.onDraw(c);
					}
				}
			} finally {
				// Posting in finally unlocks the canvas even when onDraw throws.
				if (c != null) {
					mSurfaceHolder.unlockCanvasAndPost(c);
				}
			}
			try {
				Thread.sleep(33);
			} catch (InterruptedException e) {
			}
		}
	}
}
