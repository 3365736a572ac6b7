/*
 * Creates threads the same way as NamedThreadFactory, wrapping each task in a PriorityRunnable,
 * but tags each thread with an index from a counter shared by all calls on one factory instance.
 */
package concurrent;


import java.util.Objects;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NumberedThreadFactory implements ThreadFactory {
    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    private final String name;
    private final AtomicInteger threadCount = new AtomicInteger();

    public NumberedThreadFactory(String name) {
        Objects.requireNonNull(name, "Name must not be null");
        this.name = name;
    }

    // Threads are named "name[index]".
    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = this.defaultFactory.newThread(new PriorityRunnable(runnable, 0));
        // getAndIncrement keeps indexes unique even when threads are created concurrently; the
        // count starts at 0 and wraps to negative after Integer.MAX_VALUE.
        int index = this.threadCount.getAndIncrement();
        // The 13 extra characters cover the two brackets plus the longest int text, for example
        // "-2147483648" at 11 characters.
        StringBuilder builder = new StringBuilder(name.length() + 13);
        builder.append(name);
        builder.append("[");
        builder.append(index);
        builder.append("]");
        thread.setName(builder.toString());
        return thread;
    }
}
