import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Collectors;

import javax.tools.ToolProvider;

import org.junit.Test;

public class cSubmissionPanelTest extends cTestSupport {
	/**
	 * Builds a log entry in the layout the panel reads back: a Test header with the date and
	 * method, then f1 to f3 on CRLF lines; -1 marks a score that is not yet known.
	 */
	static String entry(String date, String method, String f1, String f2, String f3) {
		return "Test " + date + "    (" + method + ")\r\nParams: \r\n\tScores;\t\r\n" +
			"\tf1\t\t:\t" + f1 + "\r\n\tf2  \t:\t" + f2 + "\r\n\tf3  \t:\t" + f3 + "\r\n";
	}

	static final String A = entry("10:00:00 14/12/2026", "random search", "8.5", "2", "1");
	static final String B = entry("11:00:00 15/12/2026", "hill climber", "3", "4", "5");
	static final String C = entry("09:00:00 13/12/2026", "restarts", "9", "0", "0");

	@Test
	public void submitSendsTheJarWithMyCode() throws Exception {
		cSubmissionPanel panel = start("", RUN1).subpanel;
		// The timestamp makes the content unique, and the old copy is deleted, so equal bytes can
		// only come from this submit.
		Files.writeString(Path.of("submission.jar"), "jar " + System.nanoTime());
		Files.deleteIfExists(Path.of("contest/player3.jar"));
		panel.submit();
		assertTrue(panel.tinyConsole.getText(), panel.tinyConsole.getText().endsWith("Submission successful!"));
		assertArrayEquals(Files.readAllBytes(Path.of("submission.jar")), Files.readAllBytes(Path.of("contest/player3.jar")));

		cGlobals.playerpwd = "wrong";
		panel.submit();
		assertTrue(panel.tinyConsole.getText().endsWith("Submission FAILED!!!"));

		// a jar that is not sent leaves the one sent before unsubmitted
		cGlobals.playerpwd = "tulip";
		cGlobals.submissionjar = "missing.jar";
		panel.submit();
		assertTrue(panel.tinyConsole.getText().endsWith("FAILED!!!"));
	}

	@Test
	public void makeJarHoldsEachFileOnceUnderItsOwnName() throws Exception {
		cSubmissionPanel panel = start("", RUN1).subpanel;
		// A fresh folder name on each run keeps files from earlier runs out of the jar; files two
		// levels deep must appear under their bare names.
		cGlobals.classpath = "cp" + System.nanoTime();
		Files.createDirectories(Path.of(cGlobals.classpath, "a", "b"));
		Files.writeString(Path.of(cGlobals.classpath, "a", "b", "x.txt"), "x");
		Files.writeString(Path.of(cGlobals.classpath, "a", "z.bin"), "z");
		Files.writeString(Path.of(cGlobals.classpath, "y.txt"), "y");
		panel.makeJar();
		try (JarFile jar = new JarFile(cGlobals.submissionjar)) {
			assertNotNull(jar.getManifest());
			List<String> names = jar.stream().map(JarEntry::getName).sorted().collect(Collectors.toList());
			assertEquals(List.of("META-INF/MANIFEST.MF", "x.txt", "y.txt", "z.bin"), names);
			assertEquals("x", new String(jar.getInputStream(jar.getEntry("x.txt")).readAllBytes()));
		}
	}

