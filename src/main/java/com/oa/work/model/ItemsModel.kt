/*
 * Wraps an optional list of OptionsModel so it can pass through an Android Parcel, using the
 * OptionsModel creator to rebuild the list.
 */
package com.oa.work.model

import android.os.Parcel
import android.os.Parcelable

data class ItemsModel(var options: List<OptionsModel>? = null) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(OptionsModel.CREATOR)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Must stay in step with the Parcel constructor, which reads this typed list back; a null
        // list is written as a marker and read back as null.
        parcel.writeTypedList(options)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ItemsModel> {
        override fun createFromParcel(parcel: Parcel): ItemsModel {
            return ItemsModel(parcel)
        }

        override fun newArray(size: Int): Array<ItemsModel?> {
            return arrayOfNulls(size)
        }
    }
}
