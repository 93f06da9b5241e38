/*
 * One named, typed input of a SirenAction, whose value may be null.
 */
package com.dranonia.dealerapp.network.siren

data class SirenField(
        val name: String,
        val type: String,
        val value: String?
)
