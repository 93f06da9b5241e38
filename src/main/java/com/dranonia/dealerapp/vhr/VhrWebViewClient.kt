/*
 * Decides which links the VHR WebView loads itself. https links stay inside it, while any other
 * link, or any link containing phoenix/sticker, opens in an outside app, with stickers wrapped in
 * the Google Docs viewer.
 */
package com.dranonia.dealerapp.vhr

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class VhrWebViewClient(val context: Context): WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        var urlString = request?.url.toString()
        return if (!urlString.isPhoenixSticker() && urlString.isSecureUrl()) {
            false
        } else {
            urlString = if (urlString.isPhoenixSticker()) "http://drive.google.com/viewerng/viewer?embedded=true&url=$urlString" else urlString
            context.startBrowserActivityWithUrl(urlString)
            true
        }
    }
}

fun String.isPhoenixSticker() = contains("phoenix/sticker")

fun String.isSecureUrl() = startsWith("https:", ignoreCase = true)

fun Context.startBrowserActivityWithUrl(url: String){
    Intent(Intent.ACTION_VIEW, Uri.parse(url)).run { startActivity(this) }
}
