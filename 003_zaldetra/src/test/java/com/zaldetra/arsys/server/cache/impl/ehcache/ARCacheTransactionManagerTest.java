/*
 * Checks that committing an outer cache transaction fires afterCommit on the listeners of its
 * local transaction context. The test reaches that context by reflection on the manager's private
 * context map.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import net.sf.ehcache.transaction.TransactionID;
import net.sf.ehcache.transaction.local.TransactionListener;

import org.junit.Test;

public class ARCacheTransactionManagerTest {

	@Test
	public void anOuterCommitCommitsTheOuterTransaction() throws Exception {
		ARCacheTransactionManager manager = new ARCacheTransactionManager();
		TransactionID outerId = manager.begin(true, null);
		final AtomicBoolean committed = new AtomicBoolean();
		// Takes the first nested context in the list kept for outerId and registers a listener
		// that records afterCommit.
		contexts(manager, outerId).get(0).getLocalTransactionContext().addListener(new TransactionListener() {
			public void beforeCommit() {
			}

			public void afterCommit() {
				committed.set(true);
			}

			public void afterRollback() {
			}
		});

		manager.commit(outerId, null, true);

		assertTrue(committed.get());
	}

	@SuppressWarnings("unchecked")
	private static List<NestedTransactionContext> contexts(ARCacheTransactionManager manager, TransactionID id) throws Exception {
		// Reads the private contextMap field. If that field is renamed, getDeclaredField throws
		// NoSuchFieldException, and an unknown id gives null.
		Field contextMap = ARCacheTransactionManager.class.getDeclaredField("contextMap");
		contextMap.setAccessible(true);
		return ((Map<TransactionID, List<NestedTransactionContext>>) contextMap.get(manager)).get(id);
	}
}
