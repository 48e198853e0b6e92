/*
 * Presses keys on the game canvas and checks the bit each sets in keyState, that held keys combine
 * and a release clears only its own bit, that the two setKeyMapping calls tried return false and
 * leave UP as it was, and how a press, a repeat and a release move the menu cursor.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class KeysTest {

    @Test
    public void keyCodesBecomeBitsAndChangesAreDispatched() throws Exception {
        start();
        toTitle();
        // up, down, left, right, select, right soft, '5', '#', '1'
        int[][] bits = {{UP, 1}, {DOWN, 2}, {LEFT, 4}, {RIGHT, 8}, {SELECT, 16}, {RIGHT_SOFT, 64},
                {53, 128}, {35, 256}, {49, 512}};
        // Each key alone sets exactly its bit, and releasing it brings keyState back to 0.
        for (int[] key : bits) {
            press(key[0]);
            assertEquals("key " + key[0], key[1], get(game, "keyState"));
            release(key[0]);
            assertEquals(0, get(game, "keyState"));
        }
        press(UP);
        press(LEFT);
        // UP's 1 plus LEFT's 4 gives 5; releasing UP leaves LEFT's 4.
        assertEquals(5, get(game, "keyState"));
        release(UP);
        assertEquals(4, get(game, "keyState"));
        release(LEFT);

        // Both calls return false, and afterwards UP still reads as bit 1.
        assertEquals(false, call(game, "setKeyMapping", 49, 3));
        assertEquals(false, call(game, "setKeyMapping", 49, 512));
        press(UP);
        assertEquals(1, get(game, "keyState"));
        release(UP);

        // In the menu a press moves the cursor once, a repeat of the held key again, a release not.
        tap(LEFT_SOFT);
        waitState(4);
        waitFor("the menu bar", () -> intOf(game, "frameCounter") > 15);
        press(DOWN);
        assertEquals(1, intOf(game, "menuIndex"));
        // The repeat also waits until frameCounter is past 15, as menuTap does.
        waitFor("the next frame", () -> intOf(game, "frameCounter") > 15);
        serially(game, "keyRepeated", DOWN);
        assertEquals(2, intOf(game, "menuIndex"));
        release(DOWN);
        assertEquals(2, intOf(game, "menuIndex"));
        // After the release lastKeyState holds no key.
        assertEquals(0, get(game, "lastKeyState"));
    }
}
