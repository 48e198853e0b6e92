/*
 * Counts checked launches through the trial class and shows that the first launch past the
 * allowance builds no game and shows nothing.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class TrialTest {

    @Test
    public void expiredTrialBuildsNoGameAndShowsNothing() throws Exception {
        start();
        // Loaded through the MIDlet's class loader, so the launches are counted in the same record
        // store the game checks.
        Class<?> trial = midlet.getClass().getClassLoader().loadClass("com.fourthpass.billing.midp.TrialOnLaunches");
        // This launch and three more checked launches: the fifth launch still plays.
        for (int i = 0; i < 3; i++) {
            trial.getMethod("setIsCheckedExpiration").invoke(null);
        }
        relaunch();
        assertNotNull(game);
        relaunch();
        // This launch is past the allowance: gameScene is null and nothing is on the display.
        assertNull(game);
        assertNull(current());
    }
}
