/*
 * Makes utils.PreferenceDelegate available under the delegate package, so both names refer to the
 * same type.
 */
package delegate

typealias PreferenceDelegate<T> = utils.PreferenceDelegate<T>
