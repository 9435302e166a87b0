package com.ulike.mr;

import android.app.Dialog;

import com.valsadex.beautyapparatus.logicrelated.datasource.InitCameraDataInstance;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.CenterProgressDialog;

import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Test helpers: a folder of small JPEG frames, as the device and Wi-Fi camera stand-ins serve them;
 * the album's reset; whether a centre progress dialog still shows.
 */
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

    /** The album's lists live as long as the JVM: leave them empty for the next test. */
    public static void clearAlbum() {
        InitCameraDataInstance data = InitCameraDataInstance.getInstance();
        data.getFileArray().clear();
        data.getFilePhototArray().clear();
        data.getFileVideoArray().clear();
        data.getFileSelectArray().clear();
        data.getTimeTagArrays().clear();
    }

    /** Whether any centre progress dialog, of this screen or one before it, still shows. */
    public static boolean progressShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CenterProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }
}
