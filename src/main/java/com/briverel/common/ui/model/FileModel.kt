/*
 * A file entry that can be passed through Intents: writeToParcel and the Parcel constructor move
 * all six fields in the same order, and CREATOR is how Android rebuilds it.
 */
package com.briverel.common.ui.model

import android.os.Parcel
import android.os.Parcelable

/**
 * An uploaded or attached file: id, name, url and size in bytes. isTitle 1 marks the title row
 * that file lists put before the files. loacalurl is the file's path on this device while it is
 * picked and not yet shown from the server.
 */
data class FileModel(var id: String? = null,
                     var name: String? = null,
                     var url: String? = null,
                     var size: Int? = null,
                     var isTitle: Int = 0,
                     var loacalurl: String? = null) : Parcelable {
    /**
     * Reads in the same order as writeToParcel.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readInt(),
            parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(url)
        // size is nullable, so writeValue keeps null apart from 0; isTitle below is never null and
        // goes as a plain Int.
        parcel.writeValue(size)
        parcel.writeInt(isTitle)
        parcel.writeString(loacalurl)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FileModel> {
        /**
         * Rebuilds by reading in writeToParcel's order: id, name, url, size, isTitle, loacalurl.
         */
        override fun createFromParcel(parcel: Parcel): FileModel = FileModel(parcel)

        override fun newArray(size: Int): Array<FileModel?> = arrayOfNulls(size)
    }
}
