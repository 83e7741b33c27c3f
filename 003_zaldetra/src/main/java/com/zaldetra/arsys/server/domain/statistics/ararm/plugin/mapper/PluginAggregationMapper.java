/*
 * Folds plugin-transaction aggregations into an application statistics entry, and into a
 * per-component entry under that application. map first checks the aggregation against the one
 * transaction definition recorded at construction. It reads the PLUGIN_TYPE context and sends
 * ODBC, AREA and ARFilter aggregations to a matching private method, which adds the count, total
 * time and sum of squared times to that plugin's totals. Every supported aggregation then has its
 * component entry, keyed by name and completion status, found or created and filled by
 * CommonAggregationMapper.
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
import com.zaldetra.arsys.server.domain.statistics.ararm.data.PluginType;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.form.ComponentStatisticsEntry;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.form.ComponentStatisticsEntryImpl;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.form.NewApplicationStatisticsEntry;
import com.zaldetra.arsys.server.domain.statistics.ararm.monitor.ArArmMonitorFactory;
import com.zaldetra.arsys.server.domain.statistics.ararm.plugin.PluginUtils;
import com.zaldetra.arsys.server.internal.InternalUsers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.opengroup.arm40.transaction.ArmID;

public class PluginAggregationMapper extends AbstractAggregationMapper {
    /**
     * Holds exactly one ID, the plugin monitor's transaction definition, read in the constructor
     * and checked by supportsTransactionDefID.
     */
    private final Collection<ArmID> supportedTransactionDefs;
    /**
     * Shared by every map call; it fills the per-component entry that mapReferencedComponent finds
     * or creates.
     */
    private final CommonAggregationMapper commonAggregationMapper;
    private final SystemFormService systemFormService;

    public PluginAggregationMapper(ArArmMonitorFactory monitorFactory, SystemFormService systemFormService) {
        super(monitorFactory);
        this.systemFormService = systemFormService;
        supportedTransactionDefs = new ArrayList<ArmID>(1);
        supportedTransactionDefs.add(monitorFactory.getPluginArmMonitor().getArmTransactionDefinition().getID());
        commonAggregationMapper = new CommonAggregationMapper();
    }

    @Override
    public Collection<ArmID> getSupportedTransactionDefinitions() {
        return supportedTransactionDefs;
    }

    @Override
    public boolean map(Aggregation aggregation, NewApplicationStatisticsEntry toEntry) throws ARException {
        boolean ret = false;
        // Unsupported transaction definitions return false without touching toEntry or any
        // component entry.
        if(supportsTransactionDefID(aggregation.getTransactionDefinition().getID())) {
            Map<String, String> contextMap = aggregation.getAggregationDefinition().getContextMap();
            String  pluginTypeStr= contextMap.get(ARArmReservedContexts.ContextNames.PLUGIN_TYPE.getName());
            // A missing PLUGIN_TYPE context skips the counters and leaves ret false, yet the
            // component entry below is still mapped.
            if(pluginTypeStr != null) {
                PluginType pluginType = PluginType.getPluginTypeByName(pluginTypeStr);
                // A plugin type other than these three cases also leaves ret false, so the return
                // value reports only whether plugin counters were updated.
                switch (pluginType) {
                    case ODBC : {
                        mapODBC(aggregation, toEntry);
                        ret = true;
                        break;
                    }
                    case AREA : {
                        mapAREA(aggregation, toEntry);
                        ret = true;
                        break;
                    }
                    case ARFilter : {
                        mapARFilter(aggregation, toEntry);
                        ret = true;
                        break;
                    }
                }
            }

           // Runs for every supported aggregation, whatever the plugin type, so component
           // statistics are kept even when map returns false.
           mapReferencedComponent(aggregation, toEntry);
        }
        return ret;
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
        // before mapping, so later aggregations with the same key add to it.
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

    /**
     * Accumulates only when all three ODBC totals exist. Example: stored 4, 1.0, 0.5 plus an
     * aggregation of 2, 0.6, 0.2 gives 6, 1.6, 0.7; if any is null, all three are replaced by the
     * aggregation's values.
     */
    private void mapODBC(Aggregation aggregation, NewApplicationStatisticsEntry toEntry) {
        Integer count = toEntry.getODBCCount();
        Double   totalProcessingTime =  toEntry.getODBCTotalProcessingTime();
        Double sumOfSquaresProcessingTime = toEntry.getODBCSumOfSquaresProcessingTime();

        if(count != null && totalProcessingTime != null && sumOfSquaresProcessingTime != null) {
            count =  count + PluginUtils.getAggregationCount(aggregation);
            totalProcessingTime = totalProcessingTime + PluginUtils.getTotalTime(aggregation);
            sumOfSquaresProcessingTime = sumOfSquaresProcessingTime + PluginUtils.getSumOfSquareTime(aggregation);
        }
        else {
            count =  PluginUtils.getAggregationCount(aggregation);
            totalProcessingTime = PluginUtils.getTotalTime(aggregation);
            sumOfSquaresProcessingTime = PluginUtils.getSumOfSquareTime(aggregation);
        }

        toEntry.setODBCCount(count);
        toEntry.setODBCTotalProcessingTime(totalProcessingTime);
        toEntry.setODBCSumOfSquaresProcessingTime(sumOfSquaresProcessingTime);
    }

    /**
     * Same rule applied to the ARFilter totals: all three are summed when present, and all three
     * are reset to this aggregation's values when any is null.
     */
    private void mapARFilter(Aggregation aggregation, NewApplicationStatisticsEntry toEntry) {
        Integer count = toEntry.getARFilterCount();
        Double   totalProcessingTime =  toEntry.getARFilterTotalProcessingTime();
        Double sumOfSquaresProcessingTime = toEntry.getARFilterSumOfSquaresProcessingTime();

        if(count != null && totalProcessingTime != null && sumOfSquaresProcessingTime != null) {
            count =  count + PluginUtils.getAggregationCount(aggregation);
            totalProcessingTime = totalProcessingTime + PluginUtils.getTotalTime(aggregation);
            sumOfSquaresProcessingTime = sumOfSquaresProcessingTime + PluginUtils.getSumOfSquareTime(aggregation);
        }
        else {
            count =  PluginUtils.getAggregationCount(aggregation);
            totalProcessingTime = PluginUtils.getTotalTime(aggregation);
            sumOfSquaresProcessingTime = PluginUtils.getSumOfSquareTime(aggregation);
        }

        toEntry.setARFilterCount(count);
        toEntry.setARFilterTotalProcessingTime(totalProcessingTime);
        toEntry.setARFilterSumOfSquaresProcessingTime(sumOfSquaresProcessingTime);
    }

    /**
     * Same rule applied to the AREA totals; a null in any one of the three discards the other two
     * stored values.
     */
    private void mapAREA(Aggregation aggregation, NewApplicationStatisticsEntry toEntry) {
        Integer count = toEntry.getAREACount();
        Double   totalProcessingTime =  toEntry.getAREATotalProcessingTime();
        Double sumOfSquaresProcessingTime = toEntry.getAREASumOfSquaresProcessingTime();

        if(count != null && totalProcessingTime != null && sumOfSquaresProcessingTime != null) {
            count =  count + PluginUtils.getAggregationCount(aggregation);
            totalProcessingTime = totalProcessingTime + PluginUtils.getTotalTime(aggregation);
            sumOfSquaresProcessingTime = sumOfSquaresProcessingTime + PluginUtils.getSumOfSquareTime(aggregation);
        }
        else {
            count =  PluginUtils.getAggregationCount(aggregation);
            totalProcessingTime = PluginUtils.getTotalTime(aggregation);
            sumOfSquaresProcessingTime = PluginUtils.getSumOfSquareTime(aggregation);
        }

        toEntry.setAREACount(count);
        toEntry.setAREATotalProcessingTime(totalProcessingTime);
        toEntry.setAREASumOfSquaresProcessingTime(sumOfSquaresProcessingTime);
    }

    @Override
    public boolean supportsTransactionDefID(ArmID tranDefID) {
        // Matches by equals against the single stored ID.
        return supportedTransactionDefs.contains(tranDefID);
    }
}
