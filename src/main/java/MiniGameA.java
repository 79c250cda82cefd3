/*
 * Runs a five-round reaction game. Each round lights one of two buttons at random, and the player
 * must press the matching side within 30 frames. The key handler only records the press. update
 * consumes it once per frame, scores 100 for a correct side, and shows the result for 10 frames.
 * After that it starts the next round or, after the fifth, adds the points to the game score and
 * hands back to the canvas.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class MiniGameA {

	private static final int ROUNDS = 5;
	private static final int TIME = 30;
	private static TimeRiderCanvas canvas;
	// the button pressed since the last update: 0 none, 1 left, 2 right
	private static int pressed;
	static int round;
	// the lit button: 0 left, 1 right
	static int lit;
	static int time;
	// frames left to show the round's result, 0 while the round runs
	static int pause;
	private static boolean right;
	static int points;
	private static Random random = new Random();

	public MiniGameA(TimeRiderCanvas canvas) {
		MiniGameA.canvas = canvas;
		canvas.releaseChrImages();
		canvas.releaseFireImages();
		canvas.releaseEmImages();
		canvas.allocateBanners();
		canvas.loadBanners();
		canvas.musicId = 4;
		canvas.playMusic(4, true);
		round = 0;
		points = 0;
		pause = 0;
		pressed = 0;
		nextRound();
	}

	private static void nextRound() {
		round++;
		lit = random.nextInt(2);
		time = TIME;
	}

	public void update() {
		if (pause > 0) {
			if (--pause == 0) {
				if (round == ROUNDS) {
					GameSettings.score += points;
					canvas.endMiniGame();
				} else {
					nextRound();
				}
			}
		} else if (pressed != 0 || --time == 0) {
			// A timeout leaves pressed at 0, which never equals lit + 1, so it counts as wrong.
			// Pressing left (1) while lit is 0 counts as right.
			right = pressed == lit + 1;
			if (right) {
				points += 100;
			}
			pause = 10;
		}
		// Cleared every frame, so a press made during the result pause is dropped rather than
		// answering the next round.
		pressed = 0;
	}

	public void draw(Graphics g) {
		int w = GameSettings.screenWidth;
		int anchor = TimeRiderCanvas.topCenterAnchor;
		g.drawImage(canvas.bannerImages[0], 0, 0, TimeRiderCanvas.topLeftAnchor);
		g.drawImage(canvas.bannerImages[1], w / 2, 4, anchor);
		g.drawImage(canvas.buttonImages[0][lit == 0 && pause == 0 ? 1 : 0], w / 4, 60, anchor);
		g.drawImage(canvas.buttonImages[1][lit == 1 && pause == 0 ? 1 : 0], w * 3 / 4, 60, anchor);
		int barX = (w - canvas.panelImage.getWidth()) / 2;
		g.drawImage(canvas.panelImage, barX, 130, TimeRiderCanvas.topLeftAnchor);
		// The clip shortens the timer bar with the time left: at time 15 only half of the frame
		// image's width shows.
		g.setClip(barX, 130, canvas.frameImage.getWidth() * time / TIME, canvas.frameImage.getHeight());
		g.drawImage(canvas.frameImage, barX, 130, TimeRiderCanvas.topLeftAnchor);
		// Restores the full-screen clip so the icon and text are not cut off.
		g.setClip(0, 0, w, GameSettings.screenHeight);
		if (pause > 0) {
			g.drawImage(canvas.iconImages[right ? 0 : 1], w / 2, 100, anchor);
		}
		SpriteRenderer.setFont(0);
		SpriteRenderer.drawString(g, 3, 160, new StringBuffer(String.valueOf(round)).append("/").append(ROUNDS).toString(), 1);
		SpriteRenderer.drawString(g, w - 3, 160, String.valueOf(points), 2);
	}

	public static void keyPressed(int keyCode) {
		if (keyCode == -202 || keyCode == -203) {
			canvas.setScreen(125);
		} else if (keyCode == -3 || keyCode == 52) {
			pressed = 1;
		} else if (keyCode == -4 || keyCode == 54) {
			pressed = 2;
		}
	}

	// a press counts once, a release changes nothing
	public static void keyReleased() {
	}
}
