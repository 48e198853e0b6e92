/*
 * Pauses play by the menu key, by the MIDlet's pauseApp and by hideNotify, turns sound off from
 * the pause menu, which stores 0 in record 5, and quits to the title; after a relaunch sound is
 * still off and the new game fires no player shots.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest {

    @Test
    public void pauseByKeyPhoneOrHidingAndItsEntries() throws Exception {
        start();
        newGame();
        pauseMenu(0);
        waitState(6);

        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        assertEquals(5, state());
        tap(RIGHT_SOFT);
        waitState(6);

        call(game, "hideNotify");
        assertEquals(5, state());
        call(game, "showNotify");
        int frame = intOf(game, "frameCounter");
        // After showNotify the loop runs on: frameCounter moving past the read value by more than
        // 5 shows frames are being drawn.
        waitFor("the loop to run again", () -> intOf(game, "frameCounter") > frame + 5);

        pauseMenu(2);
        assertFalse((Boolean) get(game, "soundOn"));
        assertEquals(0, record("princess", 5)[0]);
        pauseMenu(4);
        waitState(3);

        // relaunch keeps the in-memory record stores, so the new game reads the settings saved
        // here.
        relaunch();
        assertFalse((Boolean) get(game, "soundOn"));
        newGame();
        shield();
        int tick = intOf(game, "levelTick");
        waitFor("some frames", () -> intOf(game, "levelTick") > tick + 12);
        for (Object shot : pool("playerShots")) {
            assertFalse("autofire is off", active(shot));
        }
    }
}
