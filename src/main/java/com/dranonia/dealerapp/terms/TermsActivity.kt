/*
 * Shows the terms of use as HTML in a WebView, with TermsViewModel choosing which text to show.
 * The user can open the full terms in WebActivity or accept them. Accepting sets both acceptance
 * flags in SharedPreferencesWrapper and starts MainActivity on a fresh task. The view model is
 * built from the injected stores, so they must be set before it is created.
 */
package com.dranonia.dealerapp.terms

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.dranonia.dealerapp.DealerApplication
import com.dranonia.dealerapp.R
import com.dranonia.dealerapp.common.WebActivity
import com.dranonia.dealerapp.framework.BaseActivity
import com.dranonia.dealerapp.main.MainActivity
import com.dranonia.dealerapp.storage.SharedPreferencesWrapper
import com.dranonia.dealerapp.storage.SubscriberStore
import javax.inject.Inject

class TermsActivity : BaseActivity() {

    @Inject
    lateinit var sharedPreferencesWrapper: SharedPreferencesWrapper

    @Inject
    lateinit var subscriberStore: SubscriberStore

    private lateinit var viewModel: TermsViewModel

    override fun injectDependencies() {
        DealerApplication.activityComponent(this).inject(this)
    }

    /**
     * The View parameter matches the signature an XML onClick handler requires, and it is not
     * otherwise used.
     */
    fun acceptTerms(view: View) {
        sharedPreferencesWrapper.acceptedTerms = true
        sharedPreferencesWrapper.acceptedV3Terms = true

        val intent = Intent(this, MainActivity::class.java)
        // NEW_TASK together with CLEAR_TASK clears the existing task, so Back from MainActivity
        // does not return to this screen.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms)

        viewModel = TermsViewModel(subscriberStore, sharedPreferencesWrapper)

        val myWebView = findViewById<WebView>(R.id.terms)
        myWebView.loadData(
            this.applicationContext.getString(viewModel.getTermsTextIdentifier()),
            "text/html",
            null
        )
    }


    fun viewCompleteTerms(view: View) {
        val intent = Intent(this, WebActivity::class.java)
        // The keys "url" and "title" must match the extras that WebActivity reads.
        intent.putExtra("url", viewModel.getTermsUrl())
        intent.putExtra("title", resources.getString(R.string.terms_of_use))
        startActivity(intent)
    }
}
