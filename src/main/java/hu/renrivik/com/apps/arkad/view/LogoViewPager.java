/*
 * A plain ViewPager subclass: both constructors only forward to ViewPager, so it can be built from
 * code or from an XML layout.
 */
package hu.renrivik.com.apps.arkad.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class LogoViewPager extends ViewPager {

    public LogoViewPager(Context context) {
        super(context);
    }

    public LogoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

}
