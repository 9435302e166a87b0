/*
 * Static helpers for the app's files and media: saving and reading bytes, copying an asset out to
 * storage, reading a video's length, and rotating or scaling bitmaps. The stream methods catch
 * IOException, log it through LogWD and return false or null instead of throwing. They close their
 * streams in finally through the shared close helper, which likewise only logs its own failures.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil
{
    /**
     * Writes the bitmap to path as a JPEG; true when it was written.
     */
    public static boolean saveBitmapAsJpeg(Bitmap bitmap, String path)
    {
        FileOutputStream out = null;

        try
        {
            out = new FileOutputStream(path);
            // compress can return false without throwing; that result is returned after the flush,
            // and the file already exists at path because opening the stream created it.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return ok;
        }
        catch (IOException e)
        {
            LogWD.writeMsg(e);
            return false;
        }
        finally
        {
            close(out);
        }
    }

    /**
     * The whole file, or null when it cannot be read.
     */
    public static byte[] getByteForFile(String path)
    {
        InputStream in = null;

        try
        {
            in = new FileInputStream(path);
            // Reads to the end in 8 KB chunks, so the whole file is held in memory at once.
            return readAll(in);
        }
        catch (IOException e)
        {
            LogWD.writeMsg(e);
            return null;
        }
        finally
        {
            close(in);
        }
    }

    /**
     * Copies the asset named assetName to savePath (the firmware before it is sent to the
     * device); true when the copy is complete.
     */
    public static boolean writeFirewareToSDCard(Context context, String assetName, String savePath)
    {
        InputStream in = null;
        OutputStream out = null;

        try
        {
            File file = new File(savePath);
            File parent = file.getParentFile();

            // Missing parent folders are created first; the mkdirs result is not checked, so a
            // failure surfaces as the IOException from opening the output stream.
            if (parent != null && !parent.exists())
            {
                parent.mkdirs();
            }

            in = context.getAssets().open(assetName);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;

            // read returns -1 at the end, and each pass writes only the len bytes read; for
            // example, a 20000-byte asset typically goes out as 8192, 8192 and 3616 bytes.
            while ((len = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, len);
            }

            out.flush();
            return true;
        }
        catch (IOException e)
        {
            LogWD.writeMsg(e);
            return false;
        }
        finally
        {
            close(in);
            close(out);
        }
    }

    /**
     * The video's length in milliseconds, 0 when it cannot be read.
     */
    public static int getVideoTimeToRaw(Context context, Uri uri)
    {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try
        {
            retriever.setDataSource(context, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration is a decimal string of milliseconds; a missing value gives 0, and a
            // non-numeric one is caught below and also gives 0.
            return duration == null ? 0 : Integer.parseInt(duration);
        }
        catch (Exception e)
        {
            LogWD.writeMsg(e);
            return 0;
        }
        finally
        {
            // release runs on success and failure alike, and its own exception is only logged so
            // the result above still stands.
            try
            {
                retriever.release();
            }
            catch (Exception e)
            {
                LogWD.writeMsg(e);
            }
        }
    }

    /**
     * A copy rotated by degrees; the bitmap itself when there is nothing to turn.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees)
    {
        // An angle of exactly 0 returns the same object, so the caller must not recycle the input
        // and keep using the result.
        if (degrees == 0f)
        {
            return bitmap;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The copy's size follows the rotation: a 640x480 bitmap turned 90 degrees comes back
        // 480x640, with filtering on.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * A copy scaled to width x height; the source bitmap is not recycled.
     */
    public static Bitmap zoomBitmapNoRecyled(Bitmap bitmap, int width, int height)
    {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;

        while ((len = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, len);
        }

        return out.toByteArray();
    }

    private static void close(java.io.Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            }
            catch (IOException e)
            {
                LogWD.writeMsg(e);
            }
        }
    }
}
