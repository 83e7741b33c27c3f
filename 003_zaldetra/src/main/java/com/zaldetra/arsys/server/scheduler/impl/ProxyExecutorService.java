/*
 * Caps how many tasks run at once on another ExecutorService. execute queues each task, and
 * tryNextTask hands tasks to the proxy only while fewer than maxNumProxied are outstanding. Each
 * task is a LinkedFutureTask whose done hook frees its slot and pulls the next queued task. With a
 * limit of 2 and three submissions, the third waits until one of the first two finishes. runState
 * only moves upward from RUNNING through SHUTDOWN or STOP to TERMINATED, which it reaches once no
 * task is outstanding.
 */
package com.zaldetra.arsys.server.scheduler.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class ProxyExecutorService extends AbstractExecutorService {
  private final ExecutorService proxy;
  /**
   * Read under the lock in tryNextTask; changed through setMaxNumProxied.
   */
  private int maxNumProxied;
  /**
   * Tasks handed to the proxy and not yet done; changed only under the lock.
   */
  private int currentNumProxied;
  private final Queue<LinkedFutureTask<?>> workQueue;

  private final ReentrantLock lock;
  private final Condition termination;
  /**
   * Volatile so isShutdown, isTerminated and execute can read it without the lock.
   */
  private volatile int runState;
  private static final int RUNNING    = 0;
  private static final int SHUTDOWN   = 1;
  private static final int STOP       = 2;
  private static final int TERMINATED = 3;

  public ProxyExecutorService(ExecutorService proxy, int maximumPoolSize) {
    lock = new ReentrantLock();
    termination = lock.newCondition();

    this.proxy = proxy;
    maxNumProxied = maximumPoolSize;
    workQueue = new ConcurrentLinkedQueue<LinkedFutureTask<?>>();
  }

  public Queue<LinkedFutureTask<?>> getWorkQueue() {
    return workQueue;
  }

  public void shutdown() {
    shutdown(SHUTDOWN, null);
  }

  /**
   * Drains only queued tasks; tasks already handed to the proxy are not cancelled and keep
   * running.
   */
  public List<Runnable> shutdownNow() {
    List<Runnable> taskList = new ArrayList<Runnable>();
    shutdown(STOP, taskList);
    return taskList;
  }

  private void shutdown(int newState, List<Runnable> drainTo) {
    final ReentrantLock lock = this.lock;
    lock.lock();
    try {
      // The state never moves backward, so calling shutdown after shutdownNow stays at STOP.
      if (runState < newState) {
        runState = newState;
      }
      if (null != drainTo) {
        Iterator<LinkedFutureTask<?>> itr = workQueue.iterator();
        while (itr.hasNext()) {
          LinkedFutureTask<?> task = itr.next();
          itr.remove();
          drainTo.add(task);
        }
      }
      tryTerminate();
    } finally {
      lock.unlock();
    }
  }

  private void tryTerminate() {
    if (0 == currentNumProxied) {
      // Under SHUTDOWN, queued tasks are still handed on; when the last one finishes, done calls
      // back here and termination follows.
      if (runState < STOP && !workQueue.isEmpty()) {
        tryNextTask();
      } else if (STOP == runState || SHUTDOWN == runState) {
        runState = TERMINATED;
        termination.signalAll();
      }
    }
  }

  public boolean isShutdown() {
    if (RUNNING != runState) {
      return true;
    } else {
      return false;
    }
  }

  public boolean isTerminated() {
    if (TERMINATED == runState) {
      return true;
    } else {
      return false;
    }
  }

  public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
    long nanos = unit.toNanos(timeout);
    final ReentrantLock lock = this.lock;
    lock.lock();
    try {
      for (;;) {
        if (runState == TERMINATED) {
          return true;
        }
        if (nanos <= 0) {
          return false;
        }
        // awaitNanos returns the time left, so the loop survives spurious wakeups without
        // lengthening the total wait.
        nanos = termination.awaitNanos(nanos);
      }
    } finally {
      lock.unlock();
    }
  }

  public void execute(Runnable command) {
    if (null == command) {
      throw new NullPointerException();
    } else {
      LinkedFutureTask<?> task = null;
      // Tasks from submit arrive already wrapped by newTaskFor, so they are not wrapped twice.
      if (command instanceof LinkedFutureTask<?>) {
        task = (LinkedFutureTask<?>) command;
      } else {
        task = newTaskFor(command, null);
      }
      // Once shut down, a command is rejected, so the caller can undo what it set up for it.
      if (RUNNING == runState && workQueue.offer(task)) {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
          tryNextTask();
        } finally {
          lock.unlock();
        }
      } else {
        throw new RejectedExecutionException();
      }
    }
  }

  /**
   * Lowering it does not stop running tasks; raising it takes effect only at the next execute or
   * task completion.
   */
  public void setMaxNumProxied(int maximumPoolSize) {
    maxNumProxied = maximumPoolSize;
  }

  /**
   * Runs the next task if the maximum number of processes has not
   * yet been reached.
   * It is expected that the lock is held before calling this method.
   */
  private void tryNextTask() {
    if (currentNumProxied < maxNumProxied) {
      LinkedFutureTask<?> command = workQueue.poll();
      if (null != command) {
        // Counted and flagged before proxy.execute, so the done call for this task sees proxied
        // set and releases the slot.
        ++currentNumProxied;
        command.proxied = true;
        proxy.execute(command);
      }
    }
  }

  @Override
  protected <T> LinkedFutureTask<T> newTaskFor(Callable<T> callable) {
    return new LinkedFutureTask<T>(callable);
  }

  @Override
  protected <T> LinkedFutureTask<T> newTaskFor(Runnable runnable, T value) {
    return new LinkedFutureTask<T>(runnable, value);
  }

  /**
   * done() runs on normal completion, failure or cancellation, and releases the slot if the task
   * was handed to the proxy.
   */
  class LinkedFutureTask<V> extends FutureTask<V> {
    /**
     * Set under the lock when the task is handed to the proxy.
     */
    private boolean proxied;
    public LinkedFutureTask(Callable<V> callable) {
      super(callable);
    }

    public LinkedFutureTask(Runnable runnable, V result) {
      super(runnable, result);
    }

    @Override
    protected void done() {
      final ReentrantLock lock = ProxyExecutorService.this.lock;
      lock.lock();
      try {
        if (proxied) {
          --currentNumProxied;
        } else {
          // A task cancelled while still queued is removed here so it is never handed to the
          // proxy.
          workQueue.remove(this);
        }
        tryTerminate();
        if (RUNNING == runState) {
          tryNextTask();
        }
      } finally {
        lock.unlock();
      }
    }
  }
}
