package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.search.SearchService;
import com.zaldetra.arsys.server.domain.FTSPending;
import com.zaldetra.arsys.server.domain.ebo.cognitive.CognitiveDataSetDescriptorService;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FTSRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleListener;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.validation.handler.EntryValidationHandler;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.fts.impl.FTSFormInfo;
import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;
import com.zaldetra.arsys.server.fts.impl.jms.FTSMessageData;
import com.zaldetra.arsys.server.fts.util.FTSConstants;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.logger.FtsLogger;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.search.SearchServiceImpl;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.RollbackException;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Base FTS service that also listens to server-group ranking and life-cycle events. Each
 * transactional method keeps its body in a static _aroundBody method that takes the service as its
 * first argument. A partner method boxes the same arguments into a closure and runs it through the
 * Spring AnnotationTransactionAspect, so the transaction wraps the body.
 */
public abstract class AbstractFTSServiceImpl extends AbstractServerGroupRankingListener implements FTSService, ServerGroupLifeCycleListener {
	
	private static final FtsLogger LOGGER;
	
	private QualAssignEvaluationService evalService;
	private final FormRepository formRepository;
	protected final FTSRepository ftsRepository;
	private final EntryValidationHandler entryValidationHandler;
	protected final EntryRepository entryRepository;
	
	private SearchService searchService;
	
	private CognitiveDataSetDescriptorService cognitiveDataSetDescriptorService;
	
	/**
	 * If true, no indexing is done on this server.
	 */
	private boolean disableIndexing;
	
	/**
	 * Operating mode of the FTS service on this server.
	 */
	protected int operatingMode;
	
	/**
	 * Indicates that current server can perform FTS operations
	 */
	protected boolean isFtsServiceReady;
	
	/**
	 * Form ids for which a scheduled scan for updated entries is being processed
	 */
	private final ConcurrentHashMap<Integer, Boolean> formScanForUpdateProcessing = new ConcurrentHashMap<>();

	/**
	 * Join point static parts handed to the transaction aspect; each wrapper passes its own, so
	 * they must stay paired with the method they advise.
	 */
	private static JoinPoint.StaticPart ajc$tjp_10;
	private static JoinPoint.StaticPart ajc$tjp_11;
	private static JoinPoint.StaticPart ajc$tjp_13;
	private static JoinPoint.StaticPart ajc$tjp_14;
	private static JoinPoint.StaticPart ajc$tjp_15;
	private static JoinPoint.StaticPart ajc$tjp_16;
	private static JoinPoint.StaticPart ajc$tjp_17;
	private static JoinPoint.StaticPart ajc$tjp_18;

