/*
 * Checks that OrganizeService stores the server's department tree for the logged-in user. A
 * BackendServer runs for each test; the test sets user 1003, runs the service's work directly,
 * waits for the "organizes" cache entry, and parses it the way the organization screen does. It
 * then compares the depth-2 department names in their cached order.
 */
package com.norvedor.smarteducation.service;

import android.content.Intent;

import com.google.gson.Gson;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.Await;
import com.norvedor.smarteducation.bean.OrganizeSqlBean;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.util.SimpleCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;

/**
 * The department tree that the organization screen reads: OrganizeService asks the server for the
 * logged-in user and caches the answer under "organizes", in the form OrganizeActivity parses.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizeServiceTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void cachesTheDepartmentsOfTheServer() throws Exception {
        // Only user_id and login_id are set, which is all the request needs.
        AppLoader.setmUserInfo(new Gson().fromJson("{\"user_id\":\"1003\",\"login_id\":\"wangfang\"}", UserInfo.class));
        // The service is created but not started; calling onHandleIntent with an empty intent runs
        // its work on the test thread.
        OrganizeService service = Robolectric.buildIntentService(OrganizeService.class).create().get();
        service.onHandleIntent(new Intent());

        SimpleCache cache = SimpleCache.get(AppLoader.getContext());
        // The cache write can land after onHandleIntent returns, so the test polls for it.
        Await.until("the cache", () -> cache.getAsString("organizes") != null);
        OrganizeSqlBean organizes = new Gson().fromJson(cache.getAsString("organizes"), OrganizeSqlBean.class);
        List<String> topLevel = new ArrayList<String>();
        for (OrganizeSqlBean.OrganizeSqlEntity org : organizes.getData()) {
            // Depth 2 marks the top-level departments below the root.
            if (org.getDepth() == 2) topLevel.add(org.getOrg_name());
        }
        // Comparing toString checks both the names and their order.
        assertEquals("[校长办公室, 教务处, 信息中心]", topLevel.toString());
    }
}
