/*
 * A singleton stat event; all references share this one instance.
 */
package info.myapp.allemailaccess.presentation.optin

data object OPTIN_OVERLAY_FIRST : CalldoradoStats("optin_permission_overlay_accepted_first")
