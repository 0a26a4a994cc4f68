import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts the real GameMidlet in MicroEmulator's headless runner and presses its keys. The MIDlet's
 * classes live in the emulator's own class loader, so their state is read through fields.
 */
final class Phone {

    /**
     * MIDP number-key codes equal the characters '2', '8', '4', '6', '5' and '#'. The soft keys
     * use negative codes.
     */
    static final int UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54, SELECT = 53, POUND = 35;
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /** What the emulator prints to standard error: a failed paint only shows there. */
    private static final StringBuffer errors = new StringBuffer();

    static {
        // Installed once per JVM. Output still reaches the original stream, and each Phone reads
        // only what came after its errorsBefore.
        final PrintStream err = System.err;
        System.setErr(new PrintStream(new OutputStream() {
            public void write(int b) {
                // A byte cast to char keeps ASCII intact, which is enough to find "Exception" and
                // "Error".
                errors.append((char) b);
                err.write(b);
            }
        }, true));
    }

    final Object canvas;
    private final DisplayAccess display;
    private final int errorsBefore = errors.length();

    Phone() throws Exception {
        this(() -> Headless.main(new String[]{"GameMidlet"}));
    }

    /** Ends the program and starts it again in the same phone, which keeps its records. */
    Phone restart() throws Exception {
        close();
        // Restarting inside the same emulator keeps its record stores.
        return new Phone(() -> ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true));
    }

    private Phone(Runnable start) throws Exception {
        start.run();
        // A restart must not pick up the previous program's canvas, so the one last shown is
        // excluded.
        until("the new program shows its canvas", () -> shown() != null && shown() != last);
        display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        canvas = last = shown();
    }

    private static Object last;

    private static Object shown() {
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        // Access or its display can be null while a MIDlet starts or ends.
        Object current = access == null || access.getDisplayAccess() == null ? null : access.getDisplayAccess().getCurrent();
        // Matched by name because GameCanvas lives in the emulator's class loader, not the test's.
        return current != null && current.getClass().getName().equals("GameCanvas") ? current : null;
    }

    /** Presses and releases a key, and returns once the MIDlet has handled both and painted once more. */
    void press(int key) throws Exception {
        display.keyPressed(key);
        display.keyReleased(key);
        // callSerially runs only after pending repaints are serviced. The latch therefore opens
        // after both key events and this paint.
        display.repaint();
        final CountDownLatch handled = new CountDownLatch(1);
        display.getDisplay().callSerially(handled::countDown);
        if (!handled.await(10, TimeUnit.SECONDS)) throw new AssertionError("key " + key + " not handled");
    }

    void press(int key, int times) throws Exception {
        for (int i = 0; i < times; i++) press(key);
    }

    /** Ends the program, and fails if anything it ran threw on the way. */
    void close() throws Exception {
        canvas.getClass().getMethod("stop").invoke(canvas);
        until("the program ends", Phone::ended);
        String thrown = errors.substring(errorsBefore);
        // Any output naming an exception or error fails, even if nothing was thrown.
        if (thrown.indexOf("Exception") >= 0 || thrown.indexOf("Error") >= 0) throw new AssertionError(thrown);
    }

    static boolean ended() {
        return MIDletBridge.getCurrentMIDlet().getClass().getName().endsWith("Launcher");
    }

    /** A static field of one of the MIDlet's classes. */
    Object global(String className, String field) throws Exception {
        // Loaded through the canvas's loader, because the same name in the test's loader is a
        // different class.
        Field f = Class.forName(className, true, canvas.getClass().getClassLoader()).getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    int scene() throws Exception {
        return ((Number) get(canvas, "sceneIndex")).intValue();
    }

    Object screen() throws Exception {
        return ((Object[]) get(canvas, "scenes"))[scene()];
    }

    Object screen(String field) throws Exception {
        return get(screen(), field);
    }

    int number(String field) throws Exception {
        return ((Number) screen(field)).intValue();
    }

    /** From the start of the program to the title menu. */
    Phone toTitle() throws Exception {
        until("the disclaimer shows", () -> scene() == 2);
        press(SELECT);
        return this;
    }

    /** On the title menu, moves right until the given item is selected and opens it. */
    void open(String item) throws Exception {
        // At most four RIGHTs, one per item. An unknown item opens whatever is selected after
        // them.
        for (int i = 0; i < 4 && !item.equals(((String[]) screen("items"))[number("selected")]); i++) press(RIGHT);
        press(SELECT);
    }

    static Object get(Object target, String name) throws Exception {
        // Walks up the superclasses so inherited private fields are found too.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) { }
        }
        throw new NoSuchFieldException(name);
    }

    static void until(String what, Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting until " + what);
            Thread.sleep(20);
        }
    }
}
