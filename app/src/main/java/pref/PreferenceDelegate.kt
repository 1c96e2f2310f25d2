/*
 * Exposes utils.PreferenceDelegate under the pref package name.
 */
package pref

typealias PreferenceDelegate<T> = utils.PreferenceDelegate<T>
