/*
 * Stand-in for androidx.databinding (databinding-runtime, not served): the component interface that
 * generated binding classes pass around. The app uses no binding adapters of its own, so it is empty.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
