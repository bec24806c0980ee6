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

	@Test
	public void submitSendsTheJarWithMyCode() throws Exception {
		cSubmissionPanel panel = start("", RUN1).subpanel;
		Files.writeString(Path.of("submission.jar"), "jar " + System.nanoTime());
		Files.deleteIfExists(Path.of("contest/player3.jar"));
		panel.submit();
		assertTrue(panel.tinyConsole.getText(), panel.tinyConsole.getText().endsWith("Submission successful!"));
		assertArrayEquals(Files.readAllBytes(Path.of("submission.jar")), Files.readAllBytes(Path.of("contest/player3.jar")));

		cGlobals.playerpwd = "wrong";
		panel.submit();
		assertTrue(panel.tinyConsole.getText().endsWith("Submission FAILED!!!"));
	}

	@Test
	public void makeJarHoldsEachFileOnceUnderItsOwnName() throws Exception {
		cSubmissionPanel panel = start("", RUN1).subpanel;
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

	@Test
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
		assertTrue(console, console.contains("Evaluations: 10000\r\n") && console.endsWith("<---Test finished--->"));

		cGlobals.arguments = "-submission=player3 -evaluation=UnknownEvaluation -seed=1";
		panel.testSub();
		assertTrue(panel.tinyConsole.getText().endsWith("Execute command returned error code: 1"));
	}
}
