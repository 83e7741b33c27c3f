package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.server.domain.FTSPending;
import com.zaldetra.arsys.server.domain.repository.FTSRepository;
import com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleListener;
import com.zaldetra.arsys.server.domain.service.FTSController;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.fts.impl.FTSUtil;
import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;
import com.zaldetra.arsys.server.fts.impl.jms.FTSMessageData;
import com.zaldetra.arsys.server.fts.util.FTSConstants;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.logger.FtsLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base FTS service that runs queued indexing messages. Schema-wide operations are serialized per
 * schema through an interned lock string, and the enqueued-task timestamps are refreshed once a
 * message is processed.
 */
public abstract class AbstractFTSServiceImpl extends AbstractServerGroupRankingListener implements FTSService, ServerGroupLifeCycleListener {

	private static final FtsLogger LOGGER;

	/**
	 * Used to commit a schema's index after an updated-since scan.
	 */
	private com.zaldetra.arsys.fts.FTSService ftsService;

	protected final FTSRepository ftsRepository;

	/**
	 * When true, every queued indexing message is ignored.
	 */
	private boolean disableIndexing = false;

	/**
	 * Messages are processed only while this is 0.
	 */
	protected int operatingMode = 0;

	/**
	 * Names of the forms currently being re-indexed.
	 */
	private static ReIndexFormsInProcess reIndexFormsInProcess;

	/**
	 * Timestamps of enqueued pending FTS tasks, keyed by their pending primary key.
	 */
	private final Map<FTSPending.FTPendingPrimaryKey, Long> allEnqueuedPendingTaskIds = new HashMap<>();

	/**
	 * Controller instance
	 */
	protected FTSController ftsController;

	/**
	 * Per-schema flags for form-updated-since scans. This method only removes the entry once a
	 * scan message finishes.
	 */
	private final ConcurrentHashMap<Integer,Boolean> formScanForUpdateProcessing = new ConcurrentHashMap<Integer, Boolean>();



