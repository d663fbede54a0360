/*
 * Holds one group's data and lets it travel through Android Parcels. writeToParcel flattens the
 * fields in a fixed order, and CREATOR rebuilds an instance through the Parcel constructor, which
 * reads them back in that same order.
 */
package com.briverel.common.ui.model

import android.os.Parcel
import android.os.Parcelable

data class GroupInfoModel(

    val grouSigninfo: String? = null,
    val groupAdmin: String? = null,
    val groupAvatar: String? = null,
    val groupId: String? = null,
    val groupName: String? = null,
    val sum: Int? = null,
    val groupType: Int? = null,
    val groupMemberList: List<String>? = null,
    val groupManagerList: List<String>? = null,
    var isSelected: Int = 0
) : Parcelable {
    /**
     * Reads must match the order in writeToParcel exactly, or values land in the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(grouSigninfo)
        parcel.writeString(groupAdmin)
        parcel.writeString(groupAvatar)
        parcel.writeString(groupId)
        parcel.writeString(groupName)
        // writeValue is used instead of writeInt so a null sum or groupType reads back as null
        // rather than 0.
        parcel.writeValue(sum)
        parcel.writeValue(groupType)
        // A null list is marked as null, so createStringArrayList returns null for it.
        parcel.writeStringList(groupMemberList)
        parcel.writeStringList(groupManagerList)
        parcel.writeInt(isSelected)
    }

    override fun describeContents(): Int {
        // Zero because the model carries no file descriptors.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GroupInfoModel> {
        override fun createFromParcel(parcel: Parcel): GroupInfoModel {
            return GroupInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<GroupInfoModel?> {
            return arrayOfNulls(size)
        }
    }
}
