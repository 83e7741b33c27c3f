/*
 * Runs two RxApprovalUpgradeManager steps with an entry repository whose getEntries always throws
 * and a transaction manager that only records its calls. Each step is expected to start its own
 * named transaction and roll it back, with no commit anywhere in the list. getCallContext is
 * overridden to return a plain CallContext.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.testsupport.Fake;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * RxApprovalUpgradeManager steps whose entry update fails during an upgrade from an old database
 * version: the step's transaction is rolled back and not committed as well.
 */
public class RxApprovalUpgradeManagerTest {

	/**
	 * Filled by the anonymous transaction manager; JUnit makes a new test instance per method, so
	 * each test starts with an empty list.
	 */
	private final List<String> calls = new ArrayList<>();

	private final ARTransactionalManager transactions = new ARTransactionalManager() {
		@Override
		public void startDBTransaction(String id) {
			calls.add("start " + id);
		}

		@Override
		public boolean commitDBTransaction() {
			calls.add("commit");
			return true;
		}

		@Override
		public boolean rollbackDBTransaction(Throwable t) {
			calls.add("rollback");
			return true;
		}
	};

	private final EntryRepository failingEntries = Fake.of(EntryRepository.class)
			.on("getEntries", args -> {
				throw new ARException(2, 302, "no entries");
			})
			.build();

	private final RxApprovalUpgradeManager manager = new RxApprovalUpgradeManager(failingEntries, transactions, 200, 162, null, null) {
		@Override
		CallContext getCallContext() {
			return new CallContext();
		}
	};

	@Test
	public void failedFlowListUpdateIsRolledBackOnly() {
		manager.updateRxApprovalFlowListData();

		// One start and one rollback: the failed update is not committed afterwards.
		assertEquals("[start updateRxApprovalFlowListData, rollback]", calls.toString());
	}

	@Test
	public void failedMenuUpdatesAreRolledBackOnly() {
		manager.updateRxApprovalMenuData();

		// The menu update runs two steps in separate transactions, and the second still starts
		// after the first has rolled back.
		assertEquals("[start updateRxApprovalMenuData, rollback, start DeleteLegacyRxApprovalMenuData, rollback]", calls.toString());
	}
}
