/*
 * Drives the real MIDlet through a Phone, one test per user job. Each test starts a fresh program,
 * moves between scenes with key presses, and checks the canvas's scene index and fields of the
 * current scene, read by reflection. A press returns only after the MIDlet has handled the key and
 * painted again, so the assertions that follow see its effect. The @After method closes the
 * program and turns any exception or error the emulator printed into a failure.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

/** One test a job, each through the real MIDlet and its keys. */
public class JobsTest {

    /**
     * Each test assigns this first. restart() replaces it, so close() always stops the program
     * that is running now.
     */
    private Phone phone;

    /**
     * Stops the current program, then waits until the emulator is back at its launcher before
     * checking what was printed to standard error.
     */
    @After
    public void close() throws Exception {
        phone.close();
    }

    @Test
    public void startsWithSplashThenDisclaimerThenTitle() throws Exception {
        phone = new Phone();
        // The constructor waits until the canvas is shown, so the first scene can be checked at
        // once.
        assertEquals(1, phone.scene());
        Phone.until("the disclaimer shows by itself", () -> phone.scene() == 2);
        // A scrollPos above 1 shows that the disclaimer moves on its own before any key is
        // pressed.
        Phone.until("the disclaimer scrolls", () -> phone.number("scrollPos") > 1);
        phone.press(Phone.SELECT);
        assertEquals(3, phone.scene());
    }

    @Test
    public void titleMenuWrapsAndRightSoftkeyEnds() throws Exception {
        phone = new Phone().toTitle();
        assertArrayEquals(new String[]{"Start", "Setting", "Instructions", "About"}, (String[]) phone.screen("items"));
        // With four items, four presses from index 0 wrap back to 0, and one LEFT from 0 wraps to
        // 3.
        phone.press(Phone.RIGHT, 4);
        assertEquals(0, phone.number("selected"));
        phone.press(Phone.LEFT);
        assertEquals(3, phone.number("selected"));
        phone.press(Phone.RIGHT_SOFT);
        Phone.until("the MIDlet ends", Phone::ended);
    }

    @Test
    public void instructionsAndAboutScrollWithinTheirText() throws Exception {
        phone = new Phone().toTitle();
        phone.open("Instructions");
        assertEquals(8, phone.scene());
        // The last first row is the item count minus the visible rows. For example, 12 lines in 5
        // rows gives 7.
        int last = ((String[]) phone.screen("items")).length - phone.number("visibleRows");
        assertTrue("the instructions are longer than the panel", last > 0);
        // Two extra presses check that the selection stops at last instead of wrapping.
        phone.press(Phone.DOWN, last + 2);
        assertEquals(last, phone.number("selected"));
        phone.press(Phone.UP, last + 2);
        assertEquals(0, phone.number("selected"));
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(3, phone.scene());

        phone.open("About");
        assertEquals(9, phone.scene());
        phone.press(Phone.DOWN, 2);
        assertEquals("text shorter than the panel does not scroll", 0, phone.number("selected"));
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(3, phone.scene());
    }

    @Test
    public void soundSettingIsToggledOnlyWhenConfirmedAndStored() throws Exception {
        phone = new Phone().toTitle();
        phone.open("Setting");
        assertEquals(4, phone.scene());
        assertEquals("Sound On", ((String[]) phone.screen("items"))[0]);
        // SELECT only flips the label. SoundManager keeps its old value until the right softkey
        // confirms.
        phone.press(Phone.SELECT);
        assertEquals("Sound Off", ((String[]) phone.screen("items"))[0]);
        assertEquals("unconfirmed", Boolean.TRUE, phone.global("SoundManager", "effectsEnabled"));
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(3, phone.scene());
        assertEquals(Boolean.FALSE, phone.global("SoundManager", "effectsEnabled"));
        // Opening with false fails if the store does not exist. Record 1 holds the effects flag as
        // a single byte.
        RecordStore store = RecordStore.openRecordStore("GameEffect", false);
        assertEquals(0, store.getRecord(1)[0]);
        store.closeRecordStore();

        phone.open("Setting");
        assertEquals("Sound Off", ((String[]) phone.screen("items"))[0]);
        // Two presses bring the label back to Sound Off, so confirming leaves the flag unchanged.
        phone.press(Phone.SELECT, 2);
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(Boolean.FALSE, phone.global("SoundManager", "effectsEnabled"));
        phone.open("Setting");
        phone.press(Phone.SELECT);
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(Boolean.TRUE, phone.global("SoundManager", "effectsEnabled"));

        // Record 2 is written directly, and restart() keeps the phone's records. The new program
        // must therefore read vibration as off.
        store = RecordStore.openRecordStore("GameEffect", false);
        store.setRecord(2, new byte[]{0}, 0, 1);
        store.closeRecordStore();
        phone = phone.restart();
        assertEquals("vibration stored off stays off after a restart", Boolean.FALSE, phone.global("SoundManager", "vibrationEnabled"));
    }

