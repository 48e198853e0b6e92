/*
 * Starts a game from main-menu entry 1 on a first run and gets stage 1 with no points. Then it
 * saves through the pause menu, quits to the title and loads with entry 1 again. It checks that
 * the player's and game's values come back, that a boss fight survives the round trip, and that a
 * stage-2 save with only the last enemy slot in use loads with no boss.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class SaveLoadTest {

    /**
     * Pause entry 1 saves and leaves the game paused, entry 4 quits to the title, and main-menu
     * entry 1 loads.
     */
    static void saveAndLoad() throws Exception {
        pauseMenu(1);
        assertEquals(5, state());
        pauseMenu(4);
        waitState(3);
        menu(1);
        waitState(6);
    }

    /** Pauses in the event-thread step that leaves only the given enemy slot in use. */
    static void pauseWithEnemyIn(int slot) throws Exception {
        // Clearing, placing and pausing happen in one event-thread step, so no frame can spawn or
        // move enemies before the pause.
        serially(() -> {
            clear("enemies");
            Object[] enemies = pool("enemies");
            // A slot below 0 leaves every enemy slot empty.
            if (slot >= 0) {
                set(enemies[slot], "hitPoints", 50);
                call(enemies[slot], "placeAt", 88, 60);
            }
            call(game, "keyPressed", LEFT_SOFT);
            call(game, "keyReleased", LEFT_SOFT);
            return null;
        });
    }

    @Test
    public void loadGivesBackTheSavedGameAndBossFight() throws Exception {
        start();
        toTitle();
        menu(1);
        waitState(6);
        Object player = shield();
        assertEquals(1, intOf(game, "stage"));
        assertEquals(0, intOf(player, "points"));

        set(player, "hitPoints", 5);
        set(player, "points", 4321);
        set(game, "bombCount", 7);
        set(game, "weaponLevel", 4);
        // Saves with every enemy slot empty.
        pauseWithEnemyIn(-1);
        saveAndLoad();
        player = get(game, "player");
        assertEquals(1, intOf(game, "stage"));
        assertEquals(5, intOf(player, "hitPoints"));
        assertEquals(4321, intOf(player, "points"));
        assertEquals(7, intOf(game, "bombCount"));
        assertEquals(4, intOf(game, "weaponLevel"));
        assertFalse((Boolean) get(game, "bossActive"));
        for (Object enemy : pool("enemies")) {
            // No slot comes back active with no hit points left.
            assertFalse("an enemy slot empty at the save is live", active(enemy) && intOf(enemy, "hitPoints") <= 0);
        }

        BossTest.bossComes();
        saveAndLoad();
        assertTrue((Boolean) get(game, "bossActive"));
        assertTrue(active(get(game, "boss")));

        // After a boss, a save in stage 2 with only the last enemy slot in use holds no boss fight.
        BossTest.bossFalls(get(game, "boss"));
        waitState(2);
        waitState(6);
        shield();
        // activeEnemies - 1 is the last slot in use, which is the case that must load without a
        // boss fight.
        pauseWithEnemyIn(intOf(game, "activeEnemies") - 1);
        saveAndLoad();
        assertEquals(2, intOf(game, "stage"));
        assertFalse((Boolean) get(game, "bossActive"));
    }
}
