package e7

// The obfuscated RxJava 2 names BaseActivity uses.
typealias a = io.reactivex.disposables.CompositeDisposable
typealias b_2 = io.reactivex.disposables.Disposable
