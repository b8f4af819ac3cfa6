/*
 * Stand-in for the ViewPagerHelper library (com.zhengsr.viewpagerlib): only the members this app
 * calls, written from its calls, over androidx ViewPager.
 */
package com.zhengsr.viewpagerlib.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zhengsr.viewpagerlib.bean.PageBean;
import com.zhengsr.viewpagerlib.callback.PageHelperListener;

import java.util.Collections;
import java.util.List;

/**
 * A ViewPager showing one page per data item of a PageBean, each inflated from one layout and
 * bound by a PageHelperListener. With more than one page it turns to the next page every few
 * seconds (wrapping to the first), paused while touched, between startAnim and stopAnim.
 */
public class BannerViewPager extends ViewPager {

    private static final long TURN_DELAY_MS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
            }
            scheduleTurn();
        }
    };
    private boolean autoTurn;
    private OnPageChangeListener indicatorListener;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the bean's items, each page inflated from layoutId and bound by listener; starts turning. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setPageListener(PageBean bean, final int layoutId, final PageHelperListener listener) {
        final List<?> datas = bean.datas == null ? Collections.emptyList() : bean.datas;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return datas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
                listener.getItemView(page, datas.get(position));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (indicatorListener != null) {
            removeOnPageChangeListener(indicatorListener);
            indicatorListener = null;
        }
        if (bean.indicator instanceof ViewGroup) {
            bindIndicator((ViewGroup) bean.indicator, datas.size());
        }
        startAnim();
    }

    /** Fills the indicator with one dot a page and enlarges the current page's dot. */
    private void bindIndicator(final ViewGroup indicator, int count) {
        indicator.removeAllViews();
        int size = dp(6);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(0xffffffff);
            dot.setBackground(shape);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = dp(4);
            indicator.addView(dot, lp);
        }
        indicatorListener = new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(indicator, position);
            }
        };
        addOnPageChangeListener(indicatorListener);
        markDot(indicator, getCurrentItem());
    }

    private static void markDot(ViewGroup indicator, int selected) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            View dot = indicator.getChildAt(i);
            float scale = i == selected ? 1.5f : 1f;
            dot.setScaleX(scale);
            dot.setScaleY(scale);
            dot.setAlpha(i == selected ? 1f : 0.6f);
        }
    }

    /** Turns the pages by themselves. */
    public void startAnim() {
        autoTurn = true;
        scheduleTurn();
    }

    /** Stops turning the pages by themselves. */
    public void stopAnim() {
        autoTurn = false;
        handler.removeCallbacks(turn);
    }

    private void scheduleTurn() {
        handler.removeCallbacks(turn);
        PagerAdapter adapter = getAdapter();
        if (autoTurn && isAttachedToWindow() && adapter != null && adapter.getCount() > 1) {
            handler.postDelayed(turn, TURN_DELAY_MS);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(turn);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scheduleTurn();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleTurn();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
