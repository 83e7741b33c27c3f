/*
 * Reacts to lifecycle events for event statistics metadata. At construction it registers itself as
 * the listener for that metadata type. Create, set and delete work runs under a copy of the
 * caller's context that acts as the internal server user, and the thread's context is always reset
 * afterwards. After a create or set, record-definition upkeep is passed to a manager. Before a
 * delete, the matching "_ReportData" record definition is removed. Before a create, group-by keys
 * are compared with the stored definition; if they differ, a background thread marks the report
 * run record as needing playback, updating that record or creating it.
 */
package com.zaldetra.arsys.server.rx.services.event;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.MetadataSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.eventstatistics.EventStatistics;
import com.zaldetra.arsys.domain.eventstatistics.impl.EventStatisticsImpl;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.rx.services.RequestMessage;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.EventStatisticsRepository;
import com.zaldetra.arsys.server.domain.service.EventService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListener;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListenerRegistrar;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.domain.user.impl.NamedSystemUser;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.record.RecordInstanceBuilder;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class EventStatisticsListenerImpl implements MetadataServiceListener {
	
	private RecordService recordService;
	
	/**
	 * Built in the constructor from the same event, record and repository services, so create and
	 * set handling share this listener's dependencies.
	 */
	private EventStatisticsRecordDefinitionManager recordDefinitionMgr;
	
	private TenantService tenantService;

    private  EventStatisticsRepository eventStatisticsRepository;
	
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(EventStatisticsListenerImpl.class);
	
	public EventStatisticsListenerImpl(MetadataServiceListenerRegistrar metadataServiceListenerRegistrar, 
			EventService arEventService, RecordService recordService,EventStatisticsRepository eventStatisticsRepository, TenantService tenantService) {

        // Registration is keyed to EVENT_STATISTICS, so callbacks arrive only for that metadata
        // type.
        metadataServiceListenerRegistrar.registerListener(MetadataType.EVENT_STATISTICS, this);
        this.recordService = recordService;
        this.tenantService = tenantService;
        this.eventStatisticsRepository = eventStatisticsRepository;
        recordDefinitionMgr = new EventStatisticsRecordDefinitionManager(arEventService, recordService,eventStatisticsRepository);
	}
	
	@Override
	public void afterCreate(CallContext context, MetadataDef object) throws ARException {
		try {
			// The delegated work runs as the internal server user instead of the caller; the
			// finally block clears the thread's context even when processing throws.
			CallContext callContext = createCallContext(context);
			ContextUtils.setCallContext(callContext);
			recordDefinitionMgr.processAfterCreateEventStatistics(object);
		} finally {
			ContextUtils.resetCallContext();
		}
	}

	@Override
	public void afterSet(CallContext context, MetadataDef object, MetadataSetCriteria criteria) throws ARException {
		try {
			CallContext callContext = createCallContext(context);
			ContextUtils.setCallContext(callContext);
			recordDefinitionMgr.processAfterSetEventStatistics(object, criteria);
		} finally {
			ContextUtils.resetCallContext();
		}
	}

	/**
	 * Both delete callbacks do nothing, because the dependent record definition is removed
	 * earlier, in beforeDelete.
	 */
	@Override
	public void afterDelete(CallContext context, MetadataDef object) throws ARException {
	}

	@Override
	public void afterDelete(CallContext context, MetadataDef object, boolean convertingToOverlay) throws ARException {
	}

	@Override
	public void beforeCreate(CallContext context, MetadataDef object) throws ARException {
		// Only creation triggers the group-by comparison; beforeSet is empty.
		checkWhetherGroupByModified(object);
	}

	@Override
	public void beforeSet(CallContext context, MetadataDef object, MetadataSetCriteria criteria) throws ARException {
	}

	@Override
	public void beforeDelete(CallContext context, MetadataDef object) throws ARException {
        try {
			CallContext callContext = createCallContext(context);
			ContextUtils.setCallContext(callContext);
            // A MetadataDef of any other class fails here with ClassCastException, which the
            // RxFrameworkException handler below does not catch.
            EventStatisticsImpl eventStatisticsImpl = (EventStatisticsImpl) object;
            // The dependent record definition's name is the statistics name plus a suffix, for
            // example "Sales" gives "Sales_ReportData".
            recordService.deleteRecordDefinition(eventStatisticsImpl.getName() + "_ReportData");
        } catch(RxFrameworkException ex) {
            // Finds the first message numbered 303 and removes it through the iterator, which
            // avoids ConcurrentModificationException, then stops scanning; any other messages stay
            // in the set.
            boolean containsContentCodes600_019 = false;
            SortedSet<RequestMessage> requestMessages = ex.getRequestMessages();
            Iterator<RequestMessage> it = requestMessages.iterator();
            while (it.hasNext()) {
                RequestMessage requestMessage = it.next();
                // 303: the record definition is still in use
                if (requestMessage.getMessageNumber() == 303) {
                    it.remove();
                    containsContentCodes600_019 = true;
                    break;
                }
            }
            // When a 303 was found, it is replaced by message 1951 naming this object and a new
            // exception is thrown; otherwise the original exception is rethrown unchanged.
            if (containsContentCodes600_019) {
                // 1951: the event statistics object is still referenced
                RequestMessage newRequestMessage = RxFrameworkException.createErrorMessage(1951,
                        object.getName());
                requestMessages.add(newRequestMessage);
                throw new RxFrameworkException(requestMessages);
            }
            throw ex;
		} finally {
			ContextUtils.resetCallContext();
		}
	}
	
	/**
	 * Clones the caller's context so that switching the user never changes the caller's own
	 * object; if cloning is unsupported, a fresh internal admin context for the same server user
	 * is used instead.
	 */
	private CallContext createCallContext(CallContext callContext) {
		CallContext actualCallContext;
		try {
			actualCallContext = (CallContext) callContext.clone();
			actualCallContext.setUser(InternalUsers.ARSERVER.getName());
			actualCallContext.setUserObject(new NamedSystemUser(InternalUsers.ARSERVER));
			actualCallContext.setAdminUser(InternalUsers.ARSERVER.isAdmin());
		} catch (CloneNotSupportedException e) {
			actualCallContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
		}
		return actualCallContext;
	}
	
	/**
	 * Compares the incoming group-by keys with those of any stored definition of the same name and
	 * flags playback only when they differ.
	 */
	private void checkWhetherGroupByModified(MetadataDef object) throws ARException {
		EventStatisticsImpl eventStatisticsImpl = (EventStatisticsImpl) object;

		List<String> groupByKeysModified = eventStatisticsImpl.getGroupByKeys();
		EventStatistics existingEventStatistics = null;
		
		try {
			existingEventStatistics = eventStatisticsRepository.get(eventStatisticsImpl.getName());
		} catch (ARException e) {
			LOGGER.info("Event statistics definition does not exist for the following event statistics: " + eventStatisticsImpl.getName());
		}
		
		if (null != existingEventStatistics) {
			List<String> groupByKeys = existingEventStatistics.getGroupByKeys();
			// List.equals is order-sensitive, so stored [region, product] against incoming
			// [product, region] counts as modified.
			if (!(groupByKeysModified.equals(groupByKeys))) {
				LOGGER.info("Groupby attribute has been modified. Set the playback status to- Playback required");
				updateEventReportRuns(eventStatisticsImpl);
			}
		}
	}
	
	/**
	 * Starts a new thread on each call and returns at once, so the caller never waits for the
	 * update and any failure only reaches the log.
	 */
	public void updateEventReportRuns(EventStatistics eventStatistics) {
		Runnable task = () -> {
            try {
                LOGGER.info("Updating event report runs");
                InternalUserCallContext callContext = new InternalUserCallContext(InternalUsers.ARSERVER);
                // The new thread has no inherited thread-local state, so storage and call context
                // are set up for the server user here and torn down in the finally block.
                ThreadLocalStorage.initialize(callContext);
                ContextUtils.setCallContext(callContext);
                updateEventReportRuns(callContext, eventStatistics);
                LOGGER.info("Event report runs updated successfully");
            } catch (Exception e) {
                LOGGER.error("Error while updating event report runs", e);
            } finally {
                ThreadLocalStorage.cleanUp();
                ContextUtils.resetCallContext();
            }
        };
		Thread t = new Thread(task, "UpdatePlaybackRequired-Thread");
		t.start();
    }

    @Transactional(propagation = Propagation.REQUIRES_NEW)
    @CacheOnlyTransactional(propagation = Propagation.REQUIRES_NEW)
    public void updateEventReportRuns(CallContext callContext, EventStatistics eventStatistics) {
		// Works as an upsert keyed by the statistics GUID: an existing run record is updated in
		// place, otherwise a new one is created.
		Map<String, Object> record = getReportRunRecord(eventStatistics);
		// 379 is the request id field
		String recordGuid = record != null ? (String) record.get(String.valueOf(379)) : null;
		RecordInstanceBuilder builder = new RecordInstanceBuilder();
		builder = builder.withRecordDefinitionName(SystemFormType.EVENT_REPORT_RUNS.getDefaultName());
		builder = builder.withField(ReservedFieldId.EVENT_REPORT_RUNS_STATS_GUID.id(), eventStatistics.getGuid())
				.withField(ReservedFieldId.EVENT_REPORT_RUNS_PLAYBACK_STATUS.id(), String.valueOf(PlaybackStatus.Playback_required.getValue()));
        RecordInstance recordInstance = builder.build();
		if (null != recordGuid) {
			recordInstance.setId(recordGuid);
			recordService.updateRecordInstance(recordInstance);
		} else {
			recordService.createRecordInstance(recordInstance);
		}
	}
	
	/**
	 * Returns the first matching row as a field map, or null when the query's total size is zero.
	 */
	Map<String, Object> getReportRunRecord(EventStatistics eventStatistics) {
		DataPageQueryParameters dataPageQueryParameters = buildQueryParametersForReportRun(eventStatistics.getGuid());
		DataPage dataPage = recordService.getRecordInstancesByIdDataPage(dataPageQueryParameters);
		// The decision uses the reported total size, not the length of the returned data list.
		if (dataPage.getTotalSize().intValue() == 0) {
			return null;
		} else {
			return (Map<String, Object>) dataPage.getData().get(0);
		}	
	}

	/**
	 * Filters on two predicates at once: the event report runs record definition and a stats GUID
	 * field equal to the given GUID.
	 */
	private DataPageQueryParameters buildQueryParametersForReportRun(String statsGuid) {
		Map<String, QueryPredicate> queryPredicate = new HashMap<>();
		queryPredicate.put("recorddefinition",
				new QueryPredicate("recorddefinition",
						SystemFormType.EVENT_REPORT_RUNS.getDefaultName()));
		queryPredicate.put(String.valueOf(ReservedFieldId.EVENT_REPORT_RUNS_STATS_GUID.id()),
				new QueryPredicate(String.valueOf(ReservedFieldId.EVENT_REPORT_RUNS_STATS_GUID.id()), statsGuid));
		// The numeric arguments 1 and 0 bound the returned page, and getReportRunRecord reads only
		// its first row; the two null arguments add no further options.
		return new DataPageQueryParameters(Integer.valueOf(1), Integer.valueOf(0), null, null, queryPredicate);
	}

}
