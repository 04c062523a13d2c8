/*
 * Keeps the signed-in user's profile in key-value storage through SharedUtils, with a single
 * shared instance as the only way in. Each getter reads storage on every call and falls back to a
 * default chosen for its type, so callers never get an unset value. saveUserInfo copies a
 * LoginResp into storage field by field, getUserInfo builds a fresh LoginResp back from storage,
 * and clearUserInfo wipes the store. The password is the one field held only in memory, so it is
 * lost when the process ends. When the saved user is on trial, saveUserInfo also posts a sticky
 * EventBus event carrying the applied flag.
 */
package com.cydelix.tangmeeting.state;

import android.text.TextUtils;

import com.cydelix.TangSdkApp;
import com.cydelix.net.http.resp.bean.LoginResp;
import com.cydelix.tangmeeting.rxbus.event.TrailUserStateEvent;
import com.cydelix.tangmeeting.util.SharedUtils;

import org.greenrobot.eventbus.EventBus;

public class LoginContext {

    /**
     * Created eagerly when the class loads, and the constructor is private, so every caller shares
     * this one object.
     */
    private static LoginContext instance = new LoginContext();

    /**
     * These fields hold storage keys, not user data. Changing a key's text leaves any value
     * already saved under the old key unreachable.
     */
    private String mUsername = "USERNAME";
    private String mSelfName = "SELF_NAME";
    private String mIconUrl = "ICON_URL";
    private String mLoginUserId = "USER_ID";
    private String mPCode1 = "P_CODE1";
    private String mPCode2 = "P_CODE2";
    private String mMobile = "MOBILE";
    private String mEmail = "EMAIL";
    private String mEmailVerify = "EMAIL_VERIFY";
    private String mDeployment = "DEPLOYMENT";

    private String mIsLogin = "IS_LOGIN";

    private String mPassword = "PASSWORD";

    private String mUpdatePasswdTip = "UPDATE_PASSWORD_TIP";

    private String mLoginType = "LOGIN_TYPE";

    private String mUserStatus = "USER_STATUS";

    private String mIdentity = "IDENTITY";

    private String mUnSetPwd = "NO_PASSWORD_SET";

    private String mAreaCode = "AREA_CODE";

    private String mIsApplyed = "IS_APPLYED";
    private String mNewRegister = "NEW_REGISTER";

    private String mAllowHostCall = "ALLOW_HOST_CALL";

    private String mWXState="WX_STATE";

    private String mWxUnionid= "WX_UNIONID";
    private String mWxNickName = "WX_NICKNAME";
    private String mNewWx = "NEW_WX";

    private LoginContext(){

    }

    public static LoginContext getInstance(){
        return instance;
    }

    //保存用户信息
    public void saveUserInfo(LoginResp resp){
        setUsername(resp.getUserName());
        setSelfName(resp.getSelfName());
        setIconUrl(resp.getIcon_url());
        setLoginUserId(resp.getUserId());
        setpCode1(resp.getPcode1());
        setpCode2(resp.getPcode2());
        setMobile(resp.getMobile());
        setEmail(resp.getEmail());
        // Email verification is always stored as true here, whatever the response holds.
        setEmailVerify(true);
        setDeployment(resp.getDeployment());
        setPassword(resp.getPassword());
        setUpdatePasswdTip(resp.getUpdatePasswdTip());
        setUserStatus(resp.getUserStatus());
        // Only the string "1" counts as applied; null or any other value stores false.
        setApplyed(TextUtils.equals("1",resp.getIsApply()));
        setAllowHostCall(resp.getAllowHostCall());

        // This must run after setUserStatus above, because isTrailUser reads the status just
        // written. Removing the old sticky event first means only one event, with the latest
        // applied flag, is held for subscribers that register later. For users not on trial, any
        // earlier sticky event stays as it was.
        if (getInstance().isTrailUser()) {
            EventBus.getDefault().removeStickyEvent(TrailUserStateEvent.class);
            EventBus.getDefault().postSticky(new TrailUserStateEvent(getApplyed()));
        }
    }

