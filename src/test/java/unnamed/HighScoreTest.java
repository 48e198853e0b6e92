/*
 * Opens the high-score screen, state 10, checks that a stage map was loaded behind it, and any key
 * returns to the menu.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class HighScoreTest {

    @Test
    public void highScoresShowOverAStageMapAndAnyKeyReturns() throws Exception {
        start();
        toTitle();
        menu(3);
        waitState(10);
        assertEquals(46, ((int[]) staticOf("unnamed.TileMap", "layerHeights"))[0]);
        tap(UP);
        waitState(4);
    }
}
