/*
 * Event kinds, each carrying the string stored in eventType.
 */
package info.myapp.allemailaccess.calendar.data.model

enum class EventType(val type : String){
    Event("Event")
}
