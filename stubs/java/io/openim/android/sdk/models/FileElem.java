// Stands in for the OpenIM Android SDK (io.openim:core-sdk, not served): FileElem.
package io.openim.android.sdk.models;

public class FileElem {
    private String fileName;
    private String sourceUrl;

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getSourceUrl() { return sourceUrl; }
    public void setSourceUrl(String sourceUrl) { this.sourceUrl = sourceUrl; }
}
