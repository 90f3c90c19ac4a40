// Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime, not served by Maven Central):
// the component generated bindings receive; nothing here needs one.
package androidx.databinding;

public interface DataBindingComponent {
}
