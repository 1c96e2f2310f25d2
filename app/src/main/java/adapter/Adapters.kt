/*
 * Builds list rows in code, with no layout files. Row is a horizontal LinearLayout whose set()
 * fills an optional icon and three text lines and hides the empty ones. RowAdapter turns a list
 * into Rows through a bind lambda, so most adapters here supply only that lambda.
 * AlertSettingAdapter adds a CheckBox to each row; a change updates the item and goes to the
 * AlertsSettingActivity presenter. PoiListAdapter reuses Row inside a BaseAdapter to show each
 * place's distance in km.
 */
package adapter

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.utils.DistanceUtil
import com.cyrerix.cqx.bean.AlertItemEntity
import com.cyrerix.cqx.bean.JudgmentEntity
import com.cyrerix.cqx.bean.Messages
import com.cyrerix.cqx.bean.SelfHelpEntity
import com.cyrerix.cqx.ui.activity.AlertsSettingActivity
import callback.ItemClickCallbacks

/** A list row: an optional icon, a bold title and up to two lines under it. */
class Row(context: Context) : LinearLayout(context) {
    val icon = ImageView(context).apply { visibility = View.GONE }
    val title = TextView(context).apply { textSize = 16f; setTypeface(typeface, Typeface.BOLD) }
    val detail = TextView(context).apply { visibility = View.GONE }
    val extra = TextView(context).apply { visibility = View.GONE }
    val texts = LinearLayout(context).apply { orientation = VERTICAL }

    init {
        // 12dp in pixels, used for the padding, the icon size and the gap: at density 2.0 it is
        // 24px, giving a 72px square icon with a 24px gap.
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        // RecyclerView.LayoutParams fit the row to a RecyclerView; the BaseAdapter users replace
        // them with plain ViewGroup.LayoutParams.
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(icon, LayoutParams(pad * 3, pad * 3).apply { marginEnd = pad })
        // Zero width with weight 1 makes the text column take all the width left after the icon.
        addView(texts, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        listOf(title, detail, extra).forEach { texts.addView(it) }
    }

    fun set(iconId: Int = 0, title: CharSequence?, detail: CharSequence? = null, extra: CharSequence? = null) {
        // An iconId of 0 hides the icon; the image is set only for a nonzero id, so a hidden icon
        // keeps its old drawable.
        icon.visibility = if (iconId != 0) View.VISIBLE else View.GONE
        if (iconId != 0) icon.setImageResource(iconId)
        this.title.text = title
        this.detail.text = detail
        // Null or empty text hides its line, so a row with only a title shows one line.
        this.detail.visibility = if (detail.isNullOrEmpty()) View.GONE else View.VISIBLE
        this.extra.text = extra
        this.extra.visibility = if (extra.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}

class RowHolder(val row: Row) : RecyclerView.ViewHolder(row)

/** Rows of a list bound by bind; a tap goes to the screen when it is an ItemClickCallbacks.OnItemClickListener. */
open class RowAdapter<T>(protected val context: Context, private val items: List<T>, private val bind: (RowHolder, T) -> Unit) :
    RecyclerView.Adapter<RowHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RowHolder(Row(context))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        bind(holder, items[position])
        // The listener is set again on every bind; holder.adapterPosition is read at tap time, so
        // it follows later moves and is RecyclerView.NO_POSITION if the item has gone.
        holder.itemView.setOnClickListener { v ->
            (context as? ItemClickCallbacks.OnItemClickListener)?.onItemClick(v, holder.adapterPosition)
        }
    }
}

open class SelfHelpAdapter(context: Context, items: ArrayList<SelfHelpEntity>) :
    RowAdapter<SelfHelpEntity>(context, items, { h, e -> h.row.set(e.iconId, context.getString(e.titleId)) })

class JudgmentAdapter(context: Context, items: MutableList<JudgmentEntity>) :
    RowAdapter<JudgmentEntity>(context, items, { h, e -> h.row.set(e.imageId, e.content) })

class MessageListAdapter(context: Context, items: MutableList<Messages.MsgList>) :
    RowAdapter<Messages.MsgList>(context, items, { h, m -> h.row.set(0, m.title, m.content, m.sent_date) })

/** The alerts with a switch each; a switch stores the new push setting, a tap on the row opens that alert's messages. */
class AlertSettingAdapter(context: Context, private val items: ArrayList<AlertItemEntity>) :
    RowAdapter<AlertItemEntity>(context, items, { h, e -> h.row.set(e.iconId, context.getString(e.titleId)) }) {
    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val row = holder.row
        // The switch is looked up by its tag, so a recycled row keeps one CheckBox, added once
        // after the text column.
        val switch = row.findViewWithTag<CheckBox>(SWITCH) ?: CheckBox(context).apply { tag = SWITCH; row.addView(this) }
        val item = items[position]
        // Cleared first, so that setting isChecked for the new item does not fire the previous
        // item's listener and send a setAlert.
        switch.setOnCheckedChangeListener(null)
        switch.isChecked = item.status
        // Turning on is always allowed, but turning off only if offEnable is true: status true
        // with offEnable false gives a checked switch that is disabled.
        switch.isEnabled = item.offEnable || !item.status
        switch.setOnCheckedChangeListener { _, checked ->
            item.status = checked
            (context as? AlertsSettingActivity)?.presenter?.setAlert(item.bitIndex, checked)
        }
    }

    private companion object {
        const val SWITCH = "switch"
    }
}

/** The places found, with their address and distance from here, for the list dialog. */
class PoiListAdapter(private val context: Context, private val items: ArrayList<PoiInfo>, private val here: LatLng) : BaseAdapter() {
    override fun getCount() = items.size
    override fun getItem(position: Int) = items[position]
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val row = convertView as? Row ?: Row(context).apply { layoutParams = ViewGroup.LayoutParams(-1, -2) }
        val poi = items[position]
        // Metres from here divided by 1000; a place with no location shows 0.00 km, and 1234.5 m
        // shows as 1.23 km.
        val km = if (poi.location != null) DistanceUtil.getDistance(here, poi.location) / 1000 else 0.0
        row.set(0, poi.name, poi.address, String.format("%.2f km", km))
        return row
    }
}
