package com.dranonia.dealerapp.common

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebViewClient
import com.dranonia.dealerapp.DealerApplication
import com.dranonia.dealerapp.R
import com.dranonia.dealerapp.framework.BaseActivity
import com.dranonia.dealerapp.framework.extension.setupToolbar
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper
import kotlinx.android.synthetic.main.activity_web.*
import javax.inject.Inject

/**
 * Shows the page of the "url" extra under a toolbar with the "title" and "subtitle" extras.
 */
class WebActivity : BaseActivity() {

    @Inject lateinit var sharedPreferencesWrapper: SharedPreferencesWrapper

    override fun injectDependencies() {
        DealerApplication.activityComponent(this).inject(this)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Callers without the extra keep the base class's default.
        intent.getStringExtra("viewTrackingName")?.let { viewTrackingName = it }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        setupToolbar(R.id.webToolbar, intent.getStringExtra("title"), intent.getStringExtra("subtitle"))

        // Links open in this view rather than in a browser.
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.loadUrl(intent.getStringExtra("url"))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
