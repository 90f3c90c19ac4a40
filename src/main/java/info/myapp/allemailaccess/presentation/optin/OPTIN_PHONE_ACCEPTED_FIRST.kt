/*
 * A singleton CalldoradoStats event; as a data object, it equals only itself.
 */
package info.myapp.allemailaccess.presentation.optin

data object OPTIN_PHONE_ACCEPTED_FIRST : CalldoradoStats("optin_permission_phone_accepted_first")
