/*
 * Handles focus changes for two fields, chosen by mode. With mode 0, the home search card gets an
 * endlessly repeating colour animation while focused. With any other mode, the URL field toggles
 * its clear button, selects all text on focus, and shows the current tab's URL again when focus is
 * lost. The animator is kept on the activity so a later focus change can cancel it.
 */
package app.browser

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.graphics.toColorInt
import wxapp.w.app1.MainActivity

class FocusChangeListener(
    val activity: MainActivity,
    val mode: Int
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (mode) {
            0 -> {
                val activity = activity
                if (hasFocus) {
                    val card = activity.binding.homeSearchCard
                    // Cancelling the previous animator first means only one runs if focus is
                    // gained again.
                    activity.searchCardAnimator?.cancel()
                    // The first and last colours are equal, so the cycle wraps without a jump each
                    // time it repeats.
                    val colors =
                        intArrayOf(
                            "#6BA3F7".toColorInt(),
                            "#7B8CF0".toColorInt(),
                            "#8B7BE8".toColorInt(),
                            "#7A9AEF".toColorInt(),
                            "#5EB8E8".toColorInt(),
                            "#5AA8F2".toColorInt(),
                            "#6BA3F7".toColorInt()
                        )
                    val evaluator = ArgbEvaluator()
                    val baseStroke = activity.dpToPx(28).toFloat()
                    val focusStroke = activity.dpToPx(3)
                    // A fraction from 0 to 1 over 10 seconds, repeated forever with linear timing,
                    // drives GradientAnimatorListener. The listener also receives the colours,
                    // both stroke sizes in pixels and the card.
                    val animator = ValueAnimator.ofFloat(0f, 1f)
                    animator.duration = 10_000
                    animator.repeatCount = ValueAnimator.INFINITE
                    animator.interpolator = LinearInterpolator()
                    animator.addUpdateListener(
                        GradientAnimatorListener(colors, evaluator, focusStroke, card, baseStroke, activity)
                    )
                    activity.searchCardAnimator = animator
                    animator.start()
                } else {
                    activity.cancelSearchCardAnimator(true)
                }
            }
            else -> {
                val activity = activity
                activity.updateClearButton(hasFocus)
                if (hasFocus) {
                    activity.binding.urlEditText.selectAll()
                } else {
                    // Blank URLs and about:blank leave the field's current text in place.
                    val src = activity.currentTab()?.url.orEmpty().ifBlank { null }
                    if (src != null && src != "about:blank" && !src.isBlank()) {
                        activity.binding.urlEditText.setText(src)
                    }
                }
            }
        }
    }
}
