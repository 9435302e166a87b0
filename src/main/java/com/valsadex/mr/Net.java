/*
 * Settings screen opened from ACTACRE, where the user picks a language, reopens the agreement
 * text, returns to the start screen, or opens Play in play or delete mode. onCreate turns the
 * display size into landscape order, picks a layout by width, and loads the saved config. This
 * sets the labels and the checked radio button to match the config before any listener is
 * attached. Changing the language updates the language helpers and the shared "ulikeconfig"
 * preferences, broadcasts a change notice and restarts ACTACRE, so its button images follow the
 * new setting. Every path that leaves this screen starts a new activity and finishes this one.
 */
package com.valsadex.mr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valsadex.beautyapparatus.uirelated.otherabout.language.LanguageInfo;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.NotifyCode;
import com.ulike.mr.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class Net extends Activity implements Button.OnClickListener {
    private RadioGroup RadioGroupLanguage;
    private Button playerbtn;
    private Button delbtn;
    private ImageButton regsiterbtn;
    private  Button protocol_btn ;
    /**
     * After the swap in onCreate, width holds the longer side; both values go to Play and size the
     * agreement dialog.
     */
    int screen_height = 0;
    int screen_width = 0;
    /**
     * Temporary holder used only for the width/height swap.
     */
    int tmpsize = 0;
    /**
     * These fields mirror the "ulikeconfig" keys. ReadConfig must load them before SaveConfig
     * runs, because SaveConfig writes all of them back.
     */
    String currentip = "192.168.1.1";
    private int currenvideo = 0;
    private int currentvideoformat = 0;
    private int currentlanguage = 0;
    private int currentresolution = 0;
    private int currentworkmode = 0;
    /**
     * Agreement flag set by the dialog buttons and shared with ACTACRE through "mlgprotocol".
     */
    private int currentprotocol = 0;
    private String currentID = "10000";
    /**
     * Language codes passed to Strings and LanguageInfo; their values come from LanguageInfo.
     */
    private final String language_english = LanguageInfo.ENGLISH;
    private final String language_schinese = LanguageInfo.SCHINESE;
    private final String language_japanese = LanguageInfo.JAPANESE;
    private final String language_korean = LanguageInfo.KOREAN;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation and window features are set before setContentView, which
        // requestWindowFeature requires.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screen_width = metric.widthPixels;
        screen_height = metric.heightPixels;
        // Puts the longer side into width, so a 1080x1920 reading becomes 1920x1080.
        if (screen_width < screen_height) {
            tmpsize = screen_width;
            screen_width = screen_height;
            screen_height = tmpsize;
        }
        // Widths of 1280 or 1920 use net1920x1080; a width of 1024 or less uses net1024x768.
        if (screen_width > 1024) {
            setContentView(R.layout.net1920x1080);
        } else {
            setContentView(R.layout.net1024x768);
        }
        protocol_btn = (Button) findViewById(R.id.protocol_btn);
        RadioGroupLanguage = (RadioGroup) this.findViewById(R.id.myRadioGroupLanguage);
        regsiterbtn = (ImageButton) this.findViewById(R.id.regsiterbtn);
        playerbtn = (Button) this.findViewById(R.id.playerbtn);
        delbtn = (Button) this.findViewById(R.id.delbtn);
        // Must run before the label and radio setup, and before the listener's SaveConfig;
        // otherwise the field defaults would overwrite the stored settings.
        ReadConfig();
        // Value 2 shows the Korean labels; values outside 0 to 2 keep the layout's own text.
        if (currentlanguage == 0) {
            playerbtn.setText("Player");
            delbtn.setText("Delete");
        } else if (currentlanguage == 1) {
            playerbtn.setText("播放");
            delbtn.setText("删除");
        } else if (currentlanguage == 2) {
            playerbtn.setText("재생");
            delbtn.setText("삭제");
        }
        // The selection is made before the listener is attached below, so this initial check does
        // not trigger a save and restart.
        if (currentlanguage == 0) {
            RadioGroupLanguage.check(R.id.English);
        } else if (currentlanguage == 1) {
            RadioGroupLanguage.check(R.id.Chinese);
        } else if (currentlanguage == 2) {
            RadioGroupLanguage.check(R.id.Japanese);
        }
        RadioGroupLanguage
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    // An id that matches none of the three keeps the previous currentlanguage,
                    // which is still saved and triggers the restart.
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (R.id.English == checkedId) {
                            currentlanguage = 0;
                        }
                        if (R.id.Chinese == checkedId) {
                            currentlanguage = 1;
                        }
                        if (R.id.Japanese == checkedId) {
                            currentlanguage = 2;
                        }
                        // The language helpers and broadcast go first, then the config write, then
                        // the restart, so ACTACRE reads the new languagetype.
                        saveChooseLanguage(currentlanguage);
                        SaveConfig();
                        Intent intent = new Intent();
                        intent.setClass(Net.this, ACTACRE.class);
                        Net.this.startActivity(intent);
                        Net.this.finish();

                    }
                });
        // Only shows the agreement again; this button does not leave the screen.
        protocol_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                showProtocolDialog();
            }
        });
        regsiterbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(Net.this, ACTACRE.class);
                Net.this.startActivity(intent);
                Net.this.finish();
            }
        });
        // Play and Delete send identical extras except "dellabel", which is 0 here and 1 for
        // delbtn.
        playerbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The ID is read at click time, so the value stored in "ulikeid" at that moment is
                // the one sent.
                ReadID();
                Intent intent = new Intent();
                intent.setClass(Net.this, Play.class);
                Bundle bundle = new Bundle();
                bundle.putInt("Video", currenvideo);
                bundle.putInt("width", screen_width);
                bundle.putInt("high", screen_height);
                bundle.putString("userid", currentID);
                bundle.putInt("dellabel", 0);
                intent.putExtras(bundle);
                Net.this.startActivity(intent);
                Net.this.finish();
            }
        });
        delbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ReadID();
                Intent intent = new Intent();
                intent.setClass(Net.this, Play.class);
                Bundle bundle = new Bundle();
                bundle.putInt("Video", currenvideo);
                bundle.putInt("width", screen_width);
                bundle.putInt("high", screen_height);
                bundle.putString("userid", currentID);
                bundle.putInt("dellabel", 1);
                intent.putExtras(bundle);
                Net.this.startActivity(intent);
                Net.this.finish();
            }
        });
    }

    private boolean ReadID() {
        SharedPreferences share = this.getSharedPreferences("ulikeid",
                Context.MODE_PRIVATE);
        currentID = share.getString("ID", "10000");
        return true;
    }

    /**
     * 0 maps to English and 1 to simplified Chinese; anything else, including 2, maps to Korean.
     * Each choice goes to Strings and to the LanguageInfo singleton before the broadcast.
     */
    private void saveChooseLanguage(int type) {
        if (type == 0) {
            updateLanguage(language_english);
            LanguageInfo.getInstance().setLanguage(language_english);
        } else if (type == 1) {
            updateLanguage(language_schinese);
            LanguageInfo.getInstance().setLanguage(language_schinese);
        } else {
            updateLanguage(language_korean);
            LanguageInfo.getInstance().setLanguage(language_korean);
        }

        sendLanguageChangeNotify();
    }

    /**
     * Applies the language through Strings for this context; isAUTO is true only when the code
     * equals LanguageInfo.AUTO.
     */
    private void updateLanguage(String language) {

        Strings.setLanguage(this, language);
        LanguageInfo.isAUTO = language.equals(LanguageInfo.AUTO);
    }

    /**
     * The broadcast carries only the action and no extras.
     */
    public void sendLanguageChangeNotify() {
        Intent languageIntent = new Intent();
        languageIntent
                .setAction(NotifyCode.LANGUAGE_CHANGE_NOTIFY);
        sendBroadcast(languageIntent);
    }
    /**
     * Returns the whole asset text, or null when opening or closing the asset throws.
     */
    public String initAssets(String fileName){
        String content = null;
        try {
            InputStream inputStream =   this.getAssets().open(fileName);
            content = getString(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }
    /**
     * Joins the lines with "\n" after each one, so "a\r\nb" yields "a\nb\n" and an empty stream
     * yields "".
     */
    public static String getString( InputStream inputStream )
    {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader( inputStream, "UTF-8" );
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader reader = new BufferedReader( inputStreamReader );
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while (( line = reader.readLine()) != null ) {
                sb.append( line );
                sb.append( "\n" );
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Same dialog as on the start screen, but declining here only stores 0 and closes it. The app
     * keeps running, and ACTACRE will show the dialog again on its next launch.
     */
    private void showProtocolDialog(){
        String agreement =   initAssets("yszc.txt");
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_xieyi_yinsi_style, null);
        TextView title = (TextView)view.findViewById(R.id.tv_title);
        title.setText("用户协议及隐私政策");
        final  TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        final Button mButtonSubmit  = (Button)view.findViewById(R.id.tv_ok);
        final Button mButtonCancel =(Button)view.findViewById(R.id.tv_cancle);
        tv_content.setText(agreement);
        final  Dialog dialog = new AlertDialog.Builder(this).setView(view).show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentprotocol = 0;
                Saveprotocol();
                dialog.dismiss();
            }
        });
        mButtonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentprotocol = 1;
                Saveprotocol();
                dialog.dismiss();
            }
        });
        // On a 1920x1080 screen the dialog becomes 1320 by 980 pixels.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
        params.width = screen_width-600;
        params.height = screen_height-100;
        dialog.getWindow().setAttributes(params);
    }
    /**
     * Required by the implemented interface; the buttons register their own anonymous listeners
     * instead.
     */
    @Override
    public void onClick(View v) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back or Home returns to the start screen and closes this one.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            Intent intent = new Intent();
            intent.setClass(Net.this, ACTACRE.class);
            Net.this.startActivity(intent);
            Net.this.finish();
        }
        // For Back, the default handling still runs after finish; other keys reach only this call.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Writes all six fields back; the only one this class changes before the call is
     * currentlanguage.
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
        SharedPreferences share = this.getSharedPreferences("ulikeconfig",
                Context.MODE_PRIVATE);
        currentip = share.getString("netip", "192.168.1.1");
        currenvideo = share.getInt("videotype", 0);
        currentvideoformat = share.getInt("formattype", 1);
        currentlanguage = share.getInt("languagetype", 1);
        currentresolution = share.getInt("resolution", 0);
        currentworkmode = share.getInt("workmode", 0);
        return true;
    }

    /**
     * commit writes synchronously, so the flag is stored before the dialog closes.
     */
    private boolean Saveprotocol() {
        SharedPreferences share = this.getSharedPreferences("mlgprotocol",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedata = share.edit();
        sharedata.putInt("protocol", currentprotocol);
        sharedata.commit();
        return true;
    }

    /**
     * Loads the agreement flag into currentprotocol, defaulting to 0 when none is stored.
     */
    private boolean Readprotocol() {
        SharedPreferences share = this.getSharedPreferences("mlgprotocol",
                Context.MODE_PRIVATE);
        currentprotocol = share.getInt("protocol", 0);
        return true;
    }
}