    //获取保存的用户信息
    public LoginResp getUserInfo(){
        // Only the fields set below are copied back. Flags such as email verification, applied
        // state and host-call permission must be read through their own getters. The password
        // comes from memory, so it is empty after a restart or after clearUserInfo.
        LoginResp resp = new LoginResp();
        resp.setUserName(getUsername());
        resp.setSelfName(getSelfName());
        resp.setIcon_url(getIconUrl());
        resp.setUserId(getLoginUserId());
        resp.setPcode1(getpCode1());
        resp.setPcode2(getpCode2());
        resp.setMobile(getMobile());
        resp.setEmail(getEmail());
        resp.setDeployment(getDeployment());
        resp.setPassword(getPassword());
        resp.setUpdatePasswdTip(getUpdatePasswdTip());
        resp.setUserStatus(getUserStatus());
        return resp;
    }
    //清除保存的用户信息
    public void clearUserInfo(){
        // The password is reset separately because it is never written to storage, so clearing
        // storage alone would leave it in memory.
        SharedUtils.clear(TangSdkApp.getAppContext());
        password = "";
    }

    public String getUsername(){
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), mUsername,"");
    }

    public void setUsername(String user){
        SharedUtils.put(TangSdkApp.getAppContext(), mUsername, user);
    }

    public String getSelfName(){
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), mSelfName,"");
    }

    public void setSelfName(String selfName){
        SharedUtils.put(TangSdkApp.getAppContext(), mSelfName, selfName);
    }

    //密码只保存在内存中，不写入本地存储
    private String password = "";

    public void setPassword(String password){
        // The value is kept as given, including null if the response had none.
        this.password = password;
    }

    public String getPassword(){
        return password;
    }


    public String getIconUrl(){
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), mIconUrl,"");
    }

    public void setIconUrl(String url){
        SharedUtils.put(TangSdkApp.getAppContext(), mIconUrl, url);
    }

    public int getLoginUserId(){
        // -1 means no user id has been saved. The cast assumes an int was stored under this key.
        return (int) SharedUtils.get(TangSdkApp.getAppContext(), mLoginUserId,-1);
    }

    public void setLoginUserId(int userId){
        SharedUtils.put(TangSdkApp.getAppContext(), mLoginUserId, userId);
    }

    public String getpCode1(){
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), mPCode1,"");
    }

    public void setpCode1(String pcode1){
        SharedUtils.put(TangSdkApp.getAppContext(), mPCode1, pcode1);
    }
    public String getpCode2(){
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), mPCode2,"");
    }
    public void setpCode2(String pcode2){
        SharedUtils.put(TangSdkApp.getAppContext(), mPCode2, pcode2);
    }

    public String getMobile(){
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), mMobile,"");
    }

    public void setMobile(String mobile){
        SharedUtils.put(TangSdkApp.getAppContext(), mMobile, mobile);
    }

    public String getEmail(){
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), mEmail,"");
    }

    public void setEmail(String email){
        SharedUtils.put(TangSdkApp.getAppContext(), mEmail, email);
    }

    public void setEmailVerify(boolean verify){
        SharedUtils.put(TangSdkApp.getAppContext(),  mEmailVerify, verify);
    }

    public boolean isEmailVerify(){
        // Defaults to true when nothing has been saved yet.
        return  (boolean) SharedUtils.get(TangSdkApp.getAppContext(), mEmailVerify,true);
    }

    public void setDeployment(int deployment){
        SharedUtils.put(TangSdkApp.getAppContext(), mDeployment, deployment);
    }

    public int getDeployment(){
        // 0 is returned when no deployment has been stored.
        return (int) SharedUtils.get(TangSdkApp.getAppContext(), mDeployment,0);
    }

    public void setIsLogin(boolean isLogin){
        SharedUtils.put(TangSdkApp.getAppContext(), mIsLogin, isLogin);
    }

    public boolean isLogin(){
        return (boolean) SharedUtils.get(TangSdkApp.getAppContext(), mIsLogin,false);
    }

    public void setUpdatePasswdTip(int code){
        SharedUtils.put(TangSdkApp.getAppContext(), mUpdatePasswdTip, code);
    }

    public int getUpdatePasswdTip(){
        // -1 means no tip code has been saved.
        return (int) SharedUtils.get(TangSdkApp.getAppContext(), mUpdatePasswdTip,-1);
    }

    public void setLoginType(int type) {
        SharedUtils.put(TangSdkApp.getAppContext(), mLoginType, type);
    }

    public int getLoginType() {
        return (int) SharedUtils.get(TangSdkApp.getAppContext(), mLoginType, 0);
    }

    public void setUserStatus(int userStatus) {
        SharedUtils.put(TangSdkApp.getAppContext(), mUserStatus, userStatus);
    }

    public int getUserStatus() {
        // -1 means no status has been saved, and isTrailUser and isTrailExpired both treat it as
        // false.
        return (int) SharedUtils.get(TangSdkApp.getAppContext(), mUserStatus, -1);
    }

    public void setIdentity(int identity) {
        SharedUtils.put(TangSdkApp.getAppContext(), mIdentity, identity);
    }

    public int getIdentity() {
        return (int) SharedUtils.get(TangSdkApp.getAppContext(), mIdentity, -1);
    }

    /**
     * Status 9 or 91 counts as a trial user. For example, 9 gives trial but not expired, 91 gives
     * trial and expired, and -1 gives neither.
     */
    public boolean isTrailUser() {
        int userStatus = getUserStatus();
        return userStatus == 9 || userStatus == 91;
    }

    /**
     * Only 91 counts as expired, so a caller checking for trial users sees every expired user as a
     * trial user too.
     */
    public boolean isTrailExpired() {
        int userStatus = getUserStatus();
        return userStatus == 91;
    }

    public void setUnSetPwd(boolean flag) {
        SharedUtils.put(TangSdkApp.getAppContext(), mUnSetPwd, flag);
    }

    public boolean getUnSetPwd() {
        // false when the flag was never stored.
        return (boolean) SharedUtils.get(TangSdkApp.getAppContext(), mUnSetPwd, false);
    }

    public void setAreaCode(String areaCode) {
        SharedUtils.put(TangSdkApp.getAppContext(), mAreaCode, areaCode);
    }

    public String getAreaCode() {
        // "86" is returned as the default when no area code has been stored.
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), mAreaCode, "86");
    }

    public void setApplyed(boolean isApply) {
        SharedUtils.put(TangSdkApp.getAppContext(), mIsApplyed, isApply);
    }

    public boolean getApplyed() {
        return (boolean) SharedUtils.get(TangSdkApp.getAppContext(), mIsApplyed, false);
    }

    public void setNewRegister(boolean isNewRegister) {
        SharedUtils.put(TangSdkApp.getAppContext(), mNewRegister, isNewRegister);
    }

    public boolean getNewRegister() {
        return (boolean) SharedUtils.get(TangSdkApp.getAppContext(), mNewRegister, false);
    }

    public void setAllowHostCall(int code) {
        // The raw int code is stored, and the getter below turns it into a boolean.
        SharedUtils.put(TangSdkApp.getAppContext(), mAllowHostCall, code);
    }

    public boolean isAllowHostCall() {
        // Only the stored value 1 means allowed. The default 0, and any other code such as 2,
        // gives false.
        return 1 == (int) SharedUtils.get(TangSdkApp.getAppContext(), mAllowHostCall, 0);
    }

    public String getWxState(){
        // An empty string is returned when no state has been saved.
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), mWXState,"");
    }

    public void setWxState(String state){
        SharedUtils.put(TangSdkApp.getAppContext(), mWXState, state);
    }

    public String getWxUnionid(){
        // An empty string is returned when no id has been stored.
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), mWxUnionid,"");
    }

    public void setWxUnionid(String unionid){
        SharedUtils.put(TangSdkApp.getAppContext(), mWxUnionid, unionid);
    }

    public String getWxNickName(){
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), mWxNickName,"");
    }

    public void setWxNickName(String nickName){
        SharedUtils.put(TangSdkApp.getAppContext(), mWxNickName, nickName);
    }

    public boolean getNewWx(){
        // false when the flag was never stored.
        return (boolean) SharedUtils.get(TangSdkApp.getAppContext(), mNewWx,false);
    }

    public void setNewWx(boolean isNew){
        SharedUtils.put(TangSdkApp.getAppContext(), mNewWx, isNew);
    }
}
