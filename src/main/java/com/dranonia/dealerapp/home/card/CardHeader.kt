/*
 * Title text and drawable resource shown at the top of a card.
 */
package com.dranonia.dealerapp.home.card

import androidx.annotation.DrawableRes

data class CardHeader(
    val title: String,
    @DrawableRes val image: Int
)
