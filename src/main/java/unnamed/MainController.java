/*
 * Runs a startup screen that asks for a language, then asks whether sound should be on, and then
 * hands over to the main menu. pause() sets the screen up: it loads the shared fonts, builds both
 * menu levels, lays out the "startupView" widget from the "layout" element and binds the active
 * level to a MenuView. Key codes arrive through setSpeed and go to a KeyHandler, and chosen items
 * come back through showItem, which stores the choice in RecordPrefs. draw paints the widget tree,
 * or a full-screen message while RunLoop is paused. pause() must run before setSpeed or destroy,
 * because navigator and rootView are only set there.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MainController implements TextProvider, ComponentPainter, Screen, MenuListener {
    private MenuLevel soundMenu;
    private MenuLevel languageMenu;
    /**
     * Always either languageMenu or soundMenu: the level that is bound to menuBinding and
     * navigator.
     */
    private MenuLevel activeMenu;
    private KeyHandler navigator;
    private MenuView menuBinding;
    private Widget rootView;
    private LayoutEngine layoutEngine;
    /**
     * Stays null until pause() creates an empty vector; reset() advances every entry by one step
     * per call.
     */
    private Vector movePaths = null;

    /**
     * Creates both levels anew on each call; pause() then sets activeMenu itself, overriding the
     * choice made at the end of this method.
     */
    private void buildMenus() {
        Main.currentDom().findById("defs");
        languageMenu = new MenuLevel(this);
        languageMenu.setWrapping(true);


        soundMenu = new MenuLevel(this);
        soundMenu.setTitle("ID_ASK_SOUND");
        soundMenu.setWrapping(true);
        soundMenu.addItem(new MenuItem(this, 0, "ID_YES"));
        soundMenu.addItem(new MenuItem(this, 1, "ID_NO"));

        // Each locale gets an item with id 2 whose label is the locale's name; getText shows that
        // label untranslated, and its position matches the locale index that showItem stores.
        for (int i = 0; i < Localizer.getLocaleCount(); i++) {
            languageMenu.addItem(new MenuItem(this, 2, Localizer.getLocaleName(i)));
        }

        // For example, a first run with only one locale starts on the sound question.
        if (RecordPrefs.getInstance().isFirstRun() && Localizer.getLocaleCount() > 1) {
            activeMenu = languageMenu;
        } else {
            activeMenu = soundMenu;
        }
    }

    public final void stop() {
    }

    public final void close() {
    }

    /**
     * Key codes go to the navigator only while the run loop is not paused.
     */
    public final void setSpeed(int i) {
        if (!RunLoop.paused) {
            navigator.onKeyPressed(i);
        }
    }

    public final void seek(int i) {
    }

    public final long getElapsed() {
        return 50;
    }

    public final void reset() {
        if (!RunLoop.paused && movePaths != null && movePaths.size() > 0) {

            for (int i = 0; i < movePaths.size(); i++) {
                MovePath cmp = (MovePath) movePaths.elementAt(i);
                cmp.next();
            }

        }
    }

    /**
     * Fonts are loaded only when null, so they are reused until destroy() clears them.
     */
    public final void pause() {
        Element defs = Main.currentDom().findById("defs");
        System.err.println("hrlkjlkjlkjlk");
        if (movePaths != null) {
            movePaths = null;
        }
        movePaths = new Vector(0, 1);
        if (GameConfig.fontMenu == null) {
            GameConfig.fontMenu = BitmapFont.load(defs.findById("fontMenu").getAttribute("src"), 0);
        }
        if (GameConfig.fontIngame == null) {
            GameConfig.fontIngame = BitmapFont.load(defs.findById("fontIngame").getAttribute("src"), 0);
        }
        // On a first run the language menu is shown whatever the locale count; otherwise the saved
        // "LANG" index (default 0) is applied before the menus are built.
        if (RecordPrefs.getInstance().isFirstRun()) {
            buildMenus();

            activeMenu = languageMenu;
        } else {
            Localizer.setLocale(RecordPrefs.getInstance().getInt("LANG", 0));
            buildMenus();

            activeMenu = soundMenu;
        }
        // The KeyHandler is tied to one level, so it has to be recreated whenever activeMenu
        // changes, as showItem does.
        navigator = new KeyHandler(activeMenu, false);


        layoutEngine = new LayoutEngine();


        Element layoutNode = Main.currentDom().findById("layout");
        System.err.println(new StringBuffer().append("layoutNode = ").append(layoutNode).toString());

        rootView = (Widget) layoutNode.findById("startupView");
        this.rootView.setPainter(this);
        // The root view is laid out before the MenuView is built on it, and refreshed before the
        // menu is attached.
        layoutEngine.layout(rootView);

        Widget menuDesign = (Widget) layoutNode.findById("menuDesignMM");
        Widget root = this.rootView;
        Widget itemTemplate = (Widget) layoutNode.findById("item");
        this.menuBinding = new MenuView(root, menuDesign);
        this.menuBinding.setItemTemplate(itemTemplate);
        this.rootView.refresh();

        this.menuBinding.setMenu(activeMenu);

        // Puts the cursor on the first item before the menu is made visible.
        activeMenu.resetChild();
        activeMenu.select(0);

        this.menuBinding.setVisible(true);
    }

    /**
     * Clearing both fonts makes the next pause() load them again.
     */
    public final void destroy() {
        GameConfig.fontIngame = null;
        GameConfig.fontMenu = null;
        this.rootView.invalidate();
    }


    public final void draw(Graphics g) {
        if (!RunLoop.paused) {
            if (rootView != null) {
                rootView.paint(g);
            }
        } else {
            // Paused branch: clears the whole canvas to white, then writes the message in black.
            g.setClip(0, 0, RunLoop.getInstance().getWidth(), RunLoop.getInstance().getHeight());
            g.setColor(Colors.WHITE);
            g.fillRect(0, 0, RunLoop.getInstance().getWidth(), RunLoop.getInstance().getHeight());
            g.setColor(Colors.BLACK);

            // The message is wrapped to half the screen width, for example 120 pixels on a
            // 240-pixel screen.
            Main.landScapeMSG = DrawingCanvas.wrapText(null, Localizer.translate("LANDE_SCAPE_MSG").toUpperCase(), RunLoop.getInstance().getWidth() - RunLoop.getInstance().getWidth() / 2, GameConfig.fontIngame);

            for (int i = 0; i < Main.landScapeMSG.size(); i++) {
                // Each line is centred at x = width/2 - lineWidth/2. y starts at height/2 -
                // fontHeight/2 and grows by fontHeight per line; for a height of 320 and a
                // 16-pixel font the lines sit at 152, 168, and so on.
                g.drawString(Main.landScapeMSG.elementAt(i).toString().toUpperCase(), RunLoop.getInstance().getWidth() / 2 - GameConfig.fontIngame.measureWidth(Main.landScapeMSG.elementAt(i).toString().toUpperCase()) / 2, RunLoop.getInstance().getHeight() / 2 + GameConfig.fontIngame.getFontHeight() * i - GameConfig.fontIngame.getFontHeight() / 2, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * A null label gives "-", language items (id 2) show their raw locale name, and every other
     * label is treated as a translation key.
     */
    public final String getText(MenuItem mi) {
        if (mi.getLabel() != null) {
            if (mi.getId() == 2) {
                return mi.getLabel();
            }
            return Localizer.translate(mi.getLabel());
        }
        return "-";
    }

    public final void showItem(MenuItem mi) {
        switch (mi.getId()) {
            // Ids 0 and 1 answer the sound question: they store "SND" as true or false and then
            // start the main menu.
            case 0:
                RecordPrefs.getInstance().setBoolean(true, "SND");
                Main.instance().startMainMenu();
                return;
            case 1:
                RecordPrefs.getInstance().setBoolean(false, "SND");
                Main.instance().startMainMenu();
                return;
            // Language chosen: the selected index is stored and saved, the locale is applied, and
            // the screen moves on to the sound question with a fresh KeyHandler.
            case 2:
                RecordPrefs.getInstance().setInt(languageMenu.getSelectedIndex(), "LANG");
                RecordPrefs.getInstance().save();
                Localizer.setLocale(RecordPrefs.getInstance().getInt("LANG", 0));
                activeMenu = soundMenu;
                activeMenu.select(0);
                this.menuBinding.setMenu(activeMenu);
                navigator = new KeyHandler(activeMenu, false);
                activeMenu.resetChild();
                return;
            default:
                return;
        }
    }

    public final void onItemChanged() {
    }

    public final void setMenu(MenuLevel menu) {
        this.menuBinding.setMenu(menu);
    }

    public final void onBack() {
    }

    public final void onPageChanged(int pageIndex) {
    }

    /**
     * Draws nothing for any widget; it returns early only when the widget has no name.
     */
    public final void paintComponent(Graphics graphics, Widget widget) {
        if (widget.getName() == null) {
            return;
        }
    }
}