    @Test
    public void lessonsOpenByCategoryListAndText() throws Exception {
        phone = new Phone().toTitle();
        phone.open("Start");
        assertEquals(11, phone.scene());
        assertEquals(1, phone.number("state"));
        // From state 1, SELECT opens the first category's list of six lessons.
        phone.press(Phone.SELECT);
        assertEquals(6, ((String[]) phone.screen("lessonNames")).length);
        phone.press(Phone.RIGHT_SOFT);
        phone.press(Phone.DOWN);
        assertEquals(1, phone.number("category"));
        phone.press(Phone.SELECT);
        assertEquals(2, phone.number("state"));
        assertEquals(8, ((String[]) phone.screen("lessonNames")).length);

        // Nine presses on eight lessons stop at index 7. The four-row window then shows 4 to 7,
        // with the cursor on its last row.
        phone.press(Phone.DOWN, 9);
        assertEquals(7, phone.number("lessonIndex"));
        assertEquals(3, phone.number("cursorRow"));
        assertEquals(4, phone.number("firstVisible"));
        assertEquals(7, phone.number("lastVisible"));
        // Five presses move from 7 to 2. The window follows the cursor up, so 2 becomes the first
        // visible row.
        phone.press(Phone.UP, 5);
        assertEquals(2, phone.number("lessonIndex"));
        assertEquals(0, phone.number("cursorRow"));
        assertEquals(2, phone.number("firstVisible"));
        assertEquals(5, phone.number("lastVisible"));

        phone.press(Phone.SELECT);
        assertEquals(3, phone.number("state"));
        int last = ((String[]) phone.screen("lines")).length - phone.number("visibleLines");
        assertTrue("the text is longer than the panel", last > 2);
        // One DOWN moves the text by two lines, which is why last must exceed 2.
        phone.press(Phone.DOWN);
        assertEquals(2, phone.number("scrollOffset"));
        // Pressing last more times overshoots, and the offset stays clamped at last. The same
        // holds for the UP presses back to 0.
        phone.press(Phone.DOWN, last);
        assertEquals(last, phone.number("scrollOffset"));
        phone.press(Phone.UP, last);
        assertEquals(0, phone.number("scrollOffset"));

        // Each right softkey goes back one level: text, then list, then categories, then the title
        // scene.
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(2, phone.number("state"));
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(1, phone.number("state"));
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(3, phone.scene());
    }

