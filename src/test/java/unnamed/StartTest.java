/*
 * Drives a first run through Host, answering the language and sound menus with DOWN then FIRE on
 * each, and waiting up to 10000 for MenuScene. It then checks the stored preferences and that
 * save() reads back into a newly built RecordPrefs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class StartTest {
    @Test
    public void firstRunAsksLanguageThenSoundThenShowsTheMainMenu() throws Exception {
        Host.start();
        Object controller = Host.scene();
        assertTrue((Boolean) Host.call(Host.prefs(), "isFirstRun"));
        assertEquals(Host.get(controller, "languageMenu"), Host.get(controller, "activeMenu"));
        Host.key(Host.DOWN);
        Host.key(Host.FIRE);
        assertEquals(Host.get(controller, "soundMenu"), Host.get(controller, "activeMenu"));
        Host.key(Host.DOWN);
        Host.key(Host.FIRE);
        Host.waitFor("the main menu", () -> "MenuScene".equals(Host.sceneName()), 10000);

        Object prefs = Host.prefs();
        // One DOWN before FIRE should give LANG 1 and SND false. The defaults passed, 0 and true,
        // differ from these, so an unwritten key fails the check.
        assertEquals(1, Host.call(prefs, "getInt", "LANG", 0));
        assertFalse((Boolean) Host.call(prefs, "getBoolean", "SND", true));
        assertFalse((Boolean) Host.call(prefs, "isFirstRun"));

        // what save() wrote reads back whole into a fresh instance, vectors included
        Vector names = new Vector();
        names.addElement("ann");
        Host.call(prefs, "setVector", names, "LSN");
        Host.call(prefs, "save");
        // setAccessible lets the test use the declared no-argument constructor whatever its
        // access, so the new instance has to load what save() stored.
        java.lang.reflect.Constructor<?> fresh = Host.cls("RecordPrefs").getDeclaredConstructor();
        fresh.setAccessible(true);
        Object reread = fresh.newInstance();
        assertEquals(1, Host.call(reread, "getInt", "LANG", 0));
        assertEquals(names, Host.call(reread, "getVector", "LSN"));
        assertFalse((Boolean) Host.call(reread, "isFirstRun"));
    }
}
