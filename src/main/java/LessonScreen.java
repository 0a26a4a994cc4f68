/*
 * Runs a yoga-lessons screen as a four-state machine: choosing one of two categories (state 1),
 * scrolling a lesson list (2), reading a lesson's wrapped text (3) and watching a demo animation
 * with a speed selector (4). The host canvas calls enter, update, paint and the key callbacks, and
 * paint and onKeyPressed both dispatch on the state field. Every change of state goes through
 * setState, which drops the previous state's text and animation, has the renderer unload its
 * images and then loads what the new state needs. The shared category and lessonIndex fields pick
 * both the text in loadText and the frame data in loadDemo, so those case numbers must stay in
 * step with the name arrays built in setState. The pound key leaves for screen 6 from any state,
 * and the right soft key steps back one state, or out to screen 3 from the category menu.
 */
import javax.microedition.lcdui.Canvas;

/**
 * Implements the Screen callbacks the host invokes; the fields below hold layout, fonts,
 * navigation and demo state for all four views at once, and only lines and animation are torn down
 * between views.
 */
public final class LessonScreen implements Screen {

    private GameCanvas host;
    /**
     * Names of the lessons in the current category, filled by setState(2): six for category 0 and
     * eight for category 1; an index into it is also the case number used by loadText and
     * loadDemo.
     */
    private String[] lessonNames;
    /**
     * Lesson text already wrapped to the panel width, set by loadText on entering state 3 and set
     * to null on every state change, so paintScrollText only runs while it holds text.
     */
    private String[] lines;
    /**
     * Number of lesson rows the list shows at once; firstVisible and lastVisible span this many
     * indices, inclusive.
     */
    private byte linesPerPage = 4;
    /**
     * Fonts built in initLayout: the selected pair draws the highlighted list entry, the header
     * pair draws the title bar of the text and demo views, and footerFont draws the speed label.
     */
    BitmapFont selectedBodyFont;
    BitmapFont selectedTitleFont;
    BitmapFont headerBodyFont;
    BitmapFont headerTitleFont;
    BitmapFont footerFont;
    /**
     * Current view: 1 category menu, 2 lesson list, 3 lesson text, 4 demo; it stays 0 until enter
     * runs initLayout, and in 0 paint draws nothing and keys reach no handler.
     */
    private int state;
    /**
     * 0 for the basic lessons, 1 for the master plan; handleCategoryKey only toggles between these
     * two values.
     */
    private byte category;
    /**
     * Index of the highlighted lesson in lessonNames; kept when going from list to text and back,
     * and reset to 0 only on returning to the category menu.
     */
    private byte lessonIndex;
    /**
     * Screen row (0 to linesPerPage - 1) of the highlight; handleLessonKey keeps lessonIndex equal
     * to firstVisible + cursorRow.
     */
    private byte cursorRow;
    /**
     * Inclusive bounds of the lesson indices drawn by paintLessonList.
     */
    private int firstVisible;
    private int lastVisible;
    /**
     * Demo for the current lesson, built by loadDemo on entering state 4 and set to null by
     * setState on leaving it.
     */
    private Animation animation;
    /**
     * Index into speeds and into the FAST/NORMAL/SLOW labels; loadDemo resets it to 1.
     */
    private byte speedIndex = 1;
    /**
     * Values handed to animation.setSpeed, indexed in the same order as the FAST, NORMAL, SLOW
     * labels.
     */
    private byte[] speeds = {5, 10, 20};
    /**
     * Size of the text panel in the detail view; loadText wraps to textWidth - 20 = 144 pixels and
     * visibleLines is derived from textHeight.
     */
    private short textWidth = 164;
    private short textHeight = 148;
    /**
     * Top-left corner of the text panel passed to paintScrollText.
     */
    private short panelX;
    private short panelY;
    /**
     * How many wrapped lines fit in the panel at once, computed in initLayout.
     */
    private short visibleLines;
    /**
     * Index of the first wrapped line shown, between 0 and lines.length - visibleLines once
     * handleTextKey has clamped it.
     */
    private short scrollOffset;
    /**
     * Vertical position passed to animation.draw, chosen per lesson in loadDemo.
     */
    private short animY;
    /**
     * Key held down for auto-repeat, or -9999 once released; countdown is the number of update
     * calls left before it fires again.
     */
    private int pendingKey;
    private int countdown;

    public LessonScreen(GameCanvas canvas, Charsets charsets) {
        this.host = canvas;
        // Centres the text panel horizontally: (176 - 164) / 2 = 6.
        this.panelX = (short) ((176 - textWidth) / 2);
    }

    private void initLayout() {
        // Starts at the category menu by assigning state directly rather than through setState, so
        // no lesson data is loaded yet.
        state = 1;
        // The fonts are rebuilt each time enter runs in mode 0, replacing any left from an earlier
        // visit.
        selectedBodyFont = new BitmapFont((short) 35, Charsets.bodyAdvances, (byte) 13, Charsets.textSet);
        selectedTitleFont = new BitmapFont((short) 36, Charsets.titleAdvances, (byte) 12, Charsets.alphanumericSet);
        headerBodyFont = new BitmapFont((short) 37, Charsets.bodyAdvances, (byte) 13, Charsets.textSet);
        headerTitleFont = new BitmapFont((short) 38, Charsets.titleAdvances, (byte) 12, Charsets.alphanumericSet);
        footerFont = new BitmapFont((short) 10, Charsets.footerAdvances, (byte) 7, Charsets.speedLabelSet);
        // Shows lessons 0 to 3 first; both name lists have at least four entries, so this window
        // fits either category.
        firstVisible = 0;
        lastVisible = linesPerPage - 1;
        // Places the panel directly above the soft-key bar: paintSoftKeys draws image 6 at 208
        // minus its height, so the panel's 148 pixels end where that bar begins.
        panelY = (short) (208 - textHeight - host.getRenderer().imageHeight(6));
        // Lines that fit in the panel, each taking the body font height plus one pixel, the same
        // step paintScrollText uses; a 10-pixel font, for example, gives 148 / 11 = 13 lines.
        visibleLines = (short) (textHeight / (MenuScreen.bodyFont.getLineHeight() + 1));
    }

