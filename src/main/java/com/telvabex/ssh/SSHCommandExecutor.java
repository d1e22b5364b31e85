package com.telvabex.ssh;

import java.io.IOException;
import java.util.EnumSet;
import java.util.Objects;

import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.channel.ClientChannel;
import org.apache.sshd.client.channel.ClientChannelEvent;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.common.util.io.output.NoCloseOutputStream;
import org.json.JSONObject;

/**
 * Runs one command on a deploy server over SSH.
 */
public class SSHCommandExecutor {
	/**
	 * Milliseconds, used for connecting, logging in and opening the channel.
	 */
	private static final long TIMEOUT = 30000;

	/**
	 * Opens a session logged in with the server's username and password; host keys are accepted
	 * (the client's default). Closing the session also closes its client.
	 */
	public static ClientSession openSession(JSONObject server) throws IOException {
		SshClient client = SshClient.setUpDefaultClient();
		client.start();
		try {
			ClientSession session = client.connect(server.getString("username"), server.getString("host"),
					server.optInt("port", 22)).verify(TIMEOUT).getSession();
			// Ties the client's lifetime to the session, so callers only need to close the
			// session.
			session.addCloseFutureListener(future -> client.close(true));
			session.addPasswordIdentity(server.getString("password"));
			session.auth().verify(TIMEOUT);
			return session;
		} catch (IOException | RuntimeException e) {
			client.close(true);
			throw e;
		}
	}

	/**
	 * Streams the command's output to the console; a non-zero exit status ends as an IOException.
	 */
	public void executeCommand(JSONObject serverDetails, String command) throws IOException {
		try (ClientSession session = openSession(serverDetails);
				ClientChannel channel = session.createExecChannel(command)) {
			// NoCloseOutputStream keeps System.out and System.err open after the channel closes.
			channel.setOut(new NoCloseOutputStream(System.out));
			channel.setErr(new NoCloseOutputStream(System.err));
			channel.open().verify(TIMEOUT);
			// A timeout of 0 waits for the command to finish with no time limit.
			channel.waitFor(EnumSet.of(ClientChannelEvent.CLOSED), 0L);
			// Objects.equals also treats a missing exit status as a failure.
			if (!Objects.equals(channel.getExitStatus(), 0)) {
				throw new IOException("Command ended with exit status " + channel.getExitStatus());
			}
		}
	}
}