	/**
	 * The timeout covers compiling, building testrun.jar and starting a JVM for each of three
	 * runs.
	 */
	@Test(timeout = 120000)
	public void testSubRunsTestrunOnTheMadeJar() throws Exception {
		cSubmissionPanel panel = start("", RUN1).subpanel;
		// testrun.jar beside the submission jar and the sample in the ClassPath folder, as stubs/start makes them
		ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", "testrun", stubs + "cTestRun.java");
		java.util.spi.ToolProvider.findFirst("jar").get().run(System.out, System.err,
			"--create", "--file", "testrun.jar", "--main-class", "cTestRun", "-C", "testrun", ".");
		ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", cGlobals.classpath, stubs + "player3.java");
		panel.makeJar();
		panel.testSub();
		String console = panel.tinyConsole.getText();
		// Console lines end in CRLF; 10000 shows that the run stopped at the budget that cTestRun
		// sets.
		assertTrue(console, console.contains("Evaluations: 10000\r\n") && console.endsWith("<---Test finished--->"));

		cGlobals.arguments = "-submission=player3 -evaluation=UnknownEvaluation -seed=1";
		panel.testSub();
		// cTestRun exits with 1 for an evaluation it does not know, and the panel reports that
		// code.
		assertTrue(panel.tinyConsole.getText().endsWith("Execute command returned error code: 1"));

		// a submission that fills the error stream
		Files.writeString(Path.of("noisy.java"), "public class noisy implements java.util.function.BiConsumer<java.util.function.ToDoubleFunction<double[]>, java.util.Random> {\n" +
			"\tpublic void accept(java.util.function.ToDoubleFunction<double[]> f, java.util.Random r) { for (int i = 0; i < 100; i++) System.err.println(\"warning \".repeat(125)); }\n}\n");
		// Its accept prints 100 lines of 125 × 8 = 1000 characters, about 100 KB, to standard
		// error and returns without evaluating anything.
		ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", cGlobals.classpath, "noisy.java");
		panel.makeJar();
		cGlobals.arguments = "-submission=noisy -evaluation=SphereEvaluation -seed=1";
		panel.testSub();
		assertTrue(panel.tinyConsole.getText().endsWith("<---Test finished--->"));
	}

	@Test
	public void theLogListsItsEntriesAndKeepsTextEdits() throws Exception {
		cSubmissionPanel panel = start(A + B, RUN1).subpanel;
		List<String> rows = rows(panel.sublist);
		assertEquals(2, rows.size());
		// Rows keep the log order and show the entry's date, then its f1 score.
		assertTrue(rows.get(0), rows.get(0).startsWith("10:00:00 14/12/2026") && rows.get(0).contains("8.500000"));
		assertTrue(rows.get(1).startsWith("11:00:00 15/12/2026"));
		assertEquals(A, panel.textarea.getText());
		panel.textarea.setText(A.replace("random search", "tuned search"));
		// Selecting another row stores the edit in the entry just left, so returning to row 0
		// shows the changed text.
		panel.sublist.setSelectedIndex(1);
		assertEquals(B, panel.textarea.getText());
		panel.sublist.setSelectedIndex(0);
		assertEquals(A.replace("random search", "tuned search"), panel.textarea.getText());

		// and when a sort button is clicked
		panel.textarea.setText(A.replace("random search", "sorted search"));
		panel.buttons[0].doClick(); // B first
		// Sorting puts A at row 1, where the edit made before the click must be found.
		panel.sublist.setSelectedIndex(1);
		assertEquals(A.replace("random search", "sorted search"), panel.textarea.getText());

		// a log that is not there yet starts empty
		cGlobals.manager.dispose();
		Files.delete(Path.of(cGlobals.submissionLog));
		// A fresh start with the log file gone must open with no entries instead of failing.
		cManager.main(new String[0]);
		assertEquals(0, cGlobals.manager.subpanel.submissions.size());
	}

	@Test
	public void sortsByDateAndByScore() throws Exception {
		cSubmissionPanel panel = start(A + B + C, RUN1).subpanel;
		panel.buttons[0].doClick(); // date, newest first
		// Newest first gives B (15th), A (14th), then C (13th).
		assertEquals(List.of("11:00:00", "10:00:00", "09:00:00"), rows(panel.sublist).stream().map(r -> r.substring(0, 8)).collect(Collectors.toList()));
		panel.buttons[1].doClick(); // f1, highest first
		// Highest f1 first gives C 9, A 8.5, then B 3.
		assertEquals(List.of("09:00:00", "10:00:00", "11:00:00"), rows(panel.sublist).stream().map(r -> r.substring(0, 8)).collect(Collectors.toList()));
	}

