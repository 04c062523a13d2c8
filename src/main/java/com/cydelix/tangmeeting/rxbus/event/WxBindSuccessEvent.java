/*
 * Value object for the outcome of a WeChat bind: a success flag, a numeric code and a message, set
 * once in the constructor and only read afterwards.
 */
package com.cydelix.tangmeeting.rxbus.event;

public class WxBindSuccessEvent {
    private boolean isBind;
    private int code;
    private String message;
    /**
     * The isLogin argument becomes the flag that isBind returns.
     */
    public WxBindSuccessEvent(boolean isLogin,int code,String message){
        this.isBind = isLogin;
        this.code=code;
        this.message = message;
    }

    public boolean isBind(){
        return this.isBind;
    }

    public int getCode(){
        return this.code;
    }

    public String getMessage(){
        return this.message;
    }
}
