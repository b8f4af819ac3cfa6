/*
 * Stand-in for the ViewPagerHelper library (com.zhengsr.viewpagerlib): only the members this app
 * calls, written from its calls, over androidx ViewPager.
 */
package com.zhengsr.viewpagerlib.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * A row of dots, one a page; the current page's dot is drawn larger. BannerViewPager fills it
 * when the PageBean names it as the indicator.
 */
public class ZoomIndicator extends LinearLayout {

    public ZoomIndicator(Context context) {
        this(context, null);
    }

    public ZoomIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }
}
