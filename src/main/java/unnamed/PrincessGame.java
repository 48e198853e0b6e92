/*
 * Runs a vertical-scrolling shooter on a MIDP canvas in which paint both draws each screen and,
 * during play, advances the whole game one frame, while the key callbacks set flags or launch
 * shots that the next paint moves and tests. changeState resets the shared frame counter and, for
 * the loading state, starts a thread that frees the image ids queued before, loads the ones passed
 * to setResourceIds and then jumps to nextState, so callers must queue ids and set nextState
 * before switching. Sprites live in fixed Hitbox pools built by createSprites on each entry to the
 * title state and recycled through reset and deactivate during play. High scores, the two option
 * flags and one saved game are kept as 4-byte big-endian records in two record stores.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

import lotus.Princess;

/**
 * Game canvas run as a state machine. super.state holds the current state id and changeState
 * switches it. Observed states: 1 and 13 splash screens, 2 loading, 3 title, 4 main menu, 5 pause,
 * 6 play, 7 game over, 8 ending, 9 help, 10 high scores, 20 about. In state 6, paint both advances
 * and draws the game.
 */
public class PrincessGame extends GameCanvas {
    private static final int[] colorPalette = new int[]{8234969, 8623050, 8880573, 10585790, 12422335};
    /**
     * Map scroll offset at which each stage begins; scrollY counts down from it to 0. The map is
     * 736 pixels tall, so with a 208-pixel screen the stage starts at offset 528 and reaches the
     * top after 528 painted frames.
     */
    public int scrollStart;
    public static final int[] stageOrder = new int[]{2, 4, 5, 3, 1};
    /**
     * Shown in the box drawn over play while levelTick is below 10 after gameEnded has been set.
     */
    public static final String overlayText = "游戏结束";
    public static final String stageLabel = "关卡";
    /**
     * Drawn in the translucent box during the first 10 ticks of a boss fight.
     */
    public static final String bannerText = "危险";
    public static final String passLabel = "过关";
    public static final String retryText = "请再试一次...";
    /**
     * The four credit constants below are drawn centred at y 50, 80, 100 and 120 on the ending
     * screen.
     */
    public static final String creditLineOne = "恭喜通关";
    public static final String creditLineTwo = "感谢您的使用";
    public static final String creditSeparator = " ";
    public static final String creditYear = "2005";
    /**
     * Points per extra life: a kill grants a life when the score divided by scoreStep goes up by
     * exactly one. From 19900, a 300-point kill gives 20200, and 20200 / 20000 - 19900 / 20000 = 1
     * - 0 = 1.
     */
    public int scoreStep;
    /**
     * Number of painted frames each splash screen (states 1 and 13) stays up before moving on.
     */
    public int introFrames = 60;
    /**
     * Toggled by pause item 2 and stored in record 5; in play it also turns on the automatic fire
     * every fourth tick while no fire key is held.
     */
    private boolean soundOn;
    /**
     * While set, every play frame clears all enemy shots and hurts enemies or the boss; it clears
     * itself once bombTimer passes 15, giving 16 frames of effect.
     */
    public boolean bombActive;
    /**
     * Chooses between the boss branch and the normal-enemy branch of the play step; set by
     * startBossFight and cleared by startStage.
     */
    public boolean bossActive;
    /**
     * Set while a fire key is held; chargeTimer counts up from 0, a release after more than 14
     * frames launches the charged shot, and reaching 70 frames cancels the charge.
     */
    public boolean chargingSpecial;
    /**
     * Set once the last life's explosion ends; levelTick is zeroed at the same time so the
     * game-over box shows for 10 ticks before state 7.
     */
    public boolean gameEnded;
    /**
     * Loaded from and saved to record 6 next to soundOn.
     */
    private boolean vibrateOn;
    /**
     * On the player, hitPoints counts lives, points is the score and hitFlags is the shot element
     * 0-3.
     */
    public Hitbox player;
    /**
     * paused holds the weapon level (10 for a charged shot), damage starts at a base of 10, and
     * frameIndex the hits a charged shot has left.
     */
    public Hitbox[] playerShots;
    /**
     * During a fight this is the same object as enemies[0]. createSprites sets it to null, so
     * before the first fight saveGame's read of boss.timer throws and -1 is stored instead.
     */
    public Hitbox boss;
    /**
     * Scratch references reassigned by nearly every pool loop and by firePlayerShot, so none of
     * these loops may expect them to survive a call that uses them.
     */
    public Hitbox tempSprite;
    public Hitbox tempShot;
    private byte[][] savedLevelData;
    private byte[][] savedLevelBackup;
    /**
     * On enemies, points are those awarded for the kill, hitFlags is the type and paused is the
     * item carried. During a boss fight, slot 0 is the boss.
     */
    public Hitbox[] enemies;
    /**
     * Pool of 20; the movement, collision and drawing loops only touch the first enemySlots
     * entries, while the bomb and boss banner clear all 20.
     */
    public Hitbox[] enemyShots;
    /**
     * The stage in play when help or about was opened; restored on return because those states
     * pick a random stage for their backdrop.
     */
    public int savedStage;
    /**
     * State that help and about go back to, captured from super.state before changeState
     * overwrites it.
     */
    public int returnState;
    /**
     * Image ids the next loading pass will load; the loading bar measures loadProgress against its
     * length.
     */
    private int[] resourceIds;
    /**
     * Indexed by image number, each loaded from "/<n>.png"; the 54 slots cover the ids 0 to 53
     * used in the lists, and id 4 is never loaded.
     */
    private Image[] images;
    /**
     * Makes sure one collision pass costs at most one life, however many things overlap the
     * player. Each collision pass starts with it cleared.
     */
    public static boolean hitThisFrame = false;
    /**
     * The single item on screen. hitFlags 1 to 4 are elements that raise the weapon level and 5 is
     * an extra bomb; spriteRow holds its diagonal direction.
     */
    public Hitbox powerUp;
    /**
     * Current map scroll offset handed to TileMap.drawMap; it falls by one per frame and stops at
     * 0.
     */
    public int scrollY;
    /**
     * Set to 18, the full playerShots pool, by both new and loaded games; the shot move, collision
     * and draw loops run up to it.
     */
    public int playerShotCount;
    /**
     * 1 to 6. Odd levels fire one shot, even levels two side by side, and the level also sets the
     * shot size and its drawing set.
     */
    public int weaponLevel;
    /**
     * Bombs left; pickups raise it to at most 9 and a respawn resets it to 3.
     */
    public int bombCount;
    public int bombTimer;
    /**
     * Frames since the current charge began; advanced in paint, read when the fire key is
     * released.
     */
    public int chargeTimer;
    public int gameMode;
    /**
     * Frames since the stage or boss fight began. Enemies spawn only while it is at most
     * spawnLimit, banners show while it is below 10, and auto-fire runs when it is a multiple of
     * 4.
     */
    public int levelTick;
    /**
     * Index of the next id in resourceIds that the loader thread will load; the paint of state 2
     * reads it for the bar while the thread writes it.
     */
    private int loadProgress;
    /**
     * State the loader thread switches to once its images are loaded.
     */
    public int nextState;
    /**
     * Cursor row: 0 to 5 in the main menu and 0 to 4 in the pause menu; both wrap at either end.
     */
    public int menuIndex;
    /**
     * Counts paints since the last changeState and drives every timed screen and animation; it
     * wraps to 0 after 20000.
     */
    private int frameCounter;
    /**
     * Four scores kept in descending order; records 1 to 4 of the settings store.
     */
    public int[] highScores;
    /**
     * 1 to 5 during play. Help, about, game over, ending and high scores replace it with a random
     * stage so the right backdrop map is used.
     */
    public int stage;
    /**
     * How many enemyShots slots are in use: 6 to 10 for the normal stages and 8 to 16 in boss
     * fights, where it also caps how many shots one boss volley can hold.
     */
    public int enemySlots;
    /**
     * Last levelTick at which new enemies may appear: 600 in normal stages, then the boss arrives
     * once all enemies are gone.
     */
    public int spawnLimit;
    /**
     * How many enemies slots are spawned, moved and checked: 3 to 5 per stage and 1 during a boss
     * fight.
     */
    public int activeEnemies;
    /**
     * The list loaded by the previous loading pass; the loader frees these images before loading
     * the new list.
     */
    private int[] previousResourceIds;
    public Random random;

    public PrincessGame(int width, int height, int delay) {
        super(width, height, delay);
        this.scoreStep = 20000;
        // Worked case: a 208-pixel-high screen gives 528.
        this.scrollStart = 736 - super.screenHeight;
        this.frameCounter = 0;
        this.loadProgress = 0;
        this.savedLevelData = null;
        this.savedLevelBackup = null;
        this.soundOn = true;
        this.vibrateOn = true;
        this.gameMode = 2;
        // The '5' key maps to bit 128, which fires and charges in play.
        super.setKeyMapping(Canvas.KEY_NUM5, 128);
        // Slots stay empty until a loading pass or loadImage fills them.
        this.images = new Image[54];
        this.scrollY = this.scrollStart;
        this.bombTimer = 0;
        this.highScores = new int[4];
        // The sprite pools stay null until the title state runs createSprites, so play must not
        // begin before state 3 has been entered.
        this.player = null;
        this.enemies = null;
        this.playerShots = null;
        this.enemyShots = null;
        this.tempSprite = null;
        this.tempShot = null;
        this.powerUp = null;
        this.random = new Random();
        // Runs after soundOn and vibrateOn receive their defaults, so stored values override them
        // and a fresh store records those defaults.
        this.loadSettings();
        this.onInitialized();
    }

    /**
     * Stops the game loop thread before asking the MIDlet to be destroyed, so no further frame
     * runs while it shuts down.
     */
    public void exitGame() {
        super.stopThread();
        Princess.instance.notifyDestroyed();
    }

    /**
     * Indices match the six labels drawn in the main menu: 0 new game, 1 load, 2 help, 3 high
     * scores, 4 about, 5 exit. The title image in slot 3 is dropped before starting play to free
     * memory.
     */
    public void handleMenuAction(int menuAction) {
        switch(menuAction) {
        case 0:
            this.images[3] = null;
            this.startNewGame();
            break;
        case 1:
            this.images[3] = null;
            this.loadSavedGame();
            break;
        case 2:
            this.changeState(9);
            break;
        case 3:
            this.images[8] = null;
            this.images[5] = null;
            // High scores need only the HUD icons (5) and digits (8); they are nulled first so the
            // loader reloads them.
            this.setResourceIds(new int[]{5, 8});
            this.nextState = 10;
            this.changeState(2);
            break;
        case 4:
            this.changeState(20);
            break;
        case 5:
            this.exitGame();
        }

    }

    /**
     * Indices match the five pause rows: 0 resume, 1 save, 2 the soundOn toggle, 3 help, 4 back to
     * the title through a loading pass.
     */
    public void handlePauseAction(int menuAction) {
        switch(menuAction) {
        case 0:
            // Clearing both key states keeps the key that chose resume from counting as input in
            // the first play frame.
            super.keyState = 0;
            super.lastKeyState = 0;
            this.changeState(6);
            break;
        case 1:
            this.saveGame();
            break;
        case 2:
            this.soundOn = !this.soundOn;
            // Written at once, so the flag survives a restart even if the game is never saved.
            this.saveSettings();
            break;
        case 3:
            this.changeState(9);
            break;
        case 4:
            this.setResourceIds(new int[]{5, 53, 8});
            this.nextState = 3;
            this.changeState(2);
        }

    }

    /**
     * Draws the map at the current offset and scrolls it one pixel per frame, except while paused
     * (5) or on the high-score screen (10), so a paused game does not advance the map. The clip is
     * then restored to the full 176 by 208 area for later drawing.
     */
    public void drawBackground(Graphics graphics) {
        TileMap.drawMap(graphics, 0, this.scrollY);
        if (super.state != 5 && super.state != 10) {
            --this.scrollY;
        }

        if (this.scrollY <= 0) {
            this.scrollY = 0;
        }

        graphics.setClip(0, 0, 176, 208);
    }

    /**
     * Draws value as totalDigits decimal digits, most significant first, 8 pixels apart, cutting
     * 7-by-7 glyphs from the strip in images[8]. For 345 with 3 digits: the divisor 100 gives
     * digit 3 at destX, 10 gives 4 at destX + 8, 1 gives 5 at destX + 16. Higher digits than
     * totalDigits are dropped by the modulo.
     */
    public void drawNumber(int value, int destX, int destY, int totalDigits, Graphics graphics) {
        for(int var_i = totalDigits - 1; var_i >= 0; --var_i) {
            int var_tempTotalDigits = 1;

            for(int var_j = 0; var_j < var_i; ++var_j) {
                var_tempTotalDigits *= 10;
            }

            if (this.images[8] == null) {
                System.out.println("number is null");
            } else {
                // Glyph d starts at column d * 7 of the digit strip.
                super.drawImageAligned(this.images[8], destX + (totalDigits - 1) * 8 - 8 * var_i, destY, value % (var_tempTotalDigits * 10) / var_tempTotalDigits * 7, 0, 7, 7, 20, graphics);
            }
        }

    }

