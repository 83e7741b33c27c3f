package com.zaldetra.arsys.server.domain.statistics.ararm.monitor;

import com.zaldetra.arsys.ararm.data.ComponentDefinition;
import com.zaldetra.arsys.ararm.metric.ETMArmMetricFactory;
import com.zaldetra.arsys.ararm.transaction.ETMArmTransactionFactory;
import com.zaldetra.arsys.server.domain.statistics.ararm.ARArmStatisticsConfigurator;
import com.zaldetra.arsys.server.domain.statistics.ararm.ServerArmDefinition;

import java.util.List;

import org.opengroup.arm40.metric.ArmMetric;
import org.opengroup.arm40.metric.ArmMetricDefinition;
import org.opengroup.arm40.metric.ArmMetricGroup;
import org.opengroup.arm40.metric.ArmMetricGroupDefinition;
import org.opengroup.arm40.metric.ArmTransactionWithMetrics;
import org.opengroup.arm40.metric.ArmTransactionWithMetricsDefinition;
import org.opengroup.arm40.transaction.ArmIdentityPropertiesTransaction;
import org.opengroup.arm40.transaction.ArmTransaction;
import org.opengroup.arm40.transaction.ArmTransactionDefinition;

/**
 * Basic implementation for some part of the system which
 * should be monitored by ARM-API, contains information for creating transactions.
 */
public abstract class AbstractARMonitoredComponent
        implements ARMonitoredComponent
{
    /**
     * Arm configurator.
     */
    protected ARArmStatisticsConfigurator armStatisticsConfigurator;
    /**
     * Name of component (i.e. name of transaction definition in ARM).
     */
    protected String componentTypeName;

    /**
     * Definition of transaction.
     */
    protected ArmTransactionDefinition transactionDefinition;
    /**
     * Definition of ararm component.
     */
    protected ComponentDefinition componentDefinition;

    /**
     * Constructor for component.
     * @param armStatisticsConfigurator component which contains elements of ARM-API
     * @param componentTypeName name of transaction definition in APP ARM part
     */
    public AbstractARMonitoredComponent(ARArmStatisticsConfigurator armStatisticsConfigurator,
                                       String componentTypeName)
    {
        this.armStatisticsConfigurator = armStatisticsConfigurator;
        this.componentTypeName = componentTypeName;
    }

    /**
     * Initialization method for ARM definitions.
     * @param transactionDefContextNames array of context names for ArmIdentityPropertiesTransaction
     * @param metricDefinitions array of metrics definitions
     */
    protected void initArmDefinitions(String[] transactionDefContextNames, ArmMetricDefinition[] metricDefinitions)
    {
        ETMArmTransactionFactory transactionFactory = armStatisticsConfigurator.getTransactionFactory();
        // Subclasses set context values by position in transactionDefContextNames, so the order of
        // that array fixes each slot's index.
        ArmIdentityPropertiesTransaction identityProperties =
                transactionFactory.newArmIdentityPropertiesTransaction(null, null, transactionDefContextNames, null);

        ServerArmDefinition serverArmDefinition = armStatisticsConfigurator.getServerArmDefinition();

        // A non-empty metric array yields a transaction-with-metrics definition; null or an empty
        // array yields a plain definition. Only the first kind can later be used by
        // getNewArmTransactionWithMetrics.
        if (metricDefinitions != null && metricDefinitions.length > 0)
        {
            ETMArmMetricFactory metricFactory = armStatisticsConfigurator.getMetricFactory();
            ArmMetricGroupDefinition metricGroupDefinition = metricFactory.newArmMetricGroupDefinition(metricDefinitions);
            transactionDefinition = metricFactory.newArmTransactionWithMetricsDefinition(
                                                                      serverArmDefinition.getApplicationDefinition(),
                                                                         componentTypeName,
                                                                      identityProperties,
                                                                      metricGroupDefinition,
                                                                      null);
        }
        else
        {
            transactionDefinition = transactionFactory.newArmTransactionDefinition(
                                                              serverArmDefinition.getApplicationDefinition(),
                                                              componentTypeName,
                                                              identityProperties,
                                                              null);
        }
    }

    /**
     * Initialization method for component definition.
     * @param primaryContextNames list of primary contexts
     * @param secondaryContextNames list of secondary contexts
     */
    protected void initComponentDef(List<String> primaryContextNames, List<String> secondaryContextNames)
    {
        // Must run after initArmDefinitions, because it reads the ID of transactionDefinition;
        // calling it first throws NullPointerException.
        componentDefinition = new ComponentDefinition(transactionDefinition.getID(),
                                                          primaryContextNames, secondaryContextNames);
    }

    /**
     * Returns definition of transaction.
     * @return definition of transaction
     */
    @Override
    public ArmTransactionDefinition getArmTransactionDefinition()
    {
        // Null until initArmDefinitions has run.
        return transactionDefinition;
    }

    /**
     * Returns definition of component.
     * @return definition of component
     */
    @Override
    public ComponentDefinition getComponentDefinition()
    {
        // Null until initComponentDef has run.
        return componentDefinition;
    }

    /**
     * Return new ArmTransaction from given parameters (ServerArmDefinition and ArmTransactionDefinition).
     * @return new ArmTransaction object
     */
    protected ArmTransaction getNewArmTransaction()
    {
        ETMArmTransactionFactory transactionFactory = armStatisticsConfigurator.getTransactionFactory();
        ServerArmDefinition serverArmDefinition = armStatisticsConfigurator.getServerArmDefinition();

        // A new transaction is created on every call; nothing is cached or reused between callers.
        return transactionFactory.newArmTransaction(serverArmDefinition.getApplication(), transactionDefinition);
    }

    /**
     * Return ArmTransactionWithMetrics  from given parameters ServerArmDefinition and
     * ArmTransactionWithMetricsDefinition.
     * @param metrics array of metrics
     * @return new ArmTransactionWithMetrics parametrized by current definitions
     */
    protected ArmTransactionWithMetrics getNewArmTransactionWithMetrics(ArmMetric[] metrics)
    {
        ETMArmMetricFactory metricFactory = armStatisticsConfigurator.getMetricFactory();
        ServerArmDefinition serverArmDefinition = armStatisticsConfigurator.getServerArmDefinition();

        // Throws ClassCastException when initArmDefinitions was given null or empty metric
        // definitions, since the definition is then a plain transaction definition.
        ArmTransactionWithMetricsDefinition transactionWithMetricsDefinition =
                (ArmTransactionWithMetricsDefinition)transactionDefinition;
        // The metrics are grouped against the metric group definition fixed at init time, not
        // against a new one.
        ArmMetricGroup metricGroup = metricFactory.newArmMetricGroup(transactionWithMetricsDefinition.getMetricGroupDefinition(),
                metrics
        );

        return metricFactory.newArmTransactionWithMetrics(
                serverArmDefinition.getApplication(),
                transactionWithMetricsDefinition,
                metricGroup);
    }
}
