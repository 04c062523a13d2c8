package com.norvedor.smarteducation.util.train;

import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;

import org.json.JSONObject;

/**
 * Gets the access token of the ticket-reading (OCR) service with the app's client credentials.
 * TOKEN_URL and the credentials are the service account's; the service is R.string.ocr_url.
 */
public class AuthService {
	/**
	 * Built when the class is first used, so AppLoader's context must exist by then.
	 */
	public static String TOKEN_URL = AppLoader.getContext().getString(R.string.ocr_url) + "/oauth/2.0/token";
	public static String CLIENT_ID = "";
	public static String CLIENT_SECRET = "";

	/** The token, or null when the service can't be reached. Runs off the main thread. */
	public static String getAuth() {
		String url = TOKEN_URL + "?grant_type=client_credentials&client_id=" + CLIENT_ID + "&client_secret="
				+ CLIENT_SECRET;
		try {
			// Empty body; the parameters travel in the query string.
			String result = TrainTicket.post(url, "", "application/x-www-form-urlencoded");
			// A missing access_token throws too, which also gives null.
			return new JSONObject(result).getString("access_token");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
