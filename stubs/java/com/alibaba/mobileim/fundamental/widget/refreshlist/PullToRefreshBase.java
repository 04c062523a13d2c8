/* Stand-in for the Alibaba IM SDK (com.alibaba.mobileim), which no registry serves: pull to refresh. A header
 * above the wrapped view tells the state; pulling the view down from its top past the header's height and
 * letting go calls the listener, and onRefreshComplete ends the refresh with a short note. */
package com.alibaba.mobileim.fundamental.widget.refreshlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final TextView header;
    private final T refreshableView;
    private final int threshold;
    private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
    private OnRefreshListener listener;
    private String pullLabel = "下拉刷新";
    private String releaseLabel = "松开刷新";
    private String refreshingLabel = "正在刷新...";
    private boolean disableRefresh;
    private boolean refreshing;
    private float downY;
    private boolean pulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = (int) (48 * context.getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, threshold));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the wrapped view shows its first row at its top, so a pull down may start. */
    protected abstract boolean isReadyForPull();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setShowIndicator(boolean show) {
        // No side indicator is drawn: the header tells the state.
    }

    public void setDisableScrollingWhileRefreshing(boolean disable) {
        // The wrapped view scrolls as usual during a refresh.
    }

    public void setRefreshingLabel(String label) {
        refreshingLabel = label;
    }

    public void setReleaseLabel(String label) {
        releaseLabel = label;
    }

    public void setDisableRefresh(boolean disable) {
        disableRefresh = disable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Ends the refresh; with showTip the header shows the note tipRes for a moment. */
    public void onRefreshComplete(boolean hasMore, boolean showTip, int tipRes) {
        refreshing = false;
        if (showTip) {
            header.setText(tipRes);
            header.setVisibility(VISIBLE);
            postDelayed(new Runnable() {
                public void run() {
                    if (!refreshing) {
                        header.setVisibility(GONE);
                    }
                }
            }, 1000);
        } else {
            header.setVisibility(GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (disableRefresh || refreshing || mode == Mode.PULL_UP_TO_REFRESH) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && event.getY() - downY > 8 && isReadyForPull()) {
            pulling = true;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        float pulled = event.getY() - downY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                header.setVisibility(VISIBLE);
                header.setText(pulled > threshold ? releaseLabel : pullLabel);
                return true;
            case MotionEvent.ACTION_UP:
                pulling = false;
                if (pulled > threshold && listener != null) {
                    refreshing = true;
                    header.setText(refreshingLabel);
                    listener.onRefresh();
                } else {
                    header.setVisibility(GONE);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                header.setVisibility(GONE);
                return true;
            default:
                return true;
        }
    }
}
