/*
 * Merges ARM aggregations into a component statistics entry in two phases. The first call for an
 * entry copies identifying data (IDs, names, context, host and port, time range, completion
 * status) and creates empty net and overall statistics holders, then marks the entry initialized
 * so later calls skip it. Every call then adds the aggregation's count, sum and sum of squares to
 * those holders and recomputes the entry's totals, averages and standard deviations from the
 * accumulated values, converting milliseconds to seconds.
 */
package com.zaldetra.arsys.server.domain.statistics.ararm.plugin.mapper;

import com.zaldetra.arsys.ararm.data.ARArmReservedContexts;
import com.zaldetra.arsys.ararm.data.Aggregation;
import com.zaldetra.arsys.ararm.data.AggregationDefinition;
import com.zaldetra.arsys.ararm.data.StatisticalData;
import com.zaldetra.arsys.ararm.transaction.ETMArmApplication;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.form.ComponentStatisticsEntry;

import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.opengroup.arm40.transaction.ArmApplication;
import org.opengroup.arm40.transaction.CompletionStatus;

/**
 * Common mapping of the Aggregation data to the base AppStat Statistics data.
 */
public class CommonAggregationMapper {

    /**
     * Map the Aggregation data to the AppStat Statistics data.
     *
     * @param callContext the call context
     * @param aggregation the source aggregation
     * @param toEntry     the target entry
     */
    public void map(CallContext callContext, Aggregation aggregation, ComponentStatisticsEntry toEntry) {

        // Process aggregation data
        AggregationDefinition aggregationDefinition = aggregation.getAggregationDefinition();

        // 1) Set uniquely identifiable elements if not set already.
        if (!toEntry.isInitialized()) {

            toEntry.setComponentID(aggregationDefinition.getComponentID().toString());

            // The parent ID is optional; a missing one is stored as null.
            String parentCompIDStr = null;
            if (aggregationDefinition.getParentComponentID() != null) {
                parentCompIDStr = aggregationDefinition.getParentComponentID().toString();
            }
            toEntry.setParentComponentID(parentCompIDStr);
            toEntry.setSubmitter(callContext.getUser());

            final String tranDefName = aggregation.getTransactionDefinition().getName();
            toEntry.setComponentType(tranDefName);

            // A NAME value in the context wins; otherwise the transaction definition name doubles
            // as the component name.
            String componentName =
                    aggregationDefinition.getContextMap().get(ARArmReservedContexts.ContextNames.NAME.getName());
            if (componentName == null) {
                componentName = tranDefName;
            }

            toEntry.setComponentName(componentName);
            toEntry.setContextData(formatContextData(aggregationDefinition.getContextMap()));
            toEntry.setTransactionID(aggregationDefinition.getRootComponentID().toString());

            final ArmApplication application = aggregation.getApplication();
            toEntry.setHost(application.getInstance());
            // Only applications of this type carry a port context value; a missing or non-numeric
            // port leaves the entry's port unset, since the parse error is swallowed.
            if (application instanceof ETMArmApplication) {
                final String portStr =
                        ((ETMArmApplication) application).getContextValue(ARArmReservedContexts.ContextNames.APP_PORT.getName());
                if (portStr != null) {
                    try {
                        final int portNum = Integer.parseInt(portStr);
                        toEntry.setPort(portNum);
                    } catch (Exception e) {
                        // Bad app port for ARM Application.
                    }
                }
            }

            // Start and end come from the first aggregation only, because this block runs once per
            // entry.
            toEntry.setStartTime(new Date(aggregation.getStartTime(TimeUnit.MILLISECONDS)));
            toEntry.setEndTime(new Date(aggregation.getEndTime(TimeUnit.MILLISECONDS)));

            toEntry.setCompletionStatus(getCompletionStatusIndex(aggregationDefinition.getCompletionStatus()));

            // These holders must exist before phase two, which reads them back from the entry and
            // adds to them.
            toEntry.setNetStatisticalDataMS(new StatisticalData());
            toEntry.setOverallStatisticalDataMS(new StatisticalData());

            // Finally set it so that we do not repeat this step again.
            toEntry.setInitialized(true);
        }

        // 2) Process Aggregation on the Statistical data
        // - Aggregate Net Processing Time in milliseconds
        final StatisticalData aggregationNetTimeMsStat = aggregation.getNetTimeMsStat();
        final StatisticalData netTimeMsStat = toEntry.getNetStatisticalDataMS();
        // Adds this aggregation's count, sum and sum of squares in milliseconds; the entry fields
        // below are then re-read from the same holder, so they reflect all aggregations mapped so
        // far.
        netTimeMsStat.addAggregatedValue(aggregationNetTimeMsStat.getCount(), aggregationNetTimeMsStat.getSum(),
                aggregationNetTimeMsStat.getSumOfSquares());

        // The entry's count is taken from the net statistics only and narrowed from long to int.
        toEntry.setCount(new Long(netTimeMsStat.getCount()).intValue());
        // Sums divide by 1000 to go from ms to s, sums of squares by 1,000,000 for ms² to s²; e.g.
        // 2500 ms gives 2.5 s and 4,000,000 ms² gives 4.0 s².
        toEntry.setNetTotalProcessingTime(netTimeMsStat.getSum() / 1000.0);
        toEntry.setNetSumOfSquaresProcessingTime(netTimeMsStat.getSumOfSquares() / 1000000.0);
        toEntry.setNetAverageProcessingTime(netTimeMsStat.getAverage() / 1000.0);
        toEntry.setNetStdProcessingTime(netTimeMsStat.getStdv() / 1000.0);

        // - Aggregate Overall Processing Time in milliseconds
        final StatisticalData aggregationOverallTimeMsStat = aggregation.getOverallTimeMsStat();
        final StatisticalData overallTimeMsStat = toEntry.getOverallStatisticalDataMS();
        // Same accumulation for overall time; the count is not written again because it comes from
        // the net holder.
        overallTimeMsStat.addAggregatedValue(aggregationOverallTimeMsStat.getCount(),
                aggregationOverallTimeMsStat.getSum(), aggregationOverallTimeMsStat.getSumOfSquares());

        toEntry.setOverallTotalProcessingTime(overallTimeMsStat.getSum() / 1000.0);
        toEntry.setOverallSumOfSquaresProcessingTime(overallTimeMsStat.getSumOfSquares() / 1000000.0);
        toEntry.setOverallAverageProcessingTime(overallTimeMsStat.getAverage() / 1000.0);
        toEntry.setOverallStdProcessingTime(overallTimeMsStat.getStdv() / 1000.0);
    }

    /**
     * Maps GOOD to 0, ABORT to 1 and FAIL to 2; any other status, or null, yields 3.
     */
    private Long getCompletionStatusIndex(CompletionStatus completionStatus) {
        Long ret = 3L;

        if (completionStatus != null) {
            switch (completionStatus) {
                case GOOD:
                    ret = 0L;
                    break;
                case ABORT:
                    ret = 1L;
                    break;
                case FAIL:
                    ret = 2L;
                    break;
                default:
                    break;
            }
        }

        return ret;
    }

    /**
     * Format the passed in context map into the following pattern:
     * {@code key1=value1&key2=value2&key3=value3}
     *
     * @param contextMap the context map
     * @return formatted context string, or {@code null} if empty.
     */
    private String formatContextData(Map<String, String> contextMap) {
        // Pairs appear in the map's own iteration order, as key=value joined by &; an empty map
        // yields null instead of an empty string.
        String ret = null;

        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<String, String>> entrySet = contextMap.entrySet();
        boolean first = true;
        for (Map.Entry<String, String> entry : entrySet) {
            if (!first) {
                sb.append("&");
            } else {
                first = false;
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }

        ret = sb.toString();
        if (ret.length() == 0) {
            ret = null;
        }

        return ret;
    }

}
