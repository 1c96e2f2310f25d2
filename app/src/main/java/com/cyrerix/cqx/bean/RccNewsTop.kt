/*
 * Holds a status and a list of top news entries, and only the entry type can be passed through a
 * Parcel. Each entry writes its fields in a fixed order, and CREATOR reads them back in that same
 * order. An int flag comes before each nullable number.
 */
package com.cyrerix.cqx.bean

import android.os.Parcel
import android.os.Parcelable

data class RccNewsTop(
    val status: Long? = null,
    val lists: List<ListElement>? = null
) {
    data class ListElement(
        val id: Long? = null,
        val title: String? = null,
        val summary: String? = null,
        val type: Int? = null,
        val thumb_url: String? = null,
        val publish_date: String? = null,
        val size: String? = null
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Parcel has no null for primitives, so id and type each get a 1/0 presence flag first,
         * while Strings go straight to writeString, which accepts null.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (id != null) {
                dest.writeInt(1)
                dest.writeLong(id)
            } else {
                dest.writeInt(0)
            }
            dest.writeString(title)
            dest.writeString(summary)
            if (type != null) {
                dest.writeInt(1)
                dest.writeInt(type)
            } else {
                dest.writeInt(0)
            }
            dest.writeString(thumb_url)
            dest.writeString(publish_date)
            dest.writeString(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ListElement> = object : Parcelable.Creator<ListElement> {
                override fun createFromParcel(source: Parcel): ListElement {
                    // Reads must follow writeToParcel's order: a null id writes only 0, so readInt
                    // returns 0, no long is read, and the next read lands on title.
                    return ListElement(
                        if (source.readInt() != 0) source.readLong() else null,
                        source.readString(),
                        source.readString(),
                        if (source.readInt() != 0) source.readInt() else null,
                        source.readString(),
                        source.readString(),
                        source.readString()
                    )
                }

                override fun newArray(size: Int): Array<ListElement?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
