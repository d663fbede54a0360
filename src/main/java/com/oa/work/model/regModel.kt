/*
 * Carries a pattern and its message as a Parcelable, writing both strings to a Parcel and reading
 * them back.
 */
package com.oa.work.model

import android.os.Parcel
import android.os.Parcelable

data class regModel(val pattern: String?= null,//正则
                         val message: String?= null //提示
) : Parcelable {

    /**
     * 从 Parcel 反序列化
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Written in the same order the Parcel constructor reads them back; swapping either side
        // would swap pattern and message.
        parcel.writeString(pattern)
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<regModel> {
        override fun createFromParcel(parcel: Parcel): regModel {
            return regModel(parcel)
        }

        /**
         * Returns a null-filled array of the requested size for unparceling arrays of this type.
         */
        override fun newArray(size: Int): Array<regModel?> {
            return arrayOfNulls(size)
        }
    }


}