    /**
     * Fills the first free slot (two for even levels) of playerShots; when the pool is full
     * nothing fires. Shots whose element matches the stage get double damage: element 1 in stage
     * 1, 3 in 2, 0 in 3 and 2 in 4, none in stage 5. Example: level 4 fires two 4-by-6 shots 3
     * pixels left and right of the player's centre.
     */
    private void firePlayerShot() {
        int var_i;
        if (this.weaponLevel == 1 || this.weaponLevel == 3 || this.weaponLevel == 5) {
            for(var_i = 0; var_i < 18; ++var_i) {
                this.tempSprite = this.playerShots[var_i];
                if (!this.tempSprite.active) {
                    this.tempSprite.resize(this.weaponLevel, this.weaponLevel + 2);
                    this.tempSprite.spriteRow = 1;
                    this.tempSprite.paused = this.weaponLevel;
                    this.tempSprite.hitFlags = this.player.hitFlags;
                    // The doubling below applies after placeAndAim, so it acts on the value placed
                    // there.
                    this.tempSprite.placeAndAim(this.player.getCenterX(), this.player.getCenterY(), 0, this.weaponLevel * 10);
                    if (this.tempSprite.hitFlags == 1 && this.stage == 1 || this.tempSprite.hitFlags == 3 && this.stage == 2 || this.tempSprite.hitFlags == 0 && this.stage == 3 || this.tempSprite.hitFlags == 2 && this.stage == 4) {
                        this.tempSprite.damage *= 2;
                    }
                    break;
                }
            }
        } else if (this.weaponLevel == 2 || this.weaponLevel == 4 || this.weaponLevel == 6) {
            // If this loop finds no free slot, var_i ends at 18 and the second loop is skipped
            // too.
            for(var_i = 0; var_i < 18; ++var_i) {
                this.tempSprite = this.playerShots[var_i];
                if (!this.tempSprite.active) {
                    this.tempSprite.resize(this.weaponLevel, this.weaponLevel + 2);
                    this.tempSprite.placeAndAim(this.player.getCenterX() - (this.weaponLevel / 2 + 1), this.player.getCenterY(), 0, this.weaponLevel * 10);
                    this.tempSprite.spriteRow = 0;
                    this.tempSprite.paused = this.weaponLevel;
                    this.tempSprite.hitFlags = this.player.hitFlags;
                    if (this.tempSprite.hitFlags == 1 && this.stage == 1 || this.tempSprite.hitFlags == 3 && this.stage == 2 || this.tempSprite.hitFlags == 0 && this.stage == 3 || this.tempSprite.hitFlags == 2 && this.stage == 4) {
                        this.tempSprite.damage *= 2;
                    }
                    break;
                }
            }

            // the second shot searches on from the slot of the first one
            for(; var_i < 18; ++var_i) {
                this.tempSprite = this.playerShots[var_i];
                if (!this.tempSprite.active) {
                    this.tempSprite.resize(this.weaponLevel, this.weaponLevel + 2);
                    this.tempSprite.placeAndAim(this.player.getCenterX() + (this.weaponLevel / 2 + 1), this.player.getCenterY(), 0, this.weaponLevel * 10);
                    this.tempSprite.spriteRow = 2;
                    this.tempSprite.paused = this.weaponLevel;
                    this.tempSprite.hitFlags = this.player.hitFlags;
                    if (this.tempSprite.hitFlags == 1 && this.stage == 1 || this.tempSprite.hitFlags == 3 && this.stage == 2 || this.tempSprite.hitFlags == 0 && this.stage == 3 || this.tempSprite.hitFlags == 2 && this.stage == 4) {
                        this.tempSprite.damage *= 2;
                    }
                    break;
                }
            }
        }

    }

    /**
     * Slot 11 is the only cached image returned as is; id 4 yields null, and a failed load is
     * logged and also yields null, so callers must handle a missing image.
     */
    public Image loadImage(int imgIndex) {
        Image var_img = null;
        if (11 == imgIndex && this.images[11] != null) {
            return this.images[11];
        } else {
            try {
                if (imgIndex == 4) {
                    return null;
                }

                var_img = Image.createImage("/" + imgIndex + ".png");
            } catch (Exception var_e) {
                System.out.println("images: " + var_e.toString());
            }

            return var_img;
        }
    }

    /**
     * Clears every enemy slot and turns slot 0 into a 1000-point-strength boss worth 3000 points,
     * placed at the top centre. Per stage it picks the movement script (hitFlags 0, 1, 2, 0, 1)
     * and the volley size enemySlots (8 up to 16). activeEnemies becomes 1 so the collision and
     * bomb loops only see the boss, and levelTick is zeroed so the warning banner shows for 10
     * ticks.
     */
    private void startBossFight() {
        this.bossActive = true;

        int var_level;
        for(var_level = 0; var_level < 13; ++var_level) {
            this.enemies[var_level].reset();
        }

        this.boss = this.enemies[0];
        this.boss.reset();
        var_level = 0;
        int var_i;
        if (this.stage == 1) {
            var_level = super.screenWidth / 2;
            var_i = 0;
            this.activeEnemies = 1;
            this.enemySlots = 8;
            this.spawnLimit = 1;
            this.boss.hitFlags = 0;
        } else if (this.stage == 2) {
            var_level = super.screenWidth / 2;
            var_i = 0;
            this.activeEnemies = 1;
            this.enemySlots = 10;
            this.spawnLimit = 1;
            this.boss.hitFlags = 1;
        } else if (this.stage == 3) {
            var_level = super.screenWidth / 2;
            var_i = 0;
            this.activeEnemies = 1;
            this.enemySlots = 12;
            this.spawnLimit = 1;
            this.boss.hitFlags = 2;
        } else if (this.stage == 4) {
            var_level = super.screenWidth / 2;
            var_i = 0;
            this.activeEnemies = 1;
            this.enemySlots = 14;
            this.spawnLimit = 1;
            this.boss.hitFlags = 0;
        } else {
            var_level = super.screenWidth / 2;
            var_i = 0;
            this.activeEnemies = 1;
            this.enemySlots = 16;
            this.spawnLimit = 1;
            this.boss.hitFlags = 1;
        }

        this.boss.hitPoints = 1000;
        this.boss.points = 3000;
        this.boss.placeAt(var_level, var_i);
        this.levelTick = 0;
    }

    /**
     * Sets up a stage: loads its map, queues its image list and clears all three pools, then goes
     * through loading to play. Only entry 16 (boss 47 to 51), 17 (explosion 22 to 26) and 18 to 21
     * (enemy sheets 27 to 46) differ between stages. Any level above 5 means the last stage was
     * cleared, so the score is saved and the ending (state 8) shown instead.
     */
    private void startStage(int level) {
        this.stage = level;
        if (level < 6) {
            this.loadStageResources();
        }

        System.out.println("initStage:" + level);
        // Boss and bomb images from the last stage are dropped before the next list loads.
        this.images[47] = null;
        this.images[48] = null;
        this.images[49] = null;
        this.images[50] = null;
        this.images[51] = null;
        this.images[11] = null;
        this.images[12] = null;
        int var_j;
        if (this.stage == 1) {
            this.enemySlots = 6;
            this.activeEnemies = 3;
            this.spawnLimit = 600;
            this.setResourceIds(new int[]{21, 8, 19, 20, 9, 11, 12, 16, 18, 13, 15, 14, 17, 6, 5, 10, 47, 22, 27, 28, 29, 30, 52, 7, 53});
        } else if (this.stage == 2) {
            this.enemySlots = 7;
            this.activeEnemies = 3;
            this.spawnLimit = 600;
            this.setResourceIds(new int[]{21, 8, 19, 20, 9, 11, 12, 16, 18, 13, 15, 14, 17, 6, 5, 10, 48, 23, 31, 32, 33, 34, 52, 7, 53});
        } else if (this.stage == 3) {
            this.enemySlots = 8;
            this.activeEnemies = 4;
            this.spawnLimit = 600;
            this.setResourceIds(new int[]{21, 8, 19, 20, 9, 11, 12, 16, 18, 13, 15, 14, 17, 6, 5, 10, 49, 24, 35, 36, 37, 38, 52, 7, 53});
        } else if (this.stage == 4) {
            this.enemySlots = 9;
            this.activeEnemies = 4;
            this.spawnLimit = 600;
            this.setResourceIds(new int[]{21, 8, 19, 20, 9, 11, 12, 16, 18, 13, 15, 14, 17, 6, 5, 10, 50, 25, 39, 40, 41, 42, 52, 7, 53});
        } else if (this.stage == 5) {
            this.enemySlots = 10;
            this.activeEnemies = 5;
            this.spawnLimit = 600;
            this.setResourceIds(new int[]{21, 8, 19, 20, 9, 11, 12, 16, 18, 13, 15, 14, 17, 6, 5, 10, 51, 26, 43, 44, 45, 46, 52, 7, 53});
        } else {
            this.saveHighScore(this.player.points, false);
            this.changeState(8);
            return;
        }

        for(var_j = 0; var_j < 18; ++var_j) {
            this.playerShots[var_j].reset();
            // Restores the base damage after reset, for every shot in the pool.
            this.playerShots[var_j].damage = 10;
        }

        for(var_j = 0; var_j < 13; ++var_j) {
            this.enemies[var_j].reset();
        }

        for(var_j = 0; var_j < 20; ++var_j) {
            this.enemyShots[var_j].reset();
        }

        this.player.placeAt(super.screenWidth / 2, super.screenHeight - 20);
        // Each stage opens with the player invulnerable; the play step clears this after 31
        // frames.
        this.player.invulnerable = true;
        hitThisFrame = false;
        this.player.timer = 0;
        this.scrollY = this.scrollStart;
        this.bombActive = false;
        this.bossActive = false;
        this.chargingSpecial = false;
        this.chargeTimer = 0;
        this.powerUp.reset();
        this.gameEnded = false;
        this.levelTick = 0;
        this.nextState = 6;
        // changeState(2) starts the loader thread, so all the resets above must be done before it.
        this.changeState(2);
    }

    /**
     * Starts from stage 1 with weapon level 1, three bombs and a zero score; the values given to
     * placeAndAim set the player's starting stats.
     */
    private void startNewGame() {
        this.player.reset();
        this.player.placeAndAim(super.screenWidth / 2, super.screenHeight - 20, 3, 10);
        this.weaponLevel = 1;
        this.playerShotCount = 18;
        this.player.points = 0;
        this.bombCount = 3;
        this.startStage(1);
        System.out.println("Load OKOK");
    }

    /**
     * Builds the fixed pools: 18 player shots, 13 enemies and 20 enemy shots. Runs on each entry
     * to the title state, so leaving play for the title discards every sprite.
     */
    private void createSprites() {
        this.player = new Hitbox(12, 14);
        this.player.hitFlags = 0;
        this.player.spriteRow = 0;
        this.playerShots = new Hitbox[18];

        int var_i;
        for(var_i = 0; var_i < 18; ++var_i) {
            this.playerShots[var_i] = new Hitbox(2, 2);
        }

        this.enemies = new Hitbox[13];

        for(var_i = 0; var_i < 13; ++var_i) {
            this.enemies[var_i] = new Hitbox(15, 15);
        }

        this.enemyShots = new Hitbox[20];

        for(var_i = 0; var_i < 20; ++var_i) {
            this.enemyShots[var_i] = new Hitbox(2, 2);
        }

        this.boss = null;
        this.powerUp = new Hitbox(10, 10);
    }

