/*
 * Holds one album entry's path, name, modification time, day tag, kind and selection flag. All
 * fields except the selection flag are set once in the constructor and only read afterwards. The
 * selection flag starts false and changes only through its setter.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.bean;

/**
 * One photo or video of the album.
 */
public class FileNode
{
    /**
     * These are the two kinds an entry can have; isVideo compares against TYPE_VIDEO, so any other
     * value counts as not a video.
     */
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_VIDEO = 2;

    private String mFilePath;
    private String mFileName;
    /**
     * Last modified, in milliseconds.
     */
    private long mFileTime;
    /**
     * The day the file belongs to, "yyyy-MM-dd": its group in getTimeTagArrays.
     */
    private String timtTag;
    /**
     * TYPE_PHOTO or TYPE_VIDEO.
     */
    private int mFileTypeMarked;
    private boolean mFileIsSelected;

    /**
     * Takes the values as given, without checks; the selection flag keeps its default of false.
     */
    public FileNode(String filePath, String fileName, long fileTime, String timtTag, int fileTypeMarked)
    {
        mFilePath = filePath;
        mFileName = fileName;
        mFileTime = fileTime;
        this.timtTag = timtTag;
        mFileTypeMarked = fileTypeMarked;
    }

    public String getmFilePath()
    {
        return mFilePath;
    }

    public String getmFileName()
    {
        return mFileName;
    }

    public long getmFileTime()
    {
        return mFileTime;
    }

    public String getTimtTag()
    {
        return timtTag;
    }

    public int getmFileTypeMarked()
    {
        return mFileTypeMarked;
    }

    public boolean isVideo()
    {
        return mFileTypeMarked == TYPE_VIDEO;
    }

    public void setmFileIsSelected(boolean selected)
    {
        mFileIsSelected = selected;
    }
}
