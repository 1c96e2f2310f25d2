/*
 * Lets the status screen's observers drive progress, messages, the ObdInfo record, and its fault
 * code count and list.
 */
package view

import com.cyrerix.cqx.bean.ErrorInfo
import com.cyrerix.cqx.bean.ObdInfo
import mvp.BaseView

interface RealStatusView : BaseView {
    fun refreshData()
    fun showProgress()
    fun hideProgress()
    fun showMessage(message: String)
    fun showErrorList(list: MutableList<ErrorInfo.ErrList>?)
    fun setExtraIndex(index: Int)
    fun showObdInfo(obdInfo: ObdInfo)
}
