/*
 * Adds swipe-left-to-delete to a RecyclerView and paints red behind items while they move.
 * setupItemTouchHelper attaches an ItemTouchHelper callback that draws a red strip and a white
 * clear icon as an item is swiped. A finished swipe passes the item's adapter position to
 * MyVinsDelegate.deleteItemAtIndex. setupAnimationDecoratorHelper adds a decoration that fills the
 * gap between items while the item animator runs. Both objects build their drawables lazily on
 * their first draw, and each setup call attaches another decoration or helper, so each is meant to
 * be called once.
 */
package com.dranonia.dealerapp.myvins

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ItemTouchHelper

import com.dranonia.dealerapp.R

import androidx.core.content.ContextCompat

class SwipeToDeleteHelper(val context: Context, val delegate: MyVinsDelegate, private val recyclerView: RecyclerView) {
    /**
     * Fills the gap left while items animate into place with the red background
     */
    fun setupAnimationDecoratorHelper() {
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {

            private lateinit var background : Drawable
            private var initiated: Boolean = false

            private fun initHelper() {
                background =
                        ColorDrawable(ContextCompat.getColor(context, R.color.dranoniaRed))
                initiated = true
            }

            // Views above the gap carry a negative translationY and views below it a positive one;
            // the red fill spans from the last of the former to the first of the latter.
            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                if (!initiated) initHelper()
                if (parent.itemAnimator!!.isRunning) {
                    if (parent.layoutManager!!.childCount > 0) {
                        val width = parent.width
                        var verticalGapTop = 0
                        var verticalGapBottom = 0
                        var lastViewComingDown: View? = null
                        var firstViewComingUp: View? = null
                        val childCount = parent.layoutManager!!.childCount
                        if (childCount > 0) {
                            for (i in 0 until childCount) {
                                val child = parent.layoutManager!!.getChildAt(i)!!
                                // Overwritten on each match, so it ends as the lowest view moving
                                // down; firstViewComingUp keeps only the first match.
                                if (child.translationY < 0) {
                                    lastViewComingDown = child
                                } else if (child.translationY > 0 && firstViewComingUp == null) {
                                    firstViewComingUp = child
                                }
                            }
                        }
                        // Example: a view with bottom 300 and translationY -100 gives top 200; a
                        // view with top 300 and translationY +100 gives bottom 400, so red fills
                        // 200..400.
                        if (lastViewComingDown != null && firstViewComingUp != null) {
                            verticalGapTop = lastViewComingDown.bottom + lastViewComingDown.translationY.toInt()
                            verticalGapBottom = firstViewComingUp.top + firstViewComingUp.translationY.toInt()
                        } else if (lastViewComingDown != null) {
                            verticalGapTop = lastViewComingDown.bottom + lastViewComingDown.translationY.toInt()
                            verticalGapBottom = lastViewComingDown.bottom
                        } else if (firstViewComingUp != null) {
                            verticalGapTop = firstViewComingUp.top
                            verticalGapBottom = firstViewComingUp.top + firstViewComingUp.translationY.toInt()
                        }
                        background.setBounds(0, verticalGapTop, width, verticalGapBottom)
                        background.draw(c)
                    }
                }
                super.onDraw(c, parent, state)
            }
        })
    }

    fun setupItemTouchHelper() {
        // No drag directions and only a left swipe are enabled.
        val simpleItemTouchCallback = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            private lateinit var background: Drawable
            private lateinit var xMark: Drawable
            private var xMarkMargin: Int = 0
            private var initiated: Boolean = false

            private fun initHelper() {
                background =
                        ColorDrawable(ContextCompat.getColor(context, R.color.dranoniaRed))
                xMark = ContextCompat.getDrawable(context, R.drawable.ic_clear_black_24dp)!!
                xMark.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
                xMarkMargin = context.resources.getDimension(R.dimen.ic_clear_margin).toInt()
                initiated = true
            }

            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                // Returning false means a drag never reorders items.
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                delegate.deleteItemAtIndex(viewHolder.adapterPosition)
            }

            override fun getSwipeEscapeVelocity(defaultValue: Float): Float {
                // Seven times the default fling speed is needed before a fling alone dismisses the
                // item, so dismissal mostly depends on distance.
                return defaultValue * 7
            }

            override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
                // The item counts as swiped once moved a third of its width.
                return 0.33f
            }

            override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
                val itemView = viewHolder.itemView
                val itemHeight = itemView.bottom - itemView.top
                // Skip views that no longer have an adapter position.
                if (viewHolder.adapterPosition == RecyclerView.NO_POSITION) return

                if (!initiated) initHelper()

                // dX is negative when swiping left, so the red strip runs from the item's shifted
                // right edge to its layout right edge; with right 1080 and dX -300 it covers
                // 780..1080.
                background.setBounds(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom)
                background.draw(c)

                val intrinsicWidth = xMark.intrinsicWidth
                val intrinsicHeight = xMark.intrinsicHeight

                // The icon sits at a fixed spot inside the right edge, offset by the margin, and
                // does not follow dX.
                val xMarkLeft = itemView.right - xMarkMargin - intrinsicWidth
                val xMarkRight = itemView.right - xMarkMargin
                // Centred vertically: an item height of 200 and an icon height of 48 place the
                // icon 76 below the item top.
                val xMarkTop = itemView.top + (itemHeight - intrinsicHeight) / 2
                val xMarkBottom = xMarkTop + intrinsicHeight
                xMark.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom)
                xMark.draw(c)

                // The superclass call applies the dX/dY translation to the item view.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            }
        }

        ItemTouchHelper(simpleItemTouchCallback).attachToRecyclerView(recyclerView)
    }
}
