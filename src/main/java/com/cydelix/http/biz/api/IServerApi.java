/*
 * Declares the HTTP endpoints of the account, conference, roll-call, contacts and WeChat services
 * as a Retrofit interface, and Retrofit generates its implementation at runtime from the
 * annotations. Most methods return an RxJava Observable of a BaseResponse wrapper. BaseSubscriber
 * unwraps that wrapper by checking its status code, then hands the result to onSuccess or
 * onFailed, either directly or through ProgressSubscriber. Relative paths resolve against the base
 * URL the Retrofit instance is built with. Most calls add a time query value supplied by the
 * caller, and several (mainly the contacts, upload, user-info and version calls) also carry a
 * yhy_p query value. With Retrofit's RxJava adapter, no request is sent until the returned
 * Observable is subscribed.
 */
package com.cydelix.http.biz.api;

import com.cydelix.http.biz.req.ApplyAccountReq;
import com.cydelix.http.biz.req.ConfLinkToUCReq;
import com.cydelix.http.biz.req.GetUserInfoReq;
import com.cydelix.http.biz.req.GetWxUserInfoReq;
import com.cydelix.http.biz.req.JoinConferenceReq;
import com.cydelix.http.biz.req.LoginReq;
import com.cydelix.http.biz.req.ModifyUserReq;
import com.cydelix.http.biz.req.RollCallReq;
import com.cydelix.http.biz.req.SendPhoneCodeReq;
import com.cydelix.http.biz.req.UserIdReq;
import com.cydelix.http.biz.req.WxBindingReq;
import com.cydelix.http.biz.req.WxSendRegistActiveCodeReq;
import com.cydelix.http.biz.req.WxUnbundlingReq;
import com.cydelix.http.biz.req.WxVerificationCodeReq;
import com.cydelix.http.biz.resp.AttendeeSignResp;
import com.cydelix.http.biz.resp.BaseResponse;
import com.cydelix.http.biz.resp.ConfListResp;
import com.cydelix.http.biz.resp.ConferenceBaseInfoResp;
import com.cydelix.http.biz.resp.GetWxUserInfoResp;
import com.cydelix.http.biz.resp.InviteeInfoResp;
import com.cydelix.http.biz.resp.StatusResp;
import com.cydelix.http.biz.resp.VersionResp;
import com.cydelix.http.biz.resp.WxLoginResp;
import com.cydelix.net.http.req.ReqConferenceList;
import com.cydelix.net.http.req.ReqContactsList;
import com.cydelix.net.http.req.ReqReset;
import com.cydelix.net.http.req.ReqResetPwd;
import com.cydelix.net.http.req.ReqResetPwdNoUserId;
import com.cydelix.net.http.req.ReqUploadAddressBook;
import com.cydelix.net.http.req.ReqVerfyResetPhoneCode;
import com.cydelix.net.http.resp.bean.ContactsListData;
import com.cydelix.net.http.resp.bean.EnterpriseContactsData;
import com.cydelix.net.http.resp.bean.LoginResp;
import com.cydelix.net.http.resp.bean.MeetingInfoResp;
import com.cydelix.net.http.resp.bean.RegisterVerifyResp;
import com.cydelix.net.http.resp.bean.SearchContactsData;
import com.cydelix.sdk.SDKJoinConferenceReq;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface IServerApi {
    /**
     * 通过登录账号和密码登录
     */
    @POST("user/login/loginAccount")
    Observable<BaseResponse<LoginResp>> login(@Body LoginReq request, @Query("time") String timeTag);

    /**
     * 自动登录,获取登录到服务器的信息
     */
    @POST("account/account/getUserInfo")
    Observable<BaseResponse<LoginResp>> getUserInfo(@Body GetUserInfoReq data, @Query("yhy_p") String yhy_p, @Query("time") String time);

    /**
     * 获取会议基本信息，用于加入会议之前
     */
    @GET("conference/conference/getConferenceBaseInfoById/{conferenceId}")
    Observable<BaseResponse<ConferenceBaseInfoResp>> getConferenceBaseInfoById(@Path("conferenceId") String conferenceId, @Query("time") String time);

    /**
     * 发送摄像头，麦克风信息的error
     */
    @POST("conference/conference/getConfLinkToUC")
    Observable<BaseResponse<String>> getConfLinkToUC(@Body ConfLinkToUCReq data, @Query("dev") String dev, @Query("time") String time);

    /**
     * 加入会议
     */
    @POST("conference/conference/joinConference")
    Observable<BaseResponse<String>> joinConference(@Body JoinConferenceReq data, @Query("time") String time);

    /**
     * 登出服务器
     */
    @GET("user/logout/logoutAccount/{email}")
    Observable<BaseResponse<String>> logoutAccount(@Path("email") String email, @Query("time") String time);

    /**
     * 发送短信验证码
     */
    @POST("account/mobile/sendRegistActiveCode")
    Observable<BaseResponse<String>> sendPhoneCode(@Body SendPhoneCodeReq data, @Query("time") String time);

    /**
     * 发送验证码
     * @param data
     * @param time
     * @return
     */
    @POST("account/mobile/sendRegistActiveCodeNew")
    Observable<BaseResponse<String>> sendRegistActiveCode(@Body SendPhoneCodeReq data, @Query("time") String time);

    /**
     * 注册时验证验证码是否有效
     *
     * @param data
     * @param time
     * @return
     */
    @POST("account/mobile/validRegistActiveCodeNew")
    Observable<BaseResponse<RegisterVerifyResp>> registerValidActiveCode(@Body ReqVerfyResetPhoneCode data, @Query("time") String time);

    /**
     * 针对主动登出时，不能使用保存中的userId。特点：body中无userId
     */
    @POST("account/mobile/resetPassword")
    Observable<BaseResponse<LoginResp>> resetPasswordNoUserId(@Body ReqResetPwdNoUserId data, @Query("time") String time);

    /**
     * Posts a ReqReset body to the reset-request endpoint and types the result as a plain String,
     * so on success the callback receives only that string. As with the neighbouring
     * validActiveCode and resetPassword calls, whether the step worked is read from the
     * BaseResponse status that BaseSubscriber checks.
     */
    @POST("account/mobile/sendResetRequestNew")
    Observable<BaseResponse<String>> sendResetRequest(@Body ReqReset data, @Query("time") String time);

    /**
     * 验证手机验证码是否有效
     */
    @POST("account/mobile/validActiveCodeNew")
    Observable<BaseResponse<String>> validActiveCode(@Body ReqVerfyResetPhoneCode data, @Query("time") String time);

    /**
     * Shares its path with resetPasswordNoUserId. The two differ in the body type, ReqResetPwd
     * here and ReqResetPwdNoUserId there, and in how the reply is decoded: a String result here, a
     * LoginResp there. The server sees the same endpoint either way, so the chosen method only
     * controls which fields are sent and what type the result is read into.
     */
    @POST("account/mobile/resetPassword")
    Observable<BaseResponse<String>> resetPassword(@Body ReqResetPwd data, @Query("time") String time);

    /**
     * 获取数据中心客户端地址
     */
    @GET("conference/business/getClientDate/{appId}/{conferenceId}/{tempUserId}/{isMember}/{lan}")
    Observable<BaseResponse<MeetingInfoResp>> getMeetingInfo(@Path("appId") String appId, @Path("conferenceId") String conferenceId, @Path("tempUserId") String tempUserId, @Path("isMember") String isMember, @Path("lan") String lan, @Query("time") String time);

    /**
     * 通知U-Center服务器点名信息
     */
    @POST("conference/rollcall/sign")
    Observable<BaseResponse<String>> checkIn(@Body RollCallReq rollCallReq, @Query("time") String timeTag);

    /**
     * 获取点名信息
     */
    @POST("conference/rollcall/getAttendeeSign")
    Observable<BaseResponse<AttendeeSignResp>> getAttendeeSign(@Body RollCallReq rollCallReq, @Query("time") String timeTag);

    /**
     * 联系人获取企业联系人树形组织结构信息
     */
    @GET("contacts/organization/getNodeInfoById/{nodeId}")
    Observable<BaseResponse<EnterpriseContactsData>> getNodeInfoById(@Path("nodeId")String id, @Query("user_id")String userId, @Query("yhy_p")String yhy_p, @Query("time")String time);

    /**
     * 联系人获取个人的联系人列表
     */
    @POST("contacts/contacts/getContactsList?")
    Observable<BaseResponse<ContactsListData>> getContactsList(@Body ReqContactsList data, @Query("yhy_p")String yhy_p, @Query("time")String time);

    /**
     * 联系人模糊搜索个人联系人和远端通讯录
     */
    @GET("contacts/organization/searchContacts")
    Observable<BaseResponse<SearchContactsData>> searchContacts(@Query("user_id")String user_id, @Query("keyword")String keyword, @Query("yhy_p")String yhy_p, @Query("time")String time);

    /**
     * SDK联系人模块客户端上传bug日志
     *
     * @param description
     * @param file
     * @param time
     * @return
     */
    @Multipart
    @POST("account/mobile/uploadBugFiles")
    Call<ResponseBody> upload(@Part("userId") RequestBody userId, @Part("description") RequestBody description, @Part MultipartBody.Part file, @Query("yhy_p") String yhy_p, @Query("time") String time);

    /**
     * SDK联系人模块客户端上传手机通讯录联系人
     * @param data
     * @param yhy_p
     * @param time
     * @return
     */
    @POST("contacts/contacts/import")
    Observable<BaseResponse<String>> uploadAddressBook(@Body ReqUploadAddressBook data, @Query("yhy_p") String yhy_p, @Query("time") String time);

    /**
     * 微信的access_token接口调用凭证
     * @param appId
     * @param secret
     * @param code
     * @param grantType
     * @return
     */
    @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
    Observable<WxLoginResp> access_token(@Query("appid") String appId, @Query("secret") String secret, @Query("code") String code, @Query("grant_type") String grantType);

    /**
     * 获取微信用户信息
     * @param data
     * @param time
     * @return
     */
    @POST("user/login/getWxUserInfo")
    Observable<BaseResponse<GetWxUserInfoResp>> getWxUserInfo(@Body GetWxUserInfoReq data, @Query("time") String time);

    /**
     * 微信登录时验证手机号是否注册过
     * @param data
     * @param time
     * @return
     */
    @POST("account/mobile/wxVerificationCode")
    Observable<BaseResponse<LoginResp>> wxVerificationCode(@Body WxVerificationCodeReq data, @Query("time") String time);

    /**
     * 微信注册发送验证码
     * @param data
     * @param time
     * @return
     */
    @POST("account/mobile/wxSendRegistActiveCode")
    Observable<BaseResponse<String>> wxSendRegistActiveCode(@Body WxSendRegistActiveCodeReq data, @Query("time") String time);

    /**
     * 获取会议列表
     * @param data
     * @param time
     * @return
     */
    @POST("conference/business/getConferenceList")
    Observable<BaseResponse<String>> getConferenceList(@Body ReqConferenceList data, @Query("time") String time);

    /**
     * 获取版本列表
     * @param device
     * @param user_id
     * @param yhy_p
     * @param time
     * @return
     */
    @GET("account/mobile/getVersion/{device}/user_id={user_id}")
    Observable<VersionResp> getVersion(@Path("device") String device, @Path("user_id") String user_id, @Query("yhy_p") String yhy_p, @Query("time") String time);

    /**
     * 加入会议
     * @param data
     * @param time
     * @return
     */
    @POST("conference/conference/joinConference")
    Observable<BaseResponse<String>> joinConference(@Body SDKJoinConferenceReq data, @Query("time") String time);

    /**
     * 申请试用合法性检测
     * @param data
     * @param time
     * @return
     */
    @POST("rs/web/applyNew")
    Observable<BaseResponse<String>> applyAccount(@Body ApplyAccountReq data, @Query("time") String time);

    /**
     * 获取实时会议列表
     * @param data
     * @param time
     * @return
     */
    @POST("conference/business/getTimelyconfList")
    Observable<BaseResponse<List<ConfListResp>>> getTimelyconfList(@Body UserIdReq data, @Query("time") String time);

    /**
     * 获取被邀请人所有会议的基本信息
     * @param conferenceId
     * @param time
     * @return
     */
    @GET("conference/business/getInviteeInfoMeeting/{conferenceId}")
    Observable<BaseResponse<InviteeInfoResp>> getInviteeInfoMeeting(@Path("conferenceId") String conferenceId, @Query("time") String time);

    /**
     * 用户微信登录解绑
     * @param data
     * @param time
     * @return
     */
    @POST("account/mobile/wxUnbundling")
    Observable<BaseResponse<String>> wxUnbundling(@Body WxUnbundlingReq data, @Query("time") String time);

    /**
     * 用户微信绑定手机
     * @param data
     * @param time
     * @return
     */
    @POST("account/mobile/wxBinding")
    Observable<BaseResponse<GetWxUserInfoResp>> wxBinding(@Body WxBindingReq data, @Query("time") String time);

    /**
     * 修改用户的信息
     * @param data
     * @param time
     * @return
     */
    @POST("user/setting/userInfo")
    Observable<BaseResponse<StatusResp>> modifyUserInfo(@Body ModifyUserReq data, @Query("time") String time);
}
