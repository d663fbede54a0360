/*
 * Binds voice messages and plays them through the shared AudioPlayerHandler singleton. bindData
 * applies the common message rendering, wires resend on failure and a long-press menu, then calls
 * render, which shows the duration and unread state and sets a click handler. A click checks the
 * file, marks an unread message as read and saves it, and stops any current playback. It then
 * starts this file on a background thread while the bubble's AnimationDrawable runs. Because the
 * player's currentPlayPath and isPlaying are global, render compares paths to decide whether a
 * rebound row should keep animating.
 */
package com.oa.message.adapter.msg

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.message.adapter.MessageAdapter
import com.oa.message.helper.AudioPlayerHandler
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import java.io.File
import zcim.lib.imservice.IMClient
import zcim.lib.imservice.entity.AudioMessage

open class AudioMsgAdapter(val ctx: Context, mMessageAdapter: MessageAdapter) : MsgBaseAdapter<AudioMessage>(mMessageAdapter) {

    override fun inflaterItemLayout(viewType: Int): Int {
        return if (isMine) R.layout.layout_mine_audio_message else R.layout.layout_other_audio_message
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: AudioMessage?) {


    }

    override fun bindData(holder: BaseViewHolder, position: Int, audioMessage: AudioMessage?) {
        if (null == audioMessage || null == mMessageAdapter) {
            return
        }
        setMsgRender(holder, ctx, audioMessage, mMessageAdapter.isMultSelect)
        setOnFailedClick(holder) {
            mMessageAdapter.reSendMsg(audioMessage, position)
        }
        // The long-press menu is attached only when the message has a non-empty audio path.
        if (!TextUtils.isEmpty(audioMessage!!.audioPath)) {
            val vLyMsgBody = holder.getView(R.id.vLyMsgBody) as LinearLayout
            vLyMsgBody.setOnLongClickListener {
                mMessageAdapter.showMsgPopWindow(vLyMsgBody,audioMessage,position)
                true
            }
        }
        render(holder, audioMessage)
    }

    fun render(holder: BaseViewHolder, audioMessage: AudioMessage) {
        val msg = audioMessage
        val vLyMsgBody = holder.getView(R.id.vLyMsgBody) as LinearLayout
        val vAudioAntt = holder.getView(R.id.vAudioAntt) as View
        val vUnreadNotify = holder.getView(R.id.vUnreadNotify) as View
        val vTvDuration = holder.getView(R.id.vTvDuration) as TextView
        // audioPath and readStatus are captured at bind time and read later by the click handler.
        val audioPath = msg!!.audioPath
        val status = msg.readStatus
        vLyMsgBody.setOnClickListener {
            // A null path or a missing file shows a toast, and nothing is played or marked read.
            if (audioPath == null || !File(audioPath).exists()) {
                ToastUtils.showToast(BaseUtils.getString( R.string.notfound_audio_file))
                return@setOnClickListener
            }
            // unread (1) becomes read (2) on first play
            if (status == 1) {
                audioMessage.readStatus = 2
                audioMessage.content = audioMessage.content
                IMClient.getInstance().insertOrUpdateMessage(imServiceConnector, audioMessage)
                BaseUtils.setVisible(vUnreadNotify, -1)
            }
            val playPath = AudioPlayerHandler.getInstance().currentPlayPath
            // Clicking the message that is already playing only stops it; clicking another one
            // stops the current audio and goes on to play the new file.
            if (playPath != null && AudioPlayerHandler.getInstance().isPlaying) {
                AudioPlayerHandler.getInstance().stopPlayer()
                if (playPath == audioPath) {
                    return@setOnClickListener
                }
            }
            val voiceDrawable = vAudioAntt.background as AnimationDrawable
            // 设置监听器
            AudioPlayerHandler.getInstance().setAudioListener {
                if (voiceDrawable.isRunning) {
                    voiceDrawable.stop()
                    voiceDrawable.selectDrawable(0)
                }
            }
            // Playback starts 200 ms later on a separate thread, after the listener above is
            // registered.
            object : Thread() {
                override fun run() {
                    try {
                        sleep(200)
                        AudioPlayerHandler.getInstance().startPlay(audioPath)
                        voiceDrawable.start()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }.start()
        }
        if (audioPath != null) {
            // If the animation is already running, binding ends here, and the background, duration
            // and unread marker are left as they are.
            val isRunning = (vAudioAntt.background as AnimationDrawable).isRunning
            if (isRunning) {
                return
            }
            val res = if(isMine) R.drawable.tt_voice_play_mine else R.drawable.tt_voice_play_other
            vAudioAntt.setBackgroundResource(res)
            val voiceDrawable = vAudioAntt.background as AnimationDrawable
            // Only the row whose path equals the player's current path animates; any other row
            // stops at frame 0.
            if (AudioPlayerHandler.getInstance().currentPlayPath != null && AudioPlayerHandler.getInstance().currentPlayPath == audioPath!!) {
                voiceDrawable.start()
            } else {
                if (voiceDrawable.isRunning) {
                    voiceDrawable.stop()
                    voiceDrawable.selectDrawable(0)
                }
            }
            // Status 2 hides the unread dot; status 1 shows it only when isMine is not 0; any
            // other status leaves it as it was.
            when (status) {
                2 -> vUnreadNotify.visibility = View.GONE
                1 -> if (msg.isMine == 0) {
                    vUnreadNotify.visibility = View.GONE
                } else {
                    vUnreadNotify.visibility = View.VISIBLE
                }
            }
            // An audiolength of 5 shows as 5".
            vTvDuration.text = msg.audiolength.toString() + "\""
        }

    }

    /**
     * Stops the shared player, whichever message is playing.
     */
    fun onStop() {
        AudioPlayerHandler.getInstance().stopPlayer()
    }
}
