/*
 * Holds a group id, a list of strings and an optional OptionsModel tree, and can be written to a
 * Parcel and read back.
 */
package com.oa.work.model

import android.os.Parcel
import android.os.Parcelable

data class OptionRulesModel (
    val groupid:String?=null,
    val hideinfo:List<String>? = null,
    val optinfo:OptionsModel? = null
): Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other scrambles every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.readParcelable(OptionsModel::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(groupid)
        parcel.writeStringList(hideinfo)
        // writeParcelable also stores the class name, which readParcelable resolves with
        // OptionsModel's class loader.
        parcel.writeParcelable(optinfo, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OptionRulesModel> {
        override fun createFromParcel(parcel: Parcel): OptionRulesModel {
            return OptionRulesModel(parcel)
        }

        override fun newArray(size: Int): Array<OptionRulesModel?> {
            return arrayOfNulls(size)
        }
    }
}
