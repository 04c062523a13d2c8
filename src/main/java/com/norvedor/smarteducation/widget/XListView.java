/*
 * Adds a header whose height follows the finger while the list is dragged down at the top, plus a
 * footer row for loading more. A press records the finger's position, and moves either resize the
 * header or mark the footer ready. On release, the list starts a refresh if the header is taller
 * than 60 dp, otherwise snaps it closed, or starts loading more when the last row is fully on
 * screen. The list listens to its own scrolling to track the item count, and forwards scroll
 * events to any listener set through setOnScrollListener. A refresh or load sets a busy flag that
 * blocks repeats until stopRefresh or stopLoadMore.
 */
package com.norvedor.smarteducation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvedor.smarteducation.R;

/**
 * A list that reloads when pulled down past its header and loads the next page when pulled up at
 * its end, or when its footer is tapped. The screen hears both through IXListViewListener and ends
 * them with stopRefresh and stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Finger travel is divided by this, so moving 90 px grows the header by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListViewListener;
	private OnScrollListener mScrollListener;
	private LinearLayout mHeaderView;
	private TextView mHeaderText;
	private TextView mFooterView;
	/** Holds the footer, so that a hidden footer takes no room in the list. */
	private LinearLayout mFooterLayout;
	private int mHeaderHeight;
	private float mLastY = -1;
	private boolean mEnablePullRefresh = true, mPullRefreshing;
	private boolean mEnablePullLoad, mPullLoading, mIsFooterReady;
	private int mTotalItemCount;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Goes to super because setOnScrollListener is overridden to store an outside listener.
		// Without this call, the list would never pass its scrolls to itself.
		super.setOnScrollListener(this);
		// 60 dp is both the pull distance that triggers a refresh and the header's height while
		// refreshing; at density 3.0 it is 180 px.
		mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeaderView = new LinearLayout(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderText = new TextView(context);
		mHeaderText.setId(R.id.xlistview_header_hint_textview);
		mHeaderText.setText(R.string.xlistview_header_hint_normal);
		mHeaderView.addView(mHeaderText);
		setVisibleHeight(0);
		// The header is added collapsed and cannot be selected as a row.
		addHeaderView(mHeaderView, null, false);
		mFooterView = new TextView(context);
		mFooterView.setId(R.id.xlistview_footer_hint_textview);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(0, mHeaderHeight / 4, 0, mHeaderHeight / 4);
		mFooterView.setText(R.string.xlistview_footer_hint_normal);
		// The footer stays hidden until setPullLoadEnable(true).
		mFooterView.setVisibility(GONE);
		mFooterLayout = new LinearLayout(context);
		mFooterLayout.addView(mFooterView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(android.widget.ListAdapter adapter) {
		// The flag ensures the footer is added only once, before the first adapter, so later
		// setAdapter calls do not add a second one.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterLayout, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Enabling or disabling ends any load in progress and resets the footer text.
		mPullLoading = false;
		mFooterView.setText(R.string.xlistview_footer_hint_normal);
		mFooterView.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is running.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderText.setText(R.string.xlistview_header_hint_normal);
			setVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	/** Changes the header's own LayoutParams, which keep the view type that marks it as the list's header. */
	private void setVisibleHeight(int height) {
		android.view.ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		if (lp == null) {
			// The header has no params before it is attached, and a list's children need
			// AbsListView.LayoutParams.
			lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		}
		// Negative heights, which come from pushing the header back up, are clamped to 0.
		lp.height = Math.max(height, 0);
		// A list measures a height of 0 as its content's: the hint goes with the height.
		mHeaderText.setVisibility(lp.height > 0 ? VISIBLE : GONE);
		mHeaderView.setLayoutParams(lp);
	}

	private int getVisibleHeight() {
		android.view.ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		return lp == null ? 0 : lp.height;
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderText.setText(R.string.xlistview_header_hint_loading);
		setVisibleHeight(mHeaderHeight);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// When loading is disabled, already running or blocked by a refresh, onLoadMore is not
		// called again. Tapping the footer twice therefore loads once until stopLoadMore.
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		mFooterView.setText(R.string.xlistview_footer_hint_loading);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// -1 means no gesture start has been seen; if the first event is not a press, it is taken
		// as the start.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// deltaY is measured from the previous event, not from the press, so the header grows
			// step by step.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header follows the finger only while the top row is showing, and only if it is
			// already open or the finger moves down. Once it is open, upward moves shrink it.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				int height = getVisibleHeight() + (int) (deltaY / OFFSET_RADIO);
				setVisibleHeight(height);
				// Example at density 1.0: a header of 50 px with the finger moving 36 px down
				// becomes 70 px, which is above 60, so the "ready" hint shows.
				mHeaderText.setText(height > mHeaderHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				// Pinning the list to the top and returning true keeps the same move from also
				// scrolling the rows.
				setSelection(0);
				return true;
			}
			// This only changes the hint; loading starts on release.
			if (deltaY < 0 && getLastVisiblePosition() == mTotalItemCount - 1 && mEnablePullLoad) {
				mFooterView.setText(R.string.xlistview_footer_hint_ready);
			}
			break;
		default:
			// Lifting, cancelling and any other action end the gesture.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && getVisibleHeight() > 0 && !mPullRefreshing) {
				// A header pulled past the threshold opens to its full height and starts a
				// refresh; otherwise it snaps closed.
				if (mEnablePullRefresh && getVisibleHeight() > mHeaderHeight) {
					startRefresh();
				} else {
					setVisibleHeight(0);
				}
			} else if (mTotalItemCount > 0 && getLastVisiblePosition() == mTotalItemCount - 1 && mEnablePullLoad
					&& !mPullLoading && getChildCount() > 0 && getChildAt(getChildCount() - 1).getBottom() <= getHeight()
					&& getFirstVisiblePosition() > 0) {
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The touch checks read this count, which includes the header and footer rows.
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
