package com.norvedor.smarteducation.http;

import com.lidroid.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request's business parameters. They travel as one JSON text in the parameter biz_content
 * (JSONObject and JSONArray values nest in it as JSON).
 */
public class ParamUtils {

	public static final String BIZ_CONTENT = "biz_content";

	private final JSONObject biz = new JSONObject();

	public void addBizParam(String key, Object value) {
		try {
			// A repeated key replaces the earlier value.
			biz.put(key, value);
		} catch (JSONException e) {
			// A key or value JSONObject refuses fails here at once, unchecked, with the key as the
			// message.
			throw new IllegalArgumentException(key, e);
		}
	}

	public RequestParams getRequestParams() {
		return getRequestParams(biz);
	}

	/** Parameters whose business content is content itself (e.g. a JSONArray) instead of the added ones. */
	public RequestParams getRequestParams(Object content) {
		RequestParams params = getBaseRequestParams();
		// String.valueOf gives the JSON text. A null content is sent as "null".
		params.addBodyParameter(BIZ_CONTENT, String.valueOf(content));
		return params;
	}

	/** Parameters without business content. */
	public static RequestParams getBaseRequestParams() {
		return new RequestParams();
	}
}
