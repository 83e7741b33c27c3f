/*
 * Starts an FTSControllerImpl whose pool factory is overridden to collect every ThreadPoolExecutor
 * it creates, then checks pool resizing and the serial per-form indexing queue. Raising the
 * indexer threads to 4 is expected to leave two pools, each with 5 core and 5 maximum threads. The
 * second test makes the first of two reindexes of form 4711 fail and waits for the second to run
 * anyway. Each test stops the pools through destroyFTSIndexerThreads.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;
import com.zaldetra.arsys.server.fts.impl.jms.FTSMessageData;
import com.zaldetra.arsys.testsupport.Fake;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * The indexer pools as the configuration sizes them, and the serial per-form queue.
 */
public class FTSControllerImplTest {

	private final List<ThreadPoolExecutor> pools = new ArrayList<>();
	private FTSControllerImpl controller;

	private void start(FTSService ftsService) throws Exception {
		// Anonymous subclass overrides the factory method so the test sees each pool the
		// controller makes, in creation order.
		controller = new FTSControllerImpl(null, ftsService) {
			@Override
			ThreadPoolExecutor createThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
					TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
				ThreadPoolExecutor pool = super.createThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime,
						unit, workQueue, threadFactory);
				pools.add(pool);
				return pool;
			}
		};
		// no indexer queue configured: 2 threads and the extra one
		controller.initializeFTSIndexerThreads(new CommonConfiguration());
	}

	@After
	public void tearDown() throws Exception {
		// Stops the indexer pools so their threads don't outlive the test; controller is set by
		// start, which each test calls first.
		controller.destroyFTSIndexerThreads();
	}

	@Test
	public void raisingTheIndexerThreadsEnlargesBothPools() throws Exception {
		start(Fake.of(FTSService.class).build());

		// Asks for 4 indexer threads; with the extra thread counted as at start, each pool should
		// reach 5.
		controller.updateNumIndexerThreads(4);

		// Only the two pools built at start exist, so resizing adjusts them rather than creating
		// new ones.
		assertEquals(2, pools.size());
		for (ThreadPoolExecutor pool : pools) {
			assertEquals(5, pool.getCorePoolSize());
			assertEquals(5, pool.getMaximumPoolSize());
		}
	}

	@Test
	public void aFailingReindexDoesNotStopTheNextOneForTheSameForm() throws Exception {
		CountDownLatch secondQueued = new CountDownLatch(1);
		CountDownLatch secondIndexed = new CountDownLatch(1);
		// Message 1 blocks until message 2 has been queued and then throws; message 2 only counts
		// down, so its arrival shows the queue survived the failure.
		start(Fake.of(FTSService.class).on("processFtsIndexingTask", args -> {
			if (((FTSMessageData) args[0]).getSeqNumber() == 1) {
				secondQueued.await();
				throw new IllegalStateException("reindex failed");
			}
			secondIndexed.countDown();
			return null;
		}).build());

		// Both messages name form 4711, so they share that form's serial queue and message 2 runs
		// after message 1.
		controller.performFullTextIndexerOperations(new FTSMessageData(1, "server", FTSActionType.SCHEMA_REINDEX, 4711, null, null));
		controller.performFullTextIndexerOperations(new FTSMessageData(2, "server", FTSActionType.SCHEMA_REINDEX, 4711, null, null));
		// Released only after both are submitted, so message 1 fails while message 2 already waits
		// behind it.
		secondQueued.countDown();

		// The ten-second bound turns a stalled queue into a failure instead of a hang.
		assertTrue(secondIndexed.await(10, TimeUnit.SECONDS));
	}
}
