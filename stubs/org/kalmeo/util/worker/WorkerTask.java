/*
 * Stand-in for the Kalmeo util library: a task that the Worker runs step by step.
 */
package org.kalmeo.util.worker;

public interface WorkerTask {
    /** One step; true ends the task. */
    boolean a();
}
