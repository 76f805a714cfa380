/*
 * Adds content and platformID fields to the SDK Message, so both are carried in the message JSON
 * built when an image or video is sent.
 */
package cn.sylato.activity.feedback;

import io.openim.android.sdk.models.Message;

/**
 * 发送图片、视频时交给 SDK 的消息 JSON：在消息字段之外带上元素内容 content 和平台 platformID。
 */
public class MyMessage extends Message {
    private String content;
    private int platformID;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPlatformID() {
        return platformID;
    }

    public void setPlatformID(int platformID) {
        this.platformID = platformID;
    }
}
