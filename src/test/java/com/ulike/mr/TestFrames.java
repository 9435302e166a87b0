package com.ulike.mr;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Test helper: a folder of small JPEG frames, as the device and Wi-Fi camera stand-ins serve them. */
public final class TestFrames {

    private TestFrames() {
    }

    /** Writes count frames of 64x48, frame00.jpg first, each a different colour. */
    public static File jpegFolder(File dir, int count) throws IOException {
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(new Color((60 * i) % 256, 120, 200));
            graphics.fillRect(0, 0, 64, 48);
            graphics.dispose();
            ImageIO.write(image, "jpg", new File(dir, String.format("frame%02d.jpg", i)));
        }
        return dir;
    }
}
