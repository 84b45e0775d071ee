/*
 * Stand-in for SmartRefreshLayout 1.0.x: a FrameLayout holding one content view. Pulling down
 * while the content is at its top (or autoRefresh()) starts a refresh, pulling up while it is at
 * its end (or autoLoadmore()) starts loading more; the listener is called on the main thread
 * and a spinner (header) or the footer shows until finishRefresh() / finishLoadmore(). Only one
 * of the two runs at a time. Without a footer set, a ClassicsFooter is used.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Touch events pass through trackDrag, which fixes one pull direction per gesture once the finger
 * passes the slop while idle and the content cannot scroll that way. The layout then intercepts
 * the gesture and moves the content by half the finger's travel. On a release past 60dp it calls
 * autoRefresh or autoLoadmore, which set the state, show the spinner or footer, and post the
 * listener call. That call is skipped if a finish came first, and without a listener it finishes
 * the state itself.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private static final int DRAG_NONE = 0;
    private static final int DRAG_DOWN = 1;
    private static final int DRAG_UP = 2;

    /** Share of the finger's travel the content follows while pulled. */
    private static final float DRAG_RATE = 0.5f;

    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private int state = STATE_NONE;

    private final ProgressBar header;
    private RefreshFooter footer;

    private final int touchSlop;
    private final int triggerDistance;
    private float downY;
    private int drag = DRAG_NONE;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        header = new ProgressBar(context);
        header.setVisibility(GONE);
        LayoutParams headerParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        headerParams.topMargin = triggerDistance / 4;
        addView(header, headerParams);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && (footer == null || child != footer.getView())) {
                return child;
            }
        }
        return null;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter newFooter) {
        if (footer != null) {
            removeView(footer.getView());
        }
        footer = newFooter;
        if (newFooter != null) {
            View view = newFooter.getView();
            if (view.getParent() == null) {
                addView(view);
            }
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            view.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        }
        return this;
    }

    public SmartRefreshLayout finishRefresh() {
        if (state == STATE_REFRESHING) {
            state = STATE_NONE;
            header.setVisibility(GONE);
        }
        return this;
    }

    public SmartRefreshLayout finishLoadmore() {
        if (state == STATE_LOADING) {
            state = STATE_NONE;
            if (footer != null) {
                footer.getView().setVisibility(GONE);
            }
        }
        return this;
    }

    /** Starts a refresh as a pull down would; false when disabled or already busy. */
    public boolean autoRefresh() {
        if (state != STATE_NONE || !enableRefresh) {
            return false;
        }
        state = STATE_REFRESHING;
        header.setVisibility(VISIBLE);
        header.bringToFront();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (state != STATE_REFRESHING) {
                    return;
                }
                if (refreshListener != null) {
                    refreshListener.onRefresh(SmartRefreshLayout.this);
                } else {
                    finishRefresh();
                }
            }
        });
        return true;
    }

    /** Starts loading more as a pull up would; false when disabled or already busy. */
    public boolean autoLoadmore() {
        if (state != STATE_NONE || !enableLoadmore) {
            return false;
        }
        state = STATE_LOADING;
        if (footer == null) {
            setRefreshFooter(new ClassicsFooter(getContext()));
        }
        View view = footer.getView();
        view.setVisibility(VISIBLE);
        view.bringToFront();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (state != STATE_LOADING) {
                    return;
                }
                if (loadmoreListener != null) {
                    loadmoreListener.onLoadmore(SmartRefreshLayout.this);
                } else {
                    finishLoadmore();
                }
            }
        });
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackDrag(ev);
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && drag != DRAG_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        trackDrag(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drag != DRAG_NONE && content != null) {
                    content.setTranslationY(offset(ev.getY() - downY));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float pulled = offset(ev.getY() - downY);
                if (content != null) {
                    content.setTranslationY(0);
                }
                boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (release && drag == DRAG_DOWN && pulled >= triggerDistance) {
                    autoRefresh();
                } else if (release && drag == DRAG_UP && -pulled >= triggerDistance) {
                    autoLoadmore();
                }
                drag = DRAG_NONE;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** Notes where a gesture starts and, once it moves past the slop, which way it pulls. */
    private void trackDrag(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            drag = DRAG_NONE;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && state == STATE_NONE && drag == DRAG_NONE) {
            drag = dragDirection(ev.getY() - downY);
        }
    }

    private int dragDirection(float dy) {
        View content = content();
        if (dy > touchSlop && enableRefresh
                && (content == null || !content.canScrollVertically(-1))) {
            return DRAG_DOWN;
        }
        if (dy < -touchSlop && enableLoadmore
                && (content == null || !content.canScrollVertically(1))) {
            return DRAG_UP;
        }
        return DRAG_NONE;
    }

    private float offset(float dy) {
        if (drag == DRAG_DOWN) {
            return Math.max(0, dy) * DRAG_RATE;
        }
        if (drag == DRAG_UP) {
            return Math.min(0, dy) * DRAG_RATE;
        }
        return 0;
    }
}
