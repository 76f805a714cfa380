/*
 * Carries one recording, either listed from the cloud or saved locally, as plain fields. These
 * cover its cloud location (provider, bucket, endpoint, paths, image URL), local path and URI,
 * sync and download state, thumbnails, bird recognition results and the OssService used to reach
 * storage. Three derived getters build the high-definition picture locations and the local picture
 * path by text replacement, and each returns null when its source field is null.
 */
package cn.sylato.bean;

import android.graphics.Bitmap;

import java.util.Date;

import cn.sylato.oss.OssService;

/**
 * A cloud recording or a local video file, with where it is, its state and its pictures.
 */
public class FileInfo {
    private String uid;
    private String uuid;
    private int id;
    private int index;
    private int fileType;
    /**
     * status, cp and cloud match int fields of the same names in the cloud list entries of
     * CloudSaveListJsonBean.
     */
    private int status;
    private int cloud;
    private int cp;
    private String provider;
    /**
     * The underscored names bucket_name and end_point match the keys of the cloud list entry.
     * Renaming them breaks that match.
     */
    private String bucket_name;
    private String end_point;
    /**
     * Cloud path of the normal picture. getFileHdpImgCloudPath derives the high-definition path
     * from it, so both stay null together.
     */
    private String img;
    private String fileImgCloudPath;
    private String fileCloudPath;
    /**
     * Image URL from the cloud list. getFileCloudHdImageUrl derives the high-definition URL from
     * it.
     */
    private String cloud_image_url;
    private String realName;
    private String fileName;
    /**
     * duration is text and fileTimeLength is an int. Each setter stores its value independently,
     * so nothing keeps the two in step.
     */
    private String duration;
    private int fileTimeLength;
    /**
     * timestamp is an int and recordTime is a Date. They are set separately and never derived from
     * each other here.
     */
    private int timestamp;
    private Date recordTime;
    /**
     * Local path of the downloaded video. getFileLocatTempPath derives the matching picture path
     * from it.
     */
    private String fileLocatPath;
    private String fileLocatUri;
    private int syncState;
    private int downloadStates;
    /**
     * Both thumbnails are in-memory Bitmaps and stay null until set.
     */
    private Bitmap thumbnailImg;
    private Bitmap thumbnailHdImg;
    private String aiFlagString;
    private String birdName;
    private String birdWikiUrl;
    /**
     * Storage client for this file; it is null until setOss is called.
     */
    private OssService oss;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCloud() {
        return cloud;
    }

    public void setCloud(int cloud) {
        this.cloud = cloud;
    }

    public int getCp() {
        return cp;
    }

    public void setCp(int cp) {
        this.cp = cp;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getBucket_name() {
        return bucket_name;
    }

    public void setBucket_name(String bucket_name) {
        this.bucket_name = bucket_name;
    }

    public String getEnd_point() {
        return end_point;
    }

    public void setEnd_point(String end_point) {
        this.end_point = end_point;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getFileImgCloudPath() {
        return fileImgCloudPath;
    }

    public void setFileImgCloudPath(String fileImgCloudPath) {
        this.fileImgCloudPath = fileImgCloudPath;
    }

    public String getFileCloudPath() {
        return fileCloudPath;
    }

    public void setFileCloudPath(String fileCloudPath) {
        this.fileCloudPath = fileCloudPath;
    }

    public String getCloud_image_url() {
        return cloud_image_url;
    }

    public void setCloud_image_url(String cloud_image_url) {
        this.cloud_image_url = cloud_image_url;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFileTimeLength(int fileTimeLength) {
        this.fileTimeLength = fileTimeLength;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public Date getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(Date recordTime) {
        this.recordTime = recordTime;
    }

    public String getFileLocatPath() {
        return fileLocatPath;
    }

    public void setFileLocatPath(String fileLocatPath) {
        this.fileLocatPath = fileLocatPath;
    }

    public void setFileLocatUri(String fileLocatUri) {
        this.fileLocatUri = fileLocatUri;
    }

    public int getSyncState() {
        return syncState;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }

    public void setDownloadStates(int downloadStates) {
        this.downloadStates = downloadStates;
    }

    public Bitmap getThumbnailImg() {
        return thumbnailImg;
    }

    public void setThumbnailImg(Bitmap thumbnailImg) {
        this.thumbnailImg = thumbnailImg;
    }

    public void setThumbnailHdImg(Bitmap thumbnailHdImg) {
        this.thumbnailHdImg = thumbnailHdImg;
    }

    public void setAiFlagString(String aiFlagString) {
        this.aiFlagString = aiFlagString;
    }

    public void setBirdName(String birdName) {
        this.birdName = birdName;
    }

    public void setBirdWikiUrl(String birdWikiUrl) {
        this.birdWikiUrl = birdWikiUrl;
    }

    public OssService getOss() {
        return oss;
    }

    public void setOss(OssService oss) {
        this.oss = oss;
    }

    /** The name the list is sorted by: the file name, which starts with the recording time. */
    public String getDisplayName() {
        // No formatting is applied, so a file whose fileName was never set gives null here.
        return fileName;
    }

    /** The cloud path of the high-definition picture ("/jpg" in the image path becomes "/hdp"). */
    public String getFileHdpImgCloudPath() {
        // String.replace changes every "/jpg", not only the first: "a/jpg/1.jpg" becomes
        // "a/hdp/1.jpg". A path without "/jpg" is returned unchanged, so it still names the normal
        // picture.
        return img == null ? null : img.replace("/jpg", "/hdp");
    }

    /** The URL of the high-definition picture ("/jpg" in the image URL becomes "/hdp"). */
    public String getFileCloudHdImageUrl() {
        // The same replacement is applied to the URL. A null URL yields null instead of throwing.
        return cloud_image_url == null ? null : cloud_image_url.replace("/jpg", "/hdp");
    }

    /** The local picture of a downloaded video: its path with ".jpg" in place of ".mp4". */
    public String getFileLocatTempPath() {
        // Every ".mp4" is replaced: "v/clip.mp4" becomes "v/clip.jpg". A path without ".mp4" comes
        // back unchanged and so still names the video itself.
        return fileLocatPath == null ? null : fileLocatPath.replace(".mp4", ".jpg");
    }

}
