package com.telvabex.argumentparser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Reads command-line arguments of the form name=value, split at the first '='.
 */
public class ArgumentParser {
	public static List<ParameterHandler> requiredParams = new ArrayList<>();
	public static JSONObject inputParams = new JSONObject();

	/**
	 * Stores every pair in a fresh inputParams. Returns 0 when each required parameter has a
	 * non-empty value; otherwise prints what is wrong and returns 1.
	 */
	public static int parseArguments(String[] args) {
		inputParams = new JSONObject();
		int result = 0;
		for (String arg : args) {
			// Only the first '=' splits, so "a=b=c" gives name "a" and value "b=c"; a name given
			// twice keeps its last value.
			int i = arg.indexOf('=');
			if (i < 0) {
				System.out.println("Argument not understood: " + arg);
				result = 1;
			} else {
				inputParams.put(arg.substring(0, i), arg.substring(i + 1));
			}
		}
		for (ParameterHandler param : requiredParams) {
			// optString yields "" for an absent name, so leaving a parameter out and giving
			// "name=" both count as missing.
			if (param.isRequired() && inputParams.optString(param.getParameter()).isEmpty()) {
				System.out.println("Missing required parameter: " + param.getParameter());
				result = 1;
			}
		}
		return result;
	}

	public static String getValue(String name) {
		// Throws JSONException when the name was not given.
		return inputParams.getString(name);
	}
}
