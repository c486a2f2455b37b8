/*
 * A ViewPager that, once built, slides its content horizontally for two seconds from a
 * CountDownTimer started in the constructor. A private Handler loop can also nudge it 2 px every
 * 20 ms and send a right key.
 */
package hu.renrivik.com.apps.arkad.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;

public class MyViewPager extends ViewPager {

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        new CountDownTimer(2000, 20) {
            @Override
            public void onTick(long l) {
                // onTick gets the time left, so the offset is absolute rather than added: with
                // 1500 ms left x is 500, and it ends near 2000 px.
                scrollTo((int) (2000 - l), 0);
            }

            @Override
            public void onFinish() {

            }
        }.start();

    }
    private  Handler mHandler = new Handler();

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
