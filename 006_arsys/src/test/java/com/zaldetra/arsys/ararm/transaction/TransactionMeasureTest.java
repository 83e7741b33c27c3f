/*
 * Runs the ARM transaction factory end to end against the static settings in ETMConfig and the
 * shared plugin registrar. The first test registers a collecting plugin, installs monitor rules
 * naming the outer transaction's component, runs an outer transaction with a nested inner one, and
 * checks both raw measures: status, contexts, timings and correlation. The other tests check that
 * a tran report gets a correlator other than the empty one, and that start and stop also succeed
 * on a thread other than the test's. Each test sets the library-enabled flag itself, because that
 * setting is shared static state and JUnit does not promise an order.
 */
package com.zaldetra.arsys.ararm.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.ararm.config.ARTransactionMonitorRules;
import com.zaldetra.arsys.ararm.config.ETMConfig;
import com.zaldetra.arsys.ararm.config.MonitoredComponentConfiguration;
import com.zaldetra.arsys.ararm.data.ComponentDefinition;
import com.zaldetra.arsys.ararm.data.ETMArmCorrelator;
import com.zaldetra.arsys.ararm.data.KeyValuePair;
import com.zaldetra.arsys.ararm.data.RawMeasure;
import com.zaldetra.arsys.ararm.plugin.ArmPluginRegistrar;
import com.zaldetra.arsys.ararm.plugin.RawDataPlugin;
import com.zaldetra.arsys.ararm.plugin.ReadOnlyConfigurationContext;
import com.zaldetra.arsys.ararm.tranreport.ETMArmTranReport;
import com.zaldetra.arsys.ararm.tranreport.ETMArmTranReportFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.opengroup.arm40.transaction.ArmApplication;
import org.opengroup.arm40.transaction.ArmID;
import org.opengroup.arm40.transaction.ArmTransactionDefinition;
import org.opengroup.arm40.transaction.CompletionStatus;

/**
 * Drives a monitored transaction with a nested child through the factory, as ArmTestApp does,
 * and checks the raw measures a registered plugin receives.
 */
public class TransactionMeasureTest {

	@Test
	public void stoppedTransactionsReachRawDataPlugin() throws Exception {
		// A blocking queue lets the test wait up to ten seconds for each measure, rather than
		// assuming handleMeasurements has already run when stop returns.
		final BlockingQueue<RawMeasure> received = new LinkedBlockingQueue<>();
		ArmPluginRegistrar.Registry.getPluginRegistrar().registerRawDataPlugin(new RawDataPlugin() {
			public void init(ReadOnlyConfigurationContext context) {}
			public void handleMeasurements(Collection<RawMeasure> measures) { received.addAll(measures); }
			public String getName() { return "test"; }
			public void handleDefinitions(Collection<ArmDefinition> definitions) {}
			public void shutdown() {}
		});
		// The same rules instance is handed to ETMConfig and then filled in below, so the
		// component definition and monitored configuration reach the rules in use.
		ARTransactionMonitorRules rules = new ARTransactionMonitorRules();
		ETMConfig.setLibraryEnabled(true);
		ETMConfig.setMonitorRules(rules);

		ETMArmTransactionFactory factory = new ETMArmTransactionFactory();
		ETMArmApplicationDefinition appDef = factory.newArmApplicationDefinition("Test Application", null, null);
		ArmApplication app = factory.newArmApplication(appDef, "test group", "test instance", null);
		// One identity property, type=form, and one context name, formName, at index 0. That index
		// is what setContextValue(0, ...) fills, and both values show up in the measure contexts.
		ArmTransactionDefinition tranDef = factory.newArmTransactionDefinition(appDef, "Test Transaction Def",
				factory.newArmIdentityPropertiesTransaction(new String[] {"type"}, new String[] {"form"},
						new String[] {"formName"}, null), null);
		// The component of a transaction is its definition plus its formName context; monitor the outer one.
		rules.updateComponentDefinition(new ComponentDefinition(tranDef.getID(),
				Collections.singletonList("formName"), null));
		// Built from the same definition ID and the pair formName=outerForm, so it should equal
		// the component ID the outer transaction reports, as checked further down.
		ArmID outerComponent = ComponentDefinition.generateComponentID(tranDef.getID(),
				Collections.singletonList(new KeyValuePair("formName", "outerForm")));
		rules.updateMonitoredComponentConfiguration(
				new MonitoredComponentConfiguration(outerComponent, Collections.<ArmID>emptyList(), false));

		LocalArmTransaction outer = factory.newArmTransaction(app, tranDef);
		outer.setContextValue(0, "outerForm");
		assertEquals(0, outer.start());
		// Timing: outer runs at least 20 + 60 = 80 ms and inner at least 60 ms. The assertions ask
		// only for 70 and 50, which leaves 10 ms of slack for coarse timers.
		Thread.sleep(20);
		LocalArmTransaction inner = factory.newArmTransaction(app, tranDef);
		inner.setContextValue(0, "innerForm");
		inner.start();
		Thread.sleep(60);
		inner.stop(CompletionStatus.ABORT);
		assertEquals(0, outer.stop(CompletionStatus.GOOD, "done"));

		// Inner stops first, so its measure is expected first; the two polls rely on that order.
		RawMeasure innerMeasure = received.poll(10, TimeUnit.SECONDS);
		RawMeasure outerMeasure = received.poll(10, TimeUnit.SECONDS);
		assertNotNull("inner measure", innerMeasure);
		assertNotNull("outer measure", outerMeasure);

		assertEquals(CompletionStatus.ABORT, innerMeasure.getStatus());
		assertEquals("innerForm", innerMeasure.getContexts().get("formName"));
		assertTrue(innerMeasure.getResponseTime(TimeUnit.MILLISECONDS) >= 50);

		assertEquals(CompletionStatus.GOOD, outerMeasure.getStatus());
		assertEquals("done", outerMeasure.getDiagnosticDetails());
		assertEquals("outerForm", outerMeasure.getContexts().get("formName"));
		assertEquals("form", outerMeasure.getContexts().get("type"));
		assertTrue(outerMeasure.getResponseTime(TimeUnit.MILLISECONDS) >= 70);
		assertEquals(outerComponent, outerMeasure.getCorrelator().getComponentID());
		// The child is correlated to the outer transaction, whose blocked time is the child's response time.
		assertEquals(outerMeasure.getCorrelator(), innerMeasure.getParentCorrelator());
		assertEquals(innerMeasure.getResponseTimeNano(), outerMeasure.getBlockTimeNano());
	}

