// Stands in for the OpenIM Android SDK (io.openim:core-sdk, not served): MergeElem (a forwarded bundle of messages).
package io.openim.android.sdk.models;

import java.util.List;

public class MergeElem {
    private String title;
    private List<String> abstractList;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public List<String> getAbstractList() { return abstractList; }
    public void setAbstractList(List<String> abstractList) { this.abstractList = abstractList; }
}
