/*
 * Provides a static helper that tests whether a throwable is an SDK exception type, with the type
 * looked up by name under the host's base package through the throwable's own class loader.
 */
package com.calldorado.lookup.errors

import com.calldorado.lookup.sdk.info.AppPackageInfo

abstract class ExceptionMatcher {
    companion object {
        /**
         * Checks whether [e] is an instance of the class that has the simple name of [c] inside the SDK's
         * base package, loaded through the class loader of [e]. Without a class loader, [c] itself is checked.
         * Any failure while loading the class yields false.
         * @param e - Throwable to check
         * @param c - SDK's exception type
         */
        fun isInstanceOfSdkClass(e: Throwable, c: Class<*>): Boolean {
            return runCatching {
                e.javaClass.classLoader?.let {
                    // Only the simple name of c is reused and its package is dropped, so the class
                    // that gets tested is the one with that name under the base package.
                    val clz = it.loadClass("${AppPackageInfo.getBasePackageName()}.${c.simpleName}")
                    clz?.isInstance(e) ?: false
                } ?: c.isInstance(e)
            }.getOrNull() ?: false
        }
    }
}
