/*
 * Stand-in for the ViewPagerHelper library (com.zhengsr.viewpagerlib): only the members this app
 * calls, written from its calls, over androidx ViewPager.
 */
package com.zhengsr.viewpagerlib.anim;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Shrinks the pages beside the current one a little in height. */
public class MzTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(Math.abs(position), 1f);
        page.setScaleY(1f - offset * (1f - MIN_SCALE));
    }
}
