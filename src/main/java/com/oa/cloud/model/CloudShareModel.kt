/*
 * Carries seven nullable string fields through an Android Parcel: writeToParcel writes them in
 * constructor order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order.
 */
package com.oa.cloud.model

import android.os.Parcel
import android.os.Parcelable

data class CloudShareModel constructor
(
    val fileName: String? = null,

    val id: String? = null,

    val shareName: String? = null,

    var downloadLink: String? = null,

    var shareObjectIds: String? = null,

    val size: String? = null,

    val updateTime: String? = null
) : Parcelable {
    // Reads by position, so adding, removing or reordering a field must be mirrored in
    // writeToParcel, or values shift into the wrong properties.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fileName)
        parcel.writeString(id)
        parcel.writeString(shareName)
        parcel.writeString(downloadLink)
        parcel.writeString(shareObjectIds)
        parcel.writeString(size)
        parcel.writeString(updateTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CloudShareModel> {
        override fun createFromParcel(parcel: Parcel): CloudShareModel {
            return CloudShareModel(parcel)
        }

        /**
         * Returns a null-filled array of the requested size, used when a Parcel reads an array of
         * these objects.
         */
        override fun newArray(size: Int): Array<CloudShareModel?> {
            return arrayOfNulls(size)
        }
    }
}
