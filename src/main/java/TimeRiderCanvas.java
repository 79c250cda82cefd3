/*
 * Runs the whole game on one full-screen GameCanvas. A thread started by the constructor runs a
 * fixed-rate loop: it updates the current mode (stage play, two mini games or the timed logo
 * splash), repaints, waits for the paint to finish and then sleeps out the rest of the frame.
 * GameSettings.mode is the central state. paint sends it to one draw method per screen, keyPressed
 * sends it to that screen's key handling, and in this class only setScreen writes it, storing the
 * old mode so request 124 can return to the right menu. Stage assets are loaded one numbered step
 * per painted frame by loadStage or reloadStage while a bar grows 12 pixels per step. Images are
 * grouped by archive, each group with allocate, load and release methods built on imageLoader's
 * open, getImage, close sequence. A name-entry grid and an exit prompt take priority over the mode
 * in both drawing and key handling.
 */
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Implements Runnable so the same object is both the canvas and the body of the game loop. Most
 * fields are public static and can be read through the class name.
 */
public final class TimeRiderCanvas extends GameCanvas implements Runnable {	
	
	/**
	 * Runs run(). It is started as the last step of the constructor, after GameSettings.running is
	 * set, because the loop stops as soon as it reads that flag as false.
	 */
	public Thread gameThread;
	/**
	 * Holds the per-stage data; loadStage hands stage1 to stage5 to a new PlayScreen for levels 1
	 * to 5.
	 */
	public static GameData gameData = new GameData();
	public static GameSettings settings;
	/**
	 * Created at step 9 of loadStage or step 0 of reloadStage. It is set to null by setScreen for
	 * the pause menu, main menu and stats screens, and also by gameOver, clearStage and the first
	 * loadStage step. updateLevel and drawLevelView use it only for levels 1 to 5.
	 */
	public static LevelScreen activeLevel;
	/**
	 * Music player: playMusic starts a tune on it only when sound is on, and stopMusic stops it.
	 */
	public static StageMap audio;
	public static TimeRiderII midlet;
	/**
	 * Reads the .mgd image archives. Every loader in this class opens one archive through
	 * loadImage, takes images by index with getImage and calls close before returning.
	 */
	public static CanvasRenderer imageLoader;
	/**
	 * setScreen does not clear it, so a session paused to the 125 menu keeps its play state for
	 * the resume path; loadStage and clearStage drop it.
	 */
	public static PlayScreen playScreen;
	/**
	 * Created by switchScreen for modes 129 and 130 and dropped by endMiniGame, clearStage and
	 * loadStage. While one of the two is non-null, resuming from the pause menu goes back to it
	 * instead of rebuilding the stage.
	 */
	private static MiniGameA miniGameA;
	private static MiniGameB miniGameB;
	/**
	 * Last tune requested. Callers set it even when sound is off, so showNotify and switching
	 * sound on in the options can start it again.
	 */
	public int musicId;
	/**
	 * Counts loop iterations from 0 to 999 and then wraps. Blinking effects test it modulo 2 or 5;
	 * 1000 is a multiple of both, so the rhythm does not jump at the wrap.
	 */
	private int frameCounter = 0;
	/**
	 * Copied from GameSettings in the constructor, after initCanvas has filled those values.
	 */
	private int canvasWidth;
	/**
	 * Screen height minus the 27-pixel bottom band; the fade effect is clipped to this height.
	 */
	private int gameAreaHeight;
	private int canvasHeight;
	/**
	 * initCanvas sets both to 0; the language screen fills from this corner.
	 */
	public static int clipX;
	public static int clipY;
	/**
	 * Filled by initCanvas. centerX and centerY are half the width and height, e.g. a 240 x 320
	 * screen gives 120 and 160.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static int centerX;
	public static int centerY;
	/**
	 * MIDlet-Version attribute, appended to the second credits line.
	 */
	public static String version;
	
	/**
	 * Image from the "bar" archive, loaded by initTitle.
	 */
	public Image loadingImage;
	/**
	 * Ten ticks of 100 ms each, plus the frame delay, keep the logo up for at least a second.
	 */
	private int splashCountdown = 10;
	/**
	 * Time the current iteration took; it is compared with GameSettings.frameDelay to decide how
	 * long to sleep.
	 */
	private long frameTimeMs;
	/**
	 * Force-Language attribute. Its two-letter code selects GameSettings.language, and any other
	 * value leaves the language as it was.
	 */
	public static String forcedLanguage = null;
	
	/**
	 * Set from More-Games. When true, the main menu has seven entries instead of six and entry 5
	 * opens moreUrl.
	 */
	public boolean moreGamesEnabled;
	public String moreUrl = null;	

	/**
	 * Set from Default-Cheat. When that attribute is ON, cheatLock is set to 0, which unlocks the
	 * '#' no-damage toggle and the '1' stage-clear key.
	 */
	public boolean cheatEnabled;
	
	/**
	 * While true, drawing and key handling show only the name grid, whatever the mode.
	 */
	private boolean nameEntryActive = false;
	/**
	 * Tells submitName what to do after saving: 0 goes to the main menu, 1 closes the application.
	 */
	private int nameEntryAction = 0;
	/**
	 * Grid cursor as column then row, both starting at 0 in the top-left corner.
	 */
	private int[] cursorPos = new int[2];
	/**
	 * Name typed so far, at most four characters.
	 */
	private String playerName = "";
	
	/**
	 * Letters offered on the name screen, in four rows of seven; the cursor indexes it as
	 * alphabetGrid[row][column].
	 */
	private String[][] alphabetGrid = {
			{"A", "B", "C", "D", "E", "F", "G"},
			{"H", "I", "J", "K", "L", "M", "N"},
			{"O", "P", "Q", "R", "S", "T", "U"},
			{"V", "W", "X", "Y", "Z", ".", " "}
	};
	
	public Image endingImage;	
	/**
	 * Created by clearStage, which stores the cleared level in slot 0.
	 */
	private static int[] scoreData;
	public Image introImage;
	/**
	 * Current step of loadStage or reloadStage, advanced once per painted frame. The loading bar
	 * is loadStep * 12 pixels of a 120-pixel track, so step 10 fills it.
	 */
	public int loadStep = 0;	
	/**
	 * A value of 2 makes drawStageLoad run a loadStage step each frame. The stats screen sets it,
	 * and clearStage sets it back to 0.
	 */
	private static int pendingAction = 0;
	public static int topCenterAnchor = Graphics.HCENTER | Graphics.TOP;
	public static int topLeftAnchor = Graphics.LEFT | Graphics.TOP;
	/**
	 * Frames of the corner-square fade still to draw; while it is above 0, paint draws the fade
	 * instead of the screen.
	 */
	public static int fadeStep = 0;
	/**
	 * Lets run leave its wait on painting. switchScreen and the last reload step set it after
	 * changing mode.
	 */
	public boolean transitionPending = false;
	/**
	 * Set to true when render starts and set to false by paint after render returns; run spins
	 * while it is true.
	 */
	public boolean painting = false;
	/**
	 * Text table of the current language, read by every prepareText and getText call; it is
	 * reloaded whenever a language is confirmed.
	 */
	public static byte[] textData = null;
	
	public Image[] bannerImages;
	public Image[][] buttonImages;
	public Image[] iconImages;
	public Image panelImage;
	public Image frameImage;
	public Image[] digitImages;
	public Image[] letterImages;
	
	public Image[] boardImages;
	public Image[][] boardTiles;
	public Image[] unitImages;
	public Image[] unitFrames;
	
	public Image[][] tileImages;
	public Image[] tileFrames;
	
	public Image[] emBaseImages;
	public Image[] emLegImages;
	public Image[] emArmImages;
	public Image[] emHeadImages;
	public Image[] emMouthImages;
	public Image[] emEyeImages;
	public Image emTailImage;
	public Image[] emFootImages;
	public Image[] emHandImages;
	public Image[] emSlashImages;
	public Image emShieldImage;
	public Image emBadgeImage;
	public Image[] emPowerImages;
	public Image[] emCoreImages;
	public Image[] emRingImages;
	public Image emBossImage;
	public Image emCrownImage;
	public Image[][] chrWalkImages;
	public Image[] chrPoseImages;
	public Image[][] chrIdleImages;
	public Image[] chrSpecialImages;
	
	public Image[][] stageTileImages;
	public Image[] energyImages;
	public Image[] hudFrameImages;

	public Image fireBaseImage;
	public Image[] fireFlameImages;
	public Image[] fireSparkImages;
	public Image fireGlowImage;
	public Image fireSmokeImage;
	public Image[] fireEndImages;

	public Image emfireBaseImage;
	public Image[] emfireFlameImages;
	public Image[] emfireSparkImages;
	
	/**
	 * Progress marker written by loadEmfireImages as it reads each image.
	 */
	public int loadProgress = 0;
	
	public Image[] itemImages;
	public Image[] itemIconImages;

	public Image logoImage;

	public Image[] menuImages;

	public Image[] titleImages;
	
	public TimeRiderCanvas(TimeRiderII midlet, Display display)
	throws IOException {
		// false keeps key events flowing to keyPressed and keyReleased instead of suppressing
		// them.
		super(false);
		TimeRiderCanvas.midlet = midlet;
		// Must run before the GameSettings sizes are copied below, because initCanvas is what sets
		// those sizes.
		initCanvas();
		TimeRiderCanvas.settings = new GameSettings();
		canvasWidth = GameSettings.screenWidth;
		gameAreaHeight = GameSettings.areaHeight;
		canvasHeight = GameSettings.screenHeight;
		// Scores are loaded only when a store exists; drawScoresTable checks the same condition
		// before reading settings.highScores.
		if (TimeRiderII.hasHighScores()) {
			settings.highScores = TimeRiderII.loadHighScores();
			Integer.parseInt(settings.highScores[0][1]);
		}
		
		audio = new StageMap();
		imageLoader = new CanvasRenderer(this);
		new SpriteRenderer(this);
		
		// Item images are loaded once here and are not released anywhere in this class; the
		// instructions screen draws from them.
		allocateItemImages();
		loadItemImages();
		// Runs before the splash ends; at that point run tests GameSettings.language for -1 to
		// choose between the language screen and the sound prompt.
		midlet.loadSettings();
		display.setCurrent(this);
		// Set before the thread starts, since run's loop condition reads it on entry.
		GameSettings.running = true;
		loadLogo();
		// Mode 555 shows the logo, and run counts down splashCountdown while in this mode.
		setScreen(555);
		gameThread = new Thread(this);
		gameThread.start();
	}

	/**
	 * Leaves the sound prompt. It loads the title images and the bar image, enters the title
	 * screen and starts tune 2. musicId is set before playMusic so a later showNotify replays the
	 * same tune.
	 */
	private void initTitle() {
		allocateTitleImages();
		loadTitleImages();
		loadImage("bar");
		loadingImage = imageLoader.getImage(0);		
		imageLoader.close();
		setScreen(10);
		musicId = 2;
		playMusic(2, true);
	}

	/**
	 * Reads the MIDlet attributes through getAppProperty; called from initCanvas during
	 * construction.
	 */
	private void loadAppProperties() {		
		version = midlet.getAppProperty("MIDlet-Version");		
		forcedLanguage = midlet.getAppProperty("Force-Language");
		
		// The codes EN, DE, FR, ES, IT and PT map to 0 to 5, the same range the language selectors
		// wrap over.
		if (forcedLanguage.compareTo("EN") == 0) {
			GameSettings.language = 0; // = english
		} else if (forcedLanguage.compareTo("DE") == 0) {
			GameSettings.language = 1; // = german
		} else if (forcedLanguage.compareTo("FR") == 0) {
			GameSettings.language = 2; // = french
		} else if (forcedLanguage.compareTo("ES") == 0) {
			GameSettings.language = 3; // = spanish
		} else if (forcedLanguage.compareTo("IT") == 0) {
			GameSettings.language = 4; // = italian
		} else if (forcedLanguage.compareTo("PT") == 0) {
			GameSettings.language = 5; // = portuguese			
		}

		if (midlet.getAppProperty("More-Games").equals("ON")) {
			moreGamesEnabled = true;
		} else {
			moreGamesEnabled = false;
		}

		moreUrl = midlet.getAppProperty("More-Url");

		// This branch only turns cheats on; when the attribute is not ON, cheatLock keeps whatever
		// value GameSettings gave it.
		if (midlet.getAppProperty("Default-Cheat").equals("ON")) {
			cheatEnabled = true;
			GameSettings.cheatLock = 0;
		} else {
			cheatEnabled = false;
		}
	}
	
