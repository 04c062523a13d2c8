/*
 * Stand-in for xUtils 2's request machinery (com.lidroid.xutils), which no registry serves.
 * Runs one request on a background thread over HttpURLConnection and reports to the callback on the
 * main thread. Query parameters go in the URL; body parameters go in a form body for POST (multipart
 * when there are files) and, since HttpURLConnection sends no body with GET, in the URL for GET.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpTask {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xutils-http");
            t.setDaemon(true);
            return t;
        }
    });

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static <T> void send(final HttpMethod method, final String url, final RequestParams params,
                                final int timeout, final String target, final RequestCallBack<T> callBack) {
        MAIN.post(new Runnable() {
            public void run() {
                callBack.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            @SuppressWarnings("unchecked")
            public void run() {
                try {
                    HttpURLConnection conn = open(method, url, params == null ? new RequestParams() : params, timeout);
                    int code = conn.getResponseCode();
                    if (code >= 300) {
                        fail(callBack, new HttpException(code, conn.getResponseMessage(), null));
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    final long total = conn.getContentLength();
                    T result;
                    if (target != null) {
                        File file = new File(target);
                        if (file.getParentFile() != null) file.getParentFile().mkdirs();
                        copy(in, new FileOutputStream(file), total, callBack);
                        result = (T) file;
                    } else {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        copy(in, out, -1, null);
                        result = (T) out.toString(params == null ? "UTF-8" : params.charset);
                    }
                    final ResponseInfo<T> info = new ResponseInfo<T>(result, code);
                    MAIN.post(new Runnable() {
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                } catch (IOException e) {
                    fail(callBack, new HttpException(0, e.toString(), e));
                }
            }
        });
    }

    private static void fail(final RequestCallBack<?> callBack, final HttpException e) {
        MAIN.post(new Runnable() {
            public void run() {
                callBack.onFailure(e, e.getMessage());
            }
        });
    }

    private static HttpURLConnection open(HttpMethod method, String url, RequestParams params, int timeout)
            throws IOException {
        StringBuilder query = new StringBuilder();
        encode(query, params.queryParams, params.charset);
        if (method == HttpMethod.GET) encode(query, params.bodyParams, params.charset);
        String full = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
        HttpURLConnection conn = (HttpURLConnection) new URL(full).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setRequestMethod(method.name());
        if (method == HttpMethod.POST) {
            conn.setDoOutput(true);
            if (params.fileParams.isEmpty()) {
                StringBuilder body = new StringBuilder();
                encode(body, params.bodyParams, params.charset);
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=" + params.charset);
                OutputStream out = conn.getOutputStream();
                out.write(body.toString().getBytes(params.charset));
                out.close();
            } else {
                writeMultipart(conn, params);
            }
        }
        return conn;
    }

    private static void encode(StringBuilder sb, List<String[]> pairs, String charset) throws IOException {
        for (String[] pair : pairs) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(pair[0], charset)).append('=')
                    .append(URLEncoder.encode(pair[1] == null ? "" : pair[1], charset));
        }
    }

    /**
     * Upload progress is never reported here: onLoading comes only for a download's bytes, always
     * with isUploading false, whereas the library also reports multipart uploads with isUploading
     * true.
     */
    private static void writeMultipart(HttpURLConnection conn, RequestParams params) throws IOException {
        String boundary = UUID.randomUUID().toString();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        for (String[] pair : params.bodyParams) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair[0] + "\"\r\n\r\n")
                    .getBytes(params.charset));
            out.write((pair[1] == null ? "" : pair[1]).getBytes(params.charset));
            out.write("\r\n".getBytes(params.charset));
        }
        for (Object[] part : params.fileParams) {
            File file = (File) part[1];
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part[0]
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes(params.charset));
            copy(new FileInputStream(file), out, -1, null);
            out.write("\r\n".getBytes(params.charset));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(params.charset));
        out.close();
    }

    private static void copy(InputStream in, OutputStream out, final long total, final RequestCallBack<?> progress)
            throws IOException {
        byte[] buf = new byte[8192];
        long done = 0;
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
            done += n;
            if (progress != null) {
                final long current = done;
                MAIN.post(new Runnable() {
                    public void run() {
                        progress.onLoading(total, current, false);
                    }
                });
            }
        }
        in.close();
        if (!(out instanceof DataOutputStream)) out.close();
    }
}
