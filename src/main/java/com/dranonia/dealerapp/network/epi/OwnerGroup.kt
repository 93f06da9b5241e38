/*
 * Pairs a parent and an acting owner-group string, both required and non-null.
 */
package com.dranonia.dealerapp.network.epi

data class OwnerGroup(
    val parent: String,
    val acting: String
)
