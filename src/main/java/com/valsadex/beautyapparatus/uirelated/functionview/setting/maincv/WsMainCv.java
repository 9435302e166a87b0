/*
 * Builds the ordered list of item codes once in the constructor. SettingAdapter turns each code
 * into a row title, and onItemClick turns the tapped row's code into an action; because both read
 * the same mItems, a row's position and its action stay in step. Clearing the cache walks the temp
 * download folder depth-first, deleting children before their parent and logging each failed
 * delete.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.setting.maincv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.setting.view.WsCenterView;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.ulike.mr.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置主界面: the settings list. Language opens the language screen, about the about screen, and
 * cache (listed when isShowCache is true) empties the temp cache folder and says so.
 */
public class WsMainCv extends WsCenterView implements AdapterView.OnItemClickListener {

    /**
     * Item codes in display order, using WsCenterView's constants; filled only in the constructor.
     */
    private final List<Integer> mItems = new ArrayList<>();

    public WsMainCv(Context context, boolean isShowCache) {
        super(context);
        mItems.add(LANGUAGE_ITEM);
        mItems.add(ABOUT_ITEM);
        if (isShowCache) {
            // The cache row, when present, is always last.
            mItems.add(CACHE_ITEM);
        }
        // Set after mItems is filled, so the adapter's first count already includes every row.
        mSettingListview.setAdapter(new SettingAdapter());
        mSettingListview.setOnItemClickListener(this);
    }

    /** Names this area after the string titleId (read out by accessibility services). */
    public void setCvTitle(int titleId) {
        setContentDescription(Strings.getString(titleId, mContext));
    }

    private int titleOf(int item) {
        switch (item) {
            case LANGUAGE_ITEM:
                return R.string.Settings_Row_Language;
            case ABOUT_ITEM:
                return R.string.Settings_Row_About;
            default:
                // Any code other than language or about gets the cache title, so a new item code
                // needs its own case here.
                return R.string.Settings_Row_Clear_Cache;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A code without a case does nothing on tap.
        switch (mItems.get(position)) {
            case LANGUAGE_ITEM:
                MainFrameHandleInstance.getInstance().showLanguageActivity(mContext);
                break;
            case ABOUT_ITEM:
                MainFrameHandleInstance.getInstance().showWsAboutCVActivity(mContext);
                break;
            case CACHE_ITEM:
                clearCache();
                break;
        }
    }

    /** Deletes everything inside the temp cache folder; the folder itself stays. */
    private void clearCache() {
        File dir = new File(AppPathInfo.getTempTransferDownloadPath());
        // listFiles gives null for a missing or unreadable folder; nothing is deleted then, yet
        // the log line and the toast still run.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteAll(file);
            }
        }
        LogWD.writeMsg(this, 8, "清除缓存 " + dir.getPath());
        Toast.makeText(mContext, Strings.getString(R.string.Settings_Cache_Cleared, mContext), Toast.LENGTH_SHORT).show();
    }

    private void deleteAll(File file) {
        // A plain file gives null here, which ends the recursion; children go first because
        // File.delete fails on a non-empty folder.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        // A failed delete is logged and the walk goes on; the parent folder is then non-empty, so
        // its delete fails and is logged too.
        if (!file.delete()) {
            LogWD.writeMsg(this, 8, "删除失败 " + file.getPath());
        }
    }

    private class SettingAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item code doubles as the row id.
            return mItems.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused; its title is reset on every call, so no stale text
            // remains.
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.ws_main_item, parent, false);
            }
            TextView title = (TextView) convertView.findViewById(R.id.ws_main_item_title);
            title.setText(Strings.getString(titleOf(mItems.get(position)), mContext));
            return convertView;
        }
    }
}
