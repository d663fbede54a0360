/*
 * A favourited message (收藏) that can be passed between Android components in an Intent or Bundle.
 * writeToParcel flattens its eight fields into a Parcel, and CREATOR rebuilds an instance through
 * the Parcel constructor, so the two must keep the same field order. As a data class it also
 * compares and copies by all eight fields.
 */
package com.briverel.common.ui.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 收藏
 */
data class CollectModel(var content: String? = null,      //消息内容
                        var path: String? = null,
                        val createTime: String? = null,
                        val fromUserId: Int? = null,
                        var name: String? = null,
                        var icon: String? = null,        //图标地址
                        val keeId: Int? = null,          //收藏Id
                        var msgType: Int? = null         //消息类型
) : Parcelable {
    /**
     * Fields must be read in exactly the order writeToParcel writes them. A mismatch shifts every
     * later value.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int) {
    }

    /**
     * Writes content, path, createTime, fromUserId, name, icon, keeId and msgType in that order. A
     * field added here must be read at the same place in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeString(path)
        parcel.writeString(createTime)
        // The Int? fields use writeValue and readValue so that null survives the round trip.
        // writeInt cannot carry null.
        parcel.writeValue(fromUserId)
        parcel.writeString(name)
        parcel.writeString(icon)
        parcel.writeValue(keeId)
        parcel.writeValue(msgType)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this object by the name CREATOR when it rebuilds instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<CollectModel> {
        override fun createFromParcel(parcel: Parcel): CollectModel {
            return CollectModel(parcel)
        }

        /**
         * Gives a typed array of nulls of the requested size for the Parcel machinery to fill.
         */
        override fun newArray(size: Int): Array<CollectModel?> {
            return arrayOfNulls(size)
        }
    }
}
