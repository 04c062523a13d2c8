package com.norvedor.smarteducation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.Contact;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.ContactsSqlBean;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.im.sample.LoginSampleHelper;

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
import java.util.concurrent.Callable;

import server.BackendServer;

import static com.norvedor.smarteducation.activity.ContactsPickerTest.await;
import static com.norvedor.smarteducation.activity.ContactsPickerTest.name;
import static com.norvedor.smarteducation.activity.ContactsPickerTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The address book screens: favourites, departments, search, the first contact detail. */
@RunWith(RobolectricTestRunner.class)
public class ContactsBookTest {

    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = new BackendServer().start();
        AppLoader.setmUserInfo(new Gson().fromJson("{\"user_id\":\"1003\",\"login_id\":\"wangfang\"}", UserInfo.class));
        LoginSampleHelper.getInstance().initIMKit("1003", LoginSampleHelper.APP_KEY);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static Callable<Boolean> counts(final ListView list, final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        };
    }

    private boolean favourite(String owner, String other) {
        for (JsonObject row : server.store().table("favourites")) {
            if (row.get("user_id").getAsString().equals(owner) && row.get("f_user_id").getAsString().equals(other)) return true;
        }
        return false;
    }

    @Test
    public void secondContactDetailShowsTheServersInformationAndOffersChatAndSms() throws Exception {
        ContactsSqlBean.ContactsSqlEntity zhang = new ContactsSqlBean.ContactsSqlEntity();
        zhang.setId("1001");
        zhang.setMobile_phone("13800000001");
        final Activity detail = Robolectric.buildActivity(ContactDetailActivity2.class,
                new Intent().putExtra("account", zhang)).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "张伟".equals(((TextView) detail.findViewById(R.id.txt_headName)).getText().toString());
            }
        });
        assertEquals("校长", ((TextView) detail.findViewById(R.id.txt_headPosition)).getText().toString());
        assertEquals("13800000001", ((TextView) detail.findViewById(R.id.txt_headPhone)).getText().toString());

        detail.findViewById(R.id.rl_BottomLayout).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals("1001", chat.getStringExtra(com.alibaba.mobileim.ui.ChattingActivity.EXTRA_TARGET));

        detail.findViewById(R.id.txt_headPhone).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_menu)).performItemClick(null, 2, 2);
        Intent sms = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000001", sms.getData().toString());
    }
}
