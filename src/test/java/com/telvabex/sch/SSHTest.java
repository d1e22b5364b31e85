/*
 * Runs the SSH tool as a child process against the Tools servers and pins its exit codes: 0 on
 * success, 1 for argument problems, 2 for an unreadable or malformed deploy-server list, 3 for a
 * refused login or a failing command.
 */
package com.telvabex.sch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SSHTest {
	private static int ssh(String domainurl, String server, String command) throws Exception {
		return Tools.run(SSH.class, domainurl, "SSH Remote Server=" + server, "Remote Server Port=22",
				"Command to execute=" + command);
	}

	@Test
	public void runsCommandAndPrintsItsOutput() throws Exception {
		assertEquals(0, ssh(Tools.DOMAINURL, "\"web1\"", "echo hello-sch"));
		assertTrue(Tools.output, Tools.output.contains("hello-sch"));
	}

	@Test
	public void refusedLoginOrFailedCommandExits3() throws Exception {
		assertEquals(3, ssh(Tools.DOMAINURL, "bad", "echo hi"));
		assertEquals(3, ssh(Tools.DOMAINURL, "web1", "ls /no/such/dir"));
	}

	@Test
	public void missingOrEmptyOrUnparsedArgumentsExit1() throws Exception {
		// domainurl is empty, stray has no '=', and two required names are missing; each must be
		// reported, while the given server name must not.
		assertEquals(1, Tools.run(SSH.class, "domainurl=", "SSH Remote Server=web1", "stray"));
		assertTrue(Tools.output, Tools.output.contains("stray"));
		for (String name : new String[] { "domainurl", "Remote Server Port", "Command to execute" }) {
			assertTrue(Tools.output, Tools.output.contains(name));
		}
		assertTrue(Tools.output, !Tools.output.contains("SSH Remote Server"));
	}

	@Test
	public void badDeployServerListExits2() throws Exception {
		// The file holds an object rather than an array.
		assertEquals(2, ssh(Tools.domainurl("{\"not\": \"a list\"}"), "web1", "echo hi"));
		assertTrue(Tools.output.contains("Deploy Server Json is not properly formed"));
		assertEquals(2, ssh("domainurl=file:/no/such/servers.json", "web1", "echo hi"));
	}
}
