/*
 * Creates the game canvas on the first startApp and keeps high scores and settings in record
 * stores. Each store holds one record at id 1, which writeRecord adds once and overwrites
 * afterwards. Scores are stored as consecutive UTF triples of name, score and level, read back
 * until the data runs out, and kept sorted best first with at most six rows. Settings are two
 * bytes: the language and a sound flag.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class TimeRiderII extends MIDlet {

	public TimeRiderCanvas canvas;

	public void startApp() {
		// Guarded so that resuming after a pause does not build a second canvas. A failure to
		// build it destroys the MIDlet.
		if (canvas == null) {
			try {
				canvas = new TimeRiderCanvas(this, Display.getDisplay(this));
			} catch (Exception e) {
				notifyDestroyed();
			}
		}
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		GameSettings.running = false;
		notifyDestroyed();
	}

	public static boolean hasHighScores() {
		return readRecord("scores") != null;
	}

	// six rows of {name, score, level}, best score first, empty places as "-"
	public static String[][] loadHighScores() {
		Vector rows = readScores();
		String[][] table = new String[6][];
		for (int i = 0; i < 6; i++) {
			table[i] = i < rows.size() ? (String[]) rows.elementAt(i) : new String[] {"-", "0", "0"};
		}
		return table;
	}

	public static void saveHighScore(String[] row) {
		Vector rows = readScores();
		int i = 0;
		// Passes every row with an equal or higher score, so ties keep the older entry first.
		// Saving 100 into 300, 120 inserts it at index 2.
		while (i < rows.size() && Integer.parseInt(((String[]) rows.elementAt(i))[1]) >= Integer.parseInt(row[1])) {
			i++;
		}
		rows.insertElementAt(row, i);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// Only the first six rows are written, so an entry pushed to seventh place is dropped.
			for (i = 0; i < rows.size() && i < 6; i++) {
				for (int j = 0; j < 3; j++) {
					out.writeUTF(((String[]) rows.elementAt(i))[j]);
				}
			}
			writeRecord("scores", bytes.toByteArray());
		} catch (Exception e) {}
	}

	private static Vector readScores() {
		Vector rows = new Vector();
		byte[] data = readRecord("scores");
		if (data != null) {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			try {
				// A truncated record ends the loop through the exception, and the rows fully read
				// before it are kept.
				while (in.available() > 0) {
					rows.addElement(new String[] {in.readUTF(), in.readUTF(), in.readUTF()});
				}
			} catch (Exception e) {}
		}
		return rows;
	}

	// a saved language is taken unless the JAD forces one
	public static void loadSettings() {
		byte[] data = readRecord("settings");
		if (data != null && GameSettings.language == -1) {
			GameSettings.language = data[0];
			GameSettings.soundOn = data[1] == 1;
		}
	}

	public static void saveSettings() {
		writeRecord("settings", new byte[] {(byte) GameSettings.language, (byte) (GameSettings.soundOn ? 1 : 0)});
	}

	private static byte[] readRecord(String name) {
		byte[] data = null;
		try {
			RecordStore store = RecordStore.openRecordStore(name, false);
			// A store that does not exist throws on open, and an empty store has no records; both
			// leave data null.
			if (store.getNumRecords() > 0) {
				data = store.getRecord(1);
			}
			store.closeRecordStore();
		} catch (Exception e) {}
		return data;
	}

	private static void writeRecord(String name, byte[] data) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			try {
				if (store.getNumRecords() == 0) {
					store.addRecord(data, 0, data.length);
				} else {
					store.setRecord(1, data, 0, data.length);
				}
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {}
	}
}
