/*
 * Vehicle properties in a Siren reply: year, VIN, model and make.
 */
package com.dranonia.dealerapp.network.siren

data class SirenVhrProperties (
        val year: Int,
        val vin: String,
        val model: String,
        val make: String
)