	@Test
	public void includedTranReportGetsItsOwnCorrelator() {
		ETMConfig.setLibraryEnabled(true);
		ETMConfig.setMonitorRules(new ARTransactionMonitorRules());
		ETMArmTransactionFactory factory = new ETMArmTransactionFactory();
		ETMArmApplicationDefinition appDef = factory.newArmApplicationDefinition("Report Application", null, null);
		ArmApplication app = factory.newArmApplication(appDef, "test group", "test instance", null);
		ArmTransactionDefinition tranDef = factory.newArmTransactionDefinition(appDef, "Report Transaction Def", null, null);
		ETMArmCorrelator correlator = (ETMArmCorrelator) ((ETMArmTranReport) new ETMArmTranReportFactory()
				.newArmTranReport(app, tranDef)).generateCorrelator();
		assertFalse(ETMArmCorrelator.EMPTY_CORR.equals(correlator));
	}

	@Test
	public void transactionStartsAndStopsOnAnotherThread() throws Exception {
		// Disabled, so the transaction is filtered out and no measure reaches a registered plugin.
		ETMConfig.setLibraryEnabled(false);
		ETMArmTransactionFactory factory = new ETMArmTransactionFactory();
		ETMArmApplicationDefinition appDef = factory.newArmApplicationDefinition("Thread Application", null, null);
		ArmApplication app = factory.newArmApplication(appDef, "test group", "test instance", null);
		final LocalArmTransaction tran = factory.newArmTransaction(app,
				factory.newArmTransactionDefinition(appDef, "Thread Transaction Def", null, null));
		// Holds either the summed return codes or whatever the worker threw, so a failure on the
		// worker thread shows up in the main thread's assertion instead of being lost.
		final AtomicReference<Object> result = new AtomicReference<Object>();
		Thread worker = new Thread(() -> {
			try {
				// start and stop each return 0 on success, so the sum is 0 only if both succeed.
				result.set(tran.start() + tran.stop(CompletionStatus.GOOD));
			} catch (Throwable t) {
				result.set(t);
			}
		});
		worker.start();
		worker.join();
		assertEquals(0, result.get());
	}
}
