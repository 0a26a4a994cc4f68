/*
 * Runs the game on its own thread as a fixed-rate loop over scenes, where sceneIndex picks the
 * active one. Each tick requests a repaint and waits for it, so paint advances the active scene
 * frameSkip + 1 times and then draws it. Key events go to the same scene. Painting, key handling
 * and scene updates are synchronized on the canvas, so they never overlap. When the screen is
 * larger than the play area, paint covers the surrounding bands with fillColor.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Subclasses must fill scenes before the first frame, since paint and the key handlers index it
 * directly.
 */
public abstract class GameScreen extends Canvas implements Runnable {

    protected byte sceneIndex;
    protected Screen[] scenes;
    private Renderer renderer;
    private int frameMillis = 100;
    private MIDlet midlet;
    protected boolean finished;
    protected boolean paused;
    protected boolean resumed;
    private boolean fullScreen = true;
    private int frameSkip;
    protected static final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private int offsetX;
    private int offsetY;
    private int fillColor;

    public GameScreen(MIDlet midlet, short imageCount, short slotCount) {
        this.midlet = midlet;
        setFullScreenMode(true);
        renderer = new Renderer(imageCount);
        // The result isn't kept because the SoundManager constructor stores itself in its static
        // instance.
        new SoundManager(slotCount, Display.getDisplay(midlet));
    }

    public final void start() {
        // The loop thread starts before the canvas becomes current, so the first repaints may come
        // before it is shown.
        new Thread(this).start();
        Display.getDisplay(midlet).setCurrent(this);
    }

    protected final synchronized void paint(Graphics g) {
        for (int frame = 0; frame <= frameSkip; frame++) {
            updateScene();
        }
        g.setFont(font);
        renderer.setGraphics(g);
        renderer.translate(offsetX, offsetY);
        scenes[sceneIndex].paint(renderer);
        // Translation and clip go back to full-screen coordinates so the bands can be filled
        // outside the play area.
        if (offsetY > 0 || offsetX > 0) {
            renderer.translate(-offsetX, -offsetY);
            renderer.setClipRect(0, 0, getWidth(), getHeight());
            renderer.setColor(fillColor);
        }
        if (offsetY > 0) {
            renderer.fillRect(0, 0, getWidth(), offsetY);
            // The bottom band starts right below the 208-pixel play area and is one pixel taller
            // than the top band.
            renderer.fillRect(0, 208 + offsetY, getWidth(), offsetY + 1);
        }
        if (offsetX > 0) {
            renderer.fillRect(0, offsetY, offsetX, 208);
            renderer.fillRect(offsetX + 176, offsetY, offsetX + 1, 208);
        }
    }

    protected final synchronized void keyReleased(int keyCode) {
        scenes[sceneIndex].onKeyReleased(keyCode);
    }

    protected final synchronized void keyPressed(int keyCode) {
        scenes[sceneIndex].onKeyPressed(keyCode);
    }

    protected final synchronized void updateScene() {
        scenes[sceneIndex].update();
    }

    public final void run() {
        while (!finished) {
            // Each tick lasts long enough for all the scene updates done in one paint. For
            // example, 100 ms with frameSkip 1 gives 200 ms.
            int delay = frameMillis * (frameSkip + 1);
            long start = System.currentTimeMillis();
            if (!paused) {
                if (resumed) {
                    resumed = false;
                }
                repaint();
                serviceRepaints();
                SoundManager.flashScreen();
            }
            long elapsed = System.currentTimeMillis() - start;
            // A tick that overran its delay is not made up; the next one starts at once.
            if (elapsed < delay) {
                try {
                    Thread.sleep(delay - elapsed);
                } catch (Exception e) {  }
            }
        }
        // The loop ends only after stop() sets finished.
        midlet.notifyDestroyed();
    }

    public final Renderer getRenderer() {
        return renderer;
    }

    public final int getSceneIndex() {
        return sceneIndex;
    }

    public final void stop() {
        finished = true;
    }
    
    protected final void hideNotify() {
        paused = true;
    }

    protected final void showNotify() {
        // Coming back from hideNotify only resumes the loop. Any other show recomputes the layout
        // for the current screen size.
        if (paused) {
            paused = false;
            resumed = true;
        } else {
            updateLayout(fullScreen, fillColor);
        }
    }
    
    // Centers the fixed 176x208 play area on the actual screen
    public final void updateLayout(boolean fullScreen, int fillColor) {
        this.fullScreen = fullScreen;
        if (this.fullScreen) {
            // For example, a 240x320 screen gives offsets 32 and 56. A smaller screen gives
            // negative offsets, and paint then draws no bands.
            offsetX = (getWidth() - 176) >> 1;
            offsetY = (getHeight() - 208) >> 1;
            this.fillColor = fillColor;
        } else {
            offsetX = 0;
            offsetY = 0;
        }
    }
}
