/*
 * Row adapters that only choose which fields to show: two plain SelfHelpAdapter subclasses, the
 * daily weather and the emergency contacts.
 */
package adapter

import android.content.Context
import com.cyrerix.cqx.bean.DaysWeatherInfo
import com.cyrerix.cqx.bean.EmergencyHelpEntity
import com.cyrerix.cqx.bean.SelfHelpEntity

class SelfHelpAdapter2(context: Context, items: ArrayList<SelfHelpEntity>) : SelfHelpAdapter(context, items)

class SelfHelpAdapter3(context: Context, items: ArrayList<SelfHelpEntity>) : SelfHelpAdapter(context, items)

/**
 * A null day falls back to date, and other null fields become empty text, so tem2 null with tem1
 * 25 gives a second line of ℃ ~ 25℃. The third line always carries its label, so it is always
 * shown.
 */
class DaysWeatherAdapter(context: Context, items: MutableList<DaysWeatherInfo.Datum>) :
    RowAdapter<DaysWeatherInfo.Datum>(context, items, { h, d ->
        h.row.set(0, "${d.day ?: d.date}  ${d.wea ?: ""}", "${d.tem2 ?: ""}℃ ~ ${d.tem1 ?: ""}℃  ${d.win_speed ?: ""}",
            "空气质量：${d.air_level ?: ""}  ${d.airTips ?: ""}")
    })

class EmergencyHelpAdapter(context: Context, items: MutableList<EmergencyHelpEntity>) :
    RowAdapter<EmergencyHelpEntity>(context, items, { h, e -> h.row.set(0, e.title, e.content, e.phone) })
