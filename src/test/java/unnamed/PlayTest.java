/*
 * Plays the first area of a headless game through both tests, which share one GameScreen started
 * once in startTheFirstArea. NAME_ASCENDING runs bricksBallsAndBonusesFollowTheirRules first,
 * while the level dialog holds the game still, and it puts back lives, score and items so the
 * second test starts from the area's opening state; that test then plays, loses lives and moves on
 * to the second area.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
    private static Object game;

    @BeforeClass
    public static void startTheFirstArea() throws Exception {
        // The same keys as Host.play(0), but with the level dialog left open.
        Host.toMainMenu();
        Host.key(Host.FIRE);
        Host.key(Host.FIRE);
        Host.waitFor("the level dialog", () -> "GameScreen".equals(Host.sceneName()) && Host.get(Host.scene(), "dialog") != null, 15000);
        game = Host.scene();
    }

    private static int lives() throws Exception {
        return (Integer) Host.get(game, "lives");
    }

    /**
     * Builds a Mover of the given index, the bonus kind that applyItem applies.
     */
    private static Object bonus(int index) throws Exception {
        return Host.cls("Mover").getConstructor(int.class).newInstance(index);
    }

    /**
     * Reads a board cell as {hits, kind}, or null where the cells array has no entry.
     */
    private static int[] cell(Object map, int row, int col) throws Exception {
        Object coord = ((Object[][]) Host.get(map, "cells"))[row][col];
        return coord == null ? null : new int[] {(Integer) Host.get(coord, "hits"), (Integer) Host.get(coord, "kind")};
    }

    /** Closes the dialog that the game shows next. */
    private static void next() throws Exception {
        Host.waitFor("a dialog", () -> Host.get(game, "dialog") != null, 5000);
        Host.key(Host.FIRE);
        Host.waitFor("the dialog to close", () -> Host.get(game, "dialog") == null, 5000);
    }

    /** Runs while the level dialog holds the game still. */
    @Test
    public void bricksBallsAndBonusesFollowTheirRules() throws Exception {
        // A new GameMap leaves the running board alone, yet scoring from its broken bricks still
        // lands on the game's score, here +10 for cell (1, 2), which breaks in one hit.
        Object map = Host.cls("GameMap").getConstructor().newInstance();
        Host.call(map, "ensureMapImage");
        Host.call(map, "loadLevel", "/level2_1.lvl", null);
        int score = (Integer) Host.get(game, "score");
        Host.call(map, "damageCell", 1, 2, false);
        assertEquals(0, cell(map, 1, 2)[0]);
        assertEquals(score + 10, Host.get(game, "score"));
        Object blast = Host.get(map, "blastLayer");
        // Two updates of the blast layer produce particles, and thirty more let it finish and go
        // inactive.
        Host.call(blast, "update", 1);
        Host.call(blast, "update", 1);
        assertFalse(((Vector) Host.get(blast, "particles")).isEmpty());
        for (int i = 0; i < 30; i++) {
            Host.call(blast, "update", 1);
        }
        assertFalse((Boolean) Host.get(blast, "active"));
        Host.call(map, "damageCell", 1, 1, false);
        assertEquals(1, cell(map, 1, 1)[0]);
        Vector items = (Vector) Host.get(game, "items");
        // Cell (2, 3) drops an item into the game's items, and a hit on cell (1, 5) brings the
        // cracks to eight.
        Host.call(map, "damageCell", 2, 3, false);
        assertFalse(items.isEmpty());
        Host.call(map, "damageCell", 1, 5, false);
        assertEquals(8, ((Vector) Host.get(map, "cracks")).size());
        Host.call(map, "damageCell", 1, 5, true);
        Host.call(map, "loadLevel", "/level2_2.lvl", null);
        // In the second level cell (1, 1) keeps 2 hits after a plain hit and adds one effect,
        // while a hit with true takes it to 0.
        Host.call(map, "damageCell", 1, 1, false);
        assertEquals(2, cell(map, 1, 1)[0]);
        assertEquals(1, ((Vector) Host.get(map, "effects")).size());
        Host.call(map, "damageCell", 1, 1, true);
        assertEquals(0, cell(map, 1, 1)[0]);
        assertFalse((Boolean) Host.call(map, "isCleared"));

        Object ball = Host.cls("BallPaddle").getConstructor().newInstance();
        Host.call(ball, "setAngle", 16);
        assertEquals(17, Host.get(ball, "angle"));
        Host.call(ball, "setAngle", -3);
        assertEquals(61, Host.get(ball, "angle"));
        Host.call(ball, "setAngle", 10);
        int stepX = (Integer) Host.get(ball, "velocityX");
        int stepY = (Integer) Host.get(ball, "velocityY");
        // From 10, reflectX gives 22, which is 32 − 10, and reflectY then gives 42, which is 64 −
        // 22; each also negates its velocity component.
        Host.call(ball, "reflectX");
        assertEquals(22, Host.get(ball, "angle"));
        assertEquals(-stepX, Host.get(ball, "velocityX"));
        Host.call(ball, "reflectY");
        assertEquals(42, Host.get(ball, "angle"));
        assertEquals(-stepY, Host.get(ball, "velocityY"));
        Host.call(ball, "bounceOff", 5);
        assertEquals(10, Host.get(ball, "angle"));
        Object paddle = Host.cls("Paddle").getConstructor().newInstance();
        Host.call(paddle, "setPosition", 50000, 0);
        // The launch angle depends on where the ball sits on the paddle: 2500 left of the paddle's
        // x plus half its width it leaves at 17, at the paddle's x it leaves at 30.
        Host.call(ball, "setPosition", 50000 + (Integer) Host.get(Host.get(paddle, "bounds"), "width") / 2 - 2500, 0);
        Host.call(ball, "attachTo", paddle);
        Host.call(ball, "detach", paddle);
        assertEquals(17, Host.get(ball, "angle"));
        Host.call(ball, "setPosition", 50000, 0);
        Host.call(ball, "attachTo", paddle);
        Host.call(ball, "detach", paddle);
        assertEquals(30, Host.get(ball, "angle"));

        int lives = lives();
        // Bonus 3 powers the paddle, 4 sets its flags to 2, 10 adds a life and 13 finishes the
        // paddle.
        Host.call(game, "applyItem", bonus(3), paddle);
        assertTrue((Boolean) Host.call(paddle, "isPowered"));
        Host.call(game, "applyItem", bonus(4), paddle);
        assertEquals(2, Host.get(paddle, "flags"));
        Host.call(game, "applyItem", bonus(10), paddle);
        assertEquals(lives + 1, lives());
        assertFalse((Boolean) Host.call(paddle, "isFinished"));
        Host.call(game, "applyItem", bonus(13), paddle);
        assertTrue((Boolean) Host.call(paddle, "isFinished"));
        // The lives, score and items this test changed are put back for the next test.
        Host.set(game, "lives", lives);
        Host.set(game, "score", 0);
        items.removeAllElements();
    }

    @Test
    public void levelsLoadBricksScoreBallsCostLivesAndClearedAreasUnlock() throws Exception {
        Object progress = Host.get(game, "level");
        assertEquals("/level1_1.lvl", Host.call(progress, "getLevelSrc"));
        assertNotNull(cell(Host.get(game, "board"), 1, 1));
        // Two FIRE presses leave the level dialog, and the wait for a score shows that play has
        // begun.
        Host.key(Host.FIRE);
        Host.key(Host.FIRE);
        Host.waitFor("a broken brick", () -> (Integer) Host.get(game, "score") > 0, 25000);
        Object player = Host.get(game, "player");
        Object bounds = Host.get(player, "bounds");
        int width = (Integer) Host.get(bounds, "width");
        Host.call(game, "applyItem", bonus(1), player);
        Host.waitFor("a longer paddle", () -> (Integer) Host.get(bounds, "width") > width, 5000);
        Host.call(game, "applyItem", bonus(2), player);
        Host.waitFor("a shorter paddle", () -> (Integer) Host.get(bounds, "width") < width, 5000);

        int lives = lives();
        Vector balls = (Vector) Host.get(game, "balls");
        // A ball moved far off the field costs a life, and next closes the dialog that follows.
        Host.call(balls.elementAt(0), "setPosition", 0, -100000);
        Host.waitFor("the lost life", () -> lives() == lives - 1, 5000);
        next();
        Host.call(game, "applyItem", bonus(3), Host.get(game, "player"));
        // Bonus 3 leaves lives unchanged after 300 ms, while bonus 13 costs one.
        Thread.sleep(300);
        assertEquals(lives - 1, lives());
        Host.call(game, "applyItem", bonus(13), Host.get(game, "player"));
        Host.waitFor("the life the shot costs", () -> lives() == lives - 2, 5000);
        next();

        // Key '7' moves to the next level; on level index 1 it leads instead to the area dialog,
        // index 5, after which NOA reads 2 (default 1) and FIRE opens the second area.
        Host.key('7');
        Host.waitFor("the next level", () -> (Integer) Host.get(progress, "level") == 1, 5000);
        next();
        Host.key('7');
        Host.waitFor("the area dialog", () -> Host.get(game, "dialog") != null
            && (Integer) Host.call(Host.get(game, "dialog"), "getIndex") == 5, 5000);
        assertEquals(2, Host.call(Host.prefs(), "getInt", "NOA", 1));
        Host.key(Host.FIRE);
        assertEquals("/level2_1.lvl", Host.call(progress, "getLevelSrc"));

        // past the last area the progress says so, and an area can still be chosen
        Object areas = Host.cls("LevelProgress").getConstructor().newInstance();
        Host.call(areas, "setArea", 1);
        assertTrue((Boolean) Host.call(areas, "advanceArea"));
        Host.call(areas, "setArea", 0);
        assertEquals(0, Host.get(areas, "area"));
    }
}
