/*
 * A data class for one candidate entry, passed between screens as a Parcelable. All ten fields are
 * nullable and mutable. The Int fields go through writeValue and readValue, which keep null, and
 * "as? Int" turns anything else that is read back into null. Equality and copy come from the data
 * class and cover all ten fields, so the same person under two different parentId values gives two
 * unequal candidates.
 */
package com.briverel.common.ui.model

import android.os.Parcel
import android.os.Parcelable

/**
 * An approver or copy recipient of a process node. type 1 is a person, 4 several people joined
 * (names and ids comma-separated in name and value), 8 a node that takes additions, -1 the add
 * tile; parentId is the value of the node the candidate was added under. groupName names the
 * role of a department-and-role pick (type 5); noticeType is how a copy recipient is told.
 */
data class CandidateModel(var type: Int? = null,
                          var subType: Int? = null,
                          var name: String? = null,
                          var value: String? = null,
                          var icon: String? = null,
                          var parentId: String? = null,
                          var groupId: String? = null,
                          var canAdd: Int? = null,
                          var groupName: String? = null,
                          var noticeType: Int? = null) : Parcelable {
    /**
     * Reads in the same order as writeToParcel.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int)

    /**
     * The order here is the order in which the Parcel constructor reads; moving a field in one
     * without the other shifts every field after it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(type)
        parcel.writeValue(subType)
        parcel.writeString(name)
        parcel.writeString(value)
        parcel.writeString(icon)
        parcel.writeString(parentId)
        parcel.writeString(groupId)
        parcel.writeValue(canAdd)
        parcel.writeString(groupName)
        parcel.writeValue(noticeType)
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR because Android looks for a static field of that name on a Parcelable, and
     * Kotlin exposes a named companion object as a static field with the same name.
     */
    companion object CREATOR : Parcelable.Creator<CandidateModel> {
        override fun createFromParcel(parcel: Parcel): CandidateModel = CandidateModel(parcel)

        /**
         * Each item starts out null until it is filled.
         */
        override fun newArray(size: Int): Array<CandidateModel?> = arrayOfNulls(size)
    }
}
