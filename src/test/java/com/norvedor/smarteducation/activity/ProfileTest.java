/*
 * Exercises the own-profile screen against the test server. It opens the screen and reads the
 * loaded contact fields, edits and saves them through the mobile, landline and mail checks, and
 * replaces the avatar through the album and crop screens. Each test logs in as a different user id
 * and so reads a different seeded profile. The tests assert on toasts, on the server's stored user
 * and, where a save succeeds, on the in-memory user info.
 */
package com.norvedor.smarteducation.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The own profile (ChangeUserInfoActivity): contact details and the picture. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends HomeTestBase {

    /**
     * Builds the activity through its full lifecycle and returns only after the department field
     * has text, which is the sign that the profile has loaded.
     */
    private Activity openProfile() throws Exception {
        final Activity screen = Robolectric.buildActivity(ChangeUserInfoActivity.class).setup().get();
        final TextView department = screen.findViewById(R.id.department);
        waitUntil("the profile", () -> department.getText().length() > 0);
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void editedContactDetailsAreSaved() throws Exception {
        login("1002");
        final Activity screen = openProfile();
        assertEquals("李娜", text(screen, R.id.name));
        assertEquals("13800000002", text(screen, R.id.cellphone));
        assertEquals("教务主任", text(screen, R.id.position));
        assertEquals("教务处", text(screen, R.id.department));

        // The send button toggles. The first click enters edit mode and relabels the button as
        // save, and a later successful save relabels it back to edit.
        screen.findViewById(R.id.tv_public_send).performClick();
        assertEquals("保存", text(screen, R.id.tv_public_send));
        ((EditText) screen.findViewById(R.id.cellphone)).setText("139 1234 5678");
        ((EditText) screen.findViewById(R.id.telephone)).setText("010-60000002");
        screen.findViewById(R.id.tv_public_send).performClick();
        // A mobile number containing spaces is refused with a toast before anything is saved.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.cellphone)).setText("13912345678");
        screen.findViewById(R.id.tv_public_send).performClick();
        // Seeing the edit label again shows that the save round trip has finished.
        waitUntil("the save", () -> text(screen, R.id.tv_public_send).equals("编辑"));

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The stored user has the new mobile and telephone, while the untouched email keeps its
        // seeded value. The in-memory user info receives the new mobile as well.
        JsonObject user = server.store().user("1002");
        assertEquals("13912345678", user.get("mobile_phone").getAsString());
        assertEquals("lina@school.example", user.get("email").getAsString());
        assertEquals("010-60000002", user.get("telephone").getAsString());
        assertEquals("13912345678", AppLoader.getmUserInfo().getMobile_phone());
    }

    @Test
    public void badPhoneNumbersAndMailAddressesAreNotSent() throws Exception {
        login("1003");
        Activity screen = openProfile();
        screen.findViewById(R.id.tv_public_send).performClick();
        ((EditText) screen.findViewById(R.id.telephone)).setText("6000-0003");
        // A landline with two dashes is refused.
        screen.findViewById(R.id.tv_public_send).performClick();
        assertEquals("请输入正确的座机号", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.telephone)).setText("");
        ((EditText) screen.findViewById(R.id.email)).setText("wangfang@school");
        // With the telephone emptied, the refusal now names the mail address, which has no dotted
        // domain part.
        screen.findViewById(R.id.tv_public_send).performClick();
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
        // Nothing was saved: the stored telephone is still the seeded string, the same two-dash
        // form that isFixedPhone rejects below.
        assertEquals("010-6000-0003", server.store().user("1003").get("telephone").getAsString());

        // Mobile examples: eleven digits starting 145 or 168 pass, a 128 prefix fails, and ten
        // digits fail.
        assertTrue(ChangeUserInfoActivity.isChinaPhoneLegal("14512345678"));
        assertTrue(ChangeUserInfoActivity.isChinaPhoneLegal("16812345678"));
        assertFalse(ChangeUserInfoActivity.isChinaPhoneLegal("12812345678"));
        assertFalse(ChangeUserInfoActivity.isChinaPhoneLegal("1381234567"));
        // Landline examples: an area code in parentheses or before a single dash passes, and so do
        // eight bare digits. A second dash fails.
        assertTrue(ChangeUserInfoActivity.isFixedPhone("(010)12345678"));
        assertTrue(ChangeUserInfoActivity.isFixedPhone("0755-12345678"));
        assertTrue(ChangeUserInfoActivity.isFixedPhone("12345678"));
        assertFalse(ChangeUserInfoActivity.isFixedPhone("010-6000-0003"));
    }

    @Test
    public void aNewPictureIsUploadedAndBecomesTheAvatar() throws Exception {
        login("1004");
        Activity screen = openProfile();
        // Writes a few bytes to a cache file so that the picked path points at a real file for the
        // upload.
        File picture = new File(screen.getCacheDir(), "me.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        out.write("a picture".getBytes("UTF-8"));
        out.close();

        screen.findViewById(R.id.head_image).performClick();
        // Tapping the avatar starts the album picker for a result. The reply below carries the
        // chosen path in a list under intent_selected_picture.
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SelectPictureActivity.class.getName(), album.getComponent().getClassName());
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent()
                .putExtra("intent_selected_picture", new ArrayList<String>(Arrays.asList(picture.getPath()))));
        // The album result leads straight to a crop screen started for a result with the same path
        // under image_url. The crop reply returns a path under that same key.
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(picture.getPath(), crop.getStringExtra("image_url"));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("image_url", picture.getPath()));

        waitUntil("the new avatar", () -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stored head_img is an uploaded-file URL, and the same value ends up in shared
        // preferences and in the in-memory user info.
        String url = server.store().user("1004").get("head_img").getAsString();
        assertTrue(url, url.contains("/files/oa_pic/"));
        assertEquals(url, SPUtils.get(screen, "head_img", ""));
        assertEquals(url, AppLoader.getmUserInfo().getHead_img());
    }
}
