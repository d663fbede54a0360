/*
 * Drives a press-and-hold voice recording overlay. A press starts a new AudioRecordHandler on its
 * own thread and a one-minute CountDownTimer. Dragging more than 180 pixels upward switches the
 * overlay to its cancel look, and release either drops the clip, shows a too-short tip or posts
 * message 1 to the UI handler. That handler sends message 1 as an AudioMessage through MsgHelper,
 * updates the volume icon on 3, finishes a capped clip on 4 and passes 5 to the callback from
 * setSendMsgCallback. The release path and the timer's finish share the timer, the recorder and
 * isSendAudio, so a release after the timer has already sent does not send again.
 */
package com.oa.message.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.LinearLayout

import com.oa.message.R
import com.oa.message.helper.AudioPlayerHandler
import com.oa.message.helper.AudioRecordHandler
import com.oa.message.utils.MsgHelper
import com.briverel.base.Config
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.Logger
import com.briverel.common.utils.LoginHelper

import kotlinx.android.synthetic.main.widget_audio.view.*

import zcim.lib.DB.entity.MessageEntity
import zcim.lib.DB.entity.PeerEntity
import zcim.lib.IM
import zcim.lib.imservice.IMClient
import zcim.lib.imservice.entity.AudioMessage

class AudioWidget(ctx: Context, attrs: AttributeSet?) : LinearLayout(ctx, attrs) {

    /*
* 发送语音消息(显示语音图标)
* */
    @SuppressLint("ClickableViewAccessibility")
    fun onTouchAudio(event: MotionEvent, peerEntity: PeerEntity?) {
        when (event.action) {
            MotionEvent.ACTION_DOWN ->
                pressDown(event, peerEntity)
            MotionEvent.ACTION_MOVE ->
                pressMove(event)
            MotionEvent.ACTION_UP -> pressUp(event)
            // Cancel works like a release that sends nothing: the timer and recorder stop, and
            // isSendAudio is cleared so the next press starts clean.
            MotionEvent.ACTION_CANCEL -> {
                stopDownTimer()
                isSendAudio = false
                mAudioRecordHandler?.setRecording(false)
                BaseUtils.setVisible(this, -1)
                callback?.invoke(BaseUtils.getString(R.string.tip_for_voice_forward))
            }
        }
    }

    fun pressDown(event: MotionEvent, peerEntity: PeerEntity?) {
        // Kept in a field because the send happens later, from onRecordVoiceEnd on the UI handler.
        this.peerEntity = peerEntity
        if (AudioPlayerHandler.getInstance().isPlaying())
            AudioPlayerHandler.getInstance().stopPlayer()
        // y1 is the press height that pressMove and pressUp measure the upward drag against.
        y1 = event.y
        callback?.invoke(BaseUtils.getString(R.string.release_to_send_voice))


        vIvIcon.setImageResource(R.drawable.tt_sound_volume_01)
        BaseUtils.setVisible(vIvIcon, 1)
        vWidgetAudio.setBackgroundResource(R.drawable.tt_sound_volume_default_bk)
        BaseUtils.setVisible(this, 1)
        // Each press gets a new file path, and onRecordVoiceEnd reads this field, so a send always
        // names the file of the most recent press.
        audioSavePath = getAudioSavePath(LoginHelper.instance().user.idInt)
        // Each press builds a new recorder and thread, and the recording flag is set before the
        // thread starts.
        mAudioRecordHandler = AudioRecordHandler(audioSavePath, uiHandler)
        mThread = Thread(mAudioRecordHandler)
        mAudioRecordHandler?.setRecording(true)
        Logger.d("message_activity#audio#audio record thread starts")
        mThread?.start()
        // The timer caps the clip at one minute; see RecordCountDownTimer.onFinish.
        startDownTimer()

    }

    fun pressMove(event: MotionEvent) {
        y2 = event.y
        // y gets smaller as the finger moves up, so an upward drag makes y1 - y2 grow: y1 = 900
        // and y2 = 700 give 200 > 180, which shows the cancel background. Sliding back under the
        // threshold restores the normal look.
        if (y1 - y2 > 180) {
            BaseUtils.setVisible(vIvIcon, -1)
            vWidgetAudio.setBackgroundResource(R.drawable.tt_sound_volume_cancel_bk)
        } else {
            BaseUtils.setVisible(vIvIcon, 1)
            vWidgetAudio.setBackgroundResource(R.drawable.tt_sound_volume_default_bk)
        }
    }

