/*
 * Holds one cloud-disk entry's metadata, with every server field nullable and a local isSelected
 * flag, and makes it Parcelable so Android components can pass it along. The Parcel constructor
 * and writeToParcel must handle the same 24 fields in the same order, because a Parcel is read
 * back by position only. The CREATOR companion is the entry point Android uses to rebuild
 * instances from a Parcel.
 */
package com.oa.cloud.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Only fileName, the three manager/org id lists and isSelected are var, so a copy is not needed to
 * rename an entry or toggle its selection.
 */
data class CloudDiskModel(
    /**
     * bucketName	Minio桶
     */
    val bucketName: String?=null,
    /**
     * userName	用户
     */
    val userName: String?=null,
    /**
     * contentType	类型
     */
    val contentType: String?=null,
    /**
     * createBy	创建者
     */
    val createBy: String?=null,
    /**
     * createTime	创建时间
     */
    val createTime: String?=null,
    /**
     * deleteTag	是否删除  0：未删除，1：已删除
     */
    val deleteTag: String?=null,
    /**
     * fileName	文件名称
     */
    var fileName: String?=null,
    /**
     * groupManagerIds	集团管理员ID,用,分割
     */
    var groupManagerIds: String?=null,
    /**
     * id	介质ID
     *
     */
    val id: String?=null,
    /**
     * orgId	所属组织id
     */
    val orgId: String?=null,
    /**
     * orgName	所属组织名称
     */
    val orgName: String?=null,
    /**
     * outGroupManagerIds	外集团管理员ID，用,分割
     */
    var outGroupManagerIds: String?=null,
    /**
     * outGroupOrgIds	外集团ID，用,分割
     */
    var outGroupOrgIds: String?=null,
    /**
     * parentId	父文件id
     *
     */
    val parentId: String?=null,
    /**
     * cloudAdmin	管理员ids
     */
    val cloudAdmin: String?=null,
    /**
     * path	物理路径
     */
    val path: String?=null,
    /**
     * size	大小
     */
    val size: String?=null,
    /**
     * type	介质类型  0：目录  1：文件
     */
    val type: Int?=null,
    /**
     * updateBy	更新人
     */
    val updateBy: String?=null,
    /**
     * updateTime	更新时间
     */
    val updateTime: String?=null,
    /**
     * minioPath	minio路径
     */
    val minioPath: String?=null,
    /**
     * userId	用户id
     */
    val userId: String?=null,
    /**
     * downloadLink	下载链接
     */
    val downloadLink: String?=null,

    /**
     * 是否选中  0:未选中  1：已选中
     */
    var isSelected:Int=0
) : Parcelable {

    /**
     * Fields are read positionally: 17 strings, then type, then 5 strings, then isSelected.
     * Inserting or moving a field here without the same change in writeToParcel shifts every later
     * value into the wrong property.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bucketName)
        parcel.writeString(userName)
        parcel.writeString(contentType)
        parcel.writeString(createBy)
        parcel.writeString(createTime)
        parcel.writeString(deleteTag)
        parcel.writeString(fileName)
        parcel.writeString(groupManagerIds)
        parcel.writeString(id)
        parcel.writeString(orgId)
        parcel.writeString(orgName)
        parcel.writeString(outGroupManagerIds)
        parcel.writeString(outGroupOrgIds)
        parcel.writeString(parentId)
        parcel.writeString(cloudAdmin)
        parcel.writeString(path)
        parcel.writeString(size)
        // writeValue is used instead of writeInt so a null type survives the round trip; readValue
        // then returns null and the as? Int cast keeps it null rather than defaulting it.
        parcel.writeValue(type)
        parcel.writeString(updateBy)
        parcel.writeString(updateTime)
        parcel.writeString(minioPath)
        parcel.writeString(userId)
        parcel.writeString(downloadLink)
        // isSelected is a non-null Int with default 0, so a plain writeInt is enough and must stay
        // last to match the final readInt.
        parcel.writeInt(isSelected)
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this companion by the name CREATOR, so renaming it breaks unparceling.
     */
    companion object CREATOR : Parcelable.Creator<CloudDiskModel> {
        override fun createFromParcel(parcel: Parcel): CloudDiskModel {
            return CloudDiskModel(parcel)
        }

        /**
         * The array comes back filled with nulls; the framework fills in its elements.
         */
        override fun newArray(size: Int): Array<CloudDiskModel?> {
            return arrayOfNulls(size)
        }
    }
}
