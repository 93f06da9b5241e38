/*
 * Calls VhrWebViewClient.shouldOverrideUrlLoading with a hand-built request and checks whether it
 * starts an activity and with which data.
 */
package com.dranonia.dealerapp.vhr

import android.net.Uri
import android.webkit.WebResourceRequest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.Phone

@RunWith(RobolectricTestRunner::class)
class VhrWebViewClientTest {

    /** https links stay in the WebView; other links open a browser, sticker links through the viewer URL. */
    @Test
    fun linkRules() {
        val client = VhrWebViewClient(Phone.start())
        fun open(url: String): String? {
            // A minimal request for the main frame with a gesture; only the URL changes between
            // calls.
            val request = object : WebResourceRequest {
                override fun getUrl() = Uri.parse(url)
                override fun isForMainFrame() = true; override fun isRedirect() = false; override fun hasGesture() = true
                override fun getMethod() = "GET"; override fun getRequestHeaders() = emptyMap<String, String>()
            }
            // No WebView is passed; the client decides from the request alone.
            val handled = client.shouldOverrideUrlLoading(null, request)
            val browser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            // Overriding must start exactly one activity, and letting the WebView load must start
            // none.
            assertEquals(handled, browser != null)
            return browser?.dataString
        }

        // An https report link stays in the WebView.
        assertEquals(null, open("https://www.dealerreports.example/vhrs/X/html#history"))
        // A plain http link goes to a browser unchanged.
        assertEquals("http://example.com/a", open("http://example.com/a"))
        // A sticker link opens a browser through a document viewer URL that carries the sticker
        // URL as a parameter.
        assertEquals("http://drive.google.com/viewerng/viewer?embedded=true&url=https://www.dealerreports.example/phoenix/sticker/X",
            open("https://www.dealerreports.example/phoenix/sticker/X"))
    }
}
