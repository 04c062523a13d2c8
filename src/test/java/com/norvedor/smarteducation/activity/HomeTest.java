/*
 * Exercises HomeActivity and WorkSpaceFragment in three areas: what the home screen starts after a
 * login, how its tabs switch fragments and where the plus button leads, and how the workspace grid
 * and its pending counts follow the server's data. It relies on HomeTestBase for login, waitUntil
 * and the server. SharedPreferences are seeded through SPUtils before any activity is built, so
 * onCreate reads the prepared values. Fragments are either hosted by HomeActivity through its tabs
 * or added to a bare FragmentActivity with commitNow, which makes their views available at once.
 * Server rows are edited in place through server.store() to change what the next refresh reports.
 */
package com.norvedor.smarteducation.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.WorkSpace;
import com.norvedor.smarteducation.dynamic.DynamicFragment;
import com.norvedor.smarteducation.frament.MailListFragment;
import com.norvedor.smarteducation.frament.MyFragment;
import com.norvedor.smarteducation.frament.WorkSpaceFragment;
import com.norvedor.smarteducation.im.sample.LoginSampleHelper;
import com.norvedor.smarteducation.service.NoticeService;
import com.norvedor.smarteducation.util.Const;
import com.norvedor.smarteducation.jpush.MyReceiver;
import com.norvedor.smarteducation.util.SPUtils;
import com.norvedor.smarteducation.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: what it sets up after the login, its tabs, and the workspace tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends HomeTestBase {

    /** The text of the update popup's title, or null when none shows. */
    static String popupTitle(Activity activity) {
        // Reads every view attached through the activity's window manager, because the update
        // popup is added as a separate window rather than to the activity's own layout.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        for (View view : windows.getViews()) {
            TextView title = view.findViewById(R.id.title);
            // Only a shown view counts, so a dismissed window that still carries a title view is
            // passed over; the first match wins.
            if (title != null && view.isShown()) return title.getText().toString();
        }
        return null;
    }

    /**
     * Returns the class name of the next started activity, or null when none was started. Each
     * call consumes that intent, so two calls in a row see different starts.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void homeSetsUpPushImAndTheNoticeServiceAndOffersAForcedUpdate() throws Exception {
        login("1001");
        // These values are saved before the activity is built, so onCreate reads them. The empty
        // workspace_manager array is expected to be cleared to an empty string below.
        SPUtils.put(RuntimeEnvironment.getApplication(), "permissions", 31);
        SPUtils.put(RuntimeEnvironment.getApplication(), "workspace_manager", "[]");
        // A version row with build_ver 2 and upgrade_type 11 makes the home screen's version check
        // offer an update that cannot be skipped.
        server.store().table("app_versions").add(JsonParser.parseString("{\"app_id\":\"smarteducation\","
                + "\"app_type\":\"1\",\"build_ver\":2,\"ver\":\"1.1\",\"upgrade_type\":11,\"url\":\"http://school.example/app\"}")
                .getAsJsonObject());
        final Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // NoticeService must be started with the logged-in user's id under the account extra.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NoticeService.class.getName(), service.getComponent().getClassName());
        assertEquals("1001", service.getStringExtra("account"));
        // The defaults passed here ("x" and "") differ from the expected values, so these checks
        // fail if nothing was written.
        assertEquals("", SPUtils.get(home, "workspace_manager", "x"));
        assertEquals("1", SPUtils.get(home, Const.IF_CLEAR, ""));
        waitUntil("the update popup", () -> popupTitle(home) != null);
        assertEquals("当前不是最新版本，请前往更新", popupTitle(home));
        // The IM login and the push alias both use the user id; the alias is read back from the
        // jpush_stand_in preferences.
        assertEquals("1001", LoginSampleHelper.getInstance().getIMKit().getIMCore().getLoginUserId());
        assertEquals("1001", home.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).getString("alias", ""));
        // The plus button appears only after the permission check completes, and that check runs
        // asynchronously, so the test waits.
        waitUntil("the permission", () -> home.findViewById(R.id.iv_operate).getVisibility() == View.VISIBLE);

        ShadowWindowManagerImpl windows = Shadow.extract(home.getWindowManager());
        // The popup is taken as the last window added, which holds only while no other window is
        // attached after it.
        View popup = windows.getViews().get(windows.getViews().size() - 1);
        // Cancel on a forced update only shows a toast saying the version cannot be skipped;
        // confirm then opens the download URL with ACTION_VIEW.
        popup.findViewById(R.id.cancel).performClick();
        assertEquals("此版本不可跳过", ShadowToast.getTextOfLatestToast());
        popup.findViewById(R.id.confirm).performClick();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://school.example/app", browser.getDataString());
    }

    @Test
    public void tabsShowTheirFragmentsAndThePlusButtonFitsTheTab() throws Exception {
        login("1003");
        // IF_CLEAR is preset to "1", so the home screen does not clear workspace_manager, and it
        // must still read "[]" afterwards.
        SPUtils.put(RuntimeEnvironment.getApplication(), Const.IF_CLEAR, "1");
        SPUtils.put(RuntimeEnvironment.getApplication(), "workspace_manager", "[]");
        final FragmentActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("[]", SPUtils.get(home, "workspace_manager", ""));
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_title).getVisibility());
        // On the first tab the plus button opens NewNoticeActivity; on the service tab it opens
        // NewTaskActivity instead.
        home.findViewById(R.id.iv_operate).performClick();
        assertEquals(NewNoticeActivity.class.getName(), next(home));

        // Each tabs[i] must show shown[i]. Fragments are looked up with their class name as tag,
        // and pending transactions are flushed first so the lookup sees the switch.
        int[] tabs = {R.id.tab_mailist, R.id.tab_service, R.id.tab_dynamic, R.id.tab_meeting};
        Class<?>[] shown = {MailListFragment.class, WorkSpaceFragment.class, DynamicFragment.class, MyFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            home.getSupportFragmentManager().executePendingTransactions();
            Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(shown[i].getName());
            assertTrue(shown[i].getSimpleName(), fragment != null && fragment.isVisible());
        }
        // The last tab clicked in the loop is tab_meeting, so only its layout is selected.
        assertTrue(home.findViewById(R.id.layout_tab_meeting).isSelected());
        assertFalse(home.findViewById(R.id.layout_tab_msg).isSelected());
        assertEquals("我的", ((TextView) home.findViewById(R.id.tv_meeting)).getText().toString());

        home.findViewById(R.id.tab_service).performClick();
        home.findViewById(R.id.iv_operate).performClick();
        assertEquals(NewTaskActivity.class.getName(), next(home));
        // Back on the home screen moves the task to the background instead of finishing it.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(home).isTaskMovedToBack());
    }

    /**
     * Adds the fragment with commitNow so the grid exists when findViewById runs; the host must be
     * a FragmentActivity.
     */
    private GridView openWorkspace(FragmentActivity host) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WorkSpaceFragment()).commitNow();
        return host.findViewById(R.id.gridview);
    }

    @Test
    public void workspaceShowsTheChosenTilesAndTheCountsThatOpenTheLists() throws Exception {
        login("1001");
        // Three tiles are saved: ids 0 and 6 with type 1, and id 1 with type 0. The grid shows all
        // three in the saved order.
        SPUtils.put(RuntimeEnvironment.getApplication(), "workspace_manager", "[{\"id\":0,\"title\":\"发布通知\","
                + "\"descrepiton\":\"\",\"type\":1},{\"id\":6,\"title\":\"公文流转\",\"descrepiton\":\"\",\"type\":1},"
                + "{\"id\":1,\"title\":\"审批\",\"descrepiton\":\"\",\"type\":0}]");
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final GridView grid = openWorkspace(host);
        // Before the counts arrive, clicking audit_btn starts nothing.
        host.findViewById(R.id.audit_btn).performClick();
        assertNull(next(host));
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("公文流转", ((WorkSpace) grid.getAdapter().getItem(1)).getTitile());

        // The counts row appears only after the server's reply.
        waitUntil("the counts", () -> host.findViewById(R.id.layout_count).getVisibility() == View.VISIBLE);
        // seed: 502 and 507 wait for 张伟; he executes no task and has read the report copied to him.
        assertEquals("2", ((TextView) host.findViewById(R.id.audit_count)).getText().toString());
        assertEquals("0", ((TextView) host.findViewById(R.id.task_count)).getText().toString());
        assertEquals("0", ((TextView) host.findViewById(R.id.report_count)).getText().toString());
        host.findViewById(R.id.audit_btn).performClick();
        Intent approvals = shadowOf(host).getNextStartedActivity();
        assertEquals(ApprovalListActivity.class.getName(), approvals.getComponent().getClassName());
        // The approval list is opened with navigation set to 1.
        assertEquals(1, approvals.getIntExtra("navigation", 0));
        host.findViewById(R.id.task_btn).performClick();
        assertEquals(TaskListActivity.class.getName(), next(host));

        grid.performItemClick(null, 0, 0);
        assertEquals(NoticeActivity.class.getName(), next(host));
        // The click on tile 1 only shows a toast that the feature is not open, while the click on
        // tile 2 starts WorkSpaceActivity.
        grid.performItemClick(null, 1, 1);
        assertEquals("该功能尚未开通", ShadowToast.getTextOfLatestToast());
        grid.performItemClick(null, 2, 2);
        assertEquals(WorkSpaceActivity.class.getName(), next(host));

        // The camera permission is granted first, so the scan button starts CaptureActivity
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        host.findViewById(R.id.iv_operate).performClick();
        assertEquals(CaptureActivity.class.getName(), next(host));
    }

    @Test
    public void aPushRefreshHidesTheCountsOnceNothingIsPending() throws Exception {
        login("1002");
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WorkSpaceFragment workspace = new WorkSpaceFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, workspace).commitNow();
        GridView grid = host.findViewById(R.id.gridview);
        // This user has no saved workspace_manager, so the grid holds one tile per entry of
        // Const.table_texts plus one more.
        assertEquals(Const.table_texts.length + 1, grid.getAdapter().getCount());
        waitUntil("the counts", () -> host.findViewById(R.id.layout_count).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) host.findViewById(R.id.report_count)).getText().toString());

        // 李娜 reads report 30001 and approval 501 no longer waits for her.
        JsonObject reader = server.store().find("reports", "report_id", "30001").getAsJsonArray("receivers").get(0).getAsJsonObject();
        reader.addProperty("is_read", 1);
        server.store().find("approvals", "audit_id", "501").addProperty("status", 30);
        // Called directly, the way a push handler would call it; it must reload the counts and
        // hide the row once all of them are zero.
        workspace.onNoticeRefresh();
        waitUntil("no counts", () -> host.findViewById(R.id.layout_count).getVisibility() == View.GONE);
    }

    @Test
    public void aPushNotificationCountsOnTheBadgeAndRefreshesTheOpenWorkspace() throws Exception {
        login("1001");
        SPUtils.put(RuntimeEnvironment.getApplication(), Const.IF_CLEAR, "1");
        final FragmentActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tab_service).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        final TextView tasks = home.findViewById(R.id.task_count);
        waitUntil("the counts", () -> "0".equals(tasks.getText().toString()));

        // Adds user 1001 as an unread executer of task 20001, so the refreshed task count becomes
        // 1.
        server.store().find("tasks", "task_id", "20001").getAsJsonArray("executers").add(JsonParser.parseString(
                "{\"executer_id\":\"1001\",\"status\":0,\"is_read\":0,\"content\":\"\"}"));
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
        // The same notification is received twice and the badge count grows by one each time,
        // reaching 2. The refresh this triggers must reach the open workspace's task count.
        new MyReceiver().onReceive(home, push);
        new MyReceiver().onReceive(home, push);
        assertEquals(2, SharedPreferencesUtils.getInteger(home, "badgeCount", 0));
        waitUntil("the new counts", () -> "1".equals(tasks.getText().toString()));
    }
}