	/**
	 * Game loop. Each iteration updates the mode, repaints synchronously, waits out painting and
	 * then sleeps the remainder of GameSettings.frameDelay. It repeats until GameSettings.running
	 * is false.
	 */
	public final void run() {
		// Start time of the current frame. It is reset after each sleep and after a caught
		// exception, so one slow frame does not shorten the next.
		long startFrameMs = System.currentTimeMillis();
		while (GameSettings.running) {
			// The update, the repaint and the sleep all happen while holding this object's
			// monitor.
			synchronized (this) {
				try {
					frameCounter++;
					if (frameCounter >= 1000) {frameCounter = 0;}
					// Only stage play, the two mini games and the logo splash have per-frame
					// updates; every other mode advances only through keys and drawing.
					switch (GameSettings.mode) {
					case 0:
						updateLevel();
						break;
					case 129:
						updateMiniGameA();
						break;
					case 130:
						updateMiniGameB();
						break;
					case 555:
						// Each tick sleeps 100 ms on top of the normal frame delay.
						if (splashCountdown > 0) {
							try {Thread.sleep(100);} catch (Exception e) {}
							splashCountdown--;
						} else {						
							// -1 means no language has been chosen yet. English text is loaded so
							// the language screen has something to show, and that screen follows.
							// Otherwise the stored language's text is loaded and the sound prompt
							// follows; the logo is released in both cases.
							if (GameSettings.language == -1) {
								GameSettings.language = 0;
								loadTextFile(GameSettings.language);
								setScreen(557);
								releaseLogo();
							} else {
								loadTextFile(GameSettings.language);
								setScreen(556);
								releaseLogo();
							}
							// Reset so the splash would run its full length again if mode 555 were
							// entered again.
							splashCountdown = 10;
						}
						break;
					default:
						break;
					}
					// serviceRepaints returns once the requested paint has run, and paint clears
					// painting after render, so the wait below normally ends at once.
					repaint();
					serviceRepaints();
					// transitionPending lets a mode change break this wait even when painting is
					// still set.
					while (painting) {
						if (transitionPending) {
							transitionPending = false;
							painting = false;
						}
						Thread.yield();
					}
					// Example: with frameDelay 80 and a frame that took 30 ms, the loop sleeps 50
					// ms; a frame longer than 80 ms is followed by no sleep.
					frameTimeMs = System.currentTimeMillis() - startFrameMs;
					int frameDelay = GameSettings.frameDelay;
					if (frameTimeMs < frameDelay) {
						try {Thread.sleep(frameDelay - frameTimeMs);} catch (InterruptedException ignored) {}
					}
					startFrameMs = System.currentTimeMillis();
				} catch (Exception e) {
					startFrameMs = System.currentTimeMillis();
					painting = false;
					repaint();
				}
			}
		}
	}
	
	/**
	 * Advances the stage model first and then the play screen, if one exists; levels outside 1 to
	 * 5 do nothing.
	 */
	private static void updateLevel() {
		if (GameSettings.level == 1 || GameSettings.level == 2 || GameSettings.level == 3 || GameSettings.level == 4 || GameSettings.level == 5) {
			activeLevel.update();
			if (playScreen != null) {
				playScreen.update();
			}
		}
	}
	
	/**
	 * Opens the name grid with the cursor on the top-left letter and an empty name, and stores the
	 * action for submitName.
	 */
	private void startNameEntry(int action) {
		cursorPos[0] = 0;
		cursorPos[1] = 0;
		playerName = "";		
		nameEntryAction = action;
		nameEntryActive = true;
	}

	/**
	 * Saves name, score and level as three strings and reloads the table so the scores screen
	 * shows the new entry. It prints the entry to the console. It then returns to the main menu
	 * with its first entry highlighted, or closes the application, depending on nameEntryAction.
	 */
	private void submitName() {
		nameEntryActive = false;		
		String[] data = new String[3];
		data[0] = playerName;
		data[1] = String.valueOf(GameSettings.score);
		data[2] = String.valueOf(GameSettings.level);
		midlet.saveHighScore(data);
		settings.highScores = TimeRiderII.loadHighScores();
		Integer.parseInt(settings.highScores[0][1]);
		System.out.println(new StringBuffer(data[0]).append("-").append(data[1]).append("-").append(data[2])
				.append(".").append(settings.highScores[0][1]).toString());
		if (nameEntryAction == 0) {
			GameSettings.menuIndex = 0;
			setScreen(15);
		} else if (nameEntryAction == 1) {			
			midlet.destroyApp(false);
		}
	}
	
	private static void updateMiniGameA() {
		if (miniGameA != null) {
			miniGameA.update();
		}
	}
	
	private static void updateMiniGameB() {
		if (miniGameB != null) {
			miniGameB.update();
		}
	}
	
	/**
	 * Draws one frame for the current state. It is called from paint, which clears painting
	 * afterwards.
	 */
	private void render(Graphics graphics) {
	    // A paint that arrives while a frame is already being drawn is dropped.
	    if (painting) {
			return;
		}
		painting = true;
		// The name grid overrides every mode. redraw is kept set so that screens drawing only on
		// redraw repaint fully once the grid closes.
		if (nameEntryActive) {
			GameSettings.redraw = true;
			drawTop(graphics);
			drawNameEntry(graphics);
			return;
		}
		// The exit prompt replaces the mode's own screen and is drawn over the menu strips.
		if (GameSettings.exitPrompt) {
			drawTop(graphics);
			drawExitPrompt(graphics);
		} else {
			// Exceptions from any screen are swallowed, leaving the frame partly drawn instead of
			// propagating out of paint.
			try {
				// Mode 0 and modes 129 and 130 are gameplay. Modes 66, 77 and 99 perform a load
				// step per frame as they draw. The rest are menus and messages.
				switch (GameSettings.mode) {
				case 0:
					drawLevelView(graphics);
					break;
				case 1:
					drawTop(graphics);
					drawOptionsPanel(graphics);
					break;
				case 2:
					drawTop(graphics);
					drawInstructions(graphics);
					break;
				case 3:
					drawTop(graphics);
					drawScoresTable(graphics);
					break;
				case 4:
					drawTop(graphics);
					drawCreditsView(graphics);
					break;
				case 6:
					drawTop(graphics);
					drawMainMenuPrompt(graphics);
					break;
				case 10:
					drawTitle(graphics);
					break;
				case 15:
					drawMainMenu(graphics);
					break;
				case 66:
					drawStageLoad(graphics);
					break;
				case 77:
					drawStageReload(graphics);
					break;
				case 99:
					drawIntroScroll(graphics);
					break;
				case 125:
					drawPauseMenu(graphics);
					break;
				case 126:
					// The stats, game-over and ending screens free the stage sprites on every
					// frame they are shown.
					releaseEmImages();
					drawPlayerStats(graphics);
					break;
				case 128:
					releaseEmImages();
					drawGameOver(graphics);
					break;
				case 129:
					renderMiniGame(graphics, 0);
					break;
				case 130:
					renderMiniGame(graphics, 1);
					break;
				case 131:
					releaseEmImages();
					drawEnding(graphics);
					break;
				case 234:
					drawDifficultyPanel(graphics);
					break;
				case 555:
					drawLogo(graphics);
					break;
				case 556:
					drawSoundPrompt(graphics);
					break;
				case 557:
					drawLanguageSelect(graphics);
					break;
				default:
					break;
				}
			} catch (Exception e) {}	
		}
	}	
	
	/**
	 * Draws the name with a trailing mark that alternates between a space and a dot each frame,
	 * then the grid rows 15 pixels apart. With canvasHeight 320, the name sits at 80 and the rows
	 * at 110, 125, 140 and 155.
	 */
	private void drawNameEntry(Graphics graphics) {
		if (frameCounter % 2 < 1) {
			SpriteRenderer.drawString(graphics, centerX, canvasHeight / 4, new StringBuffer(playerName).append(" ").toString(), 0, 0);
		} else {
			SpriteRenderer.drawString(graphics, centerX, canvasHeight / 4, new StringBuffer(playerName).append(".").toString(), 0, 0);
		}
		for (int i = 0; i < alphabetGrid.length; i++) {
			String letterRow = "";
			// Each row string is its letters joined with trailing spaces, e.g. "A B C D E F G ".
			for (int j = 0; j < alphabetGrid[0].length; j++) {
				// the selected letter blinks
				if (j == cursorPos[0] && i == cursorPos[1] && frameCounter % 2 == 0) {
					letterRow = new StringBuffer(letterRow).append(". ").toString();
				} else {
					letterRow = new StringBuffer(letterRow).append(alphabetGrid[i][j]).append(" ").toString();
				}
			}
			SpriteRenderer.drawString(graphics, centerX, canvasHeight / 4 + 15 * (i + 2), letterRow, 0, 0);
		}
		drawNameEntryKeys(graphics);
	}

	/**
	 * Question text in the middle and two answer labels in the bottom corners; keyPressed's
	 * exit-prompt branch handles the keys that act on them.
	 */
	private void drawExitPrompt(Graphics graphics) {
		SpriteRenderer.setFont(0);
		SpriteRenderer.prepareText(24, 20, 10, 2, textData);
		SpriteRenderer.drawText(graphics, centerX, centerY - 25, 2, 0);
		drawFooter(graphics);
		SpriteRenderer.setFont(1);
		SpriteRenderer.prepareText(22, screenWidth - 20, 30, 2, textData);
		SpriteRenderer.drawText(graphics, 3, screenHeight - 13, 2, 1);
		SpriteRenderer.prepareText(23, screenWidth - 20, 30, 2, textData);
		SpriteRenderer.drawText(graphics, screenWidth - 3, screenHeight - 13, 2, 2);
	}

	/**
	 * On the first frame after entering (redraw set), loads the end picture and resets the text
	 * page. Later frames only redraw the text for the page that keyPressed has advanced to.
	 */
	private void drawEnding(Graphics graphics) {
		if (GameSettings.redraw) {
			SpriteRenderer.page = 0;
			loadImage("end");
			endingImage = imageLoader.getImage(0);
			imageLoader.close();
			GameSettings.redraw = false;
		}		
		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
		graphics.drawImage(endingImage, GameSettings.screenWidth / 2, 5, topCenterAnchor);
		graphics.setColor(0x372319);
		// Brown band behind the bottom text, one line height plus 4 pixels tall.
		graphics.fillRect(0, GameSettings.screenHeight - SpriteRenderer.lineHeight - 4, GameSettings.screenWidth, SpriteRenderer.lineHeight + 4);
		SpriteRenderer.setFont(0);
		SpriteRenderer.prepareText(46, 24, 18, 2, textData);		
		SpriteRenderer.drawPage(graphics, centerX, endingImage.getHeight() + 10, 1, SpriteRenderer.page, 0);
		drawFooter(graphics);
		SpriteRenderer.setFont(1);
		SpriteRenderer.prepareText(27, 20, 20, 2, textData);		
		SpriteRenderer.drawText(graphics, 3, screenHeight - 13, 2, 1);		
	}
	
	/**
	 * Text 0 is the heading and text 1 plus the language index is the current language name, with
	 * arrows on either side.
	 */
	private void drawLanguageSelect(Graphics graphics) {
		CanvasRenderer.fillArea(graphics, clipX, clipY, screenWidth, screenHeight, 0x000000);
		SpriteRenderer.setFont(0);
		SpriteRenderer.prepareText(0, screenWidth, 30, 2, textData);
		SpriteRenderer.drawText(graphics, centerX, centerY - 30, 10, 0);
		SpriteRenderer.prepareText(1 + GameSettings.language, screenWidth, 30, 2, textData);
		SpriteRenderer.drawText(graphics, centerX, centerY, 10, 0);
		SpriteRenderer.drawString(graphics, centerX - 40, centerY, "<<", 1, 0);
		SpriteRenderer.drawString(graphics, centerX + 42, centerY, ">>", 2, 0);
		drawFooter(graphics);
		SpriteRenderer.setFont(1);
		SpriteRenderer.prepareText(7, screenWidth - 20, 30, 2, textData);
		SpriteRenderer.drawText(graphics, 3, screenHeight - 13, 2, 1);
	}

	/**
	 * Black 15-pixel strip at the bottom, edged above and below by a line. The key labels are
	 * drawn into it at y = screenHeight - 13.
	 */
	private static void drawFooter(Graphics graphics) {
		CanvasRenderer.fillArea(graphics, 0, screenHeight - 15, screenWidth, 15, 0x000000);
		CanvasRenderer.drawHLine(graphics, 0, screenHeight - 15, screenWidth, 0x372319);
		CanvasRenderer.drawHLine(graphics, 0, screenHeight - 1, screenWidth, 0x372319);
	}
	
