@file:JvmName("VhrWebViewClientKt")

package com.dranonia.dealerapp.vhr

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * A plain substring match anywhere in the URL, including the query.
 */
fun String.isPhoenixSticker() = contains("phoenix/sticker")

/**
 * The scheme match ignores case, so "HTTPS:" also counts.
 */
fun String.isSecureUrl() = startsWith("https:", ignoreCase = true)

fun Context.startBrowserActivityWithUrl(url: String){
    Intent(Intent.ACTION_VIEW, Uri.parse(url)).run { startActivity(this) }
}
