/*
 * Robolectric tests of the me tab in HomeActivity, built on HomeTestBase's per-test server, login
 * and waitUntil. openMe logs a store user in, opens the home screen and switches to the tab. Each
 * test then clicks an entry and checks the started intent, the toast, the server's store, saved
 * preferences or the chat provider. Dialog answers come from confirm, and screens opened for a
 * result are answered through the shadow's receiveResult.
 */
package com.norvedor.smarteducation.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.db.ChatProvider;
import com.norvedor.smarteducation.db.TabConst;
import com.norvedor.smarteducation.service.NoticeService;
import com.norvedor.smarteducation.util.Const;
import com.norvedor.smarteducation.util.SPUtils;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "me" tab (MyFragment in the home screen): avatar, update check, pages, clearing messages, logout. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends HomeTestBase {

    /**
     * Const.IF_CLEAR is saved before HomeActivity is built. The pending transactions are run so
     * the tab's views exist, and one started intent is discarded so each test's
     * getNextStartedActivity sees only what its own clicks start.
     */
    private FragmentActivity openMe(String userId) {
        login(userId);
        SPUtils.put(RuntimeEnvironment.getApplication(), Const.IF_CLEAR, "1");
        FragmentActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tab_meeting).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        shadowOf(home).getNextStartedActivity();
        return home;
    }

    /**
     * Accepts whichever dialog opened last, as the clear and logout entries both ask first.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.kx_dialog_positive).performClick();
    }

    @Test
    public void meShowsTheUserAndAPictureFromTheAlbumBecomesTheAvatar() throws Exception {
        FragmentActivity home = openMe("1004");
        assertEquals("陈杰", ((TextView) home.findViewById(R.id.user_name)).getText().toString());
        assertEquals("13800000004", ((TextView) home.findViewById(R.id.phone)).getText().toString());
        assertEquals("V1.0", ((TextView) home.findViewById(R.id.verison_name)).getText().toString());
        // Writes a small file to the cache directory so the picked path names a real file.
        File picture = new File(home.getCacheDir(), "album.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        out.write("a picture".getBytes("UTF-8"));
        out.close();

        // Item 0 of the avatar menu asks for a picture from SelectPictureActivity; its answer, a
        // one-path list, leads to a crop request, and the crop's image_url feeds the upload.
        home.findViewById(R.id.head_image).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ((ListView) menu.findViewById(R.id.lv_menu)).performItemClick(null, 0, 0);
        Intent album = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(SelectPictureActivity.class.getName(), album.getComponent().getClassName());
        shadowOf(home).receiveResult(album, Activity.RESULT_OK, new Intent()
                .putExtra("intent_selected_picture", new ArrayList<String>(Arrays.asList(picture.getPath()))));
        Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("image_url", picture.getPath()));

        // Two waits in order: first the server must hold a non-empty head_img, then the app's user
        // must carry that same URL, which is also found in the preferences.
        waitUntil("the new avatar", () -> server.store().user("1004").get("head_img").getAsString().length() > 0);
        final String url = server.store().user("1004").get("head_img").getAsString();
        waitUntil("the saved avatar", () -> url.equals(AppLoader.getmUserInfo().getHead_img()));
        assertEquals(url, SPUtils.get(home, "head_img", ""));
    }

    @Test
    public void checkingForAnUpdateTellsWhenTheAppIsCurrent() throws Exception {
        final FragmentActivity home = openMe("1002");
        home.findViewById(R.id.layout_about_img).performClick();
        waitUntil("the answer", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // With no newer version in app_versions the check only toasts; adding a row with build_ver
        // 3 makes the same click show the update popup instead.
        server.store().table("app_versions").add(JsonParser.parseString("{\"app_id\":\"smarteducation\","
                + "\"app_type\":\"1\",\"build_ver\":3,\"ver\":\"1.2\",\"upgrade_type\":21,\"url\":\"\"}").getAsJsonObject());
        home.findViewById(R.id.layout_about_img).performClick();
        waitUntil("the update popup", () -> HomeTest.popupTitle(home) != null);
        assertEquals("当前不是最新版本，请前往更新", HomeTest.popupTitle(home));

        home.findViewById(R.id.layout_about).performClick();
        assertEquals(VersionSpecificationActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpAgreementAndPrivacyPagesComeFromTheServer() throws Exception {
        FragmentActivity home = openMe("1003");
        // links and titles are paired by index: each link must open WebViewActivity with its title
        // as filename and a URL that the server answers with HTML whose h2 is that title.
        int[] links = {R.id.layout_advice, R.id.txt_agree, R.id.txt_privacy};
        String[] titles = {"常见问题", "用户协议", "隐私政策"};
        for (int i = 0; i < links.length; i++) {
            home.findViewById(links[i]).performClick();
            Intent page = shadowOf(home).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(titles[i], page.getStringExtra("filename"));
            HttpURLConnection connection = (HttpURLConnection) new URL(page.getStringExtra("url")).openConnection();
            assertTrue(connection.getContentType().startsWith("text/html"));
            InputStream in = connection.getInputStream();
            // The \\A delimiter makes the whole stream one token, so next returns the full page.
            String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();
            assertTrue(html, html.contains("<h2>" + titles[i] + "</h2>"));
        }
    }

    @Test
    public void clearingMessagesEmptiesTheStoredNotices() throws Exception {
        FragmentActivity home = openMe("1005");
        ContentValues chat = new ContentValues();
        chat.put(TabConst.Chat.MESSAGE, "明早八点开会");
        chat.put(TabConst.Chat.DATE, System.currentTimeMillis());
        // A stored chat message gives the clear something to remove; the count is checked straight
        // after the toast, with no wait.
        home.getContentResolver().insert(ChatProvider.CONTENT_URI, chat);

        home.findViewById(R.id.delete_msg).performClick();
        confirm();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        Cursor cursor = home.getContentResolver().query(ChatProvider.CONTENT_URI, null, null, null, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }

    @Test
    public void logoutForgetsTheUserAndReturnsToTheLogin() throws Exception {
        FragmentActivity home = openMe("1002");
        home.findViewById(R.id.logout).performClick();
        confirm();

        // Logging out of user 1002 hands the login screen the account lina.
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("lina", login.getStringExtra("account"));
        assertTrue(home.isFinishing());
        // The default "x" tells an emptied user_id apart from a removed key, since a removed key
        // would return x.
        assertEquals("", SPUtils.get(home, "user_id", "x"));
        assertNull(AppLoader.getmUserInfo());
        // The notice service must be the next one stopped.
        assertEquals(NoticeService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
