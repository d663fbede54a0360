/*
 * Carries a record of nullable fields and makes it Parcelable, so it can be passed in an Android
 * Bundle or Intent. writeToParcel writes each field in a fixed order. The Parcel constructor reads
 * them back in that same order, and CREATOR calls it when unparcelling.
 */
package com.oa.deal.model

import android.os.Parcel
import android.os.Parcelable

class PlanTaskModel (val content: String? = null,
                     val createBy: String? = null,
                     val createTime: String? = null,
                     val id: Int? = null,
                     val idStr: String? = null,
                     val operateTime: String? = null,
                     val status:Int? = null,
                     val updateBy: String? = null,
                     val userId:Int?=null,
                     var isSelected:Int=0) : Parcelable {
    /**
     * Reads must mirror writeToParcel field by field. The nullable Ints come back through
     * readValue, so a written null stays null. isSelected uses readInt because it can never be
     * null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeString(createBy)
        parcel.writeString(createTime)
        parcel.writeValue(id)
        parcel.writeString(idStr)
        parcel.writeString(operateTime)
        parcel.writeValue(status)
        parcel.writeString(updateBy)
        parcel.writeValue(userId)
        parcel.writeInt(isSelected)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlanTaskModel> {
        override fun createFromParcel(parcel: Parcel): PlanTaskModel {
            return PlanTaskModel(parcel)
        }

        override fun newArray(size: Int): Array<PlanTaskModel?> {
            return arrayOfNulls(size)
        }
    }
}
