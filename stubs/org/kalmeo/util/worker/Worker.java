/*
 * Stand-in for the Kalmeo util library: the shared worker, which runs each task's step again and
 * again on a background thread until the step returns true.
 */
package org.kalmeo.util.worker;

public final class Worker {
    /** The shared worker. */
    public static Worker a = new Worker();

    private static final long STEP_MILLIS = 100;

    public void a(final WorkerTask task) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    while (!task.a()) {
                        Thread.sleep(STEP_MILLIS);
                    }
                } catch (InterruptedException e) {
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }
}
