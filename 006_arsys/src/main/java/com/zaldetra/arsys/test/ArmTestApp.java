/*
 * Runs a manual end-to-end check of the ETM library. It registers two printing plugins, enables
 * the library with aggregation and environment metrics, builds an application and two transaction
 * definitions that share one identity-properties object, and marks the plain definition as
 * monitored in the rules. startMeasureTest then runs a transaction holding a nested one and a
 * transaction with a 32-bit counter metric, stops them, and sleeps so the plugins can print raw
 * measures and aggregations. init must run before startMeasureTest, because the factories,
 * definitions and application live in static fields that only init fills.
 */
package com.zaldetra.arsys.test;

import com.zaldetra.arsys.ararm.config.ARTransactionMonitorRules;
import com.zaldetra.arsys.ararm.config.ETMConfig;
import com.zaldetra.arsys.ararm.config.MonitoredComponentConfiguration;
import com.zaldetra.arsys.ararm.data.Aggregation;
import com.zaldetra.arsys.ararm.data.ComponentDefinition;
import com.zaldetra.arsys.ararm.data.ETMArmID;
import com.zaldetra.arsys.ararm.data.RawMeasure;
import com.zaldetra.arsys.ararm.metric.ETMArmMetricFactory;
import com.zaldetra.arsys.ararm.plugin.AggregationDataPlugin;
import com.zaldetra.arsys.ararm.plugin.ArmPluginRegistrar;
import com.zaldetra.arsys.ararm.plugin.RawDataPlugin;
import com.zaldetra.arsys.ararm.plugin.ReadOnlyConfigurationContext;
import com.zaldetra.arsys.ararm.transaction.ArmDefinition;
import com.zaldetra.arsys.ararm.transaction.ETMArmApplicationDefinition;
import com.zaldetra.arsys.ararm.transaction.ETMArmTransactionFactory;
import com.zaldetra.arsys.ararm.transaction.LocalArmTransaction;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import org.opengroup.arm40.metric.ArmMetric;
import org.opengroup.arm40.metric.ArmMetricCounter32;
import org.opengroup.arm40.metric.ArmMetricCounter32Definition;
import org.opengroup.arm40.metric.ArmMetricDefinition;
import org.opengroup.arm40.metric.ArmMetricGroup;
import org.opengroup.arm40.metric.ArmMetricGroupDefinition;
import org.opengroup.arm40.metric.ArmTransactionWithMetrics;
import org.opengroup.arm40.metric.ArmTransactionWithMetricsDefinition;
import org.opengroup.arm40.transaction.ArmApplication;
import org.opengroup.arm40.transaction.ArmID;
import org.opengroup.arm40.transaction.ArmIdentityPropertiesTransaction;
import org.opengroup.arm40.transaction.ArmTransactionDefinition;
import org.opengroup.arm40.transaction.CompletionStatus;

/**
 * simple test app for the ETM lib
 *
 * steps performed:
 *  1. Instantiate an ETMArmTransactionFactory
 *  2. From it create an ApplicationDefinition
 *  3. From it create an Application object (require application definition created earlier)
 *  4. Create the identity properties for the transaction definitions
 *  5. Create transaction definitions
 *  6. Start transactions and stop them again
*/
public class ArmTestApp {

	private static final String TEST_TRANSACTION_DEF_NAME = "Test Transaction Def";

	/**
	 * Handed to ETMConfig in init and later updated with the component entries, so the rules the
	 * library consults include the test definition.
	 */
	private static ARTransactionMonitorRules monitorRules = new ARTransactionMonitorRules();
	private static ArmTransactionDefinition testTransactionDefinition;
	private static ArmTransactionWithMetricsDefinition testTransactionWithMetricsDefinition;
	private static ETMArmTransactionFactory factory;
	private static ETMArmMetricFactory metricFactory;
	private static ETMArmApplicationDefinition appDef;
	private static ArmApplication app;
	private static ArmMetricCounter32Definition metricCounter32Definition;
	private static ArmMetricGroupDefinition metricGroupDefinition;


