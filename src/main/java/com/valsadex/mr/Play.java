/*
 * Shows one user's folder under external storage as a list and either opens or deletes the tapped
 * entry, as chosen by the dellabel extra. onCreate reads the extras, wires the list, the photo
 * view and the video view, then calls loadFiles, which fills the two parallel lists behind the
 * adapter. Photos and videos open over the list in play_photo and play_video; closeViewer hides
 * whichever is visible, and the Back key uses its result to decide between closing the viewer and
 * leaving for Net.
 */
package com.valsadex.mr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.ulike.mr.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the files of external storage/userid, newest first. With dellabel 0 a tap shows the photo
 * or plays the video full screen; with dellabel 1 a tap asks before deleting the file.
 */
public class Play extends Activity {
    private ListView play_list;
    private TextView play_empty;
    private ImageView play_photo;
    private VideoView play_video;
    private ArrayAdapter<String> adapter;
    /**
     * files and names are filled together in loadFiles, so a list position indexes both; the
     * adapter shows names, and item clicks look up the File by the same position.
     */
    private final List<File> files = new ArrayList<File>();
    private final List<String> names = new ArrayList<String>();
    /**
     * Size from the width and high extras, used only to pick the photo decode sample; 0 means no
     * downsampling.
     */
    int screen_width = 0;
    int screen_height = 0;
    /**
     * 1 turns a tap into a delete prompt; any other value opens the file.
     */
    int dellabel = 0;
    String currentID = "10000";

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
            screen_width = bundle.getInt("width", 0);
            screen_height = bundle.getInt("high", 0);
            currentID = bundle.getString("userid", currentID);
            dellabel = bundle.getInt("dellabel", 0);
        }
        setContentView(R.layout.play);
        play_list = (ListView) findViewById(R.id.play_list);
        play_empty = (TextView) findViewById(R.id.play_empty);
        play_photo = (ImageView) findViewById(R.id.play_photo);
        play_video = (VideoView) findViewById(R.id.play_video);
        play_empty.setText(Strings.getString(R.string.Mr_No_File, this));
        // The empty view replaces the list whenever names is empty, including when the folder does
        // not exist.
        play_list.setEmptyView(play_empty);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
        play_list.setAdapter(adapter);
        play_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = files.get(position);
                if (dellabel == 1) {
                    ShowDelFileHintDialog(file);
                } else if (isVideo(file)) {
                    showVideo(file);
                } else {
                    showPhoto(file);
                }
            }
        });
        play_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closeViewer();
            }
        });
        // Returning true consumes every touch on the video; the viewer closes when the finger
        // lifts, not on the first touch.
        play_video.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    closeViewer();
                }
                return true;
            }
        });
        play_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                closeViewer();
            }
        });
        loadFiles();
    }

    /**
     * Reads the user's folder again, newest first.
     */
    private void loadFiles() {
        files.clear();
        names.clear();
        // listFiles gives null when the folder is missing or cannot be listed, which leaves both
        // lists empty.
        File[] list = new File(Environment.getExternalStorageDirectory(), currentID).listFiles();
        if (list != null) {
            Arrays.sort(list, new Comparator<File>() {
                public int compare(File a, File b) {
                    // Newest modification time first; equal times fall back to the name in
                    // descending order, so they still get a fixed order.
                    int c = Long.compare(b.lastModified(), a.lastModified());
                    return c != 0 ? c : b.getName().compareTo(a.getName());
                }
            });
            for (File f : list) {
                // Subfolders are skipped, so only plain files reach the list.
                if (f.isFile()) {
                    files.add(f);
                    names.add(f.getName());
                }
            }
        }
        // The adapter was built on the names list itself, so it only needs to be told the contents
        // changed.
        adapter.notifyDataSetChanged();
        LogWD.writeMsg(this, 8, "files of " + currentID + ": " + files.size());
    }

    private boolean isVideo(File file) {
        // Only the name's ending decides; any other file, whatever its type, is decoded as a
        // photo.
        String name = file.getName().toLowerCase();
        return name.endsWith(".avi") || name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".mkv");
    }

    private void showPhoto(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A first pass reads only the image size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        // Doubles the sample while halving once more still leaves either side at least the screen
        // size: a 4000x3000 photo on 1280x720 goes 1 to 2 (2000 >= 1280) to 4 (750 >= 720) and
        // stops there, decoding about 1000x750.
        while (screen_width > 0 && screen_height > 0
                && (options.outWidth / (sample * 2) >= screen_width || options.outHeight / (sample * 2) >= screen_height)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        play_photo.setImageBitmap(BitmapFactory.decodeFile(file.getPath(), options));
        play_photo.setVisibility(View.VISIBLE);
    }

    private void showVideo(File file) {
        play_video.setVisibility(View.VISIBLE);
        play_video.setVideoPath(file.getPath());
        play_video.start();
    }

    /**
     * Returns true when a photo or video was open and is now closed.
     */
    private boolean closeViewer() {
        boolean open = false;
        if (play_photo.getVisibility() == View.VISIBLE) {
            // Clearing the image drops this view's reference to the decoded bitmap.
            play_photo.setImageBitmap(null);
            play_photo.setVisibility(View.GONE);
            open = true;
        }
        if (play_video.getVisibility() == View.VISIBLE) {
            // stopPlayback stops the player rather than just hiding it, so the video does not keep
            // playing behind the list.
            play_video.stopPlayback();
            play_video.setVisibility(View.GONE);
            open = true;
        }
        return open;
    }

    /**
     * Choosing No leaves the file and the list as they are.
     */
    private void ShowDelFileHintDialog(final File file) {
        AlertDialog.Builder normalDia = new AlertDialog.Builder(this);
        normalDia.setIcon(R.drawable.icon);
        normalDia.setTitle("");
        normalDia.setMessage(Strings.getString(R.string.Mr_Delete_Ask, this));
        normalDia.setPositiveButton(Strings.getString(R.string.Mr_Yes, this), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The list is reloaded whether or not the delete worked; the result only goes to
                // the log.
                boolean del = file.delete();
                LogWD.writeMsg(Play.this, 8, "delete " + file.getPath() + ": " + del);
                loadFiles();
            }
        });
        normalDia.setNegativeButton(Strings.getString(R.string.Mr_No, this), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        Dialog normal = normalDia.create();
        normal.show();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open photo or video.
        if (keyCode == KeyEvent.KEYCODE_BACK && closeViewer()) {
            return true;
        }
        // Back or Home returns to the settings screen and closes this one.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            closeViewer();
            Intent intent = new Intent();
            intent.setClass(Play.this, Net.class);
            Play.this.startActivity(intent);
            Play.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
