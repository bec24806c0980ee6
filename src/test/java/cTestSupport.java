import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JList;

import org.junit.After;

/**
 * Starts the program as a user does, in the working folder target/work, against the SSH host of
 * stubs/setup and the contest stand-in on a free port with the rankings each test writes.
 */
public abstract class cTestSupport {
	static final String stubs = System.getProperty("basedir") + "/stubs/";
	static String url;

	// players 12 and 3 (my player in stubs/settings.txt), run at 12:00
	static final String RUN1 = "12:00:00 15/12/2026\n14:00:00 15/12/2026\n" +
		"1 12 9.5 09:30:00 15/12/2026\n1 3 8.25 11:00:00 15/12/2026\n" +
		"2 3 7.5 11:00:00 15/12/2026\n2 12 6 09:30:00 15/12/2026\n" +
		"3 12 3 09:30:00 15/12/2026\n3 3 1.5 11:00:00 15/12/2026\n";

	static void startContest() throws Exception {
		if (url != null) return;
		Locale.setDefault(Locale.UK); // the rows are formatted in the default locale
		new File("contest").mkdirs();
		Files.copy(Path.of(stubs + "contest/players.txt"), Path.of("contest/players.txt"), StandardCopyOption.REPLACE_EXISTING);
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Process server = new ProcessBuilder("java", stubs + "cContestServer.java", "" + port, "contest").inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		url = "http://127.0.0.1:" + port + "/EC2013";
		for (int i = 0; ; i++) {
			try {
				((HttpURLConnection) new URL(url + "/submit.html").openConnection()).getResponseCode();
				return;
			} catch (Exception e) {
				if (i == 100) throw e;
				Thread.sleep(200);
			}
		}
	}

	static void rankings(String text) throws Exception {
		Files.writeString(Path.of("contest/rankings.txt"), text);
	}

	// settings.txt from stubs/ pointed at the stand-in, an empty history, the given log and rankings
	static cManager start(String log, String rankings) throws Exception {
		startContest();
		rankings(rankings);
		Files.writeString(Path.of("settings.txt"), Files.readString(Path.of(stubs + "settings.txt")).replace("http://127.0.0.1:8013/EC2013", url));
		Files.deleteIfExists(Path.of("History.dat"));
		Files.writeString(Path.of("submissionLog.txt"), log);
		cManager.main(new String[0]);
		return cGlobals.manager;
	}

	static List<String> rows(JList list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getModel().getSize(); i++) rows.add(list.getModel().getElementAt(i).toString());
		return rows;
	}

	@After
	public void close() {
		if (cGlobals.manager != null) cGlobals.manager.dispose();
	}
}
