/*
 * Shows a dialog that asks the player to confirm uploading a score, then shows a connecting
 * animation, and hands the player details and score to its base class through getter callbacks.
 * pause() loads the menu font if it is still missing, wraps the localized prompt, appends a score
 * line and caches the screen size in static fields. The drawing methods and drawButtons read those
 * fields, so pause() has to run before any of them. Each drawing method checks RunLoop.paused:
 * when it is false it draws the dialog, and when it is true it clears the canvas to white and
 * draws the centered landscape message instead.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Responsible for displaying and manipulating a dialog that can be used to upload scores.
 */
public final class OnlineScoreDialog extends ScoreSubmitter {

    /**
     * Screen width cached by pause() from RunLoop; it is static because the static drawButtons
     * reads it, and it stays zero until pause() has run once.
     */
    private static int screenWidth;

    /**
     * Screen height cached by pause() alongside screenWidth; drawStart, drawProgress and
     * drawButtons all position text from it.
     */
    private static int screenHeight;

    /**
     * The wrapped text strings describing the active dialog mode.
     */
    private Vector messages = null;

    /**
     * Localized connecting label, upper-cased once in pause(); drawProgress appends zero to three
     * dots to it on each frame.
     */
    private String connectingText = null;

    /**
     * The score to be uploaded.
     */
    public int score = 0;

    //*******************************************************************

    public static String playerName;

    /**
     * Handed to the base class through getUserHash().
     */
    public static String lastName;

    /**
     * Handed to the base class through getCountry().
     */
    public static String comment;

    /**
     * The game identifier is built by string concatenation, so "Arcanoid"+3 becomes "Arcanoid3".
     */
    public OnlineScoreDialog(int width, int height) {
        super("http://mobilegames.example/Scores/addscore.php", "Arcanoid"+3, 1);

        System.err.println("OnlineDialog() ... ");
    }

    //*******************************************************************
    // Methods for extending 'Dialog'

    /**
     * Called when the dialog becomes active or there is a change in the
     * layout.
     */
    public void pause() {
        System.err.println("activate");
        // The defs element is looked up on every activation, but its fontBold source is used only
        // when no menu font has been loaded yet.
        Element head = Main.currentDom().findById("defs");

        // Make sure the font is read.
        if (GameConfig.fontMenu == null) {
            // The loaded font is stored in GameConfig.fontMenu, so later activations and the other
            // dialogs reuse it instead of loading it again.
            String fontSrc = head.findById("fontBold").getAttribute("src");
            GameConfig.fontMenu = BitmapFont.load(fontSrc, 0);
            System.err.println("font" + GameConfig.fontMenu);
            System.err.println("font" + GameConfig.fontMenu);

        }
        System.err.println("font" + GameConfig.fontMenu);
        //-- calculate the wrap width
        final int areaWidth = GameConfig.screenWidthThreeQuarters;
        //-- parse the message strings
        messages = DrawingCanvas.wrapText(null, Localizer.translate("ONLINE_UPLOAD_CONFIRM").toUpperCase(), areaWidth, GameConfig.fontMenu);

        // After the wrapped prompt lines, exactly one score row is appended, so drawStart lays out
        // the wrapped line count plus one; for example, with score 1200 the last row reads the
        // translated ONLINE_SCORE text, " : " and 1200.
        System.err.println("_string" + messages);
        //-- add the score to the bottom of the dialog
        messages.addElement(Localizer.translate("ONLINE_SCORE").toUpperCase() + " : " + score);

        connectingText = Localizer.translate("ONLINE_CONNECTING").toUpperCase();
        // The size is read again on each activation, so a layout change takes effect the next time
        // pause() is called.
        int width = RunLoop.getScreenWidth();
        int high = RunLoop.getScreenHeight();

        System.err.println("width" + width + ".high" + high);
        screenWidth = width;
        screenHeight = high;
        System.err.println("finish activate online");
    }

    /**
     * The rate frames are fired at (milliseconds between frames).
     *
     * @return the millisecond rate
     */
    public long getElapsed() {
        // A 50 ms frame interval gives about 20 frames per second, which also paces the dot
        // animation in drawProgress.
        return 50L;
    }

