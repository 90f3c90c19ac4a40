// Stand-in for the M2 SDK's configuration keys (the M2 SDK core is not in this repository): each key's
// preference name.
package com.pelmelix.m2sdk

enum class p3(@JvmField val a: String) {
    SDK_LOCATION_REQUEST_ALLOWED_TO_RUN("sdkLocationRequestAllowedToRun"),
    SDK_LOCATION_REQUEST_RUN_WINDOW("sdkLocationRequestRunWindow"),
    SDK_LOCATION_REQUEST_INTERVAL("sdkLocationRequestInterval"),
    SDK_LOCATION_REQUEST_SESSION_DURATION("sdkLocationRequestSessionDuration")
}
