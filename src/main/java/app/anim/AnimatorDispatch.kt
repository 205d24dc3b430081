/*
 * Routes animator lifecycle callbacks to one of several unrelated targets, choosing the behavior
 * by the integer kind fixed at construction. Each callback switches on kind, casts target to the
 * type that kind expects and calls into it. Where a callback has no branch for a kind, it falls
 * through to the adapter's empty default. Each kind must be paired with a target of the matching
 * type, since a mismatch throws a ClassCastException at the first dispatched event.
 */
package app.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import androidx.appcompat.widget.ActionBarOverlayLayout
import androidx.transition.Transition
import app.data.ViewAnimationListener
import app.effects.AnimatedEffect
import app.graphics.AnimatedDrawable
import app.motion.ViewTranslator
import app.progress.ColorCyclingAnimator
import app.progress.DrawableAnimationCallback
import app.ui.PressTracker
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.transformation.ExpandableTransformationBehavior
import wxapp.w.app1.XAppShellActivity

class AnimatorDispatch : AnimatorListenerAdapter {
    @JvmField
    val kind: Int

    @JvmField
    val target: Any?

    constructor(target: Any?, kind: Int) : super() {
        this.kind = kind
        this.target = target
    }

    /**
     * Binds kind 8 to the listener; the view argument is not stored.
     */
    constructor(completed: ViewAnimationListener, view: View) : super() {
        this.kind = 8
        this.target = completed
    }

    override fun onAnimationCancel(animation: Animator) {
        when (this.kind) {
            14 -> (this.target as AnimatedEffect).onCancel()
            8 -> (this.target as ViewAnimationListener).onCancel()
            else -> super.onAnimationCancel(animation)
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        when (this.kind) {
            0 -> {
                val self = this.target as EventRequestBuilder
                // Clears the stored animator only when it is the one that just ended, so an
                // animator started later and already stored there is kept.
                if (self.payload as ValueAnimator? === animation) {
                    self.payload = null
                }
            }
            14 -> (this.target as AnimatedEffect).onEnd()

            8 -> (this.target as ViewAnimationListener).onEnd()

            1 -> {
                this.target as ViewTranslator
                this.target.view.setTranslationY(0f)
                this.target.applyOffset(0f)
            }
            // Zero is View.VISIBLE; a null target is ignored.
            2 -> (this.target as View?)?.setVisibility(0)

            5 -> {
                val self = this.target as AnimatedDrawable
                // Iterates a copy, so a callback that adds or removes listeners during dispatch
                // does not disturb the loop.
                for (listener in ArrayList(self.callbacks)) {
                    (listener as DrawableAnimationCallback).onAnimationEnd(self)
                }
            }
            7 -> {
                val self = this.target as PressTracker
                // prepareNext runs before nextAnimator is started, so the end of each run starts
                // the next one.
                self.prepareNext()

                self.nextAnimator.start()
            }
            10 -> {
                val self = this.target as XAppShellActivity
                self.binding.xappLoading.setVisibility(View.GONE)
                // Alpha is restored to 1 after hiding, so the view is opaque when shown again;
                // clearing hidingLoading marks the hide as finished.
                self.binding.xappLoading.setAlpha(1f)
                self.binding.xappTopProgress.setVisibility(View.GONE)
                self.hidingLoading = false
            }
            else -> super.onAnimationEnd(animation)
        }
    }

    override fun onAnimationRepeat(animation: Animator) {
        when (this.kind) {
            3 -> {
                super.onAnimationRepeat(animation)

                val self = this.target as ColorCyclingAnimator
                // Advances to the next color on each repeat and wraps to the start, e.g. with 3
                // colors index 2 becomes 0; the list must not be empty, since modulo zero throws.
                self.colorIndex = (self.colorIndex + 1) % self.spec.colors.size

                self.colorDirty = true
            }
            else -> super.onAnimationRepeat(animation)
        }
    }

    override fun onAnimationStart(animation: Animator) {
        when (this.kind) {
            14 -> (this.target as AnimatedEffect).onStart(animation)
            8 -> (this.target as ViewAnimationListener).onStart()
            5 -> {
                val self = this.target as AnimatedDrawable
                for (it in ArrayList(self.callbacks)) {
                    (it as DrawableAnimationCallback).onAnimationStart(self)
                }
            }
            else -> super.onAnimationStart(animation)
        }
    }
}
