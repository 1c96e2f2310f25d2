package com.cyrerix.cqx.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

// BaseActivity's obfuscated CompositeDisposable calls: a() = clear(), c(d) = add(d).
fun CompositeDisposable.a() = clear()

fun CompositeDisposable.c(d: Disposable) = add(d)
