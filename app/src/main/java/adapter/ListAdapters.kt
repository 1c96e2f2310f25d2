/*
 * Two list adapters that reuse the recycled convertView when it is a Row. MaintainItemAdapter
 * shows each item's name and price. TrafficCityAdapter shows provinces as the groups of an
 * expandable list, with their cities as the children.
 */
package adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.BaseExpandableListAdapter
import com.cyrerix.cqx.bean.MaintainItem
import com.cyrerix.cqx.bean.TrafficViolationCities

/** The maintenance items due, with their price. */
class MaintainItemAdapter(private val context: Context, private val items: MutableList<MaintainItem>) : BaseAdapter() {
    override fun getCount() = items.size
    override fun getItem(position: Int) = items[position]
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val row = convertView as? Row ?: Row(context).apply { layoutParams = ViewGroup.LayoutParams(-1, -2) }
        // A null price leaves out the detail line; otherwise the price gets a ￥ prefix, so 120
        // shows as ￥120.
        row.set(0, items[position].name, items[position].price?.let { "￥$it" })
        return row
    }
}

/** Provinces with their cities. */
class TrafficCityAdapter(private val context: Context, private val provinces: ArrayList<TrafficViolationCities.ListElement>) :
    BaseExpandableListAdapter() {
    override fun getGroupCount() = provinces.size
    /**
     * A province whose citys is null reports no children instead of failing.
     */
    override fun getChildrenCount(groupPosition: Int) = provinces[groupPosition].citys?.size ?: 0
    override fun getGroup(groupPosition: Int) = provinces[groupPosition]
    override fun getChild(groupPosition: Int, childPosition: Int) = provinces[groupPosition].citys!![childPosition]
    override fun getGroupId(groupPosition: Int) = groupPosition.toLong()
    /**
     * Child ids restart at 0 in each group, so a child id is unique only together with its group
     * position; hasStableIds is false.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int) = childPosition.toLong()
    override fun hasStableIds() = false
    override fun isChildSelectable(groupPosition: Int, childPosition: Int) = true

    private fun row(convertView: View?) = convertView as? Row ?: Row(context).apply { layoutParams = ViewGroup.LayoutParams(-1, -2) }

    /**
     * The 96 is in raw pixels, not scaled by density, and only the left padding changes.
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View =
        row(convertView).apply { set(0, getGroup(groupPosition).province); setPadding(96, paddingTop, paddingRight, paddingBottom) }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View =
        row(convertView).apply { set(0, getChild(groupPosition, childPosition).city_name) }
}
