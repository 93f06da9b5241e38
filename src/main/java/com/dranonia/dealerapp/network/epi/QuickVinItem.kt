/*
 * Links a VIN string with its decode result and an optional message.
 */
package com.dranonia.dealerapp.network.epi

data class QuickVinItem(
    val vin: String,
    val decode: DecodeItem,
    val message: String?
)
