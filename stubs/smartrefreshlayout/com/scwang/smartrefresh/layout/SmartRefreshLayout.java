/*
 * Stand-in for the SmartRefreshLayout 1.x library (com.scwang.smartrefresh.layout): only the
 * members this app calls, written from its calls, over androidx SwipeRefreshLayout.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ScrollingView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Arrays;

/**
 * Wraps its content child (the first child in the layout XML) in a SwipeRefreshLayout, which does
 * pull-to-refresh. Load-more starts when the user swipes up while the content cannot scroll further
 * down; the footer shows at the bottom until {@link #finishLoadMore} is called. Only one of refresh
 * and load-more runs at a time.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static DefaultRefreshHeaderCreater sHeaderCreater;
    private static DefaultRefreshFooterCreater sFooterCreater;

    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private final SwipeRefreshLayout mSwipe;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    private View mContent;
    private View mFooterView;
    private int[] mPrimaryColors;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private int mState = STATE_NONE;
    private float mDownY;
    private boolean mLoadTriggered;

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        sHeaderCreater = creater;
    }

    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        sFooterCreater = creater;
    }

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mSwipe = new SwipeRefreshLayout(context);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mState != STATE_NONE) {
                    mSwipe.setRefreshing(mState == STATE_REFRESHING);
                    return;
                }
                mState = STATE_REFRESHING;
                notifyRefresh();
            }
        });
        mSwipe.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                View target = scrollTarget();
                return target != null && target.canScrollVertically(-1);
            }
        });
        super.addView(mSwipe, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (sHeaderCreater != null) {
            // The header this makes is dropped, and the SwipeRefreshLayout spinner shows instead.
            // SmartRefreshLayout itself lays out and animates the created header.
            sHeaderCreater.createRefreshHeader(context, this);
        }
        RefreshFooter footer = sFooterCreater == null ? null : sFooterCreater.createRefreshFooter(context, this);
        if (footer instanceof View) {
            mFooterView = (View) footer;
            mFooterView.setVisibility(GONE);
            super.addView(mFooterView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            applyFooterColors();
        }
    }

    /** The first child added (the content, from the layout XML) goes inside the SwipeRefreshLayout. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The first child added is always taken as the content. SmartRefreshLayout itself picks
        // out RefreshHeader and RefreshFooter children from the XML and takes another child as the
        // content.
        if (mContent == null) {
            mContent = child;
            mSwipe.addView(child, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLoadTriggered = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Load-more starts only on an upward drag past the touch slop once the content is
                // at its bottom. SmartRefreshLayout 1.x, by default, also starts it on its own
                // when the list is scrolled to the end.
                if (!mLoadTriggered && mDownY - ev.getY() > mTouchSlop && canLoadMore()) {
                    mLoadTriggered = true;
                    startLoadMore();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canLoadMore() {
        if (mLoadMoreListener == null || mState != STATE_NONE) {
            return false;
        }
        View target = scrollTarget();
        return target != null && !target.canScrollVertically(1);
    }

    private void startLoadMore() {
        mState = STATE_LOADING;
        mSwipe.setEnabled(false);
        if (mFooterView != null) {
            mFooterView.setVisibility(VISIBLE);
        }
        mLoadMoreListener.onLoadMore(this);
    }

    /** The view whose scrolling decides refresh and load-more: the first scrolling view in the content. */
    private View scrollTarget() {
        if (mContent == null) {
            return null;
        }
        View found = findScrollable(mContent);
        return found != null ? found : mContent;
    }

    private static View findScrollable(View view) {
        if (view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void notifyRefresh() {
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        } else {
            finishRefresh(3000);
        }
    }

    @Override
    public boolean autoRefresh() {
        if (mState != STATE_NONE) {
            return false;
        }
        mState = STATE_REFRESHING;
        mSwipe.setRefreshing(true);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_REFRESHING) {
                    notifyRefresh();
                }
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        runAfter(delayed, new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_REFRESHING) {
                    mState = STATE_NONE;
                    mSwipe.setRefreshing(false);
                }
            }
        });
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        runAfter(delayed, new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_LOADING) {
                    mState = STATE_NONE;
                    mSwipe.setEnabled(true);
                    if (mFooterView != null) {
                        mFooterView.setVisibility(GONE);
                    }
                }
            }
        });
        return this;
    }

    private void runAfter(int delayed, Runnable action) {
        if (delayed > 0) {
            mHandler.postDelayed(action, delayed);
        } else {
            action.run();
        }
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorId) {
        int[] colors = new int[primaryColorId.length];
        for (int i = 0; i < primaryColorId.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), primaryColorId[i]);
        }
        mPrimaryColors = colors;
        if (colors.length > 0) {
            mSwipe.setProgressBackgroundColorSchemeColor(colors[0]);
        }
        if (colors.length > 1) {
            mSwipe.setColorSchemeColors(Arrays.copyOfRange(colors, 1, colors.length));
        }
        applyFooterColors();
        return this;
    }

    private void applyFooterColors() {
        if (mFooterView == null || mPrimaryColors == null || mPrimaryColors.length == 0) {
            return;
        }
        mFooterView.setBackgroundColor(mPrimaryColors[0]);
        if (mPrimaryColors.length > 1 && mFooterView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) mFooterView;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof TextView) {
                    ((TextView) group.getChildAt(i)).setTextColor(mPrimaryColors[1]);
                }
            }
        }
    }
}