	@Test
	public void newSubmissionStartsFromTheFirstEntryOrTheTemplate() throws Exception {
		cSubmissionPanel panel = start("", RUN1).subpanel;
		// buttons[4] adds an entry dated with the next run from RUN1; with an empty log it uses a
		// template whose method is a placeholder.
		panel.buttons[4].doClick();
		cSubmission made = panel.submissions.get(0);
		assertTrue(made.params.startsWith("Test 14:00:00 15/12/2026") && made.params.contains("(Method name)"));
		assertArrayEquals(new double[] {-1, -1, -1}, panel.extractSubmission(made.params).scores, 0);

		panel = start(A + B, RUN1).subpanel;
		panel.buttons[4].doClick();
		assertEquals(3, panel.submissions.size());
		made = panel.submissions.get(0);
		assertEquals("14:00:00 15/12/2026", made.date);
		// The new entry copies the method of the first entry, A, and resets its scores to -1.
		assertTrue(made.params.startsWith("Test 14:00:00 15/12/2026    (random search)"));
		assertArrayEquals(new double[] {-1, -1, -1}, panel.extractSubmission(made.params).scores, 0);
		assertTrue(rows(panel.sublist).get(0).startsWith("14:00:00 15/12/2026"));
	}

	@Test
	public void saveWritesEveryEntryToTheLog() throws Exception {
		cSubmissionPanel panel = start(A + B, RUN1).subpanel;
		panel.textarea.setText(A.replace("random search", "tuned search"));
		panel.buttons[5].doClick();
		// buttons[5] writes every entry in list order, edits included, so the file holds the
		// edited A followed by B.
		assertEquals(A.replace("random search", "tuned search") + B, Files.readString(Path.of(cGlobals.submissionLog)));
	}

	@Test
	public void aRankingsCheckGivesMyPendingEntryMyScores() throws Exception {
		String mine = entry("11:00:00 15/12/2026", "hill climber", "-1", "-1", "-1");
		String later = entry("12:30:00 15/12/2026", "restarts", "-1", "-1", "-1");
		// mine is dated 11:00, the date of every player3 row in RUN1, so start's check fills it
		// in; later, at 12:30, matches no row.
		cSubmissionPanel panel = start(A + mine + later, RUN1).subpanel; // player3, dated 11:00
		assertArrayEquals(new double[] {8.25, 7.5, 1.5}, panel.submissions.get(1).scores, 0);
		// Splitting on each Test header makes index 1 the second entry, mine, as it was written
		// back to the log.
		assertArrayEquals(new double[] {8.25, 7.5, 1.5}, panel.extractSubmission(Files.readString(Path.of(cGlobals.submissionLog)).split("(?=Test)")[1]).scores, 0);
		assertArrayEquals(new double[] {-1, -1, -1}, panel.submissions.get(2).scores, 0);

		// player1 is not taken for player12, ranked above it
		cGlobals.player = "player1";
		cGlobals.iplayer = 1;
		// player12's rows come first in each function and its name starts with player1, so a
		// prefix match would give 9.5, 6 and 5 instead of 4, 3 and 2.
		rankings("13:00:00 15/12/2026\n14:00:00 15/12/2026\n1 12 9.5 12:30:00 15/12/2026\n1 1 4 12:30:00 15/12/2026\n" +
			"2 12 6 12:30:00 15/12/2026\n2 1 3 12:30:00 15/12/2026\n3 12 5 12:30:00 15/12/2026\n3 1 2 12:30:00 15/12/2026\n");
		cGlobals.manager.checkRanking();
		assertArrayEquals(new double[] {4, 3, 2}, panel.submissions.get(2).scores, 0);

		// my player missing from function 2 leaves its line at -1
		panel = start(mine, RUN1.replace("2 3 7.5 11:00:00 15/12/2026\n", "")).subpanel;
		assertArrayEquals(new double[] {8.25, -1, 1.5}, panel.extractSubmission(Files.readString(Path.of(cGlobals.submissionLog))).scores, 0);
	}
}
