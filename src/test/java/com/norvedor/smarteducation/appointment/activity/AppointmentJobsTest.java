/*
 * Runs the appointment screens against a test server that is started before and stopped after
 * every test. It covers the home and list screens, search, the detail screen's agree, refuse,
 * cancel, void, transfer, follow, discuss and CC actions, and the booking forms. Tests act as
 * several user ids, calling login before each activity they build, and check both what the screen
 * shows and the rows the server stored. status reads a stored appointment's numeric status, and
 * book fills and sends a booking form, then locates the approval it created.
 */
package com.norvedor.smarteducation.appointment.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.ApprovalPersonListActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
 * The appointment jobs against the backend stand-in (seed-approvals.json: 701 王芳's meeting room
 * waiting for 张伟, CC 李娜; 702 陈杰's AV equipment agreed by 张伟; 703 刘洋's venue waiting for 李娜).
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentJobsTest {

	/**
	 * A new server instance is started before each test and stopped after it.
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
	 * Logs in as the given user, opens the detail screen with the id as the audit_id extra, and
	 * returns only once txt_name has text, meaning the appointment has loaded.
	 */
	private AppointmentDetailsActivity detail(String user, String id) throws Exception {
		login(user);
		final AppointmentDetailsActivity a = Robolectric.buildActivity(AppointmentDetailsActivity.class,
				new Intent().putExtra("audit_id", id)).setup().get();
		waitFor("the appointment", new Callable<Boolean>() {
			public Boolean call() {
				return text(a, R.id.txt_name).length() > 0;
			}
		});
		return a;
	}

	/**
	 * Reads the stored appointment's status as an int. The tests compare it with the code each
	 * action leaves behind, for example 10 after agreeing and 20 after refusing.
	 */
	private int status(String id) {
		return stored(server, "appointments", id).get("status").getAsInt();
	}

	@Test
	public void homeListsMyAppointmentsAndItsShortcutsOpenTheList() throws Exception {
		login("1001");
		final AppointmentActivity home = Robolectric.buildActivity(AppointmentActivity.class).setup().get();
		ListView list = home.findViewById(R.id.XListView_listview);
		// Two appointments load for user 1001 with the meeting room in the first row. The unread
		// dot must then become visible.
		waitForRows(list, 2);
		assertEquals("第一会议室", text(row(list, 0), R.id.place));
		waitFor("the red dot", new Callable<Boolean>() {
			public Boolean call() {
				return home.findViewById(R.id.img_read_status).getVisibility() == View.VISIBLE;
			}
		});

		// The send-out shortcut starts the list screen with navigation 2.
		home.findViewById(R.id.txt_appointment_sendout).performClick();
		assertEquals(2, shadowOf(home).getNextStartedActivity().getIntExtra("navigation", 0));
		// On this home list, position 2 opens the detail screen for 701, passed as the audit_id
		// extra.
		list.performItemClick(null, 2, 2);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(AppointmentDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("701", open.getStringExtra("audit_id"));
	}

	@Test
	public void listFiltersBySourceAndState() throws Exception {
		login("1001");
		// navigation 1 alone lists two appointments. Adding status 0 narrows the list to a single
		// one.
		AppointmentListActivity all = Robolectric.buildActivity(AppointmentListActivity.class,
				new Intent().putExtra("navigation", 1)).setup().get();
		ListView rows = all.findViewById(R.id.XL_appointmentlistView);
		waitForRows(rows, 2);
		assertEquals(2, dataRows(rows));

		AppointmentListActivity waiting = Robolectric.buildActivity(AppointmentListActivity.class,
				new Intent().putExtra("navigation", 1).putExtra("status", 0)).setup().get();
		rows = waiting.findViewById(R.id.XL_appointmentlistView);
		waitForRows(rows, 1);
		assertEquals(1, dataRows(rows));
		assertEquals("语文教研组集体备课", text(row(rows, 0), R.id.content));
	}

	@Test
	public void searchFindsAnAppointmentAndOpensIt() throws Exception {
		login("1002");
		SearchActivityAppointment search = Robolectric.buildActivity(SearchActivityAppointment.class).setup().get();
		((EditText) search.findViewById(R.id.edt_search)).setText("彩排");
		// The right-hand button runs the typed keyword search. It yields one row, and tapping
		// position 1 opens 703.
		search.findViewById(R.id.txtview_right).performClick();
		ListView rows = search.findViewById(R.id.searchlistView);
		waitForRows(rows, 1);
		assertEquals(1, dataRows(rows));
		rows.performItemClick(null, 1, 0);
		assertEquals("703", shadowOf(search).getNextStartedActivity().getStringExtra("audit_id"));
	}

	@Test
	public void theOlderListOpensTheAppointmentTapped() throws Exception {
		login("1001");
		AppointmentHomeActivity home = Robolectric.buildActivity(AppointmentHomeActivity.class).setup().get();
		ListView rows = home.findViewById(R.id.listview);
		waitForRows(rows, 2);
		// On the older home screen, position 2 opens 702, whereas position 2 on the newer home
		// list opened 701.
		rows.performItemClick(null, 2, 2);
		assertEquals("702", shadowOf(home).getNextStartedActivity().getStringExtra("audit_id"));
	}

	@Test
	public void detailShowsTheBookingAndItsFlow() throws Exception {
		AppointmentDetailsActivity a = detail("1003", "701");
		assertEquals("第一会议室", text(a, R.id.txt_place));
		assertEquals("语文教研组", text(a, R.id.apply_object));
		assertEquals("2024-05-20 14:00", text(a, R.id.use_starttime));
		assertEquals("审批中", text(a, R.id.txt_app_status_text));
		assertEquals("张伟", text(row((ListView) a.findViewById(R.id.listview), 0), R.id.tv_travel_name));
		// The show-detail toggle makes the extra block visible, and the head count there reads 12.
		a.findViewById(R.id.txt_showdetail).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout3).getVisibility());
		assertEquals("12", text(a, R.id.txt_numPerson));
	}

	@Test
	public void agreeingAnAppointment() throws Exception {
		AppointmentDetailsActivity a = detail("1001", "701");
		// User 1001 sees the agree action on 701. Agreeing through the popup's sure button stores
		// status 10, and a freshly opened detail then shows the agreed text.
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_appoint_agree).getVisibility());
		a.findViewById(R.id.rl_appoint_agree).performClick();
		popup().findViewById(R.id.sure).performClick();
		waitForToast("审批成功");
		assertEquals(10, status("701"));
		a = detail("1001", "701");
		assertEquals("已同意", text(a, R.id.txt_app_status_text));
	}

	@Test
	public void refusingAnAppointment() throws Exception {
		AppointmentDetailsActivity a = detail("1002", "703");
		// The refusal carries the opinion typed into the popup, and the stored status becomes 20.
		a.findViewById(R.id.rl_appoint_disagree).performClick();
		((EditText) popup().findViewById(R.id.content)).setText("当天操场另有安排");
		popup().findViewById(R.id.sure).performClick();
		waitForToast("审批成功");
		assertEquals(20, status("703"));
	}

	@Test
	public void theApplicantCancelsOrVoidsTheBooking() throws Exception {
		AppointmentDetailsActivity a = detail("1003", "701");
		// User 1003 cancels 701 through the popup's confirm button, which leaves status 30.
		a.findViewById(R.id.rl_appoint_cancel).performClick();
		popup().findViewById(R.id.confirm).performClick();
		waitForToast("预约取消成功");
		assertEquals(30, status("701"));

		AppointmentDetailsActivity agreed = detail("1004", "702");
		// On 702, user 1004 sees the void action. Confirming it through the AlertDialog's positive
		// button stores status 50 and shows the cancel mark.
		assertEquals(View.VISIBLE, agreed.findViewById(R.id.rl_cancel_speak).getVisibility());
		agreed.findViewById(R.id.rl_cancel_speak).performClick();
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("预约作废成功");
		assertEquals(50, status("702"));
		assertEquals(View.VISIBLE, agreed.findViewById(R.id.iv_cancel).getVisibility());
	}

	@Test
	public void theApproverPassesItOnWithAnOpinion() throws Exception {
		AppointmentDetailsActivity a = detail("1002", "703");
		a.findViewById(R.id.rl_appoint_transfer).performClick();
		// Sending the transfer before a next approver is picked only raises a toast. Picking 1001
		// fills the next-approver label, and the second send stores 1001 as current approver and
		// status 40 on the second entry of audit_person_list.
		popup().findViewById(R.id.sure).performClick();
		waitForToast("请选择下一个审批人");
		popup().findViewById(R.id.layout_executer).performClick();
		answer(a, picked("1001", "张伟"));
		assertEquals("下一个审批人: 张伟", text(popup(), R.id.tv_executer));
		popup().findViewById(R.id.sure).performClick();
		waitForToast("审批成功");
		JsonObject row = stored(server, "appointments", "703");
		assertEquals("1001", row.get("cur_auditer_id").getAsString());
		assertEquals(40, row.getAsJsonArray("audit_person_list").get(1).getAsJsonObject().get("status").getAsInt());
	}

	@Test
	public void theApplicantHandsItToAnotherApprover() throws Exception {
		AppointmentDetailsActivity a = detail("1005", "703");
		// User 1005 sees no agree action on 703 but can still transfer it, here to 1004.
		assertEquals(View.GONE, a.findViewById(R.id.rl_appoint_agree).getVisibility());
		a.findViewById(R.id.rl_appoint_transfer).performClick();
		popup().findViewById(R.id.layout_executer).performClick();
		answer(a, picked("1004", "陈杰"));
		popup().findViewById(R.id.sure).performClick();
		waitForToast("审批成功");
		assertEquals("1004", stored(server, "appointments", "703").get("cur_auditer_id").getAsString());
	}

	@Test
	public void followingFromTheDetailAndFromTheList() throws Exception {
		AppointmentDetailsActivity a = detail("1002", "701");
		// Following 701 from the detail and then unfollowing it from the followed list (navigation
		// 3) must leave the concerns table empty.
		a.findViewById(R.id.txt_guanzhu).performClick();
		waitForToast("关注成功");
		AppointmentListActivity followed = Robolectric.buildActivity(AppointmentListActivity.class,
				new Intent().putExtra("navigation", 3)).setup().get();
		ListView rows = followed.findViewById(R.id.XL_appointmentlistView);
		waitForRows(rows, 1);
		row(rows, 0).findViewById(R.id.favourite).performClick();
		waitForToast("✓ 取消关注");
		assertTrue(server.store().table("concerns").isEmpty());
	}

	@Test
	public void theCcPeopleAreListed() throws Exception {
		AppointmentDetailsActivity a = detail("1003", "701");
		// The operate icon opens the approval person list with approve_item 701. The receiver grid
		// for the same appointment holds exactly one CC person.
		a.findViewById(R.id.iv_operate).performClick();
		Intent people = shadowOf(a).getNextStartedActivity();
		assertEquals(ApprovalPersonListActivity2.class.getName(), people.getComponent().getClassName());
		assertEquals("701", people.getStringExtra("approve_item"));

		final AppointReceiverActivity receivers = Robolectric.buildActivity(AppointReceiverActivity.class,
				new Intent().putExtra("appoint_id", "701")).setup().get();
		final GridView grid = receivers.findViewById(R.id.gridview);
		waitFor("the CC people", new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 1;
			}
		});
		assertEquals("李娜", text(grid.getAdapter().getView(0, null, grid), R.id.name));
	}

	@Test
	public void theApprovalStyleDetailAgreesToo() throws Exception {
		login("1001");
		// The approval-style detail screen loads the same appointment, labels its action as agree,
		// and agreeing stores the same status 10 as the other detail screen.
		final AppointmentDetailActivity a = Robolectric.buildActivity(AppointmentDetailActivity.class,
				new Intent().putExtra("audit_id", "701")).setup().get();
		waitFor("the appointment", new Callable<Boolean>() {
			public Boolean call() {
				return text(a, R.id.name).length() > 0;
			}
		});
		assertEquals("王芳", text(a, R.id.name));
		assertEquals("同意", text(a, R.id.tv_agree_txt));
		a.findViewById(R.id.tv_agree).performClick();
		popup().findViewById(R.id.sure).performClick();
		waitForToast("审批成功");
		assertEquals(10, status("701"));
	}

	@Test
	public void discussingOpensTheChatOfTheAppointment() throws Exception {
		AppointmentDetailsActivity a = detail("1003", "701");
		// The discuss action opens the chat screen with speak_type 6.
		a.findViewById(R.id.rl_appoint_speak).performClick();
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals("com.norvedor.smarteducation.activity.ChatActivity", chat.getComponent().getClassName());
		assertEquals(6, chat.getIntExtra("speak_type", 0));
	}

	@Test
	public void aKindOfBookingShowsWhatIsBookedAndOpensItsForm() throws Exception {
		login("1003");
		// appointmentType 0 lists one booking, and its send button opens the venue booking form.
		// appointmentType 2 opens the AV equipment form.
		AppointmentLevelTwo1 rooms = Robolectric.buildActivity(AppointmentLevelTwo1.class,
				new Intent().putExtra("appointmentType", 0)).setup().get();
		final ListView list = rooms.findViewById(R.id.listview);
		waitFor("the bookings", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		assertEquals("语文教研组", text(list.getAdapter().getView(0, null, list), R.id.txt_bumen));
		rooms.findViewById(R.id.tv_public_send).performClick();
		assertEquals(NewVenueBookingActivity.class.getName(),
				shadowOf(rooms).getNextStartedActivity().getComponent().getClassName());

		AppointmentLevelTwo1 av = Robolectric.buildActivity(AppointmentLevelTwo1.class,
				new Intent().putExtra("appointmentType", 2)).setup().get();
		av.findViewById(R.id.tv_public_send).performClick();
		assertEquals(NewAudioVisualEquipment.class.getName(),
				shadowOf(av).getNextStartedActivity().getComponent().getClassName());
	}
	/** Fills a booking form and sends it; the booking is an approval of type 1 (requestApprove). */
	private void book(Activity form, int approverRow, String place, int startRow, int endRow) throws Exception {
		((EditText) form.findViewById(R.id.txt_appoint_address)).setText(place);
		// Each time field opens a picker popup confirmed with tv_sure, so both times are set
		// before the first submit.
		form.findViewById(startRow).performClick();
		popup().findViewById(R.id.tv_sure).performClick();
		form.findViewById(endRow).performClick();
		popup().findViewById(R.id.tv_sure).performClick();
		// Submit is pressed repeatedly to walk the checks in order: first the missing-purpose
		// toast, then the missing-approver toast. Only once an approver is picked does submit open
		// the confirm popup.
		form.findViewById(R.id.submit).performClick();
		waitForToast("请填写场地使用目的或活动内容");
		((EditText) form.findViewById(R.id.edit_appoint_content)).setText("诗歌朗诵会彩排");
		form.findViewById(R.id.submit).performClick();
		waitForToast("请选择审批人");
		form.findViewById(approverRow).performClick();
		answer(form, picked("1001", "张伟"));
		form.findViewById(R.id.submit).performClick();
		popup().findViewById(R.id.confirm).performClick();
		waitForToast("发送成功");
		// Scans every stored approval for an audit_title equal to place. If several rows match,
		// the last one in table order wins.
		JsonObject booked = null;
		for (JsonObject row : server.store().table("approvals")) {
			if (place.equals(row.get("audit_title").getAsString())) {
				booked = row;
			}
		}
		assertEquals("1", booked.get("audit_type_id").getAsString());
		assertEquals("1001", booked.get("cur_auditer_id").getAsString());
		assertEquals("诗歌朗诵会彩排", booked.get("audit_content").getAsString());
		// The shown start time ends in :00 and is sent as begin_time in exactly that text. The
		// shown end time must match end_time in the same way.
		String start = text(form, R.id.txt_starttime);
		assertTrue(start, start.endsWith(":00"));
		assertEquals(start, booked.get("begin_time").getAsString());
		assertEquals(text(form, R.id.txt_endtime), booked.get("end_time").getAsString());
	}

	@Test
	public void bookingAVenue() throws Exception {
		login("1003");
		AppointmentLevelTwo1 venues = Robolectric.buildActivity(AppointmentLevelTwo1.class,
				new Intent().putExtra("appointmentType", 1)).setup().get();
		venues.findViewById(R.id.tv_public_send).performClick();
		// The venue form is built from the intent the list screen started, so whatever extras that
		// intent carried reach the form.
		NewVenueBookingActivity form = Robolectric.buildActivity(NewVenueBookingActivity.class,
				shadowOf(venues).getNextStartedActivity()).setup().get();
		book(form, R.id.rl_chargeuser1, "小礼堂", R.id.txt_starttime, R.id.txt_endtime);

		// the approver finds it among the approvals waiting for him
		login("1001");
		com.norvedor.smarteducation.activity.ApprovalListActivity waiting = Robolectric.buildActivity(
				com.norvedor.smarteducation.activity.ApprovalListActivity.class, new Intent().putExtra("navigation", 1)).setup().get();
		ListView rows = waiting.findViewById(R.id.approvelistView);
		// User 1001's waiting list now has three rows with the new booking on top, captioned as
		// waiting for that approver.
		waitForRows(rows, 3);
		assertEquals("小礼堂", text(row(rows, 0), R.id.content));
		assertEquals("等待张伟审批", text(row(rows, 0), R.id.status));
	}

	@Test
	public void bookingAvEquipment() throws Exception {
		login("1003");
		NewAudioVisualEquipment form = Robolectric.buildActivity(NewAudioVisualEquipment.class).setup().get();
		// The AV form uses different ids for the approver row and the two time fields, which is
		// why book takes them as parameters.
		book(form, R.id.charge_user_name, "多功能厅投影", R.id.starttime, R.id.endtime);
	}
}
