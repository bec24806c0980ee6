/*
 * Builds one labelled input row, either plain text or password, and copies the typed text into a
 * static setting in cGlobals on every key release. The index value picks both the initial text,
 * from captions, and the cGlobals field written in keyReleased, so the order of captions must
 * match the switch cases. captions is filled once, when the class is first initialized, so the
 * settings must be loaded before the first row is built for the fields to show them.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

class TextAndLabel extends JPanel implements KeyListener {
	JComponent field;
	JLabel label;
	boolean isPlainText;
	int value;
	/**
	 * Index order here is the contract with the switch in keyReleased: 0 vuid, 1 vupwd, 2 player,
	 * 3 playerpwd, 4 submissionLog, 5 classpath, 6 contestURL.
	 */
	static String[] captions = {cGlobals.vuid,cGlobals.vupwd,cGlobals.player,cGlobals.playerpwd,cGlobals.submissionLog,cGlobals.classpath,cGlobals.contestURL};

	public TextAndLabel(boolean isPlainText, String name, int value) {
		this.isPlainText = isPlainText;
		this.value = value;
		setBackground(Color.white);
		setLayout(new BorderLayout());
		field = isPlainText ? new JTextField(captions[value]) : new JPasswordField(captions[value]);
		label = new JLabel(name);
		field.addKeyListener(this);
		label.setPreferredSize(new Dimension(100, 15));
		add(label, BorderLayout.NORTH);
		add(field, BorderLayout.CENTER);
	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
		// A password field returns a char array, so it is turned into a String to treat both field
		// kinds alike.
		String caption = isPlainText ? ((JTextField) field).getText() : new String(((JPasswordField) field).getPassword());
		switch (value) {
		case 0:
			cGlobals.vuid = caption;
			break;
		case 1:
			cGlobals.vupwd = caption;
			break;
		case 2:
			cGlobals.player = caption;
			// The number follows "player", as in loadSettings. A half-typed entry throws, and
			// then player is already set but iplayer keeps its old value.
			cGlobals.iplayer = Integer.parseInt(caption.substring(6));
			break;
		case 3:
			cGlobals.playerpwd = caption;
			break;
		case 4:
			cGlobals.submissionLog = caption;
			break;
		case 5:
			cGlobals.classpath = caption;
			break;
		case 6:
			cGlobals.contestURL = caption;
			if (!cGlobals.contestURL.startsWith("http://") && !cGlobals.contestURL.startsWith("https://"))
				cGlobals.contestURL = "http://" + cGlobals.contestURL;
		}
	}
}
