/*
 * Holds the JSON payload of a quote reply. It records what was quoted (id, time, sender name,
 * type, text and data) and the reply itself with its type. The reply text may itself be JSON for
 * an @ or link reply. fromAtJson and fromLinkJson parse it lazily with Gson and cache the result
 * in fields that QuoteMessage clears before serialising.
 */
package zcim.lib.imservice.entity;

import com.google.gson.Gson;

public class QuoteEntity {
    private int msgId;//引用信息ID
    private String msgTime;//引用信息时间
    private String repay;//被引用消息的内容
    private int msgType;//引用消息类型
    private String quoteMsg;//回复的内容，@消息和链接消息为Json串
    private String msgData;//图片的完整内容
    private int sendMsgType;//回复信息类型。
    private String fromName;// 发送人name

    /**
     * Parse caches for quoteMsg. QuoteMessage.buildForSend sets both to null before serialising,
     * so they are not written into the JSON.
     */
    private AtApointEntity AtEntity;

    public void setAtEntity(AtApointEntity atEntity) { AtEntity = atEntity; }
    private LinkEntity linkEntity;
    public void setLinkEntity(LinkEntity linkEntity) { this.linkEntity = linkEntity; }

    /**
     * Parses only when quoteMsg contains "apoints". Any parse exception is printed and gives null,
     * as does a quoteMsg without that key.
     */
    public AtApointEntity fromAtJson() {
        if (AtEntity != null) {
            return AtEntity;
        }
        if (quoteMsg.contains("apoints")) {
            try {
                AtEntity = new Gson().fromJson(quoteMsg, AtApointEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
        return AtEntity;
    }


    public String getRepay() {
        return repay;
    }


    public void setRepay(String repay) {
        this.repay = repay;
    }


    /**
     * Parses and caches when quoteMsg contains "title", and otherwise returns null. Unlike
     * fromAtJson, parse exceptions are not caught here.
     */
    public LinkEntity fromLinkJson() {
        if (linkEntity != null) {
            return linkEntity;
        }
        if (quoteMsg.contains("title")) {
            linkEntity =  new Gson().fromJson(quoteMsg,LinkEntity.class);
        } else {
            return null;
        }
        return linkEntity;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getQuoteMsg() {
        return quoteMsg;
    }

    public void setQuoteMsg(String quoteMsg) {
        this.quoteMsg = quoteMsg;
    }

    public int getSendMsgType() {
        return sendMsgType;
    }

    public void setSendMsgType(int sendMsgType) {
        this.sendMsgType = sendMsgType;
    }

    public String getMsgData() {
        return msgData;
    }

    public void setMsgData(String msgData) {
        this.msgData = msgData;
    }
}
