/*
 * Checks Hitbox overlap tests, including edge contact, and how placeAt centres a box.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class HitboxTest {

    /**
     * Sets posX and posY directly, so the box is not centred and its active flag is left as the
     * constructor made it.
     */
    static Hitbox box(int x, int y, int width, int height) {
        Hitbox box = new Hitbox(width, height);
        box.posX = x;
        box.posY = y;
        return box;
    }

    @Test
    public void touchingEdgesOverlapAndAGapDoesNot() {
        Hitbox a = box(0, 0, 10, 10);
        // Box a spans 0 to 10 and the other starts at 10, 10; meeting at a single corner still
        // counts, either way round.
        assertTrue(Hitbox.overlaps(a, box(10, 10, 5, 5)));
        assertTrue(Hitbox.overlaps(box(10, 10, 5, 5), a));
        assertTrue(Hitbox.overlaps(a, box(-5, 10, 5, 5)));
        // Starting at 11 leaves a one-unit gap past a's edge at 10.
        assertFalse(Hitbox.overlaps(a, box(11, 0, 5, 5)));
        // Spanning -6 to -1 leaves a one-unit gap above a, which starts at 0.
        assertFalse(Hitbox.overlaps(a, box(0, -6, 5, 5)));
    }

    @Test
    public void placeAtCentresWithIntegerHalving() {
        Hitbox box = new Hitbox(15, 8);
        // With integer halving 15/2 = 7 and 8/2 = 4, centring at 100, 50 gives 93 and 46, and the
        // centre reads back as 100.
        box.placeAt(100, 50);
        assertEquals(93, box.posX);
        assertEquals(46, box.posY);
        assertEquals(100, box.getCenterX());
        assertTrue(box.active);
    }
}
