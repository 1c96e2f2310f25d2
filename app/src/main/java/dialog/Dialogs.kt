/*
 * Builds list dialogs. DialogBuilder keeps its settings in fields. builder then inflates the given
 * layout or makes a bare ListView, searches it depth-first for its first ListView, and attaches
 * the adapter and a click forwarder. It applies the cancel settings, gravity and full-width sizing
 * to a new Dialog. ChoiceAlertDialog.Builder only nests AppCompat's builder under that name.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListAdapter
import android.widget.ListView
import androidx.appcompat.app.AlertDialog

/** A single-choice dialog: AppCompat's AlertDialog. */
class ChoiceAlertDialog {
    class Builder(context: Context) : AlertDialog.Builder(context)
}

/** A row of the list dialog was tapped. */
fun interface DialogItemClickListener {
    fun onItemClick(dialog: Dialog, parent: AdapterView<*>, view: View, position: Int)
}

/**
 * A dialog that shows an adapter's rows, in the layout given (its first ListView) or in a plain list. Set up either
 * through its properties or with the chained setters.
 */
class DialogBuilder(private val context: Context) {
    /**
     * JvmName renames the Java setter to putLayoutId so it does not clash with the chained
     * setLayoutId below, which returns the builder.
     */
    @set:JvmName("putLayoutId")
    var layoutId = 0
    @set:JvmName("putCancelable")
    var cancelable = true
    @set:JvmName("putCanceledOnTouchOutside")
    var canceledOnTouchOutside = true
    var onItemClickListener: DialogItemClickListener? = null
    private var adapter: ListAdapter? = null
    private var gravity = Gravity.CENTER

    fun setLayoutId(layoutId: Int) = apply { this.layoutId = layoutId }

    fun setAdapter(adapter: ListAdapter) = apply { this.adapter = adapter }

    fun setGravity(gravity: Int) = apply { this.gravity = gravity }

    fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

    fun setCanceledOnTouchOutside(cancel: Boolean) = apply { canceledOnTouchOutside = cancel }

    /**
     * build and builder do the same thing; each call makes a new Dialog from the current settings.
     */
    fun build(): Dialog = builder()

    fun builder(): Dialog {
        val dialog = Dialog(context)
        // layoutId 0 means no layout, so the dialog is only a list.
        val content = if (layoutId != 0) LayoutInflater.from(context).inflate(layoutId, null) else ListView(context)
        // If the layout holds no ListView, the adapter and listener are not attached and the
        // dialog shows the layout alone.
        firstList(content)?.let { list ->
            list.adapter = adapter
            // onItemClickListener is read at click time, so a listener set after build still takes
            // effect.
            list.setOnItemClickListener { parent, view, position, _ ->
                onItemClickListener?.onItemClick(dialog, parent, view, position)
            }
        }
        dialog.setContentView(content)
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        dialog.window?.setGravity(gravity)
        // Full width and as tall as its content.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return dialog
    }

    /**
     * Depth-first in child order: a ListView inside the first child is returned before any
     * ListView in a later child.
     */
    private fun firstList(view: View): ListView? = when (view) {
        is ListView -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { firstList(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }
}
