/*
 * Runs the SCP tool as a child process for each pairing of local and remote ends and checks its
 * exit code and the copied files. Because web1 listens on this machine, remote paths are absolute
 * paths under DIR and every result is read back from there.
 */
package com.telvabex.sch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

public class SCPTest {
	private static final String DIR = Tools.DIR.toString();

	/**
	 * Relative paths resolve inside workspace DIR; tempspace DIR/temp is read back by the
	 * remote-to-remote test.
	 */
	private static int scp(String source, String sourcePath, String destination, String destinationPath) throws Exception {
		return Tools.run(SCP.class, Tools.DOMAINURL, "workspace=" + DIR, "tempspace=" + DIR + "/temp",
				"scpsourceserver=" + source, "sourcepath=" + sourcePath,
				"scpdestinationserver=" + destination, "destinationpath=" + destinationPath);
	}

	@BeforeClass
	public static void makeItems() throws Exception {
		Files.createDirectories(Tools.DIR.resolve("folder/sub"));
		Files.writeString(Tools.DIR.resolve("folder/sub/b.txt"), "deep");
		Files.writeString(Tools.DIR.resolve("a.txt"), "hello");
	}

	@Test
	public void localToLocalCopiesFolderIntoExistingFolder() throws Exception {
		Files.createDirectories(Tools.DIR.resolve("into"));
		// Since into already exists, folder lands under its own name.
		assertEquals(0, scp("LOCAL", "folder", "local", "into"));
		assertEquals("deep", Tools.read("into/folder/sub/b.txt"));
	}

	@Test
	public void remoteToLocalDownloadsFolder() throws Exception {
		assertEquals(0, scp("web1", DIR + "/folder", "local", "down"));
		assertEquals("deep", Tools.read("down/sub/b.txt"));
		assertEquals(1, scp("web1", DIR + "/missing", "local", "down"));
	}

	@Test
	public void localToRemoteUploadsWithQuotedLocal() throws Exception {
		// The quoted, lower-case name must still count as the local end.
		assertEquals(0, scp("\"local\"", "a.txt", "web1", DIR + "/up.txt"));
		assertEquals("hello", Tools.read("up.txt"));
	}

	@Test
	public void remoteToRemoteGoesThroughTempspace() throws Exception {
		Files.createDirectories(Tools.DIR.resolve("r2r"));
		assertEquals(0, scp("web1", DIR + "/a.txt", "web1", DIR + "/r2r"));
		assertEquals("hello", Tools.read("r2r/a.txt"));
		assertEquals("hello", Tools.read("temp/a.txt"));
	}

	@Test
	public void unregisteredDestinationExits4() throws Exception {
		// An unregistered server name must give exit code 4.
		assertEquals(4, scp("local", "a.txt", "web9", "/tmp"));
		assertTrue(Tools.output.contains("does not exists"));
	}
}
