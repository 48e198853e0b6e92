package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;

public class SaveLoadTest {

    static void saveAndLoad() throws Exception {
        pauseMenu(1);
        assertEquals(5, state());
        pauseMenu(4);
        waitState(3);
        menu(1);
        waitState(6);
    }

    @Test
    public void loadGivesBackTheSavedGameAndBossFight() throws Exception {
        start();
        toTitle();
        menu(1);
        waitState(6);
        Object player = shield();
        assertEquals(1, intOf(game, "stage"));
        assertEquals(0, intOf(player, "state"));

        set(player, "direction", 5);
        set(player, "state", 4321);
        set(game, "bombCount", 7);
        set(game, "weaponLevel", 4);
        saveAndLoad();
        player = get(game, "player");
        assertEquals(1, intOf(game, "stage"));
        assertEquals(5, intOf(player, "direction"));
        assertEquals(4321, intOf(player, "state"));
        assertEquals(7, intOf(game, "bombCount"));
        assertEquals(4, intOf(game, "weaponLevel"));
        assertFalse((Boolean) get(game, "bossActive"));

        BossTest.bossComes();
        saveAndLoad();
        assertTrue((Boolean) get(game, "bossActive"));
        assertTrue(active(get(game, "boss")));
    }
}
