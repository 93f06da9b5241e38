/*
 * Parsed Siren reply holding optional properties, follow-up actions and errors.
 */
package com.dranonia.dealerapp.network.siren

data class SirenResponse (
    val properties: SirenVhrProperties?,
    val actions: List<SirenAction>?,
    val errors: List<SirenError>?
)
