/*
 * Pulls audio frames from the session's audio queue on a worker thread, decodes them and plays
 * them through one lazily created AudioTrack, and can also feed the decoded PCM into the session's
 * recorder. Frames with codec ID 134 go through the AAC decoder and are paced to at least 62 ms
 * per frame. Frames with codec ID 143 go through the G726 decoder and are pushed onto the
 * session's play queue. While a recording is active, processDecodedFrame gathers them into
 * 2048-byte chunks that recordChunk encodes. The loop runs until stopThread clears the running
 * flag or decoder setup on the first frame with a listed codec ID fails; the track is then stopped
 * and released and the play queue emptied.
 */
package app.device;

import android.media.AudioTrack;
import android.os.SystemClock;

import com.blankj.utilcode.util.LogUtils;
import com.sylato.IOTC.FdkAACCodec;
import com.sylato.IOTC.Packet;
import com.sylato.g726.G726Codec;

import java.util.Arrays;

import app.media.FrameInfo;

public class AudioDecodeThread extends BaseThread {
    /**
     * Written by stopThread from another thread, hence volatile; the loop reads it at the top of
     * each pass and again just before an AAC decode.
     */
    private volatile boolean running;
    /**
     * Set once the format check in initDecoderFormat passes; after that, initDecoderFormat returns
     * false without doing anything.
     */
    private boolean decoderReady;
    private AudioTrack audioTrack;

    /**
     * Last frame's time in milliseconds, built in run from the whole-second and millisecond parts
     * of the frame timestamp.
     */
    long lastTimestamp;

    /**
     * Accepts only codec ID 143, and only while no decoder is ready. The 16000 Hz branch and the
     * branch for every other rate both just mark the decoder ready and return true, so they differ
     * only in log text. Any other codec ID, or a call after setup, returns false, and run then
     * leaves its loop.
     */
    private boolean initDecoderFormat(int sampleFreq, int encoder) {
        if (decoderReady) {
            return false;
        }
        if (encoder == 143) {
            LogUtils.vTag("ThreadDecodeAudio", "audio sampleRateInHz =" + sampleFreq);
            if (sampleFreq == 16000) {
                LogUtils.vTag("ThreadDecodeAudio", "sampleRateInHz DecG726.g726_dec_state_create((byte)2, (byte)2)2222222");
                decoderReady = true;
            } else {
                LogUtils.vTag("ThreadDecodeAudio", "sampleRateInHz  DecG726.g726_dec_state_create((byte)0, (byte)2)000000");
                decoderReady = true;
            }
            return true;
        }
        return false;
    }

