/*
 * Runs one stage of a side-scrolling shooter from a stage array of gate distances, enemy types and
 * boss strength. Each update moves the rider, checks gates, spawns enemies, moves the entities and
 * tests hits on the rider, then checks energy. After that, player shots are moved against the
 * enemies and the boss. Passing a gate hands control to the canvas and ends that frame. After the
 * last gate the boss appears and spawning stops. Entities are int arrays in Vectors, walked from
 * the end so that removals skip nothing.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PlayScreen {

	// the grid cell of each item on the Instructions screen shows this image
	private static final int[] ITEM_IMAGES = {6, 0, 1, 2, 3, 5, 7, 9, 8, 10};

	/**
	 * The number of gates passed so far, which is also the index of the next distance in targets.
	 */
	public int count;
	public int[] targets;
	private TimeRiderCanvas canvas;
	private int[] types;
	private int bossStrength;
	/**
	 * Counts one per update and is compared against targets.
	 */
	int distance;
	int riderX = 10;
	int riderY = 80;
	private int moveX;
	private int moveY;
	int energy;
	private int maxEnergy;
	private int frame;
	private int kills;
	// {x, y} each
	Vector shots = new Vector();
	Vector bossShots = new Vector();
	// {type, x, y}
	Vector enemies = new Vector();
	// {item, x, y}
	Vector items = new Vector();
	// {x, y, step}
	private Vector blasts = new Vector();
	// {x, y, strength, direction}, null until the last gate is passed
	int[] boss;
	private Random random = new Random();

	public PlayScreen(TimeRiderCanvas canvas, int[][] stage) {
		this.canvas = canvas;
		targets = stage[0];
		types = stage[1];
		bossStrength = stage[2][0];
		// Difficulty 1 gives 6 - 2 = 4 energy and difficulty 2 gives 2.
		maxEnergy = 6 - 2 * GameSettings.difficulty;
		energy = maxEnergy;
		canvas.musicId = 3;
		canvas.playMusic(3, true);
	}

	public void update() {
		frame++;
		distance++;
		Image rider = canvas.chrWalkImages[0][0];
		// Clamped so the whole rider image stays inside the play area. It moves 3 pixels per frame
		// along each held axis.
		riderX = Math.max(0, Math.min(GameSettings.screenWidth - rider.getWidth(), riderX + moveX * 3));
		riderY = Math.max(0, Math.min(GameSettings.areaHeight - rider.getHeight(), riderY + moveY * 3));
		// At most one gate is passed per frame. With targets {300, 700}, distance 300 sets count 1
		// and switches to screen 129, and distance 700 sets count 2 and screen 130.
		if (count < targets.length && distance >= targets[count]) {
			count++;
			canvas.switchScreen(count % 2 == 1 ? 129 : 130);
			return;
		}
		// Runs once, on the first frame after the last gate. The boss starts at the right edge
		// less its tile width and moves 2 pixels per frame. Its shot images are loaded here
		// because only the boss fires them.
		if (count == targets.length && boss == null) {
			canvas.allocateEmfireImages();
			canvas.loadEmfireImages();
			boss = new int[] {GameSettings.screenWidth - canvas.getTileWidth(20) - 4, 60, bossStrength, 2};
		}
		// Every 30th frame while there is no boss, a random type from the stage list enters at the
		// right edge, at a height that keeps its tile inside the play area.
		if (boss == null && frame % 30 == 0) {
			int type = types[random.nextInt(types.length)];
			enemies.addElement(new int[] {type, GameSettings.screenWidth, random.nextInt(GameSettings.areaHeight - canvas.getTileHeight(type))});
		}
		for (int i = blasts.size() - 1; i >= 0; i--) {
			int[] blast = (int[]) blasts.elementAt(i);
			// A blast advances one flame frame per update and is removed after the last one, so
			// draw never indexes past the array.
			if (++blast[2] >= canvas.fireFlameImages.length) {
				blasts.removeElementAt(i);
			}
		}
		for (int i = items.size() - 1; i >= 0; i--) {
			int[] item = (int[]) items.elementAt(i);
			Image image = canvas.itemImages[ITEM_IMAGES[item[0]]];
			// Items drift left one pixel per frame, and touching the rider collects them.
			item[1]--;
			if (touches(item[1], item[2], image.getWidth(), image.getHeight())) {
				items.removeElementAt(i);
				pickUp(item[0]);
			} else if (item[1] < -image.getWidth()) {
				items.removeElementAt(i);
			}
		}
		for (int i = enemies.size() - 1; i >= 0; i--) {
			int[] enemy = (int[]) enemies.elementAt(i);
			// Moves 3 pixels left per frame at difficulty 1 and 4 at difficulty 2. Touching the
			// rider destroys the enemy and costs one energy.
			enemy[1] -= 2 + GameSettings.difficulty;
			if (touches(enemy[1], enemy[2], canvas.getTileWidth(enemy[0]), canvas.getTileHeight(enemy[0]))) {
				enemies.removeElementAt(i);
				blasts.addElement(new int[] {enemy[1], enemy[2], 0});
				hurt();
			} else if (enemy[1] < -canvas.getTileWidth(enemy[0])) {
				enemies.removeElementAt(i);
			}
		}
		if (boss != null) {
			boss[1] += boss[3];
			// Reverses between the crown's height from the top, which keeps the crown drawn above
			// the boss on screen, and the foot of the play area.
			if (boss[1] < canvas.getTileHeight(21) || boss[1] > GameSettings.areaHeight - canvas.getTileHeight(20)) {
				boss[3] = -boss[3];
			}
			// Every 25 frames the boss fires from its left edge, at its vertical middle.
			if (frame % 25 == 0) {
				bossShots.addElement(new int[] {boss[0], boss[1] + canvas.getTileHeight(20) / 2});
			}
		}
		for (int i = bossShots.size() - 1; i >= 0; i--) {
			int[] shot = (int[]) bossShots.elementAt(i);
			shot[0] -= 4;
			if (touches(shot[0], shot[1], canvas.emfireBaseImage.getWidth(), canvas.emfireBaseImage.getHeight())) {
				bossShots.removeElementAt(i);
				hurt();
			} else if (shot[0] < -canvas.emfireBaseImage.getWidth()) {
				bossShots.removeElementAt(i);
			}
		}
		// Checked after every hit of this frame, so several can land before game over. The return
		// skips moving the player's shots.
		if (energy <= 0) {
			canvas.gameOver();
			return;
		}
		updateShots();
	}

	private void updateShots() {
		for (int i = shots.size() - 1; i >= 0; i--) {
			int[] shot = (int[]) shots.elementAt(i);
			shot[0] += 6;
			boolean hit = false;
			// The loop stops at the first hit, so one shot removes at most one enemy.
			for (int j = enemies.size() - 1; j >= 0 && !hit; j--) {
				int[] enemy = (int[]) enemies.elementAt(j);
				if (shotHits(shot, enemy[1], enemy[2], canvas.getTileWidth(enemy[0]), canvas.getTileHeight(enemy[0]))) {
					hit = true;
					enemies.removeElementAt(j);
					blasts.addElement(new int[] {enemy[1], enemy[2], 0});
					GameSettings.score += 10;
					// now and then a destroyed enemy leaves an item
					if (++kills % 3 == 0) {
						items.addElement(new int[] {random.nextInt(10), enemy[1], enemy[2]});
					}
				}
			}
			if (!hit && boss != null && shotHits(shot, boss[0], boss[1], canvas.getTileWidth(20), canvas.getTileHeight(20))) {
				hit = true;
				blasts.addElement(new int[] {shot[0], shot[1], 0});
				// Each boss hit costs one strength. At zero the stage is cleared and the method
				// returns at once, leaving the remaining shots unmoved this frame.
				if (--boss[2] == 0) {
					canvas.musicId = 8;
					canvas.playMusic(8, false);
					GameSettings.score += 500;
					canvas.clearStage(GameSettings.level);
					return;
				}
			}
			// A shot is removed on a hit or once it has passed the right edge.
			if (hit || shot[0] > GameSettings.screenWidth) {
				shots.removeElementAt(i);
			}
		}
	}

	// what the item's text on the Instructions screen says: the first fills the energy, the others are points
	private void pickUp(int item) {
		if (item == 0) {
			energy = maxEnergy;
		} else {
			// Item 3, for example, gives 150 points.
			GameSettings.score += item * 50;
		}
	}

	private void hurt() {
		// A nonzero noDamage leaves energy unchanged.
		if (GameSettings.noDamage == 0) {
			energy--;
		}
	}

	private boolean touches(int x, int y, int w, int h) {
		Image rider = canvas.chrWalkImages[0][0];
		return overlaps(riderX, riderY, rider, x, y, w, h);
	}

	private boolean shotHits(int[] shot, int x, int y, int w, int h) {
		return overlaps(shot[0], shot[1], canvas.fireBaseImage, x, y, w, h);
	}

	// whether the image at ax, ay overlaps the box x, y, w, h
	private static boolean overlaps(int ax, int ay, Image a, int x, int y, int w, int h) {
		// The comparisons are strict, so boxes that only share an edge do not overlap: a 10-wide
		// image at x 0 and a box at x 10 do not touch.
		return x < ax + a.getWidth() && ax < x + w && y < ay + a.getHeight() && ay < y + h;
	}

	public void draw(Graphics g) {
		int anchor = TimeRiderCanvas.topLeftAnchor;
		for (int i = 0; i < items.size(); i++) {
			int[] item = (int[]) items.elementAt(i);
			g.drawImage(canvas.itemImages[ITEM_IMAGES[item[0]]], item[1], item[2], anchor);
		}
		for (int i = 0; i < enemies.size(); i++) {
			int[] enemy = (int[]) enemies.elementAt(i);
			g.drawImage(enemyImage(enemy[0]), enemy[1], enemy[2], anchor);
		}
		if (boss != null) {
			g.drawImage(canvas.emBossImage, boss[0], boss[1], anchor);
			// The crown is centred horizontally over the boss and sits directly on top of it.
			g.drawImage(canvas.emCrownImage, boss[0] + (canvas.getTileWidth(20) - canvas.getTileWidth(21)) / 2, boss[1] - canvas.getTileHeight(21), anchor);
		}
		for (int i = 0; i < bossShots.size(); i++) {
			int[] shot = (int[]) bossShots.elementAt(i);
			g.drawImage(canvas.emfireBaseImage, shot[0], shot[1], anchor);
		}
		for (int i = 0; i < shots.size(); i++) {
			int[] shot = (int[]) shots.elementAt(i);
			g.drawImage(canvas.fireBaseImage, shot[0], shot[1], anchor);
		}
		for (int i = 0; i < blasts.size(); i++) {
			int[] blast = (int[]) blasts.elementAt(i);
			g.drawImage(canvas.fireFlameImages[blast[2]], blast[0], blast[1], anchor);
		}
		// While any direction is held the rider alternates two walk frames every 3 updates.
		// Otherwise it stays on frame 0.
		g.drawImage(canvas.chrWalkImages[0][(moveX | moveY) != 0 ? frame / 3 % 2 : 0], riderX, riderY, anchor);
		SpriteRenderer.setFont(0);
		int y = GameSettings.areaHeight + 2;
		SpriteRenderer.drawString(g, 3, y, new StringBuffer(SpriteRenderer.getText(30, TimeRiderCanvas.textData)).append(" ").append(GameSettings.score).toString(), 1);
		SpriteRenderer.drawString(g, GameSettings.screenWidth - 3, y, new StringBuffer(SpriteRenderer.getText(29, TimeRiderCanvas.textData)).append(" ").append(GameSettings.level).toString(), 2);
		// Draws one icon per point of maximum energy, with full ones first.
		for (int i = 0; i < maxEnergy; i++) {
			g.drawImage(canvas.energyImages[i < energy ? 0 : 1], 3 + i * 10, y + SpriteRenderer.lineHeight + 1, anchor);
		}
	}

	private Image enemyImage(int type) {
		// Enemies switch between two frames every 4 updates. Any type not listed below, such as
		// 17, uses the ring images.
		int f = frame / 4 % 2;
		switch (type) {
		case 0: return canvas.emBaseImages[f];
		case 1: return canvas.emLegImages[f];
		case 2: return canvas.emArmImages[f];
		case 3: return canvas.emHeadImages[f];
		case 4: return canvas.emMouthImages[f];
		case 5: return canvas.emEyeImages[f];
		case 6: return canvas.emTailImage;
		case 7: return canvas.emFootImages[f];
		case 8: return canvas.emHandImages[f];
		case 9: return canvas.emSlashImages[f];
		case 10: return canvas.emShieldImage;
		case 11: return canvas.emBadgeImage;
		case 13: return canvas.emPowerImages[f];
		case 16: return canvas.emCoreImages[f];
		default: return canvas.emRingImages[f];
		}
	}

	public void keyPressed(int key) {
		if (key == -202 || key == -203) {
			canvas.setScreen(125);
		} else if (key == -1 || key == 50) {
			moveY = -1;
		} else if (key == -2 || key == 56) {
			moveY = 1;
		} else if (key == -3 || key == 52) {
			moveX = -1;
		} else if (key == -4 || key == 54) {
			moveX = 1;
		} else if (key == -5 || key == 53) {
			Image rider = canvas.chrWalkImages[0][0];
			// A shot starts at the rider's right edge, halfway down.
			shots.addElement(new int[] {riderX + rider.getWidth(), riderY + rider.getHeight() / 2});
		}
	}

	/**
	 * Any key release stops movement on both axes, so letting go of one direction also stops a
	 * second one that is still held.
	 */
	public void keyReleased() {
		moveX = 0;
		moveY = 0;
	}
}
