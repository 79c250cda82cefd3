import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

// Runs the real game once in this JVM, in MicroEmulator with no window, and drives it with keys.
class Game {

	static final int SELECT = -5, LEFT_SOFT = -202, RIGHT_SOFT = -203, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
	static TimeRiderCanvas canvas;

	static void start(String jad) {
		// The emulator runs on its own thread; start returns once the MIDlet has built its canvas.
		new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--propertiesjad", jad, "TimeRiderII"})).start();
		waitFor(() -> TimeRiderCanvas.midlet != null && TimeRiderCanvas.midlet.canvas != null);
		canvas = TimeRiderCanvas.midlet.canvas;
	}

	static void waitFor(BooleanSupplier condition) {
		// Every wait fails after 20 seconds and reports the mode it was stuck in.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out in mode " + GameSettings.mode);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt ends the wait without failing.
				return;
			}
		}
	}

	static void keys(int... codes) {
		for (int code : codes) {
			// Each key is pressed and released at once, so a held-key move lasts only until the
			// release.
			canvas.keyPressed(code);
			canvas.keyReleased(code);
		}
	}

	// presses the keys, then waits for the mode
	static void go(int mode, int... codes) {
		keys(codes);
		waitFor(() -> GameSettings.mode == mode);
	}

	static String text(int id) {
		return SpriteRenderer.getText(id, TimeRiderCanvas.textData);
	}

	// from the main menu through difficulty, story and loading into stage 1
	static void newGame(int difficulty) {
		GameSettings.menuIndex = 0;
		go(234, SELECT);
		while (GameSettings.difficulty != difficulty) {
			keys(DOWN);
		}
		go(99, SELECT);
		// Waits for the story's first phase before the soft key that leads into the stage.
		waitFor(() -> GameSettings.introPhase == 1);
		go(0, RIGHT_SOFT);
	}
}