	/**
	 * Find if entry document exists for schema in FTS index. If exists, then delete
	 * it from FTS index
	 * 
	 * @param context
	 * @param schemaId
	 * @param recordId
	 */
	static final void deleteEntryDocumentForCognitiveSearch_aroundBody30(AbstractFTSServiceImpl service,
			CallContext context, int schemaId, String recordId, JoinPoint point) {
		try {
			if (context == null) {
				// A missing context is replaced by an internal admin user for the FTS indexer, so
				// the data set lookup below always has a caller.
				context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.FTS_INDEXER, 390602);
			}
			// form.getName() is used right away, so a form must exist for schemaId.
			Form form = service.formRepository.get(schemaId);
			// check if cognitive search is enabled
			if (service.isCognitiveSearchEnabled(form.getName())) {
				// find out which dataSet the document is posted to. There could be more than 1
				// data set mappings
				List<String> dataSetNames = service.cognitiveDataSetDescriptorService
						.getDataSetNamesForRecordDefinitionName(context, form.getName());
				// With no data set mapped to the form, nothing is deleted.
				if (CollectionUtils.isNotEmpty(dataSetNames)) {
					for (String datasetName : dataSetNames) {
						// Find out document for given entryId
						String documentId = service.searchService.getDocumentId(datasetName, recordId);
						// An empty document id means the record has no document in that data set,
						// so it is skipped.
						if (!StringUtils.isEmpty(documentId)) {
							service.searchService.deleteEnrichedDocument(datasetName, documentId);
						}
					}
					return;
				}
			}
		} catch (Throwable thrown) {
			// Any failure, checked or not, propagates to the caller through rethrow$.
			throw rethrow$(thrown);
		}
	}

	/**
	 * Deletes the documents of the given schema from the cognitive search index of the
	 * given data set and, if asked for, the schema's ft_pending records.
	 *
	 * @param serverName
	 * @param schemaId
	 * @param ftPendingOption
	 *            whether the ft_pending records of the schema are deleted as well
	 * @param dataSetId   the dataset id to be deleted
	 */
	static final void deleteCognitiveSearchIndexForSchema_aroundBody32(AbstractFTSServiceImpl service,
			String serverName, int schemaId, FTPendingOption ftPendingOption, String indexServerName, String dataSetId,
			JoinPoint point) {
		try {
			// When unlicensed, when indexing is disabled, or when the operating mode is 1, the
			// call does nothing and logs nothing.
			if (service.isFTSLicensed() && !service.disableIndexing && service.operatingMode != 1) {
				LogContext logContext = ThreadLocalStorage.getLogContext();
				LOGGER.info(logContext, "Removing index for schema ID " + schemaId);
				try {
					Form form = service.getFormById(schemaId);
					// Only the server owning FTS operations deletes documents and ft_pending rows;
					// other servers just log and return normally.
					if (service.isFtsOperationOwner()) {
						// Get dataSet Name
						String dataSetName = service.cognitiveDataSetDescriptorService.getDataSetNameById(ContextUtils.getContext(), dataSetId);
						// getDocumentIds is called on SearchServiceImpl, so searchService must be
						// that class; documents are found by the form's guid, not its id.
						final List<String> documentIds = ((SearchServiceImpl) service.searchService).getDocumentIds(dataSetName, form.getGuid());
						if (CollectionUtils.isNotEmpty(documentIds)) {
							for (String id : documentIds) {
								service.searchService.deleteEnrichedDocument(dataSetName, id);
							}
						}
						if (ftPendingOption == FTPendingOption.YES) {
							try {
								// The row has seq -1 and no server name; only schemaId and
								// indexServerName are filled in before it goes to the bulk delete.
								FTSPending entry = new FTSPending(-1, null, indexServerName);
								entry.setSchemaId(schemaId);
								List<FTSPending> logEntries = Arrays.asList(entry);
								service.ftsRepository.deleteFTSPendingInBulk(logEntries);
							} catch (Exception ex) {
								LOGGER.warn(logContext, "Exception while deleting entries from ft_pending for schema : "
										+ schemaId + ex);
							}
						}
						LOGGER.info(logContext, "Successfully removed index for schema ID " + schemaId);
					} else {
						LOGGER.info(logContext, "Current server is not owning FTS operation.");
					}
				} catch (Throwable throwable) {
					// Any failure inside, including the form and data set lookups, is wrapped in
					// one ARException that keeps the cause.
					throw new ARException(2, 9718, throwable);
				}
			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Runs deleteCognitiveSearchIndexForSchema inside the transaction advice.
	 */
	static final void deleteCognitiveSearchIndexForSchema_aroundBody34(AbstractFTSServiceImpl service,
			String serverName, int schemaId, FTPendingOption ftPendingOption, String indexServerName, String dataSetId,
			JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = { service, serverName, Conversions.intObject(schemaId), ftPendingOption, indexServerName,
				dataSetId, point };
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
				new AbstractFTSServiceImpl$AjcClosure33(args), ajc$tjp_10);
	}

	/**
	 * Scheduled scan: hands the indexing of the entries of the form that were updated
	 * since the last scan to the indexer, unless such a scan of the form is already
	 * being processed.
	 *
	 * @param formName
	 */
	static final void scanForUpdate_aroundBody36(AbstractFTSServiceImpl service, String formName, JoinPoint point) {
		try {
			// The scan needs a ready service and operating mode 0 exactly, which is stricter than
			// the index deletion, where any mode but 1 passes.
			if (service.isFTSLicensed() && !service.disableIndexing && service.isFtsServiceReady
					&& service.operatingMode == 0) {
				LogContext logContext = ThreadLocalStorage.getLogContext();
				if (LOGGER.isDebugEnabled(logContext)) {
					LOGGER.debug(logContext,
							"Performing periodic scan for entries updated since last scan time for form: " + formName);
				}
				int formId = service.formRepository.getIdByName(formName);
				final FTSFormInfo ftsFormInfo = service.ftsRepository.getFTSFormInfo(service.getCurrentServerName(),
						formId);
				// Forms with no FTS field produce no indexer message at all.
				if (ftsFormInfo.hasAnyFTSField()) {
					FTSMessageData messageData = new FTSMessageData(service.getNextSeqNumber(1),
							service.getCurrentServerName(), FTSActionType.INDEX_FORM_UPDATED_SINCE,
							service.getCurrentServerName());
					service.setTraceIdInMessageDataFromTLS(messageData);
					messageData.setSchemaId(formId);
					messageData.setFTSScheduleScan(true);
					// A form already in the map is skipped, so only one scheduled scan per form id
					// is handed to the indexer at a time. The flag is set before the handoff.
					if (!service.formScanForUpdateProcessing.containsKey(formId)) {
						service.formScanForUpdateProcessing.put(formId, true);
						service.performFullTextIndexerOperations(messageData);
					}
				}
			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Runs scanForUpdate inside the transaction advice.
	 */
	static final void scanForUpdate_aroundBody38(AbstractFTSServiceImpl service, String formName, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = { service, formName, point };
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
				new AbstractFTSServiceImpl$AjcClosure37(args), ajc$tjp_11);
	}

	static final void initServerPendingTimestampsWithTransaction_aroundBody40(AbstractFTSServiceImpl service,
			JoinPoint point) {
		// Calls initServerPendingTimestamps directly, without going through the transaction
		// aspect.
		service.initServerPendingTimestamps();
	}

	/**
	 * Marks the ft_pending record with the deferral status.
	 */
	static final void markFTSPendingRecordInTransaction_aroundBody42(AbstractFTSServiceImpl service, int seqNumber,
			String serverName, FTSConstants.FTSPendingStatus defferalStatus, String indexServerName, JoinPoint point) {
		service.markFTSPendingRecord(seqNumber, serverName, FTSConstants.FTSPendingStatus.DEFFERAL_STATUS,
				indexServerName, null, -1);
	}

	/**
	 * Runs markFTSPendingRecordInTransaction inside the transaction advice.
	 */
	static final void markFTSPendingRecordInTransaction_aroundBody44(AbstractFTSServiceImpl service, int seqNumber,
			String serverName, FTSConstants.FTSPendingStatus defferalStatus, String indexServerName, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = { service, Conversions.intObject(seqNumber), serverName, defferalStatus, indexServerName,
				point };
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
				new AbstractFTSServiceImpl$AjcClosure43(args), ajc$tjp_13);
	}

	/**
	 * Method to mark the ftpending record. We will try to update the status in the same transaction first. If we are
	 * not able to update the status in the same transaction then we will try in new transaction provided existing
	 * transaction is marked for rollback
	 *
	 * @param seqNum
	 *            seq_number of ftpending record
	 * @param serverName
	 *            serverName of ftpending record
	 * @param statusToMark error or rollback status to be marked
	 * @param entryId entryId of current entry in process for indexing
	 * @param formId formId of current form for which operation is performed
	 * @return false if the marking reported that the record was not marked, else true
	 */
	static final boolean markFTSPendingRecord_aroundBody46(AbstractFTSServiceImpl service, int seqNum,
			String serverName, FTSConstants.FTSPendingStatus statusToMark, String indexServerName, String entryId,
			int formId, JoinPoint point) {
		// Delegates to the variant that allows a new transaction, with useNewTxn set to true.
		return service.markFTSPendingRecord(seqNum, serverName, statusToMark, indexServerName, entryId, formId, true);
	}

	/**
	 * Runs markFTSPendingRecord inside the transaction advice.
	 */
	static final boolean markFTSPendingRecord_aroundBody48(AbstractFTSServiceImpl service, int seqNum,
			String serverName, FTSConstants.FTSPendingStatus statusToMark, String indexServerName, String entryId,
			int formId, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = { service, Conversions.intObject(seqNum), serverName, statusToMark, indexServerName, entryId,
				Conversions.intObject(formId), point };
		return Conversions.booleanValue(aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
				new AbstractFTSServiceImpl$AjcClosure47(args), ajc$tjp_14));
	}

	static final boolean markFTSPendingRecord_aroundBody50(AbstractFTSServiceImpl service, int seqNum,
			String serverName, FTSConstants.FTSPendingStatus statusToMark, String indexServerName, String entryId,
			int formId, boolean useNewTxn, JoinPoint point) {

		// Starts as true, so an exception that is not retried, or a retry that itself fails, still
		// reports the record as marked. For example, a RollbackException followed by a failing
		// retry returns true.
		boolean isMarkedFTSPending = true;
		try {
			isMarkedFTSPending = service.markFTSPendingRecordNewOrSameTX(seqNum, serverName, statusToMark, indexServerName, entryId, -1, useNewTxn);
		} catch (Exception e) {
			boolean retryUpdate = false;
			if (e instanceof ARException) {
				// Among ARExceptions, only those ExceptionUtil deems ignorable for 382 lead to a
				// retry; any other ARException is not retried unless it is, or is caused by, a
				// RollbackException.
				List<Integer> errorsToIgnore = Arrays.asList(382);
				if (ExceptionUtil.isExceptionIgnorable((ARException) e, errorsToIgnore)) {
					retryUpdate = true;
				}
			}
			// retry in a new transaction when the current one is rolled back
			if (retryUpdate
					|| e instanceof RollbackException
					|| e.getCause() instanceof RollbackException) {
				try {
					// The retry's result replaces the first attempt's; if the retry throws, the
					// earlier value is kept.
					isMarkedFTSPending = service.markFTSPendingRecordNewTX(seqNum, serverName, statusToMark, indexServerName, entryId, formId);
				} catch (Exception ex) {
					// a failed retry is ignored
				}
			}
		}
		return isMarkedFTSPending;
	}

	/**
	 * Runs markFTSPendingRecord with the transaction choice inside the transaction advice.
	 */
	static final boolean markFTSPendingRecord_aroundBody52(AbstractFTSServiceImpl service, int seqNum,
			String serverName, FTSConstants.FTSPendingStatus statusToMark, String indexServerName, String entryId,
			int formId, boolean useNewTxn, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = { service, Conversions.intObject(seqNum), serverName, statusToMark, indexServerName, entryId,
				Conversions.intObject(formId), Conversions.booleanObject(useNewTxn), point };
		return Conversions.booleanValue(aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
				new AbstractFTSServiceImpl$AjcClosure51(args), ajc$tjp_15));
	}

	static final boolean markFTSPendingRecordNewTX_aroundBody54(AbstractFTSServiceImpl service, int seqNum,
			String serverName, FTSConstants.FTSPendingStatus statusToMark, String indexServerName, String entryId,
			int formId, JoinPoint point) {
		try {
			return service.markFTSPendingRecordInSameTX(seqNum, serverName, statusToMark, indexServerName, entryId,
					formId);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Runs markFTSPendingRecordNewTX inside the transaction advice.
	 */
	static final boolean markFTSPendingRecordNewTX_aroundBody56(AbstractFTSServiceImpl service, int seqNum,
			String serverName, FTSConstants.FTSPendingStatus statusToMark, String indexServerName, String entryId,
			int formId, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = { service, Conversions.intObject(seqNum), serverName, statusToMark, indexServerName, entryId,
				Conversions.intObject(formId), point };
		return Conversions.booleanValue(aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
				new AbstractFTSServiceImpl$AjcClosure55(args), ajc$tjp_16));
	}

	/**
	 * Stores the number of entries processed by a schema reindex in its ft_pending
	 * record. Log exceptions and do not propagate
	 */
	static final void updateFTPendingReindexStatus_aroundBody58(AbstractFTSServiceImpl service, final int seqNum,
			final String serverName, final int numEntriesProcessed, final String indexServerName, JoinPoint point) {
		// Save the number of records processed to UPDATE_TIME in ft_pending.
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		try {
			final FTSPending ftPending = new FTSPending(seqNum, serverName, indexServerName);
			ftPending.setUpdateTime(numEntriesProcessed);
			service.ftsRepository.updateFTPending(ftPending, FTSConstants.FTSPendingColumns.UPDATE_TIME);
		} catch (ARException e) {
			LOGGER.error(logContext, "Unable update ft_pending record for schema reindex operation. seq # " + seqNum
					+ ", server name : " + serverName);
		}
	}

	/**
	 * Runs updateFTPendingReindexStatus inside the transaction advice.
	 */
	static final void updateFTPendingReindexStatus_aroundBody60(AbstractFTSServiceImpl service, int seqNum,
			String serverName, int numEntriesProcessed, String indexServerName, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = { service, Conversions.intObject(seqNum), serverName,
				Conversions.intObject(numEntriesProcessed), indexServerName, point };
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
				new AbstractFTSServiceImpl$AjcClosure59(args), ajc$tjp_17);
	}

	/**
	 * Load an entry for indexing.
	 * @param context
	 *            context
	 * @param locator
	 *            locator
	 * @param fieldIds
	 *            fieldIds
	 * @return The entry.
	 */
	static final Entry getEntry_aroundBody62(AbstractFTSServiceImpl service, CallContext context,
			EntryLocator locator, List<Integer> fieldIds, JoinPoint point) {
		try {
			return service.entryRepository.getEntry(context, locator, fieldIds);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Runs getEntry inside the transaction advice.
	 */
	static final Entry getEntry_aroundBody64(AbstractFTSServiceImpl service, CallContext context,
			EntryLocator locator, List<Integer> fieldIds, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		Object[] args = { service, context, locator, fieldIds, point };
		return (Entry) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
				new AbstractFTSServiceImpl$AjcClosure63(args), ajc$tjp_18);
	}

	/**
	 * Get the form definition for the given schema id.
	 *
	 * @param schemaId
	 * @return Form
	 */
	static final Form getFormById_aroundBody66(AbstractFTSServiceImpl service, int schemaId, JoinPoint point) {
		try {
			return service.formRepository.get(schemaId);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Helper method to get the table field value.
	 *
	 * @param workflowExecutorContext  context
	 * @param form  form
	 * @param tableFieldId  tableFieldId
	 * @param columnIds  columnIds
	 * @param locator  locator
	 * @return table field value
	 */
	static final Value getTableFieldValue_aroundBody68(AbstractFTSServiceImpl service,
			WorkflowExecutorContext workflowExecutorContext, Form form, int tableFieldId, Set<Integer> columnIds,
			EntryLocator locator, JoinPoint point) {
		try {
			// Columns that are not character fields are dropped first. If none remain, an empty
			// ValueImpl is returned without evaluating the table.
			Set<Integer> ftsColumnFieldIds = service.removeNonCharTableFieldColumns(workflowExecutorContext, form,
					tableFieldId, columnIds);
			if (ftsColumnFieldIds.isEmpty()) {
				return new ValueImpl();
			}
			return service.evalService.getTableFieldValue(workflowExecutorContext, form, tableFieldId,
					ftsColumnFieldIds, locator, false);
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	/**
	 * Gets the value of a attachment field
	 * 
	 * @param context
	 *            context
	 * @param locator
	 *            locator
	 * @param fieldId
	 *            fieldId
	 * @return AttachmentValue
	 */
	static final AttachmentValue getAttachment_aroundBody70(AbstractFTSServiceImpl service, CallContext context,
			EntryLocator locator, int fieldId, JoinPoint point) {
		try {
			// Validation may return a different entry and field. When more than one locator comes
			// back, the first must be an EntryLocator and the second a FieldLocator, and they
			// replace the arguments.
			List locators = service.entryValidationHandler.validateGetAttachment(context, locator, fieldId);
			try {
				if (locators.size() > 1) {
					return service.entryRepository.getAttachment(context, (EntryLocator) locators.get(0),
							((FieldLocator) locators.get(1)).getFieldId());
				}
				return service.entryRepository.getAttachment(context, locator, fieldId);
			} catch (ARException e) {
				// An ARException ExceptionUtil deems ignorable for 302 yields null, so callers
				// must accept a null attachment.
				if (ExceptionUtil.isExceptionIgnorable(e, 302)) {
					return null;
				}
				throw e;
			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}
	
}
