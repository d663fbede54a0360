/*
 * Holds eight nullable fields about a version and makes them Parcelable so they can travel in an
 * Intent or Bundle. The Parcel constructor and writeToParcel must handle the fields in the same
 * order, so adding or moving a field means changing both.
 */
package com.briverel.common.ui.model

import android.os.Parcel
import android.os.Parcelable

data class VersionModel(val code: String? = null,
                        val filesize: String? = null,
                        val forcedUpdate: Int? = null,
                        val id: String? = null,
                        val url: String? = null,
                        val version: String? = null,
                        val content: String? = null,
                        val emergencyTag: Int? = null) : Parcelable {
    /**
     * Reads the fields back in the exact order writeToParcel wrote them. The two Int fields go
     * through readValue, so a written null comes back as null rather than 0.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(filesize)
        // writeValue, unlike writeInt, records a null, which matches the readValue on the read
        // side.
        parcel.writeValue(forcedUpdate)
        parcel.writeString(id)
        parcel.writeString(url)
        parcel.writeString(version)
        parcel.writeString(content)
        parcel.writeValue(emergencyTag)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The object is named CREATOR because that is the name the Android framework looks up when it
     * unparcels VersionModel instances.
     */
    companion object CREATOR : Parcelable.Creator<VersionModel> {
        override fun createFromParcel(parcel: Parcel): VersionModel {
            return VersionModel(parcel)
        }

        override fun newArray(size: Int): Array<VersionModel?> {
            return arrayOfNulls(size)
        }
    }
}
