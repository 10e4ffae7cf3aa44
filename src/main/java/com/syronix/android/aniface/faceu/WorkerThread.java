/*
 * A thread that runs its registered Runnables in order, sleeping about 1 ms between rounds, until
 * quit is set or a sleep is interrupted. startAndWait starts it and polls until run sets runState
 * to 4. stopThread sets quit, interrupts the thread and joins it, so a task that is already
 * running still finishes. The task list is unsynchronised, so tasks should be added before start.
 */
package com.syronix.android.aniface.faceu;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;


public class WorkerThread extends Thread {

  public static final String TAG = "AFThread";

  public int priority;
  public int threadId = Integer.MIN_VALUE;
  public int runState = 0;
  public boolean quit = false;
  public List<Runnable> tasks = null;

  public WorkerThread() {
    priority = 0;
    tasks = new ArrayList<Runnable>();
  }

  public WorkerThread(int priority) {
    this.priority = priority;
    tasks = new ArrayList<Runnable>();
  }

  public int addTask(Runnable runnable) {
    if (runnable == null) {
      return -19;
    }
    tasks.add(runnable);
    return 0;
  }

  /**
   * Joining means the caller waits until the task in progress ends. The result is -131075 if the
   * caller itself is interrupted during the join.
   */
  public int stopThread() {
    try {
      runState = 6;
      quit = true;
      interrupt();
      join();
      return 0;
    } catch (InterruptedException err) {
      err.printStackTrace();
      return -131075;
    }
  }

  public void disposeThread() {
    // Runs stopThread only when it has not already set runState to 6.
    if (6 != runState) {
      stopThread();
    }
    if (tasks != null) {
      tasks.clear();
      tasks = null;
    }
  }

  public int getThreadId() {
    return threadId;
  }

  @Override
  public void run() {
    runState = 4;
    threadId = android.os.Process.myTid();
    while (!quit) {
      // quit is checked between tasks, so a stop request skips the rest of the round.
      for (int index = 0; index < tasks.size() && !quit; index++) {
        Runnable runnable = tasks.get(index);
        if (runnable != null) {
          runnable.run();
        }
      }
      // Re-applies the stored priority to the current thread after every round.
      android.os.Process.setThreadPriority(priority);
      try {
        Thread.sleep(1);
      } catch (InterruptedException e) {
        Log.e(TAG, "run error");
        e.printStackTrace();
        break;
      }
    }
  }

  public int startAndWait() {
    runState = 3;
    start();
    int err = 0;
    int waitCount = 0;
    try {
      while (4 != runState) {
        Thread.sleep(1);
        ++waitCount;
        // After 500 polls of about 1 ms each, the error code is set, but waiting continues until
        // run starts. The result is then -131073.
        if (waitCount > 500) {
          err = -131073;
          Log.e(TAG, "wait running OverTime");
        }
      }
      return err;
    } catch (InterruptedException e) {
      e.printStackTrace();
      return -131074;
    }
  }
}
