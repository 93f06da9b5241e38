package com.dranonia.dealerapp.framework.extension

import android.content.Context

/**
 * Convert dp to pixels
 */
fun Int.dpToPx(context: Context): Int = (this * context.resources.displayMetrics.density).toInt()
