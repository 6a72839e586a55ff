// Stand-in for android.arch.core:runtime (not served on Maven Central): the executors
// that Room 1.1.1 asks for.
package android.arch.core.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Unlike the library class, this stub has no setDelegate, so work always goes to these fixed
 * executors.
 */
public class ArchTaskExecutor {
    private static final ArchTaskExecutor instance = new ArchTaskExecutor();
    private static final Executor io = Executors.newFixedThreadPool(2);
    private static final Executor main = command -> new Handler(Looper.getMainLooper()).post(command);

    public static ArchTaskExecutor getInstance() {
        return instance;
    }

    public static Executor getIOThreadExecutor() {
        return io;
    }

    public static Executor getMainThreadExecutor() {
        return main;
    }

    public void executeOnDiskIO(Runnable runnable) {
        io.execute(runnable);
    }

    public void postToMainThread(Runnable runnable) {
        main.execute(runnable);
    }

    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