    public final void enter() {
        // Mode 0 is a fresh entry and builds the layout; mode 2 is a re-entry that drops the
        // wrapped text and all renderer images, reloads the text if the text view is showing, and
        // sets mode back to 0; any other mode leaves everything as it was.
        switch (host.getMode()) {
            case 0:
                initLayout();
                break;
            case 2:
                lines = null;
                host.getRenderer().unloadAll();
                // Requested after releasing the text and images so their memory can be reclaimed
                // before loadText allocates new lines.
                System.gc();
                switch (state) {
                    case 3:
                        loadText();
                        break;
                    default:
                        break;
                }
                host.setMode((byte) 0);
                return;
            default:
                break;
        }
    }

    /**
     * Nothing is released here; resources are dropped in setState and in the back and pound key
     * paths instead.
     */
    public final void exit() {
    }

    public final void update() {
        // Called once per tick; only the text view auto-repeats keys and only the demo advances
        // its animation, the other views have no per-tick work.
        switch (state) {
            case 1: // category selection
                return;
            case 2: // lesson list
                return;
            case 3: // lesson detail text
                // Repeat the held key after a short delay
                if (pendingKey != -9999 && countdown > 0) {
                    countdown--;
                    if (countdown == 0) {
                        onKeyPressed(pendingKey);
                        return;
                    }
                }
                return;
            case 4: // speed select / demo
                // Guards the case where loadDemo found no frame data for the lesson and left
                // animation null.
                if (animation != null) {
                    animation.advance();
                }
                return;
            default:
                return;
        }
    }

    private void exitToMenu() {
        // Hands control to screen 3; the caller releases names and images and sets the mode first.
        host.setScreen((byte) 3);
    }

    public final void paint(Renderer renderer) {
        // Each view paints itself completely, starting from the frame or backdrop, so nothing from
        // the previous view needs clearing.
        switch (state) {
            case 1: // CATEGORY_MENU
                paintCategoryMenu(renderer);
                return;
            case 2: // LESSON_LIST
                paintLessonList(renderer);
                return;
            case 3: // LESSON_DETAIL
                paintLessonDetail(renderer);
                return;
            case 4: // DEMO_ANIMATION
                paintSpeedSelect(renderer);
                return;
            default:
                return;
        }
    }

    public final void onKeyPressed(int key) {
        // Arms auto-repeat for any key in any view, though only update in state 3 acts on it.
        pendingKey = key;
        countdown = 4;
        switch (key) {
            // Leaves for screen 6 from any view, releasing the text and images and setting mode 1
            // first.
            case Canvas.KEY_POUND:
                lines = null;
                host.getRenderer().unloadAll();
                System.gc();
                host.setMode((byte) 1);
                host.setScreen((byte) 6);
                break;
            default:
                // Each handler sees only its own view's keys; a key a handler does not list is
                // ignored.
                switch (this.state) {
                    case 1: // CATEGORY_MENU
                        handleCategoryKey(key);
                        break;
                    case 2: // LESSON_LIST
                        handleLessonKey(key);
                        break;
                    case 3: // LESSON_DETAIL
                        handleTextKey(key);
                        break;
                    case 4: // DEMO_ANIMATION
                        handleSpeedKey(key);
                        break;
                }
                break;
        }
    }

    public final void onKeyReleased(int key) {
        // Stops auto-repeat; the sentinel -9999 differs from every key code matched in the
        // handlers.
        pendingKey = -9999;
    }

    // ---- Paint methods for different states ----

    private void paintCategoryMenu(Renderer renderer) {
        // Draws both category buttons from image 34, centred horizontally; the button matching
        // category gets a 52-pixel-tall region and the other a 24-pixel one, each taken from its
        // own offset in the image.
        paintFrame(renderer);
        paintSoftKeys(renderer, "Select", "Back");
        // Highlight depends on the selected category
        if (category < 1) {
            renderer.drawImageRegion(34, (176 - renderer.imageWidth(34)) / 2, 54, 170, 52, 0, -48);
            renderer.drawImageRegion(34, (176 - renderer.imageWidth(34)) / 2, 125, 170, 24, 0, -24);
        } else {
            renderer.drawImageRegion(34, (176 - renderer.imageWidth(34)) / 2, 65, 170, 24, 0, 0);
            renderer.drawImageRegion(34, (176 - renderer.imageWidth(34)) / 2, 114, 170, 52, 0, -100);
        }
    }

