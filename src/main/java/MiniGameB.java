/*
 * Runs a memory game of twelve cards in a four-column grid. The constructor only swaps in board
 * and unit images and starts tune 4. Dealing and resetting the state happen in start, which must
 * run before play. Selecting turns cards two at a time. A mismatch sets a 15-frame wait, and
 * update counts it down before turning both cards back. Finishing all six pairs sets the same
 * wait, after which the score is added and the canvas ends the mini-game.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MiniGameB {

	private static final int COLS = 4;
	private static final int CARDS = 12;
	private static TimeRiderCanvas canvas;
	// the face of each card and whether it shows
	static int[] cards = new int[CARDS];
	static boolean[] shown = new boolean[CARDS];
	static int cursor;
	// the cards turned in this try, -1 for none
	static int first;
	static int second;
	static int turns;
	static int pairs;
	// frames before two cards that differ turn back, or before the game ends
	static int wait;

	public MiniGameB(TimeRiderCanvas canvas) {
		MiniGameB.canvas = canvas;
		canvas.releaseChrImages();
		canvas.releaseFireImages();
		canvas.releaseEmImages();
		canvas.allocateBoards();
		canvas.loadBoards();
		canvas.allocateUnits();
		canvas.loadUnits();
		canvas.musicId = 4;
		canvas.playMusic(4, true);
	}

	// six pairs shuffled face down
	public static void start() {
		Random random = new Random();
		for (int i = 0; i < CARDS; i++) {
			cards[i] = i / 2;
			shown[i] = false;
		}
		// A Fisher-Yates shuffle: each position i, from the end, swaps with a random j in 0..i.
		for (int i = CARDS - 1; i > 0; i--) {
			int j = random.nextInt(i + 1);
			int face = cards[i];
			cards[i] = cards[j];
			cards[j] = face;
		}
		cursor = 0;
		first = -1;
		turns = 0;
		pairs = 0;
		wait = 0;
	}

	public void update() {
		if (wait > 0 && --wait == 0) {
			if (pairs == CARDS / 2) {
				// fewer turns score more
				GameSettings.score += Math.max(0, 20 - turns) * 50;
				canvas.endMiniGame();
			} else {
				shown[first] = false;
				shown[second] = false;
				first = -1;
			}
		}
	}

	public void draw(Graphics g) {
		int anchor = TimeRiderCanvas.topLeftAnchor;
		g.drawImage(canvas.boardImages[0], 0, 0, anchor);
		Image back = canvas.boardTiles[0][0];
		int w = back.getWidth() + 4;
		int h = back.getHeight() + 4;
		int left = (GameSettings.screenWidth - COLS * w) / 2;
		for (int i = 0; i < CARDS; i++) {
			int x = left + i % COLS * w;
			int y = 20 + i / COLS * h;
			g.drawImage(shown[i] ? canvas.unitImages[cards[i]] : back, x, y, anchor);
			if (i == cursor) {
				g.drawImage(canvas.tileFrames[0], x - 2, y - 2, anchor);
			}
		}
		SpriteRenderer.setFont(0);
		SpriteRenderer.drawString(g, GameSettings.screenWidth / 2, 20 + 3 * h, String.valueOf(turns), 0);
	}

	public void keyPressed(int keyCode) {
		if (keyCode == -202 || keyCode == -203) {
			canvas.setScreen(125);
		} else if (keyCode == -1 || keyCode == 50) {
			// Up wraps to the same column of the bottom row: from card 1, (1 + 12 - 4) % 12 = 9.
			cursor = (cursor + CARDS - COLS) % CARDS;
		} else if (keyCode == -2 || keyCode == 56) {
			cursor = (cursor + COLS) % CARDS;
		} else if (keyCode == -3 || keyCode == 52) {
			// Left and right wrap within the row: from card 4 in the first column, left goes to 7.
			cursor += cursor % COLS == 0 ? COLS - 1 : -1;
		} else if (keyCode == -4 || keyCode == 54) {
			cursor += cursor % COLS == COLS - 1 ? 1 - COLS : 1;
		} else if ((keyCode == -5 || keyCode == 53) && wait == 0 && !shown[cursor]) {
			shown[cursor] = true;
			if (first < 0) {
				first = cursor;
			} else {
				second = cursor;
				turns++;
				if (cards[first] == cards[second]) {
					// A match clears first so the next press starts a new try, and both cards stay
					// face up.
					first = -1;
					if (++pairs == CARDS / 2) {
						wait = 15;
					}
				} else {
					wait = 15;
				}
			}
		}
	}

	// a card turns on the press
	public static void keyReleased() {
	}
}
