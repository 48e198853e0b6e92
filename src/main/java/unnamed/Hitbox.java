/*
 * Rectangle stored by its top-left corner (posX, posY) and its size, placed by a center point and
 * tested for overlap with another box. placeAt and placeAndAim set the corner from a center and
 * mark the box active, and getCenterX and getCenterY invert that. reset, which both constructors
 * and resize call, also clears the static PrincessGame.hitThisFrame flag, so making or resizing
 * any box changes that shared flag.
 */
package unnamed;

public class Hitbox {
    public int timer;
    public boolean active;
    public int points;
    public int width;
    public int height;
    public int posX;
    public int posY;
    public int frameIndex;
    public int hitPoints;
    public int hitFlags;
    public int damage;
    public boolean invulnerable;
    public int spriteRow;
    public int animTime;
    public boolean enabled;
    public int paused;

    public Hitbox(int width, int height) {
        super();
        this.width = 0;
        this.height = 0;
        this.posX = 0;
        this.posY = 0;
        this.resize(width, height);
    }

    public Hitbox() {
        super();
        this.width = 0;
        this.height = 0;
        this.posX = 0;
        this.posY = 0;
        this.reset();
    }

    /**
     * Unlike reset, this leaves enabled true and does not touch PrincessGame.hitThisFrame.
     */
    public void deactivate() {
        this.active = false;
        this.enabled = true;
        this.timer = 0;
    }

    public void placeAt(int centerX, int centerY) {
        this.active = true;
        // Integer halving rounds odd sizes down: width 15 at centerX 100 gives posX 93, and
        // getCenterX returns 100 again.
        this.posX = centerX - this.width / 2;
        this.posY = centerY - this.height / 2;
        this.animTime = 0;
    }

    public void placeAndAim(int centerX, int centerY, int hitPoints, int damage) {
        this.active = true;
        this.hitPoints = hitPoints;
        this.posX = centerX - this.width / 2;
        this.posY = centerY - this.height / 2;
        this.damage = damage;
        this.animTime = 0;
    }

    public int getCenterX() {
        return this.posX + this.width / 2;
    }

    public int getCenterY() {
        return this.posY + this.height / 2;
    }

    public void resize(int width, int height) {
        this.reset();
        this.width = width;
        this.height = height;
    }

    public void reset() {
        PrincessGame.hitThisFrame = false;
        this.active = false;
        this.enabled = false;
        this.timer = 0;
    }

    // Axis-aligned rectangle overlap test (touching edges count as overlap).
    public static boolean overlaps(Hitbox first, Hitbox second) {
        if(second.posX + second.width >= first.posX
                && second.posY + second.height >= first.posY
                && second.posX <= first.posX + first.width
                && second.posY <= first.posY + first.height) {
            return true;
        }
        return false;
    }
}
