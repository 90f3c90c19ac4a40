package unnamed

/** The call type a user setting is for (e.g. "missed", "completed"). */
data class CallTypeKey(val name: String)
