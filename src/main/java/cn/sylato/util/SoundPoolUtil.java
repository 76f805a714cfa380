/*
 * Plays numbered prompts from a fixed table through a singleton that owns at most one SoundPool.
 * play stops and releases the previous pool, builds a new one, and starts playback only when its
 * sample finishes loading, so a newer request replaces an older one even mid-load.
 */
package cn.sylato.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import cn.sylato.UBell.R;

/**
 * 添加设备流程里的提示音，按编号 1..11 播放 R.raw.voice_prompt_N，同一时刻只播一条。
 */
public class SoundPoolUtil {
    /**
     * Position i holds prompt i+1, which is why play reads SOUNDS[index - 1].
     */
    private static final int[] SOUNDS = {
            R.raw.voice_prompt_1, R.raw.voice_prompt_2, R.raw.voice_prompt_3, R.raw.voice_prompt_4,
            R.raw.voice_prompt_5, R.raw.voice_prompt_6, R.raw.voice_prompt_7, R.raw.voice_prompt_8,
            R.raw.voice_prompt_9, R.raw.voice_prompt_10, R.raw.voice_prompt_11};
    private static SoundPoolUtil instance;
    private SoundPool soundPool;
    /**
     * 0 means no stream is active, matching the value SoundPool.play returns on failure.
     */
    private int streamId;

    public static synchronized SoundPoolUtil getInstance() {
        if (instance == null) {
            instance = new SoundPoolUtil();
        }
        return instance;
    }

    /**
     * 停掉正在播的提示音，再播第 index 条（1 起）；编号不在范围内时不播。
     */
    public synchronized void play(Context context, int index) {
        if (index < 1 || index > SOUNDS.length) {
            return;
        }
        stop();
        // At most one stream plays at a time.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                if (status == 0) {
                    // The lock is taken on the load callback because play or stop may be running
                    // concurrently.
                    synchronized (SoundPoolUtil.this) {
                        // If play was called again before loading ended, this pool was already
                        // released and replaced, so its sound is skipped.
                        if (pool == soundPool) {
                            streamId = pool.play(sampleId, 1f, 1f, 1, 0, 1f);
                        }
                    }
                }
            }
        });
        soundPool.load(context.getApplicationContext(), SOUNDS[index - 1], 1);
    }

    public synchronized void stop() {
        if (soundPool != null) {
            if (streamId != 0) {
                soundPool.stop(streamId);
                streamId = 0;
            }
            soundPool.release();
            soundPool = null;
        }
    }
}
