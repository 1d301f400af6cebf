/*
 * Writes an animated GIF89a stream in call order: start writes the signature, the first addFrame
 * also writes the screen descriptor sized from that frame and the optional loop extension, each
 * addFrame writes a control extension, an image descriptor, the fixed palette and LZW data, and
 * finish writes the trailer. Colours are mapped to the palette by arithmetic, not by analysing the
 * picture. The stream, canvas size and bit buffers are instance state, so one encoder serves one
 * stream at a time.
 */
package com.nortator.sdk.utils;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 动态GIF编码: start, then addFrame for each picture, then finish. Every frame carries its own
 * 256-colour table (a 6x6x6 colour cube and 40 greys) and is LZW-compressed.
 */
public class AnimatedGifEncoder {

    private OutputStream out;
    private int width, height;
    private int repeat = -1; // -1 不循环, 0 无限循环
    private int delay; // 帧间隔, 1/100 秒
    private boolean firstFrame = true;
    private final byte[] palette = new byte[256 * 3];

    public AnimatedGifEncoder() {
        for (int i = 0; i < 216; i++) {
            // Index i is read as three base-6 digits for red, green and blue, each scaled by 51;
            // e.g. i = 215 gives 5,5,5, which is white.
            palette[i * 3] = (byte) (i / 36 * 51);
            palette[i * 3 + 1] = (byte) (i / 6 % 6 * 51);
            palette[i * 3 + 2] = (byte) (i % 6 * 51);
        }
        for (int i = 216; i < 256; i++) {
            // The 40 greys run evenly from 0 at index 216 to (255-216)*255/39 = 255 at index 255.
            byte grey = (byte) ((i - 216) * 255 / 39);
            palette[i * 3] = palette[i * 3 + 1] = palette[i * 3 + 2] = grey;
        }
    }

    public void setDelay(int ms) {
        // GIF delays count hundredths of a second; e.g. 125 ms rounds to 13.
        delay = Math.round(ms / 10.0f);
    }

    public void setRepeat(int iter) {
        // Negative values are ignored; the count only has effect if set before the first frame,
        // because the loop extension is written then.
        if (iter >= 0) {
            repeat = iter;
        }
    }

    public boolean start(OutputStream os) {
        if (os == null) {
            return false;
        }
        out = os;
        firstFrame = true;
        try {
            writeString("GIF89a");
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    public boolean addFrame(Bitmap im) {
        if (im == null || out == null) {
            return false;
        }
        try {
            if (firstFrame) {
                width = im.getWidth();
                height = im.getHeight();
                writeShort(width);
                writeShort(height);
                out.write(0); // no global colour table
                out.write(0);
                out.write(0);
                if (repeat >= 0) {
                    // NETSCAPE2.0 extension: introducer, label and block length 11, then a
                    // sub-block of length 3 holding 1 and the little-endian loop count, then a
                    // terminator.
                    out.write(new byte[]{0x21, (byte) 0xff, 11});
                    writeString("NETSCAPE2.0");
                    out.write(new byte[]{3, 1});
                    writeShort(repeat);
                    out.write(0);
                }
                firstFrame = false;
            }
            // Graphic control block of size 4 with flags 0 (no transparency), then the delay,
            // transparent index 0 and the block terminator.
            out.write(new byte[]{0x21, (byte) 0xf9, 4, 0});
            writeShort(delay);
            out.write(new byte[]{0, 0});
            out.write(0x2c);
            writeShort(0);
            writeShort(0);
            writeShort(width);
            writeShort(height);
            out.write(0x87); // local colour table of 2^(7+1) entries
            out.write(palette);
            writePixels(indexedPixels(im));
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    public boolean finish() {
        if (out == null) {
            return false;
        }
        try {
            out.write(0x3b);
            out.flush();
        } catch (IOException e) {
            return false;
        }
        out = null;
        return true;
    }

    /**
     * Frames of another size are cut or padded (black) to the first frame's size.
     */
    private byte[] indexedPixels(Bitmap im) {
        // Pixels the source does not cover stay 0, palette entry 0, which is black.
        byte[] indexed = new byte[width * height];
        int w = Math.min(width, im.getWidth());
        int h = Math.min(height, im.getHeight());
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            im.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                int r = (row[x] >> 16) & 0xff, g = (row[x] >> 8) & 0xff, b = row[x] & 0xff;
                int index;
                // Channels within 7 of each other use the grey ramp; e.g. 128,130,126 averages
                // 128, and 128*39/255 rounds to 20, giving index 236.
                if (Math.abs(r - g) < 8 && Math.abs(g - b) < 8) {
                    index = 216 + Math.round((r + g + b) / 3f * 39 / 255);
                } else {
                    // Otherwise each channel rounds to the nearest cube level; e.g. 200,40,90
                    // gives 4,1,2 and index 4*36 + 1*6 + 2 = 152.
                    index = Math.round(r / 51f) * 36 + Math.round(g / 51f) * 6 + Math.round(b / 51f);
                }
                indexed[y * width + x] = (byte) index;
            }
        }
        return indexed;
    }

    // LZW, 8-bit pixels: codes start at 9 bits, clear code 256, end code 257, table up to 4096.
    private int bitBuffer, bitCount;
    private final byte[] block = new byte[255];
    private int blockSize;

    private void writePixels(byte[] pixels) throws IOException {
        out.write(8);
        bitBuffer = bitCount = blockSize = 0;
        // Keys pack a prefix code and the next byte as prefix<<8|byte; codes stay below 4096, so
        // distinct pairs get distinct keys.
        java.util.HashMap<Integer, Integer> table = new java.util.HashMap<>();
        int codeSize = 9, next = 258;
        writeCode(256, codeSize);
        int prefix = pixels[0] & 0xff;
        for (int i = 1; i < pixels.length; i++) {
            int c = pixels[i] & 0xff;
            Integer code = table.get(prefix << 8 | c);
            if (code != null) {
                prefix = code;
                continue;
            }
            writeCode(prefix, codeSize);
            if (next < 4096) {
                table.put(prefix << 8 | c, next);
                // When the code just added equals 2^codeSize, e.g. 512 at 9 bits, the following
                // codes are written one bit wider.
                if (next++ == 1 << codeSize) {
                    codeSize++;
                }
            } else {
                // With all 4096 codes used, a clear code at the current width resets both sides to
                // an empty table and 9-bit codes.
                writeCode(256, codeSize);
                table.clear();
                codeSize = 9;
                next = 258;
            }
            prefix = c;
        }
        writeCode(prefix, codeSize);
        // the reader adds the last entry only now, so it may widen the end code
        if (next == 1 << codeSize && codeSize < 12) {
            codeSize++;
        }
        writeCode(257, codeSize);
        if (bitCount > 0) {
            writeByte(bitBuffer & 0xff);
        }
        if (blockSize > 0) {
            out.write(blockSize);
            out.write(block, 0, blockSize);
        }
        out.write(0);
    }

    private void writeCode(int code, int size) throws IOException {
        // Codes are packed least significant bit first; at most 7 leftover bits plus one 12-bit
        // code are held, so an int is enough.
        bitBuffer |= code << bitCount;
        bitCount += size;
        while (bitCount >= 8) {
            writeByte(bitBuffer & 0xff);
            bitBuffer >>>= 8;
            bitCount -= 8;
        }
    }

    private void writeByte(int b) throws IOException {
        block[blockSize++] = (byte) b;
        if (blockSize == 255) {
            out.write(255);
            out.write(block);
            blockSize = 0;
        }
    }

    private void writeShort(int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    private void writeString(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            out.write((byte) s.charAt(i));
        }
    }
}
