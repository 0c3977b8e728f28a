/*
 * ViewPager that takes no touch input: both handlers return false, so gestures never turn pages
 * and pages change only from code.
 */
package air.com.fltrp.unischool.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that cannot be swiped; pages change only through setCurrentItem.
 */
public class NoScrollViewPager_ extends ViewPager {

    public NoScrollViewPager_(Context context) {
        super(context);
    }

    public NoScrollViewPager_(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Not intercepting lets taps still reach the page's own children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
