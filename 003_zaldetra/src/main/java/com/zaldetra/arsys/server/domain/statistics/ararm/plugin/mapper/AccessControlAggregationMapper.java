/*
 * Adds ARM aggregations of the access control transaction into the admin, non-admin or
 * failed-connection totals of an application statistics entry. The constructor records the one
 * transaction definition ID it accepts, taken from the factory's access control monitor, so the
 * factory must already supply that monitor. map first checks that ID, then reads the user type
 * from the aggregation's context and hands off to one of three private methods. Each of those
 * accumulates into the entry, so calling map repeatedly for the same entry with several
 * aggregations sums them.
 */
package com.zaldetra.arsys.server.domain.statistics.ararm.plugin.mapper;

import com.zaldetra.arsys.ararm.data.ARArmReservedContexts;
import com.zaldetra.arsys.ararm.data.Aggregation;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.AccessControlUserType;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.form.NewApplicationStatisticsEntry;
import com.zaldetra.arsys.server.domain.statistics.ararm.monitor.ArArmMonitorFactory;
import com.zaldetra.arsys.server.domain.statistics.ararm.plugin.PluginUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.opengroup.arm40.transaction.ArmID;

/**
 * Mapping the Aggregation data to the AppStat Statistics data.
 */
public class AccessControlAggregationMapper extends AbstractAggregationMapper {

    /**
     * Holds exactly one ID after construction; supportsTransactionDefID matches against it with
     * equals on ArmID.
     */
    private Collection<ArmID> supportedTransactionDefs = new ArrayList<ArmID>(1);