    /**
     * Appends one decoded frame to the session's audio cache for recording, padding any time gap
     * with silence first. Audio time advances 30 ms per 960-byte block. If the frame lies more
     * than 40 ms past the audio time, gap/30 minus one zero blocks are inserted, never fewer than
     * one: a 100 ms gap gives 100/30 = 3, so 2 blocks and +60 ms. When the cache exceeds 2048
     * bytes, its first 2048 bytes move into the audio chunk, the rest shifts to the front and
     * recordChunk encodes the chunk.
     */
    private void processDecodedFrame(FrameInfo frameInfo, byte[] bArr, long[] jArr) {
        byte[] audioBuffer;
        long timeDiff;
        long interval;
        try {
            if (session.getAudioStartTime() > 0) {
                long frameTime = ((long) frameInfo.getTimestamp()) & ~0L;
                // Elapsed time since the first recorded frame; a frame not later than the start
                // time yields the start time minus the frame time.
                if (frameTime > session.getAudioStartTime()) {
                    timeDiff = frameTime - session.getAudioStartTime();
                } else {
                    timeDiff = -1L - frameTime + session.getAudioStartTime() + 1L;
                }
                if (timeDiff - session.getAudioTime() > 40L) {
                    long lostPiece = (timeDiff - session.getAudioTime()) / 30L;
                    interval = lostPiece > 1 ? lostPiece - 1 : 1;
                    audioBuffer = new byte[960];
                    for (int k = 0; ((long) k) < interval; k++) {
                        try {
                            Arrays.fill(audioBuffer, (byte) 0);
                            // Each silent block is written at the current end of the cache; a copy
                            // that fails is logged and only that block is lost.
                            System.arraycopy(audioBuffer, 0, session.getAudioCache(), session.getAudioCacheLength(), 960);
                            session.setAudioCacheLength(session.getAudioCacheLength() + 960);
                            session.setAudioTime(session.getAudioTime() + 30L);
                            if (session.getAudioCacheLength() > 2048) {
                                // temp keeps the whole cache so the bytes past the first 2048
                                // survive the zero fill below, e.g. 2860 cached bytes leave 812 at
                                // the front.
                                byte[] temp = new byte[session.getAudioCacheLength()];
                                System.arraycopy(session.getAudioCache(), 0, temp, 0, session.getAudioCacheLength());
                                System.arraycopy(session.getAudioCache(), 0, session.getAudioChunk(), 0, 2048);
                                Arrays.fill(session.getAudioCache(), (byte) 0);
                                session.setAudioCacheLength(session.getAudioCacheLength() - 2048);
                                if (session.getAudioCache() != null) {
                                    System.arraycopy(temp, 2048, session.getAudioCache(), 0, session.getAudioCacheLength());
                                }
                                recordChunk(frameInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The first frame after the start time is zero becomes the reference for later gap
            // checks and gets no padding itself.
            if (session.getAudioStartTime() == 0) {
                session.setAudioStartTime(frameInfo.getTimestamp());
            }
            // jArr[0] holds the decoded byte count; the 30 ms step that follows treats every frame
            // as one 30 ms block.
            System.arraycopy(bArr, 0, session.getAudioCache(), session.getAudioCacheLength(), (int) jArr[0]);
            session.setAudioCacheLength(session.getAudioCacheLength() + ((int) jArr[0]));
            session.setAudioTime(session.getAudioTime() + 30L);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Checked once per call even if the steps above threw; e.g. 1900 cached bytes plus a
        // 960-byte frame give 2860, so one chunk is cut and 812 bytes remain.
        if (session.getAudioCacheLength() > 2048) {
            try {
                audioBuffer = new byte[session.getAudioCacheLength()];
                System.arraycopy(session.getAudioCache(), 0, audioBuffer, 0, session.getAudioCacheLength());
                System.arraycopy(audioBuffer, 0, session.getAudioChunk(), 0, 2048);
                Arrays.fill(session.getAudioCache(), (byte) 0);
                session.setAudioCacheLength(session.getAudioCacheLength() - 2048);
                if (session.getAudioCache() != null) {
                    System.arraycopy(audioBuffer, 2048, session.getAudioCache(), 0, session.getAudioCacheLength());
                }
                recordChunk(frameInfo);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /** Encodes the audio chunk and adds it to the recording, stamped with the frame's time. */
    private void recordChunk(FrameInfo frameInfo) {
        FrameInfo decodedFrame;
        // The recorder compresses the 2048-byte audio chunk into this 1024-byte buffer. A positive
        // size yields a frame trimmed to that size and stamped with the source frame's timestamp.
        // Zero or less still adds an empty, unstamped frame, so the recorder gets one frame per
        // chunk.
        byte[] ps_PCMData = new byte[1024];
        int dataSize = session.getRecorder().encode(ps_PCMData, 1024, session.getAudioChunk());
        if (dataSize > 0) {
            byte[] pcmData = new byte[dataSize];
            System.arraycopy(ps_PCMData, 0, pcmData, 0, dataSize);
            decodedFrame = new FrameInfo(ps_PCMData, pcmData, dataSize);
            decodedFrame.setTimestamp(frameInfo.getTimestamp());
            session.getRecorder().addFrame(decodedFrame);
        } else {
            decodedFrame = new FrameInfo(ps_PCMData, ps_PCMData, 0);
            session.getRecorder().addFrame(decodedFrame);
        }
    }

    /**
     * Only clears the flag, so the loop stops at its next check rather than at once, while the AAC
     * encoder is shut down right away on the caller's thread.
     */
    public void stopThread() {
        this.running = false;
        FdkAACCodec.exitEncoder();
    }

    @Override
    public void run() {
        // 初始化解码器
        FdkAACCodec.initEncoder();
        // The encoder started just above is shut down by stopThread, not by this method; the
        // decoder serves the codec 134 path.
        FdkAACCodec.initDecoder();
        // 2048 bytes sizes the PCM output, the copy of the compressed AAC input and the silence
        // source; an AAC frame larger than this is skipped.
        int PcmLen = 2048;
        byte[] audioPcmBuffer = new byte[PcmLen];
        // 音频数据长度
        long[] audioLength = new long[1];
        // 填充为静音
        byte[] fillZeroBytes = new byte[PcmLen];
        byte[] compressBytes = new byte[PcmLen];
        running = true;

        // Gates the one-time decoder setup, done on the first frame carrying one of the listed
        // codec IDs.
        boolean needInitVideo = true;
        // 循环取帧解码
        while (running) {
            // 获取下一帧数据
            FrameInfo frameInfo = session.getAudioQueue().takeFrame();
            // A null frame means nothing to decode yet; the 5 ms sleep keeps the loop from
            // spinning.
            if (frameInfo == null) {
                // 没有可用frame就休眠
                SystemClock.sleep(5L);
                continue;
            }
            // e.g. a timestamp of 12 with 345 ms gives 12345.
            lastTimestamp = frameInfo.getTimestamp() * 1000L + frameInfo.getTimestampMs();
            short audioCodecID = frameInfo.getCodecId();
            if (needInitVideo && !decoderReady && (audioCodecID == 142
                    || audioCodecID == 141 || audioCodecID == 139 || audioCodecID == 140 || audioCodecID == 143
                    || audioCodecID == 138 || audioCodecID == 137)) {
                // Sample rate comes from the frame flags; bit 1 marks 16-bit samples and bit 0
                // stereo, used only in the size figure below.
                int sampleFreq = FrameInfo.getSampleRate(frameInfo.getFlags());
                boolean sampleBits16 = ((frameInfo.getFlags() & 2) == 2);
                boolean sampleStereo = ((frameInfo.getFlags() & 1) == 1);
                // Only ID 143 passes, so a first frame with any other listed ID ends the loop and
                // the thread goes straight to cleanup.
                if (!initDecoderFormat(sampleFreq, audioCodecID)) {
                    break;
                }
                if (audioCodecID == 143) {
                    audioLength[0] = G726Codec.decode(frameInfo.frameData, frameInfo.getDataSize(), audioPcmBuffer, 0);
                    LogUtils.wTag("IOTCamera", "G726 decode size:" + (frameInfo.getDataSize()));
                    int v = (sampleStereo ? 2 : 1) * sampleFreq * (sampleBits16 ? 16 : 8);
                    int videoAudioSyncSize = v / 8 / 640;
                }
                needInitVideo = false;
            }
            // AAC path: frames are played only when the session is unmuted and listening is on,
            // otherwise they are dropped.
            if (audioCodecID == 134 && !session.isAudioMuted() && session.isListenOn()) {
                long time = System.currentTimeMillis();
                System.arraycopy(fillZeroBytes, 0, audioPcmBuffer, 0, PcmLen);
                System.arraycopy(fillZeroBytes, 0, compressBytes, 0, PcmLen);
                Arrays.fill(audioPcmBuffer, (byte) 0);
                int compressSize = frameInfo.getDataSize();
                // Frames with no data, or with a size that fits neither buffer, are skipped, so
                // the copy and decode below stay within both arrays.
                if (frameInfo.frameData == null || compressSize < 0 || compressSize > compressBytes.length
                        || compressSize > frameInfo.frameData.length) {
                    continue;
                }
                System.arraycopy(frameInfo.frameData, 0, compressBytes, 0, compressSize);
                try {

                    // A stop requested since the frame was taken ends the loop here instead of
                    // starting a decode.
                    if (running) {
                        FdkAACCodec.decodeFrame(audioPcmBuffer, PcmLen, compressBytes, frameInfo.getDataSize());
                    } else {
                        break;
                    }

                    // The first decoded frame only creates and starts the track; its PCM is not
                    // written, so playback begins with the second frame.
                    if (this.audioTrack != null) {
                        this.audioTrack.write(audioPcmBuffer, 0, audioPcmBuffer.length);
                    } else {
                        this.audioTrack = new AudioTrack(3, 16000, 2,
                                2, AudioTrack.getMinBufferSize(16000, 2, 2),
                                1);
                        this.audioTrack.play();
                    }
                    // Pads each AAC pass to about 62 ms: if decoding and writing took 20 ms the
                    // thread sleeps 42 ms, and past 62 ms it does not sleep.
                    Thread.sleep((int) Math.max(0L, 62 - (System.currentTimeMillis() - time)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (audioCodecID == 143) {
                // G726 path: the decoder's return value is doubled and kept as the byte count that
                // processDecodedFrame copies into the recording cache.
                audioLength[0] = G726Codec.decode(frameInfo.frameData, frameInfo.getDataSize(), audioPcmBuffer, 0) * 2;
                if (session.getRecorder() != null && session.getRecorder().isStarted() && session.getRecorder().isAudioEnabled()) {
                    processDecodedFrame(frameInfo, audioPcmBuffer, audioLength);
                }
                // While audio is stopped, decoded frames are neither played nor queued, and the
                // play queue is emptied on each pass.
                if (session.isAudioStopped()) {
                    SystemClock.sleep(5L);
                    session.getPlayQueue().clear();
                } else {
                    // sampleCount is 480, so 960 bytes become little-endian 16-bit samples; at the
                    // 16000 Hz rate the track is built with, 480 samples last 30 ms, matching the
                    // 960-byte, 30 ms step in processDecodedFrame.
                    short[] PcmDataBuffer = new short[DeviceFunctions.sampleCount];
                    for (int i = 0; i < DeviceFunctions.sampleCount; i++) {
                        PcmDataBuffer[i] = Packet.byteArrayToShort_Little(audioPcmBuffer, i * 2);
                    }
                    session.getPlayQueue().addLast(PcmDataBuffer);
                    // While paused, frames still go onto the play queue but are not written to the
                    // track.
                    if (!session.isPaused()){
                        // 播放声音
                        if (audioTrack != null) {
                            try {
                                audioTrack.write(PcmDataBuffer, 0, DeviceFunctions.sampleCount);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // 配置并初始化AudioTrack
                            audioTrack = new AudioTrack(3, 16000, 2, 2,
                                    AudioTrack.getMinBufferSize(16000, 2, 2), 1);
                            // play is called only if the track initialized; as on the AAC path,
                            // the frame that creates the track is not written.
                            if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                                audioTrack.play();
                            }
                        }
                        // A backlog above ten frames is dropped so playback catches up rather than
                        // lagging further behind.
                        if (session.getAudioQueue().getOnlineNumber() > 10) {
                            session.getAudioQueue().clear();
                        }
                    }
                }
            }
        }
        // Runs however the loop ended; an IllegalStateException from the track is logged, and the
        // finally block drops the reference and empties the play queue either way.
        try {
            if (audioTrack != null) {
                audioTrack.stop();
                audioTrack.release();
            }
        } catch (IllegalStateException e3) {
            e3.printStackTrace();
        } finally {
            audioTrack = null;
            session.getPlayQueue().clear();
        }
    }

}
