/*
 * Main window that registers itself in cGlobals.manager and shows four tabs: rankings,
 * submissions, statistics and settings. main loads the settings before building the window, so the
 * panels created here see the loaded values. On close, settings and history are saved before the
 * program exits.
 */
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public class cManager extends JFrame {

	JTabbedPane tabs = new JTabbedPane();
	cRankPanel rankpanel = new cRankPanel();
	cSettingManager settings = new cSettingManager();
	cSubmissionPanel subpanel = new cSubmissionPanel();
	cStatistics statpanel = new cStatistics();

	public cManager() {
		cGlobals.manager = this;
		setTitle("Submission Manager");
		getContentPane().setBackground(Color.white);
		setBounds(new Rectangle(0, 0, 1024, 600));
		// Listeners run before the EXIT_ON_CLOSE default, so the save completes before the JVM
		// stops.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cGlobals.saveSettings();
			}
		});
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Submissions are loaded before the tabs are added, so the submission tab opens already
		// filled.
		subpanel.loadSubs();
		tabs.add(rankpanel, "view current rankings");
		tabs.add(subpanel, "manage submissions");
		tabs.add(statpanel, "Statistics");
		tabs.add(settings, "Settings");
		getContentPane().add(tabs);
	}

	public void checkRanking()  {
		rankpanel.checkRanking();
	}

	public static void main(String[] args) {
		
		cGlobals.loadSettings();
		cManager manager = new cManager();
		manager.setVisible(true);
		manager.checkRanking();
		System.out.println("done...");
	}
}
