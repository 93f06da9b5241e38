/*
 * Pairs a username with a password as one immutable login value.
 */
package com.dranonia.dealerapp.network.epi

data class LoginRequest(
    val username: String,
    val password: String)
