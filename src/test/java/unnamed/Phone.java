package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts lotus.Princess in MicroEmulator as the phone does, with record stores in memory, and
 * reaches the game, which lives in the emulator's class loader, by reflection.
 */
public final class Phone {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    public static MIDlet midlet;
    public static Canvas game;

    public static void start() throws Exception {
        // main returns once startApp has run.
        Thread phone = new Thread(() -> Headless.main(new String[]{"--rms", "memory", "lotus.Princess"}));
        phone.start();
        phone.join();
        launched();
    }

    /** Launches the MIDlet again in a fresh class loader, keeping the record stores. */
    public static void relaunch() throws Exception {
        if (game != null) {
            waitFor("the images to load", () -> state() != 2);
        }
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        launched();
    }

    private static void launched() {
        midlet = MIDletBridge.getCurrentMIDlet();
        game = (Canvas) get(midlet, "gameScene");
    }

    public static void toTitle() throws Exception {
        waitFor("the splash screen", () -> state() == 1 || state() == 13 || state() == 3);
        tap(SELECT);
        waitState(3);
    }

    /** Opens the main menu from the title and confirms entry index. */
    public static void menu(int index) throws Exception {
        tap(LEFT_SOFT);
        waitState(4);
        choose(index);
    }

    /** Opens the pause menu in play, unless it is open, and confirms entry index. */
    public static void pauseMenu(int index) throws Exception {
        if (state() != 5) {
            tap(LEFT_SOFT);
            waitState(5);
        }
        choose(index);
    }

    private static void choose(int index) throws Exception {
        while (intOf(game, "menuIndex") != index) {
            menuTap(DOWN);
        }
        menuTap(SELECT);
    }

    /** The main menu takes one key a frame once its bar is in. */
    public static void menuTap(int key) throws Exception {
        if (state() == 4) {
            waitFor("the menu bar", () -> intOf(game, "frameCounter") > 15);
        }
        tap(key);
    }

    /**
     * Puts the player back at its start and keeps it from being hit, and the boss from coming,
     * while a test arranges play.
     */
    public static Object shield() throws Exception {
        Object player = get(game, "player");
        waitFor("the player", () -> active(player));
        call(player, "placeAt", 88, 188);
        set(player, "invulnerable", true);
        set(player, "timer", -1000000);
        set(game, "levelTick", 10);
        return player;
    }

    /** Puts an enemy shot on the player, once the player can be hit. */
    public static void hitPlayer() throws Exception {
        Object player = get(game, "player");
        set(player, "invulnerable", false);
        Object shot = pool("enemyShots")[0];
        call(shot, "placeAt", call(player, "getCenterX"), call(player, "getCenterY"));
    }

    public static Object[] pool(String name) {
        return (Object[]) get(game, name);
    }

    /** Resets every hitbox of the named pools. */
    public static void clear(String... names) throws Exception {
        for (String name : names) {
            for (Object hitbox : pool(name)) {
                call(hitbox, "reset");
            }
        }
    }

    public static boolean active(Object hitbox) {
        return (Boolean) get(hitbox, "active");
    }

    public static byte[] record(String store, int id) throws Exception {
        RecordStore records = RecordStore.openRecordStore(store, false);
        try {
            return records.getRecord(id);
        } finally {
            records.closeRecordStore();
        }
    }

    public static int recordInt(String store, int id) throws Exception {
        return new DataInputStream(new ByteArrayInputStream(record(store, id))).readInt();
    }

    /** A static field of a game class, as the game's class loader holds it. */
    public static Object staticOf(String className, String name) throws Exception {
        Field field = midlet.getClass().getClassLoader().loadClass(className).getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    public static void newGame() throws Exception {
        toTitle();
        menu(0);
        waitState(6);
    }

    public static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    public static int state() {
        return (Integer) get(game, "state");
    }

    public static void press(int key) throws Exception {
        serially(game, "keyPressed", key);
    }

    public static void release(int key) throws Exception {
        serially(game, "keyReleased", key);
    }

    /**
     * Calls a method on the display's event thread, as the phone delivers keys and commands: one
     * at a time with the frames it paints.
     */
    public static Object serially(Object target, String name, Object... args) throws Exception {
        return serially(() -> call(target, name, args));
    }

    public static Object serially(Callable<Object> work) throws Exception {
        Object[] result = new Object[2];
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(() -> {
            try {
                result[0] = work.call();
            } catch (Exception e) {
                result[1] = e;
            }
            done.countDown();
        });
        if (!done.await(30, TimeUnit.SECONDS)) {
            throw new AssertionError("the event thread did not run " + work);
        }
        if (result[1] != null) {
            throw (Exception) result[1];
        }
        return result[0];
    }

    public static void tap(int key) throws Exception {
        press(key);
        release(key);
    }

    public static void waitState(int state) throws Exception {
        waitFor("state " + state, () -> state() == state);
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " in state " + state());
            }
            Thread.sleep(5);
        }
    }

    public static Object get(Object target, String name) {
        try {
            return field(target, name).get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int intOf(Object target, String name) {
        return (Integer) get(target, name);
    }

    public static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object call(Object target, String name, Object... args) throws Exception {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    method.setAccessible(true);
                    return method.invoke(target, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static Field field(Object target, String name) {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(name);
    }
}
