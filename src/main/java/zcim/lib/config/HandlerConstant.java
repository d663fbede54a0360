/*
 * Integer codes for voice-recording, playback and message-receipt handler events. The values 1 to
 * 5 and 16 are all distinct, so they do not collide when they share one handler.
 */
package zcim.lib.config;

/**
* @Description: 语音消息Handler的常量
 * 发送的时候：发送成功，过程发语音大小的通知，取消发送，发送失败
 * 接受到的时候：语音播放完成，接收到语音的最大音量
 */

public class HandlerConstant
{
    //语音编辑Handler
    public static final int HANDLER_RECORD_FINISHED = 1;
    public static final int HANDLER_STOP_PLAY = 2;
    //消息Handler
    public static final int MSG_RECEIVED_MESSAGE = 5;
    // 3-15 Audio Handler
    public static final int RECEIVE_MAX_VOLUME = 3;
    public static final int RECORD_AUDIO_TOO_LONG = 4;
    public static final int HANDLER_CHANGE_CONTACT_TAB = 16;

}
