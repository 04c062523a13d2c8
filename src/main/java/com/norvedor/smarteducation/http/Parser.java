package com.norvedor.smarteducation.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the server's envelope {code, msg, data} (code 0 = success). An answer that isn't such an
 * envelope counts as a failure with code ERROR and message ERROR_MSG.
 */
public class Parser {

	public static final int ERROR = -1;
	public static final String ERROR_MSG = "服务器返回数据异常";

	private static final Gson GSON = new Gson();

	private static JsonObject envelope(String json) {
		try {
			JsonElement root = JsonParser.parseString(json);
			// Any JSON object with a code member counts, whatever else it holds. Arrays,
			// primitives and text that isn't JSON give null.
			if (root.isJsonObject() && root.getAsJsonObject().has("code")) {
				return root.getAsJsonObject();
			}
		} catch (RuntimeException e) {
			// not JSON
		}
		return null;
	}

	private static String text(JsonObject env, String name) {
		JsonElement e = env.get(name);
		// Numbers and booleans come back as their text, objects and arrays as JSON, and an absent
		// member or JSON null as null.
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static <T> T data(JsonObject env, Class<T> clazz) {
		JsonElement data = env.get("data");
		if (data == null || data.isJsonNull()) {
			return null;
		}
		// A String target takes data as text, even when data is an object.
		if (clazz == String.class) {
			return clazz.cast(text(env, "data"));
		}
		return GSON.fromJson(data, clazz);
	}

	public static boolean isSuccess(ResponseInfo<String> responseInfo) {
		// Only code 0 counts as success. ERROR (-1) covers any answer that isn't an envelope.
		return getErrorCode(responseInfo) == 0;
	}

	public static int getErrorCode(ResponseInfo<String> responseInfo) {
		JsonObject env = envelope(responseInfo.result);
		if (env == null) {
			return ERROR;
		}
		try {
			// A code that isn't a number throws and is reported as ERROR.
			return env.get("code").getAsInt();
		} catch (RuntimeException e) {
			return ERROR;
		}
	}

	public static String getMsg(String json) {
		JsonObject env = envelope(json);
		// A valid envelope without msg gives null, not ERROR_MSG.
		return env == null ? ERROR_MSG : text(env, "msg");
	}

	/** The data member as a clazz, or null if there is none or it doesn't parse. */
	public static <T> T toDataEntity(ResponseInfo<String> responseInfo, Class<T> clazz) {
		JsonObject env = envelope(responseInfo.result);
		if (env == null) {
			return null;
		}
		try {
			return data(env, clazz);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The whole envelope, its data as a clazz; never null. */
	public static <T> RespEntity<T> toRespEntity(ResponseInfo<String> responseInfo, Class<T> clazz) {
		JsonObject env = envelope(responseInfo.result);
		if (env == null) {
			return new RespEntity<T>(ERROR, ERROR_MSG, null);
		}
		try {
			// A data member that doesn't fit clazz fails the whole answer, and its real code is
			// lost.
			return new RespEntity<T>(env.get("code").getAsInt(), text(env, "msg"), data(env, clazz));
		} catch (RuntimeException e) {
			return new RespEntity<T>(ERROR, ERROR_MSG, null);
		}
	}

	/** The data member as a list of clazz; empty if there is none or it doesn't parse. */
	@SuppressWarnings("unchecked")
	public static <T> List<T> toListEntity(ResponseInfo<String> responseInfo, Class<T> clazz) {
		JsonObject env = envelope(responseInfo.result);
		JsonElement data = env == null ? null : env.get("data");
		// An empty list stands both for no array in data and for an answer that isn't an envelope.
		if (data == null || !data.isJsonArray()) {
			return new ArrayList<T>();
		}
		try {
			// The element type is built at run time, because T is not available after compilation.
			return (List<T>) GSON.fromJson(data, TypeToken.getParameterized(List.class, clazz).getType());
		} catch (RuntimeException e) {
			return new ArrayList<T>();
		}
	}
}
