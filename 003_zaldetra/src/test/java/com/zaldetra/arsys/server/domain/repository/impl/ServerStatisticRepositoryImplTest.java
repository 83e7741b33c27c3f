/*
 * Creates a cumulative statistics entry from a previous entry with an API time total of
 * 3,000,000,000, which exceeds the int maximum of 2,147,483,647. The test checks that the new
 * entry holds that total plus the manager's current API time, as a long. The entry repository fake
 * returns the previous entry and captures the created one. The statistics manager's configurator
 * throws on every lookup.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.statistics.ServerStatistic;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.statistics.ServerStatisticsManager;
import com.zaldetra.arsys.server.persistence.entry.impl.PostgreSQLSQLHelper;
import com.zaldetra.arsys.services.v2.platform.Configuration;
import com.zaldetra.arsys.testsupport.Fake;
import com.zaldetra.arsys.testsupport.ServerBeans;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ServerStatisticRepositoryImplTest {

	private static final String FORM = "Server Statistics";

	@Before
	public void platformConfiguration() {
		// the SQL helper asks the platform configuration for the database type as it is made
		ServerBeans.install("platformConfigurationService", Fake.of(Configuration.class).build());
	}

	@After
	public void clearBeans() {
		ServerBeans.clear();
	}

	@Test
	public void cumulativeTotalBeyondIntRangeIsCarriedOver() throws Exception {
		int apiTime = ReservedFieldId.SVR_STATS_API_TIME.id();
		Map<FieldLocator, Value> stored = new LinkedHashMap<>();
		// The stored total is a ULONG of 3000000000, so it cannot be carried through an int
		// unchanged.
		stored.put(new FieldLocatorImpl(FORM, apiTime), new ValueImpl(Long.valueOf(3000000000L), DataType.ULONG));
		Entry previous = new EntryImpl(new EntryLocatorImpl(FORM, "000000000000001"), stored);
		// A one-element array lets the lambda record the created entry while the variable stays
		// effectively final.
		Entry[] created = new Entry[1];
		EntryRepository entries = Fake.of(EntryRepository.class)
				.on("getEntries", args -> Collections.singletonList(previous))
				.on("createEntry", args -> {
					// The third argument of createEntry is the entry being written, which is kept
					// for the assertion.
					created[0] = (Entry) args[2];
					return "000000000000002";
				}).build();
		ServerStatisticsManager manager = new ServerStatisticsManager(Fake.of(Configurator.class)
				.on("getConfiguration", args -> {
					throw new ARException(2, 8790);
				}).build());
		ServerStatisticRepositoryImpl repository = new ServerStatisticRepositoryImpl(entries, new PostgreSQLSQLHelper(Fake.of(DataSource.class).build(), null), null,
				manager, null) {
			@Override
			public EntryService getEntryService() {
				return null;
			}
		};

		repository.createCumulativeEntry(new CallContext(), FORM);

		// Reading the manager's own API time value keeps the expected sum independent of whatever
		// value it holds. An int-truncated carry-over would not match this sum.
		long cached = manager.getStatisticValue(0, ServerStatistic.ApiTime).getLong();
		assertEquals(3000000000L + cached, created[0].get(apiTime).getLongValue());
	}
}
