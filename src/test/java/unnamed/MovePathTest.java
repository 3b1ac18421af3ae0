/*
 * Checks MovePath stepping: a single path from (0, 0) to (100, −50) in 5 points reaches its end
 * after four next calls and stays there, and a looping path built from two 2-point segments wraps
 * to its start.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MovePathTest {
    @Test
    public void stepsFromStartToEndThenStopsOrLoops() {
        MovePath once = new MovePath(0, 0, 100, -50, 5, false);
        assertEquals(0, once.currentX());
        for (int i = 0; i < 4; i++) {
            assertFalse(once.isAtEnd());
            once.next();
        }
        assertTrue(once.isAtEnd());
        assertEquals(100, once.currentX());
        assertEquals(-50, once.currentY());
        once.next();
        assertEquals(100, once.currentX());

        MovePath loop = MovePath.create(true);
        loop.insert(new MovePath(0, 0, 10, 0, 2, true), 0);
        loop.insert(new MovePath(10, 0, 10, 10, 2, true), loop.size());
        assertEquals(4, loop.size());
        loop.next();
        loop.next();
        loop.next();
        assertEquals(10, loop.currentY());
        // The fourth next passes the last of the 4 points and loops back to x 0; reset also
        // returns to the start.
        loop.next();
        assertEquals(0, loop.currentX());
        loop.reset();
        assertEquals(0, loop.currentY());
    }
}
