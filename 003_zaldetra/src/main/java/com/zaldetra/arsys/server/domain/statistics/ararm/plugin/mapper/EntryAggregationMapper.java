/*
 * Turns ARM aggregations of entry operations into counters and metadata on an application
 * statistics entry. The constructor maps each entry monitor's transaction definition ID to an
 * operation kind. map() uses that map to pick which count, total time and sum-of-squares trio to
 * add to, and supportsTransactionDefID reads the same map. The first aggregation mapped into a
 * given entry also fills its environment metrics and metadata and marks it initiated, so later
 * aggregations only accumulate. Scope comes from the context map: a form name gives FORM, else an
 * application name gives APPLICATION, else SERVER.
 */
package com.zaldetra.arsys.server.domain.statistics.ararm.plugin.mapper;

import com.zaldetra.arsys.ararm.data.ARArmReservedContexts;
import com.zaldetra.arsys.ararm.data.ARArmReservedMetricTypes;
import com.zaldetra.arsys.ararm.data.Aggregation;
import com.zaldetra.arsys.ararm.data.StatisticalData;
import com.zaldetra.arsys.ararm.plugin.ReadOnlyConfigurationContext;
import com.zaldetra.arsys.ararm.transaction.ETMArmApplication;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.CallSource;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.EntryScopeType;
import com.zaldetra.arsys.server.domain.statistics.ararm.data.form.NewApplicationStatisticsEntry;
import com.zaldetra.arsys.server.domain.statistics.ararm.monitor.ArArmMonitorFactory;
import com.zaldetra.arsys.server.domain.statistics.ararm.monitor.EntryArmMonitor;
import com.zaldetra.arsys.server.domain.statistics.ararm.plugin.PluginUtils;
import com.zaldetra.arsys.server.internal.InternalUsers;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.opengroup.arm40.transaction.ArmApplication;
import org.opengroup.arm40.transaction.ArmID;

public class EntryAggregationMapper extends AbstractAggregationMapper implements AggregationToAppStatMapper
{
  /**
   * Filled once in the constructor and only read afterwards. Because it is a HashMap keyed by ID,
   * two monitors returning the same ID would leave one entry, holding the type of the later put.
   */
  private final Map<ArmID, EntryTransactionType> transactionDefToTypeMap;

  /**
   * Consulted only to decide whether environment metrics are copied into the entry.
   */
  private final ReadOnlyConfigurationContext arArmContext;

  /**
   * Selects which group of counters map() updates; there is no separate kind for the filter and
   * action monitors, which are registered as CREATE.
   */
  private static enum EntryTransactionType
  {
    CREATE,
    SET,
    DELETE,
    GET,
    GET_LIST,
    MERGE
  }

  public EntryAggregationMapper(ArArmMonitorFactory monitorFactory, ReadOnlyConfigurationContext arArmContext)
  {
    super(monitorFactory);
    this.arArmContext = arArmContext;
    transactionDefToTypeMap = new HashMap<ArmID, EntryTransactionType>();

    // Must run after super(monitorFactory), because initTranTypeMap reads the factory held by the
    // superclass.
    initTranTypeMap(transactionDefToTypeMap);
  }

  /**
   * Registers eight monitor definitions: the six entry operations one-to-one, plus the filter and
   * action monitors, whose aggregations are counted with creates.
   */
  private void initTranTypeMap(Map<ArmID, EntryTransactionType> map)
  {
    map.put(monitorFactory.getCreateEntryMonitor().getArmTransactionDefinition().getID(), EntryTransactionType.CREATE);
    map.put(monitorFactory.getUpdateEntryMonitor().getArmTransactionDefinition().getID(), EntryTransactionType.SET);
    map.put(monitorFactory.getGetEntryMonitor().getArmTransactionDefinition().getID(), EntryTransactionType.GET);
    map.put(monitorFactory.getGetListEntryMonitor().getArmTransactionDefinition().getID(), EntryTransactionType.GET_LIST);
    map.put(monitorFactory.getDeleteEntryMonitor().getArmTransactionDefinition().getID(), EntryTransactionType.DELETE);
    map.put(monitorFactory.getMergeEntryMonitor().getArmTransactionDefinition().getID(), EntryTransactionType.MERGE);
    map.put(monitorFactory.getFilterArmMonitor().getArmTransactionDefinition().getID(), EntryTransactionType.CREATE);
    map.put(monitorFactory.getActionArmMonitor().getArmTransactionDefinition().getID(), EntryTransactionType.CREATE);
  }

