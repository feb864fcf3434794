/*
 * A MutableLiveData that wraps each observer so it receives a non-null value once and the value is
 * then cleared, so an observer registered later does not receive it again.
 */
package app.layout;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public final class SingleLiveEvent<T> extends MutableLiveData<T> {
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        // The warning is logged only if an observer is active at registration time; registration
        // still goes ahead.
        boolean mPending = hasActiveObservers();
        if (mPending) {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }
        // Deliver each non-null value once, then clear it
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                if (t != null) {
                    observer.onChanged(t);
                    // Setting null dispatches again, but the wrapper's null check turns that pass
                    // into a no-op.
                    setValue(null);
                }
            }
        });
    }
}
