package com.zaldetra.arsys.server.domain.statistics.ararm.plugin.mapper;

import com.zaldetra.arsys.ararm.data.ARArmReservedContexts;
import com.zaldetra.arsys.ararm.data.Aggregation;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.SqlOperationType;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.form.NewApplicationStatisticsEntry;
import com.zaldetra.arsys.server.domain.statistics.ararm.monitor.ArArmMonitorFactory;
import com.zaldetra.arsys.server.domain.statistics.ararm.plugin.PluginUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.opengroup.arm40.metric.ArmMetricGauge64Definition;
import org.opengroup.arm40.transaction.ArmID;

/**
 * Class that maps SQL {@link Aggregation}s to {@link NewApplicationStatisticsEntry}s. The instances of this class
 * encapsulate the logic of transferring data from Aggregation objects to the new style form application statistics data
 * structure.
 */
public class SqlAggregationMapper extends AbstractAggregationMapper implements AggregationToAppStatMapper {

    /**
     * Holds exactly one ID, the SQL monitor's transaction definition, added once by the
     * constructor.
     */
    private Collection<ArmID> supportedTransactionDefs = new ArrayList<ArmID>(1);
    
    /**
     * SqlAggregationMapper constructor.
     * 
     * @param monitorFactory instance of {@link ArArmMonitorFactory} to be used by this class.
     */
    public SqlAggregationMapper(ArArmMonitorFactory monitorFactory) {
        // The factory must already provide an SQL monitor with a transaction definition; its ID is
        // read once here and never refreshed.
        super(monitorFactory);
        supportedTransactionDefs.add(monitorFactory.getSqlArmMonitor().getArmTransactionDefinition().getID());
    }

    @Override
    public Collection<ArmID> getSupportedTransactionDefinitions() {
        // Returns the live internal collection, so a caller that changes it also changes what
        // supportsTransactionDefID accepts.
        return supportedTransactionDefs;
    }

