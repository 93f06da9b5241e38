/*
 * Parcelable pair of an owner-group location and its child locations, passable between Android
 * components.
 */
package com.dranonia.dealerapp.network.epi

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class OwnerGroupLocationTreeResponse(
    val ownerGroup: LocationResponse,
    var children: List<LocationResponse>?
) : Parcelable
