/*
 * Provides RecyclerView dividers. ListDividerDecoration is widget's class made available under
 * this package. ColorDividerDecoration reserves a strip under each row in getItemOffsets and
 * paints it in onDraw, between the parent's left and right padding.
 */
package decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

typealias ListDividerDecoration = widget.ListDividerDecoration

/** A line of the given colour, 1 dp high, under each row. */
class ColorDividerDecoration(color: Int) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { this.color = color }

    /**
     * Rounds one dp to pixels, never below 1; for example, density 1.5 gives 2 px and 0.75 gives
     * 1.
     */
    private fun height(view: View) = Math.max(1, (view.resources.displayMetrics.density + 0.5f).toInt())

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, height(view))
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            c.drawRect(parent.paddingLeft.toFloat(), child.bottom.toFloat(), (parent.width - parent.paddingRight).toFloat(),
                (child.bottom + height(child)).toFloat(), paint)
        }
    }
}
