package com.norvedor.smarteducation.activity;

import com.google.gson.Gson;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.Await;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.BackendServer;

/** The backend of the home area's tests, the logged-in user and waiting for the server's answers. */
public abstract class HomeTestBase {

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        // Each test starts its own server and stops it afterwards.
        server = new BackendServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs in as the store's user, as LoginActivity leaves it. */
    protected UserInfo login(String userId) {
        // The user is taken from the server's store, so what the screens show matches what the
        // server answers. user_id and push_type are saved as the login leaves them.
        UserInfo info = new Gson().fromJson(server.store().user(userId), UserInfo.class);
        AppLoader.setmUserInfo(info);
        SPUtils.put(RuntimeEnvironment.getApplication(), "user_id", info.getUser_id());
        SPUtils.put(RuntimeEnvironment.getApplication(), "push_type", info.getPush_type());
        return info;
    }

    /** Runs the main thread until done holds (the server's answers come on it). */
    protected static void waitUntil(String what, Callable<Boolean> done) throws Exception {
        // The server's answers are delivered on the main thread, so this must run the looper
        // rather than sleep.
        Await.until(what, done);
    }
}
