/*
 * Static game settings read once at class load from the current DOM's "preset" and "defs"
 * elements, with defaults when values are absent, plus shared fonts and an integer sine and cosine
 * on a 64-step circle. The grid sizes are derived from the preset brick and grid values, and they
 * rely on preset being assigned inside brickHeight's initializer, so the field order matters.
 */
package unnamed;

public final class GameConfig {
	
	/**
	 * Quarter-wave lookup indexed 0 to 16 that sin folds every angle into; index 16 holds the peak
	 * value 1000.
	 */
	private static final int[] sineTable = { 0, 98, 195, 290, 383, 471, 556, 634, 707, 773, 831, 882, 924, 957, 981, 995, 1000 };
	public static BitmapFont fontIngame;
	public static BitmapFont fontMenu;
	public static BitmapFont fontSmall;
	public static int presetIndex;
	private static Element preset;
	/**
	 * Also assigns preset as a side effect; the initializers below reuse it, so this field must
	 * stay first among them.
	 */
	static final int brickHeight = (preset = Main.currentDom().findById("preset")).findById("brickHeight").parseIntAttribute("value", 10);
	
	static final int brickWidth = preset.findById("brickWidth").parseIntAttribute("value", 20);
	private static int gameGridWidth = preset.findById("gameGridWidth").parseIntAttribute("value", 11);
	static final int gridWidthPixels = brickWidth * gameGridWidth;
	static int gridHeightPixels = brickWidth * gameGridWidth;
	/**
	 * Integer scale so the scaled grid width comes to about 176000; with the defaults 20 * 11 =
	 * 220 pixels the scale is 800 and gridWidthScaled is exactly 176000.
	 */
	static final int scale = 176000 / gridWidthPixels;
	static final int gridWidthScaled = gridWidthPixels * scale;
	static int gridHeightScaled = gridHeightPixels * scale;
	static int gridX;
	static int gridY;
	public static long scoreStep = 100;
	public static int maxLocalScores = Main.getDefsValue("maxLocalScores");
	public static final int maxBullets = Main.getDefsValue("maxBullets");
	public static final int maxBalls = Main.getDefsValue("maxBalls");
	public static final int maxItems = Main.getDefsValue("maxItems");
	public static final int initLifes = Main.getDefsValue("initLifes");
	public static final int gunShootTimeout = Main.getDefsValue("gunShootTimeout");
	public static final int monsterShootTimeout = Main.getDefsValue("monsterShootTimeout");
	public static final int bonusDuration = Main.getDefsValue("bonusDuration");
	public static final boolean enableParticles = Main.currentDom().findById("defs").findById("enableParticles").getBooleanAttribute("value", true);
	public static int screenWidthThreeQuarters = RunLoop.getInstance().getWidth() * 3 / 4;
	public static int screenHeightThreeQuarters = RunLoop.getInstance().getHeight() * 3 / 4;
	public static boolean moduleEnabled = false;
	public static Element moduleDefs = null;
	
	/**
	 * One unit is 1/64 of a turn: the sign is pulled out, the value is reduced mod 64, values
	 * above 32 are mirrored with the sign flipped, and 17..32 are mirrored onto 15..0. Example:
	 * sin(40) gives 64 - 40 = 24 with the sign negated, then 32 - 24 = 8, so the result is
	 * -sineTable[8]. Results lie in -1000..1000.
	 */
	public static int sin(int value) {
		boolean negative = false;
		if (value < 0) {
			negative = true;
			value = -value;
		}
		value %= 64;
		if (value > 32) {
			value = 64 - value;
			negative = !negative;
		}
		if (value > 16)
			value = 32 - value;
		value = sineTable[value];
		if (negative)
			value = -value;
		return value;
	}
	
	/**
	 * Cosine as a quarter-turn shift, so cos(0) = sin(16) = 1000.
	 */
	public static int cos(int angle) {
		return GameConfig.sin(16 - angle);
	}

}
