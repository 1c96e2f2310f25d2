package widget

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration

/** A line between the rows of a vertical list. */
class ListDividerDecoration(context: Context) : DividerItemDecoration(context, VERTICAL)

/** A modal spinner with a message, made once per screen and shown again on each load. */
class LoadingDialog(context: Context) {
    val loadingView: LoadingView? = LoadingView(context)
    val messageView: TextView? = TextView(context).apply { text = "加载中…" }
    val dialog: Dialog? = Dialog(context).apply {
        setCancelable(false)
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 48)
            addView(loadingView)
            addView(messageView)
        })
    }

    class LoadingView(context: Context) : ProgressBar(context) {
        /** Fades the spinner in. */
        fun smoothToShow() {
            visibility = View.VISIBLE
            startAnimation(AlphaAnimation(0f, 1f).apply { duration = 300 })
        }
    }
}
