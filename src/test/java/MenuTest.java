/*
 * Drives the running game through its menus with key presses and checks the shared static state
 * after each step. The game is started once for the class, and each test starts where the previous
 * one left it. Because JUnit runs them in name order, the prefixes a_ to j_ fix the sequence, and
 * inserting or renaming a test changes the state the next one sees.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The shipped JAD: no language forced, More games on, cheats off. The tests run in name order, as a player would.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends Game {

	@BeforeClass
	public static void startGame() {
		start("TimeRiderII.jad");
	}

	@Test
	public void a_firstStartAsksLanguageThenSoundThenShowsTitleAndMenu() {
		waitFor(() -> GameSettings.mode == 557);
		// One left press sets language 5. The two rights that follow lead to the German texts
		// checked next.
		keys(LEFT);
		assertEquals(5, GameSettings.language);
		keys(RIGHT, RIGHT);
		go(556, SELECT);
		assertEquals("Ton einschalten?", text(21));
		go(10, LEFT_SOFT);
		// Answering the sound prompt with the left soft key turns sound on, so the menu music is
		// playing.
		assertEquals(Player.STARTED, TimeRiderCanvas.audio.player.getState());
		go(15, 53);
		// The menu wraps: up from the first entry reaches index 6, and down returns to 0.
		keys(UP);
		assertEquals(6, GameSettings.menuIndex);
		keys(DOWN);
		assertEquals(0, GameSettings.menuIndex);
	}

	@Test
	public void b_optionsChangeLanguageAndSoundAndAreKept() {
		GameSettings.menuIndex = 1;
		go(1, SELECT);
		// Five rights wrap the language to 0, and one left brings back the German texts.
		keys(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT);
		assertEquals(0, GameSettings.language);
		keys(LEFT);
		assertEquals("Neues Spiel", text(9));
		keys(DOWN, SELECT);
		assertFalse(GameSettings.soundOn);
		assertNull(TimeRiderCanvas.audio.player);
		go(15, RIGHT_SOFT);
		assertEquals("Novo jogo", text(9));
		assertEquals("Opções", text(10));
		assertEquals("Desligado", text(18 + GameSettings.soundLabel));
		// Resetting to -1 lets loadSettings take the stored value, which shows that the options
		// screen saved it.
		GameSettings.language = -1;
		TimeRiderII.loadSettings();
		assertEquals(5, GameSettings.language);
	}

	@Test
	public void c_instructionsShowTwoPagesThenTheItemGrid() {
		GameSettings.menuIndex = 2;
		go(2, SELECT);
		waitFor(() -> SpriteRenderer.lastPage == 1);
		keys(SELECT);
		assertEquals(1, SpriteRenderer.page);
		keys(SELECT, RIGHT, DOWN);
		assertEquals(6, GameSettings.itemIndex);
		keys(UP, LEFT, LEFT);
		assertEquals(9, GameSettings.itemIndex);
		go(15, RIGHT_SOFT);
	}

	@Test
	public void d_highScoresListBestFirst() {
		// The RMS runs in memory, so no scores exist until this test saves them.
		assertFalse(TimeRiderII.hasHighScores());
		GameSettings.menuIndex = 3;
		go(3, SELECT);
		TimeRiderII.saveHighScore(new String[] {"AL", "120", "2"});
		TimeRiderII.saveHighScore(new String[] {"BO", "300", "3"});
		String[][] rows = TimeRiderII.loadHighScores();
		assertEquals(6, rows.length);
		assertEquals("BO", rows[0][0]);
		assertEquals("AL", rows[1][0]);
		assertEquals("-", rows[2][0]);
		// 100, 90, 80 and 70 follow 300 and 120 to make six rows, and 60 falls off the end.
		for (int score = 100; score >= 60; score -= 10) {
			TimeRiderII.saveHighScore(new String[] {"C", String.valueOf(score), "1"});
		}
		rows = TimeRiderII.loadHighScores();
		assertEquals("70", rows[5][1]);
		go(15, RIGHT_SOFT);
	}

	@Test
	public void e_creditsShowTheJadVersion() {
		GameSettings.menuIndex = 4;
		go(4, SELECT);
		assertEquals("1.0.0", TimeRiderCanvas.version);
		go(15, RIGHT_SOFT);
	}

	@Test
	public void f_exitAsksAndNoReturnsToTheMenu() {
		GameSettings.menuIndex = 6;
		keys(SELECT);
		assertTrue(GameSettings.exitPrompt);
		keys(RIGHT_SOFT);
		assertFalse(GameSettings.exitPrompt);
		assertTrue(GameSettings.running);
	}

	@Test
	public void g_newGameChoosesDifficultyThenStoryThenStage() {
		GameSettings.menuIndex = 0;
		go(234, SELECT);
		keys(DOWN);
		assertEquals(2, GameSettings.difficulty);
		keys(UP, UP, UP);
		assertEquals(2, GameSettings.difficulty);
		go(99, SELECT);
		waitFor(() -> GameSettings.introPhase == 1 && SpriteRenderer.lastPage == 1);
		keys(SELECT);
		assertEquals(1, SpriteRenderer.page);
		go(0, RIGHT_SOFT);
		assertEquals(1, GameSettings.level);
		// Difficulty 2 gives 6 - 2 * 2 = 2 energy.
		assertEquals(2, TimeRiderCanvas.playScreen.energy);
	}

	@Test
	public void h_cheatKeysDoNothingWhenOff() throws Exception {
		keys('#', '1');
		Thread.sleep(300);
		assertEquals(0, GameSettings.noDamage);
		assertEquals(0, GameSettings.mode);
	}

	@Test
	public void i_moreGamesEndsTheGame() {
		go(125, LEFT_SOFT);
		GameSettings.menuIndex = 3;
		go(6, SELECT);
		keys(LEFT_SOFT, RIGHT_SOFT);
		waitFor(() -> GameSettings.mode == 15);
		GameSettings.menuIndex = 5;
		keys(SELECT);
		assertFalse(GameSettings.running);
	}

	@Test
	public void j_textWrapsAtTheLineLengthAndBreaksIntoPages() throws Exception {
		byte[] data = "x\none two three | four".getBytes("UTF-8");
		Graphics g = Image.createImage(176, 220).getGraphics();
		SpriteRenderer.prepareText(1, 7, 0, 0, data);
		SpriteRenderer.drawPage(g, 0, 0, 0, 0, 1);
		assertEquals(1, SpriteRenderer.lastPage);
		SpriteRenderer.drawPage(g, 0, GameSettings.screenHeight - SpriteRenderer.lineHeight, 0, 0, 1);
		assertEquals(2, SpriteRenderer.lastPage);
	}
}
