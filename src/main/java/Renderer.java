/*
 * Loads images by id and draws them through the current Graphics, including clipped regions,
 * mirroring done one pixel strip at a time, and palette fading. Images come from the packed
 * resource /image.dat, which holds a count, a table of count + 1 offsets and then the image bytes
 * those offsets index. An id with an empty or missing span falls back to its own /id.png resource.
 * Images load on first use and stay cached until unloaded. drawFaded rewrites the PLTE chunk of a
 * packed PNG and rebuilds its CRC so the result still decodes, then stores it under another id.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * setGraphics must be called before any drawing; GameScreen does this at the start of each paint.
 */
public final class Renderer {

    protected Image[] images;
    private Graphics graphics;
    /**
     * When set, the packed bytes stay in memory between loads. Otherwise they are dropped after
     * each decode and read again next time.
     */
    private boolean keepBuffer;
    private byte[] imageData;
    private int[] offsets;
    /**
     * dataStart points at the PLTE type bytes of the last searched image, or is -1 when none was
     * found.
     */
    private int dataStart = -1, dataLength;
    private byte[] chunkData;
    private int[] crcTable;

    protected Renderer(short imageCount) {
        images = new Image[imageCount];
        loadOffsets();
    }
    
    private void loadOffsets(){
        try {
            DataInputStream stream;
            if((stream = Storage.openResource("/image.dat")) != null){
                // The extra entry is the end of the last image, which is also the total data
                // length that loadData allocates.
                int count = stream.readInt() + 1;
                offsets = new int[count];
                for (int i = 0; i < count; i++) {
                    offsets[i] = stream.readInt();
                }
                stream.close();
            }
        } catch (Exception e) {  }
    }

    public final void loadImage(int id) {
        // Image id spans offsets[id] to offsets[id + 1]. It needs the table loaded, a following
        // entry and a non-empty span.
        if (offsets != null && id < offsets.length - 1 && offsets[id + 1] - offsets[id] > 0) {
            loadData();
            images[id] = Image.createImage(imageData, offsets[id], offsets[id + 1] - offsets[id]);
            if (!keepBuffer) {
                imageData = null;
            }
        } else {
            try {
                // For example, id 7 loads "/7.png". On failure the slot stays null.
                images[id] = Image.createImage(new StringBuffer("/").append(id).append(".png").toString());
            } catch (Exception e) {  }
        }
    }

    private Image getImage(int id) {
        if (images[id] == null) {
            loadImage(id);
        }
        return images[id];
    }

    public final int imageWidth(int id) {
        return getImage(id).getWidth();
    }

    public final int imageHeight(int id) {
        return getImage(id).getHeight();
    }

    public final void unloadImage(int id) {
        images[id] = null;
    }

    public final void unloadAll() {
        for (int i = 0; i < images.length; i++) {
            images[i] = null;
        }
    }

    protected final void setGraphics(Graphics g) {
        graphics = g;
    }

    public final void drawImage(int id, int x, int y) {
        graphics.drawImage(getImage(id), x, y, 0);
    }

    public final void drawImageRegion(int id, int x, int y, int width, int height, int cornerX, int cornerY) {
        setClipRect(x, y, width, height);
        drawImage(id, x + cornerX, y + cornerY);
    }

    public final void drawMirrored(int id, int x, int y, int width, int height, int cornerX, int cornerY, int mirror) {
        switch (mirror) {
        case 0:
            drawImage(id, x + cornerX, y + cornerY);
            break;
        case 1:
            for (int k = 0; k < width; k++) {
                // Each destination column k shows source column width - 1 - k of the region, so
                // the region appears flipped horizontally. For example, with width 3, k = 0 shows
                // the region's third column.
                drawImageRegion(id, x + k, y, 1, height, k - width + 1 + cornerX, cornerY);
            }
            break;
        case 2:
            for (int k = 0; k < height; k++) {
                // This does the same by rows, which flips the region vertically.
                drawImageRegion(id, x, y + k, width, 1, cornerX, k - height + 1 + cornerY);
            }
            break;
        }
        // The clip is left at the destination rectangle, so callers that need their own clip must
        // restore it, as drawImageMirrored does.
        setClipRect(x, y, width, height);
    }

    public final void drawImageMirrored(int id, int x, int y, int mirror) {
        final int cx = graphics.getClipX();
        final int cy = graphics.getClipY();
        final int cw = graphics.getClipWidth();
        final int ch = graphics.getClipHeight();
        drawMirrored(id, x, y, imageWidth(id), imageHeight(id), 0, 0, mirror);
        setClipRect(cx, cy, cw, ch);
    }

    public final void fillRect(int x, int y, int w, int h) {
        graphics.fillRect(x, y, w, h);
    }

