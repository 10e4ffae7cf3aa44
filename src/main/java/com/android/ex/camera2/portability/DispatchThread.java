/*
 * Serializes camera jobs on this object's monitor; since Java monitors are reentrant, a job that
 * calls runJob again on the same instance runs nested instead of deadlocking.
 */
package com.android.ex.camera2.portability;

/**
 * Runs an agent's camera jobs one at a time, in the order they are given. A job runs on the
 * caller's thread, and a second caller waits until the running job is done.
 */
public class DispatchThread {

    /** Runs one job. */
    public synchronized void runJob(Runnable job) {
        job.run();
    }
}