    private void paintLessonList(Renderer renderer) {
        paintFrame(renderer);
        // The 24-pixel strip at source offset 0 or -24 of image 34 is the same one the category
        // menu draws for that category's smaller button, giving the list a title for the chosen
        // category.
        renderer.drawImageRegion(34, 3, 8, 170, 24, 0, category < 1 ? 0 : -24);
        paintSoftKeys(renderer, "Select", "Back");
        // Draw cursor arrow and label
        renderer.drawImage(30, 6, 41 + 35 * cursorRow);
        renderer.drawImage(13, 11, 51 + 35 * cursorRow);

        // Draw the visible lesson entries (firstVisible..lastVisible)
        int row = 0;
        // row counts screen rows from 0 while n walks the visible lesson indices, so lesson n
        // lands at y 49 + row * 35 with its name 14 pixels below.
        for (int n = firstVisible; n <= lastVisible; n++) {
            // Other rows use the shared menu fonts; the highlighted lesson switches to the
            // selected pair built in initLayout.
            if (n != lessonIndex) {
                MenuScreen.titleFont.drawString(renderer, 18, 49 + row * 35, "Lesson " + (n + 1));
                MenuScreen.bodyFont.drawString(renderer, 19, 49 + row * 35 + 14, lessonNames[n]);
            } else {
                selectedTitleFont.drawString(renderer, 18, 49 + row * 35, "Lesson " + (n + 1));
                selectedBodyFont.drawString(renderer, 19, 49 + row * 35 + 14, lessonNames[n]);
            }
            row++;
        }

        // Scrollbar
        int lastIndex = lessonNames.length - 1;
        // The thumb moves over 37 pixels in proportion to the highlight: with six lessons
        // lastIndex is 5, so lesson 2 gives 2 * 37 / 5 = 14 and the last lesson 37, putting the
        // 70-pixel thumb at 99 to 169, flush with the bottom cap drawn at 169.
        int scrollY = lessonIndex * 37 / lastIndex;
        // Caps are 19-pixel regions of image 9 at source offsets 0 and -89; the thumb is the
        // 70-pixel region at -19 between them.
        renderer.drawImageRegion(9, 160, 43, 12, 19, 0, 0);
        renderer.drawImageRegion(9, 160, 169, 12, 19, 0, -89);
        renderer.drawImageRegion(9, 160, 62 + scrollY, 12, 70, 0, -19);
    }

    private void paintLessonDetail(Renderer renderer) {
        paintFrame(renderer);
        // Title bar image with the lesson number and name on top, both passed x 88, half of the
        // 176-pixel width, with alignment 1.
        renderer.drawImage(16, 0, 0);
        headerTitleFont.drawAligned(renderer, 88, 4, "Lesson " + (lessonIndex + 1), (byte) 1);
        headerBodyFont.drawAligned(renderer, 88, 17, lessonNames[lessonIndex], (byte) 1);
        // Left key = "Demo" if basic lesson index >= 5 or if master plan, else nothing
        if (category == 0) { // Basic
            paintSoftKeys(renderer, lessonIndex < 5 ? null : "Demo", "Back");
        } else {
            paintSoftKeys(renderer, "Demo", "Back");
        }
        paintScrollText(renderer, panelX, panelY, textWidth, textHeight);
    }

    private void paintScrollText(Renderer renderer, int left, int top, int width, int height) {
        // Draws from scrollOffset until the panel is full or the text ends, stepping by line
        // height + 1 as visibleLines assumes, with a 6-pixel left inset.
        for (int line = scrollOffset; line < scrollOffset + visibleLines && line < lines.length; line++) {
            MenuScreen.bodyFont.drawString(renderer, left + 6,
                    top + 2 + (line - scrollOffset) * (MenuScreen.bodyFont.getLineHeight() + 1), lines[line]);
        }
        // Scrollbar track
        int bodyTop = top + 19;
        // barTop is where the thumb's top sits at full scroll; the bottom cap is drawn at barTop +
        // 70, right under the 70-pixel thumb.
        int barTop = top + (visibleLines + 1) * MenuScreen.bodyFont.getLineHeight() - 19 - 70;
        // Calculate scroll position
        int trackLength = barTop - bodyTop;
        // maxScroll is the last offset that still fills a page, 0 when the text fits on one page.
        int maxScroll = lines.length > visibleLines ? lines.length - visibleLines : 0;
        // The thumb moves in proportion to the offset: with maxScroll 20 and trackLength 40,
        // offset 10 gives 10 * 40 / 20 = 20 pixels.
        int thumbOffset = maxScroll > 0 ? scrollOffset * trackLength / maxScroll : 0;
        // The bar is drawn only when the text is longer than one page.
        if (lines.length > visibleLines) {
            renderer.drawImageRegion(9, 160, top, 12, 19, 0, 0);
            renderer.drawImageRegion(9, 160, barTop + 70, 12, 19, 0, -89);
            renderer.drawImageRegion(9, 160, bodyTop + thumbOffset, 12, 70, 0, -19);
        }
    }

    private void paintSpeedSelect(Renderer renderer) {
        // Labels indexed by speedIndex, in the same order as the speeds array.
        String[] speedNames = {"FAST", "NORMAL", "SLOW"};
        // Draw background fill
        renderer.setColor(13563135);
        renderer.fillRect(0, 21, 176, 46);
        // Six 32-pixel tiles cover 192 pixels, enough for the 176-pixel width; the next loop's six
        // 30-pixel tiles cover 180.
        for (int index = 0; index < 6; index++) {
            renderer.drawImageRegion(29, 32 * index, 67, 32, 85, -92, 0);
        }
        for (int index = 0; index < 6; index++) {
            renderer.drawImageRegion(29, 30 * index, 144, 30, 29, -34, -77);
        }
        renderer.drawImageRegion(29, 0, 17, 42, 76, 0, 0);
        renderer.drawImageRegion(29, 126, 17, 50, 77, -42, 0);
        // Header and footer
        renderer.drawImageRegion(16, 0, 0, 176, 21, 0, -15);
        headerBodyFont.drawAligned(renderer, 88, 4, lessonNames[lessonIndex], (byte) 1);
        paintSoftKeys(renderer, null, "Back");
        // Footer panel
        renderer.drawImageRegion(29, 0, 163, 32, 29, 0, -77);
        // The footer's right end is the same region as its left end, drawn mirrored from x 144.
        renderer.drawMirrored(29, 144, 163, 32, 29, 0, -77, 1);
        // Draw speed value with arrows
        renderer.setColor(11513343);
        renderer.setClipRect(32, 163, 112, 29);
        renderer.fillRect(32, 163, 112, 29);
        // '<' appears while a slower setting remains and '>' while a faster one remains, matching
        // the limits in handleSpeedKey.
        if (speedIndex != 2) {
            footerFont.drawAligned(renderer, 67, 208 - footerFont.getLineHeight() - 3, "<", (byte) 1);
        }
        if (speedIndex != 0) {
            footerFont.drawAligned(renderer, 109, 208 - footerFont.getLineHeight() - 3, ">", (byte) 1);
        }
        // The speed label sits centred between the arrows at x 67 and 109, three pixels above the
        // bottom edge plus a line height.
        footerFont.drawAligned(renderer, 88, 208 - footerFont.getLineHeight() - 3, speedNames[speedIndex], (byte) 1);
        // Drawn last so the figure sits over the backdrop; state 4 is only entered for lessons
        // that loadDemo builds an animation for.
        animation.draw(renderer, 176, animY);
    }

