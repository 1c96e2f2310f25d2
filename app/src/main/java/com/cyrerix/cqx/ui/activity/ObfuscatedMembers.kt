package com.cyrerix.cqx.ui.activity

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.classic.common.MultipleStatusView
import com.yanzhenjie.recyclerview.SwipeRecyclerView

// Library members that some screens call under obfuscated names, pointed at the real ones.

// AlertDialog.Builder (InsuranceAccountActivity)
internal fun AlertDialog.Builder.b(textId: Int, listener: DialogInterface.OnClickListener) = setPositiveButton(textId, listener)

internal fun AlertDialog.Builder.a(textId: Int, listener: DialogInterface.OnClickListener) = setNegativeButton(textId, listener)

internal fun AlertDialog.Builder.a(itemsId: Int, checkedItem: Int, listener: DialogInterface.OnClickListener) =
    setSingleChoiceItems(itemsId, checkedItem, listener)

internal fun AlertDialog.Builder.a(): AlertDialog = create()

// SwipeRecyclerView (MessageQueryActivity)
internal fun SwipeRecyclerView.c() = useDefaultLoadMore()

internal fun SwipeRecyclerView.a(dataEmpty: Boolean, hasMore: Boolean) = loadMoreFinish(dataEmpty, hasMore)

// MultipleStatusView (MessageQueryActivity, AlertMsgActivity)
internal fun MultipleStatusView.a() = showContent()

internal fun MultipleStatusView.b() = showEmpty()

internal fun MultipleStatusView.c() = showError()

internal fun MultipleStatusView.d() = showLoading()

internal fun MultipleStatusView.e() = showNoNetwork()
