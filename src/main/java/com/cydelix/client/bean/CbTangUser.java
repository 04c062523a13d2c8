/*
 * Holds one meeting participant as a mutable value object, usually built by makeUser from an
 * IGNetTangUser snapshot. Nested constant classes decode its numeric fields: audio status codes,
 * role bit flags, user and client types, and speaking and video-share flags. Checks such as
 * isAudioMute or isRoleMaster compare the stored longs against those constants instead of keeping
 * separate booleans, so most setters take the raw codes. Custom permissions live in one
 * semicolon-separated id string that hasRole and allowChat split and match exactly; allowChat also
 * updates a chat flag in the ConferenceContext singleton.
 */
package com.cydelix.client.bean;

import android.text.TextUtils;

import com.cydelix.tangmeeting.state.ConferenceContext;
import com.tang.gnettangsdk.IGNetTangUser;

/**
 * 
 * 具体功能:值对象，体现用户信息<br/>
 */
public class CbTangUser {
    /**
     * 登录账号的用户Id(注意：和服务器端的用户Id是不一致的概念)
     */
    private long umsUserId;
    /**
     * 职位
     */
    private String jobTitle;
    /**
     * 部门
     */
    private String department;
    /**
     * 头像地址(包括地址和文件名)
     */
    private String imagePath;
    /**
     * 是否显示视频,true显示，false不显示
     */
    private boolean showVideo;
    /**
     * 用户自定义角色
     */
    private String userCustomizedRoles;
    /**
     * 用户ID
     */
    private long userId;
    /**
     * 用户名称
     */
    private String userName;

    /**
     * 用户邮箱
     */
    private String email;

    /**
     * 移动电话
     */
    private String mobile;

    /**
     * 电话号码
     */
    private String phoneNumber;

    /**
     * 用户类型
     **/
    private long userType;
    /**
     * 音频状态
     */
    private long audioStatus;
    /**
     * 是否正在发言，1为正在发言
     */
    private long isSpeaking;
    /**
     * 用户角色
     */
    private long roles;
    /**
     * 视频共享状态，1:打开；0：关闭
     */
    private int videoShareStatus;

    /**
     * postion
     */
    private int index = 0;

    /**
     * makeUser sets index from its argument only for a non-null source; otherwise index keeps its
     * default of 0.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * 用户的终端类型
     */
    private long clientType = 0;
    /**
     * 用户是否拨号入会是否被接听
     */
    private String callResult = "";
    /**
     * 用户是否是正在被呼叫
     */
    private boolean calling = true;

    /**
     * Null until setPropertyChangeType is called; makeUser never sets it, and the object only
     * stores it.
     */
    private PropertyChangeType propertyChangeType;

    private boolean isOnline;//用户是否在线

    private boolean isNewMessage;//是否有新消息

    private String sortType;

    private String letters;

    /**
     * Copies one snapshot field by field. A null source yields a blank user with zero ids, null
     * strings, calling true and index 0; for example, makeUser(null, 5).getIndex() is 0.
     */
    public static CbTangUser makeUser(IGNetTangUser user, int index) {
        CbTangUser u = new CbTangUser();

        if (null != user) {
            u.setUserId(user.getUserID());
            u.setAudioStatus(user.getAudioStatus());
            u.setEmail(user.getEmail());
            u.setMobile(user.getMobile());
            u.setPhoneNumber(user.getPhoneNumber());
            // getUserName must return non-null, since trim is called on it directly.
            u.setUserName(user.getUserName().trim());
            u.setUserType(user.getUserType());
            u.setRoles(user.getRoles());
            // These properties are read without a null check, so the source user must expose each
            // of them; only clientType below has a fallback.
            u.isSpeaking = user.getProperty("isSpeaking").getUintVal();
            u.videoShareStatus = user.getProperty("videoShareStatus").getIntVal();
            // A missing clientType property maps to 0, the ClientType.none value.
            u.setClientType(null == user.getProperty("clientType") ? 0 : user.getProperty(
                    "clientType").getUintVal());
            u.setUmsUserId(user.getProperty("umsUserID").getUintVal());
            u.setImagePath(user.getProperty("imagePath").getPUtf8Val());
            u.setDepartment(user.getProperty("department").getPUtf8Val());
            u.setJobTitle(user.getProperty("jobTitle").getPUtf8Val());
            u.setIndex(index);
            // Raw semicolon-separated id list, parsed later by hasRole and allowChat.
            u.userCustomizedRoles = user.getProperty("userCustomizedRoles").getPUtf8Val();
        }

        return u;
    }

    public CbTangUser() {
        super();
    }

