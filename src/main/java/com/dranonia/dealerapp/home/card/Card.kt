/*
 * Binds a card model onto an already inflated view. create fills the header, then the summary,
 * then three buttons, each found by a button id and progress id pair. A missing summary or button
 * hides its view. A loading button shows a tinted spinner instead of its text.
 * setCardButtonLoading is public, so a caller can later switch a button's loading state on the
 * same view by passing the same id pair.
 */
package com.dranonia.dealerapp.home.card

import android.graphics.PorterDuff
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dranonia.dealerapp.R

class Card(
    val header: CardHeader,
    val summary: CardSummary? = null,
    val leftButton: CardButton? = null,
    val middleButton: CardButton? = null,
    val rightButton: CardButton? = null
) {
    private fun setupCard(cardView: View) {
        setupCardHeader(cardView)
        setupCardSummary(cardView)
        setupCardButton(cardView, R.id.leftButton, R.id.leftButtonProgress, leftButton)
        setupCardButton(cardView, R.id.middleButton, R.id.middleButtonProgress, middleButton)
        setupCardButton(cardView, R.id.rightButton, R.id.rightButtonProgress, rightButton)
    }

    private fun setupCardButton(
        cardView: View,
        buttonResource: Int,
        progressIndicatorResource: Int,
        cardButton: CardButton?
    ) {
        val button = cardView.findViewById<Button>(buttonResource)
        val progressIndicator = cardView.findViewById<ProgressBar>(progressIndicatorResource)

        // Colors and the listener are applied first. The text is set only after the loading state,
        // because loading clears it: with isLoading true the button stays empty and disabled while
        // its spinner shows.
        cardButton?.let {
            button.setBackgroundResource(cardButton.backgroundColor)
            button.setTextColor(ContextCompat.getColor(cardView.context, cardButton.textColor))
            button.setOnClickListener(it.onClickListener)

            // The spinner takes the button's text color so it contrasts with the button background
            // the same way the label would.
            progressIndicator.indeterminateDrawable.setColorFilter(
                ContextCompat.getColor(cardView.context, cardButton.textColor), PorterDuff.Mode.MULTIPLY
            )

            setCardButtonLoading(cardView, buttonResource, progressIndicatorResource, it.isLoading)

            if (!it.isLoading) {
                button.text = cardButton.text
            }

        } ?: run {
            // Only the button is hidden here; the progress indicator keeps whatever visibility the
            // layout gives it.
            button.visibility = View.GONE
        }
    }

    private fun setupCardHeader(cardView: View) {
        cardView.findViewById<TextView>(R.id.headerText).text = header.title
        cardView.findViewById<ImageView>(R.id.backgroundImage).apply {
            setImageResource(header.image)
            // The header image reuses the first available action: summary, then left, then right button
            setOnClickListener(
                summary?.onClickListener ?: leftButton?.onClickListener
                ?: rightButton?.onClickListener
            )
        }
    }

    private fun setupCardSummary(cardView: View) {
        val summaryTextView = cardView.findViewById<TextView>(R.id.summaryText)

        // The summary's listener may be null, which leaves the text view without a click action.
        summary?.let {
            summaryTextView.text = it.text
            summaryTextView.setOnClickListener(it.onClickListener)
        } ?: run {
            summaryTextView.visibility = View.GONE
        }

        // The warning icon is only ever made visible here, never hidden, so without a warning it
        // keeps its layout visibility.
        if (summary?.showWarning == true) {
            cardView.findViewById<ImageView>(R.id.warningImageView).visibility = View.VISIBLE
        }
    }

    fun create(cardView: View) {
        setupCard(cardView)
    }

    fun setCardButtonLoading(
        cardView: View,
        buttonResource: Int,
        progressIndicatorResource: Int,
        loading: Boolean
    ) {
        val button = cardView.findViewById<Button>(buttonResource)
        val progressIndicator = cardView.findViewById<ProgressBar>(progressIndicatorResource)

        // Loading empties the text and disables the button. Leaving the loading state only
        // re-enables the button and hides the spinner, so restoring the text is up to the caller.
        if (loading) {
            progressIndicator.visibility = View.VISIBLE
            button.text = ""
            button.isEnabled = false
        } else {
            progressIndicator.visibility = View.GONE
            button.isEnabled = true
        }
    }
}
