/*
 * Holds one knowledge-base entry plus its download state, and moves it between Android components
 * as a Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel writes
 * them, and CREATOR calls that constructor to rebuild the object. Any field added or moved must
 * change in both methods at the same position, or every later field reads the wrong bytes.
 */
package com.briverel.common.helper.db.knowledge;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entry of the knowledge base (a folder, or a file with type "file"), as the server lists it,
 * and once downloaded the row that DownloaderManager keeps for it: absolutePath, progress (0-100),
 * progressSize in bytes and status (1 downloading, 2 paused, 3 failed, 4 finished). The server's id
 * is unique among the rows; autoId is the row key.
 */
public class KnowledgeXModel implements Parcelable {

    /**
     * Row key; null until the row is stored.
     */
    private Long autoId;
    private String id;
    private String knowledgeId;
    private String name;
    private String type;
    private String fileFormat;
    private String uploadTime;
    /** The size in bytes, as text. */
    private String size;
    private String sizeStr;
    private String url;
    private boolean enableOperate;
    private String operationAuth;
    private int applyStatus;
    private String absolutePath;
    /**
     * Bytes downloaded so far, next to progress as a 0-100 percentage.
     */
    private long progressSize;
    private int progress;
    private int status;

    public KnowledgeXModel() {
    }

    /**
     * Reads in the same order writeToParcel writes; e.g. id is the second value, right after
     * autoId, and swapping two reads would shift every field after them.
     */
    protected KnowledgeXModel(Parcel in) {
        // readValue pairs with writeValue, which writes a type tag first, so a null autoId comes
        // back as null where readLong could not carry null.
        autoId = (Long) in.readValue(Long.class.getClassLoader());
        id = in.readString();
        knowledgeId = in.readString();
        name = in.readString();
        type = in.readString();
        fileFormat = in.readString();
        uploadTime = in.readString();
        size = in.readString();
        sizeStr = in.readString();
        url = in.readString();
        // Any non-zero byte reads back as true, matching the 1 or 0 written below.
        enableOperate = in.readByte() != 0;
        operationAuth = in.readString();
        applyStatus = in.readInt();
        absolutePath = in.readString();
        progressSize = in.readLong();
        progress = in.readInt();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written with writeValue so that a null autoId survives the round trip.
        dest.writeValue(autoId);
        dest.writeString(id);
        dest.writeString(knowledgeId);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(fileFormat);
        dest.writeString(uploadTime);
        dest.writeString(size);
        dest.writeString(sizeStr);
        dest.writeString(url);
        // Stored as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (enableOperate ? 1 : 0));
        dest.writeString(operationAuth);
        dest.writeInt(applyStatus);
        dest.writeString(absolutePath);
        dest.writeLong(progressSize);
        dest.writeInt(progress);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild objects from a Parcel.
     */
    public static final Creator<KnowledgeXModel> CREATOR = new Creator<KnowledgeXModel>() {
        @Override
        public KnowledgeXModel createFromParcel(Parcel in) {
            return new KnowledgeXModel(in);
        }

        @Override
        public KnowledgeXModel[] newArray(int size) {
            // Builds an array of the requested size with every element null.
            return new KnowledgeXModel[size];
        }
    };

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKnowledgeId() {
        return knowledgeId;
    }

    public void setKnowledgeId(String knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFileFormat() {
        return fileFormat;
    }

    public void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSizeStr() {
        return sizeStr;
    }

    public void setSizeStr(String sizeStr) {
        this.sizeStr = sizeStr;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getEnableOperate() {
        return enableOperate;
    }

    public void setEnableOperate(boolean enableOperate) {
        this.enableOperate = enableOperate;
    }

    public String getOperationAuth() {
        return operationAuth;
    }

    public void setOperationAuth(String operationAuth) {
        this.operationAuth = operationAuth;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public long getProgressSize() {
        return progressSize;
    }

    public void setProgressSize(long progressSize) {
        this.progressSize = progressSize;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
