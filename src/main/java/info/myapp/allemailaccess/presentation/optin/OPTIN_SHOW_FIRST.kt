/*
 * A singleton stat event; it carries no state beyond its fixed name.
 */
package info.myapp.allemailaccess.presentation.optin

data object OPTIN_SHOW_FIRST : CalldoradoStats("optin_shown_first")
