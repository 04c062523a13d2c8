/*
 * Eager singleton that persists conference values through SharedUtils under fixed keys with the
 * application context, so each setter writes through and each getter reads storage again. When a
 * value was never stored, the getters fall back to an empty string, to "0" for group state and to
 * true for chat permission.
 */
package com.cydelix.tangmeeting.state;

import com.cydelix.TangSdkApp;
import com.cydelix.tangmeeting.util.SharedUtils;

public class ConferenceContext {

    private static ConferenceContext instance = new ConferenceContext();

    /**
     * These fields hold storage key names, not the values themselves.
     */
    private String mConfCallStringData = "CONF_CALL_STRING_DATA";
    private String mTempPhone = "TEMP_PHONE";
    private String mTempSecondPhone="TEMP_SECOND_PHONE";
    private String mGroupState="GROUP_STATE";
    private String mAllowChat="ALLOW_CHAT";
    private ConferenceContext(){

    }

    public static ConferenceContext getInstance(){
        return instance;
    }

    //清空临时号码
    public void clearPhone(){
        SharedUtils.put(TangSdkApp.getAppContext(), mTempPhone, "");
        SharedUtils.put(TangSdkApp.getAppContext(), mTempSecondPhone, "");
    }

    public void setConfCallStringData(String data){
        SharedUtils.put(TangSdkApp.getAppContext(), mConfCallStringData, data);
    }

    public String getConfCallStringData(){
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), mConfCallStringData,"");
    }

    public void setTempPhone(String data){
        SharedUtils.put(TangSdkApp.getAppContext(), mTempPhone, data);
    }

    public String getTempPhone(){
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), mTempPhone,"");
    }

    public void setTempSecondPhone(String data){
        SharedUtils.put(TangSdkApp.getAppContext(), mTempSecondPhone, data);
    }

    public String getTempSecondPhone(){
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), mTempSecondPhone,"");
    }

    public void setGroupState(String state){
        SharedUtils.put(TangSdkApp.getAppContext(), mGroupState, state);
    }

    public String getGroupState(){
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), mGroupState,"0");
    }

    public void setAllowChat(boolean allowChat){
        SharedUtils.put(TangSdkApp.getAppContext(), mAllowChat, allowChat);
    }

    public boolean allowChat(){
        // Defaults to true when nothing was stored; UserRoleEvent.allowChat writes false before it
        // checks the roles.
        return (boolean) SharedUtils.get(TangSdkApp.getAppContext(), mAllowChat, true);
    }
}