    public final void setClipRect(int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height);
    }

    public final void resetClip() {
        // A 1000x1000 clip from the origin acts as no clip for any screen up to that size.
        graphics.setClip(0, 0, 1000, 1000);
    }

    public final void setColorRgb(int red, int green, int blue) {
        graphics.setColor(red, green, blue);
    }

    public final void setColor(int color) {
        graphics.setColor(color);
    }

    public final void translate(int x, int y) {
        graphics.translate(x, y);
    }

    public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    private void loadData() {
        if (imageData == null) {
            try {
                DataInputStream stream = Storage.openResource("/image.dat");
                int count = stream.readInt() + 1;
                offsets = new int[count];
                for (int i = 0; i < count; i++) {
                    offsets[i] = stream.readInt();
                }
                // The last offset is the end of the final image and so the size of the whole data
                // block.
                imageData = new byte[offsets[count - 1]];
                stream.readFully(imageData);
                stream.close();
            } catch (Exception e) {  }
        }
    }

    /**
     * Fades image id's palette toward the given colour by progress percent and decodes the result
     * into slot storeId. Progress 0 keeps the colours and 100 gives the target colour. An image
     * with an empty span is skipped.
     */
    public final void drawFaded(int id, int storeId, int progress, int red, int green, int blue) {
        loadData();
        int offset = offsets[id];
        int length = offsets[id + 1] - offsets[id];
        if (length == 0) {
            return;
        }
        // findChunk must run first because fadeData works on the dataStart and dataLength it sets.
        findChunk(offset, length);
        fadeData(progress, red, green, blue);
        try {
            images[storeId] = Image.createImage(imageData, offset, length);
        } catch (Exception e) {  }
        if (!keepBuffer) {
            imageData = null;
        } else {
            // The saved copy of type, data and CRC, dataLength + 8 bytes, is written back so the
            // kept buffer holds the unfaded image again.
            System.arraycopy(chunkData, 0, imageData, dataStart, dataLength + 8);
        }
        chunkData = null;
    }

    // Blends each RGB triplet of the found chunk toward the given color by progress percent, then rewrites its CRC
    private void fadeData(int progress, int red, int green, int blue) {
        if (dataStart != -1) {
            int rShift = red * progress;
            int gShift = green * progress;
            int bShift = blue * progress;
            // Starts after the 4 type bytes and steps 3 bytes per palette entry, across dataLength
            // bytes.
            for (int p = dataStart + 4; p < dataLength + dataStart + 4; p += 3) {
                // For example, a byte of 200 at progress 25 toward 0 becomes (200 * 75) / 100 =
                // 150.
                int nr = ((((imageData[p]) & 0xFF) * (100 - progress) + rShift) / 100);
                int ng = ((((imageData[p + 1]) & 0xFF) * (100 - progress) + gShift) / 100);
                int nb = ((((imageData[p + 2]) & 0xFF) * (100 - progress) + bShift) / 100);
                // The clamp matters when a target component above 255 is passed.
                imageData[p] = (nr > 255 ? (byte) 255 : (byte) nr);
                imageData[p + 1] = (ng > 255 ? (byte) 255 : (byte) ng);
                imageData[p + 2] = (nb > 255 ? (byte) 255 : (byte) nb);
            }
            writeCrc(imageData, dataStart, dataLength + 4);
        }
    }

    private void findChunk(int offset, int length) {
        final byte[] name = new byte[]{'P', 'L', 'T', 'E'};
        dataStart = indexOf(imageData, offset, length, name);
        if (dataStart != -1) {
            // The chunk length is the big-endian int in the 4 bytes just before the type.
            dataLength = Storage.bytesToInt(imageData[dataStart - 4], imageData[dataStart - 3], imageData[dataStart - 2], imageData[dataStart - 1]);
            chunkData = new byte[dataLength + 8];
            System.arraycopy(imageData, dataStart, chunkData, 0, dataLength + 8);
        }
    }

    // Computes a CRC-32 over the range and stores it right after the range
    private void writeCrc(byte[] buf, int offset, int length) {
        // The table is built once, on first use, from the reflected CRC-32 polynomial.
        if (crcTable == null) {
            crcTable = new int[256];
            for (int n = 0; n < 256; n++) {
                int c = n;
                int k = 8;
                while (--k >= 0) {
                    if ((c & 1) != 0) {
                        c = 0xedb88320 ^ (c >>> 1);
                    } else {
                        c = c >>> 1;
                    }
                }
                crcTable[n] = c;
            }
        }
        // When the loop ends, length is -1 and offset has moved past the range, so offset + length
        // + 1 is the first byte after it.
        int crc = 0xffffffff;
        while (--length >= 0) {
            crc = crcTable[(crc ^ buf[offset++]) & 0xff] ^ (crc >>> 8);
        }
        System.arraycopy(Storage.intToBytes(~crc), 0, buf, offset + length + 1, 4);
    }

    private int indexOf(byte[] set, int offset, int length, byte[] name) {
        // The scan limit keeps p + 3 inside the range, so the four-byte compare never reads past
        // it.
        length = offset + length - name.length;
        for (int p = offset; p < length; p++) {
            if (set[p] == name[0] && set[p + 1] == name[1] && set[p + 2] == name[2] && set[p + 3] == name[3]) {
                return p;
            }
        }
        return -1;
    }
}
