/*
 * A confirmation dialog for deleting a given list of FileNodes. Cancel only dismisses. OK
 * dismisses and then posts the deletion to the supplied handler. The handler first gets message 5,
 * then message 3 with a Boolean that is true only if every file was deleted. Each deleted node
 * leaves the shared lists in InitCameraDataInstance, and the selection list is cleared at the end.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.diaog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.valsadex.beautyapparatus.logicrelated.datasource.InitCameraDataInstance;
import com.valsadex.beautyapparatus.uirelated.otherabout.bean.FileNode;
import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.ulike.mr.R;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 文件删除确认对话框
 */
public class DeleteFiledialog extends Dialog implements View.OnClickListener {
    private TextView mDeleteFileTitle;
    private TextView mDeleteFileCancel;
    private TextView mDeleteFileOk;
    private Context mContext;
    private Handler mHandler;
    /**
     * The nodes to delete, as handed in by the caller and read when the posted deletion runs.
     */
    private List<FileNode> fileNodeArray;

    public DeleteFiledialog(Context context, Handler handler,List<FileNode> fileNodeArray, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        this.mHandler = handler;
        this.fileNodeArray = fileNodeArray;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_file);
        initView();
        initListener();
    }

    private void initView() {
        mDeleteFileTitle = (TextView) findViewById(R.id.dialog_delete_title);
        mDeleteFileCancel = (TextView) findViewById(R.id.basedialog_cancelbtn);
        mDeleteFileOk = (TextView) findViewById(R.id.basedialog_okbtn);
        mDeleteFileTitle.setText(Strings.getString(R.string.File_Manager_Ensure_Delete_File,mContext));
        mDeleteFileCancel.setText(Strings.getString(R.string.App_Button_Cancel,mContext));
        mDeleteFileOk.setText(Strings.getString(R.string.App_Button_OK,mContext));
    }

    private void initListener() {
        mDeleteFileCancel.setOnClickListener(this);
        mDeleteFileOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basedialog_cancelbtn:
                this.dismiss();
                break;
            case R.id.basedialog_okbtn:
                // Dismissed first, so the dialog closes before the deletion runs.
                this.dismiss();
                deleteAllSelectFile();
                break;
        }
    }

    /**
     * 删除选定的文件
     */
    private void deleteAllSelectFile() {
        // Sent before the deletion is posted, so it arrives ahead of the result message.
        mHandler.sendEmptyMessage(5);
        // The deletion runs later on the handler's looper thread, not inside the click callback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // These shared lists from InitCameraDataInstance are changed on the handler's
                // thread, the main thread that shows them.
                List<FileNode> fileArray = InitCameraDataInstance.getInstance().getFileArray();
                List<FileNode> fileSelectArray = InitCameraDataInstance.getInstance().getFileSelectArray();
                LinkedHashMap<String, LinkedList<FileNode>> timeTagArrays = InitCameraDataInstance.getInstance().getTimeTagArrays();
                // Starts true and turns false at the first failed delete; an empty list reports
                // true. For three nodes where the second fails, message 3 carries false, and nodes
                // one and three are removed from the lists.
                boolean isDeleteSuccful = true;
                for (FileNode fileNode : fileNodeArray) {
                    File file = new File(fileNode.getmFilePath());
                    // File.delete returns false for a file that is missing or cannot be removed.
                    boolean delete = file.delete();
                    if (!delete) {
                        isDeleteSuccful = false;
                        // A failed node stays in every list and keeps its selected flag.
                        continue;
                    }
                    fileNode.setmFileIsSelected(false);
                    // A node's time-tag group is found by its tag and may be null when no group
                    // exists.
                    LinkedList<FileNode> fileNodes = timeTagArrays.get(fileNode.getTimtTag());
                    // A node removed from the full list also leaves its time-tag group and the
                    // selection.
                    fileArray.remove(fileNode);
                    if (fileNodes != null) {
                        fileNodes.remove(fileNode);
                    }
                    fileSelectArray.remove(fileNode);
                    // A photo also leaves the photo list and a video the video list; other types
                    // leave both unchanged.
                    if (fileNode.getmFileTypeMarked() == FileNode.TYPE_PHOTO) {
                        InitCameraDataInstance.getInstance().getFilePhototArray().remove(fileNode);
                    } else if (fileNode.getmFileTypeMarked() == FileNode.TYPE_VIDEO) {
                        InitCameraDataInstance.getInstance().getFileVideoArray().remove(fileNode);
                    }
                }
                // Clears the whole selection, including nodes whose deletion failed.
                fileSelectArray.clear();
                Message msg = Message.obtain();
                msg.what = 3;
                // The flag travels autoboxed as a Boolean in obj.
                msg.obj = isDeleteSuccful;
                mHandler.sendMessage(msg);
            }
        });
    }
}
