// A plain stand-in for the contest's web server: it serves the rankings and the submit form from
// text files and keeps submitted jars; it evaluates nothing.
// Run: java stubs/cContestServer.java <port> <data folder>
// The folder holds players.txt, a line "<player number> <player code>" each, and rankings.txt:
// the last run, the next run (HH:mm:ss dd/MM/yyyy), then a row a line, best first:
// "<function 1-3> <player number> <score> <HH:mm:ss dd/MM/yyyy>". Both are read on each request.
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class cContestServer {
	static Path folder;

	public static void main(String[] args) throws IOException {
		folder = Path.of(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/EC2013/rankings.html", e -> answer(e, rankings()));
		server.createContext("/EC2013/submit.html", e -> answer(e, e.getRequestMethod().equals("POST") ? submit(e) :
			"<html><body><form method=\"post\" action=\"submit.html\" enctype=\"multipart/form-data\">\n" +
			"Jar: <input type=\"file\" name=\"jar\"><br>\nCode: <input type=\"password\" name=\"code\"><br>\n" +
			"<input type=\"submit\" value=\"Submit\">\n</form></body></html>\n"));
		server.start();
	}

	static void answer(HttpExchange e, String page) throws IOException {
		byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
		e.getResponseHeaders().set("Content-Type", "text/html");
		e.sendResponseHeaders(200, bytes.length);
		e.getResponseBody().write(bytes);
		e.close();
	}

	static String rankings() throws IOException {
		List<String> lines = Files.readAllLines(folder.resolve("rankings.txt"));
		StringBuilder page = new StringBuilder("<html><body>\n<p>Last run at: " + lines.get(0).trim() + "</p>\n");
		for (int f = 1; f <= 3; f++) {
			page.append("<h2>Function " + f + "</h2>\n<table>\n");
			for (String line : lines.subList(2, lines.size())) {
				String[] row = line.trim().split(" +", 4);
				if (row[0].equals("" + f))
					page.append("<tr><td>player" + row[1] + "</td><td>" + row[2] + "<br>(" + row[3] + ")</td></tr>\n");
			}
			page.append("</table>\n");
		}
		return page.append("<p>Next run at: " + lines.get(1).trim() + "</p>\n</body></html>\n").toString();
	}

	// keeps the jar of a multipart post whose code belongs to a player
	static String submit(HttpExchange e) throws IOException {
		String type = e.getRequestHeaders().getFirst("Content-Type");
		String body = new String(e.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		String code = null, jar = null;
		for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) continue;
			String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
			if (part.substring(0, split).contains("name=\"code\"")) code = value;
			if (part.substring(0, split).contains("name=\"jar\"")) jar = value;
		}
		for (String line : Files.readAllLines(folder.resolve("players.txt"))) {
			String[] player = line.trim().split(" +");
			if (player.length == 2 && player[1].equals(code) && jar != null) {
				Files.write(folder.resolve("player" + player[0] + ".jar"), jar.getBytes(StandardCharsets.ISO_8859_1));
				return "<html><body><p>Submission successful for player" + player[0] + "</p></body></html>\n";
			}
		}
		return "<html><body><p>Unknown code: nothing was submitted.</p></body></html>\n";
	}
}
