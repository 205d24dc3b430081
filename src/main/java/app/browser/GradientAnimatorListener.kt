/*
 * Repaints a LinearLayout's background on every animator frame as a rounded gradient frame. A
 * diagonal gradient layer is drawn under a white layer inset by inset pixels, so only a gradient
 * border shows.
 */
package app.browser

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.widget.LinearLayout
import app.xapp.AppStorage
import wxapp.w.app1.MainActivity

internal class GradientAnimatorListener(private val colors: IntArray, private val evaluator: ArgbEvaluator, private val inset: Int, private val layout: LinearLayout, private val radius: Float, private val activity: MainActivity) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        // The animated value must be a Float; it is spread over six colour steps, and because
        // indices reach 6, colors needs at least seven entries.
        val fraction = animator.animatedValue as Float

        val scaledFraction = 6 * fraction
        // At 0.5 the scaled value is 3.0, giving index 3 and inner fraction 0, so the top colour
        // is colors[3] and the bottom colour is colors[4]. At 1.0 the index is capped at 5 and the
        // inner fraction is 1, so both ends become colors[6].
        val currentIndex = scaledFraction.toInt().coerceAtMost(5)
        val innerFraction = scaledFraction - currentIndex
        val nextIndex = currentIndex + 1

        val topStart = evaluator.evaluate(innerFraction, colors[currentIndex], colors[nextIndex]) as Int
        val secondIndex = if (nextIndex <= 5) nextIndex else 5
        val bottomStart = evaluator.evaluate(innerFraction, colors[secondIndex], colors[secondIndex + 1]) as Int
        val midLeft = evaluator.evaluate(0.5f, topStart, bottomStart) as Int

        val staticGradient = GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(topStart, midLeft, bottomStart)).apply {
            cornerRadius = radius
        }

        // Opaque white inner layer inset over the gradient, leaving a gradient border
        val overlay = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(Color.WHITE)
            // The inner radius shrinks by the inset to follow the outer curve, but never drops
            // below 20 dp.
            cornerRadius = maxOf(radius - inset, activity.dpToPx(20).toFloat())
        }

        val layers = arrayOf<Drawable>(staticGradient, overlay)
        val ld = LayerDrawable(layers).apply {
            setLayerInset(1, inset, inset, inset, inset)
        }

        layout.background = ld
    }
}