    @Test
    public void demosAnimateAtEachSpeed() throws Exception {
        phone = new Phone().toTitle();
        phone.open("Start");
        phone.press(Phone.SELECT);
        // In the first category, LEFT_SOFT on each of the first five lessons leaves the text state
        // unchanged.
        for (int lesson = 0; lesson < 5; lesson++) {
            phone.press(Phone.SELECT);
            phone.press(Phone.LEFT_SOFT);
            assertEquals("basic lesson " + (lesson + 1) + " has no demo", 3, phone.number("state"));
            phone.press(Phone.RIGHT_SOFT);
            phone.press(Phone.DOWN);
        }
        phone.press(Phone.SELECT);
        phone.press(Phone.LEFT_SOFT);
        assertEquals(4, phone.number("state"));
        assertEquals(1, phone.number("speedIndex"));
        // Copied so that later speed changes cannot alter the baseline used in the comparisons.
        short[] normal = ((short[]) Phone.get(phone.screen("animation"), "thresholds")).clone();
        // LEFT raises the speed index and RIGHT lowers it. Three presses from 1 show that it stops
        // at 2 and at 0.
        phone.press(Phone.LEFT, 3);
        assertEquals("stops at SLOW", 2, phone.number("speedIndex"));
        short[] slow = (short[]) Phone.get(phone.screen("animation"), "thresholds");
        assertTrue("slower", slow[slow.length - 1] > normal[normal.length - 1]);
        phone.press(Phone.RIGHT, 3);
        assertEquals("stops at FAST", 0, phone.number("speedIndex"));
        short[] fast = (short[]) Phone.get(phone.screen("animation"), "thresholds");
        assertTrue("faster", fast[fast.length - 1] < normal[normal.length - 1]);
        assertAnimates(10);
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(3, phone.number("state"));

        // Two more backs reach the categories, and DOWN picks the second one. There, a second
        // SELECT opens the demo, which assertAnimates confirms by checking state 4.
        phone.press(Phone.RIGHT_SOFT, 2);
        phone.press(Phone.DOWN);
        phone.press(Phone.SELECT);
        // The number of distinct frames each of the eight demos is expected to show, in list
        // order.
        int[] frames = {3, 4, 4, 3, 3, 3, 4, 2};
        for (int lesson = 0; lesson < 8; lesson++) {
            phone.press(Phone.SELECT);
            phone.press(Phone.SELECT);
            phone.press(Phone.RIGHT);
            assertAnimates(frames[lesson]);
            phone.press(Phone.RIGHT_SOFT, 2);
            phone.press(Phone.DOWN);
        }
    }

    /** Waits until the demo has shown every one of its frames. */
    private void assertAnimates(int frameCount) throws Exception {
        assertEquals(4, phone.number("state"));
        final Object animation = phone.screen("animation");
        final Set<Object> seen = new HashSet<Object>();
        // Polls up to the shared 20 second limit. Each poll adds at most one frame, so the size
        // passes through every count and this proves at least frameCount distinct frames.
        Phone.until("the demo shows all " + frameCount + " frames", () -> {
            seen.add(Phone.get(animation, "currentFrame"));
            return seen.size() == frameCount;
        });
    }

    @Test
    public void pauseResumesTheSameLessonAndLeadsToSettingAndTitle() throws Exception {
        phone = new Phone().toTitle();
        phone.open("Start");
        phone.press(Phone.SELECT);
        phone.press(Phone.DOWN, 2);
        phone.press(Phone.SELECT);
        phone.press(Phone.DOWN);
        // Keeps the lesson scene object so that resuming can be checked to bring back the very
        // same one.
        Object lesson = phone.screen();

        phone.press(Phone.POUND);
        assertEquals(6, phone.scene());
        assertArrayEquals(new String[]{"Resume", "Setting", "Back to Title"}, (String[]) phone.screen("items"));
        phone.press(Phone.SELECT);
        assertSame(lesson, phone.screen());
        assertEquals(3, phone.number("state"));
        assertEquals(2, phone.number("lessonIndex"));
        assertEquals(2, phone.number("scrollOffset"));
        assertNotNull("the text is loaded again", phone.screen("lines"));

        // From the pause menu, Setting opens scene 5, not the title's scene 4, and its right
        // softkey returns to the pause menu.
        phone.press(Phone.POUND);
        phone.press(Phone.RIGHT);
        phone.press(Phone.SELECT);
        assertEquals(5, phone.scene());
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(6, phone.scene());
        phone.press(Phone.SELECT);
        assertSame(lesson, phone.screen());

        phone.press(Phone.POUND);
        // Two presses right reach Back to Title.
        phone.press(Phone.RIGHT, 2);
        phone.press(Phone.SELECT);
        assertEquals(3, phone.scene());
    }
}
