/*
 * Scans a deploy-server list, a JSON array of objects keyed by a string name, in order; an element
 * that is not an object or lacks a name throws JSONException.
 */
package com.telvabex.mapper.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks servers up in a deploy-server list.
 */
public class CBDataFinder {
	public static List<String> getListOfServersFromDeployJSon(JSONArray deployServer) throws JSONException {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < deployServer.length(); i++) {
			names.add(deployServer.getJSONObject(i).getString("name"));
		}
		return names;
	}

	/**
	 * Returns the server whose name equals name, or null.
	 */
	public static JSONObject findFromDeployServer(JSONArray deployServer, String name) throws JSONException {
		for (int i = 0; i < deployServer.length(); i++) {
			JSONObject server = deployServer.getJSONObject(i);
			// The first match wins, so a later duplicate name is never returned.
			if (server.getString("name").equals(name)) {
				return server;
			}
		}
		return null;
	}
}
