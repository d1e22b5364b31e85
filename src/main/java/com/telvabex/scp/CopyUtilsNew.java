package com.telvabex.scp;

import com.telvabex.ssh.SSHCommandExecutor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.io.FileUtils;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.scp.client.DefaultScpClient;
import org.apache.sshd.scp.client.ScpClient;
import org.json.JSONObject;

/**
 * Copies a file or folder with everything in it, as cp -r and scp -r do: into a destination that
 * is an existing folder under its own name, else under the destination's name. A relative local
 * path is taken inside the workspace. Each copy returns 0 when done, else prints why and returns 1.
 */
public class CopyUtilsNew {
	/**
	 * Unlike Runnable, lets each copy throw checked exceptions so copy() can turn them into 1.
	 */
	private interface Copy {
		void run() throws Exception;
	}

	public static int doLocalToLocalCopy(String sourcePath, String destinationPath, String workspace) {
		return copy(() -> {
			File source = local(workspace, sourcePath).toFile();
			File destination = local(workspace, destinationPath).toFile();
			// Copying "folder" into an existing "into" gives "into/folder"; otherwise the
			// destination path itself is the copy.
			if (destination.isDirectory()) {
				destination = new File(destination, source.getName());
			}
			if (source.isDirectory()) {
				FileUtils.copyDirectory(source, destination);
			} else {
				FileUtils.copyFile(source, destination);
			}
		});
	}

	public static int copyRemoteToLocal(JSONObject server, String sourcePath, String workspace, String destinationPath) {
		return copy(() -> download(server, sourcePath, local(workspace, destinationPath)));
	}

	public static int copyLocalToRemote(JSONObject server, String destinationPath, String workspace, String sourcePath) {
		return copy(() -> upload(server, local(workspace, sourcePath), destinationPath));
	}

	public static int copyRemoteToRemote(JSONObject sourceServer, String sourcePath, JSONObject destinationServer,
			String destinationPath, String tempSpace) {
		return copy(() -> {
			// Downloading into an existing folder puts the item under its own name, so "/x/a.txt"
			// lands at temp/a.txt, which the upload then reads. The temp copy is left in place.
			Path temp = Files.createDirectories(Paths.get(tempSpace));
			download(sourceServer, sourcePath, temp);
			upload(destinationServer, temp.resolve(Paths.get(sourcePath).getFileName()), destinationPath);
		});
	}

	/**
	 * Runtime exceptions count too, such as a JSONException for a server entry without a required
	 * field.
	 */
	private static int copy(Copy copy) {
		try {
			copy.run();
			return 0;
		} catch (Exception e) {
			System.out.println("Copy failed: " + e);
			return 1;
		}
	}

	private static Path local(String workspace, String path) {
		// An absolute path resolves to itself, so only relative paths end up inside the workspace.
		return Paths.get(workspace).resolve(path);
	}

	private static ScpClient scp(ClientSession session) {
		return new DefaultScpClient(session) {
			// scp reports a failed copy by exiting with 1, which the library would only log.
			@Override
			protected void handleCommandExitStatus(String cmd, Integer exitStatus) throws IOException {
				// A missing exit status is not taken as a failure.
				if (exitStatus != null && exitStatus != 0) {
					throw new IOException(cmd + " ended with exit status " + exitStatus);
				}
			}
		};
	}

	private static void download(JSONObject server, String remote, Path local) throws IOException {
		// One session per transfer; closing it also closes its client.
		try (ClientSession session = SSHCommandExecutor.openSession(server)) {
			scp(session).download(remote, local, ScpClient.Option.Recursive);
		}
	}

	private static void upload(JSONObject server, Path local, String remote) throws IOException {
		try (ClientSession session = SSHCommandExecutor.openSession(server)) {
			scp(session).upload(local, remote, ScpClient.Option.Recursive);
		}
	}
}
