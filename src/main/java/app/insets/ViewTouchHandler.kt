/*
 * A touch listener that dispatches on listenerKind. Kind 1 tracks releases for a PressTracker, and
 * kinds 2 and 4 slide back a pending row in the bookmarks or history list when a new touch starts.
 * Kind 3 and every other kind drive a horizontal swipe that slides a row's foreground to the left.
 * The swipe records the down point and claims the gesture once horizontal motion passes 12 px and
 * exceeds vertical motion. It keeps the foreground between the negative reveal distance and 0, and
 * on release snaps it open or closed before notifying the holder's reveal listener.
 */
package app.insets

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.browser.BookmarkViewHolder
import app.browser.HistoryViewHolder
import app.input.PressTracker
import com.google.android.material.search.SearchView
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import wxapp.w.app1.BookmarksActivity
import wxapp.w.app1.HistoryActivity

class ViewTouchHandler(
    val target: Any,
    val listenerKind: Int,
) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (listenerKind) {
            1 -> {
                val t = target as PressTracker
                if (event.action == MotionEvent.ACTION_UP) {
                    val now = System.currentTimeMillis()
                    if (now - t.lastReleaseAt !in 0L..300L) {
                        // Outside the 300 ms window since the last release
                        t.recentlyReleased = false
                    }
                    // The flag is cleared or kept before handleRelease runs, so handleRelease sees
                    // whether the previous release came within 300 ms; it is then set true for the
                    // next release.
                    t.handleRelease()
                    t.recentlyReleased = true
                    t.lastReleaseAt = System.currentTimeMillis()
                }
                // Returning false leaves the event to the view's own handling.
                return false
            }

            2 -> {
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    val a = target as BookmarksActivity
                    // On a new touch in the list, a row left at pendingPosition is slid back, and
                    // the position is reset to NO_POSITION.
                    if (a.pendingPosition != RecyclerView.NO_POSITION) {
                        a.adapter.holdersByPosition[a.pendingPosition]
                            ?.resetForeground()
                        a.pendingPosition = RecyclerView.NO_POSITION
                    }
                }
                return false
            }

            3 -> {
                val h = target as BookmarkViewHolder
                val fg = h.foreground
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        h.downX = event.rawX
                        h.downY = event.rawY
                        // Starting from the current translation lets a drag continue from a row
                        // that is already open.
                        h.startOffset = fg.translationX
                        h.isRevealed = false
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val dx = event.rawX - h.downX
                        val dy = event.rawY - h.downY
                        // A move of dx 20 and dy 5 starts the swipe, while dx 10, or dx 20 with dy
                        // 25, does not. Once the swipe starts, the parent is told not to
                        // intercept, so the list cannot take over the gesture.
                        if (!h.isRevealed && abs(dx) > abs(dy) && abs(dx) > 12f) {
                            h.isRevealed = true
                            h.itemView.parent?.requestDisallowInterceptTouchEvent(true)
                        }
                        if (h.isRevealed) {
                            // The translation stays within [-revealOffset, 0]; with revealOffset
                            // 200 and startOffset -50, dx -300 gives -200 and dx 80 gives 0.
                            fg.translationX = min(
                                0f,
                                max(-h.revealOffset, h.startOffset + dx),
                            )
                            return true
                        }
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        if (h.isRevealed) {
                            // A row is open when dragged past half the offset: -120 with
                            // revealOffset 200 is below -100, so it animates fully open in 160 ms.
                            val openState = fg.translationX < -h.revealOffset / 2
                            if (openState) {
                                fg.animate().translationX(-h.revealOffset)
                                    .setDuration(160).start()
                            } else {
                                h.resetForeground()
                            }
                            // The listener is told the final state whether the row snapped open or
                            // closed.
                            h.revealListener.onRevealChanged(
                                h.currentPosition(),
                                openState,
                            )
                            // Interception is allowed again once the gesture ends.
                            h.itemView.parent?.requestDisallowInterceptTouchEvent(false)
                            return true
                        }
                    }
                }
                // Taps and moves that are not claimed return false, so the view can still handle
                // them, for example as a click.
                return false
            }

            4 -> {
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    val a = target as HistoryActivity
                    // Works like kind 2 but for the history list, resetting a pending row when a
                    // new touch starts.
                    if (a.pendingPosition != RecyclerView.NO_POSITION) {
                        a.adapter.holders[a.pendingPosition]
                            ?.resetPosition()
                        a.pendingPosition = RecyclerView.NO_POSITION
                    }
                }
                return false
            }

            else -> {
                // This mirrors kind 3 for HistoryViewHolder.
                val h = target as HistoryViewHolder
                // Uses revealWidth and revealed in place of revealOffset and isRevealed, with the
                // same 12 px threshold and the same clamp.
                val fg = h.foreground
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        h.downX = event.rawX
                        h.downY = event.rawY
                        h.startOffset = fg.translationX
                        h.revealed = false
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val dx = event.rawX - h.downX
                        val dy = event.rawY - h.downY
                        if (!h.revealed && abs(dx) > abs(dy) && abs(dx) > 12f) {
                            h.revealed = true
                            h.itemView.parent?.requestDisallowInterceptTouchEvent(true)
                        }
                        if (h.revealed) {
                            fg.translationX = min(
                                0f,
                                max(-h.revealWidth, h.startOffset + dx),
                            )
                            return true
                        }
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        if (h.revealed) {
                            // With a revealWidth of 160, a row released below -80 snaps open, and
                            // anything else slides back.
                            val openState = fg.translationX < -h.revealWidth / 2
                            if (openState) {
                                fg.animate().translationX(-h.revealWidth)
                                    .setDuration(160).start()
                            } else {
                                h.resetPosition()
                            }
                            h.revealListener.onRevealChanged(h.currentPosition(), openState)
                            // Interception is allowed again once the swipe is released or
                            // cancelled.
                            h.itemView.parent?.requestDisallowInterceptTouchEvent(false)
                            return true
                        }
                    }
                }
                return false
            }
        }
    }
}
