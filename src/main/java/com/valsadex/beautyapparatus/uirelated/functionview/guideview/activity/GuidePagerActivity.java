/*
 * Runs a full-screen, six-page guide in a ViewPager, with one indicator dot per page. onCreate
 * styles the status bar, hides the navigation bar, inflates the layout and then calls initView,
 * initData, initListener and registerBoadcastReceiverHandle in that order. Page changes come back
 * to onPageSelected, which keeps the dot selection in step with the page and restyles all dots on
 * the last page. The back key is swallowed, and a FINISH_GUIDE broadcast passes control on to the
 * new home page.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.guideview.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valsadex.beautyapparatus.BaseActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.guideview.adapter.GuidePagerAdapter;
import com.valsadex.beautyapparatus.uirelated.functionview.guideview.fragment.GuideSecondPageFragment;
import com.valsadex.beautyapparatus.uirelated.functionview.guideview.fragment.GuideThirdPageFragment;
import com.valsadex.beautyapparatus.uirelated.functionview.guideview.fragment.NewGuideFragment1;
import com.valsadex.beautyapparatus.uirelated.functionview.guideview.fragment.NewGuideFragment2;
import com.valsadex.beautyapparatus.uirelated.functionview.guideview.fragment.NewGuideFragment3;
import com.valsadex.beautyapparatus.uirelated.functionview.guideview.fragment.NewGuideFragment4;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.ulike.mr.R;

import java.util.ArrayList;
import java.util.List;

public class GuidePagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private RelativeLayout parentRelativeLayout;
    /**
     * Fragments in page order; index i here is shown with the dot at index i of plist.
     */
    private List<Fragment> flist;
    /**
     * Indicator dots in the same order as flist; onPageSelected loops over this list, so both must
     * keep six entries.
     */
    private List<ImageView> plist;
    private ViewPager mGuideViewPager;
    private ImageView point1,point2,point3,point4,point5,point6;
    /**
     * Kept as a field so onPageSelected can change this page's background when it becomes the last
     * visible page.
     */
    private NewGuideFragment4 newGuideFragment4;
    /**
     * Set by registerBoadcastReceiverHandle in onCreate and unregistered in onDestroy.
     */
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setStatusBarColor(this);
        hideBottomUIMenu();
        setContentView(R.layout.activity_guide);
        // initView must run first because initData reads the point fields it fills in.
        initView();
        initData();
        initListener();
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made at the end of onCreate.
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    private void initView() {
        mGuideViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        parentRelativeLayout = (RelativeLayout)findViewById(R.id.guide_parent_view);
        point1 = (ImageView)findViewById(R.id.guide_point_1);
        point2 = (ImageView)findViewById(R.id.guide_point_2);
        point3 = (ImageView)findViewById(R.id.guide_point_3);
        point4 = (ImageView)findViewById(R.id.guide_point_4);
        point5 = (ImageView)findViewById(R.id.guide_point_5);
        point6 = (ImageView)findViewById(R.id.guide_point_6);
    }

    private void initData() {
        // Insertion order sets page order: index 0 is GuideSecondPageFragment and index 5 is
        // newGuideFragment4.
        flist = new ArrayList<>();
        GuideSecondPageFragment guideSecondPageFragment = new GuideSecondPageFragment();
        flist.add(guideSecondPageFragment);

        GuideThirdPageFragment guideThirdPageFragment = new GuideThirdPageFragment();
        flist.add(guideThirdPageFragment);

        NewGuideFragment1 newGuideFragment1 = new NewGuideFragment1();
        flist.add(newGuideFragment1);

        NewGuideFragment2 newGuideFragment2 = new NewGuideFragment2();
        flist.add(newGuideFragment2);

        NewGuideFragment3 newGuideFragment3 = new NewGuideFragment3();
        flist.add(newGuideFragment3);

        newGuideFragment4 = new NewGuideFragment4();
        flist.add(newGuideFragment4);
        GuidePagerAdapter mGuidePagerAdapter = new GuidePagerAdapter(this.getSupportFragmentManager(),flist);
        // Fragments are managed through the support FragmentManager by GuidePagerAdapter.
        mGuideViewPager.setAdapter(mGuidePagerAdapter);

        plist = new ArrayList<>();
        plist.add(point1);
        plist.add(point2);
        plist.add(point3);
        plist.add(point4);
        plist.add(point5);
        plist.add(point6);
        // Page 0 is shown first, and onPageSelected is not called for it, so its dot is selected
        // here by hand.
        point1.setSelected(true);
    }

    private void initListener() {
        // Routes every page change to onPageSelected and the two empty callbacks below.
        mGuideViewPager.setOnPageChangeListener(this);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < plist.size(); i++) {
            // The last page (position 5 of six) gets an appblack fragment background and the
            // guide_new_viewpager_point2 dots, while every other page restores
            // guide_new_viewpager_point. For example, swiping to position 5 darkens all dots, and
            // going back to 4 restores them.
            if (position == plist.size() - 1) {
                newGuideFragment4.setBgColor(R.color.appblack);
                point1.setBackground(getResources().getDrawable(R.drawable.guide_new_viewpager_point2));
                point2.setBackground(getResources().getDrawable(R.drawable.guide_new_viewpager_point2));
                point3.setBackground(getResources().getDrawable(R.drawable.guide_new_viewpager_point2));
                point4.setBackground(getResources().getDrawable(R.drawable.guide_new_viewpager_point2));
                point5.setBackground(getResources().getDrawable(R.drawable.guide_new_viewpager_point2));
                point6.setBackground(getResources().getDrawable(R.drawable.guide_new_viewpager_point2));
            } else {
                point1.setBackground(getResources().getDrawable(R.drawable.guide_new_viewpager_point));
                point2.setBackground(getResources().getDrawable(R.drawable.guide_new_viewpager_point));
                point3.setBackground(getResources().getDrawable(R.drawable.guide_new_viewpager_point));
                point4.setBackground(getResources().getDrawable(R.drawable.guide_new_viewpager_point));
                point5.setBackground(getResources().getDrawable(R.drawable.guide_new_viewpager_point));
                point6.setBackground(getResources().getDrawable(R.drawable.guide_new_viewpager_point));
            }

            // Selection is set apart from the background, so exactly one dot matches the current
            // page; for position 2, only point3 is selected.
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
            // Returning true consumes Back, so it cannot close the guide; other keys go to the
            // default handling.
            case KeyEvent.KEYCODE_BACK:
                return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    public void registerBoadcastReceiverHandle() {
        IntentFilter intentFilter = new IntentFilter();
        // Three actions are subscribed, but onReceive acts only on FINISH_GUIDE; the others are
        // just logged.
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
            // Every received action is logged before dispatch, including ones that lead to no
            // action.
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + actionCode);
            switch (actionCode) {
                case "FINISH_GUIDE":
                    // Hands this activity to MainFrameHandleInstance to open the new home page;
                    // this activity does not call finish itself here.
                    MainFrameHandleInstance.getInstance().showNewHomepageActivity(GuidePagerActivity.this);
                    break;
            }
        }
    }
}
