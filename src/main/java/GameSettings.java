/**
 * Holds game-wide state in static fields that the screens, mini-games and tests read and write
 * directly; reset puts score, level and introRadius back to their starting values.
 */
public final class GameSettings {

	public static int screenWidth;
	public static int screenHeight;
	public static int areaHeight;
	public static boolean running;
	public static int mode;
	public static int previousMode;
	/**
	 * Stays -1 until a language is chosen, because loadSettings takes the saved language only
	 * while this is still -1.
	 */
	public static int language = -1;
	public static int frameDelay = 50;
	public static int level = 1;
	public static int score;
	public static int menuIndex;
	public static int subIndex;
	public static int itemIndex;
	public static boolean redraw;
	public static boolean exitPrompt;
	public static int cheatLock = 1;
	public static int noDamage;
	public static boolean soundOn;
	public static int soundLabel;
	public static int introPhase;
	public static int introRadius = 1;
	public static int difficulty = 1;

	public String[][] highScores;

	public void reset() {
		score = 0;
		level = 1;
		introRadius = 1;
	}
}