	/**
	 * Sound question with two answer labels; keyPressed mode 556 acts on -202/-5 and -203.
	 */
	private void drawSoundPrompt(Graphics graphics) {
		CanvasRenderer.fillArea(graphics, 0, 0, screenWidth, screenHeight, 0x000000);
		SpriteRenderer.setFont(0);
		SpriteRenderer.prepareText(21, 20, 10, 2, textData);
		SpriteRenderer.drawText(graphics, centerX, centerY - 15, 2, 0);
		drawFooter(graphics);
		SpriteRenderer.setFont(1);
		SpriteRenderer.prepareText(22, screenWidth - 20, 30, 2, textData);
		SpriteRenderer.drawText(graphics, 3, screenHeight - 13, 2, 1);
		SpriteRenderer.prepareText(23, screenWidth - 20, 30, 2, textData);
		SpriteRenderer.drawText(graphics, screenWidth - 3, screenHeight - 13, 2, 2);
	}
	
	/**
	 * Footer labels for the name grid: text 33 on the left and text 27 on the right.
	 */
	private void drawNameEntryKeys(Graphics graphics) {
		drawFooter(graphics);
		SpriteRenderer.setFont(1);
		SpriteRenderer.prepareText(33, 20, 10, 2, textData);
		SpriteRenderer.drawText(graphics, 3, screenHeight - 13, 2, 1);
		SpriteRenderer.prepareText(27, screenWidth - 20, 30, 2, textData);
		SpriteRenderer.drawText(graphics, screenWidth - 3, screenHeight - 13, 2, 2);
	}
	
	/**
	 * Centres the logo on white by subtracting half its size, e.g. a 100 x 40 logo on a 240 x 320
	 * screen is drawn at 70, 140.
	 */
	private void drawLogo(Graphics graphics) {
		CanvasRenderer.fillArea(graphics, 0, 0, screenWidth, screenHeight, 0xFFFFFF);
		graphics.drawImage(logoImage, screenWidth / 2 - logoImage.getWidth() / 2, screenHeight / 2 - logoImage.getHeight() / 2, topLeftAnchor);
	}
	
	/**
	 * Handles a key in priority order: the cheat toggle, then the name grid, then the exit prompt,
	 * and only then the current mode. The grid and prompt branches return, so mode keys do not
	 * also act while they are open.
	 */
	public final void keyPressed(int keyCode) {		
		
		// With cheats unlocked, '#' (key code 35) toggles noDamage between 0 and 1 on any screen,
		// before any other handling.
		if (GameSettings.cheatLock == 0) {
			if (keyCode == 35) {
				if (GameSettings.noDamage == 0) {
					GameSettings.noDamage = 1;
				} else {
					GameSettings.noDamage = 0;					
				}
			}
		}
		
		if (nameEntryActive) {
			int cols = alphabetGrid[0].length;
			int rows = alphabetGrid.length;
			// -3 and -4 move the cursor left and right, -1 and -2 move it up and down; each stops
			// at the grid edge instead of wrapping.
			if (keyCode == -3) {
				if (cursorPos[0] > 0) {
					cursorPos[0]--;
				}
			} else if (keyCode == -4) {
				if (cursorPos[0] < cols - 1) {
					cursorPos[0]++;
				}
			} else if (keyCode == -1) {
				if (cursorPos[1] > 0) {
					cursorPos[1]--;
				}
			} else if (keyCode == -2) {
				if (cursorPos[1] < rows - 1) {
					cursorPos[1]++;
				}
			} else if (keyCode == -5) {
				// Adds the letter under the cursor while the name is shorter than four characters;
				// further presses are ignored.
				if (playerName.length() < 4) {
					playerName = new StringBuffer(playerName)
						.append(alphabetGrid[cursorPos[1]][cursorPos[0]]).toString();
				}
			} else if (keyCode == -202) {
		        // Deleting from an empty name does nothing.
		        if (playerName.length() > 0) {
		        	playerName = playerName.substring(0, playerName.length() - 1);
		        }
			} else if (keyCode == -203) {
				submitName();
			}
			return;
		}
		
		if (GameSettings.exitPrompt) {
			// Confirming from the pause menu first opens name entry with action 1, so the score is
			// saved before the application closes. Confirming from anywhere else closes the
			// application at once. -203 only dismisses the prompt.
			if (keyCode == -202) {
				if (GameSettings.mode == 125) {
					startNameEntry(1);
				} else {
					midlet.destroyApp(false);
				}
				GameSettings.redraw = true;
			} else if (keyCode == -203) {
				GameSettings.exitPrompt = false;
				GameSettings.redraw = true;
			}
			return;
		}				
		
		switch (GameSettings.mode) {
		case 0:
			// During play, keys go to the play screen; with cheats unlocked, '1' (key code 49)
			// also ends the stage as cleared.
			playScreen.keyPressed(keyCode);
			if (GameSettings.cheatLock == 0 && keyCode == 49) {
				clearStage(GameSettings.level);
			}
    		break;
		case 1:
			// Leaving the options saves the settings, reloads the text for the chosen language and
			// returns through 124 to whichever menu opened them. Entry 1 (options) is highlighted
			// on return.
			if (keyCode == -203) {
				GameSettings.subIndex = 0;
				GameSettings.menuIndex = 1;
				midlet.saveSettings();
				loadTextFile(GameSettings.language);
				setScreen(124);
			} else if (keyCode == -2 || keyCode == 56) {
				// Down (-2 or '8') and up (-1 or '2') move only between row 0 (language) and row 1
				// (sound).
				if (GameSettings.subIndex < 0 || GameSettings.subIndex >= 1) {
					return;
				}
				GameSettings.subIndex++;
			} else if (keyCode == -1 || keyCode == 50) {
				if (GameSettings.subIndex > 1 || GameSettings.subIndex <= 0) {
					return;
				}
				GameSettings.subIndex--;
			} else if (keyCode == -5 || keyCode == 53 || keyCode == -3 || keyCode == -4) {
				if (GameSettings.subIndex == 0) {
					// Left steps the language back; select, '5' and right step it forward. It
					// wraps over 0 to 5, e.g. stepping forward from 5 gives 0.
					if (keyCode == -3) {
						GameSettings.language--;
				        if (GameSettings.language < 0) {
				        	GameSettings.language = 5;
				        }
					} else if (keyCode == -5 || keyCode == 53 || keyCode == -4) {
						GameSettings.language++;
				        if (GameSettings.language > 5) {
				        	GameSettings.language = 0;
				        }
					}
					GameSettings.redraw = true;
				} else if (GameSettings.subIndex == 1) {
					// On the sound row, any of these keys toggles sound, starting or stopping the
					// current tune, and flips soundLabel so the option text follows.
					GameSettings.soundOn = !GameSettings.soundOn;
					if (GameSettings.soundOn) {
						playMusic(musicId, true);			
					} else {
						stopMusic();
					}
					if (keyCode == -5 || keyCode == 53 || keyCode == -4 || keyCode == -3) {
						if (GameSettings.soundLabel == 0) {
							GameSettings.soundLabel = 1;
						} else {
							GameSettings.soundLabel = 0;
						}
					}
					GameSettings.redraw = true;
				}
			}
			break;
		case 2:
			if (keyCode == -203) {
				setScreen(124);
			} else if (keyCode == -202 || keyCode == -5) {
				if (GameSettings.subIndex == 0) {
					SpriteRenderer.page++;
					if (SpriteRenderer.page > 1) {
						GameSettings.subIndex = 1;
						SpriteRenderer.page = 0;
					}
				} else {
					GameSettings.subIndex = 0;
				}
				GameSettings.itemIndex = 0;
				GameSettings.redraw = true;
				return;
			}
			if (GameSettings.subIndex == 1) {
				// item grid of 2 rows with 5 columns
				if (keyCode == -1 || keyCode == 50) {
					// Up subtracts a row and wraps by 10, e.g. item 2 becomes -3 and then 7; down
					// does the reverse. Left and right step by one and wrap between 0 and 9.
					GameSettings.itemIndex -= 5;
					if (GameSettings.itemIndex < 0) {
						GameSettings.itemIndex += 10;
					}
				} else if (keyCode == -2 || keyCode == 56) {
					GameSettings.itemIndex += 5;
					if (GameSettings.itemIndex > 9) {
						GameSettings.itemIndex -= 10;
					}
				} else if (keyCode == -3 || keyCode == 52) {
					GameSettings.itemIndex--;
					if (GameSettings.itemIndex < 0) {
						GameSettings.itemIndex = 9;
					}
				} else if (keyCode == -4 || keyCode == 54) {
					GameSettings.itemIndex++;
					if (GameSettings.itemIndex > 9) {
						GameSettings.itemIndex = 0;
					}
				}
				GameSettings.redraw = true;
			}
			break;
		case 3:
			if (keyCode == -203) {
				// menuIndex is restored to this screen's entry so the menu reappears with it
				// highlighted.
				GameSettings.menuIndex = 3;
				setScreen(124);
			}
			break;
		case 4:
			if (keyCode == -203) {
				GameSettings.menuIndex = 4;
				setScreen(124);
			}
			break;
		case 5:
			break;
		case 6:
			// Confirming ends the run through name entry with action 0, which returns to the main
			// menu. -203 goes back to the previous menu with entry 3 highlighted.
			if (keyCode == -202 || keyCode == -5) {
				startNameEntry(0);
			} else if (keyCode == -203) {
				GameSettings.menuIndex = 3;
				setScreen(124);
			}
			break;
		case 10:
			// Only '5' (key code 53) leaves the title screen; the menu images are loaded before
			// the title images are dropped.
			if (keyCode == 53) {
				allocateMenuImages();
				loadMenuImages();
				releaseTitleImages();
				setScreen(15);
			}
			break;
		case 15:
        	// Down and up wrap over six entries (0 to 5), or over seven with More-Games, e.g. up
        	// from 0 gives 5 or 6.
        	if (keyCode == -2) {
    			GameSettings.menuIndex++;
    			if (!moreGamesEnabled) {
					if (GameSettings.menuIndex > 5) {
						GameSettings.menuIndex = 0;
					} else if (GameSettings.menuIndex < 0) {
						GameSettings.menuIndex = 5;
					}
				} else if (moreGamesEnabled) {
					if (GameSettings.menuIndex > 6) {
						GameSettings.menuIndex = 0;
					} else if (GameSettings.menuIndex < 0) {
						GameSettings.menuIndex = 6;
					}
				}
        	} else if (keyCode == -1) {
        		GameSettings.menuIndex--;
				if (!moreGamesEnabled) {
					if (GameSettings.menuIndex > 5) {
						GameSettings.menuIndex = 0;
					} else if (GameSettings.menuIndex < 0) {
						GameSettings.menuIndex = 5;
					}
				} else if (moreGamesEnabled) {
					if (GameSettings.menuIndex > 6) {
						GameSettings.menuIndex = 0;
					} else if (GameSettings.menuIndex < 0) {
						GameSettings.menuIndex = 6;
					}
				}
        	} else if (keyCode == -5 || keyCode == -202) {
				GameSettings.subIndex = 0;
				// Without More-Games: 0 opens the difficulty screen, 1 to 4 switch straight to the
				// mode of the same number (options, instructions, scores, credits), and 5 raises
				// the exit prompt.
				if (!moreGamesEnabled) {
					if (GameSettings.menuIndex == 0) {
						setScreen(234);
					} else if (GameSettings.menuIndex >= 1 && GameSettings.menuIndex < 6) {
						if (GameSettings.menuIndex == 5) {
							GameSettings.exitPrompt = true;
							GameSettings.redraw = true;
						} else {
							SpriteRenderer.page = 0;
							setScreen(GameSettings.menuIndex);
						}
					}
				} else if (moreGamesEnabled) {
					switch (GameSettings.menuIndex) {
						case 0:
							setScreen(234);
							break;
						case 1:							
							setScreen(1);
							break;
						case 2:
							SpriteRenderer.page = 0;
							setScreen(2);
							break;
						case 3:
							setScreen(3);
							break;
						case 4:
							setScreen(4);							
							break;
						case 5:
				        	// Stops the music and asks the platform to open moreUrl. If that
				        	// throws ConnectionNotFoundException, the menu stays; otherwise
				        	// destroyApp and notifyDestroyed end the application.
				        	try {				        		
					        	stopMusic();
				        	    midlet.platformRequest(moreUrl);
				        	} catch (ConnectionNotFoundException e) {
				        		return;
				        	}	
				        	midlet.destroyApp(false);
				            midlet.notifyDestroyed();
							break;
						case 6:
							GameSettings.exitPrompt = true;
							GameSettings.redraw = true;
							break;
						default:
							break;
					}
				}
			}
            break;
		case 99:
	        // In the intro, -202 and -5 turn the text page, and -203 jumps to the loading phase
	        // starting at step 0.
	        if (keyCode == -202 || keyCode == -5) {
				if (SpriteRenderer.page < SpriteRenderer.lastPage) {
					SpriteRenderer.page++;
				} else {					
					SpriteRenderer.page++;
					if (SpriteRenderer.page >= 1) {
						SpriteRenderer.page = 1;
					}
				}
			} else if (keyCode == -203) {
				GameSettings.introPhase = 2;
				loadStep = 0;				
			}
			break;
		case 125:
			// Pause menu of five entries, wrapping from 0 to 4.
			if (keyCode == -2) {
				GameSettings.menuIndex++;
				if (GameSettings.menuIndex > 4) {
					GameSettings.menuIndex = 0;
				} else if (GameSettings.menuIndex < 0) {
					GameSettings.menuIndex = 4;
				}
			} else if (keyCode == -1) {
				GameSettings.menuIndex--;
				if (GameSettings.menuIndex > 4) {
					GameSettings.menuIndex = 0;
				} else if (GameSettings.menuIndex < 0) {
					GameSettings.menuIndex = 4;
				}
			} else if (keyCode == -5 || keyCode == -202) {
				GameSettings.subIndex = 0;
				switch (GameSettings.menuIndex) {
					// Entry 0 requests 127 with loadStep 0. setScreen turns that into the active
					// mini game or a stage reload.
					case 0:
						loadStep = 0;
						setScreen(127);
						break;
					case 1:
						setScreen(1);
						break;
					case 2:
						SpriteRenderer.page = 0;
						setScreen(2);
						break;
					case 3:
						setScreen(6);
						break;
					case 4:
						GameSettings.exitPrompt = true;
						GameSettings.redraw = true;
						break;
					default:
						break;
				}
			}
			break;
		case 126:			
			// Continuing from the stats screen moves to the next level and starts a stage load at
			// step 0. pendingAction 2 makes drawStageLoad run the steps.
			if (keyCode == -202 || keyCode == -5) {
		        GameSettings.redraw = true;
		        GameSettings.level++;
		        pendingAction = 2;
		        loadStep = 0;
		        setScreen(66);
			}
			break;
		case 128:
			if (keyCode == -202 || keyCode == -5) {
				startNameEntry(0);
			}
			break;
		case 129:
			if (miniGameA != null) {
				MiniGameA.keyPressed(keyCode);
			}
			break;
		case 130:
			if (miniGameB != null) {
				miniGameB.keyPressed(keyCode);
			}
			break;
		case 131:			
			// Pages through the ending text; after the last page it opens name entry and resets
			// the page.
			if (keyCode == -202 || keyCode == -5) {
				if (SpriteRenderer.page < SpriteRenderer.lastPage) {
					SpriteRenderer.page++;
				} else {					
					startNameEntry(0);
					SpriteRenderer.page = 0;
				}
			}
			break;
		case 234:
			// Confirming resets the game settings, starts tune 4, drops the menu images and begins
			// the intro at page 0.
			if (keyCode == -5 || keyCode == -202) {
				GameSettings.introPhase = 0;				
				settings.reset();
				musicId = 4;
				playMusic(4, true);
				releaseMenuImages();
				SpriteRenderer.page = 0;
				setScreen(99);
			} else if (keyCode == -1 || keyCode == 50) {
				// The difficulty wraps over 0 to 2, e.g. up from 0 gives 2.
				if (--GameSettings.difficulty < 0) {
					GameSettings.difficulty = 2;
				}
				GameSettings.redraw = true;
			} else if (keyCode == -2 || keyCode == 56) {
				if (++GameSettings.difficulty > 2) {
					GameSettings.difficulty = 0;
				}
				GameSettings.redraw = true;
			} else if (keyCode == -203) {
				setScreen(15);
			}			
			break;
		case 555:
			break;
		case 556:    			
	        // Both answers lead to the title screen. Declining also sets soundLabel to 1 so the
	        // options label agrees with sound being off.
	        if (keyCode == -202 || keyCode == -5) {
				GameSettings.soundOn = true;
				initTitle();
			} else if (keyCode == -203) {
				GameSettings.soundOn = false;
				GameSettings.soundLabel = 1;
				initTitle();
			}
			break;
		case 557:
			// Left and right wrap the language over 0 to 5. Confirming loads its text, saves
			// settings and moves on to the sound prompt.
			if (keyCode == -3) {
				GameSettings.language--;
				if (GameSettings.language < 0) {
					GameSettings.language = 5;
				}
			} else if (keyCode == -4) {
				GameSettings.language++;
				if (GameSettings.language > 5) {
					GameSettings.language = 0;
				}
			} else if (keyCode == -202 || keyCode == -5) {
				loadTextFile(GameSettings.language);
				midlet.saveSettings();
				setScreen(556);
			}
			break;
		default:
			break;
        }
    }

