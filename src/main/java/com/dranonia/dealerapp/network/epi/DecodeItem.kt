/*
 * Holds the make, year and model of one decoded vehicle, all as strings.
 */
package com.dranonia.dealerapp.network.epi

data class DecodeItem(
    val make: String,
    val year: String,
    val model: String
)
