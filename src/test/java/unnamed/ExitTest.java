/*
 * Picks the last main-menu entry and checks that pressing SELECT on it destroys the MIDlet and
 * clears the game's thread field.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitStopsTheLoopAndEndsTheMidlet() throws Exception {
        start();
        toTitle();
        tap(LEFT_SOFT);
        waitState(4);
        // UP from entry 0 wraps round to the last entry, 5.
        menuTap(UP);
        assertEquals(5, intOf(game, "menuIndex"));
        // The menu takes one key a frame once its bar is in, so the bare press waits as menuTap
        // would.
        waitFor("the next frame", () -> intOf(game, "frameCounter") > 15);
        // Only the press: the MIDlet, and its display, are gone before a release.
        press(SELECT);
        waitFor("the MIDlet destroyed", () -> MIDletBridge.getMIDletContext(midlet) == null);
        assertNull(get(game, "gameThread"));
    }
}
