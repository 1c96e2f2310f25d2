/*
 * Lets code in package logger use log.Logger under this name.
 */
package logger

typealias Logger = log.Logger
