/*
 * Exercises the report flow against a BackendServer: writing a report and refusing one without
 * receivers, listing received and sent reports, opening a detail, following it, and the writer
 * changing its receivers. Each test logs in, builds an activity under Robolectric and drives its
 * views by id. It then checks either the latest toast or the records in server.store(). A test
 * moves from one screen to the next by taking the intent the current activity started, read from
 * its shadow, and passing it to the next buildActivity. The last two tests cover a reader outside
 * the report's scope and a server that is stopped before the detail loads.
 */
package com.norvedor.smarteducation.work;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.ChangeRecipientActivity;
import com.norvedor.smarteducation.activity.ReportActivity;
import com.norvedor.smarteducation.activity.ReportDetialActivity;
import com.norvedor.smarteducation.activity.ReportListActivity;
import com.norvedor.smarteducation.bean.ContactUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writing a report, the lists, a report's detail and following it, changing its receivers. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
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
	 * Returns the user_id of the i-th person in a receivers or copies array; Gson throws if the
	 * array has fewer than i+1 entries.
	 */
	private static String id(JsonArray people, int i) {
		return people.get(i).getAsJsonObject().get("user_id").getAsString();
	}

	@Test
	public void writtenReportReachesItsReceivers() throws Exception {
		Work.login(server, "1005");
		ReportActivity screen = Robolectric.buildActivity(ReportActivity.class).setup().get();
		((RadioButton) screen.findViewById(R.id.rb_week)).setChecked(true);
		((EditText) screen.findViewById(R.id.edt_content)).setText("本周整理学籍档案一百份。");
		// Tapping tv_receiver and then picking 1002 is what puts 1002 first in the stored
		// receivers array; tv_copy with 1001 fills copies the same way.
		screen.findViewById(R.id.tv_receiver).performClick();
		Work.pick(screen, server, "1002");
		screen.findViewById(R.id.tv_copy).performClick();
		Work.pick(screen, server, "1001");
		screen.findViewById(R.id.btn_submit).performClick();
		Work.until(() -> "汇报成功".equals(ShadowToast.getTextOfLatestToast()));

		JsonObject r = server.store().find("reports", "report_content", "本周整理学籍档案一百份。");
		// The checked rb_week radio becomes report_type 2 in the stored report; the report_type
		// extra on the list intent further down is a different value, 1.
		assertEquals(2, r.get("report_type").getAsInt());
		assertEquals("1002", id(r.getAsJsonArray("receivers"), 0));
		assertEquals("1001", id(r.getAsJsonArray("copies"), 0));

		// It opens 我发出的 (after the two address books).
		Intent sent = shadowOf(screen).getNextStartedActivity();
		// Started intents are queued in order, so the two address-book intents are skipped until
		// the list intent comes up; if no list was started, the queue runs out and the loop ends
		// on a NullPointerException.
		while (!ReportListActivity.class.getName().equals(sent.getComponent().getClassName())) {
			sent = shadowOf(screen).getNextStartedActivity();
		}
		assertEquals(1, sent.getIntExtra("report_type", 0));
		ReportListActivity list = Robolectric.buildActivity(ReportListActivity.class, sent).setup().get();
		final ListView rows = list.findViewById(R.id.listview);
		Work.until(() -> Work.rows(rows).size() == 2);
		// The new report is expected as row 0, so the sent list puts it before the other row.
		assertTrue(Work.rows(rows).get(0), Work.rows(rows).get(0).contains("本周整理学籍档案一百份。"));
	}

	@Test
	public void aReportWithoutReceiversIsNotSent() throws Exception {
		Work.login(server, "1005");
		ReportActivity screen = Robolectric.buildActivity(ReportActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.edt_content)).setText("今日无事。");
		screen.findViewById(R.id.btn_submit).performClick();
		// Idling the main looper runs any posted work before the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请选择接收人", ShadowToast.getTextOfLatestToast());
		// The reports table still holds its two seeded rows, which shows that the missing-receiver
		// check stored nothing.
		assertEquals(2, server.store().table("reports").size());
	}

	@Test
	public void receivedReportOpensAndIsFollowed() throws Exception {
		Work.login(server, "1002");
		ReportActivity home = Robolectric.buildActivity(ReportActivity.class).setup().get();
		home.findViewById(R.id.report_received).performClick();
		ReportListActivity list = Robolectric.buildActivity(ReportListActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		final ListView rows = list.findViewById(R.id.listview);
		Work.until(() -> Work.rows(rows).size() == 2);
		assertTrue(Work.rows(rows).get(0), Work.rows(rows).get(0).contains("本周完成语文教研组公开课两节。"));

		// Position 1 opens the report whose content is Work.rows index 0, as the detail's content
		// check below shows, so list positions here run one ahead of the row index.
		rows.performItemClick(null, 1, 1);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals("30001", open.getStringExtra("report_id"));
		ReportDetialActivity detail = Robolectric.buildActivity(ReportDetialActivity.class, open).setup().get();
		final TextView content = detail.findViewById(R.id.tv_contnent);
		Work.until(() -> content.length() > 0);
		assertEquals("本周完成语文教研组公开课两节。", content.getText().toString());
		assertEquals("周报", ((TextView) detail.findViewById(R.id.report_classify)).getText().toString());
		// Opening the detail sets is_read to 1 on this reader's entry, the first in the report's
		// receivers.
		assertEquals(1, server.store().find("reports", "report_id", "30001").getAsJsonArray("receivers")
				.get(0).getAsJsonObject().get("is_read").getAsInt());

		detail.findViewById(R.id.favourite).performClick();
		Work.until(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject concern = server.store().find("concerns", "source_id", "30001");
		assertEquals("1002", concern.get("u_id").getAsString());
		// The follow is stored as a concern for the current user, keyed by the report id, with
		// source_type "40".
		assertEquals("40", concern.get("source_type").getAsString());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void writerChangesTheReceivers() throws Exception {
		Work.login(server, "1003");
		Intent intent = new Intent().putExtra("report_id", "30001");
		ReportDetialActivity detail = Robolectric.buildActivity(ReportDetialActivity.class, intent).setup().get();
		final TextView content = detail.findViewById(R.id.tv_contnent);
		Work.until(() -> content.length() > 0);

		detail.findViewById(R.id.iv_operate).performClick();
		// The operate button opens a popup window; its second child starts ChangeRecipientActivity
		// for a result, as the class check below confirms.
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.getChildAt(1).performClick();
		Intent change = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(ChangeRecipientActivity.class.getName(), change.getComponent().getClassName());
		// The report's current receivers are passed in choose_list, so the change screen starts
		// from the one existing receiver, user 1002.
		assertEquals("李娜", ((List<ContactUserInfo>) change.getSerializableExtra("choose_list")).get(0).getName());

		ChangeRecipientActivity screen = Robolectric.buildActivity(ChangeRecipientActivity.class, change).setup().get();
		// Picking 1002, who is already the receiver, plus 1004 leaves exactly two receivers with
		// 1004 second, so the existing receiver is not added a second time.
		Work.pick(screen, server, "1002", "1004");
		// The change screen finishes itself after the update, and its toast is read only after
		// that.
		Work.until(screen::isFinishing);
		assertEquals("接收人已更改", ShadowToast.getTextOfLatestToast());
		JsonArray receivers = server.store().find("reports", "report_id", "30001").getAsJsonArray("receivers");
		assertEquals(2, receivers.size());
		assertEquals("1004", id(receivers, 1));
	}

	@Test
	public void aReaderOutsideTheScopeSeesWhy() throws Exception {
		Work.login(server, "1004");
		Intent intent = new Intent().putExtra("report_id", "30001");
		ReportDetialActivity detail = Robolectric.buildActivity(ReportDetialActivity.class, intent).setup().get();
		final TextView empty = detail.findViewById(R.id.tv_empty);
		// For a user outside the report's scope, the detail shows tv_empty with the server's
		// explanation and hides the speak control.
		Work.until(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("当前汇报已被取消或您不在此查看范围，无法查看具体内容！", empty.getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.speak).getVisibility());
	}

	@Test
	public void handingOnBeforeTheReportHasLoadedDoesNothing() throws Exception {
		Work.login(server, "1003");
		// The server is stopped before the detail is built, so its load fails; a non-null toast
		// marks that failure.
		server.stop();
		Intent intent = new Intent().putExtra("report_id", "30001");
		ReportDetialActivity detail = Robolectric.buildActivity(ReportDetialActivity.class, intent).setup().get();
		Work.until(() -> ShadowToast.getTextOfLatestToast() != null);

		detail.findViewById(R.id.iv_operate).performClick();
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// With no report data loaded, the change-receivers entry starts nothing, so no result
		// intent is queued.
		menu.getChildAt(1).performClick();
		assertNull(shadowOf(detail).getNextStartedActivityForResult());
	}
}
