/**
 * Steps a frame animation one tick at a time and draws the current frame out of one image,
 * mirrored or not. setFrameData gives per-frame geometry indexed by frame id. setTiming gives the
 * sequence of frame ids with their end ticks, and setSpeed rescales those ticks from the stored
 * durations. advance must run before draw, because only advance sets currentFrame. With ping-pong
 * on, each finished cycle toggles the mirrored state that draw reads.
 */
public final class Animation {

    private boolean pingPong, flipped;
    private short[] frameWidths, frameHeights, offsetX, offsetY;
    private byte[] frameCenterShift;
    private int flipShift, frameCount;
    private byte[] frameIds;
    private short[] durations, thresholds;
    private int currentFrame;
    private short imageIndex;
    private int elapsed;

    public Animation(short image, short frames) {
        imageIndex = image;
    }

    public final void setFrameData(short[] widths, short[] heights, short[] sourceX, short[] sourceY, byte[] centerShifts, int flipOffset) {
        frameWidths = widths;
        frameHeights = heights;
        offsetX = sourceX;
        offsetY = sourceY;
        frameCenterShift = centerShifts;
        flipShift = flipOffset;
    }

    public final void setTiming(int count, byte[] frames, short[] delays) {
        frameCount = count;
        frameIds = frames;
        durations = delays;
        // A separate copy lets setSpeed rescale from the unchanged durations each time instead of
        // compounding earlier scaling.
        thresholds = new short[durations.length];
        System.arraycopy(durations, 0, thresholds, 0, durations.length);
    }

    public final void advance() {
        // The cycle ends at entry frameCount - 1, so frameCount must be from 1 to
        // thresholds.length.
        if (elapsed >= thresholds[frameCount - 1]) {
            elapsed = 0;
            if (pingPong) {
                if (!flipped) {
                    flipped = true;
                } else {
                    flipped = false;
                }
            }
        }
        // The thresholds act as ascending end ticks. For example, {3, 6, 9} shows frameIds[0] for
        // elapsed 0-2, frameIds[1] for 3-5 and frameIds[2] for 6-8, and at 9 the check above
        // resets to 0.
        for (int i = 0; i < thresholds.length; i++) {
            if (elapsed < thresholds[i]) {
                currentFrame = frameIds[i];
                break;
            }
        }
        elapsed++;
    }

    public final void draw(Renderer g, int x, int y) {
        if (!flipped) {
            // The frame is centred in a span of width x and its bottom edge rests on y. For
            // example, x 176, width 40 and shift 2 give a left edge of 70.
            g.drawImageRegion(imageIndex, (x - frameWidths[currentFrame]) / 2 + frameCenterShift[currentFrame], y - (frameHeights[currentFrame]), frameWidths[currentFrame], frameHeights[currentFrame],
                    -offsetX[currentFrame], -offsetY[currentFrame]);
        } else {
            g.drawMirrored(imageIndex, (x - frameWidths[currentFrame]) / 2 + frameCenterShift[currentFrame] + flipShift, y - (frameHeights[currentFrame]), frameWidths[currentFrame], frameHeights[currentFrame],
                    -offsetX[currentFrame], -offsetY[currentFrame], 1);
        }
    }

    public final void setPingPong(boolean b) {
        pingPong = b;
    }

    /**
     * For example, a duration of 10 with tenths 15 becomes 15 ticks, and tenths 5 gives 5. Before
     * setTiming nothing happens.
     */
    public final void setSpeed(int tenths) {
        if (durations != null) {
            for (int j = 0; j < durations.length; j++) {
                thresholds[j] = (short) (durations[j] * tenths / 10);
            }
        }
    }
}
