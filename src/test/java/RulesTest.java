/*
 * Checks the rules the jobs rest on: line wrapping, aligned drawing of part of a string, faded
 * image drawing, record storage, and frame timing with speed scaling. A single Phone runs for the
 * whole class. The faded-drawing test builds its Renderer through the MIDlet's class loader, while
 * the other tests use the classes directly.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that the jobs rest on: wrapping, aligned drawing, fading, storage and animation. */
public class RulesTest {

    /**
     * Started once for the class. Closing it at the end also fails the run if the emulator printed
     * an exception or error.
     */
    private static Phone phone;

    @BeforeClass
    public static void start() throws Exception {
        phone = new Phone();
    }

    @AfterClass
    public static void close() throws Exception {
        phone.close();
    }

    @Test
    public void wrapTextKeepsLinesWithinTheWidthAndBreaksAtNewlines() {
        BitmapFont font = new BitmapFont((short) 4, Charsets.bodyAdvances, (byte) 13, Charsets.textSet);
        String text = "Sit.\nBreathe in deeply and slowly through the nose.\n\nSupercalifragilistic";
        // Each line's width is the sum of charAdvance over its characters, and the test asserts it
        // never exceeds 60.
        String[] lines = font.wrapText(text.toCharArray(), 60);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            int width = 0;
            for (int j = 0; j < lines[i].length(); j++) width += font.charAdvance(lines[i].charAt(j));
            assertTrue("line " + i + " \"" + lines[i] + "\" is " + width + " wide", width <= 60);
            joined.append(lines[i]);
        }
        // Joining the lines must give the text with every newline turned into a space. Wrapping
        // only splits the text and drops nothing.
        assertEquals("no character is lost", text.replace('\n', ' '), joined.toString());
        assertEquals("a newline ends the line", "Sit. ", lines[0]);
        // The blank line from the double newline is a single space, and two more lines of the
        // split word follow it.
        assertEquals("two newlines leave a blank line", " ", lines[lines.length - 3]);
        assertTrue("a word wider than the line is split", lines[lines.length - 1].length() < "Supercalifragilistic".length());
    }

    @Test
    public void alignedDrawingOfASubRangeMatchesThatTextDrawnAlone() {
        BitmapFont font = new BitmapFont((short) 3, Charsets.smallAdvances, (byte) 14, Charsets.letterSet);
        Renderer renderer = new Renderer((short) 40);
        // A solid 400 by 14 image in slot 3 makes every glyph draw filled, so any shift in
        // position changes pixels.
        renderer.images[3] = Image.createImage(400, 14);
        renderer.images[3].getGraphics().fillRect(0, 0, 400, 14);
        Image alone = Image.createImage(176, 14), range = Image.createImage(176, 14);
        renderer.setGraphics(alone.getGraphics());
        font.drawAligned(renderer, 150, 0, "Back", (byte) 2);
        renderer.setGraphics(range.getGraphics());
        // Characters from index 3 up to 7 of this string spell Back, so aligned at x 150 they must
        // match Back drawn alone.
        font.drawAlignedChars(renderer, 150, 0, "Go Back to Title".toCharArray(), 3, 7, (byte) 2);
        assertArrayEquals(pixels(alone), pixels(range));
    }

    private static int[] pixels(Image image) {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        // Reads the whole image as ARGB ints, row by row, with the image width as the scan length.
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return pixels;
    }

    @Test
    public void drawFadedBlendsThePaletteAndTheImageStillDecodes() throws Exception {
        Class<?> type = Class.forName("Renderer", true, phone.canvas.getClass().getClassLoader());
        Constructor<?> constructor = type.getDeclaredConstructor(short.class);
        constructor.setAccessible(true);
        Object renderer = constructor.newInstance((short) 40);
        // With 50, the test expects each channel of slot 2 to lie halfway between slot 1's channel
        // and 255.
        type.getMethod("drawFaded", int.class, int.class, int.class, int.class, int.class, int.class)
                .invoke(renderer, 1, 2, 50, 255, 255, 255);
        // Loading slot 1 afterwards also shows that the original image still decodes after fading.
        type.getMethod("loadImage", int.class).invoke(renderer, 1);
        Image original = ((Image[]) Phone.get(renderer, "images"))[1];
        Image faded = ((Image[]) Phone.get(renderer, "images"))[2];
        int[] before = new int[1], after = new int[1];
        original.getRGB(before, 0, 1, 0, 0, 1, 1);
        faded.getRGB(after, 0, 1, 0, 0, 1, 1);
        // Shifts 0, 8 and 16 cover blue, green and red; alpha is not compared. For example, a
        // channel of 100 must fade to 177.
        for (int shift = 0; shift < 24; shift += 8) {
            int channel = (before[0] >> shift) & 0xff;
            assertEquals("halfway to white", (channel + 255) / 2, (after[0] >> shift) & 0xff);
        }
    }

    @Test
    public void storageRoundTripsRecordsAndRefusesAMissingStore() {
        // Before the store exists, a read returns a single byte of -1, a write returns false and
        // an add returns -1.
        assertFalse(Storage.storeExists("RulesTest"));
        assertArrayEquals(new byte[]{-1}, Storage.readRecord("RulesTest", 1));
        assertFalse(Storage.writeRecord("RulesTest", 1, new byte[]{1}));
        assertEquals(-1, Storage.addRecord("RulesTest", new byte[]{1}));

        assertTrue(Storage.createStore("RulesTest"));
        assertTrue(Storage.storeExists("RulesTest"));
        // The first added record gets id 1, and writing two bytes replaces its one byte.
        assertEquals(1, Storage.addRecord("RulesTest", new byte[]{1}));
        assertTrue(Storage.writeRecord("RulesTest", 1, new byte[]{0, 7}));
        assertArrayEquals(new byte[]{0, 7}, Storage.readRecord("RulesTest", 1));

        // This value has its top bit set, so the round trip also covers sign handling in the
        // bytes.
        byte[] bytes = Storage.intToBytes(0xcafe1234);
        assertEquals(0xcafe1234, Storage.bytesToInt(bytes[0], bytes[1], bytes[2], bytes[3]));
    }

    @Test
    public void animationPlaysItsFramesInOrderLoopsAndPingPongs() throws Exception {
        Animation animation = new Animation((short) 21, (short) 3);
        // The thresholds 2, 4, 6 and 8 hold each of the four steps for two ticks, so one loop
        // takes eight advances.
        animation.setTiming(4, new byte[]{0, 1, 2, 1}, new short[]{2, 4, 6, 8});
        animation.setPingPong(true);
        assertEquals("00112211" + "00", frames(animation, 10));
        // After the first eight ticks the loop has flipped once. The eight ticks that follow end
        // the second loop and flip it back.
        assertEquals("flipped after one loop", Boolean.TRUE, Phone.get(animation, "flipped"));
        frames(animation, 8);
        assertEquals("and back after the next", Boolean.FALSE, Phone.get(animation, "flipped"));
    }

    @Test
    public void animationSpeedScalesEveryDelayByATenth() throws Exception {
        Animation animation = new Animation((short) 21, (short) 3);
        animation.setTiming(4, new byte[]{0, 1, 2, 1}, new short[]{2, 4, 6, 8});
        // Speed counts tenths, so 5 halves the thresholds to 1, 2, 3 and 4, and each step lasts
        // one tick.
        animation.setSpeed(5);
        assertEquals("0121" + "0121", frames(animation, 8));
        // The value 20 doubles the base timing rather than the halved one, which gives 4, 8, 12
        // and 16.
        animation.setSpeed(20);
        assertArrayEquals(new short[]{4, 8, 12, 16}, (short[]) Phone.get(animation, "thresholds"));
    }

    private static String frames(Animation animation, int count) throws Exception {
        StringBuffer frames = new StringBuffer();
        for (int i = 0; i < count; i++) {
            // Advances before reading, so the first character is the frame after one tick.
            animation.advance();
            frames.append(Phone.get(animation, "currentFrame"));
        }
        return frames.toString();
    }
}
