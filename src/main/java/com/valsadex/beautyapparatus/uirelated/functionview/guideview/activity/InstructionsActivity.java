/*
 * Shows a four-page instructions overlay that closes when tapped or when a FINISH_GUIDE broadcast
 * arrives. Before super.onCreate, on Android O with a translucent or floating theme, it uses
 * reflection to clear the fixed screen orientation. It then picks one of two layouts by the screen
 * aspect ratio and wires up the pager, dots, tap listeners and receiver. The Back key is
 * swallowed, and onPause suppresses the transition animation.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.guideview.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valsadex.beautyapparatus.BaseActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.guideview.adapter.GuidePagerAdapter;
import com.valsadex.beautyapparatus.uirelated.functionview.guideview.fragment.NewGuideFragment1;
import com.valsadex.beautyapparatus.uirelated.functionview.guideview.fragment.NewGuideFragment2;
import com.valsadex.beautyapparatus.uirelated.functionview.guideview.fragment.NewGuideFragment3;
import com.valsadex.beautyapparatus.uirelated.functionview.guideview.fragment.NewGuideFragment4;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.ulike.mr.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class InstructionsActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private List<Fragment> flist;
    private List<ImageView> plist;
    private ViewPager mGuideViewPager;
    /**
     * Indicator dots, one for each of the four pages in flist, in the same order.
     */
    private ImageView point1, point2, point3, point4;
    private RelativeLayout childRl, parentRelativeLayout;
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;
    private NewGuideFragment4 newGuideFragment4;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // This must come before super.onCreate; the check is for exactly API 26 (O), not later
        // versions, and only when the theme reads as translucent or floating.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            fixOrientation();
        }
        super.onCreate(savedInstanceState);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Raw pixel size of the default display, used only to choose the layout.
        int width = display.getWidth();
        int height = display.getHeight();
        double aspectRatio = UtilTools.getRoundDecimal(height, width, 4);
        // The ratio from UtilTools decides the layout: values below 1.85 use
        // activity_instructions_guide2, while 1.85 and above use activity_instructions_guide. For
        // example, 1.7778 picks guide2 and 2.0 picks guide.
        if (aspectRatio < 1.85) {
            setContentView(R.layout.activity_instructions_guide2);
        } else {
            setContentView(R.layout.activity_instructions_guide);
        }

        // Runs after setContentView, once the window content is in place.
        SystemUtil.setStatusBarColorInstructions(this);
        initView();
        initData();
        initListener();
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the transition animation whenever the activity pauses, including on the way out
        // after finish.
        overridePendingTransition(0,0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    private void initView() {
        mGuideViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        parentRelativeLayout = (RelativeLayout) findViewById(R.id.guide_parent_rl);
        childRl = (RelativeLayout) findViewById(R.id.guide_child_rl);
        point1 = (ImageView) findViewById(R.id.guide_point_1);
        point2 = (ImageView) findViewById(R.id.guide_point_2);
        point3 = (ImageView) findViewById(R.id.guide_point_3);
        point4 = (ImageView) findViewById(R.id.guide_point_4);
    }

    /**
     * Four pages in order NewGuideFragment1 to NewGuideFragment4, shown with the four dots below.
     */
    private void initData() {
        flist = new ArrayList<>();

        NewGuideFragment1 newGuideFragment1 = new NewGuideFragment1();
        flist.add(newGuideFragment1);

        NewGuideFragment2 newGuideFragment2 = new NewGuideFragment2();
        flist.add(newGuideFragment2);

        NewGuideFragment3 newGuideFragment3 = new NewGuideFragment3();
        flist.add(newGuideFragment3);

        newGuideFragment4 = new NewGuideFragment4();
        flist.add(newGuideFragment4);
        GuidePagerAdapter mGuidePagerAdapter = new GuidePagerAdapter(this.getSupportFragmentManager(), flist);
        mGuideViewPager.setAdapter(mGuidePagerAdapter);

        plist = new ArrayList<>();
        plist.add(point1);
        plist.add(point2);
        plist.add(point3);
        plist.add(point4);
        // The first page is shown initially without an onPageSelected call, so its dot is selected
        // here.
        point1.setSelected(true);
    }

    private void initListener() {
        mGuideViewPager.setOnPageChangeListener(this);
        // A tap on either the outer or inner layout closes the overlay; see onClick.
        parentRelativeLayout.setOnClickListener(this);
        childRl.setOnClickListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < plist.size(); i++) {
            // Only the dot whose index equals the page is selected; for position 3, point4 is on
            // and the rest are off.
            if (i == position) {
                plist.get(i).setSelected(true);
            } else {
                plist.get(i).setSelected(false);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch (keyCode) {
            // Consuming Back means the overlay closes only through a tap or the FINISH_GUIDE
            // broadcast in this class.
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Outer-layout taps also override the exit animation at once; inner-layout taps rely
            // on the override in onPause.
            case R.id.guide_parent_rl:
                finish();
                overridePendingTransition(0,0);
                break;
            case R.id.guide_child_rl:
                finish();
                break;
        }
    }

    public void registerBoadcastReceiverHandle() {
        IntentFilter intentFilter = new IntentFilter();
        // Three actions are registered, but only FINISH_GUIDE changes anything; the others are
        // logged and ignored.
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");  // 设备断开连接
        intentFilter.addAction("LANGUAGE_CHANGE_NOTIFY"); // 语言切换
        intentFilter.addAction("FINISH_GUIDE");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, intentFilter);
    }

    private class OfflineRegisterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String actionCode = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + actionCode);
            switch (actionCode) {

                case "FINISH_GUIDE":
                    // Closes this overlay directly rather than opening another screen.
                    finish();
                    break;
            }
        }
    }

    //Android O的特殊处理
    /**
     * 判断是否是透明主题
     */
    private boolean isTranslucentOrFloating() {
        // Reads the internal Window styleable array by reflection, resolves it against this
        // activity's theme, and calls the hidden static ActivityInfo.isTranslucentOrFloating. Any
        // reflection failure is caught and yields false, so onCreate then skips fixOrientation.
        // The TypedArray is recycled in finally even on failure.
        boolean isTranslucentOrFloating = false;
        TypedArray ta = null;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            ta = this.obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            // The method is static, so it is invoked with a null receiver.
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
        return isTranslucentOrFloating;
    }


    /**
     * 去掉固定方向
     */
    private boolean fixOrientation() {
        // Reaches Activity's private mActivityInfo and sets its screenOrientation to
        // SCREEN_ORIENTATION_UNSPECIFIED, which drops the fixed orientation for this instance. It
        // returns true on success and false if the field lookup or access throws.
        boolean result = true;
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }
}
