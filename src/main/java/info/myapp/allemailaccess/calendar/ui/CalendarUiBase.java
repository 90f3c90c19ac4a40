/*
 * Abstract type with no fields or methods, so subclasses inherit nothing from it.
 */
package info.myapp.allemailaccess.calendar.ui;

public abstract class CalendarUiBase {
}
