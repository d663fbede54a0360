/*
 * Holds one process entry and lets Android pass it between components as a Parcelable.
 * writeToParcel writes twenty fields in declaration order, and the parcel constructor reads them
 * back in that same order through the primary constructor, so the two must change together.
 * newNoticeList, userList, isSelected, isLeft and parentName are not written, so a copy rebuilt
 * from a parcel has null or 0 in them.
 */
package com.oa.work.model

import android.os.Parcel
import android.os.Parcelable
import com.briverel.common.ui.model.CandidateModel
import com.briverel.common.ui.model.ContactModel

/**
 * Every parameter is nullable or defaulted, so an instance can be built from any subset of values;
 * candidates, name, typeName, isSelected, isLeft and parentName are var and can change after
 * creation.
 */
data class ProcessModel(val actType: String? = null,
                        val createBy: String? = null,
                        val createTime: String? = null,
                        var candidates: String? = null,
                        val deleteTag: Int? = null,
                        val id: String? = null,
                        val intruduce: String? = null,
                        var name: String? = null,
                        val nature: String? = null,
                        val noticeIds: String? = null,
                        val orderNo: String? = null,
                        val imgUrl: String? = null,
                        val status: Int? = null,
                        val typeId: String? = null,
                        var typeName: String? = null,
                        val updateBy: String? = null,
                        val updateTime: String? = null,
                        val userIds: String? = null,

                        val formId: String? = null,
                        val processExplain: String? = null,

                        val newNoticeList: List<CandidateModel>? = null,
                        val userList: List<ContactModel>? = null,

                        var isSelected: Int = 0,

                        var isLeft: Int = 0,
                        var parentName: String? = null) : Parcelable {
    /**
     * Values are read by position into the first twenty constructor parameters, and the last five
     * keep their defaults; a read out of order would shift every later value into the wrong field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(actType)
        parcel.writeString(createBy)
        parcel.writeString(createTime)
        parcel.writeString(candidates)
        // deleteTag and status go through writeValue, which also records null, matching the
        // readValue calls at the same positions on the read side.
        parcel.writeValue(deleteTag)
        parcel.writeString(id)
        parcel.writeString(intruduce)
        parcel.writeString(name)
        parcel.writeString(nature)
        parcel.writeString(noticeIds)
        parcel.writeString(orderNo)
        parcel.writeString(imgUrl)
        parcel.writeValue(status)
        parcel.writeString(typeId)
        parcel.writeString(typeName)
        parcel.writeString(updateBy)
        parcel.writeString(updateTime)
        parcel.writeString(userIds)
        parcel.writeString(formId)
        parcel.writeString(processExplain)
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through a static field named CREATOR, which this companion's name
     * supplies.
     */
    companion object CREATOR : Parcelable.Creator<ProcessModel> {
        override fun createFromParcel(parcel: Parcel): ProcessModel {
            return ProcessModel(parcel)
        }

        override fun newArray(size: Int): Array<ProcessModel?> {
            return arrayOfNulls(size)
        }
    }


}
