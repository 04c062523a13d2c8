/*
 * Checks the sign-record screens: a tabbed list of all records, the user's own records and records
 * sent to the user, and the detail of a field sign. Tabs are changed by tapping child views of an
 * UnderlineSegmentControlView by index. The sent-to-me tab lives in a child fragment, reached
 * through the activity's fragment manager and then the first fragment's child manager. Rows are
 * compared as joined strings, so the order, time format and spacing of each rendered row are all
 * part of what is checked.
 */
package com.norvedor.smarteducation.work;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.MySignedActivity;
import com.norvedor.smarteducation.activity.SignedDetailActivity;
import com.norvedor.smarteducation.activity.SignedRecordActivity;
import com.norvedor.smarteducation.widget.segmentControl.UnderlineSegmentControlView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Sign records, all / mine / sent to me, and a field sign's detail. */
@RunWith(RobolectricTestRunner.class)
public class SignRecordsTest {
	private BackendServer server;

	@Before
	public void start() throws Exception {
		server = new BackendServer().start();
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * The segment index is the child position, so 2 taps the third tab and 1 the second.
	 */
	private static void tap(UnderlineSegmentControlView control, int segment) {
		control.getChildAt(segment).performClick();
	}

	@Test
	public void signRecordsByTab() throws Exception {
		Work.login(server, "1003");
		MySignedActivity screen = Robolectric.buildActivity(MySignedActivity.class).setup().get();
		final ListView all = screen.findViewById(R.id.signed_container).findViewById(R.id.listview);
		// The four expected rows run newest first: on-duty and off-duty signs start with 上班 or 下班,
		// and field signs end with their note.
		Work.until(() -> all.getAdapter().getCount() > 2);
		assertEquals(Arrays.asList("下班 王芳 2024-05-10 17:35 北辰实验学校",
				"王芳 2024-05-10 10:20 区教育局 参加教研会", "上班 王芳 2024-05-10 07:50 北辰实验学校",
				"刘洋 2024-05-09 14:05 市图书馆 借阅教学资料"), Work.rows(all));

		tap((UnderlineSegmentControlView) screen.findViewById(R.id.bbs_control), 2);
		// The third tab's list sits in the second child fragment of the first top-level fragment,
		// so the test waits until both child fragments exist before reading that fragment's view.
		Work.until(() -> screen.getSupportFragmentManager().getFragments().get(0)
				.getChildFragmentManager().getFragments().size() == 2);
		final ListView received = screen.getSupportFragmentManager().getFragments().get(0)
				.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.listview);
		Work.until(() -> Work.rows(received).size() == 1);
		assertEquals(Arrays.asList("刘洋 2024-05-09 14:05 市图书馆 借阅教学资料"), Work.rows(received));
	}

	@Test
	public void fieldSignOpensItsDetail() throws Exception {
		Work.login(server, "1002");
		SignedRecordActivity screen = Robolectric.buildActivity(SignedRecordActivity.class).setup().get();
		final ListView list = screen.findViewById(R.id.listview);
		final TextView empty = screen.findViewById(R.id.tv_empty);
		// 我的考勤: 李娜 signed nothing herself.
		Work.until(() -> empty.isShown());
		assertEquals("没有签到记录", empty.getText().toString());

		// public_item_2 followed by segment 1 leads to the field-sign list, where the 10:20 record
		// comes first.
		screen.findViewById(R.id.public_item_2).performClick();
		tap((UnderlineSegmentControlView) screen.findViewById(R.id.bbs_control), 1);
		Work.until(() -> Work.rows(list).size() == 2);
		List<String> rows = Work.rows(list);
		assertEquals("王芳 2024-05-10 10:20 区教育局 参加教研会", rows.get(0));

		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(SignedDetailActivity.class.getName(), detail.getComponent().getClassName());
		SignedDetailActivity shown = Robolectric.buildActivity(SignedDetailActivity.class, detail).setup().get();
		Work.until(() -> ((TextView) shown.findViewById(R.id.address)).length() > 0);
		// The detail shows seconds (10:20:00) where the list shows only minutes; the test joins
		// the page's texts and drops the title prefix before comparing.
		assertEquals("王芳 2024-05-10 10:20:00 区教育局 参加教研会",
				Work.texts(shown.findViewById(R.id.name).getRootView().findViewById(android.R.id.content)).trim()
						.replace("签到详情 ", ""));

		// 上班 / 下班 records have no detail.
		screen.findViewById(R.id.public_item_1).performClick();
		// On the on-duty and off-duty view the list is empty, and the null intent confirms that
		// only the one detail was ever started.
		Work.until(() -> Work.rows(list).isEmpty());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
