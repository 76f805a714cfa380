/*
 * Software-decodes video frames and hands the pixel data to a display callback on a background
 * thread. decode copies each frame's bytes into a reusable direct input buffer and feeds the
 * native UbiaDecoder. decodeFrame then pulls the decoded output into a direct output buffer and
 * wraps a copy in a YUVInfo with the decoder's current width and height. Each YUVInfo goes into a
 * three-slot queue owned by a ThreadDraw thread, which initDecoder starts on the first decode
 * together with the native decoder. That thread passes each frame to the DecoderCallback set by
 * setGlViewCallback, then sleeps to pace playback by frame rate and backlog. release, also reached
 * through destroyDecoder, tears all of this down, and a later decode builds it again.
 */
package com.sylato.vr;

import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.sylato.decoder.UbiaDecoder;

import app.callback.DecoderCallback;
import app.media.FrameInfo;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 软解码类、解码、绘制线程
 */

public class SurfaceDecoder {
    /**
     * decode returns SUCCESS when a frame reached the draw queue and GOON otherwise, including
     * after an exception; -1 is returned only when the input buffer is null.
     */
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    public static final int GOON = 2;
    public static byte[] emptyAudio = {-1, -15, 96, 64, 1, -65, -4, 1, 64, 34, -128, -93, 7};
    private static final String TAG = "ubiadecoder java";
    private static final int MAX_TIME_SPEND = 5 * 2;
    private static final int MAX_DECODE_COUNT = 100 * 2;
    private static final int DEFAULT_BUFFER_SIZE = 100000;
    /**
     * Allocated on first call to SoftDecoderPrePare and set back to null by release.
     */
    public byte[] yuvbuf;
    /**
     * Records the type passed to the latest decode; initDecoder uses the type only when it creates
     * the decoder, so a changed type takes effect only after release.
     */
    private int lastDecodeType;
    private UbiaDecoder decoder;
    ThreadDraw drawglview = null;

    private DecoderCallback onGlViewCallBackInterface;

    /**
     * Both stay -1 until decodeFrame queues its first frame, then follow the decoder's reported
     * size.
     */
    public int mWidth = -1;
    public int mHeight = -1;
    /**
     * 720 * 1280 * 8 = 7,372,800 bytes, the one-off output buffer size used when inputBuffer2Frame
     * reports -1.
     */
    private int MAX_VIDEO_BUF_SIZE = 720 * 1280 * 8;

    private ByteBuffer mInputDirectBuffer;
    private ByteBuffer mOutputDirectBuffer;

    public byte[] ppsBuf;





    /**
     * Reuses buf rewound to position 0 when its capacity already covers dataLen, otherwise
     * allocates a new direct buffer of exactly dataLen. Example: with capacity 4096, dataLen 3000
     * keeps the same buffer, while dataLen 5000 replaces it with a 5000-byte one.
     */
    private ByteBuffer checkAndAdjustBufferSize(ByteBuffer buf, int dataLen) {
        if (buf == null) {
            buf = ByteBuffer.allocateDirect(dataLen);
        } else {
            int capacity = buf.capacity();
            if (capacity < dataLen) {
                buf = ByteBuffer.allocateDirect(dataLen);
            } else {
                buf.rewind();
            }
        }
        return buf;
    }

    /**
     * Each part is created only while its field is null, so repeated decode calls share one native
     * decoder and one draw thread until release clears them.
     */
    private void initDecoder(int decodetype) {
        if (decoder == null) {
            decoder = new UbiaDecoder(0, decodetype);
            decoder.nativeInit(0, decodetype);
            LogUtils.wTag(TAG,"initDecoder" );
        }

        if (drawglview == null) {
            drawglview = new ThreadDraw();
            drawglview.start();
        }

    }

    /**
     * Returns 0 on success or -1 if allocation threw an Exception; the 11059200-byte array is
     * allocated only while yuvbuf is null.
     */
    public int SoftDecoderPrePare() {
        int iRet = 0;
        try {
            if (yuvbuf == null) {
                yuvbuf = new byte[11059200];
            }

            LogUtils.dTag(TAG,"yuvbuf length = " + yuvbuf.length);

        } catch (Exception e) {
            e.printStackTrace();
            iRet = -1;
        }

        return iRet;
    }

