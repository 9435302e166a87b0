/*
 * Reads the camera stream on a background thread and shows each decoded frame on the main thread.
 * onCreate sizes the image view from the extras and calls startReceive; receiveFrames connects,
 * reads length-prefixed frames and posts each bitmap with its bytes to mHandler. The flag running
 * and the field socket are shared between the threads: stopReceive, called from onDestroy and from
 * the Back or Home key, clears the flag and closes the socket, which wakes the blocked read and
 * ends the loop.
 */
package com.valsadex.mr;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.ulike.mr.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Live view of the Wi-Fi scalp camera at IP:PORT. The camera sends frames as a 4-byte big-endian
 * length followed by that many JPEG bytes, repeated. The capture button saves the shown frame into
 * external storage/ID, the folder the caller created.
 */
public class Video extends Activity {
    /**
     * Milliseconds allowed for the TCP connect before it fails.
     */
    private static final int CONNECT_TIMEOUT = 3000;
    /**
     * Largest frame length accepted, 16 MiB; a read length outside 1 to this ends the stream.
     */
    private static final int MAX_FRAME = 16 * 1024 * 1024;

    private ImageView video_image;
    private Button capture_btn;
    int screen_width = 0;
    int screen_height = 0;
    String currentip = "192.168.1.1";
    String currentport = "40003";
    String currentID = "10000";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Written on the main thread and read by the receive thread and by posted runnables; volatile
     * makes the change visible across threads.
     */
    private volatile boolean running = false;
    /**
     * Set by the receive thread and closed by stopReceive on the main thread.
     */
    private volatile Socket socket;
    // The JPEG bytes of the frame on screen; capture writes exactly these.
    private byte[] shownFrame;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            currentip = bundle.getString("IP", currentip);
            currentport = bundle.getString("PORT", currentport);
            currentID = bundle.getString("ID", currentID);
            screen_width = bundle.getInt("width", 0);
            screen_height = bundle.getInt("high", 0);
        }
        setContentView(R.layout.video);
        video_image = (ImageView) findViewById(R.id.video_image);
        capture_btn = (Button) findViewById(R.id.capture_btn);
        // Without both sizes the layout's own size stays.
        if (screen_width > 0 && screen_height > 0) {
            ViewGroup.LayoutParams params = video_image.getLayoutParams();
            params.width = screen_width;
            params.height = screen_height;
            video_image.setLayoutParams(params);
        }
        capture_btn.setText(Strings.getString(R.string.Mr_Capture, this));
        capture_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveShownFrame();
            }
        });
        startReceive();
    }

    private void startReceive() {
        running = true;
        new Thread(new Runnable() {
            public void run() {
                receiveFrames();
            }
        }, "WifiCameraReceive").start();
    }

    /**
     * Runs off the main thread: connects, then reads frames until the activity ends or the camera
     * drops.
     */
    private void receiveFrames() {
        boolean connected = false;
        Socket s = new Socket();
        // Published before connect so stopReceive can close it while connect is still waiting,
        // which makes connect throw and the thread end.
        socket = s;
        try {
            // A port extra that is not a number throws NumberFormatException, caught below like a
            // network error.
            s.connect(new InetSocketAddress(currentip, Integer.parseInt(currentport)), CONNECT_TIMEOUT);
            connected = true;
            LogWD.writeMsg(this, 8, "camera connected " + currentip + ":" + currentport);
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (running) {
                // readInt reads four bytes big-endian; a closed stream throws EOFException, an
                // IOException.
                int len = in.readInt();
                if (len <= 0 || len > MAX_FRAME) {
                    throw new IOException("bad frame length " + len);
                }
                final byte[] jpeg = new byte[len];
                // readFully blocks until all len bytes arrive, so frames never split across reads.
                in.readFully(jpeg);
                final Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, len);
                // Bytes that do not decode are dropped and the next frame is read; the connection
                // stays.
                if (bitmap == null) {
                    continue;
                }
                mHandler.post(new Runnable() {
                    public void run() {
                        // The runnable may run after stopReceive, so it re-checks the flag before
                        // touching the view.
                        if (!running) {
                            return;
                        }
                        // Setting the bytes and the bitmap in the same main-thread step keeps
                        // shownFrame matching what is on screen.
                        shownFrame = jpeg;
                        video_image.setImageBitmap(bitmap);
                    }
                });
            }
        } catch (IOException | NumberFormatException e) {
            LogWD.writeMsg(e);
            // An error caused by stopReceive closing the socket arrives with running false and
            // shows no toast; otherwise connected tells a dropped camera from one that never
            // answered.
            if (running) {
                showToast(connected ? R.string.Mr_Camera_Lost : R.string.Mr_Camera_Unreachable);
            }
        } finally {
            try {
                // Closing here also covers a failed connect; closing again after stopReceive has
                // no effect.
                s.close();
            } catch (IOException e) {
                LogWD.writeMsg(e);
            }
        }
    }

    private void showToast(final int resId) {
        // Posted to the main looper so the receive thread can also call it.
        mHandler.post(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(), Strings.getString(resId, Video.this), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    private void saveShownFrame() {
        // Null until the first frame has been shown.
        if (shownFrame == null) {
            showToast(R.string.Mr_No_Picture);
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), currentID);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Name from the current time down to milliseconds, so two captures in the same second
        // still get different files.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        FileOutputStream out = null;
        try {
            // A folder that could not be made surfaces here as an IOException and the failure
            // toast.
            out = new FileOutputStream(file);
            out.write(shownFrame);
            LogWD.writeMsg(this, 8, "photo saved " + file.getPath());
            Toast toast = Toast.makeText(getApplicationContext(),
                    Strings.getString(R.string.Mr_Photo_Saved, this) + " " + file.getPath(), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (IOException e) {
            LogWD.writeMsg(e);
            showToast(R.string.Mr_Save_Failed);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogWD.writeMsg(e);
                }
            }
        }
    }

    private void stopReceive() {
        // Clearing the flag before closing makes the receive thread treat the resulting exception
        // as a stop, not a camera fault.
        running = false;
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                LogWD.writeMsg(e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        stopReceive();
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back or Home returns to the start screen and closes this one.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            stopReceive();
            Intent intent = new Intent();
            intent.setClass(Video.this, ACTACRE.class);
            Video.this.startActivity(intent);
            Video.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
