/*
 * Holds at most one MediaPlayer, which is released before each new sound and when a sound ends.
 */
package com.briverel.common.utils

import android.content.Context
import android.media.MediaPlayer

/**
 * Plays short sounds from res/raw, one at a time.
 */
class SoundPlayer(private val ctx: Context) {
    private var player: MediaPlayer? = null

    /** Plays the raw resource, stopping the sound before it. */
    fun play(rawRes: Int) {
        release()
        // create gives null when the resource can't be played, and player then stays null.
        player = MediaPlayer.create(ctx, rawRes)?.apply {
            setOnCompletionListener { release() }
            start()
        }
    }

    fun release() {
        player?.release()
        player = null
    }
}
