/*
 * Covers the task screens against a BackendServer. The tests check the home list with its unread
 * dot, a task's detail with its execute controls, and the list of tasks the user sent. They also
 * create a task with executers and copied people, finish a task as an executer, open a refused
 * detail, and reload after a failed load. The task helper reads a task's stored record, so tests
 * can check what the screens sent to the server. Validation tests assert both the toast and that
 * the store is unchanged when a required field is missing.
 */
package com.norvedor.smarteducation.work;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.NewTaskActivity;
import com.norvedor.smarteducation.activity.TaskActivity;
import com.norvedor.smarteducation.activity.TaskDetailAcitivity;
import com.norvedor.smarteducation.activity.TaskListActivity;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The task home and lists, creating a task, a task's detail and executing it. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {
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
	 * Returns the tasks record with this task_id; find gives null when nothing matches, as the
	 * missing-executer test asserts for a title.
	 */
	private JsonObject task(String id) {
		return server.store().find("tasks", "task_id", id);
	}

	@Test
	public void homeListsTasksAndOpensTheDetail() throws Exception {
		Work.login(server, "1003");
		TaskActivity home = Robolectric.buildActivity(TaskActivity.class).setup().get();
		final ListView list = home.findViewById(R.id.listview);
		// The red dot: 王芳 has a task to execute.
		Work.until(() -> Work.rows(list).size() == 2 && home.findViewById(R.id.read_status).isShown());
		List<String> rows = Work.rows(list);
		assertTrue(rows.get(0), rows.get(0).contains("整理期中考试成绩"));
		assertTrue(rows.get(1), rows.get(1).contains("准备家长会材料"));

		list.performItemClick(null, 2, 2);
		// Peeking, rather than getting, lets the wait see the started intent without taking it off
		// the queue before it is read.
		Work.until(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals("20001", open.getStringExtra("task_id"));
		TaskDetailAcitivity detail = Robolectric.buildActivity(TaskDetailAcitivity.class, open).setup().get();
		final TextView content = detail.findViewById(R.id.task_content);
		Work.until(() -> content.length() > 0);
		assertEquals("各班成绩汇总后报教务处。", content.getText().toString());
		assertEquals("进行中", ((TextView) detail.findViewById(R.id.task_state)).getText().toString());
		// layout_execute is visible because the logged-in user is an executer of this in-progress
		// task; once the task is finished, it is hidden.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_execute).getVisibility());

		// 我发起的: only the task 王芳 sent, past its end time.
		home.findViewById(R.id.task_sendout).performClick();
		Intent sent = shadowOf(home).getNextStartedActivity();
		assertEquals(TaskListActivity.class.getName(), sent.getComponent().getClassName());
		TaskListActivity lists = Robolectric.buildActivity(TaskListActivity.class, sent).setup().get();
		final ListView filtered = lists.findViewById(R.id.tasklistView);
		Work.until(() -> Work.rows(filtered).size() == 1);
		assertTrue(Work.rows(filtered).get(0), Work.rows(filtered).get(0).contains("准备家长会材料"));
		filtered.performItemClick(null, 1, 1);
		Work.until(() -> shadowOf(lists).peekNextStartedActivity() != null);
		assertEquals("20003", shadowOf(lists).getNextStartedActivity().getStringExtra("task_id"));
	}

	@Test
	public void newTaskIsStoredWithItsExecuters() throws Exception {
		Work.login(server, "1002");
		NewTaskActivity screen = Robolectric.buildActivity(NewTaskActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.edt_title)).setText("布置运动会场地");
		((EditText) screen.findViewById(R.id.edt_content)).setText("周五前完成。");
		screen.findViewById(R.id.tv_executer).performClick();
		// Picking 1004 and then 1005 makes 1004 the person in charge (charge_user_id) and 1005 the
		// second executer; the field shows both names joined with 、.
		Work.pick(screen, server, "1004", "1005");
		screen.findViewById(R.id.tv_receiver).performClick();
		Work.pick(screen, server, "1001");
		assertEquals("陈杰、刘洋", ((TextView) screen.findViewById(R.id.tv_executer)).getText().toString());

		screen.findViewById(R.id.tv_public_send).performClick();
		Work.until(screen::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JsonObject t = server.store().find("tasks", "title", "布置运动会场地");
		assertEquals("1002", t.get("u_id").getAsString());
		assertEquals("1004", t.get("charge_user_id").getAsString());
		assertEquals("1005", t.getAsJsonArray("executers").get(1).getAsJsonObject().get("executer_id").getAsString());
		// Copied people are stored in a receivers array with receiver_id, separate from the
		// executers array.
		assertEquals("1001", t.getAsJsonArray("receivers").get(0).getAsJsonObject().get("receiver_id").getAsString());
	}

	@Test
	public void aTaskWithoutExecutersIsNotSent() throws Exception {
		Work.login(server, "1002");
		NewTaskActivity screen = Robolectric.buildActivity(NewTaskActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.edt_title)).setText("布置运动会场地");
		screen.findViewById(R.id.tv_public_send).performClick();
		// Idling runs any posted work; the toast asks for executers, and no task with the title
		// was stored.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请选择执行人", ShadowToast.getTextOfLatestToast());
		assertNull(server.store().find("tasks", "title", "布置运动会场地"));
	}

	@Test
	public void executerFinishesTheTask() throws Exception {
		Work.login(server, "1003");
		Intent intent = new Intent().putExtra("task_id", "20001");
		TaskDetailAcitivity screen = Robolectric.buildActivity(TaskDetailAcitivity.class, intent).setup().get();
		final TextView state = screen.findViewById(R.id.task_state);
		Work.until(() -> state.length() > 0);

		// 汇报 needs a text.
		screen.findViewById(R.id.task_report).performClick();
		// Tapping task_report with an empty edt_report only shows the toast; the executer's status
		// stays 0.
		assertEquals("请输入汇报内容", ShadowToast.getTextOfLatestToast());
		assertEquals(0, task("20001").getAsJsonArray("executers").get(0).getAsJsonObject().get("status").getAsInt());

		((EditText) screen.findViewById(R.id.edt_report)).setText("二年级已汇总");
		screen.findViewById(R.id.task_finish).performClick();
		Work.until(() -> "已完成".equals(state.getText().toString()));
		assertEquals("任务已完成", ShadowToast.getTextOfLatestToast());
		JsonObject mine = task("20001").getAsJsonArray("executers").get(0).getAsJsonObject();
		// Finishing stores status 11 and the report text on the executer's entry, sets the state
		// label to 已完成 and hides the execute controls.
		assertEquals(11, mine.get("status").getAsInt());
		assertEquals("二年级已汇总", mine.get("content").getAsString());
		assertEquals(View.GONE, screen.findViewById(R.id.layout_execute).getVisibility());
	}

	@Test
	public void aRefusedDetailShowsTheServersMessage() throws Exception {
		Work.login(server, "1004");
		Intent intent = new Intent().putExtra("task_id", "20001");
		Robolectric.buildActivity(TaskDetailAcitivity.class, intent).setup();
		Work.until(() -> ShadowToast.getTextOfLatestToast() != null);
		// The toast shows the server's refusal text for a user who may not view this task.
		assertEquals("你没有查看当前任务的权限", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedLoadOffersAReload() throws Exception {
		Work.login(server, "1002");
		// With the server stopped before the build, the first load fails, so the failure layout is
		// shown and the list is hidden.
		server.stop();
		TaskListActivity screen = Robolectric.buildActivity(TaskListActivity.class).setup().get();
		final View failed = screen.findViewById(R.id.layout_load_fail);
		Work.until(() -> failed.getVisibility() == View.VISIBLE);
		final ListView list = screen.findViewById(R.id.tasklistView);
		assertEquals(View.GONE, list.getVisibility());

		// Reassigning the field means @After stops this new server; the reload then hides the
		// failure layout and shows user 1002's one task.
		server = new BackendServer().start();
		screen.findViewById(R.id.btn_reload).performClick();
		Work.until(() -> Work.rows(list).size() == 1);
		assertEquals(View.GONE, failed.getVisibility());
		assertTrue(Work.rows(list).get(0), Work.rows(list).get(0).contains("整理期中考试成绩"));
	}
}
