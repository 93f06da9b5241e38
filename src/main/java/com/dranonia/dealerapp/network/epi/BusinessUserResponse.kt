/*
 * Holds the business user's company code, name, address and account flags, as parsed from the
 * getBusinessUser response.
 */
package com.dranonia.dealerapp.network.epi

data class BusinessUserResponse(
    val compCode: String,
    val isUcl: Boolean,
    val companyName: String,
    val isProspectDealer: Boolean,
    val streetAddress: String,
    val city: String,
    val state: String,
    val zip: String,
    val isUpp: Boolean,
    val profileCode: String
)
