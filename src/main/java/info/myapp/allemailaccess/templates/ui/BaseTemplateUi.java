/*
 * An empty abstract base with no members; subclasses inherit only its type.
 */
package info.myapp.allemailaccess.templates.ui;

public abstract class BaseTemplateUi {

}