    /**
     * Handles a new key press according to the state. Key bits as used: 1 up, 2 down, 4 left, 8
     * right, 16 fire or select, 32 menu or pause, 64 back or bomb, 128 the '5' key.
     */
    public void onKeyPressed(int keys) {
        System.out.println("key" + keys);
        switch(super.state) {
        case 1:
            this.changeState(3);
            break;
        case 2:
        case 7:
        case 11:
        case 12:
        case 14:
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
        default:
            break;
        case 3:
            // The second splash image is no longer needed once the title is showing.
            this.images[2] = null;
            this.frameCounter = 0;
            if ((keys & 32) != 0) {
                this.playSound(1, 1);
                this.changeState(4);
            }
            break;
        case 4:
            // Input counts only while the menu bar is fully in (frames 16 to 74). A press that
            // does not leave this state sets frameCounter to 15, so the bar stays up for another
            // 60 idle frames; after 90 frames without input paint returns to the title.
            if (this.frameCounter > 15 && this.frameCounter < 75) {
                if ((keys & 1) != 0) {
                    this.playSound(0, 1);
                    // Up from row 0 wraps to row 5, down from row 5 wraps to row 0.
                    if (this.menuIndex > 0) {
                        --this.menuIndex;
                    } else {
                        this.menuIndex = 5;
                    }
                }

                if ((keys & 2) != 0) {
                    this.playSound(0, 1);
                    if (this.menuIndex < 5) {
                        ++this.menuIndex;
                    } else {
                        this.menuIndex = 0;
                    }
                }

                if ((keys & 32) != 0 || (keys & 16) != 0) {
                    this.playSound(1, 1);
                    this.handleMenuAction(this.menuIndex);
                    return;
                }

                if ((keys & 64) != 0) {
                    this.changeState(3);
                    return;
                }

                if ((keys & 64) != 0 || (keys & 16) != 0) {
                    this.playSound(1, 1);
                    this.handleMenuAction(this.menuIndex);
                    return;
                }

                if ((keys & 32) != 0) {
                    this.changeState(3);
                    return;
                }
            }

            this.frameCounter = 15;
            break;
        case 5:
            if ((keys & 1) != 0) {
                this.playSound(0, 1);
                // The pause menu wraps over rows 0 to 4.
                if (this.menuIndex > 0) {
                    --this.menuIndex;
                } else {
                    this.menuIndex = 4;
                }
            }

            if ((keys & 2) != 0) {
                this.playSound(0, 1);
                if (this.menuIndex < 4) {
                    ++this.menuIndex;
                } else {
                    this.menuIndex = 0;
                }
            }

            if ((keys & 32) != 0 || (keys & 16) != 0) {
                this.playSound(1, 1);
                this.handlePauseAction(this.menuIndex);
            }

            // The back key resumes directly, without the key-state clearing done by resume in
            // handlePauseAction.
            if ((keys & 64) != 0) {
                this.changeState(6);
            }
            break;
        case 6:
            // Each press fires one volley; holding is handled by onKeyHeld, which starts the
            // charge.
            if ((keys & 32) != 0) {
                this.changeState(5);
            } else if (this.player.hitPoints > 0 && (keys & 16) != 0 || (keys & 128) != 0) {
                this.firePlayerShot();
            } else if ((keys & 128) != 0) {
                if (!this.chargingSpecial) {
                    this.chargingSpecial = true;
                    this.chargeTimer = 0;
                }
            } else if ((keys & 64) != 0 && this.player.active && this.player.hitPoints > 0 && !this.player.invulnerable && this.bombCount > 0 && !this.bombActive) {
                this.playSound(3, 1);
                this.bombActive = true;
                --this.bombCount;
                this.bombTimer = 0;
            }
            break;
        case 8:
            // The ending accepts a key only after 20 frames, then queues the title images and
            // loads them.
            if (this.frameCounter > 20) {
                this.setResourceIds(new int[]{3, 5, 53});
                this.nextState = 3;
                this.playSound(1, 1);
                this.changeState(2);
            }
            break;
        case 9:
            this.playSound(1, 1);
            // Help and about restore the saved stage before going back, because entering them set
            // a random stage.
            this.stage = this.savedStage;
            this.changeState(this.returnState);
            break;
        case 10:
            this.playSound(1, 1);
            this.changeState(4);
            break;
        case 13:
            this.changeState(3);
            this.images[1] = null;
            break;
        case 20:
            this.playSound(1, 1);
            this.stage = this.savedStage;
            this.changeState(this.returnState);
        }

    }

    /**
     * Outside play, repeat events act like presses so menus keep scrolling. In play a held fire
     * key starts a charge once; chargingSpecial stops later repeats from restarting chargeTimer.
     */
    public void onKeyHeld(int keys) {
        if (super.state != 6) {
            this.onKeyPressed(keys);
        } else {
            if (((keys & 16) != 0 || (keys & 128) != 0) && !this.chargingSpecial) {
                this.chargingSpecial = true;
                this.chargeTimer = 0;
            }

        }
    }

