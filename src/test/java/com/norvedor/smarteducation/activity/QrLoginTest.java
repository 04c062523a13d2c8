/*
 * Tests QR scanning against the backend server that this class inherits from HomeTestBase, along
 * with login and waitUntil. showToCamera fakes one camera frame that holds a QR code, so the
 * scanner decodes real pixels. The workspace test scans a login code, follows the confirm screen
 * the scanner starts, and checks that the server's qr_logins row goes to state 1 on opening and to
 * state 2 with the user id on confirming. The expired-code test checks the texts shown on opening
 * and on confirming, and state 3. The settings test starts the scanner for a result and feeds that
 * result back to settings, which toasts the scanned text.
 */
package com.norvedor.smarteducation.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.util.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scanning a QR code: the web page's login code from the workspace, any code from the settings. */
@RunWith(RobolectricTestRunner.class)
public class QrLoginTest extends HomeTestBase {

    /** Shows text as a QR code to the scanner's camera, as one NV21 preview frame. */
    private static void showToCamera(Activity scanner, String text) throws Exception {
        // The private field is read by reflection, so it must already be set: the scanner has to
        // be set up first.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is a square as wide as the preview is high, so it fits the frame's height;
        // wider previews leave blank columns on the right.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
        // NV21 is a full-resolution luma plane of width*height bytes followed by interleaved
        // chroma at a quarter resolution, half as much again, so 3/2; a 640x480 preview gives
        // 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, so the chroma plane adds no colour; the luma part is overwritten
        // below.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Columns past the code's width stay light; a set module is dark.
                boolean black = x < code.getWidth() && code.get(x, y);
                // Only luma is written: 0 for a dark module and 255 for a light one.
                frame[y * size.width + x] = (byte) (black ? 0 : 255);
            }
        }
        // Delivers the frame to the preview callback the scanner registered, as a camera would.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void workspaceScanConfirmsTheWebLogin() throws Exception {
        login("1001");
        Activity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        showToCamera(scanner, "qr-login-0001");
        // The scanner opens the confirm screen itself and finishes, rather than returning a
        // result.
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(CaptureLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(scanner.isFinishing());

        final Activity confirm = Robolectric.buildActivity(CaptureLoginActivity.class, next).setup().get();
        final TextView tips = confirm.findViewById(R.id.login_tips);
        // The confirm screen reports the scan to the server asynchronously, so the text is polled
        // until it changes.
        waitUntil("scanned", () -> tips.getText().toString().startsWith("即将登录"));
        assertEquals("即将登录智慧教育网页版，请确认是否为本人操作", tips.getText().toString());
        // State 1 means the server has recorded the scan.
        assertEquals(1, server.store().find("qr_logins", "uuid", "qr-login-0001").get("state").getAsInt());

        confirm.findViewById(R.id.btn_sure).performClick();
        waitUntil("confirmed", () -> tips.getText().toString().endsWith("祝您使用愉快"));
        // Advancing the main looper by two seconds lets delayed work posted by the confirm screen
        // run, including its finish.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(confirm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        assertEquals(2, server.store().find("qr_logins", "uuid", "qr-login-0001").get("state").getAsInt());
        // The web login is bound to the user logged in at the start of this test.
        assertEquals("1001", server.store().find("qr_logins", "uuid", "qr-login-0001").get("user_id").getAsString());
    }

    @Test
    public void anExpiredCodeIsRefusedAtBothSteps() throws Exception {
        login("1002");
        // The confirm screen is opened directly with the expired code, skipping the scanner.
        Intent intent = new Intent().putExtra(Const.USER_UUID, "qr-login-expired");
        Activity confirm = Robolectric.buildActivity(CaptureLoginActivity.class, intent).setup().get();
        final TextView tips = confirm.findViewById(R.id.login_tips);
        waitUntil("refused", () -> tips.getText().toString().equals("扫描出错啦，请重新扫描"));
        confirm.findViewById(R.id.btn_sure).performClick();
        // The second text differs from the first, so each step's refusal is checked separately.
        waitUntil("refused again", () -> tips.getText().toString().equals("扫码失败，请确认二维码是否过期"));
        assertEquals(3, server.store().find("qr_logins", "uuid", "qr-login-expired").get("state").getAsInt());
    }

    @Test
    public void settingsScanShowsWhatTheCodeSays() throws Exception {
        login("1003");
        Activity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        settings.findViewById(R.id.set_scan_login).performClick();
        Intent scan = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        // Only create runs here, so that the calling activity can be set before start and resume;
        // the scan then happens in a scanner that knows settings started it.
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, scan).create();
        Activity scanner = controller.get();
        shadowOf(scanner).setCallingActivity(new ComponentName(settings, SystemSettingActivity.class));
        controller.start().resume();
        showToCamera(scanner, "http://school.example/room/301");
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent data = shadowOf(scanner).getResultIntent();

        // Passes the scanner's result back to settings, as onActivityResult would, with the
        // request intent settings sent.
        shadowOf(settings).receiveResult(scan, Activity.RESULT_OK, data);
        assertEquals("http://school.example/room/301", ShadowToast.getTextOfLatestToast());
    }
}
