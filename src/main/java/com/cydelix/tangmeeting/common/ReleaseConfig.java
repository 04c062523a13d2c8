/*
 * Holds two compile-time boolean switches for the production build, WX_LOGIN and UN_USE_ENGLISH,
 * both set to false.
 */
package com.cydelix.tangmeeting.common;

public class ReleaseConfig{
/**
 * 生产环境所有配置信息
 * **/
		public static final boolean WX_LOGIN = false;
		public static final boolean UN_USE_ENGLISH = false;
}
