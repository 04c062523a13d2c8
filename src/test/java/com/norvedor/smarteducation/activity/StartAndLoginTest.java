/*
 * Tests where the app goes from its start screen and how login works, against the server inherited
 * from HomeTestBase. start() runs the splash to its end and returns the name of the screen it
 * opened. The first test follows a fresh install through the intro, the download of the next
 * splash picture, a later start that shows that picture, and routing by how old the saved login
 * is. The second test drives the login form through an empty password, a wrong one and a right
 * one. It then checks what is saved: preferences, the current user, the cached contacts, the
 * organisation service and the IM preferences.
 */
package com.norvedor.smarteducation.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.mobileim.utility.IMPrefsTools;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.service.OrganizeService;
import com.norvedor.smarteducation.util.SPUtils;
import com.norvedor.smarteducation.util.SharedPreferencesUtils;
import com.norvedor.smarteducation.util.SimpleCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash, the intro on the first start, the login, and where a later start leads. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest extends HomeTestBase {

    /** Starts the app, waits out the splash and tells which screen it opened. */
    private String start() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Six seconds of main-looper time is enough for every splash delay in these tests,
        // including the four-second one below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(start.isFinishing());
        // getNextStartedActivity removes the intent it returns, so each start() reports only the
        // screen that start opened.
        return shadowOf(start).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startShowsTheIntroOnceThenRoutesByTheSavedLogin() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        // With no saved state, the first start opens the intro.
        assertEquals(NavigationActivity.class.getName(), start());
        // The next start's picture is downloaded in the background into the files directory, so
        // the test polls for the file.
        waitUntil("the next start picture", () -> new File(app.getFilesDir(), "splash.img").exists());
        // The default 5 tells a missing key from the saved value 3.
        assertEquals(3, SharedPreferencesUtils.getInteger(app, "startImage", 5));
        assertTrue(SharedPreferencesUtils.getString(app, "startUrl", "").endsWith("/files/start/splash.png"));

        Activity intro = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        intro.findViewById(R.id.btn_enter).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ImageView splash = start.findViewById(R.id.splash_image);
        // The picture saved by the first start is now shown as a bitmap.
        assertTrue(splash.getDrawable() instanceof BitmapDrawable);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The intro is not shown again; with no saved login the start opens the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        login("1003");
        // The long suffix matters: 25 days is 2,160,000,000 ms, which exceeds Integer.MAX_VALUE
        // (2,147,483,647). A login saved 23 days ago leads home and one saved 25 days ago leads
        // back to login.
        SPUtils.put(app, "create_time", System.currentTimeMillis() - 23L * 24 * 60 * 60 * 1000);
        assertEquals(HomeActivity.class.getName(), start());
        SPUtils.put(app, "create_time", System.currentTimeMillis() - 25L * 24 * 60 * 60 * 1000);
        assertEquals(LoginActivity.class.getName(), start());
    }

    @Test
    public void loginSavesTheUserAndCachesTheContactsBeforeHome() throws Exception {
        final Activity screen = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("account", "lina")).setup().get();
        // The account extra prefills the account field.
        assertEquals("lina", ((EditText) screen.findViewById(R.id.et_account)).getText().toString());
        screen.findViewById(R.id.btn_login).performClick();
        // An empty password is refused with a toast; the button is not disabled, so no request is
        // made.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_password)).setText("654321");
        screen.findViewById(R.id.btn_login).performClick();
        // The button is disabled while the request runs, so its being enabled again means the
        // answer has arrived.
        waitUntil("the refusal", () -> screen.findViewById(R.id.btn_login).isEnabled());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login saves no user id.
        assertEquals("", SPUtils.get(screen, "user_id", ""));

        ((EditText) screen.findViewById(R.id.et_password)).setText("123456");
        // Taken before the click, so the saved create_time can be checked to come from this login.
        long before = System.currentTimeMillis();
        screen.findViewById(R.id.btn_login).performClick();
        waitUntil("home", () -> {
            // Each poll advances the main looper half a second, letting the login screen's delayed
            // steps run until it finishes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return screen.isFinishing();
        });
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1002", SPUtils.get(screen, "user_id", ""));
        assertTrue((Long) SPUtils.get(screen, "create_time", 0L) >= before);
        // The permissions and push type are saved from the login answer.
        assertEquals(7, SPUtils.get(screen, "permissions", 0));
        assertEquals(2, SPUtils.get(screen, "push_type", 0));
        assertEquals("李娜", AppLoader.getmUserInfo().getTrue_name());
        assertTrue(SimpleCache.get(screen).getAsString("contacts").contains("王芳"));
        // The organisation tree is fetched beside the contacts.
        assertEquals(OrganizeService.class.getName(), shadowOf(screen).getNextStartedService().getComponent().getClassName());
        // The user id is also written to the IM library's preferences.
        assertEquals("1002", screen.getSharedPreferences(IMPrefsTools.PREFS, Context.MODE_PRIVATE)
                .getString("im_userId", ""));
    }
}
