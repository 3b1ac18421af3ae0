/*
 * Walks the main menu on the headless MIDlet: opens and closes Help, checks wrapping at a
 * one-pixel width, flips the sound and vibration entries, switches to the second language and
 * exits. Menu entries are reached by their index in the current leaf menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class MainMenuTest {
    private static Object menu() throws Exception {
        return Host.call(Host.get(Host.scene(), "rootPanel"), "getLeaf");
    }

    /**
     * Presses DOWN until the selection equals index, so index must be one the menu reaches by
     * moving down; the loop has no other exit.
     */
    private static void moveTo(int index) throws Exception {
        while ((Integer) Host.call(menu(), "getSelectedIndex") != index) {
            Host.key(Host.DOWN);
        }
    }

    private static String selectedText() throws Exception {
        return (String) Host.call(Host.call(menu(), "getSelectedItem"), "getDisplayText");
    }

    @Test
    public void entriesOpenDialogsFlipSettingsSwitchLanguageAndExit() throws Exception {
        Host.toMainMenu();
        moveTo(5);
        Host.key(Host.FIRE);
        Object help = Host.get(Host.scene(), "dialog");
        assertNotNull(help);
        assertEquals("Help", Host.get(help, "title"));
        Host.key(Host.FIRE);
        assertNull(Host.get(Host.scene(), "dialog"));
        // a word whose letters are each wider than the line still wraps, letter by letter
        Object font = Host.get(Host.cls("GameConfig"), "fontIngame");
        // wrapText runs on its own daemon thread and is awaited for at most 5 seconds, so a wrap
        // that never ends fails the test instead of stalling it.
        FutureTask<Object> wrap = new FutureTask<>(() -> Host.call(Host.cls("DrawingCanvas"), "wrapText", null, "WWW", 1, font));
        Thread wrapping = new Thread(wrap);
        wrapping.setDaemon(true);
        wrapping.start();
        assertEquals("[W, WW]", wrap.get(5, TimeUnit.SECONDS).toString());

        // with no sound setting saved yet the sound plays, and the menu says so
        ((Hashtable) Host.get(Host.prefs(), "values")).remove("SND");
        moveTo(3);
        assertEquals("Sound : On", selectedText());
        Host.key(Host.FIRE);
        assertEquals("Sound : Off", selectedText());
        moveTo(4);
        assertEquals("Vibration : Off", selectedText());
        Host.key(Host.FIRE);
        assertEquals("Vibration : On", selectedText());

        Object scene = Host.scene();
        // Entry 2 opens a two-item language list; DOWN and FIRE pick the second, which replaces
        // the scene object, so the wait compares against the old one, and sets locale 1, whose
        // Play label is checked for Arabic presentation forms.
        moveTo(2);
        Host.key(Host.FIRE);
        assertEquals(2, Host.call(Host.get(menu(), "items"), "size"));
        Host.key(Host.DOWN);
        Host.key(Host.FIRE);
        Host.waitFor("the menu again", () -> Host.scene() != scene && (Integer) Host.get(Host.runLoop(), "state") == 2, 10000);
        assertEquals(1, Host.call(Host.cls("Localizer"), "getLocale"));
        String play = (String) Host.call(Host.cls("Localizer"), "translate", "ID_PLAY");
        assertTrue(play, (Boolean) Host.call(Host.cls("TextUtils"), "hasArabicPresentationForms", play));

        // Entry 9 exits, which sets RunLoop's static finished flag.
        moveTo(9);
        Host.key(Host.FIRE);
        assertTrue((Boolean) Host.get(Host.cls("RunLoop"), "finished"));
    }
}
