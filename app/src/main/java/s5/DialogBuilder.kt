package s5

import android.app.Dialog
import android.content.Context
import android.widget.ListAdapter

/** dialog.DialogBuilder with chained setters. */
class DialogBuilder(context: Context) {
    private val builder = dialog.DialogBuilder(context)

    fun setLayoutId(layoutId: Int) = apply { builder.layoutId = layoutId }
    fun setAdapter(adapter: ListAdapter) = apply { builder.setAdapter(adapter) }
    fun setGravity(gravity: Int) = apply { builder.setGravity(gravity) }
    fun setCancelable(cancelable: Boolean) = apply { builder.cancelable = cancelable }
    fun setCanceledOnTouchOutside(cancel: Boolean) = apply { builder.canceledOnTouchOutside = cancel }
    fun build(): Dialog = builder.builder()
}