    private void paintFrame(Renderer renderer) {
        // Image 8 at the top, with image 7 below it drawn once at x 0 and once mirrored from x 88,
        // so the two halves of the 176-pixel width are covered.
        renderer.drawImage(8, 0, 0);
        renderer.drawImage(7, 0, renderer.imageHeight(8));
        renderer.drawImageMirrored(7, 88, renderer.imageHeight(8), 1);
    }

    private void paintSoftKeys(Renderer renderer, String leftLabel, String rightLabel) {
        // The bar strip from image 6 sits flush with the bottom at 208; a null label is skipped,
        // so a view can show only one soft key.
        renderer.drawImageRegion(6, 0, 208 - renderer.imageHeight(6), 176, 16, 0, 0);
        if (leftLabel != null) {
            MenuScreen.smallFont.drawString(renderer, 2, 208 - MenuScreen.smallFont.getLineHeight() + 1, leftLabel);
        }
        if (rightLabel != null) {
            MenuScreen.smallFont.drawAligned(renderer, 174, 208 - MenuScreen.smallFont.getLineHeight() + 1, rightLabel,
                    (byte) 2);
        }
    }

    // ---- Key handlers ----

    private void handleCategoryKey(int key) {
        // Keys in the category menu: back leaves the screen, select opens the list, up and down
        // toggle the category.
        switch (key) {
            case -7: // right soft key (BACK)
                // Back leaves the lessons screen entirely: the names and images are released, mode
                // is set to 1 and screen 3 takes over.
                lessonNames = null;
                host.getRenderer().unloadAll();
                System.gc();
                host.setMode((byte) 1);
                exitToMenu();
                return;
            case -6: // left soft key (OK)
            case -5: // fire (center)
            case Canvas.KEY_NUM5:
                setState(2); // LESSON_LIST
                return;
            case -2: // KEY_DOWN
            case -1: // KEY_UP
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM8:
                // Up and down both toggle, since with two categories a step either way lands on
                // the other: 0 becomes 1 and 1 becomes (1 + 1) % 2 = 0.
                category++;
                category %= 2;
                return;
            default:
                return;
        }
    }

    private void handleLessonKey(int key) {
        switch (key) {
            case -7: // BACK
                setState(1); // back to CATEGORY_MENU
                return;
            case -6: // SOFT_LEFT (OK)
            case -5: // fire (center)
            case Canvas.KEY_NUM5:
                // The text starts at its first line only when opened from the list; returning from
                // the demo keeps the previous offset.
                scrollOffset = 0;
                setState(3); // LESSON_DETAIL
                return;
            case -2: // KEY_DOWN
            case Canvas.KEY_NUM8:
                // Stops at the last lesson, so the window never passes the end of lessonNames.
                if (lessonIndex < lessonNames.length - 1) {
                    lessonIndex++;
                    // At the bottom row the window slides instead of the cursor: with six lessons
                    // and lessonIndex going from 3 to 4, firstVisible = max(0, 4 - 4 + 1) = 1 and
                    // lastVisible = min(1 + 3, 6) = 4, so rows show lessons 1 to 4 and the
                    // highlight stays on row 3.
                    if (cursorRow == linesPerPage - 1) {
                        // Scrolling mode
                        firstVisible = Math.max(0, lessonIndex - linesPerPage + 1);
                        lastVisible = Math.min(firstVisible + linesPerPage - 1, lessonNames.length);
                        return;
                    }
                    cursorRow++;
                }
                return;
            case -1: // KEY_UP
            case Canvas.KEY_NUM2:
                if (lessonIndex > 0) {
                    lessonIndex--;
                    // At the top row the window starts at the new index: from firstVisible 1 and
                    // lessonIndex 1, pressing up gives firstVisible 0 and lastVisible min(0 + 3,
                    // 6) = 3, with the highlight staying on row 0.
                    if (cursorRow == 0) {
                        // Scrolling mode
                        firstVisible = Math.max(0, lessonIndex);
                        lastVisible = Math.min(firstVisible + linesPerPage - 1, lessonNames.length);
                        return;
                    }
                    cursorRow--;
                }
                return;
            default:
                return;
        }
    }

