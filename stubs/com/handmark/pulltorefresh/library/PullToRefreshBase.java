/*
 * Replacement for the pull-to-refresh library (com.handmark.pulltorefresh) written for this project:
 * a vertical LinearLayout holding the refreshable view; dragging past the top (or bottom) of the list
 * and letting go calls the listener's pull-down (or pull-up) method, as the Mode allows.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * On release, a drag that carried on past the top or bottom of the content by at least 60 dp calls
 * the matching listener method, and further pulls are ignored until onRefreshComplete. The content
 * never moves with the pull here, and there is no animated loading view. The only feedback is a
 * grey text line shown above or below the content, unlike the library.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * This stub has only three of the library's modes: there is no disabled mode and no
     * manual-only mode.
     */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean start() { return this != PULL_FROM_END; }

        boolean end() { return this != PULL_FROM_START; }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView header, footer;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private float lastY, downPull, upPull;
    private final float threshold;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = 60 * context.getResources().getDisplayMetrics().density;
        header = indicator(context);
        footer = indicator(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView indicator(Context context) {
        TextView tv = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        tv.setVisibility(GONE);
        return tv;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first row at the very top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its last row at the very bottom. */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPull = upPull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing) {
                    float d = y - lastY;
                    downPull = mode.start() && isReadyForPullStart() ? Math.max(0, downPull + d) : 0;
                    upPull = mode.end() && isReadyForPullEnd() ? Math.max(0, upPull - d) : 0;
                    show(header, downPull, "下拉刷新", "松开刷新");
                    show(footer, upPull, "上拉加载更多", "松开加载");
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!refreshing && listener != null) {
                    if (downPull >= threshold) {
                        refreshing = true;
                        header.setText("正在刷新...");
                        listener.onPullDownToRefresh(this);
                    } else if (upPull >= threshold) {
                        refreshing = true;
                        footer.setText("正在加载...");
                        listener.onPullUpToRefresh(this);
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                downPull = upPull = 0;
                if (!refreshing) {
                    onRefreshComplete();
                }
                break;
        }
        lastY = y;
        return super.dispatchTouchEvent(ev);
    }

    private void show(TextView tv, float pull, String pulling, String release) {
        tv.setVisibility(pull > 0 ? VISIBLE : GONE);
        tv.setText(pull >= threshold ? release : pulling);
    }
}
