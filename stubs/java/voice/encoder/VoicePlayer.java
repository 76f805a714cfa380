// Stands in for the sound-pairing SDK's voice.encoder.VoicePlayer (not served). play() sounds the
// symbols of DataEncoder as tones: a start tone (freqs[0]), one tone per symbol (freqs[1 + value])
// and an end tone (freqs[17]), 60 ms each, on an AudioTrack, then waits muteInterval ms and plays
// again, playCount times or until stop(). A camera within earshot hears each round: the camera's
// stand-in (com.sylato.IOTC.WiFiDirectConfig) is handed the symbols.
package voice.encoder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.sylato.IOTC.WiFiDirectConfig;

public class VoicePlayer {
    private static final int SAMPLE_RATE = 16000;
    private static final int TONE_MS = 60;
    private static final String SYMBOLS = "0123456789abcdef";

    private int[] freqs = new int[19];
    private volatile Thread playing;

    public VoicePlayer() {
        for (int i = 0; i < freqs.length; i++) {
            freqs[i] = 4000 + 150 * i;
        }
    }

    public void setFreqs(int[] freqs) {
        this.freqs = freqs.clone();
    }

    public synchronized void play(final String symbols, final int playCount, final int muteInterval) {
        stop();
        final short[] pcm = tones(symbols);
        Thread t = new Thread("VoicePlayer") {
            @Override
            public void run() {
                AudioTrack track = null;
                try {
                    int min = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                    track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 4096), AudioTrack.MODE_STREAM);
                    track.play();
                    for (int round = 0; round < playCount && playing == this; round++) {
                        track.write(pcm, 0, pcm.length);
                        WiFiDirectConfig.cameraHears(symbols);
                        Thread.sleep(muteInterval);
                    }
                } catch (InterruptedException e) {
                    // stopped
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    if (track != null) {
                        track.release();
                    }
                }
            }
        };
        t.setDaemon(true);
        playing = t;
        t.start();
    }

    public synchronized void stop() {
        Thread t = playing;
        playing = null;
        if (t != null) {
            t.interrupt();
        }
    }

    private short[] tones(String symbols) {
        int perTone = SAMPLE_RATE * TONE_MS / 1000;
        short[] pcm = new short[perTone * (symbols.length() + 2)];
        int n = 0;
        n = tone(pcm, n, perTone, freqs[0]);
        for (int i = 0; i < symbols.length(); i++) {
            int v = SYMBOLS.indexOf(symbols.charAt(i));
            n = tone(pcm, n, perTone, freqs[1 + Math.max(v, 0)]);
        }
        tone(pcm, n, perTone, freqs[17]);
        return pcm;
    }

    private static int tone(short[] pcm, int offset, int count, int freq) {
        for (int i = 0; i < count; i++) {
            pcm[offset + i] = (short) (12000 * Math.sin(2 * Math.PI * freq * i / SAMPLE_RATE));
        }
        return offset + count;
    }
}
