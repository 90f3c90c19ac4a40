package info.myapp.allemailaccess.calendar.command

/** A one-shot value of a LiveData or flow: contentIfNotHandled hands it out once. */
open class Event<out T>(private val content: T) {
    var hasBeenHandled = false
        private set

    val contentIfNotHandled: T?
        get() = if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }

    fun peekContent(): T = content
}
