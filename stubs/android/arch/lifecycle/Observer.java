// Stand-in for android.arch.lifecycle:livedata-core 1.1.x (not served on Maven Central).
package android.arch.lifecycle;

public interface Observer<T> {
    void onChanged(T t);
}
