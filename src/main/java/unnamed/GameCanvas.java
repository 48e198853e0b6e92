/*
 * Abstract full-screen canvas that runs the game loop and turns key events into a bit mask. Each
 * key event sets or clears keyState bits through the keyActions slots, and dispatchKeys then
 * compares keyState with lastKeyState and calls the held, pressed and released hooks. showNotify
 * starts a thread that calls the subclass's update and sleeps frameDelay milliseconds while
 * running and updating are both true. hideNotify clears the keys, stops a running thread and calls
 * onPause. The class also keeps font metrics, the screen size, a drawing helper and a record store
 * helper.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import lotus.Princess;

public abstract class GameCanvas extends FullCanvas implements Runnable {
    public Font font;
    public int fontHeight;
    public int glyphWidth;
    public int fontFace;
    public int fontStyle;
    public int fontSize;
    /**
     * Codes tested in order by keyPressed and keyReleased: slots 0 to 3 set bits 1, 2, 4 and 8,
     * slots 4 and 5 set bits 32 and 64, slots 6 and 7 set bits 128 and 256, and slot 8 sets bit
     * 16.
     */
    private int[] keyActions;
    private Thread gameThread;
    /**
     * Written on the UI thread by startThread and stopThread and read by the game loop, hence
     * volatile.
     */
    private volatile boolean running;

    public final int screenHeight;
    public static final int[] keyDeltas;
    public volatile int lastKeyState;
    public final int frameDelay;
    public final int screenWidth;
    // Trailing IEND chunk of a PNG file.
    public static final byte[] byteTable;
    public static final int[] keySlots;
    public static final String[][] nameTable;
    public static final int[][] levelTable;
    private static final short[] easingTable = {0, 6, 12, 18, 25, 31, 37, 43, 49, 56, 62, 68, 74, 80, 86, 92, 97,
            103, 109, 115, 120, 126, 131, 136, 142, 147, 152, 157, 162, 167, 171, 176, 181, 185, 189, 193, 197, 201,
            205, 209, 212, 216, 219, 222, 225, 228, 231, 234, 236, 238, 241, 243, 244, 246, 248, 249, 251, 252, 253,
            254, 254, 255, 255, 255, 256};
    private long lastTick;
    public int state;
    public Princess midlet;
    public byte[] levelData;
    public byte[] mapData;
    public byte[] tileData;
    /**
     * Bit mask of the keys now down, changed by key callbacks on the UI thread and read by the
     * game thread.
     */
    public volatile int keyState;
    public int frameCount = 0;
    public Thread loaderThread = null;
    public Vector sprites;
    public Vector tasks;
    /**
     * The loop calls update only while this is also true; it starts false, so a started thread
     * runs no frames until it is set.
     */
    public boolean updating = false;

    static {
        keyDeltas = new int[]{0, 0, 0, 0};
        keySlots = new int[]{0, 0, 0, 0};
        byteTable = new byte[]{0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
        nameTable = new String[][]{{"7", "53", "10", "14", "49", "15", "52", "47", "16", "51", "50",
                "11", "48", "43", "31", "35", "5", "33", "28", "27", "9", "44", "18", "29", "8", "34", "6", "19",
                "37", "30", "45", "13", "32", "38", "40", "41", "42", "4", "36", "39", "17", "2", "3", "1", "46",
                "25", "20", "23", "24", "21", "26", "22"}};
        levelTable = new int[][]{{65, 55, 139, 103, 257, 129, 136, 455, 197, 543, 432, 270, 452, 180,
                117, 185, 188, 184, 212, 147, 50, 210, 237, 247, 114, 263, 200, 849, 196, 239, 296, 210, 267, 252,
                256, 266, 335, 4189, 192, 158, 439, 1273, 4197, 2059, 502, 499, 392, 431, 475, 626, 579, 407}};
    }

    public GameCanvas(int width, int height, int delay) {
        super();
        this.keyState = 0;
        this.running = false;
        this.lastKeyState = 0;
        this.lastTick = 0L;
        this.fontFace = 0;
        this.fontStyle = 0;
        // Face 0, style 0 and size 8 are the MIDP values FACE_SYSTEM, STYLE_PLAIN and SIZE_SMALL.
        this.fontSize = 8;
        this.font = Font.getFont(this.fontFace, this.fontStyle, this.fontSize);
        this.fontHeight = this.font.getHeight();
        this.glyphWidth = this.font.charWidth('\u786e');
        this.levelData = null;
        this.mapData = null;
        this.tileData = null;
        this.sprites = new Vector();
        this.tasks = new Vector();
        this.screenWidth = width;
        this.screenHeight = height;
        this.frameDelay = delay;
        this.keyActions = new int[9];
        this.initKeyMap();
        // These arrays are static, so each new canvas overwrites them; a 176x208 canvas leaves
        // keyDeltas at {0, 176, 176, 0} and keySlots at {0, 0, 208, 208}.
        GameCanvas.keyDeltas[1] = width;
        GameCanvas.keyDeltas[2] = width;
        GameCanvas.keySlots[2] = height;
        GameCanvas.keySlots[3] = height;
    }

    public void setMidlet(Princess midlet) {
        this.midlet = midlet;
    }

    public void fillScreen(int color, Graphics graphics) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
    }

    /**
     * Returns true only when closeRecordStore completes; either record store exception is printed
     * and reported as false.
     */
    public static boolean closeStore(RecordStore store) {
        boolean closed = false;
        try {
            store.closeRecordStore();
            closed = true;
        }
        catch(RecordStoreNotOpenException e) {
            e.printStackTrace();
        }
        catch(RecordStoreException e) {
            e.printStackTrace();
        }

        return closed;
    }

    /**
     * Draws the width by height region at (srcX, srcY) of the image so that it lands at (x, y) as
     * anchored. It narrows the clip to the target rectangle, draws the whole image shifted, then
     * restores the caller's clip. Anchor 3 is HCENTER|VCENTER, 17 is HCENTER|TOP, and any other
     * value acts as TOP|LEFT.
     */
    public void drawImageAligned(Image image, int x, int y, int srcX, int srcY, int width, int height, int anchor, Graphics graphics) {
        int drawX;
        int drawY;
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        switch(anchor) {
            // Example: x 88, y 104 and a 32x16 region at srcX 64, srcY 0 clip to (72, 96, 32, 16)
            // and draw the image at (8, 96), putting source pixel 64 at screen x 72.
            case 3: {
                drawX = x - srcX - width / 2;
                drawY = y - srcY - height / 2;
                graphics.clipRect(x - width / 2, y - height / 2, width, height);
                break;
            }
            case 17: {
                drawX = x - srcX - width / 2;
                drawY = y - srcY;
                graphics.clipRect(x - width / 2, y, width, height);
                break;
            }
            default: {
                drawX = x - srcX;
                drawY = y - srcY;
                graphics.clipRect(x, y, width, height);
            }
        }

        graphics.drawImage(image, drawX, drawY, 20);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public int getKeyState() {
        return this.keyState;
    }

    /**
     * Clearing both masks stops keys held at the moment of hiding from staying down; the loop is
     * stopped and onPause called only if it was running.
     */
    public void hideNotify() {
        this.lastKeyState = 0;
        this.keyState = 0;
        if(this.running) {
            this.stopThread();
            this.onPause();
        }
    }

    public void onKeyPressed(int keys) {
    }

    // Compares the current key bits with the previous ones and reports held, pressed and released keys.
    private final void dispatchKeys() {
        int held = this.lastKeyState & this.keyState;
        if(held != 0) {
            this.onKeyHeld(held);
        }

        int changed = this.lastKeyState ^ this.keyState;
        int pressed = changed & this.keyState;
        if(pressed != 0) {
            this.onKeyPressed(pressed);
        }

        // changed ^ pressed keeps the changed bits that are now clear: last 0101 and current 0110
        // give held 0100, changed 0011, pressed 0010 and released 0001.
        int released = changed ^ pressed;
        if(released != 0) {
            this.onKeyReleased(released);
        }

        // Because of this, keyRepeated, which changes no bits, reports only held keys.
        this.lastKeyState = this.keyState;
    }

    public final void keyPressed(int keyCode) {
        int rawKey = keyCode;
        // Soft keys -6 and -7 are compared as raw codes; every other code is first turned into a
        // game action, except for slots 6 and 7, which hold raw key codes.
        if(keyCode == -6 || keyCode == -7) {
        }
        else {
            keyCode = this.getGameAction(keyCode);
        }

        // The first matching slot wins, so a code mapped to two slots sets only the earlier bit.
        if(keyCode == this.keyActions[0]) {
            this.keyState |= 1;
        }
        else if(keyCode == this.keyActions[1]) {
            this.keyState |= 2;
        }
        else if(keyCode == this.keyActions[2]) {
            this.keyState |= 4;
        }
        else if(keyCode == this.keyActions[3]) {
            this.keyState |= 8;
        }
        else if(keyCode == this.keyActions[4]) {
            this.keyState |= 32;
        }
        else if(keyCode == this.keyActions[5]) {
            this.keyState |= 64;
        }
        else if(rawKey == this.keyActions[6]) {
            this.keyState |= 128;
        }
        else if(rawKey == this.keyActions[7]) {
            this.keyState |= 256;
        }
        else if(keyCode == this.keyActions[8]) {
            this.keyState |= 16;
        }
        else if(rawKey == Canvas.KEY_NUM1 || rawKey == Canvas.KEY_NUM3 || rawKey == Canvas.KEY_NUM7 || rawKey == Canvas.KEY_NUM9 || rawKey == Canvas.KEY_NUM0 || rawKey == Canvas.KEY_STAR || rawKey == Canvas.KEY_POUND) {
            this.keyState |= 512;
        }

        this.dispatchKeys();
    }

    public final void keyReleased(int keyCode) {
        int rawKey = keyCode;
        if(keyCode == -6 || keyCode == -7) {
        }
        else {
            keyCode = this.getGameAction(keyCode);
        }

        // Each branch clears the bit that keyPressed set for the same slot by using its
        // complement, for example -2 is ~1 and -513 is ~512.
        if(keyCode == this.keyActions[0]) {
            this.keyState &= -2;
        }
        else if(keyCode == this.keyActions[1]) {
            this.keyState &= -3;
        }
        else if(keyCode == this.keyActions[2]) {
            this.keyState &= -5;
        }
        else if(keyCode == this.keyActions[3]) {
            this.keyState &= -9;
        }
        else if(keyCode == this.keyActions[4]) {
            this.keyState &= -33;
        }
        else if(keyCode == this.keyActions[5]) {
            this.keyState &= -65;
        }
        else if(keyCode == this.keyActions[5]) {
            this.keyState &= -33;
        }
        else if(keyCode == this.keyActions[4]) {
            this.keyState &= -65;
        }
        else if(rawKey == this.keyActions[6]) {
            this.keyState &= -129;
        }
        else if(rawKey == this.keyActions[7]) {
            this.keyState &= -257;
        }
        else if(keyCode == this.keyActions[8]) {
            this.keyState &= -17;
        }
        else if(rawKey == Canvas.KEY_NUM1 || rawKey == Canvas.KEY_NUM3 || rawKey == Canvas.KEY_NUM7 || rawKey == Canvas.KEY_NUM9 || rawKey == Canvas.KEY_NUM0 || rawKey == Canvas.KEY_STAR || rawKey == Canvas.KEY_POUND) {
            this.keyState &= -513;
        }

        this.dispatchKeys();
    }

    public void onKeyHeld(int keys) {
    }

    public final void keyRepeated(int keyCode) {
        this.dispatchKeys();
    }

    public void onKeyReleased(int keys) {
    }

    public abstract void update();

    public abstract void onPause();

    /**
     * Defaults use Canvas game actions UP 1, DOWN 6, LEFT 2, RIGHT 5 and FIRE 8, plus the raw
     * soft-key codes in slots 4 and 5 and the raw '*' and '#' codes in slots 6 and 7.
     */
    public void initKeyMap() {
        this.keyActions[0] = Canvas.UP;
        this.keyActions[1] = Canvas.DOWN;
        this.keyActions[2] = Canvas.LEFT;
        this.keyActions[3] = Canvas.RIGHT;
        this.keyActions[4] = -6;
        this.keyActions[5] = -7;
        this.keyActions[6] = Canvas.KEY_STAR;
        this.keyActions[7] = Canvas.KEY_POUND;
        this.keyActions[8] = Canvas.FIRE;
    }

    /**
     * The loop lasts while this thread is still gameThread. stopThread clears that field, so the
     * thread leaves at its next check and a later startThread creates a new one.
     */
    public final void run() {
        try {
            Thread current = Thread.currentThread();
            while(current == this.gameThread) {
                if(this.running) {
                    if(!this.updating) {
                        continue;
                    }

                    this.update();
                    // The canvas's monitor is held for the whole sleep, so code synchronized on
                    // this canvas waits until the frame delay ends.
                    synchronized (this) {
                        Thread.sleep(this.frameDelay);
                    }
                }
            }

            return;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores keyCode in the slot that keyPressed tests for one key bit. Any value that is not
     * exactly one of the nine bits, such as 512 or 3, returns false and changes nothing. Slots for
     * bits 128 and 256 are compared with the raw key code.
     */
    public boolean setKeyMapping(int keyCode, int keyBit) {
        boolean mapped = true;
        switch(keyBit) {
            case 1: {
                this.keyActions[0] = keyCode;
                break;
            }
            case 2: {
                this.keyActions[1] = keyCode;
                break;
            }
            case 4: {
                this.keyActions[2] = keyCode;
                break;
            }
            case 8: {
                this.keyActions[3] = keyCode;
                break;
            }
            case 0x10: {
                this.keyActions[8] = keyCode;
                break;
            }
            case 0x20: {
                this.keyActions[4] = keyCode;
                break;
            }
            case 0x40: {
                this.keyActions[5] = keyCode;
                break;
            }
            case 0x80: {
                this.keyActions[6] = keyCode;
                break;
            }
            case 0x100: {
                this.keyActions[7] = keyCode;
                break;
            }
            default: {
                mapped = false;
            }
        }

        return mapped;
    }

    /**
     * Starts a thread, or resumes the stored one, each time the canvas is shown while the loop is
     * not running.
     */
    public void showNotify() {
        if(!this.running) {
            this.startThread();
        }
    }

    public void sleep(int millis) {
        try {
            Thread.sleep(millis);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes a thread only when none is stored; otherwise it only sets running, and the live loop
     * resumes calling update.
     */
    public final void startThread() {
        if(this.gameThread == null) {
            this.gameThread = new Thread(this);
            this.running = true;
            this.gameThread.start();
        }
        else {
            this.running = true;
        }
    }

    /**
     * Clearing gameThread is what ends run's loop; nothing waits for the thread, so an update may
     * still be in progress when this returns.
     */
    public final void stopThread() {
        if(this.gameThread != null) {
            this.running = false;
            this.gameThread = null;
        }
    }
}