    /**
     * 判断是否禁音
     */
    public boolean isAudioMute() {
        // True for codes 2, 3, 5 and 6 only.
        return AudioStatus.isAudioMute(audioStatus);
    }

    /**
     * 判断是否为VOIP音频
     */
    public boolean isAudioVoip() {
        return AudioStatus.isAudioVoip(audioStatus);
    }

    /**
     * 判断是否为PSTN音频
     */
    public boolean isAudioPstn() {
        return AudioStatus.isAudioPstn(audioStatus);
    }

    /**
     * 判断人员列表上的人是否允许开麦
     */
    public boolean isAudioOpen() {
        // Delegates to AudioStatus.isAudioOpen, which counts muted states as open too.
        return AudioStatus.isAudioOpen(audioStatus);
    }

    /**
     * 判断是否被主持人禁言
     */
    public boolean isAudioMuteByHost() {
        return AudioStatus.isAudioMuteByHost(audioStatus);
    }

    /**
     * 判断是否为普通用户角色
     */
    public boolean isRoleCommon() {
        // roles is a bit set, so several role checks can be true at once: roles 6 gives master and
        // speaker but not common.
        return Role.isCommon(roles);
    }

    /**
     * 判断是否为主持人角色
     */
    public boolean isRoleMaster() {
        return Role.isMaster(roles);
    }

    /**
     * 判断是否为控制人角色
     */
    public boolean isRoleMainSpeaker() {
        return Role.isSpeaker(roles);
    }

    /**
     * 判断是否正在发言
     */
    public boolean isSpeaking() {
        // Only the value 1 counts as speaking; any other number, such as 2, reads as not speaking.
        return IsSpeaking.speaking == isSpeaking;
    }

    /**
     * 设置是否正在发言
     */
    public void setIsSpeaking(boolean isSpeaking) {
        // Stores the int codes rather than the boolean, so values set here compare the same way as
        // raw values copied by makeUser.
        this.isSpeaking = isSpeaking ? IsSpeaking.speaking : IsSpeaking.none;
    }

    /**
     * 判断用户是否为电话用户
     */
    public boolean isPhoneUser() {
        // Only the exact codes 0 and 1 match; any other userType makes both isPhoneUser and
        // isNetUser false.
        return userType == UserType.phone;
    }

    /**
     * 判断用户是否为会议中用户
     */
    public boolean isNetUser() {
        return userType == UserType.net;
    }

    public String getCallResult() {
        return callResult;
    }

    public void setCallResult(String callResult) {
        this.callResult = callResult;
    }

    /**
     * Defaults to true for a new user, including one from makeUser, until setCalling changes it.
     */
    public boolean isCalling() {
        return calling;
    }

    public void setCalling(boolean calling) {
        this.calling = calling;
    }

