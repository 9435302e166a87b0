package com.valsadex.beautyapparatus.logicrelated.datasource;

import android.os.Handler;

import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;
import com.valsadex.beautyapparatus.uirelated.otherabout.bean.FileNode;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * The album's data: the photos (.JPG) and videos (.avi) of the photo folder, newest first, also
 * split by type and grouped by day. The lists are kept as the same objects for the app's life, so
 * screens holding them see every reload.
 */
public class InitCameraDataInstance
{
    /**
     * Sent to the handler given to initCamerData when the files are loaded.
     */
    public static final int LOAD_FINISH = 120;

    private static InitCameraDataInstance instance;

    private final LinkedList<FileNode> mFileArray = new LinkedList<>();
    private final LinkedList<FileNode> mFilePhototArray = new LinkedList<>();
    private final LinkedList<FileNode> mFileVideoArray = new LinkedList<>();
    private final LinkedList<FileNode> mFileSelectArray = new LinkedList<>();
    private final LinkedHashMap<String, LinkedList<FileNode>> mTimeTagArrays = new LinkedHashMap<>();

    /**
     * A load runs while this is set; clearing it during a load drops that load's result.
     */
    private volatile boolean mIsAccept;

    public static synchronized InitCameraDataInstance getInstance()
    {
        if (instance == null)
        {
            instance = new InitCameraDataInstance();
        }
        return instance;
    }

    public void setAccept(boolean isAccept)
    {
        mIsAccept = isAccept;
    }

    /**
     * Reads the photo folder (not its .Thumbs folder) into the lists, then hides the centre
     * progress dialog on handler's thread and sends LOAD_FINISH to handler. Runs on a worker
     * thread.
     */
    public void initCamerData(Handler handler)
    {
        File[] files = new File(AppPathInfo.getTakePhotoPath()).listFiles();
        List<FileNode> nodes = new ArrayList<>();

        if (files != null)
        {
            for (File file : files)
            {
                if (!mIsAccept)
                {
                    break;
                }

                FileNode node = createFileNode(file, file.lastModified());

                if (node != null)
                {
                    nodes.add(node);
                }
            }
        }

        Collections.sort(nodes, new Comparator<FileNode>()
        {
            @Override
            public int compare(FileNode a, FileNode b)
            {
                int byTime = Long.compare(b.getmFileTime(), a.getmFileTime());
                return byTime != 0 ? byTime : b.getmFileName().compareTo(a.getmFileName());
            }
        });

        if (mIsAccept)
        {
            synchronized (this)
            {
                mFileArray.clear();
                mFilePhototArray.clear();
                mFileVideoArray.clear();
                mFileSelectArray.clear();
                mTimeTagArrays.clear();

                for (FileNode node : nodes)
                {
                    mFileArray.add(node);
                    (node.isVideo() ? mFileVideoArray : mFilePhototArray).add(node);
                    LinkedList<FileNode> day = mTimeTagArrays.get(node.getTimtTag());

                    if (day == null)
                    {
                        day = new LinkedList<>();
                        mTimeTagArrays.put(node.getTimtTag(), day);
                    }
                    day.add(node);
                }
            }
        }

        LogWD.writeMsg(this, 16, "initCamerData files: " + mFileArray.size());
        // Closed on the handler's thread, so that it is the dialog of the screen shown by then (the
        // home page's handler runs no Runnable: a handler of its own posts it).
        new Handler(handler.getLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
            }
        });
        handler.sendEmptyMessage(LOAD_FINISH);
    }

    /**
     * The newest day's tag ("yyyy-MM-dd"), the group the album opens on; null with no files.
     */
    public synchronized String selectHeadIdDay()
    {
        Iterator<String> days = mTimeTagArrays.keySet().iterator();
        return days.hasNext() ? days.next() : null;
    }

    /**
     * Puts a just saved photo or started video in front of its lists and its day.
     */
    public synchronized void updataPhotoData(String path)
    {
        File file = new File(path);
        FileNode node = createFileNode(file, file.exists() ? file.lastModified() : System.currentTimeMillis());

        if (node == null)
        {
            return;
        }

        removeNode(node.getmFilePath());
        mFileArray.addFirst(node);
        (node.isVideo() ? mFileVideoArray : mFilePhototArray).addFirst(node);

        LinkedHashMap<String, LinkedList<FileNode>> others = new LinkedHashMap<>(mTimeTagArrays);
        LinkedList<FileNode> day = others.remove(node.getTimtTag());

        if (day == null)
        {
            day = new LinkedList<>();
        }
        day.addFirst(node);
        mTimeTagArrays.clear();
        mTimeTagArrays.put(node.getTimtTag(), day);
        mTimeTagArrays.putAll(others);
    }

    public LinkedList<FileNode> getFileArray()
    {
        return mFileArray;
    }

    public LinkedList<FileNode> getFilePhototArray()
    {
        return mFilePhototArray;
    }

    public LinkedList<FileNode> getFileVideoArray()
    {
        return mFileVideoArray;
    }

    /**
     * The files the album has selected (for deleting).
     */
    public LinkedList<FileNode> getFileSelectArray()
    {
        return mFileSelectArray;
    }

    public LinkedHashMap<String, LinkedList<FileNode>> getTimeTagArrays()
    {
        return mTimeTagArrays;
    }

    private void removeNode(String path)
    {
        for (Iterator<FileNode> it = mFileArray.iterator(); it.hasNext(); )
        {
            FileNode old = it.next();

            if (old.getmFilePath().equals(path))
            {
                it.remove();
                mFilePhototArray.remove(old);
                mFileVideoArray.remove(old);
                mFileSelectArray.remove(old);
                LinkedList<FileNode> day = mTimeTagArrays.get(old.getTimtTag());

                if (day != null)
                {
                    day.remove(old);

                    if (day.isEmpty())
                    {
                        mTimeTagArrays.remove(old.getTimtTag());
                    }
                }
            }
        }
    }

    /**
     * A node for a photo or video file, null for anything else.
     */
    private static FileNode createFileNode(File file, long time)
    {
        String name = file.getName();
        String lower = name.toLowerCase(Locale.US);
        int type;

        if (lower.endsWith(Constant.SAVE_PHOTO_SUFFIX.toLowerCase(Locale.US)))
        {
            type = FileNode.TYPE_PHOTO;
        }
        else if (lower.endsWith(Constant.SAVE_VIDEO_SUFFIX_AVI))
        {
            type = FileNode.TYPE_VIDEO;
        }
        else
        {
            return null;
        }

        if (file.isDirectory())
        {
            return null;
        }

        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
        return new FileNode(file.getPath(), name, time, day, type);
    }
}
