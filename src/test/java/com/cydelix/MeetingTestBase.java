/*
 * Gives each test a fresh MeetingTestSupport and closes it after the test, then stops the meeting
 * server once after all of the class's tests.
 */
package com.cydelix;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.MeetingServer;

/**
 * The meeting tests run in the module's own application, with the meeting server up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TangSdkApp.class)
public abstract class MeetingTestBase {
    protected MeetingTestSupport support;

    @Before
    public void openSupport() throws Exception {
        support = new MeetingTestSupport();
    }

    @After
    public void closeSupport() {
        // Null when the first test's setup threw in the constructor.
        if (support != null) {
            support.close();
        }
    }

    @AfterClass
    public static void stopServer() {
        // Per class, since each support only calls MeetingServer.start() and tests within a class
        // share the server.
        MeetingServer.stop();
    }
}
