/*
 * Defines a closed set of configuration values, each wrapping one String, Boolean, LoadingMode or
 * NativeAdType. There are also three singletons that carry no value. Because the interface is
 * sealed, a when over a DebugAction can be exhaustive without an else branch.
 */
package unnamed

sealed interface DebugAction {
    /**
     * This is the only option that carries a LoadingMode, so it is the only typed link to that
     * enum.
     */
    class SetTextAction(val type: LoadingMode) : DebugAction
    class SetSessionAction(val value: String) : DebugAction
    class SetApplovinAction(val value: String) : DebugAction
    class SetLabelAction(val value: String) : DebugAction
    class SetDeviceAction(val value: String) : DebugAction
    class SetTokenAction(val value: String) : DebugAction
    class SetHeaderAction(val value: String) : DebugAction
    class SetStyleAction(val value: String) : DebugAction
    class SetRowAction(val value: String) : DebugAction
    class SetSizeAction(val value: String) : DebugAction
    class SetStatusAction(val value: String) : DebugAction
    class SetBadgeAction(val value: String) : DebugAction
    class SetThemeAction(val value: String) : DebugAction
    class ShareLogsAction(val value: String) : DebugAction
    /**
     * SetListAction and ToggleAction both carry a NativeAdType and are told apart only by their
     * class.
     */
    class SetListAction(val value: NativeAdType) : DebugAction
    class ToggleAction(val value: NativeAdType) : DebugAction
    class ShareLogsActionEvent(val value: String) : DebugAction
    /**
     * The eleven Boolean options each set one fill or preload flag and differ only by their class
     * names.
     */
    class SetCountAction(val value : Boolean) : DebugAction
    class SetFilterAction(val value : Boolean) : DebugAction
    class SetLevelAction(val value : Boolean) : DebugAction
    class SetOptionAction(val value : Boolean) : DebugAction
    class SetFlagToggleAction(val value : Boolean) : DebugAction
    class SetFlagAction(val value : Boolean) : DebugAction
    class SetTagAction(val value : Boolean) : DebugAction
    class SetValueAction(val value : Boolean) : DebugAction
    class SetRemoteAction(val value : Boolean) : DebugAction
    class SetEnabledAction(val value : Boolean) : DebugAction
    class SetModeAction(val value : Boolean) : DebugAction

    /**
     * These are singletons with no payload, so they can be matched by identity.
     */
    object ResetAction : DebugAction
    object OpenApplovinCreativeDebug : DebugAction
    object OpenApplovinDebug : DebugAction
}
