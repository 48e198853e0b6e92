/*
 * Takes the player from one hit point to none, then checks the game ends, returns to the title and
 * puts the score first both in highScores and in record 1 of the store.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class GameOverTest {

    @Test
    public void lastLifeLostSavesTheScoreAndReturnsToTheTitle() throws Exception {
        start();
        newGame();
        Object player = shield();
        set(player, "points", 12345);
        set(player, "hitPoints", 1);
        // Each pass lets hitPlayer place a shot on the player again until the lost life shows in
        // hitPoints.
        waitFor("the last life lost", () -> {
            hitPlayer();
            return intOf(player, "hitPoints") == 0;
        });
        waitFor("the game-over banner", () -> (Boolean) get(game, "gameEnded"));
        waitState(3);
        assertEquals(12345, ((int[]) get(game, "highScores"))[0]);
        assertEquals(12345, recordInt("princess", 1));
    }
}
