/*
 * Matches EPI error bodies of the form {"error": "message"}, the first shape the HTTP client tries
 * when a call fails.
 */
package com.dranonia.dealerapp.network.epi

data class ErrorResponse(
    val error: String
)
