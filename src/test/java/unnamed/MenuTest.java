/*
 * Steps down through the main menu, wraps up from 0 to the last entry, leaves by RIGHT_SOFT, lets
 * the menu time out back to the title, and confirms an entry with LEFT_SOFT.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class MenuTest {

    @Test
    public void menuCyclesGoesBackTimesOutAndConfirms() throws Exception {
        start();
        toTitle();
        tap(LEFT_SOFT);
        waitState(4);
        for (int i = 1; i <= 6; i++) {
            menuTap(DOWN);
            // Six steps down from 0 read 1 to 5 and then 0 again, so there are six entries.
            assertEquals(i % 6, intOf(game, "menuIndex"));
        }
        menuTap(UP);
        assertEquals(5, intOf(game, "menuIndex"));
        menuTap(RIGHT_SOFT);
        assertEquals(3, state());

        tap(LEFT_SOFT);
        waitState(4);
        int[] last = new int[1];
        waitFor("the title again", () -> {
            // Keeps the highest frameCounter seen while the menu is open, showing the timeout
            // comes no earlier than frame 85.
            if (state() == 4) last[0] = Math.max(last[0], intOf(game, "frameCounter"));
            return state() == 3;
        });
        assertTrue(last[0] >= 85);

        tap(LEFT_SOFT);
        waitState(4);
        menuTap(UP);
        menuTap(UP);
        // Two UPs from 0 reach entry 4, and LEFT_SOFT confirms it as SELECT would, opening its
        // form.
        menuTap(LEFT_SOFT);
        waitFor("the about form", () -> current() instanceof Form);
    }
}
