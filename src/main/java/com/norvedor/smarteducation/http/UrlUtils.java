package com.norvedor.smarteducation.http;

import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The server's addresses. The server is R.string.server_url (res/values/config.xml); a key's address
 * is {server}/api/{key}, and each extra argument of getUrl is appended as one more path segment.
 */
public class UrlUtils {

	/** Keys whose address is a template for String.format (the caller fills in the %s). */
	private static final Map<String, String> TEMPLATES = new HashMap<String, String>();

	static {
		// getUrl does not fill this %s; it returns the template as it is, with any path arguments
		// appended after it.
		TEMPLATES.put("getgrouplist", "getgrouplist/%s");
	}

	private static String setting(int id) {
		// Read from the app's resources on every call, so AppLoader's context must be set up
		// first.
		return AppLoader.getContext().getString(id);
	}

	private static String server() {
		return setting(R.string.server_url);
	}

	public static String getUrl(String key, Object... pathArgs) {
		// A key with no template is used as the path unchanged and unencoded.
		String path = TEMPLATES.containsKey(key) ? TEMPLATES.get(key) : key;
		// Example: getUrl("getuser", 7, "a b") gives {server}/api/getuser/7/a%20b.
		return server() + "/api/" + path + segments(pathArgs);
	}

	/** The circle-of-friends (dynamic feed) service. */
	public static String getCirFriendHostUrl(String key) {
		return server() + "/circle/" + key;
	}

	/** The QR-code login service. */
	public static String getQtcodeUrl(String key, Object... args) {
		return server() + "/qrcode/" + key + segments(args);
	}

	/** Picture upload, signed with ID=oa_pic. */
	public static String getUploadUrl() {
		return server() + "/upload/oa_pic";
	}

	/** File upload, signed with ID=oa_file. */
	public static String getUploadFileUrl() {
		return server() + "/upload/oa_file";
	}

	public static String getUploadUserId() {
		return setting(R.string.upload_user_id);
	}

	public static String getUploadSecret() {
		return setting(R.string.upload_secret);
	}

	public static String getAppID() {
		return setting(R.string.app_id);
	}

	public static String getXmppService() {
		return setting(R.string.xmpp_service);
	}

	private static String segments(Object... args) {
		StringBuilder sb = new StringBuilder();
		for (Object arg : args) {
			try {
				// URLEncoder encodes for forms, so a space becomes '+', and the replace turns it
				// into %20 for a path. A '/' in an argument becomes %2F, so each argument stays
				// one segment. A null argument becomes the segment "null".
				sb.append('/').append(URLEncoder.encode(String.valueOf(arg), "UTF-8").replace("+", "%20"));
			} catch (UnsupportedEncodingException e) {
				// Java always supports UTF-8, so this is never reached in practice.
				throw new IllegalStateException(e);
			}
		}
		return sb.toString();
	}
}
