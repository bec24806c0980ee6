/*
 * Holds the program's settings and evaluation history as static fields and persists them to disk.
 * loadSettings reads settings.txt by line position into the fields, then deserializes the history
 * map from historyPath. saveSettings writes the same fields back in the same order, one per
 * CRLF-terminated line, then serializes history. Both methods must keep the same line order, or
 * values land in the wrong fields on the next start.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class cGlobals {
	static String player;
	static int iplayer;
	static String playerpwd;
	static String vuid;
	static String vupwd;
	static String submissionLog; // txt file containing the logs
	static String submissionjar; // jar file containing the code
	static String arguments; // arguments for the evaluation
	static String classpath;
	static String latestCheck;
	static String contestURL;
	
	static cManager manager = null;
	/**
	 * Replaced as a whole by loadSettings, and written out by saveSettings through Java
	 * serialization, so cSmallSub must be serializable.
	 */
	static Map<String,ArrayList<cSmallSub>> history = new HashMap<String,ArrayList<cSmallSub>>(); // stored evaluation history
	static String historyPath;
	
	/**
	 * Reads in 1024-char chunks until read reports -1; on any IOException it returns null, so
	 * callers must check for null.
	 */
	static String readFile( String path) 
	{
		try{
		    StringBuffer fileData = new StringBuffer();
		    BufferedReader reader = new BufferedReader(new FileReader(path));
		    char[] buf = new char[1024];
		    int numRead=0;
		    while((numRead=reader.read(buf)) != -1){
		        fileData.append(buf, 0, numRead);
		    }
		    reader.close();
		    return fileData.toString();
		} catch(IOException e) {
			return null;
		}
	}
	
	/**
	 * FileWriter truncates any existing file; PrintWriter swallows write errors, so false means
	 * only that the file could not be opened.
	 */
	public static boolean writeFile( String path, String dataString ) {
		try{
			File file = new File(path);
			PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(file)));
			out.print(dataString);
			out.flush();
			out.close();
		} catch(IOException e) {
			return false;
		}
		return true;
	}

	public static void loadSettings() {
		try (DataInputStream in = new DataInputStream(new FileInputStream("settings.txt"))) {
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String line;
			int index = 0;
			while ((line = br.readLine()) != null) {
				// The line number picks the field; lines past the eleventh are ignored, and a
				// shorter file leaves the later fields unchanged.
				switch (index++) {
				case 0:
					player = line;
					// The line must be "player" followed by a number: "player12" gives iplayer 12,
					// and "player-1" gives -1. A parse failure jumps to the catch block, which
					// discards everything read.
					iplayer = Integer.parseInt(player.substring(6));
					break;
				case 1:
					playerpwd = line;
					break;
				case 2:
					vuid = line;
					break;
				case 3:
					vupwd = line;
					break;
				case 4:
					submissionLog = line;
					break;
				case 5:
					submissionjar = line;
					break;
				case 6:
					arguments = line;
					break;
				case 7:
					historyPath = line;
					break;
				case 8:
					classpath = line;
					break;
				case 9:
					latestCheck = line;
					break;
				case 10:
					contestURL = line;
					break;
				} 
			}
			// loadObj returns null when the file is missing or unreadable, so history then starts
			// as an empty map.
			history = (Map<String,ArrayList<cSmallSub>>) loadObj(historyPath);
			if (history==null) {
				history = new HashMap<String,ArrayList<cSmallSub>>();
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("error occured when loading settings, start with default settings instead (please edit these in the settings tab");
			player = "player-1";
			iplayer = -1;
			playerpwd = "group password";
			vuid = "vu net id";
			vupwd = "vu password";
			submissionLog = "submissionLog.txt";
			submissionjar = "submission.jar";
			arguments = "-submission=" + player + " -evaluation=SphereEvaluation -seed=1";
			historyPath = "History.dat";
			classpath = "../EC2/bin";
			latestCheck = "00:00:00 00/00/0000";
			contestURL = "203.0.113.10/EC2013";
			if (!(new File(submissionLog)).exists())
				writeFile(submissionLog,"");
		}
	}

	public static void saveSettings() {
		// Both this path and the relative "settings.txt" in loadSettings resolve against the
		// working directory.
		String cwd = System.getProperty("user.dir");
		StringBuffer data = new StringBuffer();
		data.append(player + "\r\n");
		data.append(playerpwd + "\r\n");
		data.append(vuid + "\r\n");
		data.append(vupwd + "\r\n");
		data.append(submissionLog + "\r\n");
		data.append(submissionjar + "\r\n");
		data.append(arguments + "\r\n");
		data.append(historyPath + "\r\n");
		data.append(classpath + "\r\n");
		data.append(latestCheck + "\r\n");
		data.append(contestURL + "\r\n");
		writeFile(cwd + "/settings.txt", data.toString());
		saveObj(historyPath, history);
	}

	public static void saveObj(String fname, Object obj) {
		try {
			FileOutputStream fileOut = new FileOutputStream(fname);
			ObjectOutputStream out = new ObjectOutputStream(fileOut);
			out.writeObject(obj);
			out.close();
			fileOut.close();
		} catch (IOException i) {
			i.printStackTrace();
		}
	}

	/**
	 * Any exception, including a missing file or a class mismatch, is printed and yields null.
	 */
	public static  Object loadObj(String fname) {
		Object temp = null;
		try (FileInputStream fileIn = new FileInputStream(fname); ObjectInputStream in = new ObjectInputStream(fileIn)) {
			temp = in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}
}
