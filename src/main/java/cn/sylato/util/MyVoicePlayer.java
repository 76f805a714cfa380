package cn.sylato.util;

import voice.encoder.VoicePlayer;

/** The one sound-pairing player that the add-camera screens share. */
public class MyVoicePlayer {
    private static VoicePlayer player;

    public static synchronized VoicePlayer getInstance() {
        if (player == null) {
            player = new VoicePlayer();
        }
        return player;
    }
}
