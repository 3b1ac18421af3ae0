package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's headless mode, in this JVM, and reaches its objects
 * through the MIDlet class loader by reflection. One start per JVM.
 */
final class Host {
    /**
     * Key codes as the device passes them to the canvas: negative for arrows, fire and soft keys.
     * Digits go as their character codes.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static ClassLoader loader;

    /**
     * Call only once per JVM. The headless property is set before the emulator starts.
     */
    static void start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--device", "org/microemu/device/default/fullscreen.xml",
            "--appclasspath", "target/classes", "unnamed.Main"});
        waitFor("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != null, 10000);
        // Later lookups by name go through the MIDlet's own class loader.
        loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        waitFor("the first-run question", () -> "MainController".equals(sceneName()), 15000);
    }

    /** Answers the first-run questions: English, sound on; waits for the main menu. */
    static void toMainMenu() throws Exception {
        start();
        // The two FIRE presses accept the first-run defaults, English and sound on.
        key(FIRE);
        key(FIRE);
        waitFor("the main menu", () -> "MenuScene".equals(sceneName()), 10000);
    }

    /** From the main menu: Play, the given area, Next on the level dialog. */
    static Object play(int area) throws Exception {
        key(FIRE);
        // Each DOWN moves one area; area 0 is the first.
        for (int i = 0; i < area; i++) {
            key(DOWN);
        }
        key(FIRE);
        waitFor("the level dialog", () -> "GameScreen".equals(sceneName()) && get(scene(), "dialog") != null, 15000);
        key(FIRE);
        return scene();
    }

    /** Plays the first area until a brick scores, then loses every ball: the game-over dialog. */
    static Object playToGameOver() throws Exception {
        Object game = play(0);
        key(FIRE);
        waitFor("a broken brick", () -> (Integer) get(game, "score") > 0, 25000);
        // Moves the first ball far off the field so it is lost. Any dialog between lost balls is
        // closed with FIRE, until playing turns false.
        while ((Boolean) get(game, "playing")) {
            java.util.Vector balls = (java.util.Vector) get(game, "balls");
            if (get(game, "dialog") != null) {
                key(FIRE);
            } else if (!balls.isEmpty()) {
                call(balls.elementAt(0), "setPosition", 0, -100000);
            }
            Thread.sleep(200);
        }
        waitFor("the game-over dialog", () -> get(game, "dialog") != null, 5000);
        return game;
    }

    /** Next on the game-over dialog, then types "bob", "jo" and "0795" into the three fields. */
    static void enterPlayer() throws Exception {
        key(FIRE);
        // Multi-tap: "22 666 22" spells b, o, b, and "5 666" spells j, o. DOWN moves to the next
        // field.
        type("22 666 22");
        key(DOWN);
        type("5 666");
        key(DOWN);
        type("0795");
    }

    /** Phone keys as a player types them; a space waits for the multi-tap to settle. */
    static void type(String keys) throws Exception {
        for (int i = 0; i < keys.length(); i++) {
            if (keys.charAt(i) == ' ') {
                // The 1100 ms pause lets the pending letter commit, so the same key pressed again
                // starts a new letter.
                Thread.sleep(1100);
            } else {
                // A char is passed as its code, e.g. '2' becomes 50, the value of Canvas.KEY_NUM2.
                key(keys.charAt(i));
            }
        }
    }

    static Class<?> cls(String name) throws ClassNotFoundException {
        return Class.forName("unnamed." + name, true, loader);
    }

    static Object runLoop() throws Exception {
        return call(cls("RunLoop"), "getInstance");
    }

    static Object scene() throws Exception {
        return get(runLoop(), "currentScene");
    }

    static String sceneName() throws Exception {
        // Null before start() sets the loader, or while no scene is current.
        Object scene = loader == null ? null : scene();
        return scene == null ? null : scene.getClass().getSimpleName();
    }

    static Object prefs() throws Exception {
        return call(cls("RecordPrefs"), "getInstance");
    }

    /** Presses and releases a key as the device hands it to the canvas. */
    static void key(int code) throws Exception {
        Object runLoop = runLoop();
        // Every key waits for run-loop state 2, the state the tests also wait for after a scene
        // change.
        waitFor("the scene loop", () -> ((Integer) get(runLoop, "state")) == 2, 10000);
        call(runLoop, "keyPressed", code);
        // The pauses keep the press and the release apart in time.
        Thread.sleep(120);
        call(runLoop, "keyReleased", code);
        Thread.sleep(100);
    }

    /**
     * Polls every 50 ms and throws AssertionError naming what timed out. Exceptions from the
     * condition propagate unchanged.
     */
    static void waitFor(String what, Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /** A field of an object, or a static field when target is a Class. */
    static Object get(Object target, String name) throws Exception {
        return field(target, name).get(target instanceof Class ? null : target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        field(target, name).set(target instanceof Class ? null : target, value);
    }

    /** Calls the method of that name and argument count; static when target is a Class. */
    static Object call(Object target, String name, Object... args) throws Exception {
        // Matches by name and argument count only. The first match found, from the class up
        // through its superclasses, is invoked, so overloads with the same count are ambiguous.
        // invoke unboxes the arguments.
        for (Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(target instanceof Class ? null : target, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static Field field(Object target, String name) throws NoSuchFieldException {
        // The nearest declaration wins, so a subclass field hides a superclass field of the same
        // name.
        for (Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
