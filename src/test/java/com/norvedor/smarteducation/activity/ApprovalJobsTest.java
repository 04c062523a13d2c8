/*
 * Walks the approval screens as different seeded users against a BackendServer that each test
 * starts fresh and stops afterwards. Most tests open a detail through detail, press buttons in it
 * or its popup, and poll with the ApprovalsTestSupport helpers until a toast or stored row shows
 * the outcome. Checks read the server's tables through stored and the screen through text, stamp
 * and visibility. Reopening the detail after an action shows what the screen draws from the
 * changed row. Screens that another screen would launch are built by hand from the recorded
 * Intent, since Robolectric only records started activities.
 */
package com.norvedor.smarteducation.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.util.Const;
import com.norvedor.smarteducation.widget.MenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import server.BackendServer;

import static com.norvedor.smarteducation.activity.ApprovalsTestSupport.answer;
import static com.norvedor.smarteducation.activity.ApprovalsTestSupport.dataRows;
import static com.norvedor.smarteducation.activity.ApprovalsTestSupport.login;
import static com.norvedor.smarteducation.activity.ApprovalsTestSupport.picked;
import static com.norvedor.smarteducation.activity.ApprovalsTestSupport.popup;
import static com.norvedor.smarteducation.activity.ApprovalsTestSupport.row;
import static com.norvedor.smarteducation.activity.ApprovalsTestSupport.stored;
import static com.norvedor.smarteducation.activity.ApprovalsTestSupport.text;
import static com.norvedor.smarteducation.activity.ApprovalsTestSupport.waitFor;
import static com.norvedor.smarteducation.activity.ApprovalsTestSupport.waitForRows;
import static com.norvedor.smarteducation.activity.ApprovalsTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The approval jobs, through the screens as the app joins them, against the backend stand-in
 * (seed-approvals.json: 501 王芳's leave waiting for 李娜, 502 陈杰's purchase waiting for 张伟 after
 * 李娜 agreed, 503 李娜's trip agreed by 张伟, 505 王芳's leave agreed, 507 李娜's archive lookup
 * waiting for 张伟 ...).
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalJobsTest {

	/**
	 * Tests change approval rows, so each one gets its own server.
	 */
	private BackendServer server;

	@Before
	public void startServer() throws Exception {
		server = new BackendServer().start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Logs in and opens the detail of auditId. The wait ends on either a filled name or a visible
	 * empty view, so it also returns for viewers the server refuses.
	 */
	private ApprovalDetailActivity detail(String user, String auditId) throws Exception {
		login(user);
		final ApprovalDetailActivity a = Robolectric.buildActivity(ApprovalDetailActivity.class,
				new Intent().putExtra("audit_id", auditId)).setup().get();
		waitFor("the detail", new Callable<Boolean>() {
			public Boolean call() {
				return text(a, R.id.name).length() > 0 || a.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE;
			}
		});
		return a;
	}

	/**
	 * Returns, as a string, the drawable resource id the status image was created from, for
	 * comparison with String.valueOf of an R.drawable id.
	 */
	private static String stamp(Activity a) {
		return String.valueOf(shadowOf(((android.widget.ImageView) a.findViewById(R.id.approve_status)).getDrawable())
				.getCreatedFromResId());
	}

	private static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void homeListsMyApprovalsAndOpensWhatWaitsForMe() throws Exception {
		login("1002");
		final ApprovalActivity home = Robolectric.buildActivity(ApprovalActivity.class).setup().get();
		ListView list = home.findViewById(R.id.listview);
		// User 1002's home holds seven approvals; rows 0 and 1 pin the order in which they are
		// shown.
		waitForRows(list, 7);
		assertEquals("暑期值班安排", text(row(list, 0), R.id.content));
		assertEquals("等待李娜审批", text(row(list, 1), R.id.status));
		// The red dot appears after its own request, so it is polled instead of checked at once.
		waitFor("the red dot", new Callable<Boolean>() {
			public Boolean call() {
				return home.findViewById(R.id.read_status).getVisibility() == View.VISIBLE;
			}
		});

		// The entry for approvals waiting on this user opens the list with navigation 1.
		home.findViewById(R.id.approve_dealwith_layout).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ApprovalListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("navigation", -1));
	}

	@Test
	public void listFiltersBySourceAndState() throws Exception {
		login("1002");
		// navigation 2 together with type 3 narrows the list to a single agreed row.
		Intent intent = new Intent().putExtra("navigation", 2).putExtra("type", 3);
		ApprovalListActivity list = Robolectric.buildActivity(ApprovalListActivity.class, intent).setup().get();
		ListView rows = list.findViewById(R.id.approvelistView);
		waitForRows(rows, 1);
		// Both the wait and dataRows settle on one row, so nothing else passed the filter.
		assertEquals(1, dataRows(rows));
		assertEquals("赴市教育局参加教研会", text(row(rows, 0), R.id.content));
		assertEquals("审批通过", text(row(rows, 0), R.id.status));
	}

	@Test
	public void searchFindsByTitleAndOpensTheDetail() throws Exception {
		login("1002");
		SearchActivityApproval search = Robolectric.buildActivity(SearchActivityApproval.class).setup().get();
		((EditText) search.findViewById(R.id.edt_search)).setText("投影仪");
		// The search word matches only approval 502's title.
		search.findViewById(R.id.btn_search).performClick();
		ListView rows = search.findViewById(R.id.searchlistView);
		waitForRows(rows, 1);
		assertEquals(1, dataRows(rows));

		// Position 1 holds that single result, and clicking it starts the detail with audit_id
		// 502.
		rows.performItemClick(null, 1, 1);
		assertEquals("502", shadowOf(search).getNextStartedActivity().getStringExtra("audit_id"));
	}

	@Test
	public void detailShowsTheApprovalOnlyToThoseConcerned() throws Exception {
		ApprovalDetailActivity a = detail("1002", "501");
		assertEquals("王芳", text(a, R.id.name));
		assertEquals("审批单编号：SP2024050601", text(a, R.id.audit_no));
		assertEquals("家中有事，请事假两天（5月8日至5月9日）", text(a, R.id.content));
		assertEquals("同意", text(a, R.id.tv_agree_txt));
		assertEquals(String.valueOf(R.drawable.shenpi_stamp_not_dealwith), stamp(a));

		// User 1004 takes no part in 501, so only the refusal text in the empty view is shown.
		ApprovalDetailActivity stranger = detail("1004", "501");
		assertEquals("当前审批已取消或您不在此审批范围，无法查看具体内容！", text(stranger, R.id.tv_empty));
	}

	@Test
	public void agreeingPassesTheLeaveToTheChosenNextApprover() throws Exception {
		ApprovalDetailActivity a = detail("1002", "501");
		a.findViewById(R.id.tv_agree).performClick();
		// Confirming without a next approver is refused, and the detail keeps its content.
		popup().findViewById(R.id.sure).performClick();
		waitForToast("请选择下一个审批人");
		assertEquals("家中有事，请事假两天（5月8日至5月9日）", text(a, R.id.content));

		a.findViewById(R.id.tv_agree).performClick();
		// The popup's executer row starts the contact pick; answer returns user 1001, whose name
		// the popup then shows.
		popup().findViewById(R.id.layout_executer).performClick();
		answer(a, picked("1001", "张伟"));
		assertEquals("张伟", text(popup(), R.id.person));
		popup().findViewById(R.id.sure).performClick();
		waitForToast("审批成功");
		JsonObject row = stored(server, "approvals", "501");
		// Agreeing with a next approver hands the row to 1001 and leaves status at 0, so the
		// approval stays open.
		assertEquals("1001", row.get("cur_auditer_id").getAsString());
		assertEquals(0, row.get("status").getAsInt());
	}

	@Test
	public void agreeingWithoutANextApproverEndsTheApproval() throws Exception {
		// 1001 is 502's current approver. Agreeing with no next approver sets status 10, and the
		// reopened detail shows the agree stamp.
		ApprovalDetailActivity a = detail("1001", "502");
		a.findViewById(R.id.tv_agree).performClick();
		popup().findViewById(R.id.sure).performClick();
		waitForToast("审批成功");
		a = detail("1001", "502");
		assertEquals(String.valueOf(R.drawable.shenpi_stamp_agree), stamp(a));
		assertEquals(10, stored(server, "approvals", "502").get("status").getAsInt());
	}

	@Test
	public void disagreeing() throws Exception {
		// Disagreeing on 507 sets status 20 and stores the default disagree text as the first flow
		// entry's audit_content; the stamp changes without reopening.
		ApprovalDetailActivity a = detail("1001", "507");
		a.findViewById(R.id.tv_disagree).performClick();
		popup().findViewById(R.id.sure).performClick();
		waitForToast("审批成功");
		assertEquals(String.valueOf(R.drawable.shenpi_stamp_not_agree), stamp(a));
		JsonObject row = stored(server, "approvals", "507");
		assertEquals(20, row.get("status").getAsInt());
		assertEquals("不同意", row.getAsJsonArray("audit_person_list").get(0).getAsJsonObject().get("audit_content").getAsString());
	}

	@Test
	public void transferringToAnotherApprover() throws Exception {
		ApprovalDetailActivity a = detail("1001", "502");
		// The current approver of 502 is offered the transfer option.
		assertEquals(View.VISIBLE, visibility(a, R.id.layout_turn));
		a.findViewById(R.id.tv_turn).performClick();
		popup().findViewById(R.id.layout_executer).performClick();
		answer(a, picked("1005", "刘洋"));
		popup().findViewById(R.id.sure).performClick();
		waitForToast("转审批成功");
		JsonObject row = stored(server, "approvals", "502");
		// Transferring moves the row to 1005 and marks the second flow entry, the current
		// approver's step, with status 40.
		assertEquals("1005", row.get("cur_auditer_id").getAsString());
		assertEquals(40, row.getAsJsonArray("audit_person_list").get(1).getAsJsonObject().get("status").getAsInt());
	}

	@Test
	public void theLastApproverPicksAnotherApproverOrEndsTheApproval() throws Exception {
		ApprovalDetailActivity a = detail("1001", "503");
		// On the already agreed 503, the agree button turns into picking another approver, and the
		// end option is offered.
		assertEquals("选审批人", text(a, R.id.tv_agree_txt));
		assertEquals(View.VISIBLE, visibility(a, R.id.ll_end_approval));
		a.findViewById(R.id.tv_agree).performClick();
		// No popup appears here: the click goes straight to the pick, and the chosen 1004 becomes
		// current approver with status back at 0.
		answer(a, picked("1004", "陈杰"));
		waitForToast("已选择审批人");
		JsonObject row = stored(server, "approvals", "503");
		assertEquals("1004", row.get("cur_auditer_id").getAsString());
		assertEquals(0, row.get("status").getAsInt());
	}

	@Test
	public void endingAnApproval() throws Exception {
		ApprovalDetailActivity a = detail("1001", "503");
		// Ending writes an approval_locks row, which is polled since no toast is checked; after
		// reopening, the end option is hidden.
		a.findViewById(R.id.ll_end_approval).performClick();
		waitFor("the end", new Callable<Boolean>() {
			public Boolean call() {
				return server.store().find("approval_locks", "audit_id", "503") != null;
			}
		});
		a = detail("1001", "503");
		assertEquals(View.GONE, visibility(a, R.id.ll_end_approval));
	}

	@Test
	public void theApplicantCancelsAnApprovalNobodyHandledYet() throws Exception {
		ApprovalDetailActivity a = detail("1002", "507");
		// The applicant of 507, which nobody has handled yet, sees the agree button as a cancel.
		assertEquals("取消审批", text(a, R.id.tv_agree_txt));
		a.findViewById(R.id.tv_agree).performClick();
		assertEquals("确定要取消审批吗？", text(popup(), R.id.title));
		// Confirming sets status 30, and the reopened detail shows the cancel stamp.
		popup().findViewById(R.id.confirm).performClick();
		waitForToast("取消成功");
		a = detail("1002", "507");
		assertEquals(String.valueOf(R.drawable.shenpi_stamp_cancel), stamp(a));
		assertEquals(30, stored(server, "approvals", "507").get("status").getAsInt());
	}

	@Test
	public void finishingAnAgreedLeave() throws Exception {
		ApprovalDetailActivity a = detail("1003", "505");
		// The applicant of the agreed leave 505 is offered the finish-leave action.
		assertEquals(View.VISIBLE, visibility(a, R.id.layout_cancel));
		a.findViewById(R.id.audit_cancel).performClick();
		waitFor("销假", new Callable<Boolean>() {
			public Boolean call() {
				// has is checked first because leavemodel is absent until the action is stored;
				// getAsJsonObject would then return null, and the next call would throw.
				return stored(server, "approvals", "505").has("leavemodel")
						&& stored(server, "approvals", "505").getAsJsonObject("leavemodel").get("is_cancel").getAsInt() == 1;
			}
		});
		// Once is_cancel is 1, the action is hidden and the stamp changes.
		a = detail("1003", "505");
		assertEquals(View.GONE, visibility(a, R.id.layout_cancel));
		assertEquals(String.valueOf(R.drawable.shenpi_stamp_selling), stamp(a));
	}

	@Test
	public void theApplicantAddsContent() throws Exception {
		ApprovalDetailActivity a = detail("1002", "507");
		// For the applicant, the disagree button becomes adding content; it starts
		// ApproveAddContent, which is built here from the recorded Intent.
		assertEquals("补充内容", text(a, R.id.tv_disagree_txt));
		a.findViewById(R.id.tv_disagree).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		ApproveAddContent add = Robolectric.buildActivity(ApproveAddContent.class, intent).setup().get();
		// An empty send is refused. The filled send finishes the screen, and the reopened detail
		// lists exactly one added entry.
		add.findViewById(R.id.tv_public_send).performClick();
		waitForToast("请输入补充内容");
		((EditText) add.findViewById(R.id.edit_content)).setText("另需查阅2020届档案");
		add.findViewById(R.id.tv_public_send).performClick();
		waitForToast("补充成功");
		assertTrue(add.isFinishing());

		a = detail("1002", "507");
		ListView added = a.findViewById(R.id.relate_add_listview);
		assertEquals(1, added.getAdapter().getCount());
		// getView with no recycled view inflates the row directly, so its text can be read without
		// laying out the list.
		assertEquals("另需查阅2020届档案", text(added.getAdapter().getView(0, null, added), R.id.content));
	}

	@Test
	public void followingPutsTheApprovalInMyFollowedList() throws Exception {
		ApprovalDetailActivity a = detail("1002", "501");
		// Following 501 puts it into the list opened with navigation 4; a second click on the same
		// button unfollows it.
		a.findViewById(R.id.favourite).performClick();
		waitForToast("关注成功");

		ApprovalListActivity list = Robolectric.buildActivity(ApprovalListActivity.class,
				new Intent().putExtra("navigation", 4)).setup().get();
		ListView rows = list.findViewById(R.id.approvelistView);
		waitForRows(rows, 1);
		assertEquals("事假两天", text(row(rows, 0), R.id.content));

		a.findViewById(R.id.favourite).performClick();
		waitForToast("取消关注");
	}

	@Test
	public void theApplicantRemindsTheWaitingApprover() throws Exception {
		ApprovalDetailActivity a = detail("1003", "501");
		ListView flow = a.findViewById(R.id.listview);
		// For applicant 1003, the first flow row is the pending step; its reminder writes a
		// reminders row aimed at 1002.
		View waiting = row(flow, 0);
		assertEquals("审批中", text(waiting, R.id.tv_state));
		waiting.findViewById(R.id.approve_reminder).performClick();
		waitForToast("催办成功");
		assertEquals("1002", server.store().table("reminders").get(0).get("executer_id").getAsString());

		// The waiting approver sees no reminder button on its own step.
		ApprovalDetailActivity approver = detail("1002", "501");
		assertEquals(View.GONE, row((ListView) approver.findViewById(R.id.listview), 0)
				.findViewById(R.id.approve_reminder).getVisibility());
	}

	@Test
	public void discussingOpensTheChatOfTheApproval() throws Exception {
		ApprovalDetailActivity a = detail("1002", "501");
		// The talk icon starts the chat for this approval with speak_id 501 and speak_type 2.
		a.findViewById(R.id.iv_speak_tag).performClick();
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals("com.norvedor.smarteducation.activity.ChatActivity", chat.getComponent().getClassName());
		assertEquals("501", chat.getStringExtra("speak_id"));
		assertEquals(2, chat.getIntExtra("speak_type", 0));
	}

	@Test
	public void approversAndCcPeopleAreShownAndTheCcPeopleChanged() throws Exception {
		ApprovalDetailActivity a = detail("1003", "501");
		// Calls the menu handler directly with a send_to entry; the ApprovalPersonListActivity2 it
		// starts is then built from the recorded Intent.
		a.onItemSelected(new MenuItem(18, R.string.send_to, R.drawable.approve_new_senders));
		login("1003");
		ApprovalPersonListActivity2 people = Robolectric.buildActivity(ApprovalPersonListActivity2.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		final ListView rows = people.findViewById(R.id.executerlistview);
		waitForRows(rows, 1);
		// The first tab lists the approvers, and 501's pending approver shows as in progress.
		assertEquals("李娜", text(row(rows, 0), R.id.name));
		assertEquals("审批中", text(row(rows, 0), R.id.tv_state));

		final ApprovalPersonListActivity2 list = people;
		waitFor("cc people", new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				// The tab shows the cc list as it stands when clicked; that list has its own request.
				list.findViewById(R.id.public_item_2).performClick();
				View name = row(rows, 0).findViewById(R.id.name);
				return name != null && "刘洋".equals(((TextView) name).getText().toString());
			}
		});
		// The cc person is marked unread.
		assertEquals("未读", text(row(rows, 0), R.id.tv_state));
		// The first press only switches the button's label to save.
		people.findViewById(R.id.save).performClick();
		assertEquals("保存", text(people, R.id.save));
		// Clicking the row after the only cc person starts a pick. Idling the main looper runs
		// posted work, so the start is recorded before answer replies.
		row(rows, 1).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		answer(people, picked("1004", "陈杰"));
		// The picked person replaces the earlier cc person in row 0.
		assertEquals("陈杰", text(row(rows, 0), R.id.name));
		people.findViewById(R.id.save).performClick();
		// The second press stores the change and finishes the screen; for 501 only receiver 1004
		// remains, so the old cc person was removed.
		waitForToast("成功");
		assertTrue(people.isFinishing());
		java.util.List<String> receivers = new java.util.ArrayList<String>();
		for (JsonObject r : server.store().table("approval_receivers")) {
			if (r.get("audit_id").getAsString().equals("501")) {
				receivers.add(r.get("receiver_id").getAsString());
			}
		}
		assertEquals("[1004]", receivers.toString());
	}

	@Test
	public void theMenuShowsTheApprovalNumber() throws Exception {
		ApprovalDetailActivity a = detail("1002", "501");
		// The approval-number entry passes the number under Const.APPROVE_NO, and
		// ApprovalNumberActivity built from that Intent shows it.
		a.onItemSelected(new MenuItem(193, R.string.approve_number, R.drawable.approve_new_number));
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals("SP2024050601", intent.getStringExtra(Const.APPROVE_NO));
		ApprovalNumberActivity number = Robolectric.buildActivity(ApprovalNumberActivity.class, intent).setup().get();
		assertEquals("SP2024050601", text(number, R.id.tv_approve_no));
	}

	@Test
	public void quickApprovalAgreesOrRefuses() throws Exception {
		login("1001");
		// Quick approval of 502 by 1001, with approvel_status 0 and the applicant's id.
		MyApprovalActivity agree = Robolectric.buildActivity(MyApprovalActivity.class, new Intent()
				.putExtra("audit_id", "502").putExtra("approvel_status", 0).putExtra("creater_id", "1004")).setup().get();
		// The confirm view is looked up by a raw id instead of an R.id constant.
		View confirm = agree.findViewById(2131689829);
		confirm.performClick();
		// An empty opinion is refused with a toast.
		waitForToast("请输入审批意见");
		((EditText) agree.findViewById(R.id.ev_reporet)).setText("同意采购");
		confirm.performClick();
		waitForToast("审批成功");
		assertTrue(agree.isFinishing());
		// With an opinion, the screen finishes and 502 ends with status 10, as in the detail flow.
		assertEquals(10, stored(server, "approvals", "502").get("status").getAsInt());

		MyApprovalActivity refuse = Robolectric.buildActivity(MyApprovalActivity.class, new Intent()
				.putExtra("audit_id", "507").putExtra("approvel_status", 1)).setup().get();
		// With approvel_status 1 the next-approver row is hidden, and sending the opinion sets 507
		// to status 20.
		assertEquals(View.GONE, refuse.findViewById(R.id.layout_executer).getVisibility());
		((EditText) refuse.findViewById(R.id.ev_reporet)).setText("暂不同意");
		refuse.findViewById(2131689829).performClick();
		waitForToast("审批成功");
		assertEquals(20, stored(server, "approvals", "507").get("status").getAsInt());
	}
}
