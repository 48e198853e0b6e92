/*
 * Records the states the game goes through from launch to the title, with and without a key
 * pressed on the first splash.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class StartTest {

    /** The states the game passes through until the title, each once. */
    static String statesToTitle(boolean skip) throws Exception {
        StringBuilder seen = new StringBuilder();
        waitFor("the title", () -> {
            int state = state();
            // State 0 is left out, and a state is added only when it differs from the last one
            // added, so the string reads as the order of changes.
            if (state != 0 && !seen.toString().endsWith(" " + state)) {
                seen.append(" ").append(state);
                // SELECT in state 1 goes straight to the title, so 13 never appears.
                if (skip && state == 1) tap(SELECT);
            }
            return state == 3;
        });
        return seen.toString();
    }

    @Test
    public void startShowsLoadingSplashesAndTitle() throws Exception {
        start();
        assertEquals(" 2 1 13 3", statesToTitle(false));
        assertSame(game, current());
    }

    @Test
    public void anyKeySkipsTheSplashes() throws Exception {
        // relaunch first waits for loading, state 2, to end, then starts a fresh game on the same
        // record stores.
        relaunch();
        assertEquals(" 2 1 3", statesToTitle(true));
    }
}
