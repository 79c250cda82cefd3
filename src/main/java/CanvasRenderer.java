/*
 * Loads a pack of images from a resource into an array that getImage indexes, and offers static
 * helpers that set a colour and fill a rectangle or draw a horizontal line. open has to succeed
 * before getImage is used, and close drops the array.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CanvasRenderer {

	private Image[] images;

	public CanvasRenderer(TimeRiderCanvas canvas) {
	}

	// an image pack: an int count, then each image as an int length and its PNG bytes
	public int open(String name) {
		// Cleared first so an earlier pack does not linger. On an IOException, open returns 0 and
		// images is either null or only partly filled.
		images = null;
		DataInputStream in = new DataInputStream(getClass().getResourceAsStream(name));
		try {
			images = new Image[in.readInt()];
			for (int i = 0; i < images.length; i++) {
				byte[] png = new byte[in.readInt()];
				in.readFully(png);
				images[i] = Image.createImage(png, 0, png.length);
			}
		} catch (IOException e) {
			return 0;
		} finally {
			try {in.close();} catch (IOException e) {}
		}
		return images.length;
	}

	public Image getImage(int i) {
		return images[i];
	}

	public void close() {
		images = null;
	}

	public static void fillArea(Graphics g, int x, int y, int w, int h, int rgb) {
		g.setColor(rgb);
		g.fillRect(x, y, w, h);
	}

	public static void drawHLine(Graphics g, int x, int y, int w, int rgb) {
		g.setColor(rgb);
		// The end point is x + w - 1, so exactly w pixels are drawn: w = 10 at x = 5 covers pixels
		// 5 to 14.
		g.drawLine(x, y, x + w - 1, y);
	}
}
