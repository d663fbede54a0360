/*
 * Describes one node of an options tree, with string fields and nested child nodes, and makes it
 * Parcelable. The secondary constructor must read the five strings and then the children in the
 * order writeToParcel writes them. Children are rebuilt recursively through CREATOR, so a whole
 * subtree travels in one parcel.
 */
package com.oa.work.model

import android.os.Parcel
import android.os.Parcelable

data class OptionsModel(
    var id:String? = null,//节点id
    var label:String? = null,//节点名称
    var name:String? = null,//节点名称，同上
    var icon:String? = null,//图标
    var value:String? = null,//节点之
    val children:List<OptionsModel>? = null //子节点
): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(CREATOR)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(label)
        parcel.writeString(name)
        parcel.writeString(icon)
        parcel.writeString(value)
        // A null children list is written as a count of -1, which createTypedArrayList reads back
        // as null.
        parcel.writeTypedList(children)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OptionsModel> {
        override fun createFromParcel(parcel: Parcel): OptionsModel {
            return OptionsModel(parcel)
        }

        override fun newArray(size: Int): Array<OptionsModel?> {
            return arrayOfNulls(size)
        }
    }
}