    /**
     * The value from inputBuffer2Frame picks the output buffer. -1 uses a fresh MAX_VIDEO_BUF_SIZE
     * buffer for this frame only. A positive value reuses or grows mOutputDirectBuffer to that
     * size. -11 decodes into whatever output buffer the previous call left. Any other value skips
     * decoding and returns GOON. queueSize is passed through to the draw thread for pacing.
     */
    public int decode(int decodeType, FrameInfo frameInfo, int queueSize) {
        Log.e("decode","decodeType = "+decodeType);
        int iRet = GOON;
        try {
            long startTime = System.currentTimeMillis();
            lastDecodeType = decodeType;
            initDecoder(decodeType);
            mInputDirectBuffer = checkAndAdjustBufferSize(mInputDirectBuffer, frameInfo.frameData.length);
            if (mInputDirectBuffer == null) {
                Log.e("decode","mPreDecodeByteBuffer = null");
                return -1;
            }
            // Rewinding puts the frame bytes at position 0 even when the buffer was freshly
            // allocated or reused.
            mInputDirectBuffer.rewind();
            mInputDirectBuffer.put(frameInfo.frameData);
            long start = System.currentTimeMillis();
            int outputsize = decoder.inputBuffer2Frame(mInputDirectBuffer, frameInfo.frameData.length);
            LogUtils.wTag(TAG, "inputBuffer2Frame end datalen outputsize " + frameInfo.frameData.length + " outputsize = " + outputsize + " time " + (System.currentTimeMillis() - start));
            if (outputsize == -1) {
                mOutputDirectBuffer = ByteBuffer.allocateDirect(MAX_VIDEO_BUF_SIZE);
                int ret = decodeFrame(frameInfo, queueSize);
                // Cleared so that the next positive outputsize allocates a right-sized buffer
                // instead of keeping the oversized one.
                mOutputDirectBuffer = null;
                if (ret > 0) {
                    return SUCCESS;
                }
            } else if (outputsize > 0) {
                mOutputDirectBuffer = checkAndAdjustBufferSize(mOutputDirectBuffer, outputsize);
                int ret = decodeFrame(frameInfo, queueSize);
                if (ret > 0) {
                    return SUCCESS;
                }
            } else if (outputsize == -11) {
                // This path needs an output buffer left by an earlier call; if mOutputDirectBuffer
                // is null, the resulting NullPointerException is caught in decode, which returns
                // GOON.
                int ret = decodeFrame(frameInfo, queueSize);
                if (ret > 0) return SUCCESS;

            }
            return iRet;

        } catch (Exception e) {
            return iRet;
        }
    }


    /**
     * Calls the native decoder with 1 for an I-frame and 0 otherwise. A positive result copies the
     * output buffer from position 0 to its limit into a new array and queues it as a YUVInfo,
     * returning 1. A result of -11 returns -1, and any other non-positive result returns 1, which
     * decode also counts as SUCCESS.
     */
    public int decodeFrame(FrameInfo frameInfo, int queueSize) {

         
        int iRet;
        long start = System.currentTimeMillis();
        mOutputDirectBuffer.rewind();
        LogUtils.eTag(TAG, "decodeFrame2DirectBuffer");
        while (true) {
            int ret2 = decoder.decodeFrame2DirectBuffer(frameInfo.isIFrame() ? 1 : 0, mOutputDirectBuffer, mOutputDirectBuffer.capacity());
            if (ret2 > 0) {
                LogUtils.eTag(TAG, "decodeFrame2DirectBuffer ret2=" + ret2);
                mOutputDirectBuffer.position(0);

                byte[] buf = decodeValue(mOutputDirectBuffer);


                // A null copy means decodeValue ran out of memory, so the loop asks the native
                // decoder again.
                if (buf == null) continue;
                int height = decoder.getHeight();
                int width = decoder.getWidth();
                mHeight = height;
                mWidth = width;
                Log.i("lxw decode","decodeFrame t2 time end " + (System.currentTimeMillis() - start) + " length =" + buf.length);
                // The sleep value 0 and color format 19 are carried unchanged to the draw thread
                // and callback.
                YUVInfo mYUVInfo = new YUVInfo(width, height, 0, buf, 19, frameInfo, queueSize);
                // put blocks while three frames are waiting, so decoding is throttled to the draw
                // thread's pace.
                drawglview.addYUVbuf(mYUVInfo);
                return 1;

            } else if (ret2 == -11) {
                LogUtils.eTag(TAG, "decodeFrame2DirectBuffer no next");
                iRet = -1;
                break;
            } else {
                iRet = 1;
                break;
            }
        }
        LogUtils.wTag(TAG, "decodeFrame2DirectBuffer " + iRet + " time " + (System.currentTimeMillis() - start));
        return iRet;
    }


