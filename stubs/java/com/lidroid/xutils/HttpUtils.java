/* Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils), which no registry serves: sends requests and downloads files through HttpTask. */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpTask;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;

public class HttpUtils {

    private final int timeout;

    public HttpUtils() {
        this(15000);
    }

    public HttpUtils(int connTimeout) {
        this.timeout = connTimeout;
    }

    public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Returns nothing, whereas the library's send returns an HttpHandler through which the request
     * can be cancelled.
     */
    public <T> void send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        HttpTask.send(method, url, params, timeout, null, callBack);
    }

    public void download(String url, String target, RequestCallBack<File> callBack) {
        HttpTask.send(HttpMethod.GET, url, null, timeout, target, callBack);
    }
}
