/*
 * Checks the proxy executor's limit of one running task. The first task blocks on a latch, the
 * second waits behind it, and the third is cancelled while still queued. The second must not start
 * within 500 ms, and must start once the first is released.
 */
package com.zaldetra.arsys.server.scheduler.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ProxyExecutorServiceTest {

    /** Cancelling a queued task does not let another queued task start past the limit. */
    @Test
    public void cancelledQueuedTaskKeepsLimit() throws Exception {
        ExecutorService pool = Executors.newCachedThreadPool();
        try {
            ProxyExecutorService executor = new ProxyExecutorService(pool, 1);
            CountDownLatch release = new CountDownLatch(1);
            CountDownLatch secondStarted = new CountDownLatch(1);
            executor.submit(() -> {
                release.await();
                return null;
            });
            executor.submit(secondStarted::countDown);
            Future<?> third = executor.submit(() -> { });
            third.cancel(false);

            assertFalse(secondStarted.await(500, TimeUnit.MILLISECONDS));
            release.countDown();
            assertTrue(secondStarted.await(5, TimeUnit.SECONDS));
        } finally {
            // shutdownNow interrupts the first task if an assertion fails while that task still
            // waits on release.
            pool.shutdownNow();
        }
    }
}
