/*
 * The component that the SDK's operations are resolved for: a Koin component, so
 * MnsiRepositoryProvider can look its dependencies up in the global Koin.
 */
package com.pelmelix.m2sdk.core.setup

import org.koin.core.component.KoinComponent

class M2SDKOpsReceiver : KoinComponent
