/*
 * Drives the settings panel and the save-and-load cycle of cGlobals: typing into each field,
 * toggling password masking, and closing the window to write settings.txt and History.dat, which
 * loadSettings reads back. The tests call the Swing listeners directly instead of posting real
 * events, so each effect is in place when the call returns.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.Test;

public class cSettingsTest extends cTestSupport {

	@Test
	public void eachFieldSetsItsSettingOnKeyRelease() throws Exception {
		cSettingManager settings = start("", RUN1).settings;
		String[] typed = {"id2", "pw2", "player12", "code2", "log2.txt", "classes", "127.0.0.1:9/EC2013"};
		for (int i = 0; i < typed.length; i++) {
			JTextField field = (JTextField) settings.textfields[i].field;
			field.setText(typed[i]);
			// Setting the text alone fires no key listener, so a key release is sent to every
			// listener of the field.
			for (KeyListener listener : field.getKeyListeners()) listener.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
		}
		assertArrayEquals(new String[] {"id2", "pw2", "player12", "code2", "log2.txt", "classes", "http://127.0.0.1:9/EC2013"},
			new String[] {cGlobals.vuid, cGlobals.vupwd, cGlobals.player, cGlobals.playerpwd, cGlobals.submissionLog, cGlobals.classpath, cGlobals.contestURL});
		// iplayer is the number after the player name's prefix: player12 gives 12.
		assertEquals(12, cGlobals.iplayer);
	}

	@Test
	public void hidePasswordMasksAndRevealsItsField() throws Exception {
		cSettingManager settings = start("", RUN1).settings;
		// check2 acts on field 3 alone: one click shows its text and a second click masks it
		// again, while field 1 stays masked throughout.
		settings.check2.doClick();
		assertFalse(((JPasswordField) settings.textfields[3].field).echoCharIsSet());
		assertTrue(((JPasswordField) settings.textfields[1].field).echoCharIsSet());
		settings.check2.doClick();
		assertTrue(((JPasswordField) settings.textfields[3].field).echoCharIsSet());
	}

	/**
	 * Takes a snapshot of eleven settings in a fixed order, so a single array comparison checks
	 * that all of them survive a save and a load.
	 */
	static String[] settings() {
		return new String[] {cGlobals.player, cGlobals.playerpwd, cGlobals.vuid, cGlobals.vupwd, cGlobals.submissionLog,
			cGlobals.submissionjar, cGlobals.arguments, cGlobals.historyPath, cGlobals.classpath, cGlobals.latestCheck, cGlobals.contestURL};
	}

	@Test
	public void closeSavesTheSettingsAndHistoryThatTheNextStartReads() throws Exception {
		cManager manager = start("", RUN1);
		cGlobals.arguments = "-submission=player3 -evaluation=SphereEvaluation -seed=7";
		String[] saved = settings();
		for (WindowListener listener : manager.getWindowListeners()) listener.windowClosing(new WindowEvent(manager, WindowEvent.WINDOW_CLOSING));
		// Clearing these globals and the history makes their values below come from the files
		// written on close.
		cGlobals.player = cGlobals.playerpwd = cGlobals.vuid = cGlobals.vupwd = cGlobals.submissionLog = cGlobals.submissionjar =
			cGlobals.arguments = cGlobals.classpath = cGlobals.latestCheck = cGlobals.contestURL = null;
		cGlobals.history = new HashMap<>();
		cGlobals.loadSettings();
		assertArrayEquals(saved, settings());
		assertEquals(3, cGlobals.iplayer);
		assertArrayEquals(new double[] {8.25, 7.5, 1.5, 5.75}, cGlobals.history.get("3").get(0).scores, 1e-9);

		// without settings.txt the defaults keep the history in the working folder
		Files.delete(Path.of("settings.txt"));
		Files.delete(Path.of("History.dat"));
		cGlobals.loadSettings();
		cGlobals.saveSettings();
		assertTrue(Files.exists(Path.of("History.dat")));
	}
}