    private void handleTextKey(int key) {
        switch (key) {
            case -7: // BACK
                setState(2); // LESSON_LIST
                return;
            case -6: // SOFT_LEFT (Demo)
            case -5: // fire (center)
            case Canvas.KEY_NUM5:
                // The same condition as the Demo label in paintLessonDetail; in category 0 only
                // lesson 5, the last of six, passes, and it is the one basic lesson loadDemo
                // builds frames for.
                if ((category == 0 && lessonIndex >= 5) || category == 1) { // Basic >= 5, or Master Plan -> Demo
                    setState(4); // DEMO_ANIMATION
                }
                return;
            case -2: // KEY_DOWN
            case Canvas.KEY_NUM8:
                // Steps two lines at a time and clamps at the last full page, lines.length -
                // visibleLines: with 30 lines and 13 visible the limit is 17, so from 14 the step
                // gives 16 and from 16 it stops at 17.
                if (scrollOffset + 2 < lines.length - visibleLines) {
                    scrollOffset += 2;
                    return;
                } else {
                    scrollOffset = (short) (lines.length - visibleLines);
                    return;
                }
            case -1: // KEY_UP
            case Canvas.KEY_NUM2:
                // From offset 2 or less the position goes to 0, since 2 - 2 > 0 fails.
                if (scrollOffset - 2 > 0) {
                    scrollOffset -= 2;
                    return;
                } else {
                    scrollOffset = 0;
                    return;
                }
            default:
                return;
        }
    }

    private void handleSpeedKey(int key) {
        switch (key) {
            case -7: // BACK
                setState(3); // LESSON_DETAIL
                return;
            case -4:
            case Canvas.KEY_NUM6:
                // Speed up (lower index)
                if (speedIndex > 0) {
                    // Pre-decrement moves the index before reading speeds, so from NORMAL (1) the
                    // new value is speeds[0] = 5; the check stops the index at 0.
                    animation.setSpeed(speeds[--speedIndex]);
                }
                return;
            case -3:
            case Canvas.KEY_NUM4:
                // Slow down (higher index)
                if (speedIndex < speeds.length - 1) {
                    // Pre-increment likewise reads the new slot, so from NORMAL the value becomes
                    // speeds[2] = 20; the check stops the index at 2.
                    animation.setSpeed(speeds[++speedIndex]);
                    return;
                }
                return;
            default:
                return;
        }
    }

    // ---- State transitions ----

    private void setState(int newState) {
        // A request for the current view is ignored so a repeated key doesn't reload its data.
        if (state == newState) {
            return;
        }
        // Drops the previous view's text and animation and unloads every renderer image before
        // loading for the new view, so one view's resources are held at a time; state is assigned
        // last, after loading.
        if (lines != null) {
            lines = null;
        }
        if (animation != null) {
            animation = null;
        }
        host.getRenderer().unloadAll();
        System.gc();
        switch (newState) {
            case 1: // CATEGORY_MENU
                // Returning to the category menu forgets the list position, so the next list
                // starts at lesson 1 with the window at 0 to 3.
                lessonIndex = 0;
                cursorRow = 0;
                firstVisible = 0;
                lastVisible = linesPerPage - 1;
                break;
            case 2: // LESSON_LIST
                // The names are rebuilt on each entry to the list, so switching category in the
                // menu is picked up here.
                if (category == 0) { // Basic
                    lessonNames = new String[]{"Introduction", "Preparations", "Asana", "Breathing", "Corpse Pose", "Sun Salutation"};
                } else if (category == 1) { // Master Plan
                    lessonNames = new String[]{"Hands to Feet", "Triangle", "Shoulder Stand", "Fish", "Cobra", "Locust", "Half Spinal Twist", "Forward Bend"};
                }
                break;
            case 3: // LESSON_DETAIL
                loadText();
                break;
            case 4: // DEMO_ANIMATION
                loadDemo();
                break;
        }
        state = newState;
    }

    private void loadDemo() {
        // Only the label index is reset here; setSpeed is first called when a speed key is
        // pressed.
        speedIndex = 1; // default to normal speed

        // Of the basic lessons only index 5 gets frame data; handleTextKey does not open the demo
        // for the others.
        if (category == 0) { // Basic - limited demos
            switch (lessonIndex) {
                case 5:
                    // Frames are described by parallel arrays with one entry per frame; each
                    // offsetY is the running sum of the earlier heights (150 + 155 = 305, 305 +
                    // 110 = 415), and the second constructor argument, 10, equals the number of
                    // entries.
                    short[] widths = {50, 60, 70, 70, 120, 140, 130, 130, 120, 120};
                    short[] heights = {150, 155, 110, 90, 80, 50, 50, 60, 80, 80};
                    short[] offsetX = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                    short[] offsetY = {0, 150, 305, 415, 505, 585, 635, 685, 745, 825};
                    byte[] centerShifts = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                    animation = new Animation((short) 20, (short) 10);
                    animation.setFrameData(widths, heights, offsetX, offsetY, centerShifts, 0);
                    // The first setTiming argument is the length of both arrays that follow: 13
                    // frame indices paired with 13 rising time values, the sequence running frames
                    // 0 to 9 and then 3, 1, 0.
                    animation.setTiming(13, new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 3, 1, 0},
                            new short[]{10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130});
                    animY = 185;
                    break;
            }
            return;
        }

