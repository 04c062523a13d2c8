/*
 * Drives the task and report people screens against a local BackendServer and checks both the rows
 * they render and the records the server stores. Each test logs in as a user id and builds the
 * activity with a task_id or report_id extra. It then waits on the list adapters and compares each
 * list's rows as the joined strings Work.rows returns. The first test also taps one executer's
 * remind control and reads the reminder table, so its steps must run in order: the rows must be
 * laid out before a child view can be clicked.
 */
package com.norvedor.smarteducation.work;

import android.content.Intent;
import android.widget.ListView;

import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.ReportRecevierListActivity;
import com.norvedor.smarteducation.activity.TaskNameListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A task's executers and copied people, reminding an executer; a report's receivers. */
@RunWith(RobolectricTestRunner.class)
public class PeopleListsTest {
	/**
	 * Each test builds its own server, so a reminder written in one test is not seen by the next.
	 */
	private BackendServer server;

	@Before
	public void start() throws Exception {
		server = new BackendServer().start();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void taskSenderRemindsAnExecuter() throws Exception {
		Work.login(server, "1002");
		// The task_sender extra is what gives the first row its remind label 催办; the second test
		// leaves it out and the same row ends at 未汇报.
		Intent intent = new Intent().putExtra("task_id", "20001").putExtra("task_sender", true);
		TaskNameListActivity screen = Robolectric.buildActivity(TaskNameListActivity.class, intent).setup().get();
		final ListView executers = screen.findViewById(R.id.executerlistview);
		Work.until(() -> executers.getAdapter() != null && Work.rows(executers).size() == 2);
		assertEquals(Arrays.asList("王芳 负责人 未查阅 未汇报 催办", "刘洋 已查阅 已汇报"), Work.rows(executers));

		// Idling the main looper lets the list lay out its rows, so that getChildAt(1) returns a
		// row view rather than null.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		executers.getChildAt(1).findViewById(R.id.remind).performClick();
		Work.until(() -> "催办成功".equals(ShadowToast.getTextOfLatestToast()));
		// The remind control tapped was on the second row, and the stored reminder's to_id of 1003
		// ties it to that row's user.
		assertEquals("1003", server.store().table("work_reminders").get(0).get("to_id").getAsString());

		// public_item_2 switches to the copied-people tab, which is shown in receiverlistview.
		screen.findViewById(R.id.public_item_2).performClick();
		assertEquals(Arrays.asList("张伟 未查阅"), Work.rows((ListView) screen.findViewById(R.id.receiverlistview)));
	}

	@Test
	public void onlyTheSenderMayRemind() throws Exception {
		Work.login(server, "1005");
		Intent intent = new Intent().putExtra("task_id", "20001");
		TaskNameListActivity screen = Robolectric.buildActivity(TaskNameListActivity.class, intent).setup().get();
		final ListView executers = screen.findViewById(R.id.executerlistview);
		Work.until(() -> executers.getAdapter() != null && Work.rows(executers).size() == 2);
		assertEquals("王芳 负责人 未查阅 未汇报", Work.rows(executers).get(0));
	}

	@Test
	public void reportReceiversAndCopiedPeople() throws Exception {
		Work.login(server, "1003");
		Intent intent = new Intent().putExtra("report_id", "30001");
		ReportRecevierListActivity screen = Robolectric.buildActivity(ReportRecevierListActivity.class, intent)
				.setup().get();
		// On the report screen, receivers reuse executerlistview and copied people reuse
		// receiverlistview, the same ids the task screen uses.
		final ListView receivers = screen.findViewById(R.id.executerlistview);
		final ListView copied = screen.findViewById(R.id.receiverlistview);
		Work.until(() -> receivers.getAdapter() != null && copied.getAdapter() != null);
		assertEquals(Arrays.asList("李娜 未查阅"), Work.rows(receivers));
		screen.findViewById(R.id.public_item_2).performClick();
		assertEquals(Arrays.asList("张伟 已查阅"), Work.rows(copied));
	}
}
