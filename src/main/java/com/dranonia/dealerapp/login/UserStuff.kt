/*
 * Bundles a login response and its subscriber into one data class value.
 */
package com.dranonia.dealerapp.login

import com.dranonia.dealerapp.network.epi.LoginResponse
import com.dranonia.dealerapp.storage.model.Subscriber

data class UserStuff(
    val loginResponse: LoginResponse,
    val subscriber: Subscriber
)
