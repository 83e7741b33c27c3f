package com.zaldetra.arsys.server.domain.statistics.ararm.plugin.mapper;

import com.zaldetra.arsys.ararm.data.Aggregation;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.form.NewApplicationStatisticsEntry;

import java.util.Collection;

import org.opengroup.arm40.transaction.ArmID;

/**
 * Declaration for mapping the Aggregation data to the AppStat Statistics data.
 */
public interface AggregationToAppStatMapper {

    /**
     * Map the aggregation data into the target data structure.
     *
     * @param aggregation the source data
     * @param toEntry     the target data holder.
     * @return {@code true} if the aggregation is mapped into the target data structure.
     * @throws ARException if an error occurs during the aggregation process.
     */
    boolean map(Aggregation aggregation, NewApplicationStatisticsEntry toEntry) throws ARException;

    /**
     * Returns the ARM transaction definition IDs this mapper handles. In the shown implementation,
     * supportsTransactionDefID checks membership in this collection, so the two must stay
     * consistent.
     */
    Collection<ArmID> getSupportedTransactionDefinitions();

    /**
     * Check whether this mapper has the transaction definition.
     *
     * @param tranDefID the transaction definition ID to check
     * @return {@code true} if this mapper has the specified transaction ID.
     */
    boolean supportsTransactionDefID(ArmID tranDefID);

}
