/*
 * Runs a unit of work, defined by subclasses in implement, as a Runnable that renames its running
 * thread to the task name while it runs and then restores the old name. Failures are logged rather
 * than propagated. The same task can be started on a new thread, handed to an executor pool, or
 * scheduled after a delay given in seconds.
 */
package com.obmevel.android.p1.common.async;

import com.obmevel.android.p1.common.log.LOG;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class Implementable implements Runnable {

  public final String name;

  public Implementable(String name) {
    this(name, false);
  }

  /**
   * When appendThreadName is true, the constructing thread's name is fixed into the task name at
   * construction, not at run time. For example, "sync" built on thread "main" becomes "sync@main".
   */
  public Implementable(String name, boolean appendThreadName) {
    String realName = name;
    if (appendThreadName) realName += "@" + Thread.currentThread().getName();
    this.name = realName;
  }

  public abstract void implement();

  public final String swapThreadName(String name) {
    String prev = Thread.currentThread().getName();
    Thread.currentThread().setName(name);
    return prev;
  }

  public final void execute() {
    Thread t = new Thread(this);
    t.start();
  }

  public String getName() {
    return name;
  }

  /**
   * Any Throwable from implement is logged and swallowed, so an executor never sees the failure
   * and a scheduled future completes normally. The finally block restores the caller's thread
   * name, which matters for pool threads that are reused.
   */
  public final void run() {
    String prevName = swapThreadName(name);
    try {
      implement();
    }
    catch (Throwable t) {
      LOG.e("Implementable", "[" + name + "] implement failed: " + t, t);
    }
    finally {
      swapThreadName(prevName);
    }
  }

  public final void execute(ExecutorService pool) {
    pool.execute(this);
  }

  public final ScheduledFuture<?> schedule(ScheduledExecutorService schs, long delayInSeconds) {
    return schs.schedule(this, delayInSeconds, TimeUnit.SECONDS);
  }

  @Override
  public String toString() {
    return "Implementable(" + name + ")";
  }

}
