/*
 * Turns a picture file into the ticket-reading service's JSON. trainTicket reads the whole file
 * into memory, Base64-encodes it, puts it in the form field "image" and posts it with the access
 * token in the query string. The posting goes through post, which AuthService also uses to fetch
 * that token.
 */
package com.norvedor.smarteducation.util.train;

import android.util.Base64;

import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Reads a train ticket picture with the OCR service: the answer is its JSON
 * ({"words_result":{"date":...,"starting_station":...,...}}). The service is R.string.ocr_url.
 */
public class TrainTicket {
	/**
	 * Built when the class is first loaded, from AppLoader's context, so that context must exist
	 * before anything touches this class.
	 */
	public static String URL_TRAIN_TICKET = AppLoader.getContext().getString(R.string.ocr_url)
			+ "/rest/2.0/ocr/v1/train_ticket";

	/** The service's JSON for the picture at filePath, or null. Runs off the main thread. */
	public static String trainTicket(String filePath, String accessToken) {
		// A null token, which AuthService.getAuth returns when it fails, ends the call here
		// without opening the file or the network.
		if (accessToken == null) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(filePath);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// Copies the file in 8 KB chunks until read reports no more bytes.
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			// NO_WRAP keeps the Base64 text on one line, and URLEncoder then escapes its '+', '/'
			// and '=' so the form body decodes back to exactly that text.
			String image = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
			String body = "image=" + URLEncoder.encode(image, "UTF-8");
			return post(URL_TRAIN_TICKET + "?access_token=" + accessToken, body,
					"application/x-www-form-urlencoded");
		} catch (Exception e) {
			// Any failure here, such as a missing file, a network error or an error status from
			// the service, is logged and returned as null.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sends body as UTF-8 with the given Content-Type and returns the whole response as UTF-8
	 * text. It throws on connection failures and, through getInputStream, on an error status, so
	 * callers must catch. Only the connect timeout is set, at 15 seconds.
	 */
	static String post(String url, String body, String contentType) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setConnectTimeout(15000);
		conn.setRequestProperty("Content-Type", contentType);
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		conn.disconnect();
		return bytes.toString("UTF-8");
	}
}
