/*
 * A singleton CalldoradoStats event whose private name is fixed at construction.
 */
package info.myapp.allemailaccess.presentation.optin

data object OPTIN_LOCATION_FIRST : CalldoradoStats("optin_permission_location_accepted_first")
