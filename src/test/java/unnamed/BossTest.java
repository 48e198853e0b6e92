package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class BossTest {

    /** Ends the stage's time with no enemy left and waits for its boss. */
    static Object bossComes() throws Exception {
        shield();
        serially(() -> {
            set(game, "levelTick", 601);
            clear("enemies");
            return null;
        });
        waitFor("the boss", () -> (Boolean) get(game, "bossActive"));
        return get(game, "boss");
    }

    /** Puts the player's shots under a boss with one hit point left. */
    static void bossFalls(Object boss) throws Exception {
        Object player = get(game, "player");
        set(boss, "hitPoints", 1);
        waitFor("the boss to fall", () -> {
            set(player, "posX", (Integer) call(boss, "getCenterX") - 6);
            return !active(boss);
        });
    }

    @Test
    public void bossesClearTheFiveStagesThenTheEndingReturnsToTheTitle() throws Exception {
        start();
        newGame();
        for (int stage = 1; stage <= 5; stage++) {
            assertEquals(stage, intOf(game, "stage"));
            bossFalls(bossComes());
            if (stage < 5) {
                waitState(2);
                waitState(6);
            }
        }
        waitState(8);
        waitState(3);
    }
}
