/*
 * Runs a LowPriorityRunnable synchronously on the test thread and has the wrapped task record the
 * thread priority it sees, which must be THREAD_PRIORITY_BACKGROUND.
 */
package app.threads;

import static org.junit.Assert.assertEquals;

import android.os.Process;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A runnable run at background thread priority. */
@RunWith(RobolectricTestRunner.class)
public class LowPriorityRunnableTest {

    @Test
    public void runsTheTaskAtBackgroundPriority() {
        // MIN_VALUE stays if the task never ran, which fails the check.
        AtomicInteger priority = new AtomicInteger(Integer.MIN_VALUE);
        new LowPriorityRunnable(() -> priority.set(Process.getThreadPriority(Process.myTid()))).run();

        assertEquals(Process.THREAD_PRIORITY_BACKGROUND, priority.get());
    }
}
