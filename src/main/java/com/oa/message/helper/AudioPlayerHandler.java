/*
 * Keeps the single playing clip for the whole app behind a synchronized lazy singleton. startPlay
 * records the path and sets playing, and stopPlayer clears both and calls the one registered
 * listener. Every method holds the instance lock, so reads and changes never interleave across
 * threads.
 */
package com.oa.message.helper;

/**
 * Voice message playback, one clip at a time (shared by the chat rows and the record button).
 * <p>
 * A plain stand-in for the device's audio player, written for this project: it keeps which clip
 * is "playing" and tells the listener when that stops, but plays no sound. A clip plays until
 * {@link #stopPlayer()} or the next {@link #startPlay(String)}.
 */
public class AudioPlayerHandler {

    /** Told when the playing clip stops. */
    public interface AudioListener {
        void onStop();
    }

    private static AudioPlayerHandler instance;

    private String currentPlayPath;
    private boolean playing;
    private AudioListener audioListener;

    public static synchronized AudioPlayerHandler getInstance() {
        if (instance == null) {
            instance = new AudioPlayerHandler();
        }
        return instance;
    }

    private AudioPlayerHandler() {
    }

    /**
     * Only one listener is kept; setting another replaces it.
     */
    public synchronized void setAudioListener(AudioListener audioListener) {
        this.audioListener = audioListener;
    }

    /** The clip playing now, or null. */
    public synchronized String getCurrentPlayPath() {
        return currentPlayPath;
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    /** Stops any clip playing and plays this one. */
    public synchronized void startPlay(String filePath) {
        if (playing) {
            // Switching clips goes through stopPlayer, so the listener hears onStop for the old
            // clip before the new path is recorded.
            stopPlayer();
        }
        currentPlayPath = filePath;
        playing = true;
    }

    /** Stops the clip playing, if any, and tells the listener. */
    public synchronized void stopPlayer() {
        // Stopping when nothing plays does nothing and notifies no one.
        if (!playing) {
            return;
        }
        playing = false;
        currentPlayPath = null;
        if (audioListener != null) {
            // The listener runs while the lock is held; the lock is reentrant, so it may call back
            // into this class.
            audioListener.onStop();
        }
    }
}
