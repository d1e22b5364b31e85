package com.telvabex.sch;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.sshd.scp.server.ScpCommandFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;

/**
 * Test helper: an in-process SSH server on a free loopback port, registered as web1 (password
 * deploy) and bad (a wrong password), and a tool's main run as a child java process.
 */
class Tools {
	static final Path DIR;
	static final String DOMAINURL;
	static String output;

	static {
		try {
			DIR = Files.createTempDirectory("sch");
			SshServer sshd = SshServer.setUpDefaultServer();
			sshd.setHost("127.0.0.1");
			// Port 0 takes a free port, read back through getPort once started.
			sshd.setPort(0);
			sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
			// Any user name is accepted; only the password "deploy" passes, so "bad" is refused.
			sshd.setPasswordAuthenticator((user, password, session) -> "deploy".equals(password));
			// scp is served here; any other command runs as a local process, acting on this
			// machine's files.
			sshd.setCommandFactory(new ScpCommandFactory.Builder().withDelegate(ProcessShellCommandFactory.INSTANCE).build());
			sshd.start();
			String server = "{\"name\":\"%s\",\"host\":\"127.0.0.1\",\"port\":" + sshd.getPort()
					+ ",\"username\":\"deploy\",\"password\":\"%s\"}";
			// Both entries share host and port and differ only in name and password.
			DOMAINURL = domainurl("[" + String.format(server, "web1", "deploy") + "," + String.format(server, "bad", "x") + "]");
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Writes a deploy-server list and returns the domainurl argument that points at it. */
	static String domainurl(String json) throws IOException {
		Path file = Files.createTempFile(DIR, "servers", ".json");
		return "domainurl=" + Files.writeString(file, json).toUri();
	}

	/** Runs the tool and returns its exit code; what it printed is left in output. */
	static int run(Class<?> tool, String... args) throws Exception {
		// A child JVM with the same class path lets the tool's exit code be read without ending
		// the test JVM.
		ProcessBuilder builder = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), tool.getName());
		builder.command().addAll(java.util.List.of(args));
		// Merging stderr puts everything printed into output.
		Process process = builder.redirectErrorStream(true).start();
		// Reading all output before waitFor keeps the child from blocking on a full pipe.
		output = new String(process.getInputStream().readAllBytes());
		return process.waitFor();
	}

	static String read(String path) throws IOException {
		return Files.readString(DIR.resolve(path));
	}
}
