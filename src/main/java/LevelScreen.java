/*
 * Draws a stage's tile background, scrolled one pixel to the left per update, with the HUD frame
 * below the play area. load picks the tile set and resets the scroll.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelScreen {

	private TimeRiderCanvas canvas;
	private int tileSet;
	private int scroll;

	public LevelScreen() {
		canvas = TimeRiderCanvas.midlet.canvas;
	}

	public void load(int level) {
		// Levels cycle through sets 0, 1 and 2: level 4 gives (4 - 1) % 3 = 0.
		tileSet = (level - 1) % 3;
		scroll = 0;
	}

	public void update() {
		scroll++;
	}

	// the stage's tiles scroll to the left above the HUD frame
	public void draw(Graphics g) {
		Image[] tiles = canvas.stageTileImages[tileSet];
		int size = tiles[0].getWidth();
		// Starts at the first column still on screen: with 16-pixel tiles and scroll 40, col
		// starts at 2 and is drawn at x = -8.
		for (int col = scroll / size; (col * size) - scroll < GameSettings.screenWidth; col++) {
			for (int row = 0; row * size < GameSettings.areaHeight; row++) {
				g.drawImage(tiles[(col + row) % 3], col * size - scroll, row * size, TimeRiderCanvas.topLeftAnchor);
			}
		}
		g.drawImage(canvas.hudFrameImages[0], 0, GameSettings.areaHeight, TimeRiderCanvas.topLeftAnchor);
	}
}
