/*
 * Backs a fake CurrencyCache with a map of snapshots keyed by millisecond timestamp and a sorted
 * set of timestamps. It then sends the service a ratio-create message dated before the cached
 * snapshot. The service must invalidate that snapshot and add the ratio's date to the timestamps.
 */
package com.zaldetra.arsys.server.domain.ebo.currency.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.messaging.data.MessagingSignalType;
import com.zaldetra.arsys.server.cache.CurrencyCache;
import com.zaldetra.arsys.server.domain.repository.impl.CurrencySnapshot;
import com.zaldetra.arsys.testsupport.Fake;
import com.zaldetra.arsys.testsupport.RecordingTransactionManager;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * The cached currency snapshots as a new currency ratio reaches the server.
 */
public class CurrencyRatioServiceImplTest {

	/**
	 * The transaction aspect is one shared instance, so its manager is reset to keep it from
	 * leaking into later tests.
	 */
	@After
	public void tearDown() {
		AnnotationTransactionAspect.aspectOf().setTransactionManager(null);
	}

	@Test
	public void aRatioDatedBeforeACachedSnapshotDropsThatSnapshot() throws Exception {
		Map<Long, CurrencySnapshot> snapshots = new HashMap<>();
		TreeSet<Long> timestamps = new TreeSet<>();
		// Each on call maps a method name to a lambda over its arguments. invalidate removes the
		// snapshot whose key is args[0], and the assertion reads that removal.
		CurrencyCache cache = Fake.of(CurrencyCache.class)
				.on("getTimestamps", args -> timestamps)
				.on("addTimestamp", args -> timestamps.add((Long) args[0]))
				.on("invalidate", args -> snapshots.remove(args[0]))
				.build();
		// a conversion at 9000 s cached the ratios in force then
		snapshots.put(9000000L, new CurrencySnapshot(9000000L));
		timestamps.add(9000000L);
		// The service's methods run through the woven Spring transaction aspect, which needs a
		// manager to be installed.
		AnnotationTransactionAspect.aspectOf().setTransactionManager(new RecordingTransactionManager());
		CurrencyRatioServiceImpl service = new CurrencyRatioServiceImpl(null, cache);

		Entry ratio = new EntryImpl();
		// 4000000 ms is 4000 s. That is earlier than the snapshot at 9000 s, so the snapshot no
		// longer holds every ratio in force at 9000 s.
		ratio.put(ReservedFieldId.CURRENCY_DATE.id(), new ValueImpl(new Date(4000000L)));
		service.performCacheOperation(MessagingSignalType.INTERNAL_CURRENCY_RATIO_CREATE,
				new CurrencyRatioServiceImpl.CurrencyRatioMessageData(Filter.ExecutionEvent.CREATE, ratio, null));

		assertFalse("the snapshot at 9000 s lacks the ratio dated 4000 s", snapshots.containsKey(9000000L));
		// The TreeSet comparison ignores insertion order. 4000000 must have been added, and
		// 9000000 must still be there.
		assertEquals(new TreeSet<>(Arrays.asList(4000000L, 9000000L)), timestamps);
	}
}
