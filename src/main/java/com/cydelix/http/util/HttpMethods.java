/*
 * Lazy singleton that sends the meeting server's requests through Retrofit with an RxJava adapter
 * and Gson. api() reads the base URL from the settings on every call and rebuilds the OkHttp
 * client and Retrofit service only when that URL has changed. Each public method builds its
 * request Observable with a fresh millisecond timestamp and passes it to toSubscribe. toSubscribe
 * runs the request on the IO scheduler and wraps the caller's subscriber in a ProgressSubscriber
 * on the main thread.
 */
package com.cydelix.http.util;

import com.cydelix.TangSdkApp;
import com.cydelix.http.biz.api.IServerApi;
import com.cydelix.http.biz.req.ConfLinkToUCReq;
import com.cydelix.http.biz.req.MeetingInfoReq;
import com.cydelix.http.biz.req.RollCallReq;
import com.cydelix.http.biz.resp.AttendeeSignResp;
import com.cydelix.http.biz.resp.BaseResponse;
import com.cydelix.http.subscriber.BaseSubscriber;
import com.cydelix.http.subscriber.ProgressSubscriber;
import com.cydelix.net.http.req.ReqContactsList;
import com.cydelix.net.http.resp.bean.ContactsListData;
import com.cydelix.net.http.resp.bean.EnterpriseContactsData;
import com.cydelix.net.http.resp.bean.MeetingInfoResp;
import com.cydelix.sdk.SDKJoinConferenceReq;
import com.cydelix.tangmeeting.common.Constants;
import com.cydelix.tangmeeting.util.SharedUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Calls of IServerApi against the base URL in the settings (key_base_url); answers arrive on the
 * main thread.
 */
public class HttpMethods {
    /**
     * Created on the first getInstance call; synchronized there so that only one is made.
     */
    private static HttpMethods instance;
    /**
     * Cached service, valid only for the URL held in baseUrl.
     */
    private IServerApi serverApi;
    /**
     * The URL that serverApi was built against; comparing with it tells api() when to rebuild.
     */
    private String baseUrl;

    private HttpMethods() {
    }

    public static synchronized HttpMethods getInstance() {
        if (instance == null) {
            instance = new HttpMethods();
        }
        return instance;
    }

    /**
     * Synchronized so that two threads cannot rebuild at once and leave serverApi and baseUrl
     * describing different URLs.
     */
    private synchronized IServerApi api() {
        String url = (String) SharedUtils.get(TangSdkApp.getAppContext(), Constants.KEY_BASE_URL, "");
        // Rebuilds on the first call or when the setting changed, for example from host A to host
        // B between two requests; otherwise the cached service is reused.
        if (serverApi == null || !url.equals(baseUrl)) {
            // Every rebuild gets a new client with 15-second connect and read timeouts, and it
            // shares no connection pool with the client before it.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
            serverApi = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(IServerApi.class);
            // Assigned after the build chain finishes, so a build that throws leaves the previous
            // service and URL paired.
            baseUrl = url;
        }
        return serverApi;
    }

    private static String time() {
        // A new millisecond value is made for each call, so two requests made at different times
        // carry different values.
        return String.valueOf(System.currentTimeMillis());
    }

    private <T> void toSubscribe(Observable<BaseResponse<T>> observable, BaseSubscriber<T> subscriber) {
        // The request runs on the IO scheduler and its result is observed on the main thread, so
        // subscriber code may update views directly.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<>(subscriber));
    }

    public void joinConference(SDKJoinConferenceReq req, BaseSubscriber<String> subscriber) {
        // Retrofit's RxJava Observables are cold, so nothing is sent until toSubscribe subscribes.
        toSubscribe(api().joinConference(req, time()), subscriber);
    }

    public void getMeetingInfo(MeetingInfoReq req, BaseSubscriber<MeetingInfoResp> subscriber) {
        // The arguments follow the order of IServerApi's parameters; reordering the getters would
        // send each value in the wrong place.
        toSubscribe(api().getMeetingInfo(req.getAppId(), req.getConferenceId(), req.getTempUserId(),
                req.getIsMember(), req.getLan(), time()), subscriber);
    }

    public void checkIn(RollCallReq req, BaseSubscriber<String> subscriber) {
        toSubscribe(api().checkIn(req, time()), subscriber);
    }

    public void getAttendeeSign(RollCallReq req, BaseSubscriber<AttendeeSignResp> subscriber) {
        toSubscribe(api().getAttendeeSign(req, time()), subscriber);
    }

    public void getContactsList(ReqContactsList req, BaseSubscriber<ContactsListData> subscriber) {
        toSubscribe(api().getContactsList(req, "", time()), subscriber);
    }

    public void getNodeInfoById(String nodeId, String userId, BaseSubscriber<EnterpriseContactsData> subscriber) {
        toSubscribe(api().getNodeInfoById(nodeId, userId, "", time()), subscriber);
    }

    public void getConfLinkToUC(ConfLinkToUCReq req, BaseSubscriber<String> subscriber) {
        toSubscribe(api().getConfLinkToUC(req, "android", time()), subscriber);
    }
}
