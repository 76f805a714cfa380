/*
 * Holds either one memory-card event or one downloaded piece of an event file, as plain fields
 * behind getters and setters. The only method with logic is checkExist. It asks a FileDao for the
 * path saved under a start time and records whether that file is still on disk.
 */
package cn.sylato.bean;

import android.graphics.Bitmap;

import java.io.File;

import database.FileDao;

/**
 * An event recorded on the camera's memory card, or a piece of one of its files being downloaded.
 */
public class EventResult {
    /**
     * checkExist looks up its own stTime argument and does not read this field, so callers pass
     * the start time they want checked.
     */
    private int stTime;
    private int length;
    /**
     * Raw byte forms of the event kind and its status, kept next to the string forms in event and
     * status. This class does not convert between the two.
     */
    private byte srcEvent;
    private byte srcStatus;
    private String event;
    private String status;
    private String devName;
    private String displayTime;
    private String thumbnailName;
    private Bitmap thumbnail;
    private int fileType;
    private short index;
    /**
     * offset, size and data describe a downloaded piece, with data holding its bytes. Nothing here
     * checks that the array length equals size.
     */
    private int offset;
    private int size;
    private byte[] data;
    private String fileLocalPath;
    /**
     * False until setExist or checkExist sets it.
     */
    private boolean exist;

    public int getStTime() {
        return stTime;
    }

    public void setStTime(int stTime) {
        this.stTime = stTime;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public byte getSrcEvent() {
        return srcEvent;
    }

    public void setSrcEvent(byte srcEvent) {
        this.srcEvent = srcEvent;
    }

    public byte getSrcStatus() {
        return srcStatus;
    }

    public void setSrcStatus(byte srcStatus) {
        this.srcStatus = srcStatus;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    public String getThumbnailName() {
        return thumbnailName;
    }

    public void setThumbnailName(String thumbnailName) {
        this.thumbnailName = thumbnailName;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setIndex(short index) {
        this.index = index;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getFileLocalPath() {
        return fileLocalPath;
    }

    public void setFileLocalPath(String fileLocalPath) {
        this.fileLocalPath = fileLocalPath;
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    /**
     * Looks up where a file of this event was saved (by its start time) and sets fileLocalPath
     * and exist from it.
     */
    public void checkExist(int fileType, int stTime, FileDao fileDao) {
        // The lookup key is the decimal text of the start time: 12345 becomes "12345". A null
        // result means no path was recorded for that time.
        String path = fileDao.getFilePath(String.valueOf(stTime));
        // A recorded path counts only if the file is still on disk. A deleted file gives false
        // even when the database still lists it.
        exist = path != null && new File(path).exists();
        // When the file is absent, fileLocalPath keeps whatever value it had before, so read it
        // only after isExist returns true.
        if (exist) {
            fileLocalPath = path;
        }
    }

}
