import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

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
}
