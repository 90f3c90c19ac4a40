/*
 * A singleton stat event; as a data object, its toString is its own name.
 */
package info.myapp.allemailaccess.presentation.optin

data object OPTIN_CONSENT_FIRST : CalldoradoStats("optin_cta_consent_first")
