/*
 * Wires the server's AspectJ aspects with fakes before each test, then calls
 * EntryFacadeImpl.createEntry and reads two records. A shared event list records what the fakes
 * saw, in order, and a recording transaction manager records the transaction calls. The before
 * method hands each aspect its collaborators and the after method takes them back, since aspectOf
 * returns one instance shared by every test. One test follows a successful create through to
 * commit and deferred SQL; the other follows a thrown ARException through to rollback.
 */
package com.zaldetra.arsys.server.facade.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.accesscontrol.AuthenticationResponse;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ApiDescriptorMap;
import com.zaldetra.arsys.server.domain.enumfields.EnumFieldService;
import com.zaldetra.arsys.server.domain.events.EventHandlingService;
import com.zaldetra.arsys.server.domain.repository.impl.ServerStatisticRepositoryImpl;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.ARNativeTransactionService;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.DeferredSQLService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.StructAdminAccessControlService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.statistics.ServerStatisticsManager;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.AccessControlInterceptor;
import com.zaldetra.arsys.server.internal.aspects.ApiTracer;
import com.zaldetra.arsys.server.internal.aspects.PostTransactionalOpsHandler;
import com.zaldetra.arsys.server.persistence.entry.impl.PostgreSQLSQLHelper;
import com.zaldetra.arsys.services.v2.platform.Configuration;
import com.zaldetra.arsys.testsupport.Fake;
import com.zaldetra.arsys.testsupport.RecordingTransactionManager;
import com.zaldetra.arsys.testsupport.ServerBeans;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * EntryFacadeImpl.createEntry as an API call reaches it: through the entry statistics, API
 * tracing, access control, post-transactional and transaction aspects that it names, down to the
 * entry service it is given.
 */
public class EntryFacadeImplTest {

	/**
	 * Appended to in call order by the authentication, entry service, deferred SQL and native
	 * rollback fakes; each test compares the whole list, so an extra or misplaced step fails it.
	 */
	private final List<String> events = new ArrayList<>();
	/**
	 * Collects begin, commit and rollback as the transaction aspect drives it; the tests read its
	 * calls list.
	 */
	private final RecordingTransactionManager transactions = new RecordingTransactionManager();
	private final CallContext caller = new CallContext("Demo", "");
	private final Entry entry = new EntryImpl("Sample:Tickets", new HashMap<>());

	@Before
	public void wireTheAspectsAsTheServerDoes() throws Exception {
		// getConfiguration answers with a new instance of whatever class is asked for, made by its
		// no-argument constructor, so every configuration is read at its defaults.
		Configurator configurator = Fake.of(Configurator.class)
				.on("getConfiguration", args -> ((Class<?>) args[0]).getDeclaredConstructor().newInstance())
				.on("getApiDescriptorMap", args -> ApiDescriptorMap.getInstance())
				.build();
		// authenticate records the caller's user name and returns an empty response, and both
		// authorization checks answer true, so access control lets the call through.
		AccessControlService accessControl = Fake.of(AccessControlService.class)
				.on("authenticate", args -> {
					events.add("authenticate " + ((CallContext) args[0]).getUser());
					return Fake.of(AuthenticationResponse.class).build();
				})
				.on("authorizeOperation", args -> true)
				.on("isOperationAllowed", args -> true)
				.build();
		// aspectOf returns the singleton woven into the server code, so this init holds for every
		// later call through the interceptor until destroy runs in the after method.
		AccessControlInterceptor.aspectOf().init(accessControl, null, Fake.of(StructAdminAccessControlService.class).build(), configurator);
		AccessControlInterceptor.aspectOf().setSystemFormService(Fake.of(SystemFormService.class).build());

		// the SQL helper under the statistics repository asks the platform configuration for the database type
		ServerBeans.install("platformConfigurationService", Fake.of(Configuration.class).build());
		ApiTracer.aspectOf().setConfigurator(configurator);
		ApiTracer.aspectOf().setAccessControlService(accessControl);
		// statistics keep their defaults, as before the server's configuration is read
		ServerStatisticsManager statistics = new ServerStatisticsManager(Fake.of(Configurator.class).on("getConfiguration", args -> {
			throw new ARException(2, 8790);
		}).build());
		// The tracer records entry statistics through this repository, which sits on a PostgreSQL
		// helper over a fake data source.
		ApiTracer.aspectOf().setServerStatisticRepository(new ServerStatisticRepositoryImpl(null,
				new PostgreSQLSQLHelper(Fake.of(DataSource.class).build(), null), configurator, statistics, null));

		// Deferred SQL execution is recorded as an event, so the tests can see whether
		// post-transactional work ran after the call.
		PostTransactionalOpsHandler.aspectOf().init(Fake.of(EventHandlingService.class).build(),
				Fake.of(DeferredSQLService.class).on("executeDeferredSQLs", args -> events.add("deferred SQL run")).build(),
				Fake.of(EnumFieldService.class).build());
		// A native rollback is recorded, so the failure test can see it happen after
		// authentication.
		ARTransactionalManager.aspectOf().setArNativeTxnService(Fake.of(ARNativeTransactionService.class)
				.on("rollback", args -> events.add("native rollback")).build());
		// Points the Spring transaction aspect at the recording manager, whose calls the tests
		// check.
		AnnotationTransactionAspect.aspectOf().setTransactionManager(transactions);
	}

	@After
	public void unwire() {
		// Resets the shared bean registry and the singleton aspects, so a later test does not run
		// against this test's fakes.
		ServerBeans.clear();
		AnnotationTransactionAspect.aspectOf().setTransactionManager(null);
		ARTransactionalManager.aspectOf().setArNativeTxnService(null);
		PostTransactionalOpsHandler.aspectOf().destroy();
		AccessControlInterceptor.aspectOf().destroy();
	}

	@Test
	public void createEntryHandsTheEntryToTheEntryServiceInACommittedTransaction() throws Exception {
		// The fake entry service checks that it gets the caller's own context inside a workflow
		// executor context and the very entry passed to the facade, then returns a request id.
		EntryFacadeImpl facade = new EntryFacadeImpl(Fake.of(EntryService.class).on("createEntry", args -> {
			assertSame(caller, ((WorkflowExecutorContext) args[0]).getCallContext());
			assertSame(entry, args[1]);
			events.add("entry created");
			return "000000000000042";
		}).build());

		assertEquals("000000000000042", facade.createEntry(caller, entry));

		// Authentication comes first, creation next and deferred SQL last; no native rollback
		// appears.
		assertEquals(Arrays.asList("authenticate Demo", "entry created", "deferred SQL run"), events);
		// Exactly one transaction, begun and then committed.
		assertEquals(Arrays.asList("begin", "commit"), transactions.calls);
	}

	@Test
	public void aFailedCreateRollsBackAndReachesTheCallerUnchanged() throws Exception {
		// Kept so the catch can check identity: the caller must get this same instance, not a
		// wrapper or a copy.
		ARException refused = new ARException(2, 307, "Sample:Tickets");
		EntryFacadeImpl facade = new EntryFacadeImpl(Fake.of(EntryService.class).on("createEntry", args -> {
			throw refused;
		}).build());

		try {
			facade.createEntry(caller, entry);
			fail("the entry service's ARException must reach the caller");
		} catch (ARException e) {
			assertSame(refused, e);
		}

		// No deferred SQL runs after the failure; the native rollback follows authentication
		// instead.
		assertEquals(Arrays.asList("authenticate Demo", "native rollback"), events);
		// The transaction is begun and rolled back, with no commit.
		assertEquals(Arrays.asList("begin", "rollback"), transactions.calls);
	}
}