    @Override
    public boolean map(Aggregation aggregation, NewApplicationStatisticsEntry toEntry) {
        boolean ret = false;
        // An aggregation of any other transaction definition leaves the entry untouched and yields
        // false.
        if (supportsTransactionDefID(aggregation.getTransactionDefinition().getID())) {
            Map<String, String> contextMap = aggregation.getAggregationDefinition().getContextMap();
            String sqlOperationTypeStr = contextMap.get(ARArmReservedContexts.ContextNames.DB_SQL_OPERATION.getName());
            // A missing operation context, or a name SqlOperationType does not recognise, also
            // yields false with no change to the entry.
            if (sqlOperationTypeStr != null) {
                SqlOperationType sqlOperationType = SqlOperationType.getSqlOperationTypeByName(sqlOperationTypeStr);
                if (sqlOperationType != null) {
                    switch (sqlOperationType) {

                    case SELECT:
                        mapSelect(aggregation, toEntry);
                        break;
                    
                    case UPDATE:
                        mapUpdate(aggregation, toEntry);
                        break;
                        
                    case INSERT:
                        mapInsert(aggregation, toEntry);
                        break;
                        
                    case DELETE:
                        mapDelete(aggregation, toEntry);
                        break;
                        
                    case DDL:
                        mapDDL(aggregation, toEntry);
                        break;                        
                        
                    default:
                        // ignore other types of SQL operations. There shall be no other types in the Aggregation object 
                        // of SQL transactions on statistics server level.

                    }
                    // True for every recognised operation type, including one that falls to the
                    // default branch and maps nothing.
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Map properties of the DDL Aggregations to the new statistics entry object.
     * 
     * @param aggregation aggregation to be mapped.
     * @param toEntry statistics entry to be mapped to.
     */    
    private void mapDDL(Aggregation aggregation, NewApplicationStatisticsEntry toEntry) {
        // DDL keeps only count and time totals; unlike the other operations, it records no LOB
        // size.
        Integer count = toEntry.getDDLCount();
        Double totalProcessingTime = toEntry.getDDLTotalProcessingTime();
        Double sumOfSquaresProcessingTime = toEntry.getDDLSumOfSquaresProcessingTime();
        // Values are added only when all three existing values are set. If any one is null, all
        // three restart from this aggregation alone. Example: stored 3, 1.5, 0.9 plus aggregated
        // 2, 0.5, 0.13 gives 5, 2.0, 1.03.
        if (count != null && totalProcessingTime != null && sumOfSquaresProcessingTime != null) {
            // Unboxes and reboxes the Integer, so a total past Integer.MAX_VALUE wraps to a
            // negative count.
            count += PluginUtils.getAggregationCount(aggregation);
            totalProcessingTime += PluginUtils.getTotalTime(aggregation);
            sumOfSquaresProcessingTime += PluginUtils.getSumOfSquareTime(aggregation);
        } else {
            count = PluginUtils.getAggregationCount(aggregation);
            totalProcessingTime = PluginUtils.getTotalTime(aggregation);
            sumOfSquaresProcessingTime = PluginUtils.getSumOfSquareTime(aggregation);
        }
        toEntry.setDDLCount(count);
        toEntry.setDDLTotalProcessingTime(totalProcessingTime);
        toEntry.setDDLSumOfSquaresProcessingTime(sumOfSquaresProcessingTime);
    }
    
    /**
     * Map properties of the DELETE Aggregations to the new statistics entry object.
     * 
     * @param aggregation aggregation to be mapped.
     * @param toEntry statistics entry to be mapped to.
     */   
    private void mapDelete(Aggregation aggregation, NewApplicationStatisticsEntry toEntry) {
        Integer count = toEntry.getDeleteCount();
        Double totalProcessingTime = toEntry.getDeleteTotalProcessingTime();
        Double sumOfSquaresProcessingTime = toEntry.getDeleteSumOfSquaresProcessingTime();
        // Same rule as DDL: add only when all three stored values are set, otherwise start over
        // from this aggregation.
        if (count != null && totalProcessingTime != null && sumOfSquaresProcessingTime != null) {
            count += PluginUtils.getAggregationCount(aggregation);
            totalProcessingTime += PluginUtils.getTotalTime(aggregation);
            sumOfSquaresProcessingTime += PluginUtils.getSumOfSquareTime(aggregation);
        } else {
            count = PluginUtils.getAggregationCount(aggregation);
            totalProcessingTime = PluginUtils.getTotalTime(aggregation);
            sumOfSquaresProcessingTime = PluginUtils.getSumOfSquareTime(aggregation);
        }
        toEntry.setDeleteCount(count);
        toEntry.setDeleteTotalProcessingTime(totalProcessingTime);
        toEntry.setDeleteSumOfSquaresProcessingTime(sumOfSquaresProcessingTime);
        toEntry.setDeleteTotalLob(addLobSize(toEntry.getDeleteTotalLob(), getLobSizeByte(aggregation)));
    }

    /**
     * Map properties of the INSERT Aggregations to the new statistics entry object.
     * 
     * @param aggregation aggregation to be mapped.
     * @param toEntry statistics entry to be mapped to.
     */      
    private void mapInsert(Aggregation aggregation, NewApplicationStatisticsEntry toEntry) {
        Integer count = toEntry.getInsertCount();
        Double totalProcessingTime = toEntry.getInsertTotalProcessingTime();
        Double sumOfSquaresProcessingTime = toEntry.getInsertSumOfSquaresProcessingTime();
        // Same rule as DDL: add only when all three stored values are set, otherwise start over
        // from this aggregation.
        if (count != null && totalProcessingTime != null && sumOfSquaresProcessingTime != null) {
            count += PluginUtils.getAggregationCount(aggregation);
            totalProcessingTime += PluginUtils.getTotalTime(aggregation);
            sumOfSquaresProcessingTime += PluginUtils.getSumOfSquareTime(aggregation);
        } else {
            count = PluginUtils.getAggregationCount(aggregation);
            totalProcessingTime = PluginUtils.getTotalTime(aggregation);
            sumOfSquaresProcessingTime = PluginUtils.getSumOfSquareTime(aggregation);
        }
        toEntry.setInsertCount(count);
        toEntry.setInsertTotalProcessingTime(totalProcessingTime);
        toEntry.setInsertSumOfSquaresProcessingTime(sumOfSquaresProcessingTime);
        toEntry.setInsertTotalLob(addLobSize(toEntry.getInsertTotalLob(), getLobSizeByte(aggregation)));
    }

    /**
     * Map properties of the SELECT Aggregations to the new statistics entry object.
     * 
     * @param aggregation aggregation to be mapped.
     * @param toEntry statistics entry to be mapped to.
     */     
    private void mapSelect(Aggregation aggregation, NewApplicationStatisticsEntry toEntry) {
        Integer count = toEntry.getSelectCount();
        Double totalProcessingTime = toEntry.getSelectTotalProcessingTime();
        Double sumOfSquaresProcessingTime = toEntry.getSelectSumofSquareProcessingTime();
        // Same rule as DDL: add only when all three stored values are set, otherwise start over
        // from this aggregation.
        if (count != null && totalProcessingTime != null && sumOfSquaresProcessingTime != null) {
            count += PluginUtils.getAggregationCount(aggregation);
            totalProcessingTime += PluginUtils.getTotalTime(aggregation);
            sumOfSquaresProcessingTime += PluginUtils.getSumOfSquareTime(aggregation);
        } else {
            count = PluginUtils.getAggregationCount(aggregation);
            totalProcessingTime = PluginUtils.getTotalTime(aggregation);
            sumOfSquaresProcessingTime = PluginUtils.getSumOfSquareTime(aggregation);
        }
        toEntry.setSelectCount(count);
        toEntry.setSelectTotalProcessingTime(totalProcessingTime);
        toEntry.setSelectSumofSquareProcessingTime(sumOfSquaresProcessingTime);
        toEntry.setSelectTotalLob(addLobSize(toEntry.getSelectTotalLob(), getLobSizeByte(aggregation)));
    }

    /**
     * Map properties of the UPDATE Aggregations to the new statistics entry object.
     * 
     * @param aggregation aggregation to be mapped.
     * @param toEntry statistics entry to be mapped to.
     */     
    private void mapUpdate(Aggregation aggregation, NewApplicationStatisticsEntry toEntry) {
        Integer count = toEntry.getUpdateCount();
        Double totalProcessingTime = toEntry.getUpdateTotalProcessingTime();
        Double sumOfSquaresProcessingTime = toEntry.getUpdateSumOfSquaresProcessingTime();
        // Same rule as DDL: add only when all three stored values are set, otherwise start over
        // from this aggregation.
        if (count != null && totalProcessingTime != null && sumOfSquaresProcessingTime != null) {
            count += PluginUtils.getAggregationCount(aggregation);
            totalProcessingTime += PluginUtils.getTotalTime(aggregation);
            sumOfSquaresProcessingTime += PluginUtils.getSumOfSquareTime(aggregation);
        } else {
            count = PluginUtils.getAggregationCount(aggregation);
            totalProcessingTime = PluginUtils.getTotalTime(aggregation);
            sumOfSquaresProcessingTime = PluginUtils.getSumOfSquareTime(aggregation);
        }
        toEntry.setUpdateCount(count);
        toEntry.setUpdateTotalProcessingTime(totalProcessingTime);
        toEntry.setUpdateSumOfSquaresProcessingTime(sumOfSquaresProcessingTime);
        toEntry.setUpdateTotalLob(addLobSize(toEntry.getUpdateTotalLob(), getLobSizeByte(aggregation)));
    }
    
    /**
     * Returns the total LOB object size in bytes for the given aggregation.
     * 
     * @param aggregation the aggregation to extract LOB size.
     * @return the total LOB objects size in bytes or <code>null</code> if the the sum is non positive 
     */
    private Integer getLobSizeByte(Aggregation aggregation) {
        Integer ret = null;
        int lobSize = 0;
        // LOB bytes are matched by the metric definition ID of the SQL monitor's LOB gauge, not by
        // the metric's position in the list.
        ArmMetricGauge64Definition lobBytesMetricDefinition = monitorFactory.getSqlArmMonitor().getLobBytesMetricDefinition();
        Collection<Aggregation.AggregatedMetricData> metrics = aggregation.getAggregatedMetricDatas();
        // If no metric matches, lobSize stays 0 and the method returns null.
        for (Aggregation.AggregatedMetricData metricData : metrics) {
            // Only the first metric with a matching ID counts; any later one is ignored.
            if (metricData.getMetricDefinition().getID().equals(lobBytesMetricDefinition.getID())) {
                // The fraction is dropped, so a sum of 1536.9 gives 1536. Narrowing a double above
                // Integer.MAX_VALUE gives Integer.MAX_VALUE.
                lobSize = new Double(metricData.getStatisticalData().getSum()).intValue();
                break;
            }
        }
        // A zero or negative total becomes null rather than 0.
        if (lobSize > 0) {
            ret = new Integer(lobSize);
        }
        return ret;
    }
    
    /**
     * Adds a LOB size to a stored LOB total, either of which may be <code>null</code>.
     */
    private Integer addLobSize(Integer stored, Integer added) {
        if (stored == null) {
            return added;
        }
        if (added == null) {
            return stored;
        }
        return stored + added;
    }

    @Override
    public boolean supportsTransactionDefID(ArmID tranDefID) {
        return supportedTransactionDefs.contains(tranDefID);
    }

}
