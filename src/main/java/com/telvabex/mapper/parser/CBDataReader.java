package com.telvabex.mapper.parser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Reads the domain's deploy-server list.
 */
public class CBDataReader {
	/**
	 * Reads the JSON array at url (http:, https: or file:). An unreadable URL also ends as a
	 * JSONException.
	 */
	public static JSONArray readDeployServer(String url) throws JSONException {
		// The stream is closed whether parsing succeeds or fails.
		try (InputStream in = new URL(url).openStream()) {
			return new JSONArray(new JSONTokener(in));
		} catch (IOException e) {
			// A bad URL, a failed read and malformed JSON all reach the caller as one exception
			// type.
			throw new JSONException(e);
		}
	}
}
