/*
 * Seeds the saved local table with two entries, plays a game to its end, types a nick, country and
 * phone number, then checks that the new entry is stored between the seeded ones and shown second
 * in the main menu's local-scores table. Names and scores live in two parallel vectors under "LSN"
 * and "LSV", so both must gain the entry at the same index.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class HighScoreTest {
    @Test
    public void multiTapNickAndScoreLandInTheirPlace() throws Exception {
        Host.toMainMenu();
        Vector names = new Vector();
        Vector scores = new Vector();
        names.addElement("ann");
        scores.addElement("999999");
        names.addElement("cy");
        scores.addElement("1");
        Host.call(Host.prefs(), "setVector", names, "LSN");
        Host.call(Host.prefs(), "setVector", scores, "LSV");

        Object game = Host.playToGameOver();
        assertEquals(2, Host.call(Host.get(game, "dialog"), "getIndex"));
        // Host.enterPlayer's multi-tap keys give "bob": 2, 2 cycles a to b, the pause commits it,
        // and 6, 6, 6 cycles m, n, o.
        Host.enterPlayer();
        Host.key(Host.SOFT_RIGHT);
        Host.key(Host.SOFT_LEFT);
        Host.waitFor("the upload dialog", () -> "OnlineScoreDialog".equals(Host.sceneName()), 10000);

        String score = "" + Host.get(game, "score");
        Object prefs = Host.prefs();
        assertEquals("[ann, bob, cy]", Host.call(prefs, "getVector", "LSN").toString());
        assertEquals("[999999, " + score + ", 1]", Host.call(prefs, "getVector", "LSV").toString());
        assertEquals("jo", Host.call(prefs, "getStringOr", "country", ""));
        // The phone number is expected back as "079" though "0795" was typed.
        assertEquals("079", Host.call(prefs, "getStringOr", "phonenumber", ""));

        Host.key(Host.SOFT_RIGHT);
        Host.waitFor("the main menu", () -> "MenuScene".equals(Host.sceneName())
            && (Integer) Host.get(Host.runLoop(), "state") == 2, 10000);
        Object table = Host.call(Host.call(Host.get(Host.scene(), "rootPanel"), "findItem", "ID_LOCAL_SCORES"), "getLinkedMenu");
        Object second = ((Vector) Host.get(table, "items")).elementAt(1);
        assertEquals("bob", Host.call(second, "getLabel"));
        assertEquals(score, Host.call(second, "getValue"));
    }
}
