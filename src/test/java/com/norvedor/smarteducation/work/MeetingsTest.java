/*
 * Exercises the meeting screens against a fresh BackendServer per test: the tabs of
 * MeetingActivity and a meeting's detail, launching a meeting with attenders picked in the address
 * book, rejecting an end time before the start time, and adding and removing attenders. The static
 * fields AppLoader.meetingstatus and MeetingAttendersAdapter.editMode are reset before each test
 * so that one test's values do not carry over. pickInAddressBook stands in for the user in
 * MailListActivity and returns its result to the screen that asked for it.
 */
package com.norvedor.smarteducation.work;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.ContactsPickerTest;
import com.norvedor.smarteducation.activity.LaunchMeetingActivity;
import com.norvedor.smarteducation.activity.MailListActivity;
import com.norvedor.smarteducation.activity.MeetingActivity;
import com.norvedor.smarteducation.activity.MeetingAttendersActivity;
import com.norvedor.smarteducation.activity.MeetingDetailActivity;
import com.norvedor.smarteducation.adapter.MeetingAttendersAdapter;
import com.norvedor.smarteducation.widget.segmentControl.UnderlineSegmentControlView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The meetings by tab, a meeting's detail, launching a meeting, adding and removing attenders. */
@RunWith(RobolectricTestRunner.class)
public class MeetingsTest {
	private BackendServer server;

	@Before
	public void start() throws Exception {
		server = new BackendServer().start();
		// Static state shared by the screens; resetting it here puts every test in the same
		// starting mode.
		AppLoader.meetingstatus = 0;
		MeetingAttendersAdapter.editMode = false;
	}

	@After
	public void stop() {
		server.stop();
	}

