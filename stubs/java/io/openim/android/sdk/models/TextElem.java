// Stands in for the OpenIM Android SDK (io.openim:core-sdk, not served): TextElem.
package io.openim.android.sdk.models;

public class TextElem {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