  @Override
  public Collection<ArmID> getSupportedTransactionDefinitions()
  {
    // Returns the map's key set, so the supported IDs are exactly the definitions registered in
    // initTranTypeMap.
    return transactionDefToTypeMap.keySet();
  }

  /**
   * Returns null for an unsupported transaction definition. When both names are present, FORM
   * wins, e.g. form "F" and app "A" gives FORM.
   */
  public EntryScopeType findScope(final Aggregation aggregation)
  {
    EntryScopeType ret = null;
    if (supportsTransactionDefID(aggregation.getTransactionDefinition().getID()))
    {
      Map<String, String> contextMap = aggregation.getAggregationDefinition().getContextMap();
      String formName = contextMap.get(ARArmReservedContexts.ContextNames.ENTRY_FORM_NAME.getName());
      String appName = contextMap.get(ARArmReservedContexts.ContextNames.ENTRY_APP_NAME.getName());
      if (formName != null)
      {
        ret = EntryScopeType.FORM;
      } else if (appName != null)
      {
        ret = EntryScopeType.APPLICATION;
      } else
      {
        ret = EntryScopeType.SERVER;
      }
    }
    return ret;
  }

  public ArmID getVirtualComponentID(final Aggregation aggregation)
  {
    // Default result: the aggregation's own component ID, returned unchanged for unsupported
    // definitions or when no call origin is in the context.
    ArmID ret = aggregation.getAggregationDefinition().getComponentID();

    if (supportsTransactionDefID(aggregation.getTransactionDefinition().getID()))
    {
      EntryArmMonitor virtualRootEntryMonitor = monitorFactory.getVirtualRootEntryMonitor();

      Map<String, String> contextMap = aggregation.getAggregationDefinition().getContextMap();
      // Scope follows the same form-over-application-over-server rule as mapMetadata, so the
      // virtual ID and the stored scope agree.
      EntryScopeType scope = findScope(aggregation);
      String formName = contextMap.get(ARArmReservedContexts.ContextNames.ENTRY_FORM_NAME.getName());
      String appName = contextMap.get(ARArmReservedContexts.ContextNames.ENTRY_APP_NAME.getName());
      String originStr = contextMap.get(ARArmReservedContexts.ContextNames.ENTRY_CALL_ORIGIN.getName());

      // The virtual root monitor is asked only when an origin is known; otherwise the plain
      // component ID stands.
      if (originStr != null)
      {
        CallSource entrySource = CallSource.getCallSourceByName(originStr);
        // The virtual ID depends on origin, scope and both names, so two aggregations differing
        // only in origin resolve to different IDs.
        ret = virtualRootEntryMonitor.getComponentID(entrySource, scope, appName, formName);
      }
    }

    return ret;
  }

  @Override
  public boolean map(final Aggregation aggregation, final NewApplicationStatisticsEntry toEntry)
  {
    boolean ret = false;
    // Unknown definition IDs give null here; the method then returns false and leaves the entry
    // untouched.
    EntryTransactionType transactionType = transactionDefToTypeMap.get(aggregation.getTransactionDefinition().getID());
    if (transactionType != null)
    {
      // Metadata and environment metrics come from the first aggregation mapped into this entry
      // only; mapMetadata sets the flag at its end, so later calls skip both.
      if (!toEntry.isMetadataInitiated())
      {
        mapEnvMetrics(aggregation, toEntry);
        mapMetadata(aggregation, toEntry);
      }

      switch (transactionType)
      {
        case CREATE:
          mapCreate(aggregation, toEntry);
          break;
        case SET:
          mapSet(aggregation, toEntry);
          break;
        case DELETE:
          mapDelete(aggregation, toEntry);
          break;
        case GET:
          mapGet(aggregation, toEntry);
          break;
        case GET_LIST:
          mapGetList(aggregation, toEntry);
          break;
        case MERGE:
          mapMerge(aggregation, toEntry);
          break;
      }
      // True for every registered type, whatever the switch did.
      ret = true;
    }

    return ret;
  }

