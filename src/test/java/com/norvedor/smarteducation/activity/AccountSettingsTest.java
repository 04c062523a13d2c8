/*
 * Drives the account screens under Robolectric as seeded users, then checks what each screen shows
 * and what the backend store and local preferences hold afterwards. Each test logs in through the
 * inherited login and builds one activity. It acts on that activity's views, then polls with
 * waitUntil, because replies are handled after the click returns. Toasts are read back through
 * ShadowToast and the store through server.store(). The password and notification tests also check
 * the user held in AppLoader and the SPUtils preferences, so a change has to reach both the server
 * and the local copies.
 */
package com.norvedor.smarteducation.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.util.SPUtils;
import com.norvedor.smarteducation.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "Me": signature, password, about, notification settings and feedback. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest extends HomeTestBase {

    /**
     * Sets the text of the view with the given id, cast to EditText; a view of another type would
     * throw ClassCastException.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void signatureIsShownAndSaved() throws Exception {
        login("1001");
        final Activity screen = Robolectric.buildActivity(SignatureSettingActivity.class).setup().get();
        final EditText signature = screen.findViewById(R.id.et_signature);
        // The field is filled from user 1001's stored row after setup, so the test waits for the
        // seeded signature before it edits the field.
        waitUntil("the signature", () -> signature.getText().toString().equals("办学以人为本"));
        signature.setText("立德树人");
        screen.findViewById(R.id.tv_public_send).performClick();
        // The screen finishes only after a successful save, so isFinishing marks that the reply
        // has been handled.
        waitUntil("the save", screen::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("立德树人", server.store().user("1001").get("sign_text").getAsString());
    }

    @Test
    public void passwordChangesOnlyWithTheOldOne() throws Exception {
        login("1005");
        final Activity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(screen, R.id.et_old_password, "wrong1");
        type(screen, R.id.et_new_password, "654321");
        type(screen, R.id.et_confirm_password, "654320");
        screen.findViewById(R.id.btn_submit).performClick();
        // Asserted at once with no wait, so the mismatch between the two new passwords is caught
        // on the screen itself.
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.et_confirm_password, "654321");
        screen.findViewById(R.id.btn_submit).performClick();
        // A wrong old password gets a refusal toast, which is polled, and the stored password
        // stays as seeded.
        waitUntil("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("123456", server.store().user("1005").get("login_pwd").getAsString());

        type(screen, R.id.et_old_password, "123456");
        screen.findViewById(R.id.btn_submit).performClick();
        waitUntil("the change", screen::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("654321", server.store().user("1005").get("login_pwd").getAsString());
        // A successful change updates the user held in AppLoader as well as the stored row.
        assertEquals("654321", AppLoader.getmUserInfo().getLogin_pwd());
    }

    @Test
    public void aboutShowsTheVersion() {
        // Needs no login; the version text comes from the screen alone.
        Activity screen = Robolectric.buildActivity(VersionSpecificationActivity.class).setup().get();
        assertEquals("智慧教育 V1.0", ((TextView) screen.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void notificationSwitchesSetThePushTypeOnTheServer() throws Exception {
        login("1002");
        final Activity screen = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        final ToggleButton email = screen.findViewById(R.id.set_email);
        final ToggleButton sms = screen.findViewById(R.id.set_shortmessage);
        // Starting state taken from user 1002's seed: email on, SMS off.
        assertTrue(email.isToggleOn());
        assertFalse(sms.isToggleOn());

        email.performClick();
        // A toggle only counts as handled once it shows its new state and is enabled again, so the
        // wait covers the request's reply.
        waitUntil("email off", () -> !email.isToggleOn() && email.isEnabled());
        sms.performClick();
        waitUntil("sms on", () -> sms.isToggleOn() && sms.isEnabled());
        // After turning email off and SMS on, both the stored row and the local push_type
        // preference hold 4.
        assertEquals(4, server.store().user("1002").get("push_type").getAsInt());
        assertEquals(4, SPUtils.get(screen, "push_type", 0));

        // Wi-Fi checking is local: the click flips the toggle at once and writes check_wifi, with
        // no server wait.
        screen.findViewById(R.id.set_wifi).performClick();
        assertFalse(((ToggleButton) screen.findViewById(R.id.checke_wifi)).isToggleOn());
        assertEquals(false, SPUtils.get(screen, "check_wifi", true));

        // Copies user 1003's row under a user_id the store has no row for, and makes it the
        // current user, so the next switch request is refused.
        JsonObject stranger = server.store().user("1003").deepCopy();
        stranger.addProperty("user_id", "9999");
        AppLoader.setmUserInfo(new Gson().fromJson(stranger, UserInfo.class));
        email.performClick();
        waitUntil("the refusal", email::isEnabled);
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        // The refused switch stays off, and the local preference keeps the last accepted value, 4.
        assertFalse(email.isToggleOn());
        assertEquals(4, SPUtils.get(screen, "push_type", 0));
    }

    @Test
    public void feedbackWithAPictureIsSent() throws Exception {
        login("1003");
        final Activity screen = Robolectric.buildActivity(SuggestionsActivity.class).setup().get();
        // Sending with empty content is refused with a toast, checked at once.
        screen.findViewById(R.id.tv_public_send).performClick();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());

        // Writes a small file into the cache dir, so the picker can return a real path and the
        // upload has bytes to read.
        File picture = new File(screen.getCacheDir(), "screen.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        out.write("a screenshot".getBytes("UTF-8"));
        out.close();
        ((GridView) screen.findViewById(R.id.grid_picture)).performItemClick(null, 0, 0);
        // Clicking position 0 of the picture grid starts the album for a result, and the recorded
        // Intent is taken back here.
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Passes only when the extra is 10, since 10 - 1 = 9.
        assertEquals(9, album.getIntExtra("intent_max_num", 0) - 1);
        // Feeds the album's answer back with the one file path as the selection.
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent()
                .putExtra("intent_selected_picture", new ArrayList<String>(Arrays.asList(picture.getPath()))));

        type(screen, R.id.suggests_content, "通知列表希望能按部门筛选");
        screen.findViewById(R.id.tv_public_send).performClick();
        waitUntil("the feedback", screen::isFinishing);
        assertEquals("反馈成功，感谢您的宝贵意见！", ShadowToast.getTextOfLatestToast());
        // Exactly one suggestion row must exist, holding the typed content, the sender's name and
        // source_type 2.
        List<JsonObject> suggestions = server.store().table("suggestions");
        assertEquals(1, suggestions.size());
        assertEquals("通知列表希望能按部门筛选", suggestions.get(0).get("content").getAsString());
        assertEquals("王芳", suggestions.get(0).get("user_name").getAsString());
        assertEquals("2", suggestions.get(0).get("source_type").getAsString());
        String attachments = suggestions.get(0).get("attachment_list").getAsString();
        // The attachment list must contain an attach_url key; the string is passed as the message,
        // so a failure shows what was stored.
        assertTrue(attachments, attachments.contains("attach_url"));
    }
}
