import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SpriteRenderer {

	public static int page;
	public static int lastPage;
	public static int lineHeight;
	private static Font font;
	private static int color;
	// the prepared text's lines, null where a page must break
	private static Vector lines = new Vector();
	private static int bottom;
	private static int gap;

	public SpriteRenderer(TimeRiderCanvas canvas) {
		setFont(0);
	}

	// 0 plain, 1 highlighted
	public static void setFont(int id) {
		font = Font.getFont(Font.FACE_PROPORTIONAL, id == 1 ? Font.STYLE_BOLD : Font.STYLE_PLAIN, Font.SIZE_SMALL);
		color = id == 1 ? 0xFFCC00 : 0xFFFFFF;
		lineHeight = font.getHeight();
	}

	public static byte[] loadText(String name) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			InputStream in = SpriteRenderer.class.getResourceAsStream(name);
			int b;
			while ((b = in.read()) != -1) {
				bytes.write(b);
			}
			in.close();
		} catch (Exception e) {}
		return bytes.toByteArray();
	}

	// line id of the UTF-8 text
	public static String getText(int id, byte[] data) {
		int start = 0;
		for (int i = 0; i < id && start < data.length; start++) {
			if (data[start] == '\n') {
				i++;
			}
		}
		int end = start;
		while (end < data.length && data[end] != '\n') {
			end++;
		}
		try {
			return new String(data, start, end - start, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// wraps text id into lines of at most cols characters; a page keeps bottom pixels free at the
	// screen's foot; gap is the space between lines; a "|" in the text starts a new page
	public static void prepareText(int id, int cols, int bottom, int gap, byte[] data) {
		SpriteRenderer.bottom = bottom;
		SpriteRenderer.gap = gap;
		lines.removeAllElements();
		String text = getText(id, data);
		StringBuffer line = new StringBuffer();
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf(' ', start);
			if (end < 0) {
				end = text.length();
			}
			String word = text.substring(start, end);
			start = end + 1;
			if (line.length() > 0 && (word.equals("|") || line.length() + 1 + word.length() > cols)) {
				lines.addElement(line.toString());
				line.setLength(0);
			}
			if (word.equals("|")) {
				lines.addElement(null);
			} else if (word.length() > 0) {
				line.append(line.length() > 0 ? " " : "").append(word);
			}
		}
		if (line.length() > 0) {
			lines.addElement(line.toString());
		}
	}

	// draws at most rows lines of the prepared text
	public static void drawText(Graphics g, int x, int y, int rows, int align) {
		for (int i = 0, r = 0; i < lines.size() && r < rows; i++) {
			if (lines.elementAt(i) != null) {
				drawString(g, x, y, (String) lines.elementAt(i), align, r++);
			}
		}
	}

	// draws one page of the prepared text, lines space pixels apart, and sets lastPage
	public static void drawPage(Graphics g, int x, int y, int space, int page, int align) {
		int rows = (GameSettings.screenHeight - bottom - y + space) / (lineHeight + space);
		int p = 0;
		int r = 0;
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			if (line == null || r == rows) {
				p++;
				r = 0;
			}
			if (line != null) {
				if (p == page) {
					drawString(g, x, y + r * (lineHeight + space), line, align);
				}
				r++;
			}
		}
		lastPage = p;
	}

	public static void drawString(Graphics g, int x, int y, String s, int align) {
		g.setFont(font);
		g.setColor(color);
		g.drawString(s, x, y, Graphics.TOP | (align == 0 ? Graphics.HCENTER : align == 1 ? Graphics.LEFT : Graphics.RIGHT));
	}

	// row counts lines below y
	public static void drawString(Graphics g, int x, int y, String s, int align, int row) {
		drawString(g, x, y + row * (lineHeight + gap), s, align);
	}
}
