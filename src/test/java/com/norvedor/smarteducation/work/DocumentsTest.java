/*
 * Exercises the document screens against a fresh BackendServer per test. Each test logs a user in
 * through Work.login, builds the screens with Robolectric, and polls with Work.until until the
 * backend's answers reach the views. It then checks the server's store directly through document
 * and find. The flows cover the home list, approving and archiving, following and reminding from
 * the list, a refused audit, and writing, sending and editing a document with pictures.
 */
package com.norvedor.smarteducation.work;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.approval.FormsTestSupport;
import com.norvedor.smarteducation.document.activity.DocumentActivity;
import com.norvedor.smarteducation.document.activity.DocumentDetailsActivity;
import com.norvedor.smarteducation.document.activity.DocumentListActivity;
import com.norvedor.smarteducation.document.activity.DocumentNameListActivity;
import com.norvedor.smarteducation.document.activity.NewDocumentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The document home and lists, following and pushing, a document's detail and its course. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
	private BackendServer server;

	@Before
	public void start() throws Exception {
		// Each test gets its own backend, so one test's approvals and new documents do not leak
		// into the next.
		server = new BackendServer().start();
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * The stored record with the given office_id; aRefusedAuditShowsTheServersMessage changes the
	 * object returned here to alter the document behind the open screen.
	 */
	private JsonObject document(String id) {
		return server.store().find("documents", "office_id", id);
	}

	/**
	 * Logs in as userId, opens the document's detail, and returns only once the state text is
	 * non-empty, which shows that the detail has been loaded.
	 */
	private DocumentDetailsActivity detail(String userId, String officeId) throws Exception {
		Work.login(server, userId);
		Intent intent = new Intent().putExtra("officeId", officeId);
		DocumentDetailsActivity screen = Robolectric.buildActivity(DocumentDetailsActivity.class, intent).setup().get();
		final TextView state = screen.findViewById(R.id.tv_state);
		Work.until(() -> state.length() > 0);
		return screen;
	}

	@Test
	public void homeListsDocumentsAndOpensOne() throws Exception {
		Work.login(server, "1001");
		DocumentActivity home = Robolectric.buildActivity(DocumentActivity.class).setup().get();
		final ListView list = home.findViewById(R.id.listview);
		// The red dot: 张伟 has a document to approve.
		Work.until(() -> Work.rows(list).size() == 2 && home.findViewById(R.id.read_status).isShown());
		List<String> rows = Work.rows(list);
		assertTrue(rows.get(0), rows.get(0).contains("关于开展安全教育周活动的通知"));
		assertTrue(rows.get(1), rows.get(1).contains("2024年春季学期校历"));

		// Position 2 is the row of the first listed document, 60001, as the intent check below
		// confirms.
		list.performItemClick(null, 2, 2);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(DocumentDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("60001", open.getStringExtra("officeId"));
		DocumentDetailsActivity detail = Robolectric.buildActivity(DocumentDetailsActivity.class, open).setup().get();
		final TextView title = detail.findViewById(R.id.tv_title);
		Work.until(() -> title.length() > 0);
		assertEquals("关于开展安全教育周活动的通知", title.getText().toString());
		assertEquals("传阅中", ((TextView) detail.findViewById(R.id.tv_state)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.tv_form)).getText().toString().contains("文号：教安〔2024〕12号"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_audit).getVisibility());
		// Opening the detail records user 1001 as the first reader of the document.
		assertEquals("1001", document("60001").getAsJsonArray("read_by").get(0).getAsString());

		// The people of its course.
		detail.findViewById(R.id.iv_operate).performClick();
		// The started intent comes from the tap on iv_operate and is passed as is to
		// DocumentNameListActivity.
		Intent people = shadowOf(detail).getNextStartedActivity();
		DocumentNameListActivity names = Robolectric.buildActivity(DocumentNameListActivity.class, people).setup().get();
		List<String> course = Work.rows((ListView) names.findViewById(R.id.executerlistview));
		// One person in the course, user 1001, whose name starts the row.
		assertEquals(1, course.size());
		assertTrue(course.get(0), course.get(0).startsWith("张伟"));
	}

	@Test
	public void leaderAgreesAndTheWriterArchives() throws Exception {
		// User 1001 is the document's current auditer, so the agree button acts.
		DocumentDetailsActivity leader = detail("1001", "60001");
		((EditText) leader.findViewById(R.id.edt_opinion)).setText("同意，请各年级落实");
		leader.findViewById(R.id.btn_agree).performClick();
		final TextView state = leader.findViewById(R.id.tv_state);
		// After agreeing, the state turns to 待归档, the audit controls hide, and the document passes
		// to user 1004 with the opinion stored as the first audit entry.
		Work.until(() -> "待归档".equals(state.getText().toString()));
		assertEquals(View.GONE, leader.findViewById(R.id.layout_audit).getVisibility());
		JsonObject d = document("60001");
		assertEquals("1004", d.get("cur_auditer_id").getAsString());
		assertEquals("同意，请各年级落实",
				d.getAsJsonArray("audit_person_list").get(0).getAsJsonObject().get("audit_content").getAsString());

		// The writer, now the current auditer, sees the archive button.
		DocumentDetailsActivity writer = detail("1004", "60001");
		assertEquals(View.VISIBLE, writer.findViewById(R.id.btn_archive).getVisibility());
		writer.findViewById(R.id.btn_archive).performClick();
		final TextView archived = writer.findViewById(R.id.tv_state);
		Work.until(() -> "已归档".equals(archived.getText().toString()));
		// Status 50 is the stored value once archived.
		assertEquals(50, document("60001").get("status").getAsInt());
	}

	@Test
	public void writerFollowsAndPushesFromTheList() throws Exception {
		Work.login(server, "1004");
		DocumentActivity home = Robolectric.buildActivity(DocumentActivity.class).setup().get();
		// The send-out tile opens DocumentListActivity with navigation 2.
		home.findViewById(R.id.approve_sendout).performClick();
		Intent sent = shadowOf(home).getNextStartedActivity();
		assertEquals(2, sent.getIntExtra("navigation", 0));
		DocumentListActivity screen = Robolectric.buildActivity(DocumentListActivity.class, sent).setup().get();
		final ListView list = screen.findViewById(R.id.approvelistView);
		Work.until(() -> Work.rows(list).size() == 1);
		// Position getHeaderViewsCount() is the first data row, skipping the header views.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertTrue(Work.texts(row), Work.texts(row).contains("待张伟审批"));

		row.findViewById(R.id.favourite_1).performClick();
		Work.until(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// Following stores a concern for the document with source_type "70".
		assertEquals("70", server.store().find("concerns", "source_id", "60001").get("source_type").getAsString());

		row.findViewById(R.id.tv_approve_reminder).performClick();
		Work.until(() -> "催促成功".equals(ShadowToast.getTextOfLatestToast()));
		// The first stored reminder goes to user 1001, the current auditer, with type office.
		JsonObject remind = server.store().table("work_reminders").get(0);
		assertEquals("office", remind.get("type").getAsString());
		assertEquals("1001", remind.get("to_id").getAsString());
	}

	@Test
	public void aRefusedAuditShowsTheServersMessage() throws Exception {
		DocumentDetailsActivity leader = detail("1001", "60001");
		// Meanwhile the writer changed it and another leader has it.
		document("60001").addProperty("cur_auditer_id", "1002");
		// The current auditer was changed behind the open screen, so the server refuses the
		// disagree; the status stays 0 and the shown state is unchanged.
		leader.findViewById(R.id.btn_disagree).performClick();
		Work.until(() -> "当前公文无需你处理".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, document("60001").get("status").getAsInt());
		assertEquals("传阅中", ((TextView) leader.findViewById(R.id.tv_state)).getText().toString());
	}

	@Test
	public void aPictureRemovedBeforeSendingIsNotSent() throws Exception {
		NewDocumentActivity form = newDocument("关于调整作息时间的通知", "1", "教〔2024〕21号", "作息时间调整");
		// Two pictures, then the first is taken out again.
		addPictures(form, "wrong.png", "timetable.png");
		RecyclerView files = form.findViewById(R.id.rcle_view_file);
		files.measure(0, 0);
		// Measuring and laying out the RecyclerView creates its child views; before that,
		// getChildAt returns null.
		files.layout(0, 0, 1080, 400);
		// Child 0 is the add tile that addPictures taps, so child 1 is the first picture added.
		files.getChildAt(1).findViewById(R.id.delIcon).performClick();
		((RecyclerView) form.findViewById(R.id.rcle_view_lead)).getChildAt(0).findViewById(R.id.head_image).performClick();
		// The leader tile opened the picker; 1001 is chosen as leader.
		Work.pick(form, server, "1001");

		form.findViewById(R.id.sure).performClick();
		// The form finishing is taken as the sign that sending succeeded.
		Work.until(form::isFinishing);
		// The picture kept and the form drawn as a picture.
		assertEquals(2, server.store().find("documents", "title", "关于调整作息时间的通知").getAsJsonArray("attachment_list").size());
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The writer's new document form, sent by 区教育局, with its fields filled in. */
	private NewDocumentActivity newDocument(String title, String count, String number, String subject) throws Exception {
		// Documents are written as user 1004.
		Work.login(server, "1004");
		NewDocumentActivity form = Robolectric.buildActivity(NewDocumentActivity.class).setup().get();
		type(form, R.id.tv_title, title);
		type(form, R.id.edt_count, count);
		type(form, R.id.edt_place, "区教育局");
		type(form, R.id.edt_num, number);
		type(form, R.id.edt_title, subject);
		return form;
	}

	/** Pictures of these names, picked through the add tile's menu. */
	private static void addPictures(NewDocumentActivity form, String... names) throws Exception {
		((RecyclerView) form.findViewById(R.id.rcle_view_file)).getChildAt(0).findViewById(R.id.image).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_menu)).performItemClick(null, 0, 0);
		// Each name becomes a path from FormsTestSupport.picture.
		ArrayList<String> pictures = new ArrayList<String>();
		for (String name : names) {
			pictures.add(FormsTestSupport.picture(name));
		}
		// Answers the request the form started with RESULT_OK and the path list under
		// intent_selected_picture, as the picture picker would.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("intent_selected_picture", pictures));
	}

	@Test
	public void writerSendsANewDocumentAndEditsIt() throws Exception {
		NewDocumentActivity form = newDocument("关于举办校园开放日的通知", "2", "教〔2024〕20号", "校园开放日安排");
		// A picture, from the add tile's menu.
		addPictures(form, "schedule.png");
		((RecyclerView) form.findViewById(R.id.rcle_view_lead)).getChildAt(0).findViewById(R.id.head_image).performClick();
		Work.pick(form, server, "1001");

		form.findViewById(R.id.sure).performClick();
		Work.until(form::isFinishing);
		JsonObject d = server.store().find("documents", "title", "关于举办校园开放日的通知");
		// The new document's id, given by the server, is needed to reopen it for editing.
		String id = d.get("office_id").getAsString();
		assertEquals("1001", d.get("cur_auditer_id").getAsString());
		assertEquals("教〔2024〕20号", d.getAsJsonObject("office_form").get("office_no").getAsString());
		// The picture and the form drawn as a picture.
		assertEquals(2, d.getAsJsonArray("attachment_list").size());

		DocumentDetailsActivity detail = detail("1004", id);
		// On the writer's own detail, tv_public_send opens the form for editing, prefilled from
		// the stored document.
		detail.findViewById(R.id.tv_public_send).performClick();
		NewDocumentActivity edit = Robolectric.buildActivity(NewDocumentActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals("区教育局", ((TextView) edit.findViewById(R.id.edt_place)).getText().toString());
		type(edit, R.id.tv_title, "关于举办校园开放日的通知（修订）");
		edit.findViewById(R.id.sure).performClick();
		Work.until(edit::isFinishing);
		assertEquals("关于举办校园开放日的通知（修订）", document(id).get("title").getAsString());
		// Saving the edited title keeps the leader chosen when the document was first sent.
		assertEquals("1001", document(id).get("leader_id").getAsString());
	}
}
