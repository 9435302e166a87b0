/*
 * Start screen shown full screen in landscape, with three image buttons. One button makes a per-ID
 * folder on external storage and opens Video with the connection settings, one opens
 * ListenPopupActivity, and one opens the Net settings screen; each button closes this screen after
 * launching. onCreate first reads the saved config and ID from shared preferences, because the
 * language picks the button images and the address, channel and ID fill the extras for Video. It
 * then reads the stored agreement flag and, while that flag is 0, shows a modal agreement dialog
 * whose decline path ends the process.
 */
package com.valsadex.mr;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valsadex.beautyapparatus.uirelated.functionview.initpage.ListenPopupActivity;
import com.ulike.mr.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class ACTACRE extends Activity {

    /**
     * Request code sent with the storage permission request in verifyStoragePermissions.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Read and write storage are requested together, although only write is checked before asking.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ImageButton tutorial_btn;
    private ImageButton camera_btn;
    private ImageButton config_btn;

    /**
     * Raw pixel size of the default display, filled in onCreate; passed to Video and used to size
     * the agreement dialog.
     */
    public int screen_width = 0;
    public int screen_height = 0;
    /**
     * Replaced by ReadID from the "ulikeid" preferences; it names the storage folder and goes to
     * Video as "ID".
     */
    private String currentID = "10000";

    /**
     * These fields mirror the "ulikeconfig" keys; ReadConfig replaces the initial values here, and
     * its defaults differ for language (1) and format (1).
     */
    int currentlanguage = 0;
    int currentresolution = 0;
    String currentip = "192.168.1.1";
    int currenvideo = 0;
    int currentvideoformat = 0;
    int currentworkmode = 0;
    /**
     * 1 once the agreement was accepted, otherwise 0; read from and written to "mlgprotocol".
     */
    int currentprotocol = 0;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView or Android throws, so window setup
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screen_width = metric.widthPixels;
        screen_height = metric.heightPixels;

        setContentView(R.layout.effect);
        tutorial_btn = (ImageButton) findViewById(R.id.tutorial_btn);
        camera_btn = (ImageButton) findViewById(R.id.camera_btn);
        // The language branch below always overwrites these images, because every branch sets both
        // buttons.
        tutorial_btn.setBackgroundResource(R.drawable.ic_scalp);
        camera_btn.setBackgroundResource(R.drawable.ic_skin);
        // Runtime permission prompts exist only from API 23; older versions grant manifest
        // permissions at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            verifyStoragePermissions(this);
        }

        // Config and ID must be loaded before the language branch and before the click handlers
        // read currentip, currenvideo and currentID.
        ReadConfig();
        ReadID();
        // Language 0 picks the "e" images and 1 the "c" images; any other value, such as 2, picks
        // the "j" images. With nothing saved, ReadConfig yields 1.
        if (currentlanguage == 0) {
            tutorial_btn.setBackgroundResource(R.drawable.ic_scalpe);
            camera_btn.setBackgroundResource(R.drawable.ic_skine);
        } else if (currentlanguage == 1) {
            tutorial_btn.setBackgroundResource(R.drawable.ic_scalpc);
            camera_btn.setBackgroundResource(R.drawable.ic_skinc);
        } else {
            tutorial_btn.setBackgroundResource(R.drawable.ic_scalpj);
            camera_btn.setBackgroundResource(R.drawable.ic_skinj);
        }
        tutorial_btn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                Log.e("iMVR", "scalp KEY");
                Intent intent = new Intent();
                // When storage is not mounted, getSDPath returns "", so for ID "10000" the folder
                // path becomes "/10000".
                String tmppath = getSDPath() + "/" + currentID;
                File destDir = new File(tmppath);
                // mkdirs also creates any missing parent folders.
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
                intent.setClass(ACTACRE.this, Video.class);
                // Extras for Video: type 1, the saved address with the fixed port "40003", the
                // channel setting, the ID, and this screen's size under "width" and "high".
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putString("IP", currentip);
                bundle.putString("PORT", "40003");
                bundle.putInt("CHANNELS", currenvideo);
                bundle.putString("ID", currentID);
                bundle.putInt("width", screen_width);
                bundle.putInt("high", screen_height);
                intent.putExtras(bundle);
                ACTACRE.this.startActivity(intent);
                // Finishing here takes this screen off the back stack once Video starts.
                ACTACRE.this.finish();
            }
        });
        camera_btn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ACTACRE.this, ListenPopupActivity.class);
                ACTACRE.this.startActivity(intent);
                ACTACRE.this.finish();
            }
        });
        config_btn = (ImageButton) findViewById(R.id.config_btn);
        config_btn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ACTACRE.this, Net.class);
                ACTACRE.this.startActivity(intent);
                ACTACRE.this.finish();
            }
        });
        // The flag is checked on every launch, so the dialog keeps appearing until the user
        // accepts once.
        Readprotocol();
        if (currentprotocol == 0) {
            showProtocolDialog();
        }
    }

    /**
     * Returns the whole asset text, or null when opening or closing the asset throws; read errors
     * inside getString are only logged.
     */
    public String initAssets(String fileName) {
        String content = null;
        try {
            InputStream inputStream = this.getAssets().open(fileName);
            content = getString(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Reads line by line and appends "\n" after each line, so "a\r\nb" yields "a\nb\n" and an
     * empty stream yields "".
     */
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Fills the dialog with the asset text. Back and outside touches cannot close it, so one of
     * its two buttons must be pressed.
     */
    private void showProtocolDialog() {
        String agreement = initAssets("yszc.txt");
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_xieyi_yinsi_style, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText("用户协议及隐私政策");
        final TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        final Button mButtonSubmit = (Button) view.findViewById(R.id.tv_ok);
        final Button mButtonCancel = (Button) view.findViewById(R.id.tv_cancle);
        tv_content.setText(agreement);
        final Dialog dialog = new AlertDialog.Builder(this).setView(view).show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining stores 0, so the dialog shows again on the next start, then opens the
                // home screen and ends the whole process.
                currentprotocol = 0;
                Saveprotocol();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                System.exit(0);
            }
        });
        mButtonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting stores 1, so later launches skip the dialog.
                currentprotocol = 1;
                Saveprotocol();
                dialog.dismiss();
            }
        });
        // Applied after show(); on a 1920x1080 screen the dialog becomes 1320 by 1020 pixels.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
        params.width = screen_width - 600;
        params.height = screen_height - 60;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Asks only when write permission is missing. The system shows its prompt asynchronously, so
     * this returns at once, and any exception is just logged.
     */
    public static void verifyStoragePermissions(Activity activity) {
        try {
            //检测是否有写的权限
            int permission = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                //这里设置的是requestCode是1
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the external storage root when it is mounted, otherwise "".
     */
    public String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState() // 判断sd卡是否存在
                .equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
        }
        return sdDir == null ? "" : sdDir.toString();

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back or Home leaves the app by launching home and ending the process, so the super call
        // is reached only for other keys.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            System.exit(0);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * commit writes synchronously, so the flag is stored before the System.exit that follows it on
     * the decline path.
     */
    private boolean Saveprotocol() {
        SharedPreferences share = this.getSharedPreferences("mlgprotocol",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedata = share.edit();
        sharedata.putInt("protocol", currentprotocol);
        sharedata.commit();
        return true;
    }

    private boolean Readprotocol() {
        SharedPreferences share = this.getSharedPreferences("mlgprotocol",
                Context.MODE_PRIVATE);
        currentprotocol = share.getInt("protocol", 0);
        return true;
    }

    /**
     * Only reads the ID; it defaults to "10000" when none is stored.
     */
    private boolean ReadID() {
        SharedPreferences share = this.getSharedPreferences("ulikeid",
                Context.MODE_PRIVATE);
        currentID = share.getString("ID", "10000");
        return true;
    }

    /**
     * Writes all six config fields back under the same keys that ReadConfig reads.
     */
    private boolean SaveConfig() {
        SharedPreferences share = this.getSharedPreferences("ulikeconfig",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedata = share.edit();
        sharedata.putString("netip", currentip);
        sharedata.putInt("videotype", currenvideo);
        sharedata.putInt("formattype", currentvideoformat);
        sharedata.putInt("languagetype", currentlanguage);
        sharedata.putInt("resolution", currentresolution);
        sharedata.putInt("workmode", currentworkmode);
        sharedata.commit();
        return true;
    }

    private boolean ReadConfig() {
        SharedPreferences share = this.getSharedPreferences("ulikeconfig", Context.MODE_PRIVATE);

        currentip = share.getString("netip", "192.168.1.1");
        currenvideo = share.getInt("videotype", 0);
        currentvideoformat = share.getInt("formattype", 1);
        currentlanguage = share.getInt("languagetype", 1);
        currentresolution = share.getInt("resolution", 0);
        currentworkmode = share.getInt("workmode", 0);
        return true;
    }

}
