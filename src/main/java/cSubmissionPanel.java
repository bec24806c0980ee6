import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class cSubmissionPanel extends JPanel implements ListSelectionListener, ActionListener, KeyListener {
	JPanel top = new JPanel();
	JPanel bottom = new JPanel();
	JPanel paramPanel = new JPanel();
	JPanel sublistPanel = new JPanel();
	JPanel sublistPaneltop = new JPanel();
	
	JList sublist          = new JList();
	cSubmission lastSelected = null;
	
	ArrayList<cSubmission> submissions;
	JTextArea textarea     = new JTextArea();
	JTextArea tinyConsole  = new JTextArea();

	JButton[] buttons      = new JButton[10];
	
	JTextField path        = new JTextField(cGlobals.submissionjar);
	JTextField arguments   = new JTextField(cGlobals.arguments);
	
	
	public cSubmissionPanel() {
		setLayout(new BorderLayout());

		//create sub panels
		sublist.addListSelectionListener(this);
		
		JScrollPane scroll  = new JScrollPane(sublist, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroll.setPreferredSize(new Dimension(400,100));
		
		JScrollPane scroll2 = new JScrollPane(textarea);
		scroll2.setPreferredSize(new Dimension(400,100));
		
		JScrollPane scroll3 = new JScrollPane(tinyConsole,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroll3.setBounds(new Rectangle(720, 5, 280, 90));
		scroll3.setBorder(BorderFactory.createLoweredBevelBorder());
		
		sublistPaneltop.setLayout(null);
		sublistPaneltop.setPreferredSize(new Dimension(100,16));
		
		top.setBackground(Color.white);
		top.setPreferredSize(new Dimension(100,100));
		top.setLayout(null);
		
		//add buttons; the first four sort the list
		String[] names = {"date", "f1", "f2", "f3", "new Submission", "Save", "Submit", "Browse", "test sub", "make Jar"};
		Rectangle[] pos = {
			new Rectangle(0,   0, 145, 16), 
			new Rectangle(145, 0, 80, 16), 
			new Rectangle(225, 0, 80, 16),
			new Rectangle(305, 0, 80, 16),
			new Rectangle(10, 10, 130, 30),
			new Rectangle(10, 60, 130, 30),
			new Rectangle(220,60,400, 30),
			new Rectangle(630,10, 80, 20),
			new Rectangle(630,40, 80, 20),
			new Rectangle(150,60, 60, 30)
		};	
		
		for (int i=0; i<buttons.length; i++) {
			buttons[i] = new JButton(names[i]);
			buttons[i].setBounds(pos[i]);
			buttons[i].addActionListener(this);
			(i < 4 ? sublistPaneltop : top).add(buttons[i]);
		}		
		buttons[9].setMargin(new Insets(0, 0, 0, 0));
		
		//set frames and positions
		sublistPanel.setLayout(new BorderLayout());
		sublistPanel.add(sublistPaneltop,BorderLayout.NORTH);
		sublistPanel.add(scroll, BorderLayout.CENTER);
	
		tinyConsole.setFont(new Font("courier new", Font.PLAIN, 14));
		tinyConsole.setTabSize(4);
		
		textarea.setFont(new Font("courier new", Font.PLAIN, 14));
		textarea.setTabSize(4);
		
		paramPanel.setLayout(new BorderLayout());
		paramPanel.add(scroll2, BorderLayout.CENTER);
		
		
		JLabel fileedit = new JLabel("Jar file");
		JLabel argedit  = new JLabel("Arguments");
		fileedit.setBounds(new Rectangle(150, 10, 100, 20));
		argedit.setBounds(new Rectangle(150, 35, 100, 20));
		fileedit.setFont(new Font("sansserif", Font.BOLD, 12));
		argedit.setFont(new Font("sansserif", Font.BOLD, 12));
		
		path.setBounds(new Rectangle(220, 10, 400, 20));
		arguments.setBounds(new Rectangle(220, 35, 400, 20));
		
		path.addKeyListener(this);
		arguments.addKeyListener(this);
		
		top.add(fileedit);
		top.add(argedit);
		top.add(path);
		top.add(arguments);
		top.add(scroll3);
		
		bottom.setBackground(Color.white);
		bottom.setLayout(new BorderLayout());
		bottom.add(sublistPanel, BorderLayout.WEST);
		bottom.add(paramPanel, BorderLayout.CENTER);
		
		add(top, BorderLayout.NORTH);
		add(bottom, BorderLayout.CENTER);
	}
	
	//parse a string for relevant test data
	public cSubmission extractSubmission(String data) {
		String strdate = data.substring(5, 24);
		int begin = 0;
		int end = data.indexOf("Scores");
		double[] scores = new double[3];
		for(int i=0; i<3; i++) {
			begin = data.indexOf(":", end);
			end   = data.indexOf("\n", begin);		
			if (end < 0) { //last line ?
				end = data.indexOf("\u0000", begin); //cutoff ending of file if necessary
			}			
			if (end >=0) {
				scores[i] = Double.parseDouble(data.substring(begin+1, end));
			}
		}
		
		return new cSubmission(strdate, data, scores);
	}
	
	//load the submission log
	public void loadSubs() {
		String data = cGlobals.readFile(cGlobals.submissionLog);
		if (data == null) { //no log yet
			data = "";
		}
		int begin  = data.indexOf("Test");
		int end;
		
		submissions = new ArrayList<cSubmission>();
		
		
		while (begin >= 0) {
			end = data.indexOf("Test", begin+1);  //+1 to make sure we get a "next" test...
			String testdata = data.substring(begin, (end > 0) ? end : data.length());
			submissions.add(extractSubmission(testdata));
			
			begin = end;
		}
	
		sublist.setListData(submissions.toArray(new cSubmission[submissions.size()]));
		sublist.setSelectedIndex(0);
	}
	
	//sort the submissions
	public void sortSubmissions(int index) {
		ArrayList<cSubmission> newsublist = new ArrayList<cSubmission>();
		valueChanged(null); //keep the text edits of the selected submission
		
		for (cSubmission sub : submissions){			
			int j=0, jend = newsublist.size();
			while (j<jend && ((index==0) ? !sub.ddate.after(newsublist.get(j).ddate) : !(sub.scores[index-1] > newsublist.get(j).scores[index-1]))) {
				j++;
			}
			newsublist.add(j, sub);
		}
		
		lastSelected = null;
		sublist.setListData(newsublist.toArray(new cSubmission[newsublist.size()]));
		sublist.setSelectedIndex(0);
	}
	
	//displey right submission data
	public void valueChanged(ListSelectionEvent event) {
		cSubmission submission = (cSubmission) sublist.getSelectedValue();
		if (submission != null) {
			if (lastSelected != null) {
				//save any text edits
				cSubmission tempsub = extractSubmission(textarea.getText());
				lastSelected.ddate  = tempsub.ddate;
				lastSelected.date   = tempsub.date;
				lastSelected.params = tempsub.params;
				lastSelected.name   = tempsub.name;
				lastSelected.scores = tempsub.scores;
			}
			
			textarea.setText(submission.params);
			lastSelected = submission;
		}
	}	
	//create a new sub
	public void newsubmission() {
		StringBuffer params = new StringBuffer((submissions.size() !=0) ? submissions.get(0).params :
			"Test 00:00:00 0/00/2012    (Method name)\r\n" +
			"Params: \t\t\t\t\r\n" +
			"\t- init\t\t\t[-5,5]\r\n" +
			"\t- sigma\t\t\t5\r\n" +
			"\t- population\t10\r\n" +
			"\t- etc..\r\n" +
			"\t\r\n" +
			"Do not remove the first 25 characters (testkeyword+date) and do no remove the folowing scores (they will be automatically updated). You can remove this message :)\r\n" +
			"\tScores;\t\r\n" +
			"\tf1\t\t:\t-1\r\n" +
			"\tf2  \t:\t-1\r\n" +
			"\tf3  \t:\t-1\r\n");
		

		String date = cGlobals.manager.rankpanel.fullnextrun;
		if (date.equals("")) {
			date = "00:00:00 00/00/0000";
		}
		
		int begin = 0;
		int end = params.length()-1;
		for(int i=0; i<3; i++) {
			begin = params.lastIndexOf(":", end);
			end   = params.indexOf("\n", begin);		
			params.replace(begin+2, end, "-1");
			end = begin-1;
		}
		
		params.replace(5, 24, date);
			
		submissions.add(0, new cSubmission(date, params.toString(), new double[]{-1,-1,-1}));
		sublist.setListData(submissions.toArray(new cSubmission[submissions.size()]));
		sublist.setSelectedIndex(0);
	}
	
	//save the current submissions
	public void save() {
		StringBuffer dataString = new StringBuffer();
		
		if (lastSelected != null) {
			lastSelected.params = textarea.getText();
		}
		
		for (cSubmission sub : submissions) {
			dataString.append(sub.params);
		}
		
		cGlobals.writeFile(cGlobals.submissionLog, dataString.toString());
	}
	
	public void keyTyped(KeyEvent e) {
	}
	public void keyPressed(KeyEvent e) {
	}
	
	//set the jar path
	public void keyReleased(KeyEvent e) {
		JTextField source = (JTextField) e.getSource();
		if (source == path) {
			cGlobals.submissionjar = source.getText();
		}
		if (source == arguments) {
			cGlobals.arguments = source.getText();
		}
	}
	//browse through files
	public void browse() {
		JFileChooser fileopen = new JFileChooser(System.getProperty("user.dir"));
	    int ret = fileopen.showDialog(null, "Choose submission");   
	    if (ret == JFileChooser.APPROVE_OPTION) {
	    	path.setText(fileopen.getSelectedFile().toString());
	    	cGlobals.submissionjar = path.getText();
	    }
	}
	//submit the selected submission
	public void submit() {
		tinyConsole.setText(String.format("Submitting %s\r\n", cGlobals.submissionjar));
		tinyConsole.append("sending file to VU-server...");
		if (!cSSH.scpFile(
			cGlobals.vuid,
			"kits.few.vu.nl", //server 
			cGlobals.vupwd, //pwd
			cGlobals.submissionjar,
			"/home/" + cGlobals.vuid + "/submission.jar"
		)) {
			tinyConsole.append("FAILED!!!"); //else the jar sent before would be submitted
			return;
		}
		tinyConsole.append("done.\r\nsubmitting to contest...");
		String command = String.format("lynx " + cGlobals.contestURL +"/submit.html\r\n%s\t%s\t\nq\n", "/home/" + cGlobals.vuid + "/submission.jar", cGlobals.playerpwd);
		String response = cSSH.Execute(
				cGlobals.vuid,
				"kits.few.vu.nl", //server 
				cGlobals.vupwd, //pwd
				command
		);
		
		System.out.println(response);
		
		tinyConsole.append("done.\r\n" + ((response != null && response.indexOf("Submission successful") >= 0 ) ? "Submission successful!" : "Submission FAILED!!!"));
	}
	//test the submission
	public void testSub() {
		try {
			String path = cGlobals.submissionjar;
			String dir = path.substring(0, Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'))+1);
			String command = String.format("java -jar \"%stestrun.jar\" %s", dir, cGlobals.arguments);
			
			if (System.getProperty("os.name").toLowerCase().indexOf("win") < 0) {
				command = String.format("java -jar %stestrun.jar %s", dir, cGlobals.arguments);
			}
			
			System.out.println(command);
			Process pr = Runtime.getRuntime().exec(command);
			//drain the error stream, or the test run blocks once its pipe is full
			new Thread(() -> { try { pr.getErrorStream().transferTo(System.err); } catch (IOException e) {} }).start();
	
			BufferedReader input = new BufferedReader(
			    new InputStreamReader(pr.getInputStream()));
	
			String line = null;
			
			tinyConsole.setText("");
			while((line = input.readLine()) != null) {
			    tinyConsole.append(line +"\r\n");
			}
			
			int exitVal = pr.waitFor();
			if(exitVal!=0) {
				tinyConsole.append("Execute command returned error code: "+exitVal);
				return;
			}
			tinyConsole.append("<---Test finished--->");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//generate a jar archive from the class path directory
	public void makeJar() {
		try {
			Manifest manifest = new Manifest();
			manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
			try (JarOutputStream target = new JarOutputStream(new FileOutputStream(cGlobals.submissionjar), manifest)) {
				add(new File(cGlobals.classpath), target);
			}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
	}
	public  void add(File source, JarOutputStream target) throws IOException {
		BufferedInputStream in = null;

		try {
			String name = source.getPath().replace("\\", "/");
			if (source.isDirectory()) {
				for (File nestedFile : source.listFiles()) {
					add(nestedFile, target);
				}
				return;
			}
			JarEntry entry = new JarEntry(name.substring(name.lastIndexOf('/')+1));//cut off directories
			entry.setTime(source.lastModified());
			target.putNextEntry(entry);
			in = new BufferedInputStream(new FileInputStream(source));

			byte[] buffer = new byte[1024];
			while (true) {
				int count = in.read(buffer);
				if (count == -1) {
					break;
				}
				target.write(buffer, 0, count);
			}
			target.closeEntry();
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	//choose button actions
	public void actionPerformed(ActionEvent event) {
		JButton source = (JButton) event.getSource();
		for(int i=0; i< buttons.length; i++) {
			if (buttons[i] == source) {
				switch (i) {
				case 4: newsubmission(); break;
				case 5: save(); break;
				case 6: submit();break;
				case 7: browse();break;
				case 8: testSub();break;
				case 9: makeJar();break;
				default: sortSubmissions(i);break;
				}
				break;
			}
		}
	}
	//update the scores of the previous sub
	public void UpdateSubScores(String date, ArrayList<String>[] results, ArrayList<Double>[] scores) {
		for (cSubmission sub : submissions) {
			if (sub.scores[0] == -1 && sub.date.equals(date)) {
				StringBuffer params = new StringBuffer(sub.params);
				int begin = params.indexOf("Scores;");
				for (int i=0; i<3; i++) {
					begin = params.indexOf(":", begin)+1; //the score line of function i, found or not
					ArrayList<String> function = results[i];
					int j = 0;
					int jend = function.size();
					while (j<jend) {
						String entry = function.get(j);
						int pindex = entry.indexOf(cGlobals.player + " "); // the space keeps player1 from matching player12
						if (pindex >= 0) {
							double score = scores[i].get(j);
							sub.scores[i] = score;
							int end = params.indexOf("\n", begin);
							params.replace(begin, end, "\t" + score);
							break;
						}
						j++;
					}
				}
				sub.params = params.toString();
				sub.name = new cSubmission(sub.date, sub.params, sub.scores).name; //the list label shows the new scores
				if (lastSelected == sub) {
					textarea.setText(sub.params);
				}
				sublist.setSelectedIndex(0);
				save();
				break;
			}
		}
	}
}
