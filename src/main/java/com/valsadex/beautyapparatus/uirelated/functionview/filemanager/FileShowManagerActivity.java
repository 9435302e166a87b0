/*
 * Shows the album as a grid. refreshFiles flattens InitCameraDataInstance's day groups into mRows
 * under that instance's lock. Each String in mRows becomes a full-width day header and each
 * FileNode a one-cell thumbnail, and FileAdapter and the span lookup both read mRows by position.
 * Select mode toggles files in the shared selection list, and delete hands a copy of that list to
 * DeleteFiledialog together with mHandler, whose messages 5 and 3 show and hide the progress
 * dialog. Rows are rebuilt on resume, on regaining focus and on leaving select mode, and a
 * language broadcast reloads the texts.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.filemanager;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valsadex.beautyapparatus.BaseActivity;
import com.valsadex.beautyapparatus.logicrelated.datasource.InitCameraDataInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;
import com.valsadex.beautyapparatus.uirelated.otherabout.bean.FileNode;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.DeleteFiledialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.UtilTools;
import com.ulike.mr.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 相册: the files of InitCameraDataInstance grouped by day, newest first. A tap opens a photo in
 * the preview or a video in the player; in select mode taps mark files for DeleteFiledialog.
 */
public class FileShowManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Also the span of a day header, so a header always fills a whole row.
     */
    private static final int COLUMNS = 4;
    /**
     * TYPE_DAY and TYPE_FILE come from getItemViewType and pick the layout in onCreateViewHolder.
     */
    private static final int TYPE_DAY = 0;
    private static final int TYPE_FILE = 1;

    private TextView mTitle;
    private ImageView mBack;
    private TextView mSelect;
    private TextView mDelete;
    private TextView mEmpty;
    private RecyclerView mFileList;
    private FileAdapter mAdapter;
    /**
     * Read while binding: a check mark shows only while this is true and the file is in the
     * selection list.
     */
    private boolean isSelectMode = false;
    private AlbumReceiver mAlbumReceiver = null;

    /**
     * Rows of the grid: a String is a day header, a FileNode a file.
     */
    private final List<Object> mRows = new ArrayList<>();

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so handleMessage may touch views; mHandler is what DeleteFiledialog is given.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:     //开始删除
                    // The shared centre progress dialog belongs to this screen, since BaseActivity
                    // made it the current one in onCreate and onResume.
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
                    break;
                case 3:     //删除结束
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    // An obj that is not a Boolean, null included, counts as failure; only
                    // Boolean.TRUE gives the success toast.
                    boolean isSuccful = msg.obj instanceof Boolean && (Boolean) msg.obj;
                    LogWD.writeMsg(this, 8, "delete files result = " + isSuccful);
                    Toast.makeText(FileShowManagerActivity.this, Strings.getString(isSuccful
                            ? R.string.File_Show_Delete_Success : R.string.File_Show_Delete_Failure,
                            FileShowManagerActivity.this), Toast.LENGTH_SHORT).show();
                    // Leaving select mode also clears every mark and rebuilds the rows from the
                    // day groups.
                    setSelectMode(false);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_show_manager);
        SystemUtil.setStatusBarColor(this);
        initView();
        // Must follow initView: it needs the found views and creates mAdapter, which setTexts
        // (called inside it) and refreshFiles use.
        initData();
        initListener();
        // Registered here and unregistered in onDestroy, so the two calls stay paired for the
        // activity's life.
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The day groups are shared for the app's life, so rebuilding on resume shows what changed
        // while another screen was in front.
        refreshFiles();
    }

    /**
     * The window gets the focus back when a dialog over it closes: also the centre progress dialog
     * that InitCameraDataInstance hides once the files are loaded.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            refreshFiles();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in registerBoadcastReceiverHandle.
        unregisterReceiver(mAlbumReceiver);
        // The selection list lives in the singleton, so without this the next album screen would
        // start with stale marks.
        clearSelection();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
        mSelect = (TextView) findViewById(R.id.file_show_select);
        mDelete = (TextView) findViewById(R.id.file_show_delete);
        mEmpty = (TextView) findViewById(R.id.file_show_empty);
        mFileList = (RecyclerView) findViewById(R.id.file_show_list);
    }

    private void initData() {
        mBack.setImageResource(R.drawable.ic_back_icon);
        mBack.setVisibility(View.VISIBLE);
        GridLayoutManager layoutManager = new GridLayoutManager(this, COLUMNS);
        // A day header takes the whole row, a file one cell.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // For example, a day with 6 files takes 3 grid rows: its header, a row of 4 cells,
                // then a row of 2.
                return mRows.get(position) instanceof FileNode ? 1 : COLUMNS;
            }
        });
        mFileList.setLayoutManager(layoutManager);
        mAdapter = new FileAdapter();
        mFileList.setAdapter(mAdapter);
        setTexts();
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mSelect.setOnClickListener(this);
        mDelete.setOnClickListener(this);
    }

    private void setTexts() {
        mTitle.setText(Strings.getString(R.string.File_Show_Title, this));
        // The select button text follows the mode, so a language change during select mode still
        // shows the cancel text.
        mSelect.setText(Strings.getString(isSelectMode ? R.string.App_Button_Cancel : R.string.File_Show_Select, this));
        mDelete.setText(Strings.getString(R.string.File_Show_Delete, this));
        mEmpty.setText(Strings.getString(R.string.File_Show_Empty, this));
        // Rebinding refetches the video tag text, so the cells follow the new language too.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.file_show_select:
                setSelectMode(!isSelectMode);
                break;
            case R.id.file_show_delete:
                deleteSelectFiles();
                break;
        }
    }

    /**
     * Leaving select mode clears every mark.
     */
    private void setSelectMode(boolean selectMode) {
        isSelectMode = selectMode;
        if (!selectMode) {
            clearSelection();
        }
        mSelect.setText(Strings.getString(selectMode ? R.string.App_Button_Cancel : R.string.File_Show_Select, this));
        // The delete button exists only in select mode.
        mDelete.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        refreshFiles();
    }

    private void clearSelection() {
        List<FileNode> fileSelectArray = InitCameraDataInstance.getInstance().getFileSelectArray();
        for (FileNode fileNode : fileSelectArray) {
            // The node flag and list membership are cleared together, so the two stay in step.
            fileNode.setmFileIsSelected(false);
        }
        fileSelectArray.clear();
    }

    private void deleteSelectFiles() {
        List<FileNode> fileSelectArray = InitCameraDataInstance.getInstance().getFileSelectArray();
        // With nothing selected, only a toast shows and no dialog opens.
        if (fileSelectArray.size() == 0) {
            Toast.makeText(this, Strings.getString(R.string.File_Show_No_Selection, this), Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog removes the nodes from the selection while it walks its list, so it gets a copy.
        DeleteFiledialog dialog = new DeleteFiledialog(this, mHandler, new ArrayList<FileNode>(fileSelectArray), R.style.wdDialog);
        // mHandler lets the dialog's result reach handleMessage as what-codes 5 and 3.
        dialog.show();
    }

    /**
     * Rebuilds the rows from the album's day groups, newest first: a header for each day that
     * still has files, then its files.
     */
    private void refreshFiles() {
        // Rows are rebuilt from scratch each time, never patched.
        mRows.clear();
        // This takes the same monitor that InitCameraDataInstance's synchronized methods and its
        // load's list update hold, so the day map cannot change during this iteration.
        synchronized (InitCameraDataInstance.getInstance()) {
            for (Map.Entry<String, LinkedList<FileNode>> day : InitCameraDataInstance.getInstance().getTimeTagArrays().entrySet()) {
                // A day whose list is empty gets no header.
                if (!day.getValue().isEmpty()) {
                    mRows.add(day.getKey());
                    mRows.addAll(day.getValue());
                }
            }
        }
        LogWD.writeMsg(this, 8, "refreshFiles() rows = " + mRows.size());
        mEmpty.setVisibility(mRows.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    private void onFileClick(FileNode fileNode) {
        if (isSelectMode) {
            List<FileNode> fileSelectArray = InitCameraDataInstance.getInstance().getFileSelectArray();
            // The toggle follows membership in the shared list, not the node's flag: a first tap
            // adds the file, a second tap removes it.
            boolean selected = !fileSelectArray.contains(fileNode);
            fileNode.setmFileIsSelected(selected);
            if (selected) {
                fileSelectArray.add(fileNode);
            } else {
                fileSelectArray.remove(fileNode);
            }
            // Rebinding the whole grid updates the tapped cell's check mark.
            mAdapter.notifyDataSetChanged();
        } else if (fileNode.getmFileTypeMarked() == FileNode.TYPE_VIDEO) {
            Bundle bundle = new Bundle();
            bundle.putString(Constant.PLAYER_URL, fileNode.getmFilePath());
            MainFrameHandleInstance.getInstance().showVideoPlayerActivity(this, bundle);
        } else {
            Bundle bundle = new Bundle();
            // The preview gets the position in the photo-only list, not the grid row; indexOf
            // gives -1 if the node is not in that list.
            bundle.putInt(Constant.FILENODE_OPEN_POSITION,
                    InitCameraDataInstance.getInstance().getFilePhototArray().indexOf(fileNode));
            MainFrameHandleInstance.getInstance().showPhotoPreviewActivity(this, bundle);
        }
    }

    /**
     * A video shows the first frame saved as .Thumbs/<name>.jpg beside it.
     */
    private String getThumbPath(FileNode fileNode) {
        String path = fileNode.getmFilePath();
        // A photo is its own thumbnail; for a video, for example dir/a.avi, the path becomes
        // dir/.Thumbs/ plus getPrefixFromName("a.avi") plus ".jpg".
        if (fileNode.getmFileTypeMarked() == FileNode.TYPE_VIDEO) {
            File parent = new File(path).getParentFile();
            path = new File(parent, ".Thumbs/" + UtilTools.getPrefixFromName(fileNode.getmFileName()) + ".jpg").getPath();
        }
        return path;
    }

    private class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return mRows.get(position) instanceof FileNode ? TYPE_FILE : TYPE_DAY;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layout = viewType == TYPE_FILE ? R.layout.file_show_file_item : R.layout.file_show_day_item;
            View view = LayoutInflater.from(FileShowManagerActivity.this).inflate(layout, parent, false);
            // A bare holder is enough because onBindViewHolder looks its views up by id on each
            // bind.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object row = mRows.get(position);
            if (!(row instanceof FileNode)) {
                ((TextView) holder.itemView.findViewById(R.id.file_show_day)).setText((String) row);
                return;
            }
            final FileNode fileNode = (FileNode) row;
            ImageView thumb = (ImageView) holder.itemView.findViewById(R.id.file_show_thumb);
            TextView videoTag = (TextView) holder.itemView.findViewById(R.id.file_show_video_tag);
            TextView check = (TextView) holder.itemView.findViewById(R.id.file_show_check);
            // Glide.with(activity) ties the load to this activity's lifecycle.
            Glide.with(FileShowManagerActivity.this).load(getThumbPath(fileNode))
                    .apply(RequestOptions.centerCropTransform())
                    .into(thumb);
            boolean isVideo = fileNode.getmFileTypeMarked() == FileNode.TYPE_VIDEO;
            videoTag.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            videoTag.setText(Strings.getString(R.string.File_Show_Video_Tag, FileShowManagerActivity.this));
            boolean selected = InitCameraDataInstance.getInstance().getFileSelectArray().contains(fileNode);
            check.setVisibility(isSelectMode && selected ? View.VISIBLE : View.GONE);
            // A new listener on each bind captures this position's node, so a reused cell never
            // opens the file it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFileClick(fileNode);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mRows.size();
        }
    }

    /**
     * Retexts on a language change.
     */
    public void registerBoadcastReceiverHandle() {
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with this action reach AlbumReceiver.
        intentFilter.addAction("LANGUAGE_CHANGE_NOTIFY");
        mAlbumReceiver = new AlbumReceiver();
        registerReceiver(mAlbumReceiver, intentFilter);
    }

    private class AlbumReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogWD.writeMsg(this, 8, "AlbumReceiver onReceive() action = " + intent.getAction());
            // setTexts reloads every label and rebinds the grid.
            setTexts();
        }
    }
}