    private var callback: ((String) -> Unit)? = null
    fun setAudioBtnText(callback: ((String) -> Unit)) {
        this.callback = callback
    }

    private var msgCallback: ((MessageEntity) -> Unit)? = null
    fun setSendMsgCallback(callback: ((MessageEntity) -> Unit)) {
        this.msgCallback = callback
    }

    fun pressUp(event: MotionEvent) {
        stopDownTimer()
        if (isSendAudio) { //倒计时结束后，已经发送的不需要重复
            // The flag is cleared here so the next press is not swallowed.
            isSendAudio = false
            return
        }

        y2 = event.y
        if (mAudioRecordHandler?.isRecording() == true) {
            mAudioRecordHandler?.setRecording(false)
        }
        BaseUtils.setVisible(this, -1)
        callback?.invoke(BaseUtils.getString(R.string.tip_for_voice_forward))


        // The same 180-pixel rule as pressMove: releasing well above the press point sends
        // nothing. Otherwise the length decides. At 0.3 s the too-short tip shows for 700 ms, and
        // at 12.4 s message 1 is posted. At 60 s or more nothing is sent here, because the timer's
        // onFinish covers that case. A null recorder counts as 0 s.
        if (y1 - y2 > 180) { // cancel send voice
        } else if ((mAudioRecordHandler?.getRecordTime() ?: 0f) < 0.5f) { // too short
            BaseUtils.setVisible(vIvIcon, -1)
            vWidgetAudio.setBackgroundResource(R.drawable.tt_sound_volume_short_tip_bk)
            BaseUtils.setVisible(this, 1)
            postDelayed({
                BaseUtils.setVisible(this@AudioWidget, -1)
            }, 700)
        } else if ((mAudioRecordHandler?.getRecordTime() ?: 0f) < 60) { // send voice
            // The send goes through the UI handler. Message 1 carries the length as a Float, which
            // handleMessage casts back.
            val msg = getUIHandler().obtainMessage()
            msg.what = 1
            msg.obj = mAudioRecordHandler?.getRecordTime()
            getUIHandler().sendMessage(msg)
        }
    }

    private fun startDownTimer() {
        // A timer is made only when none exists; stopDownTimer nulls it, so each press gets a
        // fresh one.
        if (mRecordCountDownTimer == null) {
            // Integer maths: 60000 ms in total, with a tick every 60000 / 360 = 166 ms. The ticks
            // do nothing, so only onFinish matters.
            mRecordCountDownTimer =
                RecordCountDownTimer((1000 * 60).toLong(), ((1000 * 60) / 360).toLong())
        }
        mRecordCountDownTimer?.start()
    }

    private fun stopDownTimer() {
        if (mRecordCountDownTimer != null) {
            mRecordCountDownTimer?.cancel()
            mRecordCountDownTimer = null
        }
    }