	private static void init() {
		// Both plugins are registered before any transaction exists, so they are in place to
		// receive definitions and measures from the first transaction on.
		ArmPluginRegistrar.Registry.getPluginRegistrar().registerRawDataPlugin(new TestRawDataPlugin());
		ArmPluginRegistrar.Registry.getPluginRegistrar().registerAggregationDataPlugin(new TestAggregationPlugin());
        ETMConfig.setLibraryEnabled(true);
        ETMConfig.setMonitorRules(monitorRules);
        // Thirty seconds converted to nanoseconds, i.e. 30,000,000,000 ns per aggregation window.
        ETMConfig.setAggregationIntervalNS(TimeUnit.SECONDS.toNanos(30));
        ETMConfig.setEnvMetricsCollectionEnabled(true);
        ETMConfig.setAggregationEnabled(true);
        factory = new ETMArmTransactionFactory();
        metricFactory = new ETMArmMetricFactory();
        // Null identity properties and null ID; the cast inside the factory accepts null.
        appDef = factory.newArmApplicationDefinition("Test Application",null,null);

        //create the Application
        app = factory.newArmApplication(appDef, "test group", "test instance", null);

        // One identity name/value pair (type=form) and one context name, formName, whose value
        // each transaction sets at index 0; the final null is the URI format.
        ArmIdentityPropertiesTransaction identityProperties = factory.newArmIdentityPropertiesTransaction( new String[]{"type"},
				new String[]{"form"},
				new String[]{"formName"},
				null );
        
        // Declares a counter in bytes used as the transaction size; the trailing null is the
        // definition ID.
        metricCounter32Definition = metricFactory.newArmMetricCounter32Definition(appDef, "Ccounter32 Metric", "bytes", ArmMetricDefinition.MetricUsage.TRAN_SIZE, null );
       
        metricGroupDefinition = metricFactory.newArmMetricGroupDefinition(new ArmMetricDefinition[]{metricCounter32Definition});
        
        // Reuses the same identity properties, so transactions with metrics have the same type and
        // formName shape as plain ones.
        testTransactionWithMetricsDefinition = metricFactory.newArmTransactionWithMetricsDefinition(appDef, "Transaction With Metrics Def", identityProperties, metricGroupDefinition, null);
        
        testTransactionDefinition = factory.newArmTransactionDefinition( appDef, TEST_TRANSACTION_DEF_NAME, identityProperties, null);
        
        //enable the testTransactionDefinition by updating the monitorRules componentDefinition and monitoredComponent
        monitorRules.updateComponentDefinition(new ComponentDefinition(testTransactionDefinition.getID(), Arrays.asList(new String[]{"type"}), Arrays.asList(new String[]{"formName"})));
        // The component entry keys on the definition's ID with identity name type and context name
        // formName, matching the identity properties above; a fixed ID built from a string is then
        // registered with an empty ID list and the flag true.
        ArmID componentId = new ETMArmID("37b7146c9c7b7fb959f552886ed07597");
        monitorRules.updateMonitoredComponentConfiguration(new MonitoredComponentConfiguration(componentId, new LinkedList<ArmID>(), true));
	}

	public static void main(String[] args) {
		init();
		// Runs a single measurement round with the context value myForm.
		startMeasureTest("myForm");
	}


	public static void startMeasureTest(String formName)  {
	    //create the Transaction object
	    LocalArmTransaction tran = factory.newArmTransaction( app, testTransactionDefinition );
	    // Index 0 is the formName context slot declared in init, and it is set before start.
	    tran.setContextValue(0, formName);
	    tran.start();
	    try {
	    	//pretend for some additional activity between start and end of transaction
			Thread.sleep(1000);
			// Started while tran is still running, so its span lies inside the outer transaction's
			// span.
			LocalArmTransaction tranInternal = factory.newArmTransaction( app, testTransactionDefinition );
			tranInternal.start();
			
			Thread.sleep(100);
            
            //create a TransactionWithMetrics
            ArmMetricCounter32 metricCounter32 = metricFactory.newArmMetricCounter32(metricCounter32Definition);
            // The counter is set to 200 before it is grouped and attached to the metric
            // transaction.
            metricCounter32.set(200);
            ArmMetricGroup metricGroup = metricFactory.newArmMetricGroup(metricGroupDefinition, new ArmMetric[]{metricCounter32});
            ArmTransactionWithMetrics transactionWithMetrics = metricFactory.newArmTransactionWithMetrics(app, testTransactionWithMetricsDefinition, metricGroup);
            
            //start the TransactionWithMetrics
            transactionWithMetrics.start();
            //pretend for some activity between start and stop of the TransactionWithMetrics
            Thread.sleep(80);
            
            //stop the TransactionWithMetrics with CompletionStatus Good
            transactionWithMetrics.stop(CompletionStatus.GOOD);
            // Stops run innermost first: the metric transaction, then the internal one with ABORT,
            // then the outer one with GOOD and a diagnostic string.
            tranInternal.stop(CompletionStatus.ABORT);
			// The 60 s sleep that follows spans two of the 30 s aggregation intervals set in init.
			tran.stop( CompletionStatus.GOOD, "finish successfuly" );
			//larger sleep time to allow for metrics to "happen"
			Thread.sleep(60000);
		} catch (InterruptedException e) {
			// An interrupt during any sleep skips the remaining stops, so some transactions may
			// stay open.
			e.printStackTrace();
		}
	}
	
	/**
	 * Prints each raw measure and the definitions it receives; the stored context is only printed
	 * at init.
	 */
	public static class TestRawDataPlugin implements RawDataPlugin {
		private ReadOnlyConfigurationContext context;

		@Override
		public void handleMeasurements(Collection<RawMeasure> measures) {
			System.out.println("Handling measures:");
			for (RawMeasure rawMeasure : measures) {
				System.out.println(rawMeasure);
			}
		}

		@Override
		public void init(ReadOnlyConfigurationContext context) {
			this.context = context;
			System.out.println("plugin initialized with context: " + context);
			
		}

		@Override
		public String getName() {
			return "TestPlugin";
		}

		@Override
		public void handleDefinitions(Collection<ArmDefinition> definitions) {
			System.out.println("Handling definitions:");
			System.out.println(definitions);
		}

		@Override
		public void shutdown() {
			System.out.println("shutting down...");
			
		}
	}
	
	/**
	 * Prints aggregations only; definitions and lifecycle calls are accepted and ignored.
	 */
	public static class TestAggregationPlugin implements AggregationDataPlugin {
		@Override
		public void handleDefinitions(Collection<ArmDefinition> definition) {
			
		}

		@Override
		public void handleAggregations(Collection<Aggregation> aggregations) {
			System.out.println("Handling aggregations:");
			for (Aggregation aggregation : aggregations) {
				System.out.println(aggregation);
			}
		}

		@Override
		public void init(ReadOnlyConfigurationContext context) {
		}

		@Override
		public String getName() {
			return "Test Aggregation Plugin";
		}

		@Override
		public void shutdown() {
		}
	}
}
