/*
 * Checks that the thread factories name their threads and reject a null name, and that
 * HandlerExecutor queues work on its looper instead of running it inline.
 */
package concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThreadFactoryTest {
    @Test
    public void factoriesNameTheirThreadsAndRefuseNullNames() throws InterruptedException {
        AtomicBoolean ran = new AtomicBoolean();
        Thread named = new NamedThreadFactory("io").newThread(() -> ran.set(true));
        assertEquals("io", named.getName());
        // Starting and joining the thread shows it runs the runnable that was given to the
        // factory.
        named.start();
        named.join();
        assertTrue(ran.get());
        NumberedThreadFactory numbered = new NumberedThreadFactory("pool");
        // Numbering starts at 0 and rises by one with each thread from the same factory.
        assertEquals("pool[0]", numbered.newThread(() -> { }).getName());
        assertEquals("pool[1]", numbered.newThread(() -> { }).getName());
        assertEquals("Name must not be null",
                assertThrows(NullPointerException.class, () -> new NamedThreadFactory(null)).getMessage());
        assertThrows(NullPointerException.class, () -> new NumberedThreadFactory(null));
    }

    @Test
    public void handlerExecutorRunsOnItsLooper() {
        AtomicBoolean ran = new AtomicBoolean();
        new HandlerExecutor(Looper.getMainLooper()).execute(() -> ran.set(Looper.myLooper() == Looper.getMainLooper()));
        // Still false right after execute, so the task was posted, not run on the calling thread;
        // idling the main looper then runs it there.
        assertFalse(ran.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran.get());
    }
}
