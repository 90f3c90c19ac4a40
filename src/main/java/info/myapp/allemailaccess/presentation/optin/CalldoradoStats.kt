/*
 * A closed set of stat events, each supplying a private name string.
 */
package info.myapp.allemailaccess.presentation.optin

sealed class CalldoradoStats(private val name: String)