    /**
     * 判断是否正在共享视频，true:是；false:否
     */
    public boolean isVideoShare() {
        // Only status 1 counts as sharing; 0 and any other value read as not sharing.
        return VideoShareStatus.open == videoShareStatus;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getUserType() {
        return userType;
    }

    public void setUserType(long userType) {
        this.userType = userType;
    }

    public long getClientType() {
        return clientType;
    }

    public void setClientType(long clientType) {
        this.clientType = clientType;
    }

    /**
     * PropertyChangeType
     */
    public static enum PropertyChangeType {
        none, // 无修改
        chgAudioStatus, // 用户音频状态修改(通过onParticipantChange修改)
        chgEmail, // 邮箱修改
        chgIsSpeaking, // 是否正在发言
        chgMobile, // 移动电话修改
        chgPhoneNum, // 固定电话修改
        chgUserName, // 用户名修修改
        chgUserRoles, // 角色修改
        chgUserType, // 用户是否拨号上来
        chgVideoShareStatus, // 视频共享状态修改
        chgClientType, // 用户终端类型
        chgCmsUserId, // umsUserId
        chgImagePath, // imagePath
        chgDepartment, // department
        chgJobTitle, // jobTitle
        chgUserCustomizedRoles; // userCustomizedRole
    }

    /**
     * May return null, since the field starts unset.
     */
    public PropertyChangeType getPropertyChangeType() {
        return propertyChangeType;
    }

    /**
     * 视频共享状态
     */
    public static class VideoShareStatus {

        public static final int close = 0;// 关闭(默认)
        public static final int open = 1;// 开启
    }

    /**
     * 是否正在发言
     */
    public static class IsSpeaking {
        public static final int none = 0;// 无状态(默认)
        public static final int speaking = 1;// 正在发言

        /**
         * Reads straight from the SDK user, so the user and its isSpeaking property must be
         * non-null.
         */
        public static boolean isSpeaking(final IGNetTangUser user) {
            long isSpeaking = user.getProperty("isSpeaking").getUintVal();
            return speaking == isSpeaking;
        }
    }

    /**
     * 参会人员角色
     */
    public static class Role {
        /**
         * The values are separate bits, which is what lets the checks below test them with a
         * bitwise AND.
         */
        public static final int ROLE_COMMON = 1;  //普通人员角色
        public static final int ROLE_MASTER = 4;  //主持人角色
        public static final int ROLE_SPEAKER = 2; //控制人角色

        /**
         * Any roles value with bit 1 set qualifies; for example, 5 is both common and master.
         */
        public static boolean isCommon(long roles) {

            return (roles & ROLE_COMMON) > 0;
        }

        public static boolean isMaster(long roles) {

            return (roles & ROLE_MASTER) > 0;
        }

        public static boolean isSpeaker(long roles) {

            return (roles & ROLE_SPEAKER) > 0;
        }
    }

    /**
     * 用户音频状态
     */
    public static class AudioStatus {

        public static final int none = 0;// 无状态
        public static final int voipOpen = 1;// VOIP音频开启
        public static final int voipSelfMute = 2;// VOIP音频自身禁音
        public static final int voipMasterMute = 3;// VOIP音频被主持人禁音
        public static final int phoneOpen = 4;// 电话音频开启
        public static final int phoneSelfMute = 5;// 电话音频自身禁音
        public static final int phoneMasterMute = 6;// 电话音频被主持人禁音
        public static final int pstnCalling = 7; // PSTN呼叫中

        /**
         * 判断是否禁音
         */
        public static boolean isAudioMute(long audioStatus) {

            return voipSelfMute == audioStatus
                    || voipMasterMute == audioStatus
                    || phoneSelfMute == audioStatus
                    || phoneMasterMute == audioStatus;
        }

        /**
         * 判断是否为VOIP音频
         */
        public static boolean isAudioVoip(long audioStatus) {

            return voipOpen == audioStatus
                    || voipSelfMute == audioStatus
                    || voipMasterMute == audioStatus;
        }

        /**
         * 判断是否为PSTN音频
         */
        public static boolean isAudioPstn(long audioStatus) {

            return phoneOpen == audioStatus
                    || phoneSelfMute == audioStatus
                    || phoneMasterMute == audioStatus;
        }

        /**
         * 判断人员列表上的人是否允许开麦
         */
        public static boolean isAudioOpen(long audioStatus) {

            // The range 1 to 6 covers every open and muted VOIP or phone state; 0 and 7 return
            // false.
            return audioStatus <= AudioStatus.phoneMasterMute && audioStatus >= AudioStatus.voipOpen;
        }

        /**
         * 判断是否被主持人禁言
         */
        public static boolean isAudioMuteByHost(long audioStatus) {

            return voipMasterMute == audioStatus || phoneMasterMute == audioStatus;
        }


        /**
         * 判断音频是否由无音频状态或另一种音频模式改变为开启状态
         */
        public static boolean isAudioChangeToOpen(long lOldAudioStatus, long lNewAudioStatus) {

            // && binds tighter than ||, so after the changed and non-zero checks the test is: old
            // is 0, or the move is neither within VOIP codes nor within phone codes. Traces: 0 to
            // 5 is true, 1 to 2 is false because both are VOIP, 2 to 4 is true, 4 to 6 is false
            // because both are phone, 7 to 1 is true, and 3 to 0 is false.
            return lOldAudioStatus != lNewAudioStatus && AudioStatus.none != lNewAudioStatus
                    && (AudioStatus.none == lOldAudioStatus // 从无音频状态到有音频状态
                    || (!isAudioVoip(lOldAudioStatus) || !isAudioVoip(lNewAudioStatus)) // 不是VOIP音频模式之间切换
                    && (!isAudioPstn(lOldAudioStatus) || !isAudioPstn(lNewAudioStatus))); // 不是PSTN音频模式之间切换
        }

        /**
         * 判断音频由有声状态改变为禁言状态
         */
        public static boolean isAudioChangeToClose(long lOldAudioStatus, long lNewAudioStatus) {

            // Any change that ends at 0 counts, whether from an open or a muted state; 0 to 0 is
            // false.
            return lOldAudioStatus != lNewAudioStatus && AudioStatus.none == lNewAudioStatus;
        }

        /**
         * 判断音频状态未根据用户的操作改变而改变，即音频开启失败时lNewAudioStatus=AudioStatus.none
         */
        public static boolean isAudioOpenFailed(long lOldAudioStatus, long lNewAudioStatus) {

            // True only when both values are 0; for example, 4 to 4 is false.
            return lOldAudioStatus == lNewAudioStatus && AudioStatus.none == lNewAudioStatus;
        }
    }

    /**
     * 用户类型
     */
    public static class UserType {

        public static final int net = 0;// 网络会议中用户
        public static final int phone = 1;// 电话会议中用户
    }

    /**
     * 终端类型
     */
    public static class ClientType {

        public static final int none = 0; // 无
        public static final int pc = 2; // PC客户端
        public static final int hardware = 13; // 硬件终端
        public static final int box = 14; // 互动盒子
        public static final int phone = 6; // 电话终端

        public static boolean isPc(long clientType) {
            return pc == clientType;
        }

        public static boolean isBox(long clientType) {
            return box == clientType;
        }

        /**
         * 判断是否为电话用户
         *
         * @param clientType CbTangUser.getClientType()
         */
        public static boolean isPhone(long clientType) {
            return phone == clientType;
        }
    }

    /**
     * Instance shortcuts over the stored clientType that match ClientType.isBox, isPhone and isPc;
     * isMobile is true for code 6.
     */
    public boolean isBox() {
        return clientType == ClientType.box;
    }

    public boolean isMobile() {
        return clientType == ClientType.phone;
    }

    public boolean isPC() {
        return clientType == ClientType.pc;
    }

    public long getUmsUserId() {
        return umsUserId;
    }

    public void setUmsUserId(long umsUserId) {
        this.umsUserId = umsUserId;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isShowVideo() {
        return showVideo;
    }

    public void setShowVideo(boolean showVideo) {
        this.showVideo = showVideo;
    }

    public long getAudioStatus() {
        return audioStatus;
    }

    public void setAudioStatus(long audioStatus) {
        this.audioStatus = audioStatus;
    }

    public long getRoles() {
        return roles;
    }

    public void setRoles(long roles) {
        this.roles = roles;
    }

    public void setPropertyChangeType(final PropertyChangeType propertyChangeType) {
        this.propertyChangeType = propertyChangeType;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public boolean isNewMessage() {
        return isNewMessage;
    }

    public void setIsNewMessage(boolean newMessage) {
        isNewMessage = newMessage;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public String getUserCustomizedRoles() {

        return userCustomizedRoles;
    }

    /**
     * Each permission check is an exact token match in userCustomizedRoles, done through hasRole.
     */
    public boolean hasHandupRole() {  //举手权限
        return hasRole("20");
    }

    public boolean hasSpeakRole() {  //主动发言
        return hasRole("21");
    }

    public boolean hasUnmuteRole() {  //主动恢复音频
        return hasRole("16");
    }

    /**
     * True when either of the two tokens is present.
     */
    public boolean hasShareVideoRole() {  //主动视频
        return hasRole("4") || hasRole("14");
    }

    /**
     * Resets the shared ConferenceContext flag to false first, and sets it to true only when token
     * 7 is found in the custom roles. A master gets true back from the method, but the flag stays
     * false.
     */
    public boolean allowChat() {
        boolean allowChat = false;
        ConferenceContext.getInstance().setAllowChat(false);

        if (isRoleMaster()) { // 主持人有聊天权限
            allowChat = true;
        } else if (!TextUtils.isEmpty(userCustomizedRoles)) {
            // split drops trailing empty strings, so "3;7;" gives two tokens and ";" gives none,
            // which the length check then skips.
            String[] array = userCustomizedRoles.split(";");
            int length = array.length;
            if (length > 0) {  //枚举用户的角色权限聊天ID是7
                for (String id : array) {
                    if (TextUtils.equals(id, "7")) {
                        allowChat = true;
                        ConferenceContext.getInstance().setAllowChat(true);
                        break;
                    }
                }
            }
        }

        return allowChat;
    }

    /**
     * Scans the tokens from last to first and stops at the first exact match; the scan order does
     * not change the answer. For "4;14", hasRole("4") is true, while for "14" alone it is false.
     */
    private boolean hasRole(String role) {
        boolean hasRole = false;
        if (!TextUtils.isEmpty(userCustomizedRoles)) {
            String[] array = userCustomizedRoles.split(";");
            int length = array.length;
            if (length > 0) {  //枚举用户的角色权限
                for (int index = length - 1; index >= 0; index--) {
                    if (TextUtils.equals(array[index], role)) {
                        hasRole = true;
                        break;
                    }
                }
            }
        }
        return hasRole;
    }
}
