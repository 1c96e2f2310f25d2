/*
 * Gives three screens their presenters and the observers that deliver replies to them. A presenter
 * exposes the shared CqxService under the name its screen uses. Each observer's subscription is
 * registered in the presenter's disposables. onNext calls the matching view method, and the reply
 * is dropped once the view is null.
 */
package mvp

import android.content.Context
import com.cyrerix.cqx.bean.BaseResponse
import com.cyrerix.cqx.bean.RemindService
import com.cyrerix.cqx.bean.UserInfo
import contract.ModifyPasswordView
import contract.MyCarView
import contract.VipInfoView

class ModifyPasswordPresenter(view: ModifyPasswordView) : BasePresenter<ModifyPasswordView>(view) {
    val model: CqxService get() = backend
}

class PasswordObserver(private val presenter: ModifyPasswordPresenter, context: Context?) :
    ApiObserver<BaseResponse>(presenter) {
    override fun onNext(t: BaseResponse) {
        presenter.view?.onModifySuccess()
    }

    /**
     * Shows the failure through the screen's showError instead of the base toast. The text comes
     * from ApiObserver.message.
     */
    override fun onFailure(message: String, code: Int) {
        presenter.view?.showError(message)
    }
}

class MyCarPresenter(view: MyCarView) : BasePresenter<MyCarView>(view) {
    fun model(): CqxService = backend
}

class UserInfoObserver(private val presenter: MyCarPresenter, context: Context?) : ApiObserver<UserInfo>(presenter) {
    override fun onNext(t: UserInfo) {
        presenter.view?.showUserInfo(t)
    }
}

class CarInfoObserver(private val presenter: MyCarPresenter, context: Context?) : ApiObserver<RemindService>(presenter) {
    override fun onNext(t: RemindService) {
        presenter.view?.showRemindService(t)
    }
}

class DriveInfoObserver(private val presenter: MyCarPresenter, context: Context?) : ApiObserver<DriveInfo>(presenter) {
    override fun onNext(t: DriveInfo) {
        // A missing oil_list becomes an empty list, so the view always receives a non-null list.
        // The other fields may still be null.
        presenter.view?.showDriveInfo(t.start_time, t.end_time, t.total_mileage, t.total_oil, t.avg_oil, t.avg_mileage,
            t.oil_list ?: arrayListOf())
    }
}

class VipInfoPresenter(view: VipInfoView) : BasePresenter<VipInfoView>(view) {
    val userToken: String get() = token()

    fun getService(): CqxService = backend
}

class FetchVipInfoObserver(private val presenter: VipInfoPresenter, view: VipInfoView?) : ApiObserver<UserInfo>(presenter) {
    override fun onNext(t: UserInfo) {
        presenter.view?.showUserInfo(t)
    }
}

class SubmitVipInfoObserver(private val presenter: VipInfoPresenter, view: VipInfoView?) : ApiObserver<BaseResponse>(presenter) {
    override fun onNext(t: BaseResponse) {
        // The reply is not inspected here, because a status other than 1 already failed in the
        // converter. Reaching onNext means the save succeeded.
        presenter.view?.showToast("保存成功")
    }
}
