/*
 * Holds one schedule entry with nullable fields and makes it Parcelable, so it can travel in a
 * Bundle or Intent. writeToParcel and the Parcel constructor must keep the same field order,
 * because a Parcel reads values back by position, not by name. CREATOR links that constructor to
 * Android's Parcelable machinery.
 */
package com.oa.schedule.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A model built with no arguments starts with remindSet as "1" and urgencyDegree as 1; every other
 * field starts as null.
 */
data class ScheduleModel(
    var content: String? = null,//内容
    var createBy: String? = null,
    var createTime: String? = null,
    var deleteTag: Int? = null,
    var endTime: String? = null,
    var id: String? = null,
    var remindSet: String? ="1",// 是否提醒
    var startTime: String? = null,
    var updateBy: String? = null,
    var updateTime: String? = null,
    var urgencyDegree: Int? = 1,//紧急程度
    var userId: String? = null,
    var endHm: String? = null,
    var endWeek: String? = null,//结束  周
    var startHm: String? = null,
    var startWeek: String? = null,//开始  周
    var curTime: String? = null,//当前时间
) : Parcelable {

    // curTime is not parcelled
    constructor(parcel: Parcel) : this(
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
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Writes sixteen values and leaves out curTime, so an entry read back from a parcel always has
     * curTime null, its default.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeString(createBy)
        parcel.writeString(createTime)
        // Int fields use writeValue so that null survives the round trip; the constructor reads
        // them back with readValue and a safe cast.
        parcel.writeValue(deleteTag)
        parcel.writeString(endTime)
        parcel.writeString(id)
        parcel.writeString(remindSet)
        parcel.writeString(startTime)
        parcel.writeString(updateBy)
        parcel.writeString(updateTime)
        parcel.writeValue(urgencyDegree)
        parcel.writeString(userId)
        parcel.writeString(endHm)
        parcel.writeString(endWeek)
        parcel.writeString(startHm)
        // A new field needs a write appended here and a matching read at the same position in the
        // Parcel constructor.
        parcel.writeString(startWeek)
    }

    /**
     * Returning 0 means no file descriptors are flattened into the parcel.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ScheduleModel> {
        override fun createFromParcel(parcel: Parcel): ScheduleModel = ScheduleModel(parcel)

        /**
         * Returns an array of nulls of the requested size, as Parcelable.Creator requires for
         * typed arrays.
         */
        override fun newArray(size: Int): Array<ScheduleModel?> = arrayOfNulls(size)
    }
}
