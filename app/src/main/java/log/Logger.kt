package log

import android.util.Log

/** The Kotlin screens' log, under one tag. */
object Logger {
    private const val TAG = "CQX"

    fun log(msg: String) = d(msg)
    fun info(msg: String) = Log.i(TAG, msg)
    fun print(msg: String) = d(msg)
    fun d(msg: String) = Log.d(TAG, msg)
    fun e(msg: String) = Log.e(TAG, msg)
}
