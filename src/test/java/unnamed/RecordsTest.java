/*
 * Checks the records a first run writes: 1 to 4 hold zero scores and 5 and 6 hold a single byte 1.
 * Then checks how saveHighScore places a score into the four sorted highScores, writes them back
 * to the store, and how loadSettings reads them again.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class RecordsTest {

    /**
     * Reads records 1 to 4 as one int each, in the order the scores are kept.
     */
    static int[] storedScores() throws Exception {
        int[] scores = new int[4];
        for (int i = 0; i < 4; i++) {
            scores[i] = recordInt("princess", i + 1);
        }
        return scores;
    }

    @Test
    public void firstRunStoresZeroScoresAndSettingsThenHighScoresPlaceInOrder() throws Exception {
        start();
        toTitle();
        assertArrayEquals(new int[4], storedScores());
        assertArrayEquals(new byte[]{1}, record("princess", 5));
        assertArrayEquals(new byte[]{1}, record("princess", 6));

        set(game, "highScores", new int[]{900, 500, 300, 100});
        // 50 is below all of 900, 500, 300 and 100, so the call returns false and the store keeps
        // its zeros.
        assertEquals(false, call(game, "saveHighScore", 50, false));
        assertArrayEquals("a score that does not place writes nothing", new int[4], storedScores());

        // 500 goes in beside the old 500 and pushes the lowest, 100, out: 900, 500, 500, 300, both
        // in the array and in the store.
        assertEquals(true, call(game, "saveHighScore", 500, false));
        assertArrayEquals(new int[]{900, 500, 500, 300}, (int[]) get(game, "highScores"));
        assertArrayEquals(new int[]{900, 500, 500, 300}, storedScores());
        // 1000 goes to the top and pushes 300 out.
        assertEquals(true, call(game, "saveHighScore", 1000, false));
        assertArrayEquals(new int[]{1000, 900, 500, 500}, storedScores());

        // loadSettings reads the stored records back in the same order.
        call(game, "loadSettings");
        assertArrayEquals(new int[]{1000, 900, 500, 500}, (int[]) get(game, "highScores"));
    }
}
