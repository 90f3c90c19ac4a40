/*
 * Marker annotation for integer jurisdiction codes, kept only in source.
 */
package info.myapp.allemailaccess.helper.outlogic

@Retention(AnnotationRetention.SOURCE)
annotation class JurisdictionCode
