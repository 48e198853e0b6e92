/*
 * Opens the help form from the main menu and from the pause menu, and checks that each Back
 * returns to where it came from: menu state 4, or pause state 5 with play going on after it.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class HelpTest {

    /** Waits for the form, checks its title and goes back with its Back command. */
    static void backFrom(String title) throws Exception {
        waitFor("the form", () -> current() instanceof Form);
        Form form = (Form) current();
        assertEquals(title, form.getTitle());
        // Back is sent through serially so the command arrives on the event thread between frames,
        // as the phone delivers it.
        serially(form, "commandAction", get(form, "backCommand"), form);
        waitFor("the game again", () -> current() == game);
    }

    @Test
    public void helpFromMainMenuAndPauseReturnsWhereItWas() throws Exception {
        start();
        toTitle();
        menu(2);
        backFrom("帮助");
        assertEquals(4, state());
        // RIGHT_SOFT leaves the main menu for the title, state 3.
        menuTap(RIGHT_SOFT);
        waitState(3);

        menu(0);
        waitState(6);
        pauseMenu(3);
        backFrom("帮助");
        assertEquals(5, state());
        pauseMenu(0);
        waitState(6);
        // Play counts as resumed only if scrollY falls more than 5 below the value read here,
        // which takes several frames.
        int scroll = intOf(game, "scrollY");
        waitFor("play to go on", () -> intOf(game, "scrollY") < scroll - 5);
    }
}
