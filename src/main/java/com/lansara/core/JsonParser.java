package com.lansara.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a whole stream as UTF-8 text and parses it as one JSON object.
 */
public class JsonParser {
	private InputStream is;

	public JsonParser(InputStream is) {
		this.is = is;
	}

	/**
	 * Returns null when the stream cannot be read or its text is no JSON object.
	 */
	public JSONObject getJsonObject() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return new JSONObject(out.toString("UTF-8"));
		} catch (IOException e) {
			return null;
		} catch (JSONException e) {
			return null;
		}
	}
}