  /**
   * Function maps common environment metrics form aggregation to appstats entry
   *
   * @param aggregation
   * @param toEntry
   */
  private void mapEnvMetrics(Aggregation aggregation, NewApplicationStatisticsEntry toEntry)
  {
    // With collection disabled, no CPU, GC or heap values are written.
    if (arArmContext.isEnvMetricsCollectionEnabled())
    {
      Collection<Aggregation.AggregatedMetricData> aggregatedMetricDatas = aggregation.getAggregatedMetricDatas();
      if (aggregatedMetricDatas != null)
      {
        for (Aggregation.AggregatedMetricData aggregatedMetricData : aggregatedMetricDatas)
        {
          // Metric names not matching a reserved type give null and are skipped; reserved types
          // other than the three below fall to the default branch.
          ARArmReservedMetricTypes metricType = ARArmReservedMetricTypes.getMetricTypesByName(aggregatedMetricData.getMetricDefinition().getName());
          if (metricType != null)
          {
            switch (metricType)
            {
              case CPU_UTILIZATION:
                mapCpuUtilization(aggregatedMetricData.getStatisticalData(), toEntry);
                break;
              case GC_CPU_UTILIZATION:
                mapGcCpuUtilization(aggregatedMetricData.getStatisticalData(), toEntry);
                break;
              case HEAP_MEMORY:
                mapHeapMemory(aggregatedMetricData.getStatisticalData(), toEntry);
                break;
              default:
                break;
            }
          }
        }
      }
    }
  }

  private void mapGcCpuUtilization(StatisticalData statisticalData, NewApplicationStatisticsEntry toEntry)
  {
    // Divides the average by 1000.0 without rounding, e.g. an average of 250 becomes 0.25.
    double gcCPUInSeconds = statisticalData.getAverage() / 1000.0;
    toEntry.setLastGCTime(gcCPUInSeconds);
  }

  private void mapHeapMemory(StatisticalData statisticalData, NewApplicationStatisticsEntry toEntry)
  {
    // Divides by 1000.0 and then the int cast truncates toward zero, e.g. 1999.0 becomes 1.999 and
    // then 1.
    toEntry.setHeapMemoryUsage((int) (statisticalData.getAverage() / 1000.0));
  }

  private void mapCpuUtilization(StatisticalData statisticalData, NewApplicationStatisticsEntry toEntry)
  {
    // intValue truncates rather than rounds, so an average of 73.9 is stored as 73.
    toEntry.setCPUUtilization(new Double(statisticalData.getAverage()).intValue());
  }

  private void mapMetadata(Aggregation aggregation, NewApplicationStatisticsEntry toEntry)
  {
    Map<String, String> contextMap = aggregation.getAggregationDefinition().getContextMap();
    ArmApplication application = aggregation.getApplication();
    //timestamps
    toEntry.setStartTime(new Date(aggregation.getStartTime(TimeUnit.MILLISECONDS)));
    // Start and end are taken in milliseconds because Date expects milliseconds since the epoch.
    toEntry.setEndTime(new Date(aggregation.getEndTime(TimeUnit.MILLISECONDS)));
    //form
    String formName = contextMap.get(ARArmReservedContexts.ContextNames.ENTRY_FORM_NAME.getName());
    //application
    String appName = contextMap.get(ARArmReservedContexts.ContextNames.ENTRY_APP_NAME.getName());
    //scope
    EntryScopeType entryScopeType = null;
    // Unlike findScope, both names are stored when both are present; only the scope prefers the
    // form.
    if (formName != null)
    {
      entryScopeType = EntryScopeType.FORM;
      toEntry.setForm(formName);
    }

    // An application name sets APPLICATION scope only when no form name has already set FORM.
    if (appName != null)
    {
      if (entryScopeType == null)
      {
        entryScopeType = EntryScopeType.APPLICATION;
      }
      toEntry.setApplication(appName);
    }

    if (entryScopeType == null)
    {
      entryScopeType = EntryScopeType.SERVER;
    }

    // The entry stores the scope's selection index, not the enum itself.
    toEntry.setScope(entryScopeType.getSelectionIndex());
    //server name
    toEntry.setServer(application.getInstance());
    //user
    toEntry.setSubmitter(InternalUsers.ARSERVER.getName());
    //server port
    if (application instanceof ETMArmApplication)
    {
      // The port is only available when the application is an ETMArmApplication; for other
      // application types it stays unset.
      String portStr = ((ETMArmApplication) application).getContextValue(ARArmReservedContexts.ContextNames.APP_PORT.getName());
      if (portStr != null)
      {
        // A port value that does not parse as an integer is ignored, leaving the server port unset
        // rather than failing the mapping.
        try
        {
          int portNum = Integer.parseInt(portStr);
          toEntry.setServerPort(portNum);
        } catch (Exception e)
        {
          //Do Nothing
        }
      }
    }
    //Transaction ID
    toEntry.setTransactionID(aggregation.getAggregationDefinition().getRootComponentID().toString());
    //source
    String originStr = contextMap.get(ARArmReservedContexts.ContextNames.ENTRY_CALL_ORIGIN.getName());
    CallSource entrySource = CallSource.getCallSourceByName(originStr);
    toEntry.setSource(entrySource.getSelectionFieldValue());
    // Stores the aggregation's own component ID, not the virtual ID computed by
    // getVirtualComponentID.
    toEntry.setVirtualComponentID(aggregation.getAggregationDefinition().getComponentID().toString());
    //we are done...
    toEntry.setMetadataInitiated(true);
  }