        // Master Plan demos - 8 lessons (0-7)
        switch (lessonIndex) {
            case 0: {
                short[] widths = {101, 101, 101};
                short[] heights = {155, 79, 68};
                short[] offsetX = {0, 0, 0};
                short[] offsetY = {0, 155, 234};
                byte[] centerShifts = {-28, -28, -28};
                animation = new Animation((short) 21, (short) 3);
                animation.setFrameData(widths, heights, offsetX, offsetY, centerShifts, 0);
                // Four steps over three frames: the sequence goes 0, 1, 2 and back to 1, each
                // entry paired with a time value.
                animation.setTiming(4, new byte[]{0, 1, 2, 1}, new short[]{10, 20, 40, 50});
                animY = 190;
                break;
            }
            case 1: {
                short[] widths = {124, 124, 124, 124};
                short[] heights = {123, 123, 123, 123};
                short[] offsetX = {0, 0, 0, 0};
                short[] offsetY = {0, 123, 246, 369};
                byte[] centerShifts = {0, 0, 0, 0};
                animation = new Animation((short) 22, (short) 4);
                animation.setFrameData(widths, heights, offsetX, offsetY, centerShifts, 0);
                animation.setTiming(5, new byte[]{0, 1, 2, 3, 3}, new short[]{10, 20, 30, 40, 60});
                animation.setPingPong(true);
                animY = 190;
                break;
            }
            case 2: {
                short[] widths = {124, 124, 124, 124};
                short[] heights = {35, 73, 84, 123};
                short[] offsetX = {0, 0, 0, 0};
                // Offsets again accumulate the heights: 35, 35 + 73 = 108, 108 + 84 = 192.
                short[] offsetY = {0, 35, 108, 192};
                byte[] centerShifts = {0, 0, 0, 0};
                animation = new Animation((short) 23, (short) 4);
                animation.setFrameData(widths, heights, offsetX, offsetY, centerShifts, 0);
                animation.setTiming(6, new byte[]{0, 1, 2, 3, 2, 1}, new short[]{10, 20, 30, 50, 60, 70});
                animY = 185;
                break;
            }
            case 3: {
                short[] widths = {126, 126, 126};
                short[] heights = {25, 25, 30};
                short[] offsetX = {0, 0, 0};
                short[] offsetY = {0, 25, 50};
                byte[] centerShifts = {0, 0, 0};
                animation = new Animation((short) 24, (short) 3);
                animation.setFrameData(widths, heights, offsetX, offsetY, centerShifts, 0);
                animation.setTiming(4, new byte[]{0, 1, 2, 1}, new short[]{10, 20, 40, 50});
                animY = 185;
                break;
            }
            case 4: {
                short[] widths = {132, 132, 132};
                short[] heights = {24, 47, 51};
                short[] offsetX = {0, 0, 0};
                short[] offsetY = {0, 24, 71};
                byte[] centerShifts = {0, 0, 0};
                animation = new Animation((short) 25, (short) 3);
                animation.setFrameData(widths, heights, offsetX, offsetY, centerShifts, 0);
                animation.setTiming(4, new byte[]{0, 1, 2, 1}, new short[]{10, 20, 40, 50});
                animY = 183;
                break;
            }
            case 5: {
                short[] widths = {131, 131, 131};
                short[] heights = {21, 27, 38};
                short[] offsetX = {0, 0, 0};
                short[] offsetY = {0, 21, 48};
                byte[] centerShifts = {0, 0, 0};
                animation = new Animation((short) 26, (short) 3);
                animation.setFrameData(widths, heights, offsetX, offsetY, centerShifts, 0);
                animation.setTiming(4, new byte[]{0, 1, 2, 1}, new short[]{10, 20, 40, 50});
                animY = 185;
                break;
            }
            case 6: {
                short[] widths = {59, 59, 59, 59};
                short[] heights = {85, 85, 85, 85};
                short[] offsetX = {0, 0, 0, 0};
                short[] offsetY = {0, 85, 170, 255};
                byte[] centerShifts = {-4, -4, -4, -4};
                animation = new Animation((short) 27, (short) 4);
                animation.setFrameData(widths, heights, offsetX, offsetY, centerShifts, 10);
                // Seven steps over four frames, running 0 to 3, holding 3 once more and stepping
                // back down to 1.
                animation.setTiming(7, new byte[]{0, 1, 2, 3, 3, 2, 1}, new short[]{10, 20, 30, 40, 50, 60, 70});
                animation.setPingPong(true);
                animY = 185;
                break;
            }
            case 7: {
                short[] widths = {81, 81};
                short[] heights = {99, 29};
                short[] offsetX = {0, 0};
                short[] offsetY = {0, 99};
                byte[] centerShifts = {0, 0};
                animation = new Animation((short) 28, (short) 2);
                animation.setFrameData(widths, heights, offsetX, offsetY, centerShifts, 0);
                // The shortest demo: two frames, offsets 0 and 99 matching the first frame's
                // height of 99.
                animation.setTiming(2, new byte[]{0, 1}, new short[]{10, 30});
                animY = 185;
                break;
            }
        }
    }

    /**
     * Wraps the selected lesson's text to textWidth - 20 = 144 pixels with the body font, the same
     * font paintScrollText draws with, so each wrapped line fits inside the panel's inset; the
     * cases must match the lesson order in setState, 0 to 5 for category 0 and 0 to 7 for category
     * 1.
     */
    private void loadText() {
        if (category < 1) {
            switch (lessonIndex) {
                case 0:
                    // Paragraphs in the strings are separated by \n\n and list items by \n, which
                    // the wrapped output keeps as line breaks.
                    lines = MenuScreen.bodyFont.wrapText(
                        ("Derived from the Sanskrit word for \"Unionification\", Yoga is a spiritual practice of "
                        + "balancing one's body and soul through various postures, breathing techniques and "
                        + "relaxation of mind methods.\n\n"
                        + "Regularly practicing Yoga is beneficial as it will:\n"
                        + "(i) Improve your flexibility.\n"
                        + "(ii) Improve muscle tone and suppleness.\n"
                        + "(iii) Slow down the aging process.\n"
                        + "(iv) Aid weight loss efficiently.\n"
                        + "(v) Help cultivate better breathing habits.\n"
                        + "(vi) Help relaxing the mind.\n"
                        + "(vii) Help the mind focus, improving learning efficiency and concentration.").toCharArray(),
                        textWidth - 20);
                    break;
                case 1:
                    lines = MenuScreen.bodyFont.wrapText(
                        ("(i) Suggested Time for Yoga.\n\n"
                        + "It is ideal to practice Yoga either in early mornings and/or evenings before dinner. "
                        + "Never exercise on a full stomach! "
                        + "After exercising, wait for about 15 minutes before you start eating.\n\n"
                        + "(ii) Equipment and Apparel.\n\n"
                        + "Prepare a non-slip mat for the standing postures and for lying down. "
                        + "Never do Yoga on the bed or on a bare floor. "
                        + "Wear loose, stretchy clothing to facilitate the stretching exercises in Yoga.").toCharArray(),
                        textWidth - 20);
                    break;
                case 2:
                    lines = MenuScreen.bodyFont.wrapText(
                        ("(i) Asana is a series of postures in Yoga. There are 3 stages: "
                        + "Coming into the pose, Holding the pose and Coming out of the pose.\n\n"
                        + "(ii) Concentrate on every stage and execute the pose with the proper breathing "
                        + "techniques. Breathe deeply and slowly to ease your stretches. "
                        + "Never strain yourself if you feel any pain or discomfort.\n\n"
                        + "(iii) Repeat each asana 3 to 6 times in the prescribed order to exercise "
                        + "different parts of the muscles.").toCharArray(),
                        textWidth - 20);
                    break;
                case 3:
                    lines = MenuScreen.bodyFont.wrapText(
                        ("Breathing in the prescribed manner can help transforming your mind and body to be "
                        + "calm and relaxed.\n\n"
                        + "In Yoga, the basic breathing method - Pranayama, teaches you how to fill your "
                        + "whole lung with air.\n\n"
                        + "Hence, there is more oxygen to your blood and can better purge your lungs of "
                        + "residual carbon dioxide. As you follow the proper breathing techniques during "
                        + "asana practice, feel your mind and body relax.\n\n"
                        + "(i) Sit with your spine erect. Take a long, deep breath slowly through the "
                        + "nostrils.\n\n"
                        + "(ii) When you inhale, fill your chest with air, drawing air deep into your "
                        + "lower lungs. When you exhale, your chest will deflate. "
                        + "Repeat a few times, keeping it smooth and relaxed.\n\n"
                        + "(iii) Inhale as instructed in (ii). Expand your mid-chest region by allowing "
                        + "the rib cage to open outward to the sides. Exhale and repeat a few times.\n\n"
                        + "(iv) Breath in as instructed in (ii) and (iii). "
                        + "Continue inhaling by opening the upper chest. Exhale, then repeat.\n\n"
                        + "(v) Combine all of the above steps into one flow.").toCharArray(),
                        textWidth - 20);
                    break;
                case 4:
                    lines = MenuScreen.bodyFont.wrapText(
                        ("Corpse Pose is practiced as the asana for relaxation and restoration of strength "
                        + "and energy. Focus on every part of the body and relax before proceeding "
                        + "to the next.\n\n"
                        + "(i) Lie down on your back with your legs apart. "
                        + "The arms have to be close to the body with palms facing up.\n\n"
                        + "(ii) Close your eyes. Breathe deeply and slowly through the nostrils. "
                        + "Clear your mind from all thoughts.\n\n"
                        + "(iii) Lift one foot off the mat by one inch. Tense the leg, hold it and then "
                        + "let it drop. Switch to the other foot. Repeat.\n\n"
                        + "(iv) Raise one hand off the mat by one inch. "
                        + "Make a fist, tense the arm and then let it drop. Switch to the other hand. Repeat.\n\n"
                        + "(v) Tightly clench your buttocks together. "
                        + "Lift your hips off the mat by one inch and hold. Let it drop.\n\n"
                        + "(vi) Lift up your back and chest and tense, keeping the hips and head on the mat. "
                        + "Let them drop.\n\n"
                        + "(vii) Remain in the resting pose for a minute. Breathe faster and deeper if you feel drowsy.").toCharArray(),
                        textWidth - 20);
                    break;
                case 5:
                    lines = MenuScreen.bodyFont.wrapText(
                        ("Sun Salutation improves flexibility of your spine and joints. It also helps you "
                        + "achieving a trim waistline and makes your body limber and ready for yoga asana.\n\n"
                        + "(i) Stand erect with feet together. Have your hands set in the prayer position "
                        + "in front of your chest. Exhale.\n\n"
                        + "(ii) Inhale. Stretch your arms upwards and arch back from the waist, keeping "
                        + "the legs straight. Relax your neck.\n\n"
                        + "(iii) Exhale. Fold the body forward and slightly bend your knees, keeping your "
                        + "fingertips in line with toes.\n\n"
                        + "(iv) Keep your hips up. Fold your body forward towards the stomach with knees bent "
                        + "and put your hands on the mat.\n\n"
                        + "(v) Inhale. Place your palms on the mat. Step the left foot forward and place it between "
                        + "your hands and bring the right foot backward, keeping the knee bent and on the mat. "
                        + "Look upwards.\n\n"
                        + "(vi) Exhale. Bring the left foot backward. Lift the torso off the mat. "
                        + "Support your weight on your hands and toes only. Look at the mat between your hands.\n\n"
                        + "(vii) Exhale. Lower your knees. Lower your chest and then the forehead. Keep the hips up.\n\n"
                        + "(viii) Inhale. Lower your hip. Arch your back, keeping your legs together and your "
                        + "shoulders down. Look upwards.\n\n"
                        + "(ix) Exhale. Place your palms on the mat.  Raise your hip and pivot in the shape of an "
                        + "inverted V. Push your heels and head down. Move your shoulders backward.\n\n"
                        + "(x) Inhale. Place your palms on the mat. Step the right foot forward and place it between "
                        + "your hands and bring the left foot backward, keeping the knee bent and on the mat. "
                        + "Look upwards.\n\n"
                        + "(xi) Keep your hips up. Fold your body forward towards the stomach with "
                        + "your knees bent and put your hands on the mat.\n\n"
                        + "(xii) Inhale. Stretch your arms upwards and arch back from the waist, "
                        + "keeping your legs straight. Relax your neck.\n\n"
                        + "(xiii) Exhale. Go back to the upright position in step (i).").toCharArray(),
                        textWidth - 20);
                    break;
            }
        } else if (category == 1) { // Master Plan
            // The master-plan texts follow the same layout, each given as one string literal;
            // return and break end the method alike since nothing follows the switch.
            switch (lessonIndex) {
                case 0:
                    lines = MenuScreen.bodyFont.wrapText("It is the ideal pose for lumbago and back pain. It keeps the waist slim and facilitates height increase.\n\n(i) Stand straight with your feet together.\n\n(ii) Inhale. Lift your arms straight above your head.\n\n(iii) Bend your torso forward. Stretch your hands out horizontally.\n\n(iv) Bend your torso downward, keeping the knees straight. Grasp your toes with your hands. Exhale when you bend forward and down.\n\n(v) Hold for a few seconds. Go back to the pose of standing straight.".toCharArray(), textWidth - 20);
                    return;
                case 1:
                    lines = MenuScreen.bodyFont.wrapText("It is an excellent lateral stretch to the spine and also tones the spinal nerves and enhances the proper functioning of the digestive system.\n\n(i) Stand straight with your feet apart. Keep your arms hanging along the sides.\n\n(ii) Rotate your right foot outwards by 90 degrees and your left foot inwards by 45 degrees.\n\n(iii) Stretch both arms out at shoulder level. Inhale.\n\n(iv) Exhale. Bend your body to the right slightly.\n\n(v) Slide your right hand down to your right leg and point at the ankle. Look at your left hand.\n\n(vi) Take a few deep breaths before releasing the pose. Switch to the left side and repeat.".toCharArray(), textWidth - 20);
                    return;
                case 2:
                    lines = MenuScreen.bodyFont.wrapText("It is the ideal asana for stimulating the endocrine, nerves and circulatory system.\n\n(i) Lie flat with your palms facing down the mat. Inhale.\n\n(ii) Bend your knees and bring them up towards the stomach. Lift your hips off the floor. Bring your legs up over your head.\n\n(iii) Exhale. Bend your arms and support your body by your thumbs around the front torso.\n\n(iv) Straighten your spine and torso and the bring your legs upwards to a vertical pose.\n\n(v) Keep your knees in that position with toes pointing straight up.\n\n(vi) Breathe gently while your are holding the pose. Come out from the asana by reversing the above steps. Practice Corpse Pose as a relaxation pose.".toCharArray(), textWidth - 20);
                    return;
                case 3:
                    lines = MenuScreen.bodyFont.wrapText("It is an intensive stretching pose for the neck and upper back muscles.\n\n(i) Lie flat on your back with your palms facing down the mat.\n\n(ii) Keep your buttocks on the floor. Inhale. Raise your head, front torso and upper arms off the floor. Arch your back and raise your chest up.\n\n(iii) Tilt your head back and place top of head flat on the mat. Raise your elbows off the mat.\n\n(iv) Next, practice the Corpse Pose introduced in the Basic Lessons.".toCharArray(), textWidth - 20);
                    return;
                case 4:
                    lines = MenuScreen.bodyFont.wrapText("It enhances the upper middle and lower muscles of the spine. It is effective for combating menstrual irregularities and relieving constipation.\n\n(i) Prostrate on the mat with your legs together. Bend your elbows with palms facing down and place your elbows besides your rib cage.\n\n(ii) Inhale. Contract your buttocks. Bring your head up. Lift your hands up and use the back muscles to raise your chest off the ground. Inhale.\n\n(iii) Continue until you are bending from the middle of the spine. Hold for a few seconds then take a deep breath. Exhale.\n\n(iv) Return to step (i), keeping your chin up. Exhale. Release slowly and relax.".toCharArray(), textWidth - 20);
                    return;
                case 5:
                    lines = MenuScreen.bodyFont.wrapText("It strengthens the abnormal muscles and corrects any constipation problems.\n\n(i) Prostrate on the mat with your feet together and with your arms alongside your body.\n\n(ii) Pull your abdominal muscles inward. Contract your buttocks.\n\n(iii) Exhale. Raise your arms off the mat, with them parallel to the mat.\n\n(iv) Raise your legs as high as possible.\n\n(v) Raise your head, your arms and your upper torso away from the mat. Breathe steadily. Look ahead and raise your chest. Hold it for 30 seconds.".toCharArray(), textWidth - 20);
                    return;
                case 6:
                    lines = MenuScreen.bodyFont.wrapText("It improves the digestive system as well as the flexibility of your spine and tones your spinal nerves and ligaments.\n\n(i) Inhale. Sit down with your legs together.\n\n(ii) Lift your right leg over your left leg. Place your right foot against your left knee.\n\n(iii) Bring your left heel close to your buttocks, keeping your spine erect.\n\n(iv) Exhale. Stretch your arms outward to the sides and twist your torso around to the right.\n\n(v) Place your left palm on the mat outside of your right knee and your right hand on the mat behind you.\n\n(vi) Exhale. Twist around as far as possible to the right.\n\n(vii) Switch to the other leg. Repeat.".toCharArray(), textWidth - 20);
                    return;
                case 7:
                    lines = MenuScreen.bodyFont.wrapText("It stimulates the organs and improves digestion. It relieves the symptoms of menopause or menstrual discomfort.\n\n(i)  Sit on the mat with your legs together and straight. Press through your heels.\n\n(ii)  Inhale. Lift your arms straight above your head.\n\n(iii) Lengthen the tailbone away from the back of your pelvis.\n\n(iv) Stretch your arms forward to take the sides of your feet. Make sure your elbows are straight. Exhale. Hold for 1 minute. Inhale.".toCharArray(), textWidth - 20);
                    return;
            }
        }
    }
}
