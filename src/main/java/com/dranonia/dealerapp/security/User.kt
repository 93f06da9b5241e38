/*
 * Holds a user's credentials, a token with its expiry date and account identifiers; omitted ids
 * default to 0 and omitted strings to empty.
 */
package com.dranonia.dealerapp.security

import java.util.Date

data class User(val username: String,
                val password: String,
                val epiToken: String,
                val tokenExpirationDate: Date,
                val subscriberId: String,
                val oneAccountId: Int = 0,
                val dealerUserId: Int = 0,
                val amazonToken: String = "",
                val accountType: String = "")