	/** The subjects shown in the tab's list. */
	private static List<String> subjects(ListView list) {
		// Rows whose item is null are skipped; every other row is built fresh and its title text
		// collected in adapter order.
		List<String> subjects = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) != null) {
				View row = list.getAdapter().getView(i, null, list);
				subjects.add(((TextView) row.findViewById(R.id.title)).getText().toString());
			}
		}
		return subjects;
	}

	private static ListView tab(MeetingActivity screen, int i) {
		// Tab fragments are created as their tabs are first opened, so index i exists only once
		// tab i has been shown.
		return screen.getSupportFragmentManager().getFragments().get(i).getView().findViewById(R.id.listview);
	}

	private List<String> users(String meetingId) {
		List<String> ids = new ArrayList<String>();
		// The stored meeting's attenders as user ids, in the order they are stored.
		for (Object u : server.store().find("meetings", "id", meetingId).getAsJsonArray("users")) {
			ids.add(((JsonObject) u).get("user_id").getAsString());
		}
		return ids;
	}

	/** Picks people in the address book that screen opened, as a user taps them, and hands the choice back. */
	private static void pickInAddressBook(Activity screen, String... names) throws Exception {
		// The intent that screen passed to startActivityForResult is given to MailListActivity so
		// that the result goes back to the same request.
		Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
		Activity book = Robolectric.buildActivity(MailListActivity.class, request).setup().get();
		ListView list = book.findViewById(R.id.xlist_mailListView);
		// More than two rows means the contacts have loaded and not just the list's fixed rows.
		Work.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		for (String name : names) {
			// Every row showing a name is tapped, so a name shown more than once is tapped on each
			// of its rows.
			for (View row : ContactsPickerTest.rows(list)) {
				TextView shown = row.findViewById(R.id.tv_contactName);
				if (shown != null && shown.getText().toString().equals(name)) {
					row.findViewById(R.id.layout_content).performClick();
				}
			}
		}
		book.findViewById(R.id.txt_commit).performClick();
		// Hands the book's result code and intent back to the screen, as the framework would on
		// return.
		shadowOf(screen).receiveResult(request, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
	}

	@Test
	public void meetingsByTabOpenTheirDetail() throws Exception {
		// User 1002 sees both meetings on the first tab.
		Work.login(server, "1002");
		MeetingActivity screen = Robolectric.buildActivity(MeetingActivity.class).setup().get();
		Work.until(() -> subjects(tab(screen, 0)).size() == 2);
		assertEquals(Arrays.asList("期中教学工作会议", "网络安全培训"), subjects(tab(screen, 0)));

		UnderlineSegmentControlView control = screen.findViewById(R.id.bbs_control);
		control.getChildAt(1).performClick();
		// The fragment count is awaited as well, since tab(screen, 1) fails until the second
		// fragment exists.
		Work.until(() -> screen.getSupportFragmentManager().getFragments().size() == 2
				&& subjects(tab(screen, 1)).size() == 1);
		assertEquals(Arrays.asList("期中教学工作会议"), subjects(tab(screen, 1)));
		control.getChildAt(2).performClick();
		Work.until(() -> screen.getSupportFragmentManager().getFragments().size() == 3
				&& subjects(tab(screen, 2)).size() == 1);
		assertEquals(Arrays.asList("网络安全培训"), subjects(tab(screen, 2)));

		// Position 1 in the third tab is meeting 40002.
		tab(screen, 2).performItemClick(null, 1, 1);
		Work.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals("40002", open.getStringExtra("id"));
		MeetingDetailActivity detail = Robolectric.buildActivity(MeetingDetailActivity.class, open).setup().get();
		final TextView title = detail.findViewById(R.id.title);
		Work.until(() -> title.length() > 0);
		assertEquals("网络安全培训", title.getText().toString());
		assertEquals("发起人：陈杰", ((TextView) detail.findViewById(R.id.launcher)).getText().toString());
		assertEquals("已经结束", ((TextView) detail.findViewById(R.id.state)).getText().toString());
		// The grid shows the meeting's two attenders.
		assertEquals(2, ((GridView) detail.findViewById(R.id.sender_gridview)).getAdapter().getCount());
		// Only its launcher adds people.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.tv_launchmeeting_sendto).getVisibility());
	}

	@Test
	public void launchedMeetingIsStoredWithItsAttenders() throws Exception {
		Work.login(server, "1003");
		LaunchMeetingActivity screen = Robolectric.buildActivity(LaunchMeetingActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.edt_title)).setText("语文教研组会议");
		((EditText) screen.findViewById(R.id.edt_content)).setText("讨论公开课安排。");
		screen.findViewById(R.id.tv_launchmeeting_sendto).performClick();
		// The two people chosen are stored below as users 1001 and 1005.
		pickInAddressBook(screen, "刘洋", "张伟");
		// The picker lists people in its own order.
		String[] shown = ((TextView) screen.findViewById(R.id.tv_launchmeeting_sendto)).getText().toString().split("、");
		// Sorting makes the check independent of the order the picker returns.
		Arrays.sort(shown);
		assertEquals("[刘洋, 张伟]", Arrays.toString(shown));
		screen.findViewById(R.id.tv_public_send).performClick();
		Work.until(screen::isFinishing);
		assertEquals("会议已发起", ShadowToast.getTextOfLatestToast());

		JsonObject m = server.store().find("meetings", "name", "语文教研组会议");
		assertEquals("1003", m.get("created_id").getAsString());
		// Without a changed time, the start time shown on the form is what gets stored as
		// begin_time.
		assertEquals(((TextView) screen.findViewById(R.id.start_time)).getText().toString(),
				m.get("begin_time").getAsString());
		List<String> stored = users(m.get("id").getAsString());
		Collections.sort(stored);
		assertEquals(Arrays.asList("1001", "1005"), stored);
	}

	@Test
	public void aMeetingEndingBeforeItStartsIsNotSent() throws Exception {
		Work.login(server, "1003");
		LaunchMeetingActivity screen = Robolectric.buildActivity(LaunchMeetingActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.edt_title)).setText("语文教研组会议");
		((TextView) screen.findViewById(R.id.start_time)).setText("2030-05-20 16:00");
		((TextView) screen.findViewById(R.id.end_time)).setText("2030-05-20 14:00");
		screen.findViewById(R.id.tv_launchmeeting_sendto).performClick();
		Work.pick(screen, server, "1001");
		screen.findViewById(R.id.tv_public_send).performClick();
		// The toast is shown from posted work, so the main looper is run before reading it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("结束时间须晚于开始时间", ShadowToast.getTextOfLatestToast());
		// find returns null, so nothing was sent to the server.
		assertNull(server.store().find("meetings", "name", "语文教研组会议"));
	}

	@Test
	public void launcherAddsAndRemovesAttenders() throws Exception {
		Work.login(server, "1002");
		Intent intent = new Intent().putExtra("id", "40001");
		MeetingDetailActivity detail = Robolectric.buildActivity(MeetingDetailActivity.class, intent).setup().get();
		final View add = detail.findViewById(R.id.tv_launchmeeting_sendto);
		// The add control becomes visible only after loading shows that 1002 launched this
		// meeting.
		Work.until(() -> add.getVisibility() == View.VISIBLE);
		add.performClick();
		Intent people = shadowOf(detail).getNextStartedActivity();
		assertEquals(MeetingAttendersActivity.class.getName(), people.getComponent().getClassName());

		MeetingAttendersActivity screen = Robolectric.buildActivity(MeetingAttendersActivity.class, people).setup().get();
		final GridView grid = screen.findViewById(R.id.sender_gridview);
		// Three tiles are the add tile plus the two attenders; the count is always the number of
		// attenders plus one.
		Work.until(() -> grid.getAdapter().getCount() == 3);
		// tv_send switches the grid to edit mode, which renames the button to 保存.
		screen.findViewById(R.id.tv_send).performClick();
		assertEquals("保存", ((TextView) screen.findViewById(R.id.tv_public_send)).getText().toString());
		// Tile 0 is the add tile, which opens the address book.
		grid.performItemClick(null, 0, 0);
		pickInAddressBook(screen, "陈杰");
		Work.until(() -> grid.getAdapter().getCount() == 5);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// The added person, user 1004, is appended after the existing attenders.
		assertEquals(Arrays.asList("1001", "1003", "1005", "1004"), users("40001"));

		// Tile 1 is 张伟, after the add tile.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.delete).performClick();
		// Removing the person on tile 1 leaves three attenders and four tiles, and drops user 1001
		// from the stored list.
		Work.until(() -> grid.getAdapter().getCount() == 4);
		assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("1003", "1005", "1004"), users("40001"));
		JsonArray shown = new JsonArray();
		// Starts at 1 to skip the add tile.
		for (int i = 1; i < grid.getAdapter().getCount(); i++) {
			shown.add(Work.texts(grid.getAdapter().getView(i, null, grid)).trim());
		}
		assertEquals("[\"王芳\",\"刘洋\",\"陈杰\"]", shown.toString());
	}
}