    /**
     * Releasing fire ends the charge, and a charge held more than 14 frames launches a 15-by-15
     * charged shot (paused 10) from the player's centre into the first free slot. frameIndex 3
     * lets it take four hits: 3, 2, 1, 0, and the fourth drops it below 0 and removes it.
     */
    public void onKeyReleased(int keys) {
        if (super.state == 6) {
            if ((keys & 16) != 0 || (keys & 128) != 0) {
                if (this.chargingSpecial) {
                    this.chargingSpecial = false;
                    if (this.chargeTimer > 14) {
                        for(int var_i = 0; var_i < 18; ++var_i) {
                            this.tempSprite = this.playerShots[var_i];
                            if (!this.tempSprite.active) {
                                this.tempSprite.resize(15, 15);
                                this.tempSprite.placeAndAim(this.player.getCenterX(), this.player.getCenterY(), 0, 100);
                                this.tempSprite.spriteRow = 1;
                                this.tempSprite.paused = 10;
                                this.tempSprite.frameIndex = 3;
                                this.tempSprite.hitFlags = this.player.hitFlags;
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    // Records 1-4 hold the high scores, records 5 and 6 the two option flags.
    public boolean loadSettings() {
        // Reads the four high scores (records 1 to 4) and the sound and vibration flags (records 5
        // and 6). If the store does not exist it is created with four zero scores and the current
        // flags, in that order so their record ids come out 1 to 6, and true is returned with the
        // defaults kept.
        this.highScores = new int[4];

        RecordStore var_store;
        int var_i;
        try {
            var_store = RecordStore.openRecordStore("princess", false);
            var_i = 0;
        } catch (RecordStoreNotFoundException var_e) {
            System.out.println("rms 1");

            try {
                var_store = RecordStore.openRecordStore("princess", true);
                byte[] var_data = new byte[4];
                var_data[0] = 0;
                var_data[1] = 0;
                var_data[2] = 0;
                var_data[3] = 0;

                for(int var_j = 0; var_j < 4; ++var_j) {
                    var_store.addRecord(var_data, 0, var_data.length);
                }

                byte[] var_soundData = new byte[]{(byte)(this.soundOn ? 1 : 0)};
                byte[] var_vibrateData = new byte[]{(byte)(this.vibrateOn ? 1 : 0)};
                var_store.addRecord(var_soundData, 0, var_soundData.length);
                var_store.addRecord(var_vibrateData, 0, var_vibrateData.length);
                GameCanvas.closeStore(var_store);
                return true;
            } catch (RecordStoreException var_e2) {
                System.out.println("rms 2");
                return false;
            }
        } catch (RecordStoreException var_e) {
            System.out.println("rms 3");
            return false;
        }

        try {
            for(; var_i < 4; ++var_i) {
                // Record ids start at 1, hence var_i + 1.
                byte[] var_scoreData = var_store.getRecord(var_i + 1);
                // Big-endian decode; the last two parts occupy separate bits, so + gives the same
                // result as |. Bytes 0, 0, 0x4E, 0x20 decode to 20000.
                this.highScores[var_i] = (var_scoreData[0] & 255) << 24 | (var_scoreData[1] & 255) << 16 | ((var_scoreData[2] & 255) << 8) + (var_scoreData[3] & 255);
            }

            byte[] var_soundRecord = var_store.getRecord(5);
            byte[] var_vibrateRecord = var_store.getRecord(6);
            this.soundOn = var_soundRecord[0] == 1;
            this.vibrateOn = var_vibrateRecord[0] == 1;
        } catch (Exception var_e) {
            System.out.println("rms 4");
            return false;
        }

        GameCanvas.closeStore(var_store);
        System.out.println("rms 5");
        return true;
    }

    /**
     * Restores a game from the seven records written by saveGame, or starts a new game when no
     * save store exists. Stage, lives and boss state are applied after startStage and
     * startBossFight, because both reset the pools and the stage flags; lives are set after
     * startStage for the same reason. Returns false when the store cannot be opened or a record
     * cannot be read.
     */
    public boolean loadSavedGame() {
        int[] var_loadedData = new int[7];

        RecordStore var_store;
        int var_i;
        try {
            var_store = RecordStore.openRecordStore("princessProcess", false);
            var_i = 0;
        } catch (RecordStoreNotFoundException var_e) {
            this.startNewGame();
            return true;
        } catch (RecordStoreException var_e) {
            return false;
        }

        try {
            for(; var_i < 7; ++var_i) {
                byte[] var_recordData = var_store.getRecord(var_i + 1);
                var_loadedData[var_i] = (var_recordData[0] & 255) << 24 | (var_recordData[1] & 255) << 16 | ((var_recordData[2] & 255) << 8) + (var_recordData[3] & 255);
            }
        } catch (Exception var_e) {
            return false;
        }

        GameCanvas.closeStore(var_store);
        this.player.reset();
        this.player.placeAndAim(super.screenWidth / 2, super.screenHeight - 20, 3, 10);
        // Weapon level, score and bombs must be set before startStage, which reads none of them
        // but moves into loading and then play.
        this.weaponLevel = var_loadedData[6];
        this.playerShotCount = 18;
        this.player.points = var_loadedData[2];
        this.bombCount = var_loadedData[3];
        this.startStage(var_loadedData[0]);
        this.player.hitPoints = var_loadedData[1];
        if (var_loadedData[5] != -1) {
            try {
                // startBossFight uses the stage set by startStage just above.
                this.startBossFight();
                this.boss.timer = var_loadedData[5];
            } catch (Exception var_e) {
                var_e.printStackTrace();
            }

            this.bossActive = true;
        } else {
            this.bossActive = false;
        }

        // Record 5 counts the leading enemy slots that were empty at the save; they stay empty.
        // This must follow startStage and startBossFight, which reset every pool.
        for(var_i = 0; var_i < var_loadedData[4]; ++var_i) {
            this.enemies[var_i].active = false;
        }

        return true;
    }

    public void onInitialized() {
    }

    public void update() {
        super.repaint();
    }

    /**
     * Draws the current state and, in play, runs one game frame; every branch ends by advancing
     * frameCounter at the bottom. DirectGraphics draws the translucent boxes: its ARGB colours
     * carry alpha in the top byte.
     */
    public void paint(Graphics graphics) {
        graphics.setClip(0, 0, super.screenWidth, super.screenHeight);
        DirectGraphics var_dg = DirectUtils.getDirectGraphics(graphics);
        switch(super.state) {
        case 1:
            // First splash on black for introFrames frames, then the second splash (state 13).
            if (this.frameCounter < this.introFrames) {
                super.fillScreen(0, graphics);
                graphics.drawImage(this.images[1], super.screenWidth / 2, super.screenHeight / 2, 3);
                graphics.setColor(16777215);
                if (this.frameCounter < this.introFrames - 10 || this.frameCounter <= this.introFrames - 10) {
                }
                break;
            }

            this.changeState(13);
            break;
        case 2:
            // Loading bar; drawn only when there is a list. With a 176-pixel screen the bar is 154
            // wide, and with 25 ids and loadProgress 12 it fills 13 * 154 / 25 = 80 pixels.
            if (this.resourceIds != null && this.resourceIds.length != 0) {
                super.fillScreen(0, graphics);
                int var_barWidth = 7 * super.screenWidth / 8;
                int var_barProgress = (this.loadProgress + 1) * var_barWidth / this.resourceIds.length;
                // loadProgress + 1 overshoots once loading ends: 26 * 154 / 25 = 160 is cut back
                // to 154.
                if (var_barProgress > var_barWidth) {
                    var_barProgress = var_barWidth;
                }

                graphics.setColor(12632256);
                graphics.drawString("读取中请稍候...", (super.screenWidth - var_barWidth) / 2 - 2, super.screenHeight / 2 - 6, 68);
                graphics.setColor(8900346);
                graphics.drawRect((super.screenWidth - var_barWidth) / 2 - 2, super.screenHeight / 2 - 4, var_barWidth + 3, 8);
                graphics.fillRect((super.screenWidth - var_barWidth) / 2, super.screenHeight / 2 - 2, var_barProgress, 5);
            }
            break;
        case 3:
            // The title image is loaded lazily on the paint thread and both splash images are
            // freed first.
            if (this.images[3] == null) {
                this.images[2] = null;
                this.images[1] = null;
                this.images[3] = this.loadImage(3);
            }

            graphics.drawImage(this.images[3], super.screenWidth / 2, super.screenHeight / 2, 3);
            super.drawImageAligned(this.images[5], 10, super.screenHeight - 10, 0, 0, 13, 13, 3, graphics);
            break;
        case 4: {
            if (this.images[3] == null) {
                this.images[2] = null;
                this.images[1] = null;
                this.images[3] = this.loadImage(3);
            }

            graphics.drawImage(this.images[3], super.screenWidth / 2, super.screenHeight / 2, 3);
            // The bar is 140 wide and sits 30 + 7 pixels above the bottom when fully in.
            int var_displayY = 30;
            int var_displayWidth = 140;
            int var_hudHeight = 7;
            int[] var_menuX = new int[6];
            var_menuX[0] = (super.screenWidth - var_displayWidth) / 2;
            var_menuX[1] = (super.screenWidth - var_displayWidth + var_displayY) / 2;
            var_menuX[2] = (super.screenWidth + var_displayWidth - var_displayY) / 2;
            var_menuX[3] = (super.screenWidth + var_displayWidth) / 2;
            var_menuX[4] = (super.screenWidth + var_displayWidth - var_displayY) / 2;
            var_menuX[5] = (super.screenWidth - var_displayWidth + var_displayY) / 2;
            int[] var_menuY = new int[6];
            int var_originY;
            // the menu bar slides in, stays, then slides out again
            if (this.frameCounter < 15) {
                var_originY = super.screenHeight - (var_displayY + var_hudHeight) * this.frameCounter / 14;
            } else if (this.frameCounter < 75) {
                var_originY = super.screenHeight - var_displayY - var_hudHeight;
            } else {
                if (this.frameCounter >= 90) {
                    this.changeState(3);
                    return;
                }

                var_originY = super.screenHeight - (var_displayY + var_hudHeight - (var_displayY + var_hudHeight) * (this.frameCounter - 75) / 14);
            }

            var_menuY[0] = var_originY + var_displayY / 2;
            var_menuY[1] = var_originY;
            var_menuY[2] = var_originY;
            var_menuY[3] = var_menuY[0];
            var_menuY[4] = var_originY + var_displayY;
            var_menuY[5] = var_menuY[4];
            int[] var_triangleX = new int[4];
            int[] var_triangleY = new int[4];
            var_triangleX[0] = (super.screenWidth - var_displayWidth) / 2 + 25;
            var_triangleX[1] = var_menuX[0] + 115;
            var_triangleX[2] = var_menuX[0] + 115;
            var_triangleX[3] = (super.screenWidth - var_displayWidth) / 2 + 25;
            var_triangleY[0] = var_originY + var_displayY / 2 - 7;
            var_triangleY[1] = var_originY + var_displayY / 2 - 7;
            var_triangleY[2] = var_originY + 28;
            var_triangleY[3] = var_originY + 28;
            // Four corners at the same two heights form a translucent band behind the chosen
            // option.
            var_dg.drawPolygon(var_triangleX, 0, var_triangleY, 0, 4, -16777012);
            var_dg.fillPolygon(var_triangleX, 0, var_triangleY, 0, 4, -2013265665);
            if (this.images[53] == null) {
                this.images[53] = this.loadImage(53);
            }

            int var_arrowOffset = var_displayWidth / 2 - 20;
            int var_arrowY = var_originY + var_displayY / 2;
            // frameCounter % 8 / 2 moves both arrows 0 to 3 pixels outward, a step every two
            // frames, so they pulse.
            super.drawImageAligned(this.images[53], super.screenWidth / 2 - (var_arrowOffset + this.frameCounter % 8 / 2), var_arrowY + 0, 9, 0, 9, 9, 3, graphics);
            super.drawImageAligned(this.images[53], super.screenWidth / 2 + (var_arrowOffset + this.frameCounter % 8 / 2), var_arrowY + 0, 0, 0, 9, 9, 3, graphics);
            graphics.setColor(16777215);
            int var_optionY = var_originY;
            // For five frames just after the bar stops, the text jitters by -1 to +1 pixel.
            if (this.frameCounter >= 15 && this.frameCounter < 20) {
                var_optionY += this.frameCounter % 3 - 1;
            }

            graphics.setFont(Font.getDefaultFont());
            var_optionY += (var_displayY + graphics.getFont().getHeight()) / 2;
            switch(this.menuIndex) {
            case 0:
                graphics.drawString("开始游戏", super.screenWidth / 2, var_optionY, 65);
                break;
            case 1:
                graphics.drawString("读取进度", super.screenWidth / 2, var_optionY, 65);
                break;
            case 2:
                graphics.drawString("游戏帮助", super.screenWidth / 2, var_optionY, 65);
                break;
            case 3:
                graphics.drawString("排行榜", super.screenWidth / 2, var_optionY, 65);
                break;
            case 4:
                graphics.drawString("关于", super.screenWidth / 2, var_optionY, 65);
                break;
            case 5:
                graphics.drawString("退出游戏", super.screenWidth / 2, var_optionY, 65);
            }
            break;
        }
        // Pause screen: the backdrop does not scroll in state 5, and the HUD is redrawn as in
        // play. Lives and bombs show as up to three icons; above three, one icon plus a two-digit
        // count.
        case 5: {
            this.drawBackground(graphics);
            if (this.player.hitPoints <= 3) {
                for(int var_i = 0; var_i < this.player.hitPoints; ++var_i) {
                    super.drawImageAligned(this.images[5], 10 + var_i * 13, 10, 39, 0, 13, 13, 3, graphics);
                }
            } else {
                super.drawImageAligned(this.images[5], 10, 10, 39, 0, 13, 13, 3, graphics);
                this.drawNumber(this.player.hitPoints, 20, 8, 2, graphics);
            }

            graphics.drawImage(this.images[9], super.screenWidth - 5, 12, 10);
            this.drawNumber(this.player.points, super.screenWidth - 63, 9, 7, graphics);
            if (this.bombCount <= 3) {
                for(int var_i = 0; var_i < this.bombCount; ++var_i) {
                    super.drawImageAligned(this.images[5], super.screenWidth - 35 + var_i * 13, super.screenHeight - 10, 13, 0, 13, 13, 3, graphics);
                }
            } else {
                super.drawImageAligned(this.images[5], super.screenWidth - 35, super.screenHeight - 10, 13, 0, 13, 13, 3, graphics);
                this.drawNumber(this.bombCount, super.screenWidth - 25, super.screenHeight - 12, 2, graphics);
            }

            int var_menuWidth = 100;
            int var_menuHeight = 100;
            int[] var_frameX = new int[]{(super.screenWidth - var_menuWidth) / 2, (super.screenWidth - var_menuWidth) / 2 + var_menuWidth, (super.screenWidth - var_menuWidth) / 2 + var_menuWidth, (super.screenWidth - var_menuWidth) / 2};
            int[] var_frameY = new int[]{(super.screenHeight - var_menuHeight) / 2, (super.screenHeight - var_menuHeight) / 2, (super.screenHeight - var_menuHeight) / 2 + var_menuHeight, (super.screenHeight - var_menuHeight) / 2 + var_menuHeight};
            var_frameY[0] += 8;
            var_frameY[1] += 8;
            var_frameY[2] += 8;
            var_frameY[3] += 8;
            var_frameX[0] -= 6;
            --var_frameX[1];
            --var_frameX[2];
            var_frameX[3] -= 6;
            // The menu text appears only from the tenth frame after pausing.
            if (this.frameCounter < 10) {
                break;
            }

            graphics.setFont(Font.getDefaultFont());
            graphics.setColor(16753152);
            int var_menuLeft = (super.screenWidth - var_menuWidth) / 2 + 20;
            int var_contentTop = (super.screenHeight - var_menuHeight) / 2 + 15;
            int var_rowSpacing = super.fontHeight;
            var_menuLeft -= 10;
            graphics.drawString("返回游戏", var_menuLeft, var_contentTop, 20);
            graphics.drawString("保存进度", var_menuLeft, var_contentTop + var_rowSpacing * 1, 20);
            graphics.drawString("自动开火：", var_menuLeft, var_contentTop + var_rowSpacing * 2, 20);
            graphics.drawString("帮助", var_menuLeft, var_contentTop + var_rowSpacing * 3, 20);
            graphics.drawString("主菜单", var_menuLeft, var_contentTop + var_rowSpacing * 4, 20);
            // frameCounter % 6 / 2 cycles 0, 1, 2 for two frames each: the cursor shifts left by 2
            // pixels in phases 1 and 2, and in phase 2 the chosen row is redrawn in a second
            // colour, so it blinks.
            if (this.frameCounter % 6 / 2 == 0) {
                super.drawImageAligned(this.images[53], var_menuLeft - 10, var_contentTop + var_rowSpacing * this.menuIndex + 2 + 0, 9, 0, 9, 9, 17, graphics);
            } else if (this.frameCounter % 6 / 2 == 1) {
                super.drawImageAligned(this.images[53], var_menuLeft - 12, var_contentTop + var_rowSpacing * this.menuIndex + 2 + 0, 9, 0, 9, 9, 17, graphics);
            } else {
                super.drawImageAligned(this.images[53], var_menuLeft - 12, var_contentTop + var_rowSpacing * this.menuIndex + 2 + 0, 9, 0, 9, 9, 17, graphics);
                graphics.setColor(3096576);
                switch(this.menuIndex) {
                case 0:
                    graphics.drawString("返回游戏", var_menuLeft, var_contentTop, 20);
                    break;
                case 1:
                    graphics.drawString("保存进度", var_menuLeft, var_contentTop + var_rowSpacing * 1, 20);
                    break;
                case 2:
                    graphics.drawString("自动开火：", var_menuLeft, var_contentTop + var_rowSpacing * 2, 20);
                    break;
                case 3:
                    graphics.drawString("帮助", var_menuLeft, var_contentTop + var_rowSpacing * 3, 20);
                    break;
                case 4:
                    graphics.drawString("主菜单", var_menuLeft, var_contentTop + var_rowSpacing * 4, 20);
                }
            }

            graphics.setColor(16777215);
            // Row 2 shows soundOn as its on or off value.
            if (this.soundOn) {
                graphics.drawString("开", var_menuLeft + 55 + super.glyphWidth, var_contentTop + var_rowSpacing * 2, 20);
            } else {
                graphics.drawString("关", var_menuLeft + 55 + super.glyphWidth, var_contentTop + var_rowSpacing * 2, 20);
            }

            if (this.vibrateOn) {
            }
            break;
        }
        // One play frame, in order: backdrop and HUD, bomb effect, move player shots, boss or
        // enemy step, move the item, player-shot hits, hits on the player, pickup, draw enemies or
        // boss, draw player shots, input and player, draw enemy shots, bomb overlay, item, then
        // banners and end checks. Reordering changes which positions the hit tests see.
        case 6: {
            this.drawBackground(graphics);
            int var_i;
            int var_k;
            if (this.player.hitPoints <= 3) {
                for(var_i = 0; var_i < this.player.hitPoints; ++var_i) {
                    super.drawImageAligned(this.images[5], 10 + var_i * 13, 10, 39, 0, 13, 13, 3, graphics);
                }
            } else {
                super.drawImageAligned(this.images[5], 10, 10, 39, 0, 13, 13, 3, graphics);
                this.drawNumber(this.player.hitPoints, 20, 8, 2, graphics);
            }

            graphics.drawImage(this.images[9], super.screenWidth - 5, 12, 10);
            this.drawNumber(this.player.points, super.screenWidth - 63, 9, 7, graphics);
            // The charge icon blinks: shown 15 frames out of every 20.
            if (this.frameCounter % 20 < 15) {
                super.drawImageAligned(this.images[5], 10, super.screenHeight - 10, 0, 0, 13, 13, 3, graphics);
            }

            if (this.bombCount <= 3) {
                for(var_i = 0; var_i < this.bombCount; ++var_i) {
                    super.drawImageAligned(this.images[5], super.screenWidth - 35 + var_i * 13, super.screenHeight - 10, 13, 0, 13, 13, 3, graphics);
                }
            } else {
                super.drawImageAligned(this.images[5], super.screenWidth - 35, super.screenHeight - 10, 13, 0, 13, 13, 3, graphics);
                this.drawNumber(this.bombCount, super.screenWidth - 25, super.screenHeight - 12, 2, graphics);
            }

            super.drawImageAligned(this.images[7], 10, super.screenHeight - 50, 0, 0, 8, 55, 3, graphics);
            // An active bomb clears every enemy shot each frame. Outside boss fights it kills
            // every live enemy and awards its points and extra life; in a boss fight it takes 30
            // from the boss per frame, 480 over the bomb's 16 frames.
            if (this.bombActive) {
                for(var_i = 0; var_i < 20; ++var_i) {
                    if (this.enemyShots[var_i].active) {
                        this.enemyShots[var_i].deactivate();
                    }
                }

                if (!this.bossActive) {
                    for(var_i = 0; var_i < this.activeEnemies; ++var_i) {
                        this.tempSprite = this.enemies[var_i];
                        if (this.tempSprite.active) {
                            this.tempSprite.deactivate();
                            int var_oldLevel = this.player.points / this.scoreStep;
                            this.player.points += this.tempSprite.points;
                            if (this.player.points / this.scoreStep - var_oldLevel == 1) {
                                ++this.player.hitPoints;
                            }
                        }
                    }
                } else if (this.boss.active) {
                    this.boss.hitPoints -= 30;
                }

                ++this.bombTimer;
                if (this.bombTimer > 15) {
                    this.bombActive = false;
                }
            }

            // Shots rise 10 pixels per frame and are reset once their centre leaves the top or a
            // side.
            for(var_i = 0; var_i < this.playerShotCount; ++var_i) {
                this.tempSprite = this.playerShots[var_i];
                if (this.tempSprite.active) {
                    this.tempSprite.posY -= 10;
                    if (this.tempSprite.getCenterY() < 0 || this.tempSprite.getCenterX() < 0 || this.tempSprite.getCenterX() > super.screenWidth) {
                        this.tempSprite.reset();
                    }
                }
            }

            if (this.bossActive) {
                if (this.boss.active) {
                    // each boss follows its own scripted path
                    if (this.boss.hitFlags == 0) {
                        if (this.boss.animTime < 5) {
                            this.boss.posY += 2;
                        } else if (this.boss.animTime < 15) {
                            this.boss.posX -= 2;
                        } else if (this.boss.animTime < 30) {
                            this.boss.posY += 2;
                        } else if (this.boss.animTime >= 33) {
                            if (this.boss.animTime < 48) {
                                this.boss.posY -= 2;
                            } else if (this.boss.animTime < 58) {
                                this.boss.posX += 2;
                            } else if (this.boss.animTime < 73) {
                                this.boss.posY += 2;
                            } else if (this.boss.animTime >= 76) {
                                if (this.boss.animTime < 91) {
                                    this.boss.posY -= 2;
                                } else if (this.boss.animTime < 101) {
                                    this.boss.posX += 2;
                                } else if (this.boss.animTime < 116) {
                                    this.boss.posY += 2;
                                } else if (this.boss.animTime >= 119) {
                                    if (this.boss.animTime < 134) {
                                        this.boss.posY -= 2;
                                    } else if (this.boss.animTime < 144) {
                                        this.boss.posX -= 2;
                                    } else {
                                        this.boss.animTime = 4;
                                    }
                                }
                            }
                        }
                    } else if (this.boss.hitFlags == 1) {
                        // Script 1 descends 20 pixels, then sweeps sideways with three-step
                        // pauses, looping back to step 10.
                        if (this.boss.animTime < 10) {
                            this.boss.posY += 2;
                        } else if (this.boss.animTime >= 10) {
                            if (this.boss.animTime < 22) {
                                this.boss.posX -= 2;
                            } else if (this.boss.animTime >= 25) {
                                if (this.boss.animTime < 37) {
                                    this.boss.posX += 2;
                                } else if (this.boss.animTime >= 40) {
                                    if (this.boss.animTime < 52) {
                                        this.boss.posX += 2;
                                    } else if (this.boss.animTime >= 55) {
                                        if (this.boss.animTime < 67) {
                                            this.boss.posX -= 2;
                                        } else {
                                            this.boss.animTime = 9;
                                        }
                                    }
                                }
                            }
                        }
                    } else if (this.boss.hitFlags == 2) {
                        // Script 2 adds a long vertical loop after its sideways legs and restarts
                        // at step 7.
                        if (this.boss.animTime < 7) {
                            this.boss.posY += 2;
                        } else if (this.boss.animTime >= 10) {
                            if (this.boss.animTime < 22) {
                                this.boss.posX -= 2;
                            } else if (this.boss.animTime >= 25) {
                                if (this.boss.animTime < 37) {
                                    this.boss.posX += 2;
                                } else if (this.boss.animTime >= 40) {
                                    if (this.boss.animTime < 52) {
                                        this.boss.posX += 2;
                                    } else if (this.boss.animTime >= 55) {
                                        if (this.boss.animTime < 67) {
                                            this.boss.posX -= 2;
                                        } else if (this.boss.animTime >= 70) {
                                            if (this.boss.animTime < 82) {
                                                this.boss.posX -= 2;
                                            } else if (this.boss.animTime < 102) {
                                                this.boss.posY += 2;
                                            } else if (this.boss.animTime >= 105) {
                                                if (this.boss.animTime < 129) {
                                                    this.boss.posX += 2;
                                                } else if (this.boss.animTime >= 132) {
                                                    if (this.boss.animTime < 152) {
                                                        this.boss.posY -= 2;
                                                    } else if (this.boss.animTime >= 155) {
                                                        if (this.boss.animTime < 167) {
                                                            this.boss.posX -= 2;
                                                        } else {
                                                            this.boss.animTime = 6;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    ++this.boss.animTime;
                    // A volley fires when the random value is a multiple of 20. Every free slot
                    // among the first enemySlots gets a shot, with var_k counting shots placed: it
                    // becomes the shot's sideways drift in spriteRow.
                    int var_randomValue = Math.abs(this.random.nextInt());
                    if (var_randomValue % 20 == 0) {
                        var_k = 0;

                        for(var_i = 0; var_i < this.enemySlots; ++var_i) {
                            this.tempSprite = this.enemyShots[var_i];
                            if (!this.tempSprite.active) {
                                this.tempSprite.spriteRow = var_k;
                                // (r / 20) % stage is both the extra fall speed and the pattern.
                                // In stage 1 it is always 0. In stage 3 with r = 40 it is 2, so
                                // shots spread: 0, -10, +10, -20, then +20 for the fifth and
                                // later.
                                this.tempSprite.paused = var_randomValue / 20 % this.stage;
                                if (this.tempSprite.paused > 1) {
                                    if (var_k == 0) {
                                        this.tempSprite.placeAt(this.boss.getCenterX(), this.boss.getCenterY());
                                    } else if (var_k == 1) {
                                        this.tempSprite.placeAt(this.boss.getCenterX() - 10, this.boss.getCenterY());
                                    } else if (var_k == 2) {
                                        this.tempSprite.placeAt(this.boss.getCenterX() + 10, this.boss.getCenterY());
                                    } else if (var_k == 3) {
                                        this.tempSprite.placeAt(this.boss.getCenterX() - 20, this.boss.getCenterY());
                                    } else {
                                        this.tempSprite.placeAt(this.boss.getCenterX() + 20, this.boss.getCenterY());
                                    }
                                } else {
                                    this.tempSprite.placeAt(this.boss.getCenterX(), this.boss.getCenterY());
                                }

                                ++var_k;
                            }
                        }
                    }
                }

                // Boss shots fall 3 pixels plus paused, plus pattern extras for paused 1, 3 and 4,
                // and drift sideways by spriteRow: 1 and 2 one pixel, 3 and 4 two pixels, higher
                // rows none. A stage 3 shot with paused 2 in row 0 falls 5 pixels per frame.
                for(var_i = 0; var_i < this.enemySlots; ++var_i) {
                    this.tempSprite = this.enemyShots[var_i];
                    if (this.tempSprite.active) {
                        if (this.tempSprite.spriteRow == 1) {
                            --this.tempSprite.posX;
                        } else if (this.tempSprite.spriteRow == 2) {
                            ++this.tempSprite.posX;
                        } else if (this.tempSprite.spriteRow == 3) {
                            this.tempSprite.posX -= 2;
                        } else if (this.tempSprite.spriteRow == 4) {
                            this.tempSprite.posX += 2;
                        }

                        this.tempSprite.posY += 3;
                        switch(this.tempSprite.paused) {
                        case 1:
                            if (this.tempSprite.spriteRow == 0) {
                                this.tempSprite.posY += 2;
                            } else if (this.tempSprite.spriteRow == 1 || this.tempSprite.spriteRow == 2) {
                                ++this.tempSprite.posY;
                            }
                            break;
                        case 3:
                            if (this.tempSprite.spriteRow == 3) {
                                this.tempSprite.posY += 4;
                            } else if (this.tempSprite.spriteRow == 1) {
                                this.tempSprite.posY += 3;
                            } else if (this.tempSprite.spriteRow == 0) {
                                this.tempSprite.posY += 2;
                            } else if (this.tempSprite.spriteRow == 2) {
                                ++this.tempSprite.posY;
                            }
                            break;
                        case 4:
                            if (this.tempSprite.spriteRow == 4) {
                                this.tempSprite.posY += 4;
                            } else if (this.tempSprite.spriteRow == 2) {
                                this.tempSprite.posY += 3;
                            } else if (this.tempSprite.spriteRow == 0) {
                                this.tempSprite.posY += 2;
                            } else if (this.tempSprite.spriteRow == 1) {
                                ++this.tempSprite.posY;
                            }
                        }

                        this.tempSprite.posY += this.tempSprite.paused;
                        if (this.tempSprite.getCenterY() > super.screenHeight || this.tempSprite.getCenterX() < 0 || this.tempSprite.getCenterX() > super.screenWidth) {
                            this.tempSprite.reset();
                        }
                    }
                }
            } else {
                // Each live enemy has a 1 in 20 chance per frame to fire instead of moving; that
                // frame it neither moves nor advances animTime. Empty slots may spawn a new enemy
                // instead.
                for(var_i = 0; var_i < this.activeEnemies; ++var_i) {
                    this.tempSprite = this.enemies[var_i];
                    if (this.tempSprite.active) {
                        if (Math.abs(this.random.nextInt()) % 20 == 0) {
                            // Type 1 fires one straight shot, type 2 two shots 3 pixels to either
                            // side, type 3 three shots; type 0 does not fire. The shot's hitFlags
                            // is its direction (0 left, 1 straight, 2 right) and its spriteRow is
                            // the firer's type.
                            switch(this.tempSprite.hitFlags) {
                            case 1:
                                for(var_k = 0; var_k < this.enemySlots; ++var_k) {
                                    this.tempShot = this.enemyShots[var_k];
                                    if (!this.tempShot.active) {
                                        this.tempShot.placeAt(this.tempSprite.getCenterX(), this.tempSprite.getCenterY());
                                        this.tempShot.hitFlags = 1;
                                        this.tempShot.spriteRow = this.tempSprite.hitFlags;
                                        break;
                                    }
                                }
                                break;
                            case 2:
                                for(var_k = 0; var_k < this.enemySlots; ++var_k) {
                                    this.tempShot = this.enemyShots[var_k];
                                    if (!this.tempShot.active) {
                                        this.tempShot.placeAt(this.tempSprite.getCenterX() - 3, this.tempSprite.getCenterY());
                                        this.tempShot.hitFlags = 0;
                                        this.tempShot.spriteRow = this.tempSprite.hitFlags;
                                        break;
                                    }
                                }

                                for(var_k = 0; var_k < this.enemySlots; ++var_k) {
                                    this.tempShot = this.enemyShots[var_k];
                                    if (!this.tempShot.active) {
                                        this.tempShot.placeAt(this.tempSprite.getCenterX() + 3, this.tempSprite.getCenterY());
                                        this.tempShot.hitFlags = 2;
                                        this.tempShot.spriteRow = this.tempSprite.hitFlags;
                                        break;
                                    }
                                }
                                break;
                            case 3:
                                for(var_k = 0; var_k < this.enemySlots; ++var_k) {
                                    this.tempShot = this.enemyShots[var_k];
                                    if (!this.tempShot.active) {
                                        this.tempShot.placeAt(this.tempSprite.getCenterX(), this.tempSprite.getCenterY());
                                        this.tempShot.hitFlags = 1;
                                        this.tempShot.spriteRow = this.tempSprite.hitFlags;
                                        break;
                                    }
                                }

                                for(var_k = 0; var_k < this.enemySlots; ++var_k) {
                                    this.tempShot = this.enemyShots[var_k];
                                    if (!this.tempShot.active) {
                                        this.tempShot.placeAt(this.tempSprite.getCenterX() - 2, this.tempSprite.getCenterY());
                                        this.tempShot.hitFlags = 0;
                                        this.tempShot.spriteRow = this.tempSprite.hitFlags;
                                        break;
                                    }
                                }

                                for(var_k = 0; var_k < this.enemySlots; ++var_k) {
                                    this.tempShot = this.enemyShots[var_k];
                                    if (!this.tempShot.active) {
                                        this.tempShot.placeAt(this.tempSprite.getCenterX() + 2, this.tempSprite.getCenterY());
                                        this.tempShot.hitFlags = 2;
                                        this.tempShot.spriteRow = this.tempSprite.hitFlags;
                                        break;
                                    }
                                }
                            }
                        } else {
                            // Movement script keyed by hitFlags; each step is 2 to 4 pixels and
                            // animTime picks the leg.
                            if (this.tempSprite.hitFlags == 0) {
                                if (this.tempSprite.animTime < 10) {
                                    this.tempSprite.posY += 3;
                                } else if (this.tempSprite.animTime < 35) {
                                    this.tempSprite.posX += 3;
                                } else {
                                    this.tempSprite.posY -= 3;
                                }
                            } else if (this.tempSprite.hitFlags == 1) {
                                if (this.tempSprite.animTime < 30) {
                                    this.tempSprite.posX += 3;
                                } else if (this.tempSprite.animTime < 34) {
                                    this.tempSprite.posY += 3;
                                } else {
                                    this.tempSprite.posX -= 3;
                                }
                            } else if (this.tempSprite.hitFlags == 2) {
                                if (this.tempSprite.animTime < 30) {
                                    this.tempSprite.posX -= 3;
                                } else if (this.tempSprite.animTime < 34) {
                                    this.tempSprite.posY += 3;
                                } else {
                                    this.tempSprite.posX += 3;
                                }
                            } else if (this.tempSprite.hitFlags == 3) {
                                if (this.tempSprite.animTime < 10) {
                                    this.tempSprite.posY -= 3;
                                } else {
                                    this.tempSprite.posX -= 2;
                                    this.tempSprite.posY -= 3;
                                }
                            } else if (this.tempSprite.hitFlags == 4) {
                                if (this.tempSprite.animTime < 10) {
                                    this.tempSprite.posY += 3;
                                } else {
                                    this.tempSprite.posX += 2;
                                    this.tempSprite.posY += 3;
                                }
                            } else if (this.tempSprite.hitFlags == 5) {
                                if (this.tempSprite.animTime < 10) {
                                    this.tempSprite.posY += 3;
                                } else {
                                    this.tempSprite.posX -= 2;
                                    this.tempSprite.posY += 3;
                                }
                            } else if (this.tempSprite.hitFlags == 6) {
                                if (this.tempSprite.animTime < 15) {
                                    this.tempSprite.posY += 3;
                                } else if (this.tempSprite.animTime >= 20) {
                                    this.tempSprite.posY -= 3;
                                }
                            } else if (this.tempSprite.hitFlags == 7) {
                                if (this.tempSprite.animTime < 10) {
                                    this.tempSprite.posY -= 3;
                                } else {
                                    this.tempSprite.posX += 2;
                                    this.tempSprite.posY -= 3;
                                }
                            } else if (this.tempSprite.hitFlags == 8) {
                                if (this.tempSprite.animTime < 40) {
                                    this.tempSprite.posY -= 2;
                                } else {
                                    this.tempSprite.posY += 4;
                                    this.tempSprite.posX += 3;
                                }
                            }

                            ++this.tempSprite.animTime;
                            // An enemy leaving the screen is reset, which frees its slot for a
                            // later spawn.
                            if (this.tempSprite.getCenterY() < 0 || this.tempSprite.getCenterY() > super.screenHeight || this.tempSprite.getCenterX() < 0 || this.tempSprite.getCenterX() > super.screenWidth) {
                                this.tempSprite.reset();
                            }
                        }
                    } else if (this.levelTick <= this.spawnLimit && Math.abs(this.random.nextInt()) % 10 == 0) {
                        // One random value picks both the type and the carried item. For r = 57:
                        // 57 % 4 = 1, a 30-strength enemy worth 100 points, and 57 % 20 = 17,
                        // carrying element item 2.
                        int var_randomValue = Math.abs(this.random.nextInt());
                        this.tempSprite.hitFlags = var_randomValue % 4;
                        switch(this.tempSprite.hitFlags) {
                        case 0:
                            this.tempSprite.hitPoints = 10;
                            this.tempSprite.points = 50;
                            break;
                        case 1:
                            this.tempSprite.hitPoints = 30;
                            this.tempSprite.points = 100;
                            break;
                        case 2:
                            this.tempSprite.hitPoints = 50;
                            this.tempSprite.points = 300;
                            break;
                        case 3:
                            this.tempSprite.hitPoints = 100;
                            this.tempSprite.points = 500;
                        }

                        var_k = var_randomValue % 20;
                        // Values 14 and 15 carry a bomb (5), 16 to 19 carry elements 1 to 4, and
                        // the other 14 values carry nothing.
                        if (var_k != 15 && var_k != 14) {
                            if (var_k == 16) {
                                this.tempSprite.paused = 1;
                            } else if (var_k == 17) {
                                this.tempSprite.paused = 2;
                            } else if (var_k == 18) {
                                this.tempSprite.paused = 3;
                            } else if (var_k == 19) {
                                this.tempSprite.paused = 4;
                            } else {
                                this.tempSprite.paused = 0;
                            }
                        } else {
                            this.tempSprite.paused = 5;
                        }

                        // Nine start points at the edges; choices 0 and 4 both give (10, 0). The
                        // index is kept in spriteRow.
                        var_k = Math.abs(this.random.nextInt()) % 9;
                        if (var_k == 0) {
                            this.tempSprite.placeAt(10, 0);
                        } else if (var_k == 1) {
                            this.tempSprite.placeAt(0, 10);
                        } else if (var_k == 2) {
                            this.tempSprite.placeAt(super.screenWidth, 10);
                        } else if (var_k == 3) {
                            this.tempSprite.placeAt(super.screenWidth - 10, super.screenHeight);
                        } else if (var_k == 4) {
                            this.tempSprite.placeAt(10, 0);
                        } else if (var_k == 5) {
                            this.tempSprite.placeAt(super.screenWidth - 10, 0);
                        } else if (var_k == 6) {
                            this.tempSprite.placeAt(super.screenWidth / 2, 0);
                        } else if (var_k == 7) {
                            this.tempSprite.placeAt(10, super.screenHeight);
                        } else if (var_k == 8) {
                            this.tempSprite.placeAt(super.screenWidth / 4, super.screenHeight);
                        }

                        this.tempSprite.spriteRow = var_k;
                    }
                }

                for(var_i = 0; var_i < this.enemySlots; ++var_i) {
                    this.tempSprite = this.enemyShots[var_i];
                    if (this.bossActive) {
                        this.tempSprite.reset();
                    } else if (this.tempSprite.active) {
                        // Normal enemy shots fall 2 pixels plus the firer's type per frame; only
                        // type-3 shots move sideways, by 2 pixels for directions 0 and 2. A type-2
                        // shot falls 4 pixels per frame.
                        this.tempSprite.posY += 2;
                        this.tempSprite.posY += this.tempSprite.spriteRow;
                        if (this.tempSprite.spriteRow == 3) {
                            if (this.tempSprite.hitFlags == 0) {
                                this.tempSprite.posX -= 2;
                            } else if (this.tempSprite.hitFlags == 2) {
                                this.tempSprite.posX += 2;
                            }
                        }

                        if (this.tempSprite.getCenterY() > super.screenHeight || this.tempSprite.getCenterX() > super.screenWidth || this.tempSprite.getCenterX() < 0) {
                            this.tempSprite.reset();
                        }
                    }
                }
            }

            // The item moves 2 pixels diagonally; spriteRow 0 is down-right, 1 up-right, 2
            // up-left, 3 down-left.
            if (this.powerUp.active) {
                if (this.powerUp.spriteRow == 0) {
                    this.powerUp.posX += 2;
                    this.powerUp.posY += 2;
                } else if (this.powerUp.spriteRow == 1) {
                    this.powerUp.posX += 2;
                    this.powerUp.posY -= 2;
                } else if (this.powerUp.spriteRow == 2) {
                    this.powerUp.posX -= 2;
                    this.powerUp.posY -= 2;
                } else if (this.powerUp.spriteRow == 3) {
                    this.powerUp.posX -= 2;
                    this.powerUp.posY += 2;
                }

                // bounces off the screen edges for a while, then drifts away
                if (this.powerUp.animTime < 100) {
                    if (this.powerUp.getCenterX() < 0) {
                        this.powerUp.spriteRow = 0;
                    } else if (this.powerUp.getCenterY() < 0) {
                        this.powerUp.spriteRow = 3;
                    } else if (this.powerUp.getCenterX() > super.screenWidth) {
                        this.powerUp.spriteRow = 2;
                    } else if (this.powerUp.getCenterY() > super.screenHeight) {
                        this.powerUp.spriteRow = 1;
                    }
                } else if (this.powerUp.getCenterX() < 0 || this.powerUp.getCenterX() > super.screenWidth || this.powerUp.getCenterY() < 0 || this.powerUp.getCenterY() > super.screenHeight) {
                    this.powerUp.reset();
                }

                ++this.powerUp.animTime;
            }

            for(var_i = 0; var_i < this.playerShotCount; ++var_i) {
                this.tempSprite = this.playerShots[var_i];
                if (this.tempSprite.active) {
                    // A charged shot also cancels enemy shots it touches, each costing one of its
                    // hits.
                    if (this.tempSprite.paused == 10) {
                        for(var_k = 0; var_k < this.enemySlots; ++var_k) {
                            this.tempShot = this.enemyShots[var_k];
                            if (this.tempShot.active && Hitbox.overlaps(this.tempSprite, this.tempShot)) {
                                this.tempShot.deactivate();
                                --this.tempSprite.frameIndex;
                                if (this.tempSprite.frameIndex < 0) {
                                    this.tempSprite.deactivate();
                                }
                            }
                        }
                    }

                    for(var_k = 0; var_k < this.activeEnemies; ++var_k) {
                        this.tempShot = this.enemies[var_k];
                        if (this.tempShot.active && Hitbox.overlaps(this.tempSprite, this.tempShot)) {
                            // Damage is subtracted on every overlapping frame; a normal shot is
                            // removed at once, a charged shot after its hits run out.
                            this.tempShot.hitPoints -= this.tempSprite.damage;
                            this.playSound(5, 1);
                            if (this.tempSprite.paused == 10) {
                                --this.tempSprite.frameIndex;
                                if (this.tempSprite.frameIndex < 0) {
                                    this.tempSprite.deactivate();
                                }
                            } else {
                                this.tempSprite.deactivate();
                            }

                            if (this.tempShot.hitPoints <= 0) {
                                this.tempShot.deactivate();
                                int var_oldLevel = this.player.points / this.scoreStep;
                                this.player.points += this.tempShot.points;
                                // an extra life every scoreStep points
                                if (this.player.points / this.scoreStep - var_oldLevel == 1) {
                                    ++this.player.hitPoints;
                                }

                                // A kill drops the carried item only when no other item is on
                                // screen.
                                if (this.tempShot.paused != 0 && !this.powerUp.active) {
                                    this.powerUp.placeAt(this.tempShot.getCenterX(), this.tempShot.getCenterY());
                                    this.powerUp.hitFlags = this.tempShot.paused;
                                    this.powerUp.spriteRow = 2;
                                    this.powerUp.paused = 0;
                                }
                            }
                        } else if (this.tempSprite.active && this.powerUp.active && Hitbox.overlaps(this.tempSprite, this.powerUp)) {
                            this.tempSprite.deactivate();
                            if (this.powerUp.hitFlags >= 1 && this.powerUp.hitFlags <= 4) {
                                ++this.powerUp.hitFlags;
                                if (this.powerUp.hitFlags > 4) {
                                    this.powerUp.hitFlags = 1;
                                }
                            }
                        }
                    }
                }
            }

            // An invulnerable player skips all collision checks.
            if (!this.player.invulnerable && this.player.active) {
                hitThisFrame = false;
                for(var_i = 0; var_i < this.enemySlots; ++var_i) {
                    this.tempSprite = this.enemyShots[var_i];
                    // Every overlapping shot is removed and the player is put into its explosion;
                    // hitThisFrame keeps the loss to one life per pass.
                    if (this.tempSprite.active && Hitbox.overlaps(this.tempSprite, this.player)) {
                        if (!hitThisFrame) {
                            --this.player.hitPoints;
                            hitThisFrame = true;
                        }

                        this.tempSprite.deactivate();
                        this.player.deactivate();
                        this.playSound(4, 1);
                    }
                }

                for(var_i = 0; var_i < this.activeEnemies; ++var_i) {
                    this.tempSprite = this.enemies[var_i];
                    if (this.tempSprite.active && Hitbox.overlaps(this.tempSprite, this.player)) {
                        if (!hitThisFrame) {
                            --this.player.hitPoints;
                            hitThisFrame = true;
                        }

                        // Ramming also hurts the enemy by the player's damage and can kill it, but
                        // awards no points.
                        this.tempSprite.hitPoints -= this.player.damage;
                        this.player.deactivate();
                        this.playSound(4, 1);
                        if (this.tempSprite.hitPoints <= 0) {
                            this.tempSprite.deactivate();
                        }
                    }
                }
            }

            // A bomb item adds a bomb up to 9; an element item raises weaponLevel up to 6 and sets
            // the player's element to hitFlags - 1, so items 1 to 4 give elements 0 to 3. An item
            // with hitFlags 0 is simply removed.
            if (this.player.active && this.powerUp.active && Hitbox.overlaps(this.player, this.powerUp)) {
                if (this.powerUp.hitFlags == 5) {
                    if (this.bombCount < 9) {
                        ++this.bombCount;
                    }

                    this.playSound(2, 1);
                } else if (this.powerUp.hitFlags != 0) {
                    if (this.weaponLevel < 6) {
                        ++this.weaponLevel;
                    }

                    this.playSound(2, 1);
                    this.player.hitFlags = this.powerUp.hitFlags - 1;
                }

                this.powerUp.reset();
            }

            // Counted after all hit tests, so spawning, banners and auto-fire see the new value in
            // the next frame.
            ++this.levelTick;
            if (!this.bossActive) {
                for(var_i = 0; var_i < this.activeEnemies; ++var_i) {
                    this.tempSprite = this.enemies[var_i];
                    if (this.tempSprite.active) {
                        // Enemy sheets are 4 per stage from image 27: stage 2, type 3 uses 27 + 4
                        // + 3 = 34. Each sheet has four frames, and frameCounter % 8 / 2 shows
                        // each for two frames.
                        Image var_enemyImg = this.images[27 + (this.stage - 1) * 4 + this.tempSprite.hitFlags];
                        int var_frameWidth = var_enemyImg.getWidth() / 4;
                        int var_frameHeight = var_enemyImg.getHeight();
                        super.drawImageAligned(var_enemyImg, this.tempSprite.getCenterX(), this.tempSprite.getCenterY(), this.frameCounter % 8 / 2 * var_frameWidth, 0, var_frameWidth, var_frameHeight, 3, graphics);
                    } else if (this.tempSprite.enabled) {
                        super.drawImageAligned(this.images[22 + this.stage - 1], this.tempSprite.getCenterX(), this.tempSprite.getCenterY(), this.tempSprite.timer * 40, 0, 40, 40, 3, graphics);
                        ++this.tempSprite.timer;
                        if (this.tempSprite.timer >= 6) {
                            this.tempSprite.reset();
                        }
                    }
                }
            } else if (this.boss.active) {
                switch(this.stage) {
                case 1:
                    super.drawImageAligned(this.images[47], this.boss.getCenterX(), this.boss.getCenterY(), this.frameCounter % 4 * 41, 0, 41, 61, 3, graphics);
                    break;
                case 2:
                    super.drawImageAligned(this.images[48], this.boss.getCenterX(), this.boss.getCenterY(), this.frameCounter % 4 * 46, 0, 46, 50, 3, graphics);
                    break;
                case 3:
                    super.drawImageAligned(this.images[49], this.boss.getCenterX(), this.boss.getCenterY(), this.frameCounter % 4 * 31, 0, 31, 41, 3, graphics);
                    break;
                case 4:
                    // Stage 4's boss sheet has five frames; the others have four.
                    super.drawImageAligned(this.images[50], this.boss.getCenterX(), this.boss.getCenterY(), this.frameCounter % 5 * 45, 0, 45, 50, 3, graphics);
                    break;
                case 5:
                    super.drawImageAligned(this.images[51], this.boss.getCenterX(), this.boss.getCenterY(), this.frameCounter % 4 * 45, 0, 45, 47, 3, graphics);
                }
            } else if (this.boss.enabled) {
                for(var_i = 0; var_i < this.enemySlots; ++var_i) {
                    this.enemyShots[var_i].reset();
                }

                if (this.boss.timer < 6) {
                    super.drawImageAligned(this.images[22 + this.stage - 1], this.boss.getCenterX(), this.boss.getCenterY(), this.boss.timer * 40, 0, 40, 40, 3, graphics);
                } else if (this.boss.timer < 40) {
                    int[] var_indicatorX = new int[]{30, 144, 144, 30};
                    int[] var_indicatorY = new int[]{80, 80, 110, 110};
                    var_dg.drawPolygon(var_indicatorX, 0, var_indicatorY, 0, 4, -16777012);
                    var_dg.fillPolygon(var_indicatorX, 0, var_indicatorY, 0, 4, -2013265665);
                    graphics.setColor(16777215);
                    graphics.setFont(Font.getDefaultFont());
                    graphics.drawString("第 " + String.valueOf(this.stage) + " 关通过", super.screenWidth / 2, super.screenHeight / 2 - 2, 65);
                }

                ++this.boss.timer;
                if (this.boss.timer >= 40) {
                    this.boss.timer = 0;
                    this.startStage(this.stage + 1);
                    return;
                }
            }

            for(var_i = 0; var_i < this.playerShotCount; ++var_i) {
                this.tempSprite = this.playerShots[var_i];
                if (this.tempSprite.active) {
                    if (this.tempSprite.paused != 10) {
                        // (paused - 1) / 2 maps levels 1-2 to images[14], 3-4 to [15] and 5-6 to
                        // [16]; the element picks the column. Charged shots (paused 10) use
                        // images[17].
                        switch((this.tempSprite.paused - 1) / 2) {
                        case 0:
                            super.drawImageAligned(this.images[14], this.tempSprite.getCenterX(), this.tempSprite.getCenterY(), this.tempSprite.hitFlags * 7, 0, 7, 15, 3, graphics);
                            break;
                        case 1:
                            super.drawImageAligned(this.images[15], this.tempSprite.getCenterX(), this.tempSprite.getCenterY(), this.tempSprite.hitFlags * 10, 0, 10, 18, 3, graphics);
                            break;
                        case 2:
                            super.drawImageAligned(this.images[16], this.tempSprite.getCenterX(), this.tempSprite.getCenterY(), this.tempSprite.hitFlags * 14, 0, 14, 20, 3, graphics);
                        }
                    } else {
                        super.drawImageAligned(this.images[17], this.tempSprite.getCenterX(), this.tempSprite.getCenterY(), this.tempSprite.hitFlags * 35, 0, 35, 32, 3, graphics);
                    }
                } else if (this.tempSprite.enabled) {
                    super.drawImageAligned(this.images[52], this.tempSprite.getCenterX(), this.tempSprite.getCenterY(), this.tempSprite.timer * 12, 0, 12, 11, 3, graphics);
                    ++this.tempSprite.timer;
                    if (this.tempSprite.timer >= 3) {
                        this.tempSprite.reset();
                    }
                }
            }

            int var_keys = super.getKeyState();
            if (this.player.active) {
                // Auto-fire: every fourth tick while no fire key is held, gated by soundOn.
                if (this.levelTick % 4 == 0 && (var_keys & 16) == 0 && (var_keys & 128) == 0 && this.soundOn) {
                    this.firePlayerShot();
                }

                // Moves 5 pixels per frame; opposite keys cancel, and the centre is kept at least
                // 5 pixels from each edge.
                if ((var_keys & 4) != 0 && (var_keys & 8) == 0 && this.player.getCenterX() > 5) {
                    this.player.posX -= 5;
                }

                if ((var_keys & 8) != 0 && (var_keys & 4) == 0 && this.player.getCenterX() < super.screenWidth - 5) {
                    this.player.posX += 5;
                }

                if ((var_keys & 1) != 0 && (var_keys & 2) == 0 && this.player.getCenterY() > 5) {
                    this.player.posY -= 5;
                }

                if ((var_keys & 2) != 0 && (var_keys & 1) == 0 && this.player.getCenterY() < super.screenHeight - 5) {
                    this.player.posY += 5;
                }

                if (this.player.invulnerable) {
                    // blinking while invulnerable after a respawn
                    if (this.player.timer % 2 == 0) {
                        super.drawImageAligned(this.images[10], this.player.getCenterX(), this.player.getCenterY(), this.player.animTime % 2 * 22, 0, 22, 29, 3, graphics);
                    }

                    ++this.player.timer;
                    if (this.player.timer > 30) {
                        this.player.timer = 0;
                        this.player.invulnerable = false;
                    }
                } else {
                    super.drawImageAligned(this.images[10], this.player.getCenterX(), this.player.getCenterY(), this.player.animTime % 2 * 22, 0, 22, 29, 3, graphics);
                }

                // animTime cycles 0 to 7 and its low bit picks one of two sprite frames.
                this.player.animTime = this.player.animTime > 6 ? 0 : this.player.animTime + 1;
                if (this.chargingSpecial) {
                    if (this.chargeTimer < 14) {
                        // The gauge fills 55 * chargeTimer / 21 pixels from the bottom: 18 pixels
                        // at frame 7. From frame 14 to 69 the full gauge blinks and the aura uses
                        // the player's element row.
                        super.drawImageAligned(this.images[7], 10, super.screenHeight - 77 + 55 - 55 * this.chargeTimer / 21, 8, 55 - 55 * this.chargeTimer / 21, 8, 55 * this.chargeTimer / 21, 17, graphics);
                        super.drawImageAligned(this.images[20], this.player.getCenterX() + 1, this.player.getCenterY() - 11, this.chargeTimer % 7 * 34, 0, 34, 33, 3, graphics);
                    } else if (this.chargeTimer < 70) {
                        if (this.chargeTimer % 2 == 0) {
                            super.drawImageAligned(this.images[7], 10, super.screenHeight - 50, 8, 0, 8, 55, 3, graphics);
                        }

                        super.drawImageAligned(this.images[19], this.player.getCenterX() + 1, this.player.getCenterY() - 11, this.chargeTimer % 4 * 19, this.player.hitFlags * 19, 19, 19, 3, graphics);
                    } else {
                        this.chargingSpecial = false;
                    }

                    ++this.chargeTimer;
                }
            } else if (this.player.enabled) {
                super.drawImageAligned(this.images[21], this.player.getCenterX(), this.player.getCenterY(), this.player.timer * 40, 0, 40, 40, 3, graphics);
                ++this.player.timer;
                if (this.player.timer >= 6) {
                    if (this.player.hitPoints <= 0) {
                        // Returning here skips the rest of the frame; with levelTick at 0 the
                        // game-over box shows for the next 10 ticks.
                        this.player.reset();
                        this.gameEnded = true;
                        this.levelTick = 0;
                        return;
                    }

                    this.player.placeAt(super.screenWidth / 2, super.screenHeight - 20);
                    this.player.invulnerable = true;
                    this.player.timer = 0;
                    this.weaponLevel = 1;
                    this.player.hitFlags = 0;
                    this.bombCount = 3;
                    this.chargingSpecial = false;
                    this.chargeTimer = 0;
                }
            }

            for(var_i = 0; var_i < this.enemySlots; ++var_i) {
                this.tempSprite = this.enemyShots[var_i];
                if (this.tempSprite.active) {
                    if (!this.bossActive) {
                        if (this.tempSprite.hitFlags == 1) {
                            // images[13] holds two 9-pixel cells per stage: straight shots
                            // (hitFlags 1) use cell (stage - 1) * 2 and angled shots the next
                            // cell, so stage 2 uses cells 2 and 3.
                            super.drawImageAligned(this.images[13], this.tempSprite.getCenterX(), this.tempSprite.getCenterY(), (this.stage - 1) * 2 * 9, 0, 9, 9, 3, graphics);
                        } else {
                            super.drawImageAligned(this.images[13], this.tempSprite.getCenterX(), this.tempSprite.getCenterY(), (this.stage * 2 - 1) * 9, 0, 9, 9, 3, graphics);
                        }
                    } else {
                        super.drawImageAligned(this.images[18], this.tempSprite.getCenterX(), this.tempSprite.getCenterY(), (this.stage - 1) * 13, 0, 13, 15, 3, graphics);
                    }
                } else if (this.tempSprite.enabled) {
                    super.drawImageAligned(this.images[52], this.tempSprite.getCenterX(), this.tempSprite.getCenterY(), this.tempSprite.timer * 12, 0, 12, 11, 3, graphics);
                    ++this.tempSprite.timer;
                    if (this.tempSprite.timer >= 3) {
                        this.tempSprite.reset();
                    }
                }
            }

            if (this.bombActive) {
                int var_flashColor = 0;
                switch(this.player.hitFlags) {
                case 0:
                    var_flashColor = 1140915968;
                    break;
                case 1:
                    var_flashColor = 1157562368;
                    break;
                case 2:
                    var_flashColor = 1140850943;
                    break;
                case 3:
                    var_flashColor = 1157627903;
                }

                graphics.drawImage(this.images[11], super.screenWidth / 2, super.screenHeight / 2, 3);
                // Two frames per element, alternating each frame with bombTimer % 2.
                super.drawImageAligned(this.images[12], super.screenWidth / 2, super.screenHeight / 2, (this.player.hitFlags * 2 + this.bombTimer % 2) * 32, 0, 32, 32, 3, graphics);
            }

            if (this.powerUp.active && this.powerUp.hitFlags != 0) {
                // Cells 0 to 3 are the element items and cell 4 the bomb item.
                super.drawImageAligned(this.images[6], this.powerUp.getCenterX(), this.powerUp.getCenterY(), (this.powerUp.hitFlags - 1) * 15, 0, 15, 13, 3, graphics);
            }

            if (this.levelTick < 10) {
                if (this.gameEnded) {
                    graphics.setColor(227, 238, 255);
                    // The game-over box is centred on a 208-pixel-high screen.
                    graphics.fillRect(43, (208 - super.fontHeight * 2 - 6) / 2, 90, super.fontHeight * 2 + 6);
                    graphics.setColor(172, 187, 213);
                    graphics.drawRect(43, (208 - super.fontHeight * 2 - 6) / 2, 90, super.fontHeight * 2 + 6);
                    graphics.setFont(super.font);
                    graphics.setColor(64, 64, 64);
                    graphics.drawString(overlayText, 88, (208 - super.fontHeight) / 2, 17);
                } else {
                    if (this.bossActive) {
                        // For the first 10 ticks of a boss fight all enemy shots are removed,
                        // giving the player a clear start.
                        for(var_i = 0; var_i < 20; ++var_i) {
                            if (this.enemyShots[var_i].active) {
                                this.enemyShots[var_i].deactivate();
                            }
                        }

                        int[] var_indicatorX = new int[]{56, 116, 116, 56};
                        int[] var_indicatorY = new int[]{75, 75, 100, 100};
                        var_dg.drawPolygon(var_indicatorX, 0, var_indicatorY, 0, 4, -16777012);
                        var_dg.fillPolygon(var_indicatorX, 0, var_indicatorY, 0, 4, -2013265665);
                        graphics.setColor(16777215);
                        graphics.setFont(Font.getDefaultFont());
                        graphics.drawString(bannerText, super.screenWidth / 2, super.screenHeight / 2 - 10, 65);
                    } else {
                        if (this.levelTick == 1) {
                        }

                        int[] var_indicatorX = new int[]{56, 116, 116, 56};
                        int[] var_indicatorY = new int[]{85, 85, 110, 110};
                        var_dg.drawPolygon(var_indicatorX, 0, var_indicatorY, 0, 4, -16777012);
                        var_dg.fillPolygon(var_indicatorX, 0, var_indicatorY, 0, 4, -2013265665);
                        graphics.setColor(16777215);
                        graphics.setFont(Font.getDefaultFont());
                        graphics.drawString("第 " + String.valueOf(this.stage) + " 关", super.screenWidth / 2, super.screenHeight / 2, 65);
                    }
                }
            } else {
                if (this.gameEnded) {
                    // Once the game-over box has shown, the score is offered to the table and the
                    // game-over state queues the title.
                    this.saveHighScore(this.player.points, false);
                    this.changeState(7);
                    return;
                }

                // the boss appears once the spawn time is over and all enemies are gone
                if (this.levelTick > this.spawnLimit && !this.bossActive) {
                    // Finds the first live enemy; if none is left among activeEnemies, var_i
                    // equals activeEnemies and the boss starts.
                    for(var_i = 0; var_i < this.activeEnemies && !this.enemies[var_i].active; ++var_i) {
                    }

                    if (var_i == this.activeEnemies) {
                        this.startBossFight();
                    }
                }
            }
            break;
        }
        case 7: {
            System.out.println("game Over:" + this.previousResourceIds.length + "," + this.resourceIds.length);
            // The title images are queued and loaded, then the title (state 3) follows.
            this.setResourceIds(new int[]{5, 53, 8});
            this.nextState = 3;
            this.changeState(2);
            break;
        }
        case 8:
            this.drawBackground(graphics);
            graphics.setColor(16777215);
            graphics.drawString(creditLineOne, super.screenWidth / 2, 50, 65);
            graphics.drawString(creditLineTwo, super.screenWidth / 2, 80, 65);
            graphics.drawString(creditSeparator, super.screenWidth / 2, 100, 65);
            graphics.drawString(creditYear, super.screenWidth / 2, 120, 65);
            // The ending scrolls for 100 frames, then queues and loads the splash and title
            // images.
            if (this.frameCounter > 100) {
                this.setResourceIds(new int[]{1, 2, 3, 5, 53, 8});
                this.nextState = 3;
                this.changeState(2);
            }
            break;
        case 9: {
            // The help text appears in a separate form; the canvas switches straight back to its
            // return state and restores the stage, so this runs once per visit.
            BackForm var_backForm = new BackForm("帮助", "远古时，万神之主宙斯为了报复偷盗天火的人类，把天上所有的邪恶封到了一个盒子里让芙蓉国的公主芙蓉妹妹带到凡间，当芙蓉妹妹到了人间后出于好奇揭开了盒子想看一看，于是邪恶就飞了出来散布人间……犯下大错的芙蓉妹妹决心要把所有的邪恶消灭！操作方法：\n（导航键上/数字键2）--上移\n（导航键下/数字键8）--下移\n（导航键左/数字键4）--左移\n（导航键右/数字键6）--右移\n（导航键中/数字键5）--确定选项\n（右软键）--保险\n（导航键中/数字键5）--确定选项/发射子弹/长按为集气\n菜单键/确认键：手机左软键\n返回键：手机右软键");
            var_backForm.midlet = super.midlet;
            var_backForm.gameScene = this;
            Display.getDisplay(super.midlet).setCurrent(var_backForm);
            this.stage = this.savedStage;
            this.changeState(this.returnState);
            break;
        }
        case 10: {
            this.drawBackground(graphics);
            // Four rows 20 pixels apart, each an icon and a 7-digit score, centred in an
            // 81-pixel-wide block.
            int var_left = (super.screenWidth - 81) / 2;
            int var_offset = 20;
            int var_top = (super.screenHeight - var_offset * 4) / 2;

            for(int var_row = 0; var_row < 4; ++var_row) {
                super.drawImageAligned(this.images[5], var_left, var_top + var_offset * var_row, 26, 0, 13, 13, 20, graphics);
                this.drawNumber(this.highScores[var_row], var_left + 25, var_top + var_offset * var_row + 3, 7, graphics);
            }
            break;
        }
        case 11:
        case 12:
        case 14:
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
        default:
            break;
        case 13:
            // Second splash on white, then the title image for 10 frames, then the title state.
            if (this.frameCounter < this.introFrames) {
                super.fillScreen(16777215, graphics);
                graphics.drawImage(this.images[2], super.screenWidth / 2, super.screenHeight / 2, 3);
                if (this.frameCounter < this.introFrames - 15 || this.frameCounter <= this.introFrames - 10) {
                }
                break;
            }

            if (this.frameCounter < this.introFrames + 10) {
                if (this.images[3] == null) {
                    this.images[2] = null;
                    this.images[1] = null;
                    this.images[3] = this.loadImage(3);
                }

                graphics.drawImage(this.images[3], super.screenWidth / 2, super.screenHeight / 2, 3);
                break;
            }

            this.changeState(3);
            break;
        case 20: {
            // The about text appears in a separate form and the canvas returns to where it came
            // from, as for help.
            BackForm var_aboutForm = new BackForm("关于", "关于:\n示例公司\n客服电话：\n00000000000\n电子邮件：\nservice@publisher.example\n公司主页：\nwww.publisher.example\n游戏开发商：\n示例工作室\nwww.studio.example");
            var_aboutForm.midlet = super.midlet;
            var_aboutForm.gameScene = this;
            Display.getDisplay(super.midlet).setCurrent(var_aboutForm);
            this.stage = this.savedStage;
            this.changeState(this.returnState);
            break;
        }
        }

        // Wrapping keeps the counter small; the timed screens only need values up to a few
        // hundred.
        if (this.frameCounter < 20000) {
            ++this.frameCounter;
        } else {
            this.frameCounter = 0;
        }

    }

    /**
     * Pauses the game when the platform suspends it during play.
     */
    public void onPause() {
        if (super.state == 6) {
            this.changeState(5);
        }

    }

    public void playSound(int soundIndex, int type) {
    }

    /**
     * Map and tile files are numbered from 0, so stage 1 loads "/map0.bin" and "/ztile0.png"; the
     * scroll offset is reset for the new map.
     */
    public void loadStageResources() {
        this.scrollY = this.scrollStart;
        TileMap.load("/map" + (this.stage - 1) + ".bin", "/ztile" + (this.stage - 1) + ".png", 176, 208);
    }

    // Records 1-7: stage, lives, score, bombs, enemy count, boss timer (-1 without boss), weapon level.
    public boolean saveGame() {
        byte[] var_data = new byte[4];
        int[] var_gameState = new int[7];
        int var_enemyCount = 0;
        // 1 means the store exists and records 1 to 7 are overwritten; 0 means a new store, where
        // addRecord assigns ids 1 to 7 in loop order.
        int var_k = 1;
        var_gameState[0] = this.stage;
        var_gameState[1] = this.player.hitPoints;
        var_gameState[2] = this.player.points;
        var_gameState[3] = this.bombCount;

        // Counts the empty enemy slots before the first live one, the same count loadSavedGame
        // leaves empty.
        for(var_enemyCount = 0; var_enemyCount < this.activeEnemies && !this.enemies[var_enemyCount].active; ++var_enemyCount) {
        }

        var_gameState[4] = var_enemyCount;

        try {
            var_gameState[5] = this.boss.timer;
        } catch (Exception var_e) {
            var_gameState[5] = -1;
        }

        // During a boss fight activeEnemies is 1 and the boss lives in enemies[0], so a live boss
        // gives a count of 0 and 0 + 1 == 1 keeps its timer. In every other case, a boss left
        // from an earlier fight included, -1 is stored, meaning "no boss" to loadSavedGame.
        if (!this.bossActive || var_enemyCount + 1 != this.activeEnemies) {
            var_gameState[5] = -1;
        }

        var_gameState[6] = this.weaponLevel;
        RecordStore var_store = null;

        try {
            var_store = RecordStore.openRecordStore("princessProcess", false);
        } catch (RecordStoreNotFoundException var_e) {
            var_k = 0;

            try {
                var_store = RecordStore.openRecordStore("princessProcess", true);
            } catch (Exception var_e2) {
                var_e2.printStackTrace();
            }
        } catch (RecordStoreException var_e) {
            var_e.printStackTrace();
            return false;
        }

        for(int var_j = 0; var_j < 7; ++var_j) {
            // Big-endian encode: a score of 20050 becomes bytes 0, 0, 0x4E, 0x52.
            var_data[0] = (byte)(255 & var_gameState[var_j] >>> 24);
            var_data[1] = (byte)(255 & var_gameState[var_j] >>> 16);
            var_data[2] = (byte)(255 & var_gameState[var_j] >>> 8);
            var_data[3] = (byte)(255 & var_gameState[var_j]);

            try {
                if (var_k != 0) {
                    var_store.setRecord(var_j + 1, var_data, 0, var_data.length);
                } else {
                    var_store.addRecord(var_data, 0, var_data.length);
                }
            } catch (Exception var_e) {
                var_e.printStackTrace();
                return false;
            }
        }

        // A score of 0 cannot beat any entry, so this call just rewrites the four score records.
        this.saveHighScore(0, true);
        GameCanvas.closeStore(var_store);
        return true;
    }

    /**
     * Inserts score into the descending table, shifting lower entries down and dropping the last.
     * Ties do not displace: with 500, 300, 200, 100 and a score of 300, it goes into row 2, giving
     * 500, 300, 300, 200. The table is written when the score was inserted or forceSave is set; a
     * missing store or write error returns false.
     */
    public boolean saveHighScore(int score, boolean forceSave) {
        int var_j = 0;
        byte[] var_data = new byte[4];
        boolean var_inserted = false;

        for(int var_i = 0; var_i < 4; ++var_i) {
            if (this.highScores[var_i] < score) {
                for(var_j = 3; var_j > var_i; --var_j) {
                    this.highScores[var_j] = this.highScores[var_j - 1];
                }

                this.highScores[var_i] = score;
                var_inserted = true;
                break;
            }
        }

        if (!var_inserted && !forceSave) {
            return false;
        } else {
            RecordStore var_store;
            try {
                var_store = RecordStore.openRecordStore("princess", false);
            } catch (RecordStoreNotFoundException var_e) {
                return false;
            } catch (RecordStoreException var_e) {
                return false;
            }

            for(var_j = 0; var_j < 4; ++var_j) {
                var_data[0] = (byte)(255 & this.highScores[var_j] >>> 24);
                var_data[1] = (byte)(255 & this.highScores[var_j] >>> 16);
                var_data[2] = (byte)(255 & this.highScores[var_j] >>> 8);
                var_data[3] = (byte)(255 & this.highScores[var_j]);

                try {
                    var_store.setRecord(var_j + 1, var_data, 0, var_data.length);
                } catch (Exception var_e) {
                    return false;
                }
            }

            GameCanvas.closeStore(var_store);
            return true;
        }
    }

    /**
     * Writes the sound and vibration flags to records 5 and 6. Write errors are swallowed and true
     * is still returned; only a failed open returns false.
     */
    public boolean saveSettings() {
        RecordStore var_store;
        try {
            var_store = RecordStore.openRecordStore("princess", false);
        } catch (RecordStoreNotFoundException var_e) {
            return false;
        } catch (RecordStoreException var_e) {
            return false;
        }

        byte[] var_soundData = new byte[]{(byte)(this.soundOn ? 1 : 0)};
        byte[] var_vibrateData = new byte[]{(byte)(this.vibrateOn ? 1 : 0)};

        try {
            var_store.setRecord(5, var_soundData, 0, var_soundData.length);
            var_store.setRecord(6, var_vibrateData, 0, var_vibrateData.length);
        } catch (RecordStoreNotOpenException var_e) {
        } catch (RecordStoreException var_e) {
        }

        GameCanvas.closeStore(var_store);
        return true;
    }

    /**
     * Keeps the old list so the loader can free those images. Two calls before a loading pass
     * leave the first list unfreed, since only the latest previous list is kept.
     */
    public void setResourceIds(int[] ids) {
        this.previousResourceIds = this.resourceIds;
        this.resourceIds = ids;
    }

    /**
     * Switches state: resets frameCounter, runs the entry work for the new state, and stores the
     * id last.
     */
    public void changeState(int stateId) {
        this.frameCounter = 0;
        // Drops the reference to a loader that has finished; it does not stop the thread.
        if (super.loaderThread != null && super.updating) {
            super.loaderThread = null;
        }

        switch(stateId) {
        case 2:
            this.loadProgress = 0;
            super.loaderThread = null;
            // frees the previous images, loads the queued ones, then switches to nextState
            super.loaderThread = new Thread() {
                private final PrincessGame game;
                {
                    this.game = PrincessGame.this;
                }

                public void run() {
                    try {
                        this.game.updating = false;
                        if (this.game.previousResourceIds != null) {
                            for(int var_j = 0; var_j < this.game.previousResourceIds.length; ++var_j) {
                                int var_imgId = this.game.previousResourceIds[var_j];
                                this.game.images[var_imgId] = null;
                            }
                        }

                        if (this.game.nextState == 3) {
                            this.game.images[47] = null;
                            this.game.images[48] = null;
                            this.game.images[49] = null;
                            this.game.images[50] = null;
                            this.game.images[51] = null;
                            this.game.images[11] = null;
                            this.game.images[12] = null;
                        }

                        if (this.game.resourceIds != null) {
                            while(this.game.loadProgress < this.game.resourceIds.length) {
                                int var_imgIndex = this.game.resourceIds[this.game.loadProgress];
                                if (this.game.images[var_imgIndex] != null) {
                                    this.game.images[var_imgIndex] = null;
                                }

                                if (var_imgIndex != 4) {
                                    this.game.images[var_imgIndex] = Image.createImage("/" + var_imgIndex + ".png");
                                }

                                ++this.game.loadProgress;
                            }
                        }
                    } catch (Exception var_e) {
                        var_e.printStackTrace();
                        this.game.exitGame();
                    }

                    this.game.sleep(100);
                    this.game.updating = true;
                    this.game.changeState(this.game.nextState);
                }
            };
            if (super.loaderThread != null) {
                super.loaderThread.start();
            }
            break;
        case 3:
            // Fresh pools are built on every visit to the title, so nothing from an earlier game
            // carries over.
            this.createSprites();
            break;
        case 4:
            this.menuIndex = 0;
            break;
        case 5:
            this.menuIndex = 0;
            break;
        case 6:
        default:
            break;
        case 7:
            // States 7, 8 and 10 pick a random stage 1 to 5 whose map serves as backdrop; 8 and 10
            // also load that map.
            this.stage = Math.abs(this.random.nextInt()) % 5 + 1;
            break;
        case 8:
            this.stage = Math.abs(this.random.nextInt()) % 5 + 1;
            this.loadStageResources();
            break;
        case 9:
            // Help and about save the state and stage to return to.
            this.returnState = super.state;
            this.savedStage = this.stage;
            this.stage = Math.abs(this.random.nextInt()) % 5 + 1;
            break;
        case 10:
            this.stage = Math.abs(this.random.nextInt()) % 5 + 1;
            this.loadStageResources();
            break;
        case 20:
            this.returnState = super.state;
            this.savedStage = this.stage;
            this.stage = Math.abs(this.random.nextInt()) % 5 + 1;
        }

        // The new state id is stored only after the switch, so cases 9 and 20 can still read the
        // old state from super.state as the place to return to.
        super.state = stateId;
    }

    /**
     * Queues the splash, title and HUD images, loads them, opens on the first splash (state 1),
     * and then starts the game loop thread.
     */
    public void returnToTitle() {
        this.setResourceIds(new int[]{1, 2, 3, 5, 53, 8});
        this.nextState = 1;
        this.changeState(2);
        super.startThread();
    }
}