  private void mapMerge(Aggregation aggregation, NewApplicationStatisticsEntry toEntry)
  {
    // Each operation keeps a count, total time and sum of squares, so mean and variance can be
    // derived after several aggregations are summed.
    Integer count = toEntry.getMergeEntriesCount();
    Double totalProcessingTime = toEntry.getMergeEntryTotalTime();
    Double sumOfSquaresProcessingTime = toEntry.getSumOfSquaresMergeEntry();
    // If any of the three is null, all three restart from this aggregation. Otherwise they are
    // added, e.g. 3, 1.5, 0.9 plus 2, 0.4, 0.1 gives 5, 1.9, 1.0.
    if (count == null || totalProcessingTime == null || sumOfSquaresProcessingTime == null)
    {
      count = PluginUtils.getAggregationCount(aggregation);
      totalProcessingTime = PluginUtils.getTotalTime(aggregation);
      sumOfSquaresProcessingTime = PluginUtils.getSumOfSquareTime(aggregation);
    } else
    {
      count += PluginUtils.getAggregationCount(aggregation);
      totalProcessingTime += PluginUtils.getTotalTime(aggregation);
      sumOfSquaresProcessingTime += PluginUtils.getSumOfSquareTime(aggregation);
    }

    toEntry.setMergeEntriesCount(count);
    toEntry.setMergeEntryTotalTime(totalProcessingTime);
    toEntry.setSumOfSquaresMergeEntry(sumOfSquaresProcessingTime);
  }

  private void mapDelete(Aggregation aggregation, NewApplicationStatisticsEntry toEntry)
  {
    // Same accumulate-or-initialise rule as for merges, applied to the delete counters.
    Integer count = toEntry.getDeleteEntriesCount();
    Double totalProcessingTime = toEntry.getDeleteEntryTotalTime();
    Double sumOfSquaresProcessingTime = toEntry.getSumOfSquaresDeleteEntry();
    if (count == null || totalProcessingTime == null || sumOfSquaresProcessingTime == null)
    {
      count = PluginUtils.getAggregationCount(aggregation);
      totalProcessingTime = PluginUtils.getTotalTime(aggregation);
      sumOfSquaresProcessingTime = PluginUtils.getSumOfSquareTime(aggregation);
    } else
    {
      count += PluginUtils.getAggregationCount(aggregation);
      totalProcessingTime += PluginUtils.getTotalTime(aggregation);
      sumOfSquaresProcessingTime += PluginUtils.getSumOfSquareTime(aggregation);
    }

    toEntry.setDeleteEntriesCount(count);
    toEntry.setDeleteEntryTotalTime(totalProcessingTime);
    toEntry.setSumOfSquaresDeleteEntry(sumOfSquaresProcessingTime);
  }

  private void mapGetList(Aggregation aggregation, NewApplicationStatisticsEntry toEntry)
  {
    // Get-list aggregations accumulate into their own trio, separate from single gets.
    Integer count = toEntry.getGetListEntriesCount();
    Double totalProcessingTime = toEntry.getGetListEntriesTotalTime();
    Double sumOfSquaresProcessingTime = toEntry.getSumOfSquaresGetListEntry();
    if (count == null || totalProcessingTime == null || sumOfSquaresProcessingTime == null)
    {
      count = PluginUtils.getAggregationCount(aggregation);
      totalProcessingTime = PluginUtils.getTotalTime(aggregation);
      sumOfSquaresProcessingTime = PluginUtils.getSumOfSquareTime(aggregation);
    } else
    {
      count += PluginUtils.getAggregationCount(aggregation);
      totalProcessingTime += PluginUtils.getTotalTime(aggregation);
      sumOfSquaresProcessingTime += PluginUtils.getSumOfSquareTime(aggregation);
    }

    toEntry.setGetListEntriesCount(count);
    toEntry.setGetListEntriesTotalTime(totalProcessingTime);
    toEntry.setSumOfSquaresGetListEntry(sumOfSquaresProcessingTime);
  }

