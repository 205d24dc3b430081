package app.browser

import android.graphics.Canvas
import android.graphics.Point
import android.view.View

/**
 * The picture under the finger while an app icon is dragged: the icon at the size it was lifted to
 * (1.08 before the drag starts), touched at its centre. Kind 0 drags from the home grid and 1 from
 * the More apps grid; both draw the same.
 */
class ImageDragShadow(view: View, val kind: Int) : View.DragShadowBuilder(view) {
    private val scale: Float = maxOf(view.scaleX, 1f)

    override fun onProvideShadowMetrics(outShadowSize: Point, outShadowTouchPoint: Point) {
        val v = view ?: return super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint)
        val width = maxOf(1, (v.width * scale).toInt())
        val height = maxOf(1, (v.height * scale).toInt())
        outShadowSize.set(width, height)
        outShadowTouchPoint.set(width / 2, height / 2)
    }

    override fun onDrawShadow(canvas: Canvas) {
        canvas.scale(scale, scale)
        view?.draw(canvas)
    }
}
