/*
 * Runs a list of Runnables over and over on one thread. Each pass runs every task in list order,
 * then reapplies the priority and pauses 1 ms. state records the lifecycle: 3 when startAndWait
 * launches the thread, 4 once run() begins, 6 once terminate is called. startAndWait blocks until
 * state 4, and terminate stops the loop and joins.
 */
package com.syronix.android.sticker.faceu;

import android.os.Process;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class WorkerThread extends Thread{
    public static final String TAG = "MTThread";
    public int threadId = Integer.MIN_VALUE;
    public int state = 0;
    public boolean stopRequested = false;
    public List<Runnable> tasks = null;

    /**
     * Tasks are kept and rerun on every pass, never removed. A null task is refused with -19.
     */
    public int addTask(Runnable r) {
        if(r == null) {
            return -19;
        }
        tasks.add(r);
        return 0;
    }

    /**
     * The interrupt wakes run() out of its 1 ms sleep so the loop ends, and join then waits for
     * it. Returns -131075 if the calling thread is interrupted while joining.
     */
    public int terminate() {
        try {
            state = 6;
            stopRequested = true;
            interrupt();
            this.join();
            return 0;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return -131075;
        }
    }

    public void release() {
        if(6 != state){
            terminate();
        }
        if(tasks != null) {
            tasks.clear();
            tasks = null;
        }
    }

    public int getThreadId() {
        return threadId;
    }

    @Override
    public void run() {
        state = 4;
        threadId = Process.myTid();
        while (!stopRequested) {
            for(int i=0; i<tasks.size() && !stopRequested; i++) {
                Runnable r = tasks.get(i);
                if(r != null) {
                    r.run();
                }
            }
            Process.setThreadPriority(priority);
            try {
                sleep(1);
            } catch (InterruptedException e) {
                Log.e(TAG, "run error");
                e.printStackTrace();
                break;
            }
        }
    }
    public int priority = Process.THREAD_PRIORITY_DEFAULT;

    public WorkerThread() {
        priority = Process.THREAD_PRIORITY_DEFAULT;
        tasks = new ArrayList<Runnable>();
    }
    public WorkerThread(int priority) {
        this.priority = priority;
        tasks = new ArrayList<Runnable>();
    }



    public int startAndWait() {
        state = 3;
        start();

        int ret = 0;
        try {
            int timeout = 0;
            final int TIMEOUT_MSEC = 500;
            // Polls every 1 ms. After more than 500 polls the return value becomes -131073, but
            // the wait goes on until run() sets state 4.
            while(4 != state) {
                sleep(1);
                timeout++;
                if(timeout > TIMEOUT_MSEC) {
                    ret = -131073;
                    Log.e(TAG, "wait running OverTime");
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            ret = -131074;
        }
        return ret;
    }
}
