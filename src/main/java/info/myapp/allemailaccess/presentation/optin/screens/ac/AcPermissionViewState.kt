/*
 * Sealed base type returned by the permission fragment's computed view state.
 */
package info.myapp.allemailaccess.presentation.optin.screens.ac

sealed class AcPermissionViewState