    public AccessControlAggregationMapper(ArArmMonitorFactory monitorFactory) {
        super(monitorFactory);

        // Populate the supported transaction definition.
        supportedTransactionDefs.add(monitorFactory.getAccessControlMonitor().getArmTransactionDefinition().getID());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<ArmID> getSupportedTransactionDefinitions() {
        // Returns the live list rather than a copy, so a caller that changes it also changes which
        // IDs this mapper accepts.
        return supportedTransactionDefs;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean map(Aggregation aggregation, NewApplicationStatisticsEntry toEntry) {
        // Stays false when the definition ID is not supported, when the context carries no user
        // type entry, or when the type matches none of the three handled cases; the entry is then
        // left untouched.
        boolean ret = false;

        // Examine supported transaction definition list
        if (supportsTransactionDefID(aggregation.getTransactionDefinition().getID())) {
            Map<String, String> contextMap = aggregation.getAggregationDefinition().getContextMap();

            final String accessControlOperationTypeStr =
                    contextMap.get(ARArmReservedContexts.ContextNames.ACCESS_CONTROL_USER_TYPE.getName());
            if (accessControlOperationTypeStr != null) {
                AccessControlUserType userType =
                        AccessControlUserType.getAccessControlUserTypeByName(accessControlOperationTypeStr);
                // ADMIN and NON_ADMIN fill their own counters, while UNKNOWN is counted as a
                // failed connection.
                switch (userType) {
                    case ADMIN: {
                        mapAdmin(aggregation, toEntry);
                        ret = true;
                    }
                    break;
                    case NON_ADMIN: {
                        mapNonAdmin(aggregation, toEntry);
                        ret = true;
                    }
                    break;
                    case UNKNOWN: {
                        mapFailed(aggregation, toEntry);
                        ret = true;
                    }
                    break;
                    default:
                        break;
                }
            }
        }

        return ret;
    }

    /**
     * Sums count, net total time and net sum of squares into the admin fields, using net time
     * rather than overall time. Only when all three stored values are present are they added to;
     * if any is null, all three are overwritten with this aggregation's values alone. Example:
     * stored count 5 and total 1.2 s plus an aggregation with count 3 and net sum 800 ms gives
     * count 8 and total 2.0 s.
     */
    private void mapAdmin(Aggregation aggregation, NewApplicationStatisticsEntry toEntry) {
        Integer oldCount = toEntry.getAdminCount();
        Double oldTotalProcessingTime = toEntry.getAdminTotalProcessingTime();
        Double oldSumOfSquaresProcessingTime = toEntry.getAdminSumOfSquaresProcessingTime();

        if (oldCount != null && oldTotalProcessingTime != null && oldSumOfSquaresProcessingTime != null) {
            toEntry.setAdminCount(PluginUtils.getAggregationCount(aggregation) + oldCount.intValue());
            toEntry.setAdminTotalProcessingTime(PluginUtils.getNetTotalTime(aggregation) + oldTotalProcessingTime);
            toEntry.setAdminSumOfSquaresProcessingTime(
                    PluginUtils.getNetSumOfSquareTime(aggregation) + oldSumOfSquaresProcessingTime);
        } else {
            toEntry.setAdminCount(PluginUtils.getAggregationCount(aggregation));
            toEntry.setAdminTotalProcessingTime(PluginUtils.getNetTotalTime(aggregation));
            toEntry.setAdminSumOfSquaresProcessingTime(PluginUtils.getNetSumOfSquareTime(aggregation));
        }
    }

    /**
     * Same accumulation rule as mapAdmin, applied to the non-admin fields.
     */
    private void mapNonAdmin(Aggregation aggregation, NewApplicationStatisticsEntry toEntry) {
        Integer oldCount = toEntry.getNonAdminCount();
        Double oldTotalProcessingTime = toEntry.getNonAdminTotalProcessingTime();
        Double oldSumOfSquaresProcessingTime = toEntry.getNonAdminSumOfSquaresProcessingTime();

        if (oldCount != null && oldTotalProcessingTime != null && oldSumOfSquaresProcessingTime != null) {
            toEntry.setNonAdminCount(PluginUtils.getAggregationCount(aggregation) + oldCount.intValue());
            toEntry.setNonAdminTotalProcessingTime(PluginUtils.getNetTotalTime(aggregation) + oldTotalProcessingTime);
            toEntry.setNonAdminSumOfSquaresProcessingTime(
                    PluginUtils.getNetSumOfSquareTime(aggregation) + oldSumOfSquaresProcessingTime);
        } else {
            toEntry.setNonAdminCount(PluginUtils.getAggregationCount(aggregation));
            toEntry.setNonAdminTotalProcessingTime(PluginUtils.getNetTotalTime(aggregation));
            toEntry.setNonAdminSumOfSquaresProcessingTime(PluginUtils.getNetSumOfSquareTime(aggregation));
        }
    }

    /**
     * Same accumulation rule as mapAdmin, applied to the failed connection fields for the UNKNOWN
     * user type.
     */
    private void mapFailed(Aggregation aggregation, NewApplicationStatisticsEntry toEntry) {
        Integer oldCount = toEntry.getFailedConnectionCount();
        Double oldTotalProcessingTime = toEntry.getFailedConnectionTotalProcessingTime();
        Double oldSumOfSquaresProcessingTime = toEntry.getFailedConnectionSumOfSquaresProcessingTime();

        if (oldCount != null && oldTotalProcessingTime != null && oldSumOfSquaresProcessingTime != null) {
            toEntry.setFailedConnectionCount(PluginUtils.getAggregationCount(aggregation) + oldCount.intValue());
            toEntry.setFailedConnectionTotalProcessingTime(
                    PluginUtils.getNetTotalTime(aggregation) + oldTotalProcessingTime);
            toEntry.setFailedConnectionSumOfSquaresProcessingTime(
                    PluginUtils.getNetSumOfSquareTime(aggregation) + oldSumOfSquaresProcessingTime);
        } else {
            toEntry.setFailedConnectionCount(PluginUtils.getAggregationCount(aggregation));
            toEntry.setFailedConnectionTotalProcessingTime(PluginUtils.getNetTotalTime(aggregation));
            toEntry.setFailedConnectionSumOfSquaresProcessingTime(PluginUtils.getNetSumOfSquareTime(aggregation));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportsTransactionDefID(ArmID tranDefID) {
        // Matches by equals against the single ID captured in the constructor.
        return supportedTransactionDefs.contains(tranDefID);
    }

}