    /**
     * byte[] decodeValue(ByteBuffer buffer)
     *
     * @param buffer 解码过来的原始字节数据
     * @return 缓冲区剩余数据的byte数组，内存不足时返回null
     */
    public byte[] decodeValue(ByteBuffer buffer) {

        // Copies the bytes between position and limit and leaves the position at the limit. On
        // OutOfMemoryError it requests garbage collection and returns null instead of throwing.
        byte[] yuv = null;
        try {
            yuv = new byte[buffer.limit() - buffer.position()];
            buffer.get(yuv);
            return yuv;
        } catch (OutOfMemoryError oom) {
            System.gc();
            return null;
        }

    }

    /**
     * void destroyDecoder()
     * <p>
     * 停止和销毁解码器
     */
    public void destroyDecoder() {
        // After the native decoder is destroyed here, release finds decoder null and does not
        // destroy it a second time.
        if (decoder != null) {
            Log.i(TAG, "nativeDestroy");
            decoder.nativeDestroy();

            decoder = null;
        }
        release();
    }

    public void release() {
        Log.i(TAG, "release");
        if (decoder != null) {
            Log.i(TAG, "release nativeDestroy");
            decoder.nativeDestroy();
            decoder = null;
        }


        // Stopping the thread before dropping the buffers ends frame delivery to the callback.
        if (drawglview != null) {
            drawglview.stopThread();
            drawglview = null;
        }
        yuvbuf = null;
        if (mInputDirectBuffer != null) {
            // clear only resets position and limit; the direct memory is freed once the dropped
            // reference is collected.
            mInputDirectBuffer.clear();
            mInputDirectBuffer = null;
        }
        if (mOutputDirectBuffer != null) {
            mOutputDirectBuffer.clear();
            mOutputDirectBuffer = null;
        }
        System.gc();
    }

    private class ThreadDraw extends Thread {

        /**
         * Capacity 3 bounds how many decoded frames can wait; addYUVbuf blocks when it is full.
         */
        LinkedBlockingQueue<YUVInfo> localityLinkedBlockingQueue = new LinkedBlockingQueue(3);
        private long startTimegrey = 0;
        /**
         * volatile because stopThread writes it from another thread while run reads it on this
         * one.
         */
        private volatile boolean mIsRunningThread = false;

        public ThreadDraw() {
            super();
            mIsRunningThread = true;
            startTimegrey = 0;
        }

