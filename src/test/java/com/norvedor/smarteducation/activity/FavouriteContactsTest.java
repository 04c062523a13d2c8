/*
 * Checks that deleting a favourite on the management screen removes it from the server's
 * favourites table and from the list, and that going back then ends with result code 200. The
 * screen gets its favourites through an intent extra, with user 1003 logged in over a new
 * BackendServer.
 */
package com.norvedor.smarteducation.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.Await;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Favourite contacts: removing one from the management screen. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteContactsTest {

    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = new BackendServer().start();
        AppLoader.setmUserInfo(new Gson().fromJson("{\"user_id\":\"1003\",\"login_id\":\"wangfang\"}", UserInfo.class));
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Lists the f_user_id of every favourites row owned by userId, in table order; no rows gives
     * an empty list, which prints as "[]".
     */
    private List<String> favouritesOf(String userId) {
        List<String> ids = new ArrayList<String>();
        for (JsonObject row : server.store().table("favourites")) {
            if (row.get("user_id").getAsString().equals(userId)) ids.add(row.get("f_user_id").getAsString());
        }
        return ids;
    }

    @Test
    public void removingAFavouriteTellsTheServerAndTheList() throws Exception {
        ArrayList<ContactUserInfo> favourites = new Gson().fromJson(
                "[{\"id\":\"1001\",\"name\":\"张伟\",\"is_collect\":1},{\"id\":\"1002\",\"name\":\"李娜\",\"is_collect\":1}]",
                new TypeToken<ArrayList<ContactUserInfo>>() {}.getType());
        Intent intent = new Intent().putExtra("com.huniversity.net.util.common.contact", favourites);
        Activity screen = Robolectric.buildActivity(ManageFavouriteContacts.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        // Deleting on the first row removes 张伟 (1001): the list drops to one item and the store
        // keeps only 1002 for user 1003.
        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();

        // The toast and the store are checked only after the list has shrunk, so both reflect the
        // finished removal.
        Await.until("the removal", () -> list.getAdapter().getCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[1002]", favouritesOf("1003").toString());

        screen.findViewById(R.id.bt_back).performClick();
        // Back sets result code 200 rather than RESULT_OK.
        assertEquals(200, shadowOf(screen).getResultCode());
    }
}
