package com.calldorado.inappupdate

/**
 * States that InAppUpdateManager reports to its listeners.
 */
public sealed class InAppUpdateState {
    data class Available(val updateType: InAppUpdateType) : InAppUpdateState()
    data class Downloading(val progress: Int) : InAppUpdateState()
    object Downloaded : InAppUpdateState()
    object NotAvailable : InAppUpdateState()
}