  private void mapGet(Aggregation aggregation, NewApplicationStatisticsEntry toEntry)
  {
    Integer count = toEntry.getGetEntryCount();
    Double totalProcessingTime = toEntry.getGetEntryTotalTime();
    Double sumOfSquaresProcessingTime = toEntry.getSumOfSquaresGetEntry();

    // A partially filled trio, e.g. a count but a null total, is treated as empty, and the old
    // count is overwritten rather than added to.
    if (count == null || totalProcessingTime == null || sumOfSquaresProcessingTime == null)
    {
      count = PluginUtils.getAggregationCount(aggregation);
      totalProcessingTime = PluginUtils.getTotalTime(aggregation);
      sumOfSquaresProcessingTime = PluginUtils.getSumOfSquareTime(aggregation);
    } else
    {
      count += PluginUtils.getAggregationCount(aggregation);
      totalProcessingTime += PluginUtils.getTotalTime(aggregation);
      sumOfSquaresProcessingTime += PluginUtils.getSumOfSquareTime(aggregation);
    }

    toEntry.setGetEntryCount(count);
    toEntry.setGetEntryTotalTime(totalProcessingTime);
    toEntry.setSumOfSquaresGetEntry(sumOfSquaresProcessingTime);

  }

  private void mapSet(Aggregation aggregation, NewApplicationStatisticsEntry toEntry)
  {
    // Update operations are recorded under the set counters, since the update monitor is
    // registered as SET.
    Integer count = toEntry.getSetEntriesCount();
    Double totalProcessingTime = toEntry.getSetEntryTotalTime();
    Double sumOfSquaresProcessingTime = toEntry.getSumOfSquaresSetEntry();
    if (count == null || totalProcessingTime == null || sumOfSquaresProcessingTime == null)
    {
      count = PluginUtils.getAggregationCount(aggregation);
      totalProcessingTime = PluginUtils.getTotalTime(aggregation);
      sumOfSquaresProcessingTime = PluginUtils.getSumOfSquareTime(aggregation);
    } else
    {
      count += PluginUtils.getAggregationCount(aggregation);
      totalProcessingTime += PluginUtils.getTotalTime(aggregation);
      sumOfSquaresProcessingTime += PluginUtils.getSumOfSquareTime(aggregation);
    }

    toEntry.setSetEntriesCount(count);
    toEntry.setSetEntryTotalTime(totalProcessingTime);
    toEntry.setSumOfSquaresSetEntry(sumOfSquaresProcessingTime);
  }


  private void mapCreate(Aggregation aggregation, NewApplicationStatisticsEntry toEntry)
  {
    // Create counters also receive the filter and action monitor aggregations registered as CREATE
    // in initTranTypeMap.
    Integer count = toEntry.getCreateEntriesCount();
    Double totalProcessingTime = toEntry.getCreateEntryTotalTime();
    Double sumOfSquaresProcessingTime = toEntry.getSumOfSquaresCreateEntry();

    if (count == null || totalProcessingTime == null || sumOfSquaresProcessingTime == null)
    {
      count = PluginUtils.getAggregationCount(aggregation);
      totalProcessingTime = PluginUtils.getTotalTime(aggregation);
      sumOfSquaresProcessingTime = PluginUtils.getSumOfSquareTime(aggregation);
    } else
    {
      count += PluginUtils.getAggregationCount(aggregation);
      totalProcessingTime += PluginUtils.getTotalTime(aggregation);
      sumOfSquaresProcessingTime += PluginUtils.getSumOfSquareTime(aggregation);
    }

    toEntry.setCreateEntriesCount(count);
    toEntry.setCreateEntryTotalTime(totalProcessingTime);
    toEntry.setSumOfSquaresCreateEntry(sumOfSquaresProcessingTime);
  }

  @Override
  public boolean supportsTransactionDefID(ArmID tranDefID)
  {
    // Membership is decided by ArmID equality as used by HashMap, so IDs must match those returned
    // by the monitor definitions.
    return transactionDefToTypeMap.containsKey(tranDefID);
  }
}
