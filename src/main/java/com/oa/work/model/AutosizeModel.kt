package com.oa.work.model

import android.os.Parcel
import android.os.Parcelable

data class AutosizeModel(
        val minRows: Int? = null,
        val maxRows: Int? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(minRows)
        parcel.writeValue(maxRows)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AutosizeModel> {
        override fun createFromParcel(parcel: Parcel): AutosizeModel {
            return AutosizeModel(parcel)
        }

        override fun newArray(size: Int): Array<AutosizeModel?> {
            return arrayOfNulls(size)
        }
    }
}
