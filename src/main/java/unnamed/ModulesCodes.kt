package unnamed

/** An event a third-party module reports, sent on as the stat event of that name. */
class ModulesCodes(val eventName: String)
