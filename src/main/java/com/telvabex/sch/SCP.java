/*
 * Command-line entry point that copies a file or directory between the local machine and servers
 * registered for a domain. It registers seven required parameters on the shared static
 * ArgumentParser and parses the arguments. It then loads the deploy-server JSON for domainurl,
 * strips double quotes from both server names, and picks one of four CopyUtilsNew routines
 * depending on which side is "local". The exit status reports the outcome: 1 for bad arguments, 2
 * for JSON errors, 4 for an unregistered upload target, and otherwise the copy routine's result.
 */
package com.telvabex.sch;

import com.telvabex.argumentparser.ArgumentParser;
import com.telvabex.argumentparser.ParameterHandler;
import com.telvabex.mapper.parser.CBDataFinder;
import com.telvabex.mapper.parser.CBDataReader;
import com.telvabex.scp.CopyUtilsNew;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SCP {
	public static void main(String args[]) {
		int exitCode = 0;
		// requiredParams is static and shared, so it is cleared before this tool's parameters are
		// registered; otherwise entries added earlier in the same JVM would also be demanded.
		ArgumentParser.requiredParams.clear();
		ArgumentParser.requiredParams.add(new ParameterHandler().setParameter("domainurl").setRequired(true));
		ArgumentParser.requiredParams.add(new ParameterHandler().setParameter("scpsourceserver").setRequired(true));
		ArgumentParser.requiredParams.add(new ParameterHandler().setParameter("sourcepath").setRequired(true));
		ArgumentParser.requiredParams.add(new ParameterHandler().setParameter("scpdestinationserver").setRequired(true));
		ArgumentParser.requiredParams.add(new ParameterHandler().setParameter("destinationpath").setRequired(true));
		ArgumentParser.requiredParams.add(new ParameterHandler().setParameter("workspace").setRequired(true));
		ArgumentParser.requiredParams.add(new ParameterHandler().setParameter("tempspace").setRequired(true));

		// Only a result of 0 goes on to copy; any other value skips straight to exit status 1.
		int parseResult = ArgumentParser.parseArguments(args);
		System.out.println(parseResult);

		if (parseResult == 0) {

			JSONArray deployServer = null;
			try {
				// Reads destinationpath from inputParams. A JSONException thrown here or while
				// reading the deploy servers is caught below.
				correctValidationOfInput();
				
				deployServer = CBDataReader.readDeployServer(ArgumentParser.inputParams.getString("domainurl"));
				System.out.println(CBDataFinder.getListOfServersFromDeployJSon(deployServer));
			} catch (JSONException e) {
				System.out.println("Deploy Server Json is not properly formed");
				// System.exit stops the JVM at once, so the copy branches never run after this
				// failure.
				System.exit(2);
			}
			try {
				// Every double-quote character is removed, so a server given as "Local" with
				// quotes becomes Local and then matches "local" case-insensitively below. The
				// cleaned value is written back so that later getString calls see it.
				ArgumentParser.inputParams.put("scpsourceserver",correctQuotes(ArgumentParser.inputParams.getString("scpsourceserver")));
				ArgumentParser.inputParams.put("scpdestinationserver",correctQuotes(ArgumentParser.inputParams.getString("scpdestinationserver")));
			
				// The four branches cover every combination of the two server names being "local"
				// or not, compared ignoring case, so exactly one of them runs.
				if (ArgumentParser.inputParams.getString("scpsourceserver").equalsIgnoreCase("local")
						&& ArgumentParser.inputParams.getString("scpdestinationserver").equalsIgnoreCase("local")) {
					System.out.println("Performing Local to Local");
					System.out.println("Started to Copy Local item \"" + ArgumentParser.inputParams.getString("sourcepath") + "\" from Local workspace location to \"" + ArgumentParser.inputParams.getString("destinationpath") + "\"");
					exitCode = CopyUtilsNew.doLocalToLocalCopy(ArgumentParser.inputParams.getString("sourcepath"), ArgumentParser.inputParams.getString("destinationpath"), ArgumentParser.inputParams.getString("workspace")); 
					if (exitCode == 0) {
						System.out.println("Completed operation successfully");
					} else {
						System.out.println("Copy failed");
					}
				} else if (!ArgumentParser.inputParams.getString("scpsourceserver").equalsIgnoreCase("local")
						&& ArgumentParser.inputParams.getString("scpdestinationserver").equalsIgnoreCase("local")) {
					System.out.println("Performing Remote to Local");
					System.out.println("Started to Download remote item " + ArgumentParser.inputParams.getString("sourcepath") + " from server " + ArgumentParser.inputParams.getString("scpsourceserver") + " to local workspace location at " + ArgumentParser.inputParams.getString("destinationpath")); 
					// The source server is looked up by name in the deploy-server list, and its
					// JSON is passed to the copy routine as returned; this branch does not test it
					// for null.
					JSONObject serverDetails = CBDataFinder.findFromDeployServer(deployServer, ArgumentParser.inputParams.getString("scpsourceserver"));
					// The argument order here is server, source path, workspace, destination path.
					exitCode = CopyUtilsNew.copyRemoteToLocal(serverDetails, ArgumentParser.inputParams.getString("sourcepath"), ArgumentParser.inputParams.getString("workspace"), ArgumentParser.inputParams.getString("destinationpath"));
					if (exitCode == 0) {
						System.out.println("Completed operation successfully");
					} else {
						System.out.println("Upload failed");
					}
					
				} else if (ArgumentParser.inputParams.getString("scpsourceserver").equalsIgnoreCase("local")
						&& !ArgumentParser.inputParams.getString("scpdestinationserver").equalsIgnoreCase("local")) {
					System.out.println("Performing Local to Remote");
					JSONObject serverDetails = CBDataFinder.findFromDeployServer(deployServer,
							ArgumentParser.inputParams.getString("scpdestinationserver"));
					// A target name missing from the registered list gives exit status 4, and no
					// upload is attempted.
					if (serverDetails == null) {
						System.out.println("Destination Server does not exists in the list registered servers. ("+ ArgumentParser.inputParams.getString("scpdestinationserver") + ")");
						exitCode = 4;
					} else {
						System.out.println("Start to Upload local item "
								+ ArgumentParser.inputParams.getString("sourcepath") + " to remote server "
								+ ArgumentParser.inputParams.getString("scpdestinationserver") + " at location " + ArgumentParser.inputParams.getString("destinationpath"));
						// The order differs from copyRemoteToLocal: destination path comes before
						// workspace, and source path comes last.
						exitCode = CopyUtilsNew.copyLocalToRemote(
								serverDetails,
								ArgumentParser.inputParams.getString("destinationpath"),
								ArgumentParser.inputParams.getString("workspace"), ArgumentParser.inputParams.getString("sourcepath"));
						if (exitCode == 0) {
							System.out.println("Completed operation successfully");
						} else {
							System.out.println("Upload failed");
						}
					}

				} else if (!ArgumentParser.inputParams.getString("scpsourceserver").equalsIgnoreCase("local")
						&& !ArgumentParser.inputParams.getString("scpdestinationserver").equalsIgnoreCase("local")) {
					System.out.println("Performing Remote to Remote");
					JSONObject sourceServer = CBDataFinder.findFromDeployServer(deployServer,
							ArgumentParser.inputParams.getString("scpsourceserver"));
					JSONObject destinationServer = CBDataFinder.findFromDeployServer(deployServer,
							ArgumentParser.inputParams.getString("scpdestinationserver"));
					System.out.println("Copying file () from remote server to local server ()");
					// Both servers are resolved from the same deploy-server list. tempspace is
					// passed only on this path, as the last argument.
					exitCode = CopyUtilsNew.copyRemoteToRemote(sourceServer,
							ArgumentParser.inputParams.getString("sourcepath"),
							destinationServer, ArgumentParser.inputParams.getString("destinationpath"),
							ArgumentParser.inputParams.getString("tempspace"));

				}

			} catch (JSONException e) {
				// A JSONException during dispatch, such as an absent parameter value, gives exit
				// status 2.
				e.printStackTrace();
				exitCode = 2;
			}
		} else {
			exitCode = 1;
		}
		// The copy routine's return value becomes the exit status unless an earlier step set it to
		// 1, 2 or 4.
		System.exit(exitCode);

	}

	/**
	 * Deletes double quotes anywhere in the string, not just at the ends: ab"c" becomes abc.
	 */
	private static String correctQuotes(String string) {
		return StringUtils.remove(string, "\"");
	}

	private static void correctValidationOfInput() throws JSONException {
		String destinationPath = ArgumentParser.inputParams.getString("destinationpath");
		if(!destinationPath.endsWith("\\")) {
			if(destinationPath.endsWith("/")) {
				
			}
		}
		
	}
}
