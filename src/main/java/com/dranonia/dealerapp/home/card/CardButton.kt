/*
 * One card action: label, click listener, color resources (transparent background and white text
 * by default) and initial loading state.
 */
package com.dranonia.dealerapp.home.card

import android.view.View
import androidx.annotation.ColorRes

data class CardButton(
    val text: String,
    val onClickListener: View.OnClickListener,
    @ColorRes val backgroundColor: Int = android.R.color.transparent,
    @ColorRes val textColor: Int = android.R.color.white,
    val isLoading: Boolean = false
)
