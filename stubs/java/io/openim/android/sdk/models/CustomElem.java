// Stands in for the OpenIM Android SDK (io.openim:core-sdk, not served): CustomElem.
package io.openim.android.sdk.models;

public class CustomElem {
    private String data;

    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
}
