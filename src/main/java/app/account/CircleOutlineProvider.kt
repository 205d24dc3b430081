package app.account

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

// Shape 0 fills the whole view with an oval; any other shape clips to a circle centred in the view
class CircleOutlineProvider(private val shape: Int) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        when (shape) {
            0 -> {
                outline.setOval(0, 0, view.width, view.height)
            }
            else -> {
                val w = view.width
                val h = view.height
                // A view that has not been laid out yet has zero size, so the outline is left
                // untouched.
                if (w <= 0 || h <= 0) return
                val size = minOf(w, h)
                // For example, a 200x100 view gives size 100, left 50 and top 0, which is a
                // centred 100x100 circle.
                val left = (w - size) / 2
                val top = (h - size) / 2
                outline.setOval(left, top, left + size, top + size)
            }
        }
    }
}