    /**
     * Releases matter only in play and in the mini games, and they are forwarded without the key
     * code.
     */
    public final void keyReleased(int keyCode) {    	
    	if (GameSettings.mode == 0) {    		
    		if (playScreen != null) {
    			playScreen.keyReleased();
    		}
    	} else if (GameSettings.mode == 129) {
    		if (miniGameA != null) {
    			MiniGameA.keyReleased();
    		}
    	} else if (GameSettings.mode == 130) {
    		if (miniGameB != null) {
    			MiniGameB.keyReleased();
    		}
    	}
    }

    /**
     * Ends the current stage as cleared. It drops the play and mini-game objects and the stage
     * sprites, loads the menu images for the stats screen (126) and records the level in a fresh
     * scoreData array. pendingAction is cleared so no load runs until the stats screen sets it
     * again.
     */
    public final void clearStage(int level) {
    	miniGameA = null;
    	miniGameB = null;
    	playScreen = null;
    	activeLevel = null;
    	releaseEmImages();    	
    	pendingAction = 0;
    	allocateMenuImages();
		loadMenuImages();
    	setScreen(126);
    	scoreData = new int[5];
        scoreData[0] = level;
	}
    
    /**
     * Resolves the pseudo-modes 124 and 127, frees stage resources when a menu is entered, stores
     * the old mode in previousMode and requests a full redraw. Mode 0 skips the special handling.
     */
    public final void setScreen(int newMode) {
    	// 124 returns to whichever menu was shown before
    	if (newMode == 124) {    		
    		// Example: main menu to options stores previousMode 15, so leaving the options with
    		// 124 lands on 15; from the pause menu it lands on 125. Inside the options only keys
    		// act and setScreen is not called, so previousMode still holds the menu that opened
    		// them.
    		if (GameSettings.previousMode == 15) {
    			newMode = 15;
    		} else {
    			newMode = 125;
    		}    		
    	}
    	if (newMode != 0) {
    		// 127 resumes play. A live mini game gets its mode and tune 4 back; otherwise mode 77
    		// rebuilds the stage assets that entering the pause menu released.
    		if (newMode == 127) {
	            if (miniGameA != null) {
            		musicId = 4;
        			playMusic(4, true);
	            	newMode = 129;
	            } else if (miniGameB != null) {
            		musicId = 4;
        			playMusic(4, true);
	            	newMode = 130;
	            } else {
	            	newMode = 77;
	            }
	        } else if (newMode == 125 || newMode == 15 || newMode == 126) {
	        	// Entering the pause menu, main menu or stats screen drops the level model and
	        	// stage sprites and reloads the menu strips that drawTop needs.
	        	activeLevel = null;
	        	releaseEmImages();
	        	allocateMenuImages();
	    		loadMenuImages();
	        }
    	}    	
	    GameSettings.previousMode = GameSettings.mode;
	    GameSettings.mode = newMode;
	    GameSettings.redraw = true;
    }    

	/**
	 * Returns from a mini game to the stage. It drops both games and their banner and board
	 * images, then rebuilds the stage assets through mode 77 starting at step 0.
	 */
	public final void endMiniGame() {
		miniGameA = null;
		miniGameB = null;
		releaseBanners();
		releaseBoards();
		loadStep = 0;
		setScreen(77);
	}
	
	/**
	 * Runs one step per frame, driven by drawStageReload, rebuilding the level model and sprite
	 * groups while keeping playScreen. Steps 7 to 9 only let the bar advance.
	 */
	private void reloadStage() {
		switch (loadStep) {
			case 0:
				activeLevel = new LevelScreen();
				activeLevel.load(GameSettings.level);
				break;
			case 1:
				allocateEmImages();
				break;
			case 2:
				loadEmImages();
				break;
			case 3:
				allocateChrImages();
				break;
			case 4:
				loadChrImages();
				break;
			case 5:
				allocateFireImages();
				break;
			case 6:
				loadFireImages();
				break;
			case 7:
				break;
			case 8:
				break;
			case 9:
				break;
			case 10:
				// Tune 6 plays when playScreen.count equals the number of targets, otherwise tune
				// 3, which playMusic turns into 7 on even levels. The step then enters play and
				// releases run's wait.
				if (playScreen.count == playScreen.targets.length) {
					musicId = 6;
					playMusic(6, true);
				} else {
					musicId = 3;
					playMusic(3, true);
				}
				setScreen(0);
				transitionPending = true;
				break;
			default:
				break;
		}
	}
	
	/**
	 * Changes the mode and, for 129 or 130, creates the matching mini game after the change. Only
	 * the second one gets a start call here.
	 */
	public final void switchScreen(int newMode) {
		setScreen(newMode);
		if (newMode == 129) {
	        miniGameA = new MiniGameA(this);
		} else if (newMode == 130) {
			miniGameB = new MiniGameB(this);
	    	MiniGameB.start();
		}
	    transitionPending = true;
	}
	
	/**
	 * Stacks the three menu images from the top, each placed below the previous one's height.
	 * menuImages must be loaded first, which the paths into menu screens do.
	 */
	private void drawTop(Graphics graphics) {
		graphics.drawImage(menuImages[0], 0, 0, topLeftAnchor);
		int secondY = menuImages[0].getHeight();
		graphics.drawImage(menuImages[1], 0, secondY, topLeftAnchor);
		int thirdY = secondY + menuImages[1].getHeight();
		graphics.drawImage(menuImages[2], 0, thirdY, topLeftAnchor);		
	}
	
