/*
 * A Gallery that starts moving its items by itself once it is inflated, driving the movement
 * through the gallery's own onScroll handler from a timer started in the constructor. It also
 * holds two Handler loops that each post themselves again every 20 ms and step the selection
 * right; one of them wraps back to the first item at the end.
 */
package hu.renrivik.com.apps.arkad.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Gallery;
import android.widget.Scroller;

public class MyGallery extends Gallery {

    public MyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scrolls the items by hand for 20 seconds, 20 px on each 20 ms tick, as a drag would;
        // the gallery stops at its last item.
        new CountDownTimer(20000, 20) {
            @Override
            public void onTick(long l) {
                onScroll(null, null, 20, 0);
            }

            @Override
            public void onFinish() {

            }
        }.start();

    }
    private  Handler mHandler = new Handler();
    private int cur = 0;

    private void postDelayedScrollNext() {
        Scroller scroller = new Scroller(getContext());



        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // At the last item the selection jumps back to 0 first, so the next right step
                // keeps the loop running instead of stopping at the end.
                if (getSelectedItemPosition() == getCount() - 1) {
                    cur = 0;
                    setSelection(0);
                }
               onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);

                postDelayedScrollNext();

            }
        }, 20);


    }
    private void autoScroll(){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollBy(2,0);
                Log.e("Linhnv","===getScrollX ,"+getScrollX());
                autoScroll();
                onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,null);

            }
        },20);
    }
}
