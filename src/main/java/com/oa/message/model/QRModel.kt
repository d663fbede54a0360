/*
 * Holds the data for a group invitation QR code as nullable fields and makes it Parcelable so
 * Android can pass it between components. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, because a Parcel is read back in the order it was written.
 */
package com.oa.message.model

import android.os.Parcel
import android.os.Parcelable

class QRModel(
    var group_id: Int? = null,
    var invite_id: Int? = null,
    var group_icon: String? = null,
    var group_name: String? = null,
    var group_member_count: String? = null,
    var code: String? = null,
    var owner: String? = null
) : Parcelable{
    /**
     * Reads the fields back in the exact order writeToParcel wrote them, and the two Int fields go
     * through readValue so that a null survives the round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue is used for the Int? fields because it records null, which a plain writeInt
        // could not.
        parcel.writeValue(group_id)
        parcel.writeValue(invite_id)
        parcel.writeString(group_icon)
        parcel.writeString(group_name)
        parcel.writeString(group_member_count)
        parcel.writeString(code)
        parcel.writeString(owner)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this object by the name CREATOR when it rebuilds a QRModel from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<QRModel> {
        override fun createFromParcel(parcel: Parcel): QRModel {
            return QRModel(parcel)
        }

        override fun newArray(size: Int): Array<QRModel?> {
            return arrayOfNulls(size)
        }
    }
}
