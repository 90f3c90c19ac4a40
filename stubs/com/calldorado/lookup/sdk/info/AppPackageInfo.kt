// Stand-in for the Outlogic SDK's package facts (not in this repository): its classes live under com.calldorado.lookup.
package com.calldorado.lookup.sdk.info

object AppPackageInfo {
    @JvmStatic
    fun getBasePackageName(): String = "com.calldorado.lookup"
}
