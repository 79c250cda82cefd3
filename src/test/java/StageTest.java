/*
 * Plays the game end to end through JUnit, and the methods run in name order so that each test
 * starts from the state the previous one left behind. The tests run from start-up through a stage,
 * both gate mini-games, the boss, the remaining stages, cheats, game over and the pause menu. The
 * helpers read and write the game's shared static state, such as settings, the play screen and
 * mini-game fields. They edit the enemy and item vectors while holding the canvas lock.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// A test JAD: English forced, cheats on. The tests run in name order, as a player would.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StageTest extends Game {

	/**
	 * Tests d and k compare the returned play screen by identity to show that the same stage
	 * survives a mini-game or a pause.
	 */
	static PlayScreen stage() {
		return TimeRiderCanvas.playScreen;
	}

	// adds an enemy of type 0 at x, y and returns it
	static int[] enemy(int x, int y) {
		// Clearing the vector first leaves exactly one enemy, so a later change in score or energy
		// can only come from this enemy.
		int[] enemy = {0, x, y};
		synchronized (canvas) {
			stage().enemies.removeAllElements();
			stage().enemies.addElement(enemy);
		}
		return enemy;
	}

	/**
	 * The enemy is placed 60 units ahead at the rider's height before key 53 is pressed. The
	 * method returns only once the score rises, and in test b the first kill adds 10.
	 */
	static void kill() {
		int score = GameSettings.score;
		enemy(stage().riderX + 60, stage().riderY);
		keys(53);
		waitFor(() -> GameSettings.score > score);
	}

	// moves the cursor to card i and turns it
	static void turn(int i) {
		// Column and row are matched separately, through cursor % 4 and then the full index. For
		// example, card 6 needs RIGHT presses until the cursor is 2, 6 or 10, and then DOWN
		// presses until it is 6.
		while (MiniGameB.cursor % 4 != i % 4) {
			keys(RIGHT);
		}
		while (MiniGameB.cursor != i) {
			keys(DOWN);
		}
		keys(SELECT);
	}

	@BeforeClass
	public static void startGame() {
		start("src/test/resources/cheat.jad");
	}

	@Test
	public void a_forcedLanguageSkipsTheChoiceAndNoToSoundPlaysNoTune() {
		waitFor(() -> GameSettings.mode == 556);
		go(10, RIGHT_SOFT);
		assertNull(TimeRiderCanvas.audio.player);
		// The language is saved as 3, reset to 0 and loaded again, and the assert expects 0, so
		// under the forced language loading does not bring back the saved 3.
		GameSettings.language = 3;
		TimeRiderII.saveSettings();
		GameSettings.language = 0;
		TimeRiderII.loadSettings();
		assertEquals(0, GameSettings.language);
		go(15, 53);
	}

	@Test
	public void b_riderMovesWhileHeldShootsAndIsHurt() throws Exception {
		newGame(0);
		assertEquals(6, stage().energy);
		int x = stage().riderX;
		canvas.keyPressed(RIGHT);
		// Holding RIGHT must move the rider at least 6 units, and after release the rider must
		// stay put for 200 ms.
		waitFor(() -> stage().riderX >= x + 6);
		canvas.keyReleased(RIGHT);
		int held = stage().riderX;
		Thread.sleep(200);
		assertEquals(held, stage().riderX);
		kill();
		assertEquals(10, GameSettings.score);
		enemy(stage().riderX, stage().riderY);
		waitFor(() -> stage().energy == 5);
	}

	@Test
	public void c_killsLeaveItemsThatDoWhatTheirTextSays() {
		kill();
		kill();
		assertEquals(1, stage().items.size());
		synchronized (canvas) {
			stage().items.removeAllElements();
			stage().energy = 1;
			// A type-0 item at the rider raises energy from 1 to 6, and item type 3 adds the 150
			// points named by text 35 + 3.
			stage().items.addElement(new int[] {0, stage().riderX, stage().riderY});
		}
		waitFor(() -> stage().energy == 6);
		assertEquals("Scroll: 150 points", text(35 + 3));
		int score = GameSettings.score;
		stage().items.addElement(new int[] {3, stage().riderX, stage().riderY});
		waitFor(() -> GameSettings.score == score + 150);
	}

	@Test
	public void d_firstGateOpensMiniGameAAndTheStageGoesOn() {
		PlayScreen stage = stage();
		// While mini-game A runs (mode 129), the stage images are null, and they are expected back
		// after it ends.
		stage.distance = stage.targets[0];
		waitFor(() -> GameSettings.mode == 129);
		assertNull(canvas.emBaseImages);
		assertNull(canvas.stageTileImages);
		assertNull(canvas.fireBaseImage);
		int score = GameSettings.score;
		// In round 2 the arrow opposite the lit side is pressed, in round 3 nothing is pressed,
		// and in the other rounds the digit on the lit side is pressed. The expected total gain is
		// 300.
		for (int r = 1; r <= 5; r++) {
			int round = r;
			waitFor(() -> MiniGameA.round == round && MiniGameA.pause == 0);
			boolean left = MiniGameA.lit == 0;
			if (r == 2) {
				keys(left ? RIGHT : LEFT);
			} else if (r != 3) {
				keys(left ? '4' : '6');
			}
			waitFor(() -> MiniGameA.pause > 0);
		}
		waitFor(() -> GameSettings.mode == 0);
		assertEquals(score + 300, GameSettings.score);
		assertSame(stage, stage());
		assertEquals(1, stage.count);
		assertNotNull(canvas.emBaseImages);
		assertNotNull(canvas.fireBaseImage);
	}

	@Test
	public void e_secondGateOpensMiniGameBWhichPausesAndEnds() {
		stage().distance = stage().targets[1];
		waitFor(() -> GameSettings.mode == 130 && MiniGameB.first == -1);
		int[] cards = MiniGameB.cards.clone();
		// other is the first card whose face differs from card 0, so turning both cards is a miss
		// that counts as one turn.
		int other = 1;
		while (cards[other] == cards[0]) {
			other++;
		}
		turn(0);
		go(125, RIGHT_SOFT);
		GameSettings.menuIndex = 0;
		go(130, SELECT);
		assertEquals(0, MiniGameB.first);
		turn(other);
		assertEquals(1, MiniGameB.turns);
		waitFor(() -> !MiniGameB.shown[0]);
		int score = GameSettings.score;
		// Turning the cards face by face matches all six pairs in six more turns, seven turns in
		// total, so the bonus is (20 - 7) * 50 = 650.
		for (int face = 0; face < 6; face++) {
			for (int i = 0; i < 12; i++) {
				if (cards[i] == face) {
					turn(i);
				}
			}
		}
		assertTrue(MiniGameB.shown[0]);
		waitFor(() -> GameSettings.mode == 0);
		assertEquals(score + (20 - 7) * 50, GameSettings.score);
		assertEquals(2, stage().count);
	}

	@Test
	public void f_bossComesAfterTheLastGateAndFallsToShots() {
		assertEquals(6, canvas.musicId);
		waitFor(() -> stage().boss != null && stage().bossShots.size() > 0);
		// the boss's fire leaves the rider's sparks loaded
		assertNotNull(canvas.fireSparkImages);
		int score = GameSettings.score;
		synchronized (canvas) {
			int[] boss = stage().boss;
			// With boss[2] set to 1, a single shot near the boss ends the stage (mode 126) and
			// adds 500.
			boss[2] = 1;
			stage().shots.addElement(new int[] {boss[0] - 8, boss[1] + 8});
		}
		waitFor(() -> GameSettings.mode == 126);
		assertEquals(8, canvas.musicId);
		assertEquals(score + 500, GameSettings.score);
		go(0, SELECT);
		assertEquals(2, GameSettings.level);
		assertEquals(7, canvas.musicId);
	}

	@Test
	public void g_oneEndsStagesAndAfterStageFiveTheEndingLeadsToNameEntry() {
		// At each level, key '1' ends the stage; after level 5 the mode becomes 131 instead of 0.
		for (int level = 2; level <= 5; level++) {
			go(126, '1');
			keys(SELECT);
			waitFor(() -> GameSettings.mode == (GameSettings.level > 5 ? 131 : 0));
		}
		assertEquals(5, canvas.musicId);
		waitFor(() -> SpriteRenderer.lastPage == 1);
		keys(SELECT);
		assertEquals(1, SpriteRenderer.page);
		// This key sequence leaves "A" as the name in the first high-score row.
		keys(SELECT, SELECT, RIGHT, SELECT, LEFT_SOFT);
		go(15, RIGHT_SOFT);
		String[] best = TimeRiderII.loadHighScores()[0];
		assertEquals("A", best[0]);
		assertEquals(String.valueOf(GameSettings.score), best[1]);
	}

	@Test
	public void h_hashStopsDamage() {
		newGame(2);
		assertEquals(2, stage().energy);
		keys('#');
		int[] enemy = enemy(stage().riderX, stage().riderY);
		waitFor(() -> !stage().enemies.contains(enemy));
		assertEquals(2, stage().energy);
		keys('#');
		assertEquals(0, GameSettings.noDamage);
	}

	@Test
	public void i_difficultySetsEnemySpeed() throws Exception {
		// The test relies on difficulty 2 from test h. Distance and enemy[1] are read under the
		// canvas lock, and over 200 ms the enemy's fall in x equals four times the gain in
		// distance.
		int[] enemy = enemy(150, 0);
		int distance = stage().distance;
		Thread.sleep(200);
		synchronized (canvas) {
			assertEquals(4 * (stage().distance - distance), 150 - enemy[1]);
		}
	}

	@Test
	public void j_energyGoneShowsGameOverThenNameEntry() {
		stage().energy = 1;
		// Touching an enemy at energy 1 leads to mode 128, and the score is then stored in the
		// second row with an empty name.
		enemy(stage().riderX, stage().riderY);
		go(128, 0);
		keys(SELECT);
		go(15, RIGHT_SOFT);
		String[][] rows = TimeRiderII.loadHighScores();
		assertEquals("", rows[1][0]);
		assertEquals(String.valueOf(GameSettings.score), rows[1][1]);
	}

	@Test
	public void k_pauseMenuContinuesTheStageAndExitEndsTheGame() {
		newGame(1);
		PlayScreen stage = stage();
		// While paused, activeLevel is null. Menu entry 0 resumes the same stage, entry 3 opens
		// mode 6, and entry 4 ends with running false.
		go(125, LEFT_SOFT);
		assertNull(TimeRiderCanvas.activeLevel);
		GameSettings.menuIndex = 0;
		go(0, SELECT);
		assertSame(stage, stage());
		assertNotNull(TimeRiderCanvas.activeLevel);
		go(125, RIGHT_SOFT);
		GameSettings.menuIndex = 3;
		go(6, SELECT);
		go(125, RIGHT_SOFT);
		GameSettings.menuIndex = 4;
		keys(SELECT, LEFT_SOFT, RIGHT_SOFT);
		assertFalse(GameSettings.running);
	}
}
