/*
 * Replacement for the data-binding runtime (androidx.databinding:databinding-runtime, not served
 * by any registry; databinding-common -- Observable, Bindable, BindingAdapter, CallbackRegistry --
 * is served and used as is):
 * the component a binding passes to its binding adapters; the app's adapters are all static,
 * so it has no members.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
