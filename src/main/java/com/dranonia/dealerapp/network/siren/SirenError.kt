/*
 * One error in a Siren response, optionally naming the field involved.
 */
package com.dranonia.dealerapp.network.siren

data class SirenError(
        val message: String,
        val type: String,
        val field: String?
)
