package app.device;

import java.util.LinkedList;

import app.media.FrameInfo;

/**
 * Frames received from the device and waiting for a decode thread. Safe to use from the SDK's
 * callback thread and the decode thread at once.
 */
public class FrameQueue {
    public final LinkedList<FrameInfo> frames = new LinkedList<>();

    public void put(FrameInfo frame) {
        synchronized (frames) {
            frames.addLast(frame);
        }
    }

    /**
     * Removes and returns the oldest frame, or null when the queue is empty.
     */
    public FrameInfo takeFrame() {
        synchronized (frames) {
            return frames.pollFirst();
        }
    }

    /**
     * The number of frames waiting.
     */
    public int getOnlineNumber() {
        synchronized (frames) {
            return frames.size();
        }
    }

    public void clear() {
        synchronized (frames) {
            frames.clear();
        }
    }
}
