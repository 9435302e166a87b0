/*
 * Part of the device SDK stand-in (see UStorageDeviceModule): writes the frames the stand-in
 * serves while recording into a plain MJPEG AVI file (RIFF 'AVI ', one video stream, idx1 index).
 */
package com.jni;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

final class AviMjpegWriter
{
    /** RIFF, hdrl (avih, strl with strh and strf), then the LIST movi header. */
    private static final int HEADER_SIZE = 224;
    private static final int MOVI_FOURCC_POS = 220;

    private final RandomAccessFile out;
    private final File thumb;
    private final ByteArrayOutputStream index = new ByteArrayOutputStream();
    private final long startNanos = System.nanoTime();
    private int width;
    private int height;
    private int frames = 0;
    private int maxFrameSize = 0;

    AviMjpegWriter(File file, int width, int height, File thumb) throws IOException
    {
        this.width = width;
        this.height = height;
        this.thumb = thumb;
        File parent = file.getParentFile();
        if (parent != null)
        {
            parent.mkdirs();
        }
        out = new RandomAccessFile(file, "rw");
        out.setLength(0);
        out.write(header(1000000 / 25));
    }

    void addFrame(byte[] jpeg) throws IOException
    {
        if (frames == 0)
        {
            if (width <= 0 || height <= 0)
            {
                int[] size = jpegSize(jpeg);
                width = size[0];
                height = size[1];
            }
            thumb.getParentFile().mkdirs();
            FileOutputStream thumbOut = new FileOutputStream(thumb);
            try
            {
                thumbOut.write(jpeg);
            } finally
            {
                thumbOut.close();
            }
        }
        long offset = out.getFilePointer() - MOVI_FOURCC_POS;
        ByteBuffer chunk = le(8);
        chunk.put(fourcc("00dc")).putInt(jpeg.length);
        out.write(chunk.array());
        out.write(jpeg);
        if ((jpeg.length & 1) != 0)
        {
            out.write(0);
        }
        ByteBuffer entry = le(16);
        entry.put(fourcc("00dc")).putInt(0x10).putInt((int) offset).putInt(jpeg.length);
        index.write(entry.array());
        frames++;
        maxFrameSize = Math.max(maxFrameSize, jpeg.length);
    }

    /** Writes the index and the final header (frame count and rate) and closes the file. */
    void close() throws IOException
    {
        try
        {
            long moviEnd = out.getFilePointer();
            ByteBuffer idx = le(8);
            idx.put(fourcc("idx1")).putInt(index.size());
            out.write(idx.array());
            out.write(index.toByteArray());
            long end = out.getFilePointer();
            long elapsedUs = (System.nanoTime() - startNanos) / 1000L;
            int usPerFrame = frames > 1 ? (int) Math.max(1, elapsedUs / frames) : 1000000 / 25;
            out.seek(0);
            byte[] header = header(usPerFrame);
            ByteBuffer sizes = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            sizes.putInt(4, (int) (end - 8));
            sizes.putInt(216, (int) (moviEnd - MOVI_FOURCC_POS));
            out.write(header);
        } finally
        {
            out.close();
        }
    }

    private byte[] header(int usPerFrame)
    {
        ByteBuffer b = le(HEADER_SIZE);
        b.put(fourcc("RIFF")).putInt(0).put(fourcc("AVI "));
        b.put(fourcc("LIST")).putInt(192).put(fourcc("hdrl"));
        // MainAVIHeader
        b.put(fourcc("avih")).putInt(56);
        b.putInt(usPerFrame).putInt(0).putInt(0).putInt(0x10).putInt(frames).putInt(0).putInt(1)
                .putInt(maxFrameSize).putInt(width).putInt(height).putInt(0).putInt(0).putInt(0).putInt(0);
        b.put(fourcc("LIST")).putInt(116).put(fourcc("strl"));
        // AVIStreamHeader
        b.put(fourcc("strh")).putInt(56);
        b.put(fourcc("vids")).put(fourcc("MJPG")).putInt(0).putShort((short) 0).putShort((short) 0).putInt(0)
                .putInt(usPerFrame).putInt(1000000).putInt(0).putInt(frames).putInt(maxFrameSize).putInt(-1).putInt(0)
                .putShort((short) 0).putShort((short) 0).putShort((short) width).putShort((short) height);
        // BITMAPINFOHEADER
        b.put(fourcc("strf")).putInt(40);
        b.putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) 24).put(fourcc("MJPG"))
                .putInt(width * height * 3).putInt(0).putInt(0).putInt(0).putInt(0);
        b.put(fourcc("LIST")).putInt(4).put(fourcc("movi"));
        return b.array();
    }

    /** Width and height from the JPEG's start-of-frame segment; 0, 0 when there is none. */
    private static int[] jpegSize(byte[] jpeg)
    {
        int i = 2;
        while (i + 9 < jpeg.length)
        {
            if ((jpeg[i] & 0xFF) != 0xFF)
            {
                i++;
                continue;
            }
            int marker = jpeg[i + 1] & 0xFF;
            if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC)
            {
                int h = ((jpeg[i + 5] & 0xFF) << 8) | (jpeg[i + 6] & 0xFF);
                int w = ((jpeg[i + 7] & 0xFF) << 8) | (jpeg[i + 8] & 0xFF);
                return new int[]{w, h};
            }
            i += 2 + (((jpeg[i + 2] & 0xFF) << 8) | (jpeg[i + 3] & 0xFF));
        }
        return new int[]{0, 0};
    }

    private static ByteBuffer le(int size)
    {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] fourcc(String code)
    {
        return code.getBytes(StandardCharsets.US_ASCII);
    }
}
