/*
 * Wraps a list of SirenError entries in a single object.
 */
package com.dranonia.dealerapp.network.siren

data class SirenErrors(
        val errors: List<SirenError>
)
