/*
 * Creates threads through the platform default factory, wraps each task in a PriorityRunnable so
 * its thread priority is reset first, and gives every thread the same fixed name.
 */
package concurrent;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.r_2;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {
    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    private final String name;

    public NamedThreadFactory(@RecentlyNonNull String name) {
        r_2.k(name, "Name must not be null");
        this.name = name;
    }

    @Override
    @RecentlyNonNull
    public final Thread newThread(@RecentlyNonNull Runnable runnable) {
        Thread thread = this.defaultFactory.newThread(new PriorityRunnable(runnable, 0));
        // All threads from one factory share this exact name, so they cannot be told apart by name
        // alone.
        thread.setName(this.name);
        return thread;
    }
}