    /**
     * Builds a stage over eleven frames. Steps 1 and 2 load the em images, 4 and 5 the chr images,
     * and 6 and 7 the fire images. Step 8 creates the play screen, step 9 the level model, and
     * step 10 enters play. No case handles step 3, so that frame only advances the bar.
     */
    private void loadStage(int level) {
    	switch (loadStep) {
		case 0:
			// Step 0 clears whatever remains from play, menus and mini games before anything is
			// loaded.
			miniGameA = null;
			miniGameB = null;
			activeLevel = null;
			playScreen = null;
			releaseBanners();
			releaseBoards();
			releaseEmImages();
			// Past level 5 the ending (131) starts with tune 5. That mode change stops
			// drawStageLoad from calling further steps.
			if (level > 5) {
				musicId = 5;
				playMusic(5, true);
				allocateMenuImages();
				loadMenuImages();
				setScreen(131);
			} else {
				GameSettings.level = level;
			}
			break;
		case 1:
			allocateEmImages();
			break;
		case 2:
			loadEmImages();
			break;
		case 4:
			allocateChrImages();
			break;
		case 5:
			loadChrImages();
			break;
		case 6:
			allocateFireImages();
			break;
		case 7:
			loadFireImages();
			break;
		case 8:
			// Levels outside 1 to 5 leave playScreen null.
			switch (level) {
				case 1:
					playScreen = new PlayScreen(this, gameData.stage1);
					break;
				case 2:
					playScreen = new PlayScreen(this, gameData.stage2);
					break;
				case 3:
					playScreen = new PlayScreen(this, gameData.stage3);					
					break;
				case 4:
					playScreen = new PlayScreen(this, gameData.stage4);
					break;
				case 5:
					playScreen = new PlayScreen(this, gameData.stage5);
					break;
				default:
					break;
			}
			break;
		case 9:
			activeLevel = new LevelScreen();
			activeLevel.load(level);
			break;
		case 10:
			GameSettings.level = level;
			// The intro picture is dropped once play begins.
			if (introImage != null) {
				introImage = null;
			}
			setScreen(0);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Draws the background at the top, then one of two images at three quarters of the height.
	 * Image 2 shows when frameCounter mod 5 is 1, 2 or 4 and image 1 when it is 0 or 3, giving an
	 * uneven flicker. Text 26 sits near the bottom.
	 */
	private void drawTitle(Graphics graphics) {
        graphics.drawImage(titleImages[0], canvasWidth / 2, 0, topCenterAnchor);        
        if (frameCounter % 5 != 0 && frameCounter % 5 != 3) {
        	graphics.drawImage(titleImages[2], canvasWidth / 2, canvasHeight / 4 * 3, Graphics.HCENTER | Graphics.VCENTER);
        } else {
        	graphics.drawImage(titleImages[1], canvasWidth / 2, canvasHeight / 4 * 3, Graphics.HCENTER | Graphics.VCENTER);
        }        
        SpriteRenderer.setFont(0);
        SpriteRenderer.prepareText(26, 28, 30, 2, textData);
        SpriteRenderer.drawText(graphics, centerX, screenHeight - 26, 2, 0);
    }
	
	/**
	 * Switches to the game-over screen (128), first dropping the level model and sprites and
	 * loading the menu images it draws on.
	 */
	public final void gameOver() {
		activeLevel = null;
		releaseEmImages();
		allocateMenuImages();
		loadMenuImages();
		setScreen(128);
	}
	
	/**
	 * The menu strips are drawn only on the first frame; the text and score are drawn every frame
	 * over them.
	 */
	private void drawGameOver(Graphics graphics) {
		if (GameSettings.redraw) {
			drawTop(graphics);
			GameSettings.redraw = false;
		}
		SpriteRenderer.setFont(0);
		SpriteRenderer.prepareText(47, 28, 30, 2, textData);
		SpriteRenderer.drawText(graphics, centerX, centerY - 30, 2, 0);
		SpriteRenderer.prepareText(30, 28, 30, 2, textData);
		SpriteRenderer.drawText(graphics, centerX - 40, centerY, 2, 1);
		SpriteRenderer.drawString(graphics, centerX + 5, centerY, new StringBuffer(": ").append(GameSettings.score).toString(), 1, 0);
		drawFooter(graphics);
		SpriteRenderer.setFont(1);
		SpriteRenderer.prepareText(27, screenWidth - 20, 30, 2, textData);		
		SpriteRenderer.drawText(graphics, 3, screenHeight - 13, 2, 1);
	}

	/**
	 * Intro in three phases. Phase 0 reveals the picture inside a growing square, phase 1 pages
	 * through the story text under it, and phase 2 or more shows a loading bar while level 1 is
	 * built.
	 */
	private void drawIntroScroll(Graphics graphics) {
		// Grows by 4 on every frame whatever the phase; only phase 0 uses it.
		GameSettings.introRadius = GameSettings.introRadius + 4;
		// On the first frame after entering mode 99, clears to black and loads the intro picture.
		if (GameSettings.redraw) {
			CanvasRenderer.fillArea(graphics, 0, 0, screenWidth, screenHeight, 0x000000);
			loadImage("intro");
			introImage = imageLoader.getImage(0);
			imageLoader.close();
			GameSettings.redraw = false;
		}
		// Runs one loadStage step for level 1 per frame. Its last step sets mode 0, which ends
		// these calls.
		if (GameSettings.introPhase >= 2) {
			CanvasRenderer.fillArea(graphics, 0, 0, screenWidth, 1, 0x000000);
			CanvasRenderer.fillArea(graphics, 0, introImage.getHeight(), screenWidth, screenHeight - introImage.getHeight(), 0x000000);
			SpriteRenderer.setFont(0);
			SpriteRenderer.drawString(graphics, centerX, screenHeight - 30 - 15, 
					SpriteRenderer.getText(50, textData), 0, 0);
			CanvasRenderer.fillArea(graphics, centerX - 60, screenHeight - 30, 120, 8, 0x0000FF);
			CanvasRenderer.fillArea(graphics, centerX - 60, screenHeight - 30, loadStep * 12, 8, 0xFFFFFF);
			loadStage(1);
			loadStep++;
		} else if (GameSettings.introPhase == 1) {
			// Text page first, then the picture on top with the full-screen clip restored, then
			// the footer band and labels.
			graphics.setColor(0x000000);
	        graphics.fillRect(0, 0, canvasWidth, canvasHeight);	        
	        SpriteRenderer.setFont(0);
	        SpriteRenderer.prepareText(45, 24, 18, 2, textData);
	        SpriteRenderer.drawPage(graphics, centerX, introImage.getHeight() + 5, 1, SpriteRenderer.page, 0);
	        graphics.setClip(0, 0, canvasWidth, canvasHeight);	        
	        graphics.drawImage(introImage, canvasWidth / 2, 0, topCenterAnchor);
	        graphics.setColor(0x372319);
			graphics.fillRect(0, GameSettings.screenHeight - SpriteRenderer.lineHeight - 4, GameSettings.screenWidth, SpriteRenderer.lineHeight + 4);
	        drawFooter(graphics);
			SpriteRenderer.setFont(1);
			// The left label is hidden on the last page.
			if (SpriteRenderer.page < SpriteRenderer.lastPage) {
				SpriteRenderer.prepareText(27, 28, 30, 2, textData);
				SpriteRenderer.drawText(graphics, 3, screenHeight - 13, 2, 1);
			}
			SpriteRenderer.prepareText(51, 28, 30, 2, textData);		
			SpriteRenderer.drawText(graphics, screenWidth - 3, screenHeight - 13, 2, 2);
		} else {
			// the intro picture is revealed through a growing square
			graphics.setClip(canvasWidth / 2 - GameSettings.introRadius, (canvasHeight - 160) / 6 + introImage.getHeight() / 2 - GameSettings.introRadius, 
		    		GameSettings.introRadius * 2, GameSettings.introRadius * 2);			
			// The clip square is centred horizontally and vertically at (canvasHeight - 160) / 6
			// plus half the picture height. Example: a 320-high screen and a 100-high picture give
			// 26 + 50 = 76.
			graphics.drawImage(introImage, canvasWidth / 2, 0, topCenterAnchor);
		    // The reveal ends when the half-side reaches half the picture width, e.g. 88 for a
		    // 176-wide picture. introRadius is then reset to 1 and the text phase starts.
		    if (GameSettings.introRadius >= introImage.getWidth() / 2) {
		    	GameSettings.introRadius = 1;
		    	GameSettings.introPhase = 1;
		    }
		}
	}
	
	/**
	 * Draws the level model first and the play screen over it, only for levels 1 to 5.
	 */
	private static void drawLevelView(Graphics graphics) {
		if (GameSettings.level == 1 || GameSettings.level == 2 || GameSettings.level == 3 || GameSettings.level == 4 || GameSettings.level == 5) {
			activeLevel.draw(graphics);
			playScreen.draw(graphics);
		}
	}
	
	/**
	 * Level and score labels left of centre with values to the right, redrawn each frame; redraw
	 * is cleared straight away.
	 */
	private void drawPlayerStats(Graphics graphics) {
		drawTop(graphics);
		GameSettings.redraw = false;
		SpriteRenderer.setFont(0);
		SpriteRenderer.prepareText(49, 28, 30, 2, textData);
		SpriteRenderer.drawText(graphics, centerX - 40, centerY - 30, 2, 1);
		SpriteRenderer.drawString(graphics, centerX + 10, centerY - 30, new StringBuffer(": ").append(GameSettings.level).toString(), 1, 0);
		SpriteRenderer.prepareText(30, 28, 30, 2, textData);
		SpriteRenderer.drawText(graphics, centerX - 40, centerY, 2, 1);		
		SpriteRenderer.drawString(graphics, centerX + 10, centerY, new StringBuffer(": ").append(GameSettings.score).toString(), 1, 0);
		drawFooter(graphics);
		SpriteRenderer.setFont(1);
		SpriteRenderer.prepareText(27, screenWidth - 20, 30, 2, textData);		
		SpriteRenderer.drawText(graphics, 3, screenHeight - 13, 2, 1);
	}
	
	/**
	 * Loading screen for later stages: text 50 above a blue 120 x 8 track with a white fill
	 * loadStep * 12 wide, e.g. 48 pixels at step 4. A step runs only when pendingAction is 2.
	 */
	private void drawStageLoad(Graphics graphics) {
		CanvasRenderer.fillArea(graphics, 0, 0, screenWidth, screenHeight, 0x000000);
		SpriteRenderer.setFont(0);
	    SpriteRenderer.drawString(graphics, centerX, screenHeight - 30 - 15, 
	    		SpriteRenderer.getText(50, textData), 0, 0);
	    CanvasRenderer.fillArea(graphics, centerX - 60, screenHeight - 30, 120, 8, 0x0000FF);	    
	    CanvasRenderer.fillArea(graphics, centerX - 60, screenHeight - 30, loadStep * 12, 8, 0xFFFFFF);
	    if (pendingAction == 2) {
	        loadStage(GameSettings.level);
	        loadStep++;
	    }
	}

	/**
	 * Same bar as drawStageLoad, but the reload step runs on every frame and then loadStep
	 * advances.
	 */
	private void drawStageReload(Graphics graphics) {
		CanvasRenderer.fillArea(graphics, 0, 0, screenWidth, screenHeight, 0x000000);
		SpriteRenderer.setFont(0);
	    SpriteRenderer.drawString(graphics, centerX, screenHeight - 30 - 15, 
	    		SpriteRenderer.getText(50, textData), 0, 0);
	    CanvasRenderer.fillArea(graphics, centerX - 60, screenHeight - 30, 120, 8, 0x0000FF);	    
	    CanvasRenderer.fillArea(graphics, centerX - 60, screenHeight - 30, loadStep * 12, 8, 0xFFFFFF);
	    reloadStage();
	    loadStep++;
	}
	
	/**
	 * Entries are 20 pixels apart starting at centerY - 65, the selected one in font 1, and entry
	 * i shows text 9 + i. With More-Games, slots 5 and 6 show text 15 and text 14, the label slot
	 * 5 shows without More-Games, at +100 and +120.
	 */
	private void drawMainMenu(Graphics graphics) {
		drawTop(graphics);
    	if (!moreGamesEnabled) {
    		for (int i = 0; i < 6; i++) {
    			if (i == GameSettings.menuIndex) {
    				SpriteRenderer.setFont(1);
    				SpriteRenderer.prepareText((9 + i), 20, 10, 2, textData);
    				SpriteRenderer.drawText(graphics, centerX, centerY - 65 + (i * 20), 2, 0);
    			} else {
    				SpriteRenderer.setFont(0);
    				SpriteRenderer.prepareText((9 + i), 20, 10, 2, textData);
    				SpriteRenderer.drawText(graphics, centerX, centerY - 65 + (i * 20), 2, 0);
    			}
    		}
    	} else {
    		for (int i = 0; i < 7; i++) {
        		if (i == GameSettings.menuIndex) {
        			if (i <= 4) {
        				SpriteRenderer.setFont(1);
        				SpriteRenderer.prepareText((9 + i), 20, 10, 2, textData);
        				SpriteRenderer.drawText(graphics, centerX, centerY - 65 + (i * 20), 2, 0);
        			} else {
        				// For i equal to 5 or 6, both extra entries are drawn, each highlighted by
        				// its own menuIndex test.
        				if (GameSettings.menuIndex == 5) {
        					SpriteRenderer.setFont(1);
        				} else {
        					SpriteRenderer.setFont(0);
        				}
        				SpriteRenderer.prepareText(15, 20, 10, 2, textData);
        				SpriteRenderer.drawText(graphics, centerX, centerY - 65 + 100, 2, 0);
        				if (GameSettings.menuIndex == 6) {
        					SpriteRenderer.setFont(1);
        				} else {
        					SpriteRenderer.setFont(0);
        				}
        				SpriteRenderer.prepareText(14, 20, 10, 2, textData);
        				SpriteRenderer.drawText(graphics, centerX, centerY - 65 + 120, 2, 0);
        			}
        		} else {
        			if (i <= 4) {
        				SpriteRenderer.setFont(0);
        				SpriteRenderer.prepareText((9 + i), 20, 10, 2, textData);
        				SpriteRenderer.drawText(graphics, centerX, centerY - 65 + (i * 20), 2, 0);
        			} else {
        				if (GameSettings.menuIndex == 5) {
        					SpriteRenderer.setFont(1);
        				} else {
        					SpriteRenderer.setFont(0);
        				}
        				SpriteRenderer.prepareText(15, 20, 10, 2, textData);
        				SpriteRenderer.drawText(graphics, centerX, centerY - 65 + 100, 2, 0);
        				if (GameSettings.menuIndex == 6) {
        					SpriteRenderer.setFont(1);
        				} else {
        					SpriteRenderer.setFont(0);
        				}
        				SpriteRenderer.prepareText(14, 20, 10, 2, textData);
        				SpriteRenderer.drawText(graphics, centerX, centerY - 65 + 120, 2, 0);
        			}
        		}
        	}
    	}
		drawFooter(graphics);
		SpriteRenderer.setFont(1);
		SpriteRenderer.prepareText(7, 20, 10, 2, textData);
		SpriteRenderer.drawText(graphics, 3, screenHeight - 13, 2, 1);
	}
	
	/**
	 * Five entries 20 pixels apart from centerY - 50. Texts 63, 10, 11, 64 and 14 match menuIndex
	 * 0 to 4 in keyPressed. The menu strips are drawn only when redraw is set.
	 */
	private void drawPauseMenu(Graphics graphics) {		
		if (GameSettings.redraw) {
            drawTop(graphics);
            GameSettings.redraw = false;
        }
		if (GameSettings.menuIndex == 0) {
			SpriteRenderer.setFont(1);
		} else {
			SpriteRenderer.setFont(0);
		}
		SpriteRenderer.prepareText(63, 20, 10, 2, textData);
		SpriteRenderer.drawText(graphics, centerX, centerY - 50, 2, 0);
		if (GameSettings.menuIndex == 1) {
			SpriteRenderer.setFont(1);
		} else {
			SpriteRenderer.setFont(0);
		}
		SpriteRenderer.prepareText(10, 20, 10, 2, textData);
		SpriteRenderer.drawText(graphics, centerX, centerY - 30, 2, 0);
		
		if (GameSettings.menuIndex == 2) {
			SpriteRenderer.setFont(1);
		} else {
			SpriteRenderer.setFont(0);
		}
		SpriteRenderer.prepareText(11, 20, 10, 2, textData);
		SpriteRenderer.drawText(graphics, centerX, centerY - 10, 2, 0);
		if (GameSettings.menuIndex == 3) {
			SpriteRenderer.setFont(1);
		} else {
			SpriteRenderer.setFont(0);
		}
		SpriteRenderer.prepareText(64, 20, 10, 2, textData);
		SpriteRenderer.drawText(graphics, centerX, centerY + 10, 2, 0);
		if (GameSettings.menuIndex == 4) {
			SpriteRenderer.setFont(1);
		} else {
			SpriteRenderer.setFont(0);
		}		
		SpriteRenderer.prepareText(14, 20, 10, 2, textData);
		SpriteRenderer.drawText(graphics, centerX, centerY + 30, 2, 0);		
		drawFooter(graphics);
		SpriteRenderer.setFont(1);
		SpriteRenderer.prepareText(7, 20, 10, 2, textData);
		SpriteRenderer.drawText(graphics, 3, screenHeight - 13, 2, 1);
	}
	
	private void drawInstructions(Graphics graphics) {
		// Text pages for subIndex 0, and the item grid with one description for subIndex 1.
		if (GameSettings.subIndex == 0) {
			SpriteRenderer.setFont(0);
            SpriteRenderer.prepareText(34, 20, 20, 2, textData);
            SpriteRenderer.drawPage(graphics, centerX, centerY - 75, 2, SpriteRenderer.page, 0);
            GameSettings.redraw = false;
		} else if (GameSettings.subIndex == 1) {
			// Columns are a tenth of the width plus 2 apart, e.g. 26 for a 240-wide screen; the
			// grid starts at a quarter of the width and a quarter of the height.
			int spaceX = ((GameSettings.screenWidth / 2) / 5) + 2;
	        int spaceY = 20;
	        int imgIndex = 0;
	        for (int i = 0; i < 10; i++) {
	            int row = i / 5;
	            int col = i % 5;
	            // The slot order differs from the archive order, so this table maps the 10 slots
	            // to itemImages indices; images 4 and 11 are not placed.
	            switch (i) {
	            case 0: imgIndex = 6;
	                break;
	            case 1: imgIndex = 0;
	                break;
	            case 2: imgIndex = 1;
	                break;
	            case 3: imgIndex = 2;
	                break;
	            case 4: imgIndex = 3;
	                break;
	            case 5: imgIndex = 5;
	                break;
	            case 6: imgIndex = 7;
	                break;
	            case 7: imgIndex = 9;
	                break;
	            case 8: imgIndex = 8;
	                break;
	            case 9: imgIndex = 10;
	                break;
	            }
	            graphics.drawImage(itemImages[imgIndex], GameSettings.screenWidth / 4 + col * spaceX, GameSettings.screenHeight / 4 + row * spaceY, topLeftAnchor);
	        }
	        // The highlight image is read from the JAR on every frame; if it cannot be created,
	        // the grid is shown without it.
	        try {
	        	graphics.drawImage(Image.createImage("/data/item_cap.png"), GameSettings.screenWidth / 4 + (GameSettings.itemIndex % 5) * spaceX,
	        			GameSettings.screenHeight / 4 + (GameSettings.itemIndex / 5) * spaceY, topLeftAnchor);
	        } catch (Exception ignored) {}
	        SpriteRenderer.setFont(0);
	        // Item descriptions are texts 35 to 44, one per slot.
	        SpriteRenderer.prepareText(35 + GameSettings.itemIndex, 20, 10, 2, textData);
	        SpriteRenderer.drawText(graphics, centerX, centerY, 2, 0);
		}
		drawFooter(graphics);
		SpriteRenderer.setFont(1);
		SpriteRenderer.prepareText(27, screenWidth - 20, 30, 2, textData);
		SpriteRenderer.drawText(graphics, 3, screenHeight - 13, 2, 1);
		SpriteRenderer.prepareText(28, screenWidth - 20, 30, 2, textData);
		SpriteRenderer.drawText(graphics, screenWidth - 3, screenHeight - 13, 2, 2);
	}
	
	/**
	 * Language row (texts 0 and 1 + language) and sound row (texts 16 and 18 + soundLabel). Font 1
	 * and arrows mark the row selected by subIndex.
	 */
	private void drawOptionsPanel(Graphics graphics) {
		if (GameSettings.subIndex == 0) {
			SpriteRenderer.setFont(1);
		} else {
			SpriteRenderer.setFont(0);
		}		
		SpriteRenderer.prepareText(0, screenWidth, 30, 2, textData);
		SpriteRenderer.drawText(graphics, centerX, centerY - 50, 10, 0);	
		SpriteRenderer.prepareText(1 + GameSettings.language, screenWidth, 30, 2, textData);
		SpriteRenderer.drawText(graphics, centerX, centerY - 30, 10, 0);
		if (GameSettings.subIndex == 0) {
			SpriteRenderer.drawString(graphics, centerX - 40, centerY - 30, "<<", 1, 0);
			SpriteRenderer.drawString(graphics, centerX + 42, centerY - 30, ">>", 2, 0);
		}
		if (GameSettings.subIndex == 1) {
			SpriteRenderer.setFont(1);
		} else {
			SpriteRenderer.setFont(0);
		}
		SpriteRenderer.prepareText(16, screenWidth, 30, 2, textData);
		SpriteRenderer.drawText(graphics, centerX, centerY, 10, 0);
		SpriteRenderer.prepareText(18 + GameSettings.soundLabel, screenWidth, 30, 2, textData);
		SpriteRenderer.drawText(graphics, centerX, centerY + 20, 10, 0);
		if (GameSettings.subIndex == 1) {
			SpriteRenderer.drawString(graphics, centerX - 40, centerY + 20, "<<", 1, 0);
			SpriteRenderer.drawString(graphics, centerX + 42, centerY + 20, ">>", 2, 0);
		}
		drawFooter(graphics);
		SpriteRenderer.setFont(1);
		SpriteRenderer.prepareText(28, screenWidth - 20, 30, 2, textData);		
		SpriteRenderer.drawText(graphics, screenWidth - 3, screenHeight - 13, 2, 2);
	}

	/**
	 * Draws only when redraw is set, that is on entry and after each change in keyPressed. The
	 * three choices sit at canvasHeight / 4 + 10 plus one, two and three tenths of the height,
	 * e.g. 122, 154 and 186 for a 320-high screen.
	 */
	private void drawDifficultyPanel(Graphics graphics) {
		if (GameSettings.redraw) {
			drawTop(graphics);
			SpriteRenderer.setFont(0);
			CanvasRenderer.fillArea(graphics, centerX - 60, centerY - 84, 120, 1, 0x372319);
			CanvasRenderer.fillArea(graphics, centerX - 60, centerY - 66, 120, 1, 0x372319);	
			SpriteRenderer.prepareText(59, 20, 10, 2, textData);
			SpriteRenderer.drawText(graphics, centerX, centerY - 80, 2, 0);
			SpriteRenderer.setFont(0);
			if (GameSettings.difficulty == 0) {
				SpriteRenderer.setFont(1);
			}
			SpriteRenderer.prepareText(60, 20, 10, 2, textData);        
			SpriteRenderer.drawText(graphics, centerX, (canvasHeight / 4) + 10 + canvasHeight / 10, 2, 0);
			SpriteRenderer.setFont(0);
			if (GameSettings.difficulty == 1) {
				SpriteRenderer.setFont(1);
			}
			SpriteRenderer.prepareText(61, 20, 10, 2, textData);        
			SpriteRenderer.drawText(graphics, centerX, (canvasHeight / 4) + 10 + (canvasHeight * 2) / 10, 2, 0);
			SpriteRenderer.setFont(0);
			if (GameSettings.difficulty == 2) {
				SpriteRenderer.setFont(1);
			}
			SpriteRenderer.prepareText(62, 20, 10, 2, textData);        
			SpriteRenderer.drawText(graphics, centerX, (canvasHeight / 4) + 10 + (canvasHeight * 3) / 10, 2, 0);
			drawFooter(graphics);
			SpriteRenderer.setFont(1);
			SpriteRenderer.prepareText(7, screenWidth - 20, 30, 2, textData);
			SpriteRenderer.drawText(graphics, 3, screenHeight - 13, 2, 1);
			SpriteRenderer.prepareText(28, screenWidth - 20, 30, 2, textData);		
			SpriteRenderer.drawText(graphics, screenWidth - 3, screenHeight - 13, 2, 2);
			GameSettings.redraw = false;
		}
	}

	private void drawScoresTable(Graphics graphics) {
		SpriteRenderer.setFont(1);
		SpriteRenderer.prepareText(12, 20, 10, 2, textData);
		SpriteRenderer.drawText(graphics, centerX, centerY - 80, 2, 0);
		
		if (TimeRiderII.hasHighScores()) {
			int length = settings.highScores.length;			
			SpriteRenderer.setFont(1);
			SpriteRenderer.drawString(graphics, centerX - 70, centerY - 60, SpriteRenderer.getText(48, textData), 1, 0);
			SpriteRenderer.drawString(graphics, centerX - 25, centerY - 60, SpriteRenderer.getText(29, textData), 0, 0);
			SpriteRenderer.drawString(graphics, centerX + 30, centerY - 60, SpriteRenderer.getText(30, textData), 1, 0);
			// Rows cover every stored entry except the last one.
			for (int i = 0; i < length - 1; i++) {
			    String name = settings.highScores[i][0];
			    // pad names to 7 characters
			    if (name.length() < 7) {		        	
						int padding = 7 - name.length();
					for (int j = 0; j < padding; j++) {
						name = new StringBuffer(name).append(" ").toString();
					}		
			    }
			    // Row y is areaHeight / 3 + (rank + 1) * 15 - 20, e.g. areaHeight 293 puts rank 1
			    // at 107 and rank 2 at 122. Slot 2 (level) is drawn at centerX and slot 1 (score)
			    // at centerX + 30.
			    int rankNumber = i + 1;
			    SpriteRenderer.drawString(graphics, centerX - 70, GameSettings.areaHeight / 3 + (rankNumber + 1) * 15 - 20, 
			    		new StringBuffer(String.valueOf(rankNumber)).append(".").append(name).toString(), 1, 0);
			    SpriteRenderer.drawString(graphics, centerX, GameSettings.areaHeight / 3 + (rankNumber + 1) * 15 - 20, settings.highScores[i][2], 1, 0);
			    SpriteRenderer.drawString(graphics, centerX + 30, GameSettings.areaHeight / 3 + (rankNumber + 1) * 15 - 20, settings.highScores[i][1], 1, 0);
			}
		} else {
			SpriteRenderer.setFont(1);
			SpriteRenderer.prepareText(17, 20, 10, 2, textData);
	        SpriteRenderer.drawText(graphics, centerX, centerY, 2, 0);
		}		
		drawFooter(graphics);
		SpriteRenderer.setFont(1);
		SpriteRenderer.prepareText(28, screenWidth - 20, 30, 2, textData);		
		SpriteRenderer.drawText(graphics, screenWidth - 3, screenHeight - 13, 2, 2);
	}

	/**
	 * Seven lines, texts 52 to 58, 20 pixels apart starting at screenHeight / 8 + 5.
	 */
	private void drawCreditsView(Graphics graphics) {
		SpriteRenderer.setFont(0);
		for (int i = 0; i < 7; i++) {
			if (i == 1) {
				// the second line is followed by the version number
				SpriteRenderer.prepareText(52 + i, 20, 10, 2, textData);
				SpriteRenderer.drawText(graphics, centerX - 60, (screenHeight >> 3) + 5 + i * 20, 20, 1);
				SpriteRenderer.drawString(graphics, centerX, (screenHeight >> 3) + 5 + i * 20, new StringBuffer(" ").append(version).toString(), 1);
			} else {
				SpriteRenderer.prepareText(52 + i, 20, 10, 2, textData);
				SpriteRenderer.drawText(graphics, centerX, (screenHeight >> 3) + 5 + i * 20, 2, 0);
			}
		}		
		drawFooter(graphics);
		SpriteRenderer.setFont(1);
		SpriteRenderer.prepareText(28, screenWidth - 20, 30, 2, textData);		
		SpriteRenderer.drawText(graphics, screenWidth - 3, screenHeight - 13, 2, 2);
	}

	/**
	 * Confirmation text 25 with two answer labels; keyPressed mode 6 acts on them.
	 */
	private void drawMainMenuPrompt(Graphics graphics) {
		SpriteRenderer.setFont(0);
        SpriteRenderer.prepareText(25, 20, 10, 2, textData);
        SpriteRenderer.drawText(graphics, centerX, centerY - 20, 3, 0);
        drawFooter(graphics);
        SpriteRenderer.setFont(1);
		SpriteRenderer.prepareText(22, screenWidth - 20, 30, 2, textData);
		SpriteRenderer.drawText(graphics, 3, screenHeight - 13, 2, 1);
		SpriteRenderer.prepareText(23, screenWidth - 20, 30, 2, textData);
		SpriteRenderer.drawText(graphics, screenWidth - 3, screenHeight - 13, 2, 2);
	}

	/**
	 * id 0 draws the first mini game and id 1 the second; a null game draws nothing.
	 */
	private static void renderMiniGame(Graphics graphics, int id) {
		if (id == 0) {
			if (miniGameA != null) {
				miniGameA.draw(graphics);
			}
		} else if (id == 1) {
			if (miniGameB != null) {				
				miniGameB.draw(graphics);
			}
		}
	}
	
	/**
	 * Example: on level 2 a request for tune 3 plays 7 and stores 7 in musicId; on level 3 tune 3
	 * plays as asked. Nothing plays while sound is off.
	 */
	public final void playMusic(int id, boolean loop) {
		// even levels use the alternative stage tune
		if (id == 3 && GameSettings.level % 2 == 0) {
			musicId = 7;
			id = 7;			
		}
		if (GameSettings.soundOn) {
			audio.play(id, loop);		
		}
	}
	
	private static void stopMusic() {
		audio.stop();
	}
	
	/**
	 * Either draws one fade frame or the current screen, never both in the same call.
	 */
	public final void paint(Graphics graphics) {
		if (fadeStep > 0) {
			graphics.setClip(0, 0, canvasWidth, gameAreaHeight);
			// While fadeStep counts down, step falls toward 0, so the four corner squares grow and
			// darken. Example on 240 x 293: rw 14, rh 17; fadeStep 3 gives shade 46 and squares
			// 112 x 136, and fadeStep 1 gives black squares 140 x 170 that overlap.
			int step = fadeStep - 1;
			int rw = canvasWidth / 17;
			int rh = gameAreaHeight / 17;			
			int shade = 23 * step;
			graphics.setColor(shade, shade, shade);
			graphics.fillRect(0, 0, rw * (10 - step), rh * (10 - step));
			graphics.fillRect(canvasWidth - rw * (10 - step), 0, rw * (10 - step), rh * (10 - step));			
			graphics.fillRect(0, gameAreaHeight - rh * (10 - step), rw * (10 - step), rh * (10 - step));
			graphics.fillRect(canvasWidth - rw * (10 - step), gameAreaHeight - rh * (10 - step), rw * (10 - step), rh * (10 - step));
			fadeStep--;
		} else {
			render(graphics);
			painting = false;
		}
	}

	/**
	 * Switches to full screen before reading the size, so width and height describe the
	 * full-screen canvas.
	 */
	private void initCanvas()
	throws IOException {
		setFullScreenMode(true);
		screenWidth = getWidth();
		GameSettings.screenWidth = screenWidth;
		screenHeight = getHeight();
		GameSettings.screenHeight = screenHeight;
		// areaHeight leaves a 27-pixel band at the bottom.
		GameSettings.areaHeight = GameSettings.screenHeight - 27;
		centerX = screenWidth >> 1;
		centerY = screenHeight >> 1;
		clipX = 0;
		clipY = 0;
		loadAppProperties();
	}

    /**
     * When the canvas is shown again, forces a full redraw and restarts the current tune; tune 8
     * plays once and all others loop.
     */
    public final void showNotify() {
    	GameSettings.redraw = true;
    	if (musicId == 8) {
    		playMusic(musicId, false);
    	} else {
    		playMusic(musicId, true);
    	}        
    }

    /**
     * Music stops while the canvas is hidden; showNotify restarts it.
     */
    public final void hideNotify() {
    	stopMusic();
    }

    /**
     * Example: language 2 reads /txt/txt_2.efm into textData.
     */
    private static void loadTextFile(int i) {
    	textData = SpriteRenderer.loadText(new StringBuffer("/txt/txt_").append(i).append(".efm").toString());
    }
    
	/**
	 * Example: "em" opens /img/em.mgd. The caller must call imageLoader.close after taking its
	 * images.
	 */
	private static int loadImage(String name) {
		return imageLoader.open(new StringBuffer("/img/").append(name).append(".mgd").toString());
	}

	/**
	 * Returns the width of the first frame of an em group chosen by id. Ids with no group (12, 14,
	 * 15, 18, 19, above 21 or negative) give 3. The em images must be loaded.
	 */
	public final int getTileWidth(int id) {
		int width = 3;
		if (id == 0) {
			width = emBaseImages[0].getWidth();
		} else if (id == 1) {
			width = emLegImages[0].getWidth();
		} else if (id == 2) {
			width = emArmImages[0].getWidth();
		} else if (id == 3) {
			width = emHeadImages[0].getWidth();
		} else if (id == 4) {
			width = emMouthImages[0].getWidth();
		} else if (id == 5) {
			width = emEyeImages[0].getWidth();
		} else if (id == 6) {
			width = emTailImage.getWidth();
		} else if (id == 7) {
			width = emFootImages[0].getWidth();
		} else if (id == 8) {
			width = emHandImages[0].getWidth();
		} else if (id == 9) {
			width = emSlashImages[0].getWidth();
		} else if (id == 10) {
			width = emShieldImage.getWidth();
		} else if (id == 11) {
			width = emBadgeImage.getWidth();
		} else if (id == 13) {
			width = emPowerImages[0].getWidth();
		} else if (id == 16) {
			width = emCoreImages[0].getWidth();
		} else if (id == 17) {
			width = emRingImages[0].getWidth();
		} else if (id == 20) {
			width = emBossImage.getWidth();
		} else if (id == 21) {
			width = emCrownImage.getWidth();
		}
		return width;
	}

	/**
	 * Same mapping as getTileWidth, returning heights; unmatched ids give 3.
	 */
	public final int getTileHeight(int id) {
		int height = 3;
		if (id == 0) {
			height = emBaseImages[0].getHeight();
		} else if (id == 1) {
			height = emLegImages[0].getHeight();
		} else if (id == 2) {
			height = emArmImages[0].getHeight();
		} else if (id == 3) {
			height = emHeadImages[0].getHeight();
		} else if (id == 4) {
			height = emMouthImages[0].getHeight();
		} else if (id == 5) {
			height = emEyeImages[0].getHeight();
		} else if (id == 6) {
			height = emTailImage.getHeight();
		} else if (id == 7) {
			height = emFootImages[0].getHeight();
		} else if (id == 8) {
			height = emHandImages[0].getHeight();
		} else if (id == 9) {
			height = emSlashImages[0].getHeight();
		} else if (id == 10) {
			height = emShieldImage.getHeight();
		} else if (id == 11) {
			height = emBadgeImage.getHeight();
		} else if (id == 13) {
			height = emPowerImages[0].getHeight();
		} else if (id == 16) {
			height = emCoreImages[0].getHeight();
		} else if (id == 17) {
			height = emRingImages[0].getHeight();
		} else if (id == 20) {
			height = emBossImage.getHeight();
		} else if (id == 21) {
			height = emCrownImage.getHeight();
		}
		return height;
	}

	/**
	 * Releases the old group, then creates empty arrays sized for what loadBanners reads from
	 * archive "2d".
	 */
	public final void allocateBanners() {
		releaseBanners();
		bannerImages = new Image[3];
		buttonImages = new Image[2][2];
		iconImages = new Image[2];
		digitImages = new Image[2];
		letterImages = new Image[2];
	}

	/**
	 * Archive order: 0 to 2 banners, 3 to 6 the 2 x 2 buttons, 7 and 8 icons, 9 panel, 10 frame,
	 * 11 and 12 digits, 13 and 14 letters.
	 */
	public final void loadBanners() {
		loadImage("2d");
		for (int j = 0; j < 3; j++) {
			bannerImages[j] = imageLoader.getImage(j);
		}
		buttonImages[0][0] = imageLoader.getImage(3);
		buttonImages[0][1] = imageLoader.getImage(4);
		buttonImages[1][0] = imageLoader.getImage(5);
		buttonImages[1][1] = imageLoader.getImage(6);
		for (int j = 7; j < 9; j++) {
			iconImages[j - 7] = imageLoader.getImage(j);
		}
		panelImage = imageLoader.getImage(9);
		frameImage = imageLoader.getImage(10);
		for (int j = 11; j < 13; j++) {
			digitImages[j - 11] = imageLoader.getImage(j);
		}
		for (int j = 13; j < 15; j++) {
			letterImages[j - 13] = imageLoader.getImage(j);
		}
		imageLoader.close();
	}

	/**
	 * Drops the references so the images can be reclaimed; endMiniGame and loadStage call it.
	 */
	private void releaseBanners() {
		if (bannerImages != null) {bannerImages = null;}
		if (buttonImages != null) {buttonImages = null;}
		if (iconImages != null)   {iconImages = null;}
		if (panelImage != null)   {panelImage = null;}
		if (frameImage != null)   {frameImage = null;}
		if (digitImages != null)  {digitImages = null;}
		if (letterImages != null) {letterImages = null;}
	}

	/**
	 * Arrays sized for archive "3d": 3 boards, 3 x 2 tiles, 6 units and 4 frames.
	 */
	public final void allocateBoards() {
		releaseBoards();
		boardImages = new Image[3];
		boardTiles = new Image[3][2];
		unitImages = new Image[6];
		unitFrames = new Image[4];
	}

	/**
	 * Archive order: 0 to 2 boards, 3 to 8 tiles in row pairs, 9 to 14 units, 15 to 18 frames.
	 */
	public final void loadBoards() {
		loadImage("3d");
		for (int j = 0; j < 3; j++) {
			boardImages[j] = imageLoader.getImage(j);
		}
		boardTiles[0][0] = imageLoader.getImage(3);
		boardTiles[0][1] = imageLoader.getImage(4);
		boardTiles[1][0] = imageLoader.getImage(5);
		boardTiles[1][1] = imageLoader.getImage(6);
		boardTiles[2][0] = imageLoader.getImage(7);
		boardTiles[2][1] = imageLoader.getImage(8);
		for (int j = 9; j < 15; j++) {
			unitImages[j - 9] = imageLoader.getImage(j);
		}
		for (int j = 15; j < 19; j++) {
			unitFrames[j - 15] = imageLoader.getImage(j);
		}
		imageLoader.close();
	}

	private void releaseBoards() {
		if (boardImages != null) {boardImages = null;}
		if (boardTiles != null)  {boardTiles = null;}
		if (unitImages != null)  {unitImages = null;}
		if (unitFrames != null)  {unitFrames = null;}
	}

	/**
	 * Arrays sized for archive "un": two rows of six tiles and five frames.
	 */
	public final void allocateUnits() {
		releaseUnits();
		tileImages = new Image[2][6];
		tileFrames = new Image[5];
	}

	/**
	 * Indices 0 to 5 fill row 0, 6 to 11 fill row 1, and 12 to 16 are frames.
	 */
	public final void loadUnits() {
		loadImage("un");
		tileImages[0][0] = imageLoader.getImage(0);
		tileImages[0][1] = imageLoader.getImage(1);
		tileImages[0][2] = imageLoader.getImage(2);
		tileImages[0][3] = imageLoader.getImage(3);
		tileImages[0][4] = imageLoader.getImage(4);
		tileImages[0][5] = imageLoader.getImage(5);
		tileImages[1][0] = imageLoader.getImage(6);
		tileImages[1][1] = imageLoader.getImage(7);
		tileImages[1][2] = imageLoader.getImage(8);
		tileImages[1][3] = imageLoader.getImage(9);
		tileImages[1][4] = imageLoader.getImage(10);
		tileImages[1][5] = imageLoader.getImage(11);
		for (int j = 12; j < 17; j++) {
			tileFrames[j - 12] = imageLoader.getImage(j);
		}
		imageLoader.close();
	}

	private void releaseUnits() {
		if (tileImages != null) {tileImages = null;}
		if (tileFrames != null) {tileFrames = null;}
	}

	/**
	 * Also sizes the character walk, idle, special and pose arrays, which loadEmImages fills from
	 * the same archive; the single images need no array.
	 */
	private void allocateEmImages() {
		releaseEmImages();
		emBaseImages = new Image[2];
    	emLegImages = new Image[2];
		emArmImages = new Image[2];
		emHeadImages = new Image[2];
		emMouthImages = new Image[7];
		emEyeImages = new Image[2];
		emFootImages = new Image[2];
		emHandImages = new Image[2];
		emSlashImages = new Image[2];
		emPowerImages = new Image[4];
		emCoreImages = new Image[2];
		emRingImages = new Image[2];
		chrWalkImages = new Image[5][2];
		chrIdleImages = new Image[4][3];
		chrSpecialImages = new Image[11]; 
		chrPoseImages = new Image[8];
	}

	/**
	 * Group order in archive "em" is base, leg, arm, head, 7 mouth frames, eye, tail, foot, hand,
	 * slash, shield, badge, 4 power frames, core, ring, boss at 34 and crown at 38. Indices 35 to
	 * 37 and 39 to 41 are not read.
	 */
	private void loadEmImages() {
		loadImage("em");
		for (int j = 0; j < 2; j++) {
			emBaseImages[j] = imageLoader.getImage(j);
		}
		for (int j = 2; j < 4; j++) {
			emLegImages[j - 2] = imageLoader.getImage(j);
		}
		for (int j = 4; j < 6; j++) {
			emArmImages[j - 4] = imageLoader.getImage(j);
		}
		for (int j = 6; j < 8; j++) {
			emHeadImages[j - 6] = imageLoader.getImage(j);
		}
		for (int j = 8; j < 15; j++) {
			emMouthImages[j - 8] = imageLoader.getImage(j);
		}
		for (int j = 15; j < 17; j++) {
			emEyeImages[j - 15] = imageLoader.getImage(j);
		}
		emTailImage = imageLoader.getImage(17);
		for (int j = 18; j < 20; j++) {
			emFootImages[j - 18] = imageLoader.getImage(j);
		}
		for (int j = 20; j < 22; j++) {
			emHandImages[j - 20] = imageLoader.getImage(j);
		}
		for (int j = 22; j < 24; j++) {
			emSlashImages[j - 22] = imageLoader.getImage(j);
		}
		emShieldImage = imageLoader.getImage(24);
		emBadgeImage = imageLoader.getImage(25);
		for (int j = 26; j < 30; j++) {
			emPowerImages[j - 26] = imageLoader.getImage(j);
		}
		for (int j = 30; j < 32; j++) {
			emCoreImages[j - 30] = imageLoader.getImage(j);
		}
		for (int j = 32; j < 34; j++) {
			emRingImages[j - 32] = imageLoader.getImage(j);
		}
		emBossImage = imageLoader.getImage(34);
		emCrownImage = imageLoader.getImage(38);
		// Walk frames 42 to 51 go in pairs per row, idle frames 52 to 63 in threes, specials 64 to
		// 74 and poses 75 to 82.
		chrWalkImages[0][0] = imageLoader.getImage(42);
		chrWalkImages[0][1] = imageLoader.getImage(43);		
		chrWalkImages[1][0] = imageLoader.getImage(44);
		chrWalkImages[1][1] = imageLoader.getImage(45);		
		chrWalkImages[2][0] = imageLoader.getImage(46);
		chrWalkImages[2][1] = imageLoader.getImage(47);		
		chrWalkImages[3][0] = imageLoader.getImage(48);
		chrWalkImages[3][1] = imageLoader.getImage(49);		
		chrWalkImages[4][0] = imageLoader.getImage(50);
		chrWalkImages[4][1] = imageLoader.getImage(51);
		chrIdleImages[0][0] = imageLoader.getImage(52);
		chrIdleImages[0][1] = imageLoader.getImage(53);
		chrIdleImages[0][2] = imageLoader.getImage(54);		
		chrIdleImages[1][0] = imageLoader.getImage(55);
		chrIdleImages[1][1] = imageLoader.getImage(56);
		chrIdleImages[1][2] = imageLoader.getImage(57);
		chrIdleImages[2][0] = imageLoader.getImage(58);
		chrIdleImages[2][1] = imageLoader.getImage(59);
		chrIdleImages[2][2] = imageLoader.getImage(60);
		chrIdleImages[3][0] = imageLoader.getImage(61);
		chrIdleImages[3][1] = imageLoader.getImage(62);
		chrIdleImages[3][2] = imageLoader.getImage(63);
		for (int j = 64; j < 75; j++) {
			chrSpecialImages[j - 64] = imageLoader.getImage(j);
		}
		for (int j = 75; j < 83; j++) {
			chrPoseImages[j - 75] = imageLoader.getImage(j);
		}
		imageLoader.close();
	}

	/**
	 * Called when menus are entered and on every frame of the stats, game-over and ending screens.
	 */
	public final void releaseEmImages() {
		if (emBaseImages != null) {emBaseImages = null;}
    	if (emLegImages != null) {emLegImages = null;}
		if (emArmImages != null) {emArmImages = null;}
		if (emHeadImages != null) {emHeadImages = null;}
		if (emMouthImages != null) {emMouthImages = null;}
		if (emEyeImages != null) {emEyeImages = null;}
		if (emTailImage != null) {emTailImage = null;}
		if (emFootImages != null) {emFootImages = null;}
		if (emHandImages != null) {emHandImages = null;}
		if (emSlashImages != null) {emSlashImages = null;}
		if (emShieldImage != null) {emShieldImage = null;}
		if (emBadgeImage != null) {emBadgeImage = null;}
		if (emPowerImages != null) {emPowerImages = null;}
		if (emCoreImages != null) {emCoreImages = null;}
		if (emRingImages != null) {emRingImages = null;}		
		if (emBossImage != null) {emBossImage = null;}
		if (emCrownImage != null) {emCrownImage = null;}
		if (chrWalkImages != null) {chrWalkImages = null;}
		if (chrPoseImages != null) {chrPoseImages = null;}
		if (chrSpecialImages != null) {chrSpecialImages = null;}
	}
	
	/**
	 * Arrays sized for archive "chr": a 3 x 3 tile set, 2 energy images and 3 HUD frames.
	 */
	private void allocateChrImages() {
		releaseChrImages();
		stageTileImages = new Image[3][3];
		energyImages = new Image[2];
		hudFrameImages = new Image[3];
	}
	
	/**
	 * Indices 0 to 8 fill the tile set row by row, 9 and 10 are energy images, and 11 to 13 are
	 * HUD frames.
	 */
	private void loadChrImages() {
		loadImage("chr");
		stageTileImages[0][0] = imageLoader.getImage(0);
		stageTileImages[0][1] = imageLoader.getImage(1);
		stageTileImages[0][2] = imageLoader.getImage(2);
		stageTileImages[1][0] = imageLoader.getImage(3);
		stageTileImages[1][1] = imageLoader.getImage(4);
		stageTileImages[1][2] = imageLoader.getImage(5);
		stageTileImages[2][0] = imageLoader.getImage(6);
		stageTileImages[2][1] = imageLoader.getImage(7);
		stageTileImages[2][2] = imageLoader.getImage(8);
		for (int j = 9; j < 11; j++) {
			energyImages[j - 9] = imageLoader.getImage(j);
		}
		for (int j = 11; j < 14; j++) {
			hudFrameImages[j - 11] = imageLoader.getImage(j);
		}
		imageLoader.close();
	}
	
	public final void releaseChrImages() {
		if (stageTileImages != null)		{stageTileImages = null;}
		if (energyImages != null) 	{energyImages = null;}
		if (hudFrameImages != null) 	{hudFrameImages = null;}
	}
	
	/**
	 * The single fire images need no array; loadFireImages sets them directly.
	 */
	private void allocateFireImages() {
		releaseFireImages();
		fireFlameImages = new Image[7];
		fireSparkImages = new Image[2];
		fireEndImages = new Image[2];
	}
	
	/**
	 * Archive order: 0 base, 1 to 7 flames, 8 and 9 sparks, 10 glow, 11 smoke, 12 and 13 end
	 * frames.
	 */
	private void loadFireImages() {
		loadImage("fire");
		fireBaseImage = imageLoader.getImage(0);
		for (int j = 1; j < 8; j++) {
			fireFlameImages[j - 1] = imageLoader.getImage(j);
		}
		for (int j = 8; j < 10; j++) {
			fireSparkImages[j - 8] = imageLoader.getImage(j);
		}
		fireGlowImage = imageLoader.getImage(10);
		fireSmokeImage = imageLoader.getImage(11);
		for (int j = 12; j < 14; j++) {
			fireEndImages[j - 12] = imageLoader.getImage(j);
		}
		imageLoader.close();
	}
	
	public final void releaseFireImages() {
		if (fireBaseImage != null)		{fireBaseImage = null;}
		if (fireFlameImages != null) 	{fireFlameImages = null;}
		if (fireSparkImages != null)	{fireSparkImages = null;}
		if (fireGlowImage != null) 		{fireGlowImage = null;}
		if (fireSmokeImage != null) 	{fireSmokeImage = null;}
		if (fireEndImages != null) 		{fireEndImages = null;}
	}
	
	public final void allocateEmfireImages() {
		releaseEmfireImages();
		emfireFlameImages = new Image[2];
		emfireSparkImages = new Image[7];
	}
	
	/**
	 * loadProgress becomes 1 after opening and 2 after the base. The flames raise it to 3 and 4
	 * and the sparks to 5 through 11, each raise coming just before the read. It becomes 100 once
	 * all images are read and 101 after closing.
	 */
	public final void loadEmfireImages() {
		loadProgress = 0;
		loadImage("emfire2");
		loadProgress = 1;
		emfireBaseImage = imageLoader.getImage(0);		
		loadProgress = 2;
		for (int j = 1; j < 3; j++) {
			loadProgress++;
			emfireFlameImages[j - 1] = imageLoader.getImage(j);
		}	
		for (int j = 3; j < 10; j++) {
			loadProgress++;
			emfireSparkImages[j - 3] = imageLoader.getImage(j);
		}	
		loadProgress = 100;
		imageLoader.close();
		loadProgress = 101;
	}
	
	private void releaseEmfireImages() {
		if (emfireBaseImage != null)	{emfireBaseImage = null;}
		if (emfireFlameImages != null) 	{emfireFlameImages = null;}	
		if (emfireSparkImages != null)	{emfireSparkImages = null;}
	}
	
	/**
	 * Arrays sized for archive "item": 12 item images and 2 icons.
	 */
	private void allocateItemImages() {
		releaseItemImages();
		itemImages = new Image[12];
		itemIconImages = new Image[2];
	}
	
	/**
	 * Indices 0 to 11 are items and 12 and 13 are icons.
	 */
	private void loadItemImages() {
		loadImage("item");
		for (int j = 0; j < 12; j++) {
			itemImages[j] = imageLoader.getImage(j);
		}
		for (int j = 12; j < 14; j++) {
			itemIconImages[j - 12] = imageLoader.getImage(j);
		}
		imageLoader.close();
	}
	
	private void releaseItemImages() {
		if (itemImages != null) 		{itemImages = null;}
		if (itemIconImages != null) 	{itemIconImages = null;}
	}
	
	/**
	 * Loaded in the constructor for the splash screen; run releases it when the splash ends.
	 */
	private void loadLogo() {
		loadImage("logo");
		logoImage = imageLoader.getImage(0);		
		imageLoader.close();
	}

	private void releaseLogo() {
		if (logoImage != null) {logoImage = null;}
	}
	
	/**
	 * The three strips drawn by drawTop. Every path into a menu screen allocates and loads them
	 * together, so they are reloaded on each entry.
	 */
	private void allocateMenuImages() {
		releaseMenuImages();
		menuImages = new Image[3];
	}
	
	/**
	 * Indices 0 to 2, stacked top to bottom by drawTop.
	 */
	private void loadMenuImages() {
		loadImage("menu");
		for (int j = 0; j < 3; j++) {
			menuImages[j] = imageLoader.getImage(j);
		}
		imageLoader.close();
	}
	
	private void releaseMenuImages() {
		if (menuImages != null) {menuImages = null;}
	}
	
	/**
	 * Background plus the two alternating images used by drawTitle.
	 */
	private void allocateTitleImages() {
		releaseTitleImages();
		titleImages = new Image[3];
	}
	
	/**
	 * Image 0 is the background and images 1 and 2 alternate in drawTitle.
	 */
	private void loadTitleImages() {		
		loadImage("title");
		for (int j = 0; j < 3; j++) {
			titleImages[j] = imageLoader.getImage(j);
		}
		imageLoader.close();
	}
	
	/**
	 * Called when the title screen is left for the main menu, after the menu images are loaded.
	 */
	private void releaseTitleImages() {
		if (titleImages != null) {titleImages = null;}
	}
}
