/*
 * Starts one game for every test in the class and checks stage-one play: scrolling, autofire,
 * movement, charged shots, bombs, scoring, items and losing lives. The tests share the game and
 * its player, and each begins with shield to put the player back at its start and out of harm.
 * Changes the game loop must not see half-made are done inside serially, so they land whole
 * between frames. The one test that changes soundOn and levelTick for its own ends sets them back
 * in a finally block, since the tests after it run on the same game.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {
    /**
     * Read once in play and used by every test, as the same player object is kept across hits and
     * respawns.
     */
    static Object player;

    @BeforeClass
    public static void play() throws Exception {
        start();
        newGame();
        player = get(game, "player");
    }

    /**
     * A shot counts as charged when its paused field is 10; the method counts the live shots that
     * match the kind asked for.
     */
    static int activeShots(boolean charged) {
        int count = 0;
        for (Object shot : pool("playerShots")) {
            if (active(shot) && (intOf(shot, "paused") == 10) == charged) count++;
        }
        return count;
    }

    @Test
    public void newGamePlaysStageOne() throws Exception {
        assertEquals(1, intOf(game, "stage"));
        // The stage starts with the view on the map's bottom edge.
        int start = intOf(game, "scrollStart");
        // Putting scrollY back to scrollStart on the event thread restarts the view between
        // frames, so the next frame scrolls up from the map's bottom edge.
        serially(() -> {
            set(game, "scrollY", start);
            return null;
        });
        waitFor("a frame", () -> intOf(game, "scrollY") < start);
        // Both values are read in one event-thread step so they belong to the same frame; the
        // first row is (scrollY + 1) / 16, so a scrollY of 31 gives row 2.
        int[] view = (int[]) serially(() -> new int[]{intOf(game, "scrollY"), (Integer) staticOf("unnamed.TileMap", "firstRow")});
        assertEquals((view[0] + 1) / 16, view[1]);
        set(game, "scrollY", 100);
        waitFor("the map to scroll", () -> intOf(game, "scrollY") < 95);
        shield();
        // Autofire shows as uncharged shots appearing without any key held.
        waitFor("autofire", () -> activeShots(false) > 0);
        int x = intOf(player, "posX");
        press(LEFT);
        // Holding LEFT has to move the player more than 10 pixels.
        waitFor("the player to move left", () -> intOf(player, "posX") < x - 10);
        release(LEFT);
        waitFor("an enemy", () -> {
            for (Object enemy : pool("enemies")) {
                if (active(enemy)) return true;
            }
            return false;
        });
    }

    @Test
    public void holdingFireChargesAndReleaseFiresTheBigShot() throws Exception {
        shield();
        // A press followed by a repeat of the held SELECT is what sets chargingSpecial.
        press(SELECT);
        serially(game, "keyRepeated", SELECT);
        assertTrue((Boolean) get(game, "chargingSpecial"));
        // chargeTimer past 14 counts as a full charge; releasing then clears charging and leaves
        // exactly one charged shot live.
        waitFor("a full charge", () -> intOf(game, "chargeTimer") > 14);
        release(SELECT);
        assertFalse((Boolean) get(game, "chargingSpecial"));
        assertEquals(1, activeShots(true));
    }

    @Test
    public void bombKillsEveryEnemyForPoints() throws Exception {
        shield();
        Object enemy = pool("enemies")[0];
        call(enemy, "placeAt", 88, 60);
        set(enemy, "points", 50);
        int score = intOf(player, "points");
        int bombs = intOf(game, "bombCount");
        // Only a player that can be hit may bomb: it is open to hits for this key alone.
        serially(() -> {
            set(player, "invulnerable", false);
            call(game, "keyPressed", RIGHT_SOFT);
            call(game, "keyReleased", RIGHT_SOFT);
            set(player, "invulnerable", true);
            return null;
        });
        // The bomb uses up one bomb as soon as the key is handled, before any frame runs.
        assertEquals(bombs - 1, intOf(game, "bombCount"));
        waitFor("the enemy to die", () -> !active(enemy));
        // At least 50 more, since the bomb may kill other live enemies as well.
        assertTrue(intOf(player, "points") >= score + 50);
        waitFor("the bomb to end", () -> !(Boolean) get(game, "bombActive"));
    }

    /** Holds enemy slot 0, carrying item, in the player's autofire; returns the item it drops. */
    static Object shootDown(int item) throws Exception {
        shield();
        Object enemy = pool("enemies")[0];
        Object powerUp = get(game, "powerUp");
        // The drop is seen through the single powerUp object, so the test waits until no earlier
        // item is still on screen.
        waitFor("no item on screen", () -> !active(powerUp));
        set(enemy, "hitPoints", 10);
        set(enemy, "points", 50);
        set(enemy, "paused", item);
        set(enemy, "hitFlags", 0);
        // At 88, 120 the enemy is straight above the player, whom shield put at 88, 188, in the
        // path of autofire.
        call(enemy, "placeAt", 88, 120);
        // Each check runs on the event thread and puts a still-live enemy back at 88, 120 before
        // frames can move it away; the kill shows as the item becoming active.
        waitFor("the enemy shot down", () -> serially(() -> {
            if (active(enemy)) {
                call(enemy, "placeAt", 88, 120);
            }
            return active(powerUp);
        }) == Boolean.TRUE);
        return powerUp;
    }

    /** Moves the player onto the item until it is taken. */
    static void catchItem(Object powerUp) throws Exception {
        // Copies the item's position onto the player on every pass until the item is taken and
        // goes inactive.
        waitFor("the item caught", () -> {
            set(player, "posX", get(powerUp, "posX"));
            set(player, "posY", get(powerUp, "posY"));
            return !active(powerUp);
        });
    }

    @Test
    public void shotKillScoresGivesALifeAt20000AndItemsAddBombsAndWeapon() throws Exception {
        shield();
        set(player, "points", 19990);
        int lives = intOf(player, "hitPoints");
        Object powerUp = shootDown(5);
        // 19990 plus the enemy's 50 reaches 20040 and passes 20000, which has to add one life.
        assertTrue(intOf(player, "points") >= 20040);
        assertEquals(lives + 1, intOf(player, "hitPoints"));
        // The enemy's paused value, 5, is carried by the dropped item as its hitFlags.
        assertEquals(5, intOf(powerUp, "hitFlags"));
        int bombs = intOf(game, "bombCount");
        catchItem(powerUp);
        // Catching item 5 adds exactly one bomb.
        assertEquals(bombs + 1, intOf(game, "bombCount"));

        set(player, "points", 0);
        // With points back at 0, the next 50-point kill passes no life threshold.
        powerUp = shootDown(2);
        int weapon = intOf(game, "weaponLevel");
        catchItem(powerUp);
        // Lives are as they were after the first kill, and item 2 raises weaponLevel by one.
        assertEquals(lives + 1, intOf(player, "hitPoints"));
        assertEquals(weapon + 1, intOf(game, "weaponLevel"));
    }

    @Test
    public void everyHitCostsALifeAndRespawnResetsWeaponAndBombs() throws Exception {
        shield();
        set(game, "weaponLevel", 4);
        set(game, "bombCount", 6);
        set(player, "hitPoints", 3);
        Object enemy = pool("enemies")[0];
        // One tough enemy, no shots and no spawns: no hitbox is reset between the two hits.
        serially(() -> {
            set(game, "soundOn", false);
            set(game, "levelTick", 601);
            // All three pools and the item are reset, so only the one tough enemy is left to hit
            // the player.
            clear("playerShots", "enemyShots", "enemies");
            call(get(game, "powerUp"), "reset");
            set(enemy, "hitPoints", 1000);
            set(enemy, "hitFlags", 0);
            set(enemy, "paused", 0);
            call(enemy, "placeAt", 30, 60);
            return null;
        });
        try {
            // Each pass drops invulnerability and puts the player on the enemy, until the hit
            // leaves the player inactive.
            Phone.Condition hit = () -> {
                set(player, "invulnerable", false);
                set(player, "posX", get(enemy, "posX"));
                set(player, "posY", get(enemy, "posY"));
                return !active(player);
            };
            waitFor("a hit", hit);
            assertEquals(2, intOf(player, "hitPoints"));
            waitFor("the respawn", () -> active(player));
            // The respawned player is invulnerable, and weaponLevel and bombCount are back at 1
            // and 3 from the 4 and 6 set above.
            assertTrue((Boolean) get(player, "invulnerable"));
            assertEquals(1, intOf(game, "weaponLevel"));
            assertEquals(3, intOf(game, "bombCount"));
            // The same condition drops the respawn invulnerability, so the second hit costs one
            // more life, from 2 to 1.
            waitFor("a second hit", hit);
            assertEquals(1, intOf(player, "hitPoints"));
        } finally {
            // Puts the enemy, sound and levelTick back for the tests that run after this one on
            // the same game, whether or not the hits came.
            serially(() -> {
                call(enemy, "reset");
                set(game, "soundOn", true);
                set(game, "levelTick", 10);
                return null;
            });
        }
    }
}
