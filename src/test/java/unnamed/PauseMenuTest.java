/*
 * Checks the in-game pause menu, whose open state shows as a non-null menuController: Continue
 * resumes play, then the sound entry and a hide and show of the phone, then Main Menu leaves the
 * game; a second game checks Retry after a failed score message.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseMenuTest {
    @Test
    public void rightSoftKeyPausesContinueResumesAndMainMenuLeaves() throws Exception {
        Host.toMainMenu();
        Object game = Host.play(0);
        Host.waitFor("play", () -> Host.get(game, "dialog") == null, 5000);
        Host.key(Host.SOFT_RIGHT);
        assertNotNull(Host.get(game, "menuController"));
        Object pause = Host.get(game, "pauseMenu");
        assertEquals(3, Host.call(Host.get(pause, "items"), "size"));
        // FIRE on the first of the three items resumes: menuController clears and playing stays
        // true.
        Host.key(Host.FIRE);
        assertNull(Host.get(game, "menuController"));
        assertTrue((Boolean) Host.get(game, "playing"));

        // sound off, then the phone hides and shows the game: it pauses, with no tune to resume
        Host.key(Host.SOFT_RIGHT);
        Host.key(Host.DOWN);
        Host.key(Host.FIRE);
        // hideNotify then showNotify act as the phone hiding and showing the canvas; the game
        // comes back paused.
        Host.call(Host.runLoop(), "hideNotify");
        Host.call(Host.runLoop(), "showNotify");
        assertNotNull(Host.get(game, "menuController"));

        Host.key(Host.DOWN);
        Host.key(Host.DOWN);
        Host.key(Host.FIRE);
        Host.waitFor("the main menu", () -> "MenuScene".equals(Host.sceneName()), 10000);

        // Retry after a failed score message asks for the nick alone, and keeps it
        Object next = Host.play(0);
        Host.waitFor("play", () -> Host.get(next, "dialog") == null, 5000);
        // A result of 0 with false stands for the failed message; FIRE then starts the retry that
        // asks for the nick.
        Host.call(next, "onRequestResult", 0, false);
        Host.key(Host.FIRE);
        Host.type("22 666 22");
        Host.key(Host.SOFT_LEFT);
        assertEquals("bob", Host.call(Host.prefs(), "getStringOr", "nickname", ""));
        Host.waitFor("the main menu", () -> "MenuScene".equals(Host.sceneName()), 10000);
    }
}
