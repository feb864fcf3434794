/*
 * Runs the wrapped task after lowering the calling thread to Android's background priority.
 */
package app.threads;

public final class LowPriorityRunnable implements Runnable{
    public final Runnable runnable;

    public LowPriorityRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        // Not restored afterwards, so the thread stays at background priority.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        this.runnable.run();
    }
}
