/*
 * Replacement for the data-binding runtime (androidx.databinding:databinding-runtime, not served
 * by any registry; databinding-common -- Observable, Bindable, BindingAdapter, CallbackRegistry --
 * is served and used as is):
 * a value holder that notifies its observers (property id 0) when set to a different value.
 */
package androidx.databinding;

import java.io.Serializable;

public class ObservableField<T> extends BaseObservable implements Serializable {
    static final long serialVersionUID = 1L;
    private T mValue;

    public ObservableField() {
    }

    public ObservableField(T value) {
        mValue = value;
    }

    public T get() {
        return mValue;
    }

    public void set(T value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
