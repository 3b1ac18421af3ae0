/*
 * MIDlet entry point that boots the game. startApp indexes the pack files, parses app.xml into a
 * shared static DOM, loads locales and picks a layout preset from screen width. It then merges
 * that preset's UI tree into the DOM and hands the run loop to the display. As the run loop's
 * listener, it supplies the splash screens, the loading progress view and the first scene.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet implements ComponentPainter, SplashScene {
    /**
     * Set in the constructor, so instance() returns null until the platform creates the MIDlet.
     */
    private static Main sInstance;

    public Main() {
        sInstance = this;
    }

    public static Main instance() {
        return sInstance;
    }

    private static Element appDom;

    public static Vector landScapeMSG = new Vector();

    public static Element currentDom() {
        return appDom;
    }

    /**
     * Reads the value attribute of defs > tag and parses it as an int; a non-numeric value makes
     * parseInt throw NumberFormatException.
     */
    public static int getDefsValue(String tag) {
        return Integer.parseInt(currentDom().findById("defs").findById(tag).getAttribute("value"));
    }

    protected void startApp() {
        // Pack indexes are read in this order, before any PakInputStream.open call. An IOException
        // or NullPointerException is printed, and startup continues with whatever was indexed.
        try {
            PakInputStream.readIndex("/cfg.wrs");
            PakInputStream.readIndex("/level.wrs");
            PakInputStream.readIndex("/common.wrs");
            PakInputStream.readIndex("/sound.wrs");
            PakInputStream.readIndex("/0.pak");
            PakInputStream.readIndex("/1.pak");
            PakInputStream.readIndex("/2.pak");
            PakInputStream.readIndex("/3.pak");
            PakInputStream.readIndex("/4.pak");
            PakInputStream.readIndex("/5.pak");
            PakInputStream.readIndex("/6.pak");
            System.err.println("Read Pack File");
        } catch (NullPointerException e) {
            System.err.println("Did not read pack");
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.err.println("end read pack ");

        RunLoop.init();
        RunLoop.getInstance().setListener(this);

        MarkupParser parser = new MarkupParser();
        appDom = parser.parse(PakInputStream.open("/app.xml"), true);

        if (appDom == null || appDom.getChildCount() == 0)
            System.out.println("app.xml file missed");

        // free xml memory
        System.gc();
        try {
            Thread.sleep(60);
        } catch (Exception ex) {
        }

        Element defs = appDom.findById("defs");


        System.out.println("current locale:" + Localizer.getLocale());

        if (defs.findById("localeFile") != null) {

            Localizer.setLocaleFile(defs.findById("localeFile").getAttribute("value"));
        }
        System.out.println("current locale:" + Localizer.getLocale());


        // Locales are loaded only after appDom exists, since their definitions come from its defs
        // element.
        Localizer.load(defs);

        KeyMapper.detectSoftKeys(RunLoop.getInstance());

        // A width below 176 picks preset0, below 240 picks preset1, and otherwise preset2, so a
        // 240-pixel screen gets preset2. The chosen element is renamed to id "preset" so later
        // lookups by that id find it.
        if (DrawingCanvas.getScreenWidth() < 176) {
            appDom.findById("preset0").setAttribute("id", "preset");
            GameConfig.presetIndex = 0;
        } else if (DrawingCanvas.getScreenWidth() < 240) {
            appDom.findById("preset1").setAttribute("id", "preset");
            GameConfig.presetIndex = 1;
        } else {
            appDom.findById("preset2").setAttribute("id", "preset");
            GameConfig.presetIndex = 2;
        }


        // BEGIN RESOURCE INDEX
        String resourceFileToReadTag = null;
        String uiIndexToReadTag = null;

        try {
            // presetIndex selects which defs entries name the resource pack and the UI file. The
            // resource pack index is read here, before the UI file is opened below.
            switch (GameConfig.presetIndex) {
                case 0:
                    resourceFileToReadTag = "resourceSmall";
                    uiIndexToReadTag = "uiSmall";
                    break;
                case 1:
                    resourceFileToReadTag = "resourceMedium";
                    uiIndexToReadTag = "uiMedium";
                    break;
                case 2:
                    resourceFileToReadTag = "resourceLarge";
                    uiIndexToReadTag = "uiLarge";
                    break;
            }
            PakInputStream.readIndex(defs.findById(resourceFileToReadTag).getAttribute("value"));
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // END RESOURCE INDEX
        Element app = parser.parseStream(PakInputStream.open(defs.findById(uiIndexToReadTag).getAttribute("value")), new ElementFactoryImpl());
        // Each child of the parsed UI tree is added to appDom, so lookups from the root, such as
        // drawProgress's "layout", can reach it.
        for (int i = 0; i < app.getChildCount(); i++) {
            Element node = app.getChild(i);
            appDom.addChild(node);
        }
        RunLoop.initialWidth = DrawingCanvas.getScreenWidth();
        RunLoop.initialHeight = DrawingCanvas.getScreenHeight();
        splashes = defs.collectByTag("splash");
        // The in-game font is loaded only once; paintComponent checks it for null before drawing.
        if (GameConfig.fontIngame == null) {
            BitmapFont font = BitmapFont.load(defs.findById("fontIngame").getAttribute("src"), 0);
            GameConfig.fontIngame = font;
        }

        // Showing the run loop and starting its thread come last, after the splash list and font
        // are ready.
        Display.getDisplay(this).setCurrent(RunLoop.getInstance());
        RunLoop.getInstance().startThread();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean conditional) {
        notifyDestroyed();
    }

    public int splashesCount() {
        return splashes.size();
    }

    /**
     * Returns the delay stored by the most recent prepareSplash call: 2000 once any splash has
     * been prepared, and 0 before that.
     */
    public long splashDelay(int index) {
        return splashDelayMs;
    }

    /**
     * Loads one splash's image and background color; the color defaults to 0xffffff when the
     * attribute is absent.
     */
    public void prepareSplash(int index) {
        Element splash = (Element) splashes.elementAt(index);
        splashImage = FixedModifier.loadImage(splash.getAttribute("src"));
        splashColor = splash.getIntAttribute("color", 0xffffff);
        splashDelayMs = 2000;
    }

    /**
     * Dropping the list and image releases them once loading ends; splashesCount must not be
     * called afterwards, since the list is then null.
     */
    public void loadingFinished() {
        splashes = null;
        splashImage = null;
    }

    /**
     * Fills the screen with the splash color, then, only while state is 0, draws the image
     * centered if one was loaded.
     */
    public void drawSplash(Graphics g, int index) {
        DrawingCanvas.setColor(g, splashColor);
        g.fillRect(0, 0, DrawingCanvas.getScreenWidth(), DrawingCanvas.getScreenHeight());
        switch (state) {
            case 0:
                if (splashImage != null) {
                    DrawingCanvas.drawImageAt(g, splashImage, DrawingCanvas.getScreenWidth() / 2, DrawingCanvas.getScreenHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                }
                break;
        }
    }

    public static int state = 0;
    private int splashColor;
    private Image splashImage;
    private Vector splashes;
    private int splashDelayMs;
    private Widget loadingView;
    private Widget progressBar;
    private int progressMax;

    /**
     * The first call finds loadingView, hooks its status child to this painter, lays the view out
     * and records the bar's full width; later calls only resize the bar. With percent 50 and a
     * 120-pixel bar, the width becomes 60. At 100 or more, the view is invalidated and dropped, so
     * a later call rebuilds it.
     */
    public void drawProgress(Graphics g, int percent) {
        if (loadingView == null) {
            loadingView = (Widget) appDom.findById("layout").findById("loadingView");
            loadingView.refresh();
            Widget status = loadingView.findDescendant("status");
            if (status != null) {
                status.setPainter(this);
            }

            progressBar = loadingView.findDescendant("bar");
            LayoutEngine l = new LayoutEngine();
            l.layout(loadingView);

            if (progressBar != null) progressMax = progressBar.getWidth();
        }
        if (progressBar != null) {
            int w = (progressMax * percent) / 100;
            progressBar.setWidth(w);
        }
        loadingView.paint(g);
        if (percent >= 100) {
            loadingView.invalidate();
            loadingView = null;
            progressBar = null;
            System.gc();
        }
    }

    public void runLoopFinished() {
        notifyDestroyed();
    }

    public Screen initialScene() {
        return new MainController();
    }

    public void sceneDeactivated(Screen scene) {
    }

    public void sceneActivated(Screen scene) {
    }

    public boolean shouldCallGCOnSwitch() {
        return true;
    }

    public void startMainMenu() {
        RunLoop.getInstance().setScene(new MenuScene());
    }

    public void startSinglePlayer(int levelIndex) {
        RunLoop.getInstance().setScene(new GameScreen());
        GameScreen.instance.newGame(levelIndex);
    }

    public void exitGame() {
        notifyDestroyed();
    }

    /**
     * Only the widget named "status" is drawn, showing the translated ID_LOADING text centered in
     * its bounds; unnamed widgets and widgets with other names draw nothing.
     */
    public void paintComponent(Graphics g, Widget v) {
        if (v.getName() == null) {
            return;
        }
        if (v.getName().equals("status")) {
            if (GameConfig.fontIngame != null) {
                GameConfig.fontIngame.drawString(g, Localizer.translate("ID_LOADING"), v.getAbsX() + (v.getWidth() / 2), v.getAbsY() + (v.getHeight() / 2), Graphics.VCENTER | Graphics.HCENTER);
            }
            return;
        }
    }
}
