/*
 * Groups a subscriber id string with two integer account and dealer-user ids.
 */
package com.dranonia.dealerapp.network.epi

data class SubscriberIdentifiers(
    val subscriber_id: String,
    val one_account_id: Int,
    val dealer_user_id: Int)
