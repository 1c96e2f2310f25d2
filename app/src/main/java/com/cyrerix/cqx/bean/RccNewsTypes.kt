/*
 * Models a response with a status and an optional list of name/number entries. Each entry can be
 * flattened into an Android Parcel and rebuilt from one.
 */
package com.cyrerix.cqx.bean

import android.os.Parcel
import android.os.Parcelable

data class RccNewsTypes(
    val status:Int? = null,
    val types:MutableList<Type>? = null
){
    data class Type(
        val name:String? = null,
        val value:Int? = null
    ):Parcelable{
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            // presence flag, then the value itself
            if (value != null) {
                parcel.writeInt(1)
                parcel.writeInt(value)
            } else {
                parcel.writeInt(0)
            }
        }

        companion object CREATOR: Parcelable.Creator<Type> {
            /**
             * Reads the fields in the same order writeToParcel wrote them. A null value was
             * written as a single 0 with no number after it, so the second int is read only when
             * the flag is nonzero.
             */
            override fun createFromParcel(parcel: Parcel): Type {
                return Type(
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null
                )
            }

            override fun newArray(size: Int): Array<Type?> {
                return arrayOfNulls(size)
            }

        }
    }
}
