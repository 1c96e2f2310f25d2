package g6

typealias PreferenceDelegate<T> = utils.PreferenceDelegate<T>