    protected void drawBackground(Graphics graphics) {
        if (!RunLoop.paused) {


            graphics.setColor(Colors.BLUE);
            graphics.setColor(0x615a8f);
            // The box is three quarters of the screen and centered by halving the leftover space;
            // for example, a width of 240 gives a box 180 wide at x = (240 - 180) >> 1 = 30.
            graphics.fillRect((RunLoop.getScreenWidth() - GameConfig.screenWidthThreeQuarters) >> 1, (RunLoop.getScreenHeight() - GameConfig.screenHeightThreeQuarters) >> 1, GameConfig.screenWidthThreeQuarters, GameConfig.screenHeightThreeQuarters);
            graphics.setColor(0x292641);
            graphics.drawRect((RunLoop.getScreenWidth() - GameConfig.screenWidthThreeQuarters) >> 1, (RunLoop.getScreenHeight() - GameConfig.screenHeightThreeQuarters) >> 1, GameConfig.screenWidthThreeQuarters, GameConfig.screenHeightThreeQuarters);
            graphics.setColor(0x615a8f);
            // A 20-pixel strip along the bottom edge forms the background for the soft-key labels
            // drawn by drawButtons.
            graphics.fillRect(0, RunLoop.getScreenHeight() - 20, RunLoop.getScreenWidth(), 20);
        } else {
            graphics.setClip(0, 0, RunLoop.getInstance().getWidth(), RunLoop.getInstance().getHeight());
            graphics.setColor(Colors.WHITE);
            graphics.fillRect(0, 0, RunLoop.getInstance().getWidth(), RunLoop.getInstance().getHeight());
            graphics.setColor(Colors.BLACK);
            Main.landScapeMSG = DrawingCanvas.wrapText(null, Localizer.translate("LANDE_SCAPE_MSG").toUpperCase(), RunLoop.getInstance().getWidth() - RunLoop.getInstance().getWidth() / 2, GameConfig.fontIngame);
            for (int i = 0; i < Main.landScapeMSG.size(); i++) {
                graphics.drawString(Main.landScapeMSG.elementAt(i).toString(), RunLoop.getInstance().getWidth() / 2 - GameConfig.fontIngame.measureWidth(Main.landScapeMSG.elementAt(i).toString().toUpperCase()) / 2, RunLoop.getInstance().getHeight() / 2 + GameConfig.fontIngame.getFontHeight() * i - GameConfig.fontIngame.getFontHeight() / 2, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    protected  void drawStart(Graphics graphics) {
        if (!RunLoop.paused) {

            graphics.setColor(Colors.BLUE);
            // Each row takes the font height plus 2 pixels, and the block is centered vertically;
            // for example, with height 320, three rows and font height 14, yPos = (320 - 48) >> 1
            // = 136.
            int yPos = ((screenHeight - (messages.size() * (GameConfig.fontMenu.getFontHeight() + 2))) >> 1);
            for (int i = 0; i < messages.size(); i++) {
                GameConfig.fontMenu.drawString(graphics, (String) messages.elementAt(i), RunLoop.getScreenWidth() >> 1, yPos, Graphics.HCENTER | Graphics.TOP);
                yPos += GameConfig.fontMenu.getFontHeight() + 2;
            }
            // Both soft-key labels are shown so the player can confirm or close the dialog.
            drawButtons(graphics, "CMD_OK", "CMD_CLOSE");
        } else {
            graphics.setClip(0, 0, RunLoop.getInstance().getWidth(), RunLoop.getInstance().getHeight());
            graphics.setColor(Colors.WHITE);
            graphics.fillRect(0, 0, RunLoop.getInstance().getWidth(), RunLoop.getInstance().getHeight());
            graphics.setColor(Colors.BLACK);
            Main.landScapeMSG = DrawingCanvas.wrapText(null, Localizer.translate("LANDE_SCAPE_MSG").toUpperCase(), RunLoop.getInstance().getWidth() - RunLoop.getInstance().getWidth() / 2, GameConfig.fontIngame);
            for (int i = 0; i < Main.landScapeMSG.size(); i++) {
                graphics.drawString(Main.landScapeMSG.elementAt(i).toString(), RunLoop.getInstance().getWidth() / 2 - GameConfig.fontIngame.measureWidth(Main.landScapeMSG.elementAt(i).toString().toUpperCase()) / 2, RunLoop.getInstance().getHeight() / 2 + GameConfig.fontIngame.getFontHeight() * i - GameConfig.fontIngame.getFontHeight() / 2, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    protected void drawProgress(Graphics graphics) {
        if (!RunLoop.paused) {
            String text = connectingText;
            // The x position is measured with three dots appended, so the text does not shift as
            // the dots grow; waitTicks % 4 cycles through 0 to 3, so for example waitTicks 6 gives
            // two dots.
            int width = (screenWidth - GameConfig.fontMenu.measureWidth(text + "...")) >> 1;
            int count = waitTicks % 4;
            for (int i = 0; i < count; i++) {
                text += '.';
            }
            graphics.setColor(Colors.BLUE);
            GameConfig.fontMenu.drawString(graphics, text, width, (screenHeight - GameConfig.fontMenu.getFontHeight()) >> 1, Graphics.LEFT | Graphics.TOP);
            // An empty left label suppresses the left soft key while connecting, so only the close
            // action is offered.
            drawButtons(graphics, "", "CMD_CLOSE");
        } else {
            graphics.setClip(0, 0, RunLoop.getInstance().getWidth(), RunLoop.getInstance().getHeight());
            graphics.setColor(Colors.WHITE);
            graphics.fillRect(0, 0, RunLoop.getInstance().getWidth(), RunLoop.getInstance().getHeight());
            graphics.setColor(Colors.BLACK);
            Main.landScapeMSG = DrawingCanvas.wrapText(null, Localizer.translate("LANDE_SCAPE_MSG").toUpperCase(), RunLoop.getInstance().getWidth() - RunLoop.getInstance().getWidth() / 2, GameConfig.fontIngame);
            for (int i = 0; i < Main.landScapeMSG.size(); i++) {
                graphics.drawString(Main.landScapeMSG.elementAt(i).toString(), RunLoop.getInstance().getWidth() / 2 - GameConfig.fontIngame.measureWidth(Main.landScapeMSG.elementAt(i).toString().toUpperCase()) / 2, RunLoop.getInstance().getHeight() / 2 + GameConfig.fontIngame.getFontHeight() * i - GameConfig.fontIngame.getFontHeight() / 2, Graphics.LEFT | Graphics.TOP);
            }
        }
    }
    //**********************************************************************************************************************
    //Overridden Callback methods

    public String getUserHash() {
        // Returns the static lastName field to the base class as the user hash.
        return lastName;
    }

    public String getCountry() {
        // Returns the static comment field to the base class as the country.
        return comment;
    }

    public String getUserName() {
        return playerName;
    }

    public int getScore() {
        return score;
    }

    /**
     * Logs the received score table.
     *
     * @param names  the player names
     * @param scores the matching scores
     */
    public void setResults(Vector names, Vector scores) {

        System.err.println("save score table");
        // A null or empty score list skips logging entirely; names must hold at least as many
        // elements as scores, otherwise elementAt throws.
        if (scores != null && scores.size() != 0) {

            for (int i = 0; i < scores.size(); i++) {
                System.err.println("names[" + i + "] = " + names.elementAt(i).toString());
                System.err.println("scores[" + i + "] = " + scores.elementAt(i).toString());

            }

            Vector values[] = {names, scores};

            System.err.println("update score>>>...");

        }
    }

    /**
     * Labels are anchored to the bottom corners at (1, h-1) and (w-1, h-1) using the cached static
     * size; a null or empty label is skipped, and when paused the whole landscape message screen
     * is drawn instead.
     */
    private static void drawButtons(Graphics graphics, String left, String right) {
        if (!RunLoop.paused) {
            graphics.setColor(0xffffff);
            if (left != null && !left.equals("")) {
                GameConfig.fontMenu.drawString(graphics, Localizer.translate(left), 1, screenHeight - 1, Graphics.LEFT | Graphics.BOTTOM);
            }
            if (right != null && !right.equals("")) {
                GameConfig.fontMenu.drawString(graphics, Localizer.translate(right), screenWidth - 1, screenHeight - 1, Graphics.RIGHT | Graphics.BOTTOM);
            }
        } else {
            graphics.setClip(0, 0, RunLoop.getInstance().getWidth(), RunLoop.getInstance().getHeight());
            graphics.setColor(Colors.WHITE);
            graphics.fillRect(0, 0, RunLoop.getInstance().getWidth(), RunLoop.getInstance().getHeight());
            graphics.setColor(Colors.BLACK);
            Main.landScapeMSG = DrawingCanvas.wrapText(null, Localizer.translate("LANDE_SCAPE_MSG").toUpperCase(), RunLoop.getInstance().getWidth() - RunLoop.getInstance().getWidth() / 2, GameConfig.fontIngame);
            for (int i = 0; i < Main.landScapeMSG.size(); i++) {
                graphics.drawString(Main.landScapeMSG.elementAt(i).toString(), RunLoop.getInstance().getWidth() / 2 - GameConfig.fontIngame.measureWidth(Main.landScapeMSG.elementAt(i).toString().toUpperCase()) / 2, RunLoop.getInstance().getHeight() / 2 + GameConfig.fontIngame.getFontHeight() * i - GameConfig.fontIngame.getFontHeight() / 2, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    public void update() {
        throw new AppException("Not supported yet.");
    }

}
