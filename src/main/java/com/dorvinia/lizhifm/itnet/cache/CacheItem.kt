package com.dorvinia.lizhifm.itnet.cache

import android.os.Parcel
import android.os.Parcelable

/** One cached answer and when it expires. */
class CacheItem() : Parcelable {
    var expireTime: Long = 0
    var data: ByteArray = ByteArray(0)

    constructor(parcel: Parcel) : this() {
        expireTime = parcel.readLong()
        data = parcel.createByteArray() ?: ByteArray(0)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(expireTime)
        dest.writeByteArray(data)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CacheItem> {
        override fun createFromParcel(parcel: Parcel): CacheItem = CacheItem(parcel)
        override fun newArray(size: Int): Array<CacheItem?> = arrayOfNulls(size)
    }
}
