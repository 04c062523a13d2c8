/*
 * Checks the three search screens: task search opened from the task list, meeting search opened
 * from the meeting home, and document search shown as a fragment inside the document list. Each
 * test logs in and reaches the search view through a started intent or the fragment manager. It
 * then types a keyword, presses search and waits for exactly one matching row. For tasks and
 * meetings the test also taps that row and checks the id extra of the screen that opens, since
 * task and meeting screens use different extra names. The empty-keyword toast is checked once,
 * before any text is entered.
 */
package com.norvedor.smarteducation.work;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.MeetingActivity;
import com.norvedor.smarteducation.activity.MeetingDetailActivity;
import com.norvedor.smarteducation.activity.SearchActivityMeeting;
import com.norvedor.smarteducation.activity.SearchActivityTask;
import com.norvedor.smarteducation.activity.TaskListActivity;
import com.norvedor.smarteducation.document.activity.DocumentListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching tasks, meetings and documents. */
@RunWith(RobolectricTestRunner.class)
public class SearchesTest {
	private BackendServer server;

	@Before
	public void start() throws Exception {
		server = new BackendServer().start();
		// meetingstatus is a static field, so resetting it before each test keeps a value left by
		// an earlier test in the same process from carrying over.
		AppLoader.meetingstatus = 0;
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void searchedTaskOpens() throws Exception {
		Work.login(server, "1003");
		TaskListActivity tasks = Robolectric.buildActivity(TaskListActivity.class).setup().get();
		tasks.findViewById(R.id.iv_search).performClick();
		SearchActivityTask screen = Robolectric.buildActivity(SearchActivityTask.class,
				shadowOf(tasks).getNextStartedActivity()).setup().get();
		screen.findViewById(R.id.btn_search).performClick();
		// Pressing search with an empty field gives the 请输入内容 toast straight after the click,
		// without any wait.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.edt_search)).setText("家长会");
		screen.findViewById(R.id.btn_search).performClick();
		final ListView list = screen.findViewById(R.id.searchlistView);
		Work.until(() -> Work.rows(list).size() == 1);
		assertTrue(Work.rows(list).get(0), Work.rows(list).get(0).contains("准备家长会材料"));
		// Position 1 is the single result row; it opens task 20003, the task whose title contains
		// the keyword 家长会.
		list.performItemClick(null, 1, 1);
		assertEquals("20003", shadowOf(screen).getNextStartedActivity().getStringExtra("task_id"));
	}

	@Test
	public void searchedMeetingOpens() throws Exception {
		Work.login(server, "1002");
		MeetingActivity meetings = Robolectric.buildActivity(MeetingActivity.class).setup().get();
		meetings.findViewById(R.id.bt_search).performClick();
		Intent search = shadowOf(meetings).getNextStartedActivity();
		SearchActivityMeeting screen = Robolectric.buildActivity(SearchActivityMeeting.class, search).setup().get();
		((EditText) screen.findViewById(R.id.edt_search)).setText("安全");
		screen.findViewById(R.id.btn_search).performClick();
		final ListView list = screen.findViewById(R.id.searchlistView);
		Work.until(() -> Work.rows(list).size() == 1);
		assertTrue(Work.rows(list).get(0), Work.rows(list).get(0).contains("网络安全培训"));
		list.performItemClick(null, 1, 1);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(MeetingDetailActivity.class.getName(), open.getComponent().getClassName());
		// A meeting opens MeetingDetailActivity with its id under the extra "id", whereas a task
		// uses "task_id".
		assertEquals("40002", open.getStringExtra("id"));
	}

	@Test
	public void searchedDocumentIsListed() throws Exception {
		Work.login(server, "1001");
		// The list is given -1 for both navigation and status; tapping layout_right then shows the
		// search as a fragment instead of starting an activity.
		Intent intent = new Intent().putExtra("navigation", -1).putExtra("status", -1);
		DocumentListActivity documents = Robolectric.buildActivity(DocumentListActivity.class, intent).setup().get();
		documents.findViewById(R.id.layout_right).performClick();
		// The fragment is added through the fragment manager, so the main looper is idled before
		// fragment 0's view is fetched; without this, getFragments() could still be empty.
		shadowOf(Looper.getMainLooper()).idle();
		View search = documents.getSupportFragmentManager().getFragments().get(0).getView();
		((EditText) search.findViewById(R.id.edt_search)).setText("校历");
		// This search is run by the confirm button, not by btn_search as on the task and meeting
		// screens.
		search.findViewById(R.id.confirm).performClick();
		final ListView list = search.findViewById(R.id.searchlistView);
		Work.until(() -> Work.rows(list).size() == 1);
		List<String> rows = Work.rows(list);
		assertTrue(rows.get(0), rows.get(0).contains("2024年春季学期校历"));
	}
}
