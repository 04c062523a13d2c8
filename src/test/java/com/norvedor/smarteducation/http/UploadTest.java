/*
 * Tests the upload through the app's shared HTTP client against a new BackendServer for each test.
 * upload signs a form with a user id, a timestamp and an MD5 of both plus a secret, posts the
 * file, waits for the callback and parses the answer as UploadInfo. Signed with the app's secret,
 * the file is accepted: the answer gives its name and extension, and its URL serves the same bytes
 * back. With a wrong secret the answer has state 0 and a message.
 */
package com.norvedor.smarteducation.http;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norvedor.smarteducation.Await;
import com.norvedor.smarteducation.bean.UploadInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import server.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The upload that every form's attachments go through: signed as the screens sign it, the file is
 * kept and served back at the URL the answer gives; a wrong signature is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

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
    public void signedUploadIsKeptAndServedBack() throws Exception {
        // "abc" is a standard MD5 test vector; this checks that encrypt returns the lowercase hex
        // digest.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.encrypt("abc"));
        // The server need not receive a real image; only the bytes are compared.
        byte[] picture = "not really a jpeg".getBytes("UTF-8");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(picture);
        out.close();

        UploadInfo info = upload(file, UrlUtils.getUploadSecret());
        assertEquals(1, info.getState());
        assertEquals("photo.jpg", info.getName());
        assertEquals("jpg", info.getExt());
        assertArrayEquals(picture, read(info.getUrl()));

        UploadInfo refused = upload(file, "not-the-secret");
        assertEquals(0, refused.getState());
        assertTrue(refused.getMsg().length() > 0);
    }

    private UploadInfo upload(File file, String secret) throws Exception {
        // The same timestamp goes into both the signed string and the t field.
        long timestamp = System.currentTimeMillis();
        RequestParams params = new RequestParams();
        params.addBodyParameter("u", UrlUtils.getUploadUserId());
        // Positional placeholders fill the user id, the secret and the timestamp into the string
        // that is hashed; only its digest is sent, never the secret.
        params.addBodyParameter("s", MD5.encrypt(String.format("UserID=%1$s&PSW=%2$s&Timestamp=%3$s&ID=oa_pic",
                UrlUtils.getUploadUserId(), secret, String.valueOf(timestamp))));
        params.addBodyParameter("t", String.valueOf(timestamp));
        params.addBodyParameter("file", file);
        // A one-element array lets the anonymous callback set the answer, which stays null until a
        // callback runs.
        final String[] result = new String[1];
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, UrlUtils.getUploadUrl(), params,
                new RequestCallBack<String>() {
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        result[0] = responseInfo.result;
                    }

                    public void onFailure(HttpException error, String msg) {
                        // A failure also sets a string, so the wait below ends either way.
                        result[0] = "failed: " + msg;
                    }
                });
        // The client answers through its callback asynchronously, so the test polls for a result.
        Await.until("an answer", () -> result[0] != null);
        return new Gson().fromJson(result[0], UploadInfo.class);
    }

    private static byte[] read(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end of the stream, which stops the loop.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
