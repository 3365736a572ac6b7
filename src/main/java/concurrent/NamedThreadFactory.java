/*
 * Creates threads through the platform default factory, wraps each task in a PriorityRunnable so
 * its thread priority is reset first, and gives every thread the same fixed name.
 */
package concurrent;


import java.util.Objects;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {
    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    private final String name;

    public NamedThreadFactory(String name) {
        Objects.requireNonNull(name, "Name must not be null");
        this.name = name;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = this.defaultFactory.newThread(new PriorityRunnable(runnable, 0));
        // All threads from one factory share this exact name, so they cannot be told apart by name
        // alone.
        thread.setName(this.name);
        return thread;
    }
}
