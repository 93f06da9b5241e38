/*
 * Summary text, an optional warning-icon flag and an optional click listener.
 */
package com.dranonia.dealerapp.home.card

import android.view.View

data class CardSummary(
    val text: String,
    val showWarning: Boolean = false,
    val onClickListener: View.OnClickListener? = null
)
