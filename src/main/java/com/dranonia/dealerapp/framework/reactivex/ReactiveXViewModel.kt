/*
 * Base view model for RxJava work. It tracks subscriptions, drives a loading indicator and turns
 * errors into user feedback. Errors go through errorHandler, which logs them to analytics, clears
 * the loading state, and then picks a toast or an error dialog by exception type.
 */
package com.dranonia.dealerapp.framework.reactivex

import android.widget.Toast
import com.dranonia.dealerapp.Analytics
import com.dranonia.dealerapp.R
import com.dranonia.dealerapp.framework.ViewModelDelegate
import com.dranonia.dealerapp.framework.exceptions.ExceptionDisplayable
import com.dranonia.dealerapp.framework.exceptions.TimeoutException
import com.dranonia.dealerapp.framework.exceptions.UnhandledException
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException

abstract class ReactiveXViewModel(val viewModelDelegate: ViewModelDelegate, val analytics: Analytics) {

    private var disposableContainer: CompositeDisposable = CompositeDisposable()

    /**
     * Loading is cleared before showError runs, so the indicator is hidden before the error
     * appears.
     */
    val errorHandler = { cause: Throwable, debugData: String ->
        analytics.logSystemEvent(cause, debugData)
        isLoading = false
        showError(cause)
    }

    private fun showError(cause: Throwable) {
        // Checked in order: connection failures get a toast, socket timeouts become
        // TimeoutException, displayable errors pass through as they are, and anything else becomes
        // UnhandledException.
        when (cause) {
            is UnknownHostException,
            is SSLHandshakeException -> showNetworkConnectionMessage()
            is SocketTimeoutException -> viewModelDelegate.showErrorDialog(TimeoutException(cause))
            is ExceptionDisplayable -> viewModelDelegate.showErrorDialog(cause)
            else -> viewModelDelegate.showErrorDialog(UnhandledException(cause))
        }
    }

    private fun showNetworkConnectionMessage() {
        val activity = viewModelDelegate.getActivity()
        val text = activity.resources.getString(R.string.networkConnectionError)
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
    }

    /**
     * Every assignment calls the delegate, even when the value is unchanged.
     */
    var isLoading: Boolean = false
        set(value) {
            field = value
            when (value) {
                true -> viewModelDelegate.showLoadingIndicator()
                else -> viewModelDelegate.hideLoadingIndicator()
            }
        }

    /**
     * Returns false for null; otherwise returns the result of CompositeDisposable.add.
     */
    fun addToDisposableContainer(disposable: Disposable?) = disposable?.let { disposableContainer.add(it) } ?: false

    fun clearDisposableContainer() {
        // clear disposes every held subscription, and the container can still accept new ones.
        disposableContainer.clear()
    }


    /**
     * Adapts errorHandler to the one-argument ErrorHandler shape by fixing the debug message.
     */
    fun errorHandlerWithDebugMessage(debugMessage: String): ErrorHandler = { cause -> errorHandler(cause, debugMessage) }
}
