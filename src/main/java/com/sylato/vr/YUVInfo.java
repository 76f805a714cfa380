/*
 * Carries one decoded frame from SurfaceDecoder.decodeFrame to the draw thread: its size, pixel
 * bytes, color format, source FrameInfo and the caller's queue count. Every field has a plain
 * getter and setter, and nothing is validated.
 */
package com.sylato.vr;

import app.media.FrameInfo;

public class YUVInfo {
    private int targetWidth;
    private int targetHeight;
    /**
     * SurfaceDecoder passes 0 here and paces from ThreadDraw's own sleep field.
     */
    private long sleep;
    /**
     * The constructor stores the array reference as given, without copying it.
     */
    private byte[] yuvbufTemp;
    private int colorFormat;
    private FrameInfo avFrame;
    /**
     * ThreadDraw.run compares this against multiples of the frame interval to shorten its pause.
     */
    private int avFrameQueueCount;

    public YUVInfo(int targetWidth, int targetHeight, long sleep, byte[] yuvbufTemp, int colorFormat, FrameInfo avFrame, int avFrameQueueCount) {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.sleep = sleep;
        this.yuvbufTemp = yuvbufTemp;
        this.colorFormat = colorFormat;
        this.avFrame = avFrame;
        this.avFrameQueueCount = avFrameQueueCount;
    }

    public FrameInfo getAvFrame() {
        return avFrame;
    }

    public int getAvFrameQueueCount() {
        return avFrameQueueCount;
    }

    public int getColorFormat() {
        return colorFormat;
    }

    public long getSleep() {
        return sleep;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public byte[] getYuvbufTemp() {
        return yuvbufTemp;
    }

    public void setAvFrame(FrameInfo avFrame) {
        this.avFrame = avFrame;
    }

    public void setAvFrameQueueCount(int avFrameQueueCount) {
        this.avFrameQueueCount = avFrameQueueCount;
    }

    public void setColorFormat(int colorFormat) {
        this.colorFormat = colorFormat;
    }

    public void setSleep(long sleep) {
        this.sleep = sleep;
    }

    public void setTargetHeight(int targetHeight) {
        this.targetHeight = targetHeight;
    }

    public void setTargetWidth(int targetWidth) {
        this.targetWidth = targetWidth;
    }

    public void setYuvbufTemp(byte[] yuvbufTemp) {
        this.yuvbufTemp = yuvbufTemp;
    }
}
