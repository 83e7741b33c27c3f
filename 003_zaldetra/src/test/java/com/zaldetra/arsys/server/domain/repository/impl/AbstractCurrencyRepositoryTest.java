/*
 * Converts 10 USD to EUR at time 250, using a fake cache that lists snapshots at 100, 200 and 300.
 * The repository builds each snapshot on demand, and the test expects the snapshot at 200 to
 * apply.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.cache.CurrencyCache;
import com.zaldetra.arsys.testsupport.Fake;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;

/**
 * Currency conversion against the snapshot of the requested time.
 */
public class AbstractCurrencyRepositoryTest {

	@Test
	public void conversionUsesTheSnapshotInForceAtTheRequestedTime() throws Exception {
		Map<Long, CurrencySnapshot> cached = new HashMap<>();
		// get and set are backed by the map, so a snapshot built once is found again by its
		// timestamp.
		CurrencyCache cache = Fake.of(CurrencyCache.class)
				.on("getTimestamps", args -> new TreeSet<>(List.of(100L, 200L, 300L)))
				.on("get", args -> cached.get(args[0]))
				.on("set", args -> cached.put(((CurrencySnapshot) args[0]).getTimestamp(), (CurrencySnapshot) args[0]))
				.build();
		// Each stored snapshot rates one USD at timestamp / 100 EUR.
		AbstractCurrencyRepository repository = new FormCurrencyRepository(cache, null) {
			@Override
			public CurrencySnapshot loadCurrencySnapshot(CallContext context, long timestamp) {
				CurrencySnapshot snapshot = new CurrencySnapshot(timestamp);
				snapshot.updateCurrencyRatio("USD", "EUR", timestamp / 100.0);
				return snapshot;
			}
		};

		// 250 lies between 200 and 300, so the snapshot at 200 applies, with a rate of 200 / 100 =
		// 2.0: 10 × 2.0 = 20. The 300 snapshot would give 30.
		assertEquals(20.0, repository.convertCurrency(null, "USD", "EUR", 10.0, 250L), 1e-9);
	}
}
