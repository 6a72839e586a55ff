// Stand-in for android.arch.lifecycle:livedata-core 1.1.x (not served on Maven Central):
// only the members that support-fragment 28.0.0 calls. Observers are told of each value
// while their owner is at least STARTED.
package android.arch.lifecycle;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LiveData<T> {
    private final Map<Observer<? super T>, LifecycleOwner> observers = new LinkedHashMap<>();
    private T value;
    private int active;

    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED)
            return;
        observers.put(observer, owner);
        // Counts each observer as active whatever its owner's state; the library counts only
        // owners at least STARTED and drops observers on DESTROYED.
        if (active++ == 0)
            onActive();
        if (value != null && owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
            observer.onChanged(value);
    }

    public void removeObserver(Observer<? super T> observer) {
        if (observers.remove(observer) != null && --active == 0)
            onInactive();
    }

    protected void setValue(T value) {
        this.value = value;
        for (Map.Entry<Observer<? super T>, LifecycleOwner> e : new LinkedHashMap<>(observers).entrySet())
            if (e.getValue().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                e.getKey().onChanged(value);
    }

    public T getValue() {
        return value;
    }

    public boolean hasObservers() {
        return !observers.isEmpty();
    }

    public boolean hasActiveObservers() {
        return active > 0;
    }

    protected void onActive() {
    }

    protected void onInactive() {
    }
}
