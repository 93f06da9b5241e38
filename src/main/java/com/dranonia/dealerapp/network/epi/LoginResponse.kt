/*
 * Bundles an access token, its expiry number, identifiers, and an optional owner group and account
 * type.
 */
package com.dranonia.dealerapp.network.epi

data class LoginResponse(
    val accessToken: String,
    val accessTokenExpires: Long,
    val identifiers: SubscriberIdentifiers,
    val ownergroup: OwnerGroup?,
    val account_type: String?
)
