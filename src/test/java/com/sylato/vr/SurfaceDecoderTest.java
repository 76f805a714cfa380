package com.sylato.vr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.callback.DecoderCallback;
import app.media.FrameInfo;

/**
 * The live view's decoder: frames go to the (stand-in) native decoder, pictures come back on the
 * draw thread.
 */
@RunWith(RobolectricTestRunner.class)
public class SurfaceDecoderTest {
    private final LinkedBlockingQueue<byte[]> drawn = new LinkedBlockingQueue<>();

    /** A 2 x 2 picture in one luma value; the chroma bytes may be left out of the frame. */
    private static FrameInfo frame(int... pixel) {
        byte[] data = new byte[11 + pixel.length];
        data[3] = 1;
        data[5] = 'P';
        data[6] = 'L';
        data[7] = 2;
        data[9] = 2;
        for (int i = 0; i < pixel.length; i++) {
            data[11 + i] = (byte) pixel[i];
        }
        byte[] header = new byte[24];
        header[2] = 1; // key frame
        header[6] = 25; // frames per second
        return new FrameInfo(data, header, data.length);
    }

    private SurfaceDecoder decoder() {
        SurfaceDecoder decoder = new SurfaceDecoder();
        decoder.setGlViewCallback(new DecoderCallback() {
            @Override
            public void updateYUV(int w, int h, byte[] yuv, int format) {
                drawn.add(yuv);
            }

            @Override
            public boolean interceptDecode() {
                return false;
            }

            @Override
            public void showError(String msg) {
            }
        });
        return decoder;
    }

    private byte[] nextPicture() throws InterruptedException {
        byte[] yuv = drawn.poll(5, TimeUnit.SECONDS);
        assertNotNull(yuv);
        return yuv;
    }

    @Test
    public void aSmallerFrameIsDecodedWithoutTheBytesOfTheOneBefore() throws Exception {
        SurfaceDecoder decoder = decoder();
        decoder.decode(1, frame(60, 10, 20), 0);
        assertArrayEquals(new byte[]{60, 60, 60, 60, 10, 20}, nextPicture());
        // without chroma bytes the picture is grey
        decoder.decode(1, frame(90), 0);
        assertArrayEquals(new byte[]{90, 90, 90, 90, (byte) 128, (byte) 128}, nextPicture());
        decoder.release();
    }

    @Test
    public void aReleasedDecoderLeavesNoDrawThread() throws Exception {
        SurfaceDecoder decoder = decoder();
        for (int round = 0; round < 2; round++) {
            decoder.decode(1, frame(60), 0);
            nextPicture();
            Thread draw = decoder.drawglview;
            // the draw thread has drawn it and waits for the next picture
            for (int i = 0; i < 200 && draw.getState() != Thread.State.WAITING; i++) {
                Thread.sleep(10);
            }
            decoder.release();
            draw.join(2000);
            assertFalse(draw.isAlive());
        }
    }
}
