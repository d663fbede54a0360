/*
 * Carries one upload between components as a Parcelable and also serves as a stored row; it holds
 * no logic of its own. writeToParcel and the Parcel constructor must write and read the same
 * fields in the same order, because a Parcel has no field names. A new field has to be added to
 * both, at the same place in each.
 */
package com.briverel.common.helper.fileup;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chunked upload to the cloud disk, kept until it completes. type is the cloud (2 department,
 * otherwise personal), info the target folder as JSON, unique the task key, uploadLength the bytes
 * the server has taken, guid the server's id for the upload once the first chunk is in, and
 * upStatus 6 start, 7 pause, 16 progress, 17 complete, 18 error.
 */
public class UploadModel implements Parcelable {

    /**
     * A nullable Long, so it travels through writeValue, which also records null; readValue
     * returns it as a Long again.
     */
    private Long id;
    private String unique;
    private int type;
    private String fileName;
    private String path;
    private String realPath;
    private String info;
    private long contentLength;
    /**
     * Together with contentLength it gives the share done: 3,145,728 of 10,485,760 bytes is 30
     * percent.
     */
    private long uploadLength;
    private int upStatus;
    /**
     * writeString carries null, so a model sent before the first chunk is in comes back with guid
     * still null.
     */
    private String guid;

    public UploadModel() {
    }

    /**
     * Protected, so other code builds one from a Parcel through CREATOR.
     */
    protected UploadModel(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        unique = in.readString();
        type = in.readInt();
        fileName = in.readString();
        path = in.readString();
        realPath = in.readString();
        info = in.readString();
        contentLength = in.readLong();
        uploadLength = in.readLong();
        upStatus = in.readInt();
        guid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(unique);
        dest.writeInt(type);
        dest.writeString(fileName);
        dest.writeString(path);
        dest.writeString(realPath);
        dest.writeString(info);
        dest.writeLong(contentLength);
        dest.writeLong(uploadLength);
        dest.writeInt(upStatus);
        dest.writeString(guid);
    }

    @Override
    public int describeContents() {
        // No file descriptors are among the fields, so no content flags are set.
        return 0;
    }

    /**
     * Android finds this static field by its name to rebuild the model from a Parcel, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<UploadModel> CREATOR = new Creator<UploadModel>() {
        @Override
        public UploadModel createFromParcel(Parcel in) {
            return new UploadModel(in);
        }

        @Override
        public UploadModel[] newArray(int size) {
            // Builds arrays for Parcel's array readers; each entry starts out null.
            return new UploadModel[size];
        }
    };

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUnique() {
        return unique;
    }

    public void setUnique(String unique) {
        this.unique = unique;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public long getUploadLength() {
        return uploadLength;
    }

    public void setUploadLength(long uploadLength) {
        this.uploadLength = uploadLength;
    }

    public int getUpStatus() {
        return upStatus;
    }

    public void setUpStatus(int upStatus) {
        this.upStatus = upStatus;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
