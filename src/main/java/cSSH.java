import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

/**
 * Runs commands on and copies files to an SSH host, logging in with a password on port 22.
 */
public class cSSH {

	static Session connect(String user, String host, String password) throws JSchException {
		Session session = new JSch().getSession(user, host, 22);
		session.setPassword(password);
		session.setConfig("StrictHostKeyChecking", "no"); // there is no known_hosts
		session.connect();
		return session;
	}

	/**
	 * Runs the command in a login shell with a terminal; each line after its first is typed into
	 * the program it starts once the screen has settled, since an Enter may have started a page
	 * load that drops keys typed meanwhile. Returns all that the session printed once that
	 * program ended, or null when the connection or login fails.
	 */
	static String Execute(String user, String host, String password, String command) {
		try {
			Session session = connect(user, host, password);
			ChannelShell channel = (ChannelShell) session.openChannel("shell");
			channel.setPty(true);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			channel.setOutputStream(out);
			OutputStream keys = channel.getOutputStream();
			channel.connect();
			// exec lets the session end with the command
			for (String line : ("exec " + command + "\n").split("(?<=\n)")) {
				settle(out);
				try {
					keys.write(line.getBytes());
					keys.flush();
				} catch (IOException e) {
					break; // the program has ended
				}
			}
			while (!channel.isClosed()) {
				Thread.sleep(50);
			}
			session.disconnect();
			return out.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	//wait until the session has printed nothing for half a second
	static void settle(ByteArrayOutputStream out) throws InterruptedException {
		int size;
		do {
			size = out.size();
			Thread.sleep(500);
		} while (size != out.size());
	}

	//copy a local file to the host; false when that fails
	static boolean scpFile(String user, String host, String password, String localFile, String remoteFile) {
		try {
			Session session = connect(user, host, password);
			ChannelSftp channel = (ChannelSftp) session.openChannel("sftp");
			channel.connect();
			channel.put(localFile, remoteFile);
			channel.disconnect();
			session.disconnect();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