    /**
     * 倒计时
     */
    private inner class RecordCountDownTimer(
            millisInFuture: Long,
            countDownInterval: Long
    ) :
            CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
        }

        /**
         * Runs when the minute ends with the finger still down. It stops recording and posts the
         * same message 1 that pressUp would. It then sets isSendAudio so the later release returns
         * without sending again.
         */
        override fun onFinish() {
            if (mAudioRecordHandler != null && mAudioRecordHandler!!.isRecording()) {
                mAudioRecordHandler?.setRecording(false)
            }
            BaseUtils.setVisible(this@AudioWidget, -1)
            callback?.invoke(BaseUtils.getString(R.string.tip_for_voice_forward))
            val msg = getUIHandler().obtainMessage()
            msg.what = 1
            msg.obj = mAudioRecordHandler?.getRecordTime()
            getUIHandler().sendMessage(msg)
            isSendAudio = true
        }
    }

    private var mThread: Thread? = null
    private var mAudioRecordHandler: AudioRecordHandler? = null
    private var mRecordCountDownTimer: RecordCountDownTimer? = null
    private var peerEntity: PeerEntity? = null
    private var y1 = 0f
    private var y2 = 0f
    private var x1 = 0f
    private var x2 = 0f
    /**
     * True only between the timer's onFinish and the next release or cancel.
     */
    private var isSendAudio = false

    private var audioSavePath = ""
    private fun getAudioSavePath(userId: Int): String {
        // For example, user 42 gives Config.path_video + "42_" + the current milliseconds +
        // ".spx".
        return Config.path_video + userId + "_" + System.currentTimeMillis() + ".spx"
    }

    init {
        orientation = VERTICAL
        // Inflates widget_audio into this layout, which provides vIvIcon and vWidgetAudio through
        // synthetic view access.
        LayoutInflater.from(context).inflate(R.layout.widget_audio, this, true)

    }

    // handler to handle message
    private var uiHandler: Handler? = null

    /**
     * Built lazily on first use and then reused. It binds to the looper of the thread that calls
     * it. Message codes: 1 sends with a Float length, 3 sets the volume from an Int, 4 finishes a
     * capped recording, and 5 passes a MessageEntity to msgCallback; other codes are ignored.
     */
    private fun getUIHandler(): Handler {
        if (uiHandler == null) {
            uiHandler = @SuppressLint("HandlerLeak")
            object : Handler() {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    when (msg.what) {

                        // send voice length
                        1 -> {
                            onRecordVoiceEnd((msg.obj as Float))
                        }

                        // update max voice value when recording
                        3 -> {
                            onReceiveMaxVolume(msg.obj as Int)
                        }
                        4 -> {
                            doFinishRecordAudio()
                        }

                        5 -> {
                            val messageEntity = msg.obj as MessageEntity
                            msgCallback?.invoke(messageEntity)
                        }
                        else -> {
                        }
                    }
                }
            }
        }
        return uiHandler!!
    }

    private fun onRecordVoiceEnd(audioLen: Float) {
        // The length is rounded to whole seconds, so 2.6 s becomes 3. audioSavePath and peerEntity
        // come from the last pressDown.
        val messageEntity: MessageEntity = AudioMessage.buildForSend(Math.round(audioLen), audioSavePath , loginUser, peerEntity)
        MsgHelper.instance().sendMsg(messageEntity)
    }

    private fun onReceiveMaxVolume(voiceValue: Int) {
        // Maps a volume to one of seven icons: 150 gives level 1, 900 gives level 3 and 30000
        // gives level 7. A value exactly on a bound, such as 600 or 28000, matches no branch and
        // leaves the icon unchanged.
        if (voiceValue < 200.0) {
            vIvIcon.setImageResource(R.drawable.tt_sound_volume_01)
        } else if (voiceValue > 200.0 && voiceValue < 600) {
            vIvIcon.setImageResource(R.drawable.tt_sound_volume_02)
        } else if (voiceValue > 600.0 && voiceValue < 1200) {
            vIvIcon.setImageResource(R.drawable.tt_sound_volume_03)
        } else if (voiceValue > 1200.0 && voiceValue < 2400) {
            vIvIcon.setImageResource(R.drawable.tt_sound_volume_04)
        } else if (voiceValue > 2400.0 && voiceValue < 10000) {
            vIvIcon.setImageResource(R.drawable.tt_sound_volume_05)
        } else if (voiceValue > 10000.0 && voiceValue < 28000.0) {
            vIvIcon.setImageResource(R.drawable.tt_sound_volume_06)
        } else if (voiceValue > 28000.0) {
            vIvIcon.setImageResource(R.drawable.tt_sound_volume_07)
        }
    }

    /**
     * Stops the recorder and sends the clip as exactly 60 seconds, whatever the measured time. Any
     * exception is swallowed.
     */
    fun doFinishRecordAudio() {
        try {
            if (mAudioRecordHandler?.isRecording() == true) {
                mAudioRecordHandler?.setRecording(false)
            }
            BaseUtils.setVisible(this, -1)
            mAudioRecordHandler?.setRecordTime(60.0f)
            val size = 60L
            onRecordVoiceEnd(size.toFloat())
        } catch (e: Exception) {
            // ignored
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops pending messages on the UI handler so none is handled after the view leaves the
        // window.
        uiHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Resolved on the first send and then kept for the life of the view.
     */
    private val loginUser by lazy {
        IMClient.getInstance().getLoginInfo(IM.getInstance().imServiceConnector)
    }
}
