/*
 * Stand-in for the ViewPagerHelper library (com.zhengsr.viewpagerlib): only the members this app
 * calls, written from its calls, over androidx ViewPager.
 */
package com.zhengsr.viewpagerlib.callback;

import android.view.View;

/** Binds one page: view is the page inflated from the layout, data its item. */
public interface PageHelperListener<T> {
    void getItemView(View view, T data);
}
