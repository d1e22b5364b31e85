/*
 * Command-line entry point that runs one shell command on a server registered for a domain. It
 * registers four required parameters on the shared static ArgumentParser and loads the
 * deploy-server JSON for domainurl. It then looks up the named server after stripping its quotes
 * and hands that server's JSON and the quote-stripped command to SSHCommandExecutor. The exit
 * status is 1 for bad arguments, 2 for JSON errors, 3 for an IOException from the executor, and 0
 * otherwise.
 */
package com.telvabex.sch;

import com.telvabex.argumentparser.ArgumentParser;
import com.telvabex.argumentparser.ParameterHandler;
import com.telvabex.mapper.parser.CBDataFinder;
import com.telvabex.mapper.parser.CBDataReader;
import com.telvabex.ssh.SSHCommandExecutor;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SSH {
	/**
	 * These strings are the parameter names, spaces included; main reads the values back under the
	 * same keys.
	 */
	private static final String COMMAND_TO_EXECUTE = "Command to execute";
	private static final String REMOTE_SERVER_PORT = "Remote Server Port";
	private static final String REMOTE_SERVER = "SSH Remote Server";
	private static final String DOMAINURL = "domainurl";

	public static void main(String args[]) {
		int exitCode = 0;
		// Cleared first because requiredParams is static and may still hold another tool's
		// entries.
		ArgumentParser.requiredParams.clear();
		ArgumentParser.requiredParams.add(new ParameterHandler().setParameter(DOMAINURL).setRequired(true));
		ArgumentParser.requiredParams.add(new ParameterHandler().setParameter(REMOTE_SERVER).setRequired(true));
		ArgumentParser.requiredParams.add(new ParameterHandler().setParameter(REMOTE_SERVER_PORT).setRequired(true));
		ArgumentParser.requiredParams.add(new ParameterHandler().setParameter(COMMAND_TO_EXECUTE).setRequired(true));

		int parseResult = ArgumentParser.parseArguments(args);

		if (parseResult == 0) {

			JSONArray deployServer = null;
			try {
				deployServer = CBDataReader.readDeployServer(ArgumentParser.inputParams.getString(DOMAINURL));
				CBDataFinder.getListOfServersFromDeployJSon(deployServer);
			} catch (JSONException e) {
				System.out.println("Deploy Server Json is not properly formed");
				// Exits immediately, so the lookup below never runs after a malformed
				// deploy-server JSON.
				System.exit(2);
			}
			try {
				// The server name is stripped of quotes and written back before the lookup, so a
				// quoted name still matches a registered server.
				ArgumentParser.inputParams.put(REMOTE_SERVER, correctQuotes(ArgumentParser.inputParams.getString(REMOTE_SERVER)));
				JSONObject serverDetails = CBDataFinder.findFromDeployServer(deployServer,
						ArgumentParser.inputParams.getString(REMOTE_SERVER));
				SSHCommandExecutor executor = new SSHCommandExecutor();
				// The command is printed before its quotes are removed, so the log shows it as
				// given while the executor receives the stripped form.
				System.out.println("Command being executed : "+ArgumentParser.getValue(COMMAND_TO_EXECUTE));
				executor.executeCommand(serverDetails, correctQuotes(ArgumentParser.getValue(COMMAND_TO_EXECUTE)));
			} catch (JSONException e) {
				e.printStackTrace();
				exitCode = 2;
			} catch (IOException e) {
				e.printStackTrace();
				exitCode = 3;
			}
		} else {
			exitCode = 1;
		}
		// Stays 0 when the command was handed to the executor without a JSONException or
		// IOException.
		System.exit(exitCode);

	}

	private static String correctQuotes(String string) {
		return StringUtils.remove(string, "\"");
	}
}
