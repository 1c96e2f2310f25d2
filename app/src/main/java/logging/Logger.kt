/*
 * Lets code in package logging use log.Logger under this name.
 */
package logging

typealias Logger = log.Logger
