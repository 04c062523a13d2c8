/*
 * Tests XListView's refresh and load-more gating. setUp puts a three-row list into an activity,
 * lays it out at 320×480 and records each listener callback in calls. pullDown synthesizes a drag
 * gesture from touch events, and the footer hint is clicked directly; each test then checks how
 * many callbacks a gesture produced.
 */
package com.norvedor.smarteducation.widget;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.norvedor.smarteducation.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The lists' pull to reload and "查看更多" reach the screen's listener, once per gesture. */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
	private XListView list;
	/**
	 * Callbacks are recorded in order, so tests can check both the count and the kind.
	 */
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new XListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new ArrayList<String>(Arrays.asList("a", "b", "c"))));
		activity.setContentView(list);
		list.measure(0, 0);
		// The list needs real sizes before touches, since how far a pull reaches is measured
		// against the header.
		list.layout(0, 0, 320, 480);
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				calls.add("refresh");
			}

			public void onLoadMore() {
				calls.add("more");
			}
		});
	}

	/**
	 * The gesture goes down at y=10, moves in ten equal steps to y=10+by and lifts there; by=400
	 * moves 40 px per step, and all events share one timestamp.
	 */
	private void pullDown(float by) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int i = 1; i <= 10; i++) {
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 10 + by * i / 10, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 10 + by, 0));
	}

	@Test
	public void pullingFarEnoughRefreshesOnceUntilStopped() {
		// A 20 px pull is too short to trigger a refresh.
		pullDown(20);
		assertEquals(0, calls.size());
		pullDown(400);
		// A second pull while the refresh is still running adds no call.
		pullDown(400);
		assertEquals(1, calls.size());
		// stopRefresh lets the next pull refresh again.
		list.stopRefresh();
		pullDown(400);
		assertEquals(2, calls.size());
		// With pull refresh disabled, no pull calls the listener, even after stopRefresh.
		list.setPullRefreshEnable(false);
		list.stopRefresh();
		pullDown(400);
		assertEquals(2, calls.size());
	}

	@Test
	public void moreLoadsOnlyWhenEnabledAndNotLoading() {
		// Loading more is off by default, so this click is ignored.
		list.findViewById(R.id.xlistview_footer_hint_textview).performClick();
		assertEquals(0, calls.size());
		list.setPullLoadEnable(true);
		list.findViewById(R.id.xlistview_footer_hint_textview).performClick();
		// A click during a load that has not been stopped is ignored.
		list.findViewById(R.id.xlistview_footer_hint_textview).performClick();
		assertEquals(1, calls.size());
		list.stopLoadMore();
		list.findViewById(R.id.xlistview_footer_hint_textview).performClick();
		assertEquals("[more, more]", calls.toString());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void afterAPullTheHeaderStaysOutOfTheRows() {
		pullDown(400);
		list.stopRefresh();
		// A row more: the list fills it from its recycled views, which must not hold the header.
		((ArrayAdapter<String>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).add("d");
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 480);
		// Child 0 is the header, so rows a to d are children 1 to 4.
		assertEquals("d", ((TextView) list.getChildAt(4)).getText().toString());
		// Once stopped, the header has collapsed to zero height.
		assertEquals(0, list.getChildAt(0).getHeight());
	}
}
