/*
 * Creates one HttpUtils when the class loads and hands that same instance to every caller.
 */
package com.norvedor.smarteducation.http;

import com.lidroid.xutils.HttpUtils;

/**
 * The shared HTTP client.
 */
public class RequestManager {

	private static final HttpUtils HTTP_UTILS = new HttpUtils();

	public static HttpUtils getHttpUtils() {
		return HTTP_UTILS;
	}
}