        /**
         * Recreates the queue if stopThread has nulled it. If the calling thread is interrupted
         * while waiting, the stack trace is printed and the frame is dropped.
         */
        public void addYUVbuf(YUVInfo info) {

            try {
                if (localityLinkedBlockingQueue == null) {
                    localityLinkedBlockingQueue = new LinkedBlockingQueue(3);
                }

                localityLinkedBlockingQueue.put(info);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void run() {
            while (mIsRunningThread) {
                if (Thread.interrupted()) {
                    break;
                }
                try {
                    YUVInfo mYUVInfo = localityLinkedBlockingQueue.take();

                    long currentTime = System.currentTimeMillis();
                    // Despite its name, this holds the frame interval in ms: fps 25 gives 40. An
                    // fps of 0 throws ArithmeticException, which is caught below, so that frame is
                    // never drawn.
                    int realFps = 1000 / mYUVInfo.getAvFrame().getFps();
                    if (startTimegrey == 0) {
                        startTimegrey = currentTime;
                    }

                    // Diagnostic only: counts how many of the first 128 bytes fall in -128..-120
                    // or equal 111 or 112, and logs when at least 64 match; drawing is unaffected.
                    if (mYUVInfo.getYuvbufTemp().length >= 128) {
                        LogUtils.dTag(TAG, "首次打开前5秒都是灰屏问题 ");
                        int size = 0;
                        StringBuilder sb = new StringBuilder();
                        for (int k = 0; k < 128; k++) {
                            if (mYUVInfo.getYuvbufTemp()[k] <= -120 && mYUVInfo.getYuvbufTemp()[k] >= -128 || mYUVInfo.getYuvbufTemp()[k] == 111 || mYUVInfo.getYuvbufTemp()[k] == 112) {
                                size++;
                            }
                            sb.append(mYUVInfo.getYuvbufTemp()[k]).append(" ");

                        }
                        LogUtils.dTag(TAG, sb.toString());
                        if (size >= 64) {
                            LogUtils.dTag(TAG, " 全是非法值 " + size);
                        }

                    }

                    if (onGlViewCallBackInterface != null) {
                        LogUtils.dTag(TAG, "onGlViewCallBackInterface updateYUV = " + localityLinkedBlockingQueue.size());
                        onGlViewCallBackInterface.updateYUV(mYUVInfo.getTargetWidth(), mYUVInfo.getTargetHeight(), mYUVInfo.getYuvbufTemp(), mYUVInfo.getColorFormat());
                    }

                    // The high codec id is shifted into bits 4-7, and the frame counts as H.265
                    // when those bits equal 8. Example: codecIdHigh 8 and codecId 0 give 0x80, so
                    // (0x80 & 0xf0) >> 4 is 8.
                    int h265 = mYUVInfo.getAvFrame().getCodecId();
                    h265 = h265 | (mYUVInfo.getAvFrame().getCodecIdHigh()<<4);
                    boolean IsH265 = ((h265&0xf0)>>4) == 8;

                    // Subtracts the callback's time from the frame interval. With a 40 ms
                    // interval, a 15 ms callback leaves a 25 ms sleep; a 50 ms callback makes
                    // hurry -10, so the full 40 ms is used.
                    int hurry = (int) (realFps - (System.currentTimeMillis() - currentTime));
                    if (hurry < 0) {
                        sleep = realFps;
                    } else {
                        sleep = hurry;
                    }
                    // H.265 frames skip the backlog adjustment below: they wait only while
                    // timegrey leads targetLocalTime by 4 to 10 ms, then sleep and move to the
                    // next frame.
                    if(IsH265){
                        long timegrey = mYUVInfo.getAvFrame().getTimestamp() * 1000L + mYUVInfo.getAvFrame().getTimestampMs();
                        long targetLocalTime = mYUVInfo.getAvFrame().getTimestamp()*1000L+mYUVInfo.getAvFrame().getTimestampMs();
                        while (timegrey > (targetLocalTime + 3) && (timegrey - targetLocalTime) <= 10) {
                            try {
                                Thread.sleep(10);
                                sleep += 1;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (timegrey < (targetLocalTime + 1) || sleep > 20) {
                                break;
                            }
                        }
                        if(sleep>0){
                            Thread.sleep(sleep);
                        }
                        continue;
                    }


                    LogUtils.dTag(TAG,  "localityLinkedBlockingQueue = " + localityLinkedBlockingQueue.size()  + " fps = " + realFps);
                    // Shortens the pause as the caller-reported backlog grows relative to the
                    // interval. With realFps 40, a count of 100 falls in (80, 160] and subtracts
                    // 20 ms, while a count of 300 exceeds 240 and forces 10 ms. Counts of 5 or
                    // less leave sleep unchanged.
                    if (mYUVInfo.getAvFrameQueueCount() > 6 * realFps) {
                        sleep = 10;
                    } else if (mYUVInfo.getAvFrameQueueCount() > 4 * realFps && mYUVInfo.getAvFrameQueueCount() <= 6 * realFps) {
                        sleep = sleep - 30;
                    } else if (mYUVInfo.getAvFrameQueueCount() > 2 * realFps && mYUVInfo.getAvFrameQueueCount() <= 4 * realFps) {
                        sleep = sleep - 20;
                    } else if (mYUVInfo.getAvFrameQueueCount() > realFps && mYUVInfo.getAvFrameQueueCount() <= 2 * realFps) {
                        sleep = sleep - 10;
                    } else if (mYUVInfo.getAvFrameQueueCount() > 5 && mYUVInfo.getAvFrameQueueCount() <= realFps) {
                        // Frames with stream type 1 and frame type 4 keep their full pause while
                        // the count is at most 15.
                        if (mYUVInfo.getAvFrame().getStreamType() == 1 && mYUVInfo.getAvFrame().getFrameType() == 4 && mYUVInfo.getAvFrameQueueCount() <= 15) {
                            sleep = sleep;
                        } else {
                            sleep = sleep - 5;
                        }
                    }

                    LogUtils.dTag(TAG, "localityLinkedBlockingQueue hurry sleep = " + sleep);
                    // A non-positive pause means the frame is already late, so the next one is
                    // taken at once.
                    if(sleep<=0){
                        continue;
                    }
                    Thread.sleep(sleep);



                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Pause for the current frame in ms, written only by the draw thread and reset from hurry
         * on every frame before the adjustments.
         */
        private int sleep = 0;

        public void stopThread() {
            // The run loop exits at its next check of this flag; the interrupt wakes a take() on
            // an empty queue.
            mIsRunningThread = false;
            interrupt();
            // The queue is nulled as well; release also drops the thread reference, so a later
            // decode starts a new ThreadDraw with its own queue.
            startTimegrey = 0;
            if (localityLinkedBlockingQueue != null) {
                localityLinkedBlockingQueue.clear();
                localityLinkedBlockingQueue = null;
            }
        }
    }


    /**
     * The callback is invoked on the draw thread with width, height, pixel bytes and color format;
     * passing null stops delivery while frames keep being paced.
     */
    public void setGlViewCallback(DecoderCallback onGlViewCallBackInterface) {
        this.onGlViewCallBackInterface = onGlViewCallBackInterface;
    }

}
