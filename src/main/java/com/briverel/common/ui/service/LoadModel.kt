/*
 * Holds a download URL, a file name and a nullable size as a mutable Parcelable. The Parcel
 * constructor reads the three fields in the same order that writeToParcel writes them.
 */
package com.briverel.common.ui.service

import android.os.Parcel
import android.os.Parcelable

data class LoadModel(var downloadUrl: String? = null,
                     var fileName: String? = null,
                     var fileSize: Int? = null) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(downloadUrl)
        parcel.writeString(fileName)
        // writeValue keeps a null fileSize distinct from 0, because the constructor reads it back
        // with readValue.
        parcel.writeValue(fileSize)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LoadModel> {
        override fun createFromParcel(parcel: Parcel): LoadModel {
            return LoadModel(parcel)
        }

        override fun newArray(size: Int): Array<LoadModel?> {
            return arrayOfNulls(size)
        }
    }
}
