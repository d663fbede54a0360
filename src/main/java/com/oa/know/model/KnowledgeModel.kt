/*
 * Lets a single nullable name be written to and rebuilt from an Android Parcel.
 */
package com.oa.know.model

import android.os.Parcel
import android.os.Parcelable

class KnowledgeModel(val name: String? = null) : Parcelable {
    /**
     * Must read fields in the same order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    /**
     * Zero declares that no file descriptors are carried.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR because Android looks up that name when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<KnowledgeModel> {
        override fun createFromParcel(parcel: Parcel): KnowledgeModel {
            return KnowledgeModel(parcel)
        }

        override fun newArray(size: Int): Array<KnowledgeModel?> {
            return arrayOfNulls(size)
        }
    }

}
