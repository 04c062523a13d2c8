/*
 * Checks TcpChatClient's in-band registration against the local XMPP server. With a login id that
 * is new on every run, the first login leaves the connection unauthenticated and registered
 * reports that it created the account. After reconnecting, registered reports false and login
 * authenticates.
 */
package com.norvedor.smarteducation.messages;

import com.google.gson.Gson;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.smack.TcpChatClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The user's account on the XMPP server: an unknown one is registered in-band, then it logs in. */
@RunWith(RobolectricTestRunner.class)
public class XmppAccountTest {

    @BeforeClass
    public static void startXmppServer() throws Exception {
        Xmpp.start();
    }

    @Test
    public void anUnknownAccountIsRegisteredOnceAndThenLogsIn() throws Exception {
        // nanoTime in the login id makes the account unknown to the server on every run.
        UserInfo user = new Gson().fromJson("{\"user_id\":\"9\",\"login_id\":\"t" + System.nanoTime() + "\",\"login_pwd\":\"pw1\"}",
                UserInfo.class);
        AppLoader.setmUserInfo(user);
        TcpChatClient client = new TcpChatClient(AppLoader.getInstance());
        client.connect();
        client.login();
        // The first login cannot authenticate an account that does not yet exist.
        assertFalse(client.getConnection().isAuthenticated());
        assertTrue(client.registered(user));
        client.disconnect();

        client.connect();
        // Now false: the account already exists, so it is registered only once.
        assertFalse(client.registered(user));
        client.login();
        assertTrue(client.getConnection().isAuthenticated());
        client.disconnect();
    }
}