	/**
	 * Processes a queued FTS indexing task message.
	 */
	@Override
	public void processFtsIndexingTask(FTSMessageData messageData) {

		if(null == messageData)
			return;

		// Messages are dropped without touching any pending record unless FTS is licensed,
		// indexing is enabled and operatingMode is 0.
		if(!(isFTSLicensed() && !disableIndexing && operatingMode == 0))
			return;

		// Remember whether this call set up the thread-local storage, so that only this call tears
		// it down in the finally block.
		boolean initialized = FTSUtil.InitializeThreadLocalStorage();

		FTSPending.FTPendingPrimaryKey key = null;
		int schemaId, commitFlag;
		String entryId, serverName, indexServerName, ftsTenantSchemaLock, traceId;

		LogContext logContext = ThreadLocalStorage.getLogContext();

		FTSActionType ftsActionType;
		int seqNumber;
		boolean processed = false;
		Form form = null;
		String recordDataSetId; // cognitive search data set
		try {
			// extract message from the provided message data
			schemaId = messageData.getSchemaId();
			entryId = messageData.getEntryId();

			// Interning gives every thread the same String instance for a schema (schema 42 gives
			// "FTS:42"), so the synchronized blocks below serialize schema-wide work per schema
			// across threads. Any other code that locks on an equal interned string shares this
			// monitor.
			ftsTenantSchemaLock = new StringBuilder("FTS:").append(schemaId).toString().intern();

			ftsActionType = messageData.getFtsActionType();
			seqNumber = messageData.getSeqNumber();

			serverName = messageData.getServerName();
			indexServerName = messageData.getIndexServerName();
			recordDataSetId = messageData.getRecordDataSetId();
			CallContext context = ThreadLocalStorage.getCallContext();
			String tokenForSpecialField = "\t";
			String specialFieldNames = null;
			traceId = messageData.getTraceId();

			Form form1 = null;
			FTSPending.FTPendingEntryLocator locator = null;
			try {
				key = new FTSPending.FTPendingPrimaryKey(messageData.getSeqNumber(), messageData.getServerName(), messageData.getIndexServerName());
				if (context != null) {
					context.setTraceId(traceId);
				}

				// The form is only used for the debug log below. A failed lookup just leaves form1
				// null.
				form1 = getFormById(schemaId);
			} catch (ARException arEx) {
				// The form is only needed for logging; it may be missing.
			}

			if (LOGGER.isDebugEnabled(logContext)) {
				LOGGER.debug(logContext, String.format(
								"Got processFtsIndexingTask for SeqNumber:%s, ServerName:%s, IndexServerName:%s, Form:%s, for Operation:%s",
								messageData.getSeqNumber(), messageData.getServerName(), messageData.getIndexServerName(),
								(form1 != null ? form1.getName(): null),
								ftsActionType));
			}

			// Checked before processed is set, so a skipped duplicate does not count as processed
			// in the finally block.
			if (isFTPendingTaskInProcess(key, logContext)) {
				// The task is already in process, there is no need to run it again
				return;
			}
			processed = true;

			// Default used by action types that never look up the commit flag; DELETE_ENTRY logs
			// it unchanged.
			commitFlag = 4;

			// A switch on a null enum throws NullPointerException, so null must be rejected first.
			// processed is already true here, so the finally block still refreshes the timestamp.
			if (ftsActionType == null) {
				LOGGER.info(logContext, "Unknown FTS action received in message data");
				return;
			}
			switch (ftsActionType) {
				case CREATE_ENTRY:
				case SET_ENTRY:
					key = new FTSPending.FTPendingPrimaryKey(messageData.getSeqNumber(), messageData.getServerName(), messageData.getIndexServerName());
					List<Integer> fieldIds = messageData.getFieldIds();

					// get the correct value of FT_Commit flag...
					locator = new FTSPending.FTPendingEntryLocator(schemaId, entryId);
					commitFlag = getFTCommitFlag(locator, logContext);
					String actionName = null;

					if (ftsActionType == FTSActionType.CREATE_ENTRY)
						actionName = "CREATE_ENTRY";
					else
						actionName = "SET_ENTRY";

					if (LOGGER.isDebugEnabled(logContext))
						LOGGER.debug(logContext, new StringBuilder("FTS action: ").append(actionName)
								.append(" received for schema ID: ").append(schemaId).append(" Entry ID: ").append(entryId)
								.append(" Fields: ").append(fieldIds).append(" Sequence#: ").append(seqNumber).toString());

					// Every Throwable is logged and swallowed, so one failing entry does not stop
					// the message from completing.
					try {
						// Add new or Replace existing index for the entry...
						indexEntry(context, serverName, schemaId, entryId, fieldIds, ftsActionType,
								FTPendingOption.YES, seqNumber, commitFlag, indexServerName,
								recordDataSetId, messageData.isRecoveryTask());
					} catch (Throwable ex) {
						logError(actionName != null? actionName : "Entry operation failed ", ex);
					}
					break;
				case DELETE_ENTRY:
					// Delete and index actions use the absolute schema ID (-42 becomes 42). The
					// lock string above is built from the unmodified ID, but these cases take no
					// lock.
					schemaId = Math.abs(messageData.getSchemaId());
					entryId = absEntryId(messageData.getEntryId());

					if (LOGGER.isDebugEnabled(logContext)) {
						LOGGER.debug(logContext, new StringBuilder("FTS action: DELETE_ENTRY received for schema ID: ")
								.append(schemaId).append(" Entry ID: ").append(entryId).append(" Sequence#: ")
								.append(seqNumber).append(" Commit flag ").append(commitFlag).toString());
					}

					// Entry-level deletes take no schema lock, so they can run alongside a
					// schema-wide operation on the same schema.
					try {
						deleteIndexForEntry(context, serverName, Math.abs(schemaId), entryId,
								recordDataSetId, seqNumber, indexServerName);
					} catch (Throwable ex) {
						logError("FTS action: DELETE_ENTRY failed ", ex);
					}
					break;
				case INDEX_ENTRY:
					fieldIds = messageData.getFieldIds();
					schemaId = Math.abs(messageData.getSchemaId());
					entryId = absEntryId(messageData.getEntryId());

					// get the correct value of FT_Commit flag...
					locator = new FTSPending.FTPendingEntryLocator(schemaId, entryId);
					commitFlag = getFTCommitFlag(locator, logContext);

					if (LOGGER.isDebugEnabled(logContext))
						LOGGER.debug(logContext, new StringBuilder("FTS action: INDEX_ENTRY received for schema ID: ")
								.append(schemaId).append(" entry ID: ").append(entryId).append(" Sequence#: ")
								.append(seqNumber).append(" Commit flag ").append(commitFlag).toString());

					try {
						// Add new or Replace existing index for the entry...
						indexEntry(context, serverName, schemaId, entryId, fieldIds, ftsActionType,	FTPendingOption.YES, seqNumber, commitFlag, indexServerName, recordDataSetId,
								messageData.isRecoveryTask());
					} catch (Throwable ex) {
						logError("FTS action: INDEX_ENTRY failed ", ex);
					}

					break;

				case SCHEMA_DELETE_INDEX:
					LOGGER.info(logContext, new StringBuilder("FTS action: SCHEMA_DELETE_INDEX received for schema ID: ")
							.append(schemaId).append("Sequence#: ")
							.append(seqNumber).toString());

					try {
						synchronized (ftsTenantSchemaLock) {
							LOGGER.info(logContext, new StringBuilder("FTS action: acquired lock " +
											"in SCHEMA_DELETE_INDEX for schema ID: ")
									.append(schemaId).append("Sequence#: ")
									.append(seqNumber).toString());
							deleteIndexForSchema(serverName, schemaId,
									FTPendingOption.YES, indexServerName, recordDataSetId);
						}
					} catch (Throwable ex) {
						logError("FTS action: SCHEMA_DELETE_INDEX failed ", ex);
					}
					break;

				// When the form has been deleted the lookup fails with an ignorable error;
				// the ft_pending entry for that schema is then cleared so it is not processed again.
				case SCHEMA_REINDEX:
					// form.getName() is used inside the lock and in the finally block, so a failed
					// lookup must end up in the ARException handler before anything is registered.
					try {
						form = getFormById(schemaId);
						LOGGER.info(logContext, new StringBuilder("FTS action: SCHEMA_REINDEX received for form: ")
								.append(form.getName()).append(" Sequence#: ")
								.append(seqNumber).toString());

						synchronized (ftsTenantSchemaLock) {
							LOGGER.info(logContext, new StringBuilder("FTS action: acquired lock " +
											"in SCHEMA_REINDEX for form: ")
									.append(form.getName()).append(" Sequence#: ")
									.append(seqNumber).toString());
							// Runs under the schema lock before the rebuild, so the pending tasks
							// removed here cannot race with the full re-index.
							ftsRepository.cleanupUnrequiredTasksForSchema(schemaId,
									serverName, seqNumber, indexServerName);

							// maintain count of form to be re-indexed.
							reIndexFormsInProcess.add(form.getName());
							try {
								// Re-indexing runs only when the pending record was marked in
								// progress. If marking returns false, the existing index stays and
								// nothing is rebuilt.
								if (markFTSPendingRecord(seqNumber, serverName,
										FTSConstants.FTSPendingStatus.SCHEMA_REINDEX_INPROGRESS_STATUS, indexServerName, null, -1)) {
										/*
										 * Step-1 Clean up old indexes for this form: <br>
										 * Step-2 Scan the data and re-index all data for this form from the scratch: <br>
										 */
									deleteIndexForSchema(serverName, form.getId(),
											FTPendingOption.NO, indexServerName, null);
									// Deleting the old index first means entries removed from the
									// form do not stay indexed after the rebuild.
									reIndexEntriesForSchemaSingleThreaded(schemaId,
											null, ftsActionType, seqNumber, serverName,
											indexServerName);
								}
							} finally {
								// success or failure ensure this count is decremented.
								reIndexFormsInProcess.remove(form.getName());
							}
						}
					} catch (ARException arEx) {
						// Only these codes clear the pending entry. Any other ARException is just
						// logged, and the ft_pending entry stays.
						List<Integer> errorsToIgnore = Arrays.asList(303, 556);
						if (ExceptionUtil.isExceptionIgnorable(arEx, errorsToIgnore)) {
							LOGGER.info(logContext, "Ignore error and clear ft_pending entry, as form seems to be deleted for schemaId: " + schemaId);
							clearFTSPendingEntry(serverName, schemaId, ftsActionType, seqNumber, FTPendingOption.YES, indexServerName);
						} else {
							logError("FTS action: SCHEMA_REINDEX failed ", arEx);
						}
					} catch (Throwable ex) {
						logError("FTS action: SCHEMA_REINDEX failed ", ex);
					}
					break;
				case INDEX_FORM_UPDATED_SINCE:
					try {
						form = getFormById(schemaId);
						fieldIds = messageData.getFieldIds();

						String reason = null;

						if (messageData.isFTSScheduleScan()) {
							reason = "Periodic scan";
						} else {
							reason = "Application-FTS-Reindex-Form";
						}

						String scanArgument = messageData.getScanArgument();

						if (LOGGER.isDebugEnabled(logContext)) {
							LOGGER.debug(logContext, new StringBuilder("Started processing schema re-index operation for form ").append(form.getName())
									.append(" initiated due to ").append(reason).append(" Sequence#: ")
									.append(messageData.getSeqNumber()).append(" Scan Argument ").append(scanArgument).toString());
						}

						// Scheduled scans neither register the form as being re-indexed nor mark
						// the pending record. Only explicitly requested re-indexes do.
						if (!messageData.isFTSScheduleScan()) {

							// maintain count of form to be re-indexed.
							reIndexFormsInProcess.add(form.getName());

							// The result of marking is not checked here.
							markFTSPendingRecord(seqNumber, serverName,
									FTSConstants.FTSPendingStatus.SCHEMA_REINDEX_INPROGRESS_STATUS,
									indexServerName, null, -1);
						}

						try {
							/* Scan the data and re-index all data for this form that has changed since the scan argument */
							int numEntriesIndexed = reIndexEntriesForSchemaUpdatedSince(schemaId, ftsActionType,
									messageData.getSeqNumber(), scanArgument, serverName, indexServerName, messageData.isFTSScheduleScan());
							// Commits only when at least one entry was indexed, so a scan with no
							// changes causes no commit.
							if(numEntriesIndexed > 0) {
								ftsService.commitNow(String.valueOf(schemaId));
							}
						} finally {
							if (!messageData.isFTSScheduleScan()) {
								// success or failure ensure this count is decremented.
								reIndexFormsInProcess.remove(form.getName());
							}
						}

						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug(logContext, new StringBuilder("Completed schema re-index operation for form ").append(form.getName())
									.append(" initiated due to ").append(reason).append(" Sequence#: ").append(messageData.getSeqNumber())
									.toString());
						}
					} catch (Throwable ex) {
						logError("FTS action: INDEX_FORM_UPDATED_SINCE failed ", ex);
					}
					finally {
						// Runs even when the form lookup or the scan throws, so this schema's
						// entry never outlives the message.
						formScanForUpdateProcessing.remove(schemaId);
					}

					break;
				case FIELD_REINDEX:
					fieldIds = messageData.getFieldIds();
					// An entry ID ending in a tab means no special field names. Otherwise the
					// whole entry ID is passed as the special field names. A null entry ID throws
					// here, outside the inner try, and reaches the caller after the finally block.
					if (!messageData.getEntryId().endsWith(tokenForSpecialField)) {
						specialFieldNames = messageData.getEntryId();
					}

					LOGGER.info(logContext, new StringBuilder("FTS action: FIELD_REINDEX received for schema ID: ")
							.append(schemaId).append(" Field ").append(fieldIds).append(" Sequence#: ")
							.append(seqNumber).toString());

					try {
						synchronized (ftsTenantSchemaLock) {
							LOGGER.info(logContext, new StringBuilder("FTS action: acquired lock " +
											"in FIELD_REINDEX for schema ID: ")
									.append(schemaId).append(" Field ").append(fieldIds).append(" Sequence#: ")
									.append(seqNumber).toString());
							ftsRepository.cleanupUnrequiredTasksForFields(schemaId,
									serverName, seqNumber, indexServerName);
							int numEntriesProcessed = reIndexFields(context, serverName, schemaId,
									fieldIds, specialFieldNames, ftsActionType, seqNumber, indexServerName);
							LOGGER.info(logContext, new StringBuilder("FTS action: FIELD_REINDEX " +
											"completed for schema ID: ")
									.append(schemaId).append(" Field ").append(fieldIds).append(" with ")
									.append(numEntriesProcessed).append(" entries processed")
									.toString());
						}
					} catch (Throwable ex) {
						logError("FTS action: FIELD_REINDEX failed ", ex);
					}
					break;
				case FIELD_DELETE_INDEX:
					fieldIds = messageData.getFieldIds();

					if (!messageData.getEntryId().endsWith(tokenForSpecialField)) {
						specialFieldNames = messageData.getEntryId();
					}

					LOGGER.info(logContext, new StringBuilder("FTS action: FIELD_DELETE_INDEX received for schema ID: ")
							.append(messageData.getSchemaId()).append(" Fields: ").append(fieldIds)
							.append(" Sequence#: ").append(seqNumber).toString());

					try {
						synchronized (ftsTenantSchemaLock) {
							LOGGER.info(logContext, new StringBuilder("FTS action: acquired lock " +
											"in FIELD_DELETE_INDEX for schema ID: ")
									.append(schemaId).append(" Fields: ").append(fieldIds)
									.append(" Sequence#: ").append(seqNumber).toString());
							deleteIndexForField(context, serverName, schemaId,
									FTSActionType.FIELD_DELETE_INDEX, fieldIds, specialFieldNames, seqNumber,
									FTPendingOption.YES, indexServerName);
						}
					} catch (Throwable ex) {
						logError("FTS action: FIELD_DELETE_INDEX failed ", ex);
					}
					break;
				case REINDEX:
					LOGGER.info(logContext, "FTS action: Global RE-INDEX Signal received.");
					try {
						reindexAllFTSForms();
					} catch (Throwable ex) {
						logError("FTS action: REINDEX failed ", ex);
					}
					break;
				case INDEX_PENDING_ENTRIES:
					LOGGER.info(logContext, "FTS action: INDEX PENDING ENTRIES Signal received.");
					// Unlike the other cases, this call has no catch, so a failure propagates to
					// the caller once the finally block has run.
					ftsController.doWork(5000L);
					break;
				// Both action types are handled the same way. specialFieldNames is always null
				// here.
				case COGINITIVE_SEARCH_FIELD_REINDEX:
				case COGINITIVE_SEARCH_FIELD_REINDEX_ALT:
					fieldIds = messageData.getFieldIds();

					LOGGER.info(logContext, new StringBuilder("Coginitive search action: COGINITIVE_SEARCH_FIELD_REINDEX received for schema ID: ")
							.append(schemaId).append(" Field ").append(fieldIds).append(" Sequence#: ")
							.append(seqNumber).toString());

					try {
						synchronized (ftsTenantSchemaLock) {
							LOGGER.info(logContext, new StringBuilder("Coginitive search action: acquired lock " +
											"in COGINITIVE_SEARCH_FIELD_REINDEX for schema ID: ")
									.append(schemaId).append(" Field ").append(fieldIds).append(" Sequence#: ")
									.append(seqNumber).toString());
							ftsRepository.cleanupUnrequiredTasksForFields(schemaId,
									serverName, seqNumber, indexServerName);
							int numEntriesProcessed = reIndexFieldsForCognitiveSearch(context, serverName, schemaId,
									fieldIds, specialFieldNames, ftsActionType, seqNumber, indexServerName);
							LOGGER.info(logContext, new StringBuilder("Coginitive search action: COGINITIVE_SEARCH_FIELD_REINDEX " +
											"completed for schema ID: ")
									.append(schemaId).append(" Field ").append(fieldIds).append(" with ")
									.append(numEntriesProcessed).append(" entries processed")
									.toString());
						}
					} catch (Throwable ex) {
						logError("Coginitive search action: COGINITIVE_SEARCH_FIELD_REINDEX failed ", ex);
					}
					break;

				case COGINITIVE_SEARCH_RECORD_DEFINITION_INDEX:
					try {
						form = getFormById(schemaId);
						LOGGER.info(logContext, new StringBuilder("FTS action: COGINITIVE_SEARCH_RECORD_DEFINITION_INDEX received for form: ")
								.append(form.getName()).append(" Sequence#: ")
								.append(seqNumber).toString());

						synchronized (ftsTenantSchemaLock) {
							LOGGER.info(logContext, new StringBuilder("FTS action: acquired lock " +
											"in SCHEMA_REINDEX for form: ")
									.append(form.getName()).append(" Sequence#: ")
									.append(seqNumber).toString());

							// maintain count of form to be re-indexed.
							reIndexFormsInProcess.add(form.getName());

							try {
								if (markFTSPendingRecord(seqNumber, serverName,
										FTSConstants.FTSPendingStatus.PRE_INDEX_INPROGRESS_STATUS, indexServerName, entryId, -1)) {
									// Runs only when the pending record was marked as pre-index in
									// progress.
									reIndexCognitiveForSchemaSingleThreaded(schemaId,
											null, ftsActionType, seqNumber, serverName, indexServerName, recordDataSetId);
								}
							} finally {
								// success or failure ensure this count is decremented.
								reIndexFormsInProcess.remove(form.getName());
							}
						}
					} catch (ARException arEx) {
						List<Integer> errorsToIgnore = Arrays.asList(303, 556);
						if (ExceptionUtil.isExceptionIgnorable(arEx, errorsToIgnore)) {
							LOGGER.info(logContext, "Ignore error and clear ft_pending entry, as form seems to be deleted for schemaId: " + schemaId);
							clearFTSPendingEntry(serverName, schemaId, FTSActionType.SCHEMA_REINDEX, seqNumber, FTPendingOption.YES, indexServerName);
						} else {
							logError("FTS action: SCHEMA_REINDEX failed ", arEx);
						}
					} catch (Throwable ex) {
						logError("FTS action: SCHEMA_REINDEX failed ", ex);
					}
					break;

				case COGINITIVE_SEARCH_DELETE_RECORD_DEFINITION_INDEX:
					LOGGER.info(logContext, new StringBuilder("Cognitive Search action: COGINITIVE_SEARCH_DELETE_RECORD_DEFINITION_INDEX received for schema ID: ")
							.append(schemaId).append("Sequence#: ")
							.append(seqNumber).toString());

					try {
						synchronized (ftsTenantSchemaLock) {
							LOGGER.info(logContext, new StringBuilder("Cognitive Search action: acquired lock " +
											"in COGINITIVE_SEARCH_DELETE_RECORD_DEFINITION_INDEX for schema ID: ")
									.append(schemaId).append("Sequence#: ")
									.append(seqNumber).toString());
							deleteCognitiveSearchIndexForSchema(serverName, schemaId,
									FTPendingOption.YES, indexServerName, recordDataSetId);
						}
					} catch (Throwable ex) {
						logError("FTS action: SCHEMA_DELETE_INDEX failed ", ex);
					}
					break;

				default:
					LOGGER.info(logContext, "Unknown FTS action received in message data");
					break;
			}


		} finally {
			// The timestamp is refreshed only for a key that is already tracked; this never adds
			// keys. A duplicate task that returned early leaves processed false, so its timestamp
			// is not touched.
			if(null != key && processed) {
				long currentTime = System.currentTimeMillis();
				// HashMap is not thread-safe, so every access to this map must hold its monitor.
				synchronized (allEnqueuedPendingTaskIds) {
					if (allEnqueuedPendingTaskIds.containsKey(key)) {
						allEnqueuedPendingTaskIds.put(key, currentTime);
					}
				}
			}

			// Clean up old ft_pending entry locators.
			cleanOldFTPendingEntryLocators();

			// Reset the thread's call context for reuse.
			InternalUserCallContext context = (InternalUserCallContext) ThreadLocalStorage.getCallContext();
			// The thread is reused for later messages, so the call context must not carry this
			// message's state. The cast assumes the thread's context is an
			// InternalUserCallContext.
			if(context != null) {
				context.resetForReuse();
			}

			// Cleanup only when this call initialized the storage, so storage set up by an outer
			// caller is left intact.
			if (initialized)
				FTSUtil.cleanupThreadLocalStorage();
		}
	}

}
