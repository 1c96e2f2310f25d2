/*
 * Exposes utils.PreferenceDelegate under the preference package name.
 */
package preference

typealias PreferenceDelegate<T> = utils.PreferenceDelegate<T>
