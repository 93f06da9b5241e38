/*
 * Carries one location the user can access and implements Parcelable by hand, so it can be placed
 * in a Bundle or Intent.
 */
package com.dranonia.dealerapp.network.epi

import android.os.Parcel
import android.os.Parcelable

data class LocationResponse(
    val compCode: String,
    val companyName: String,
    val active: Boolean,
    val streetAddress: String,
    val city: String,
    val state: String,
    val zip: String
) : Parcelable {

    /**
     * The write order must match the read order in createFromParcel field for field; adding or
     * reordering a field needs the same change in both places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(compCode)
        parcel.writeString(companyName)
        // active is stored as an int, 1 or 0, and any nonzero value reads back as true.
        parcel.writeInt(if (active) 1 else 0)
        parcel.writeString(streetAddress)
        parcel.writeString(city)
        parcel.writeString(state)
        parcel.writeString(zip)
    }

    override fun describeContents(): Int {
        // Zero declares that the parcel holds no file descriptors.
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up
     * when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<LocationResponse> {
        override fun createFromParcel(parcel: Parcel): LocationResponse {
            return LocationResponse(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LocationResponse?> {
            // Slots stay null until the platform fills them with unparceled items.
            return arrayOfNulls(size)
        }
    }
}
