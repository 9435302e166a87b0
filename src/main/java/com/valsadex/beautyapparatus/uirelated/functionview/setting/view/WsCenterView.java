/*
 * A settings center panel built on CenterView, holding a ListView of setting entries whose
 * positions are named by the four item constants. The constructor inflates the ws_main_info layout
 * into this view and then looks up the list.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.ulike.mr.R;

/**
 * 设置"设置"中心区
 */
public class WsCenterView extends CenterView {

    public static final int CACHE_ITEM = 0; // 缓存
    public static final int LANGUAGE_ITEM = 1; // 语言
    public static final int ABOUT_ITEM = 2; // 关于
    public static final int BACKUP_SETTING_ITEM = 3; // 备份和恢复设置
    protected ListView mSettingListview; // 选择列表
    public WsCenterView(Context context) {
        this(context, null);
    }

    public WsCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation has to come before initUI, because the list is found among the inflated
        // children. The one-argument constructor arrives here with a null AttributeSet.
        getInflater().inflate(R.layout.ws_main_info, this);
        initUI();
    }

    private void initUI() {
        mSettingListview = (ListView) findViewById(R.id.setting_listview);
    }

}
