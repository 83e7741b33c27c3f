/*
 * Folds filter-transaction aggregations into an application statistics entry, and into a
 * per-component entry under that application. The constructor records the one supported
 * transaction definition. map checks an aggregation against it, then adds the aggregation's count,
 * total time and sum of squared times to the entry's filter totals, and records the
 * failed-qualification metric as the skipped count. It then finds or creates the component entry
 * for the aggregation's name and completion status, and hands it to CommonAggregationMapper.
 */
package com.zaldetra.arsys.server.domain.statistics.ararm.plugin.mapper;

import com.zaldetra.arsys.ararm.data.ARArmReservedContexts;
import com.zaldetra.arsys.ararm.data.Aggregation;
import com.zaldetra.arsys.ararm.data.AggregationDefinition;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.form.ComponentStatisticsEntry;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.form.ComponentStatisticsEntryImpl;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.form.NewApplicationStatisticsEntry;
import com.zaldetra.arsys.server.domain.statistics.ararm.monitor.ArArmMonitorFactory;
import com.zaldetra.arsys.server.domain.statistics.ararm.plugin.PluginUtils;
import com.zaldetra.arsys.server.internal.InternalUsers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.opengroup.arm40.transaction.ArmID;

public class FilterAggregationMapper extends AbstractAggregationMapper {
    private final SystemFormService systemFormService;
    /**
     * Holds exactly one ID, the filter monitor's transaction definition, read once in the
     * constructor; map and supportsTransactionDefID both test against this list.
     */
    private final List<ArmID> supportedTransactionDefs;
    /**
     * Shared by every map call; it fills the per-component entry that mapReferencedComponent finds
     * or creates.
     */
    private final CommonAggregationMapper commonAggregationMapper;

    public FilterAggregationMapper(ArArmMonitorFactory monitorFactory, SystemFormService systemFormService) {
        super(monitorFactory);
        this.systemFormService = systemFormService;
        supportedTransactionDefs = new ArrayList<ArmID>(1);
        supportedTransactionDefs.add(monitorFactory.getFilterArmMonitor().getArmTransactionDefinition().getID());
        commonAggregationMapper = new CommonAggregationMapper();
    }

    @Override
    public Collection<ArmID> getSupportedTransactionDefinitions() {
        return supportedTransactionDefs;
    }

    @Override
    public boolean map(Aggregation aggregation, NewApplicationStatisticsEntry toEntry) throws ARException {
        boolean ret = false;
        // Aggregations from any other transaction definition leave toEntry untouched and return
        // false.
        if(supportsTransactionDefID(aggregation.getTransactionDefinition().getID())) {
            Integer count = toEntry.getFilterExecutionsCount();
            Double   totalProcessingTime =  toEntry.getFilterProcessingTime();
            Double sumOfSquaresProcessingTime = toEntry.getFilterSumOfSquaresProcessingTime();

            // All three running totals must already be present to accumulate. Example: stored 5,
            // 2.0, 1.0 plus an aggregation of 3, 1.5, 0.9 gives 8, 3.5, 1.9.
            if(count != null && totalProcessingTime != null && sumOfSquaresProcessingTime != null) {
                count =  count + PluginUtils.getAggregationCount(aggregation);
                totalProcessingTime = totalProcessingTime + PluginUtils.getTotalTime(aggregation);
                sumOfSquaresProcessingTime = sumOfSquaresProcessingTime + PluginUtils.getSumOfSquareTime(aggregation);
            }
            else {
                // If any one stored total is null, all three start fresh from this aggregation, so
                // a partly filled entry loses its other stored values.
                count =  PluginUtils.getAggregationCount(aggregation);
                totalProcessingTime = PluginUtils.getTotalTime(aggregation);
                sumOfSquaresProcessingTime = PluginUtils.getSumOfSquareTime(aggregation);
            }

            toEntry.setFilterExecutionsCount(count);
            toEntry.setFilterProcessingTime(totalProcessingTime);
            toEntry.setFilterSumOfSquaresProcessingTime(sumOfSquaresProcessingTime);
            Collection<Aggregation.AggregatedMetricData> metrics = aggregation.getAggregatedMetricDatas();

            if(metrics != null) {
                // Only the failed-qualification metric of the filter monitor is read; every other
                // aggregated metric is ignored.
                ArmID metricID = monitorFactory.getFilterArmMonitor().getFailedQualMetricDefinition().getID();
                for(Aggregation.AggregatedMetricData metricData : metrics) {
                    if(metricData.getMetricDefinition().getID().equals(metricID)) {
                        double sumFailedQualifications = metricData.getStatisticalData().getSum();
                        // The skipped count is replaced, not added to, and only when the sum is
                        // positive; intValue truncates, so a sum of 3.7 stores 3.
                        if(sumFailedQualifications > 0) {
                            toEntry.setFilterSkippedCount(new Double(sumFailedQualifications).intValue());
                        }
                    }

                }
            }
           // Runs for every supported aggregation, after the filter totals are written.
           mapReferencedComponent(aggregation, toEntry);
           ret = true;
        }
        return ret;
    }

    @Override
    public boolean supportsTransactionDefID(ArmID tranDefID) {
        return supportedTransactionDefs.contains(tranDefID);
    }

    /**
     * Component entries are keyed by the NAME context value together with the completion status,
     * so one name can own separate entries for different statuses.
     */
    private void mapReferencedComponent(Aggregation aggregation, NewApplicationStatisticsEntry toEntry) throws ARException {
        AggregationDefinition aggregationDefinition = aggregation.getAggregationDefinition();

        String componentName = aggregationDefinition.getContextMap().get(ARArmReservedContexts.ContextNames.NAME.getName());

        ComponentStatisticsEntry componentEntry =
                toEntry.getReferencedComponentEntryByName(componentName, aggregationDefinition.getCompletionStatus());

        // A missing entry is created on the component statistics form and registered on toEntry
        // before mapping, so the next aggregation with the same key finds it.
        if(componentEntry == null) {
            String formName = systemFormService.getFormName(SystemFormType.COMPONENT_STATS, true);
            EntryLocator entryLocator = new EntryLocatorImpl(formName, null);
            componentEntry = new ComponentStatisticsEntryImpl(entryLocator);
            toEntry.putReferencedComponentEntry(componentName,
                    aggregationDefinition.getCompletionStatus(),
                    componentEntry);
        }

		// CommonAggregationMapper gets an internal admin call context, built fresh on each call.
		CallContext callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER, 6);
		commonAggregationMapper.map(callContext, aggregation, componentEntry);

        // The parent link is set after each mapping, so it always follows the application entry's
        // current virtual component ID.
        componentEntry.setParentComponentID(toEntry.getVirtualComponentID());
    }
}
