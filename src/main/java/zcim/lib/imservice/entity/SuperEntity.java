/*
 * Serializable bean holding every field any kind of business card may use. msgType decides which
 * ones a card fills, and unset fields read null or 0. There is no logic beyond plain getters and
 * setters, so nothing checks the fields against msgType.
 */
package zcim.lib.imservice.entity;

import java.io.Serializable;

/**
 * Payload of a business card message (approvals, shares, knowledge files): msgType tells the kind.
 */
public class SuperEntity implements Serializable {
    private int msgType;
    /**
     * A String, so for msgType 6 the peer id arrives as text and has to be parsed into a number by
     * the reader.
     */
    private String id;
    private String title;
    private String content;
    private String starter;
    /**
     * Kept as text; nothing here parses it as a time.
     */
    private String startTime;
    private String taskId;
    private String dataId;
    private String formId;
    private String url;
    private String project;
    /**
     * type, mainType and actType are stored as given, separate from msgType, and none is read
     * here.
     */
    private int type;
    private String actType;
    private int mainType;
    private String sizeStr;
    private String fileType;
    /** For a notice that opens a chat (msgType 6): the chat's session type, id being its peer. */
    private int sessionType;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStarter() {
        return starter;
    }

    public void setStarter(String starter) {
        this.starter = starter;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getActType() {
        return actType;
    }

    public void setActType(String actType) {
        this.actType = actType;
    }

    public int getMainType() {
        return mainType;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public void setMainType(int mainType) {
        this.mainType = mainType;
    }

    public String getSizeStr() {
        return sizeStr;
    }

    public void setSizeStr(String sizeStr) {
        this.sizeStr = sizeStr;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

}
