/*
 * Starts the local prosody server for the push tests if nothing answers on TCPSocket.PORT, opens
 * extra client connections that register their account on first use, and stops the app's
 * NoticeService by destroying it and waiting for its thread to end.
 */
package com.norvedor.smarteducation.messages;

import com.norvedor.smarteducation.smack.TCPSocket;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

import java.io.File;
import java.net.Socket;

/** The XMPP server of the push tests: stubs/xmpp's prosody on 127.0.0.1:5222, started if it isn't running. */
final class Xmpp {

    static void start() throws Exception {
        // A successful connection means a server is already listening; try-with-resources closes
        // the probe socket before returning.
        try (Socket s = new Socket("127.0.0.1", TCPSocket.PORT)) {
            return;
        } catch (Exception notRunning) {
            // inheritIO shows the script's output in the test log, and waitFor blocks until the
            // script exits; a non-zero exit status fails the whole class.
            Process p = new ProcessBuilder("bash", new File("stubs/xmpp/start.sh").getAbsolutePath()).inheritIO().start();
            if (p.waitFor() != 0) throw new IllegalStateException("prosody did not start (stubs/xmpp/start.sh)");
        }
    }

    /** Another user's client on that server (the account is registered if it is new). */
    static XMPPConnection login(String user, String password) throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration("localhost", TCPSocket.PORT);
        // Security is disabled, so the client connects without TLS.
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPConnection c = new XMPPConnection(config);
        c.connect();
        try {
            // Every such client logs in with the resource "test", which gives it a full JID
            // distinct from the app's session.
            c.login(user, password, "test");
        } catch (XMPPException e) {
            // Any XMPPException on login is treated as an unknown account: the account is created,
            // then the connection is dropped, reopened and logged in again.
            new AccountManager(c).createAccount(user, password);
            c.disconnect();
            c.connect();
            c.login(user, password, "test");
        }
        return c;
    }

    /** Destroys the app's XMPP service and waits until its session has logged out, so no later test gets its pushes. */
    static void stop(org.robolectric.android.controller.ServiceController<?> service) throws InterruptedException {
        service.destroy();
        // Joins every live thread named NoticeService for up to ten seconds each; if none is
        // found, this returns at once.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("NoticeService")) t.join(10000);
        }
    }
}
