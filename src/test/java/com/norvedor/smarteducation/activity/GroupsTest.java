/*
 * Robolectric tests of group chats, custom groups and group creation against a new BackendServer,
 * with user 1003 (王芳) logged in and the IM kit started for that id. The tests drive
 * ContactsFragment hosted in a bare FragmentActivity, then the custom-group list, its members
 * screen and the create screen. They wait through the await helper on list counts or toasts, then
 * read the changed members from the server's store.
 */
package com.norvedor.smarteducation.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.CustomGroupEntity;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.im.sample.LoginSampleHelper;
import com.norvedor.smarteducation.frament.ContactsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.BackendServer;

import static com.norvedor.smarteducation.activity.ContactsPickerTest.await;
import static com.norvedor.smarteducation.activity.ContactsPickerTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group chats (create, list, leave), custom groups and their members, creating a group. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    private BackendServer server;

    /**
     * true_name is set because it heads the name of a newly created group chat, as in "王芳、张伟、陈杰"
     * below.
     */
    @Before
    public void start() throws Exception {
        server = new BackendServer().start();
        AppLoader.setmUserInfo(new Gson().fromJson(
                "{\"user_id\":\"1003\",\"login_id\":\"wangfang\",\"true_name\":\"王芳\"}", UserInfo.class));
        LoginSampleHelper.getInstance().initIMKit("1003", LoginSampleHelper.APP_KEY);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * True once the latest toast's text equals text; the toast is read again on every poll.
     */
    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /**
     * Same count poll as the other contact tests: false until an adapter is set and holds exactly
     * count items.
     */
    private static Callable<Boolean> counts(final ListView list, final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        };
    }

    /**
     * Reads the text of the TextView with that id in row as a plain String.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void groupChatsAreCreatedListedAndLeft() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContactsFragment contacts = new ContactsFragment();
        // commitNow attaches the fragment at once, so its views can be found and clicked on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, contacts).commitNow();
        host.findViewById(R.id.layout3).performClick();
        assertEquals(View.VISIBLE, host.findViewById(R.id.ll_group_contacts).getVisibility());
        ListView groups = host.findViewById(R.id.list_group_contacts);
        await(counts(groups, 1));
        assertEquals("教务讨论组", text(rows(groups).get(0), R.id.tv_content_group));

        List<ContactUserInfo> one = new Gson().fromJson("[{\"id\":\"1001\",\"name\":\"张伟\"}]",
                new TypeToken<ArrayList<ContactUserInfo>>() {}.getType());
        // One picked person plus the user makes two, so creation is refused with the "不少于3个人"
        // toast; two picked people make three, and the new group appears as a second row while its
        // chat opens with isGroup 1.
        contacts.foundGroupContacts(one, null);
        assertEquals("聊天人员不少于3个人", ShadowToast.getTextOfLatestToast());
        List<ContactUserInfo> two = new Gson().fromJson("[{\"id\":\"1001\",\"name\":\"张伟\"},{\"id\":\"1004\",\"name\":\"陈杰\"}]",
                new TypeToken<ArrayList<ContactUserInfo>>() {}.getType());
        contacts.foundGroupContacts(two, null);
        await(counts(groups, 2));
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(SingleChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(1, chat.getIntExtra("isGroup", 0));
        assertEquals(text(rows(groups).get(1), R.id.tv_content_group), "王芳、张伟、陈杰");

        // Long-pressing the first group and confirming leaves g9001; the server then keeps only
        // 1002 and 1005 as members, and the list falls back to one row.
        groups.getOnItemLongClickListener().onItemLongClick(groups, rows(groups).get(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(toast("退出成功"));
        await(counts(groups, 1));
        JsonObject left = server.store().find("group_chats", "source_id", "g9001");
        assertEquals("[\"1002\",\"1005\"]", left.get("members").toString());
    }

    @Test
    public void customGroupsListTheirMembersWhoCanBeRemoved() throws Exception {
        Activity list = Robolectric.buildActivity(CustomGroupActivity.class).setup().get();
        // The pull-to-refresh widget wraps a ListView, which getRefreshableView returns for
        // counting and clicking.
        final ListView groups = ((com.alibaba.mobileim.fundamental.widget.refreshlist.YWPullToRefreshListView)
                list.findViewById(R.id.list_custom_group_main)).getRefreshableView();
        await(counts(groups, 1));
        groups.performItemClick(rows(groups).get(0), 0, 0);
        Intent details = shadowOf(list).getNextStartedActivity();
        // The tapped group reaches CustomDetailsActivity as a CustomSonBean under
        // "conIntentString", named 语文组备课.
        assertEquals("语文组备课", ((CustomGroupEntity.CustomSonBean) details.getSerializableExtra("conIntentString"))
                .getGroup_name());

        Activity members = Robolectric.buildActivity(CustomDetailsActivity.class, details).setup().get();
        ListView people = members.findViewById(R.id.list_custom_details);
        await(counts(people, 3));
        assertEquals("刘洋", text(rows(people).get(2), R.id.nick));
        // Ticking the selector of the third member, 刘洋, shows a popup whose second child is the
        // button that removes him; afterwards group 7001 keeps 1003 and 1002.
        rows(people).get(2).findViewById(R.id.chk_groupSelector).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((Button) ((android.view.ViewGroup) popup).getChildAt(1)).performClick();
        await(toast("删除成功"));
        await(counts(people, 2));
        assertEquals("[\"1003\",\"1002\"]", server.store().find("custom_groups", "group_id", "7001").get("members").toString());

        // The operate icon opens AddGroupActivity in create mode.
        list.findViewById(R.id.iv_operate).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(AddGroupActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("tribe_create", add.getStringExtra("tribe_op"));
    }

    @Test
    public void aNewGroupIsRegisteredAndOpened() throws Exception {
        Intent intent = new Intent().putExtra("tribe_op", "tribe_create").putExtra("tribe_type", "CHATTING_GROUP");
        final Activity add = Robolectric.buildActivity(AddGroupActivity.class, intent).setup().get();
        TextView done = add.findViewById(R.id.tv_public_send);
        // Done stays disabled until a group name is typed.
        assertTrue(!done.isEnabled());
        ((EditText) add.findViewById(R.id.edit_groupName)).setText("初一语文组");
        done.performClick();
        // The store is read only after the screen finishes, and the new group lists just its
        // creator, 1003.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return add.isFinishing();
            }
        });
        JsonObject group = server.store().find("custom_groups", "group_name", "初一语文组");
        assertEquals("[\"1003\"]", group.get("members").toString());
        Intent opened = shadowOf(add).getNextStartedActivity();
        assertEquals(CustomDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // The extra is a long and the stored group_id is a string, so both are compared as text; a
        // missing extra would give 0.
        assertEquals(group.get("group_id").getAsString(), String.valueOf(opened.getLongExtra("tribe_id", 0)));
    }
}
