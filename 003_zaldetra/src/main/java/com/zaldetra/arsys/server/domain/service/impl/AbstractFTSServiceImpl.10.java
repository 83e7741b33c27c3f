package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.CompositeEntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.DateTimeField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.impl.TableFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.FTSPending;
import com.zaldetra.arsys.server.domain.repository.FTSRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItemImpl;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.scheduler.FTSScheduler;
import com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleListener;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.fts.impl.FTSFieldInfo;
import com.zaldetra.arsys.server.fts.impl.FTSFormInfo;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.logger.ARErrorLogger;
import com.zaldetra.arsys.server.logger.FtsLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public abstract class AbstractFTSServiceImpl extends AbstractServerGroupRankingListener implements FTSService, ServerGroupLifeCycleListener {
	//log for debugging purposes
	private static final FtsLogger LOGGER;
	private static final ARErrorLogger ARLOGGER;

	protected final FTSRepository ftsRepository;

	protected int operatingMode;

	// last processing time per entry, used to pick the commit flag
	private final Map<FTSPending.FTPendingEntryLocator, Long> indexedEntriesInLastperiod;

	private static int nextSeqNumber = 0;
	private static long nextEntryIDForMetadataOp = 0;
	
	private boolean lastSeqNumberPopulated = false;

	private final Map<FTSPending.FTPendingPrimaryKey, Long> allEnqueuedPendingTaskIds = new HashMap<>();

	private static JoinPoint.StaticPart ajc$tjp_23;
	private static JoinPoint.StaticPart ajc$tjp_24;
	
	// transaction handling is woven in through ARTransactionalManager
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public List<Entry> getEntries(CallContext context, FTSFormInfo ftsFormInfo, String formName,
			Qualification qual, List<Integer> ftsFieldIds, List<SortInfo> sortInfo, int start, int max, ChunkedEntriesHelper chunkedEntriesHelper) throws ARException {
		try {
			Object[] joinPointArgs = new Object[] { context, ftsFormInfo, formName, qual, ftsFieldIds, sortInfo,
					Conversions.intObject(start), Conversions.intObject(max), chunkedEntriesHelper };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_23, this, this, joinPointArgs);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureArgs = new Object[] { this, context, ftsFormInfo, formName, qual, ftsFieldIds, sortInfo,
					Conversions.intObject(start), Conversions.intObject(max), chunkedEntriesHelper, joinPoint };
			return (List<Entry>) manager.manageTransaction(((AroundClosure) new AbstractFTSServiceImpl$AjcClosure77(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}
	@Override
	@CacheOnlyTransactional(readOnly = true, rollbackFor=ARException.class, propagation = Propagation.REQUIRED)
	public List<Integer> getModifiedDateFieldIDs(JoinForm joinForm)throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_24, this, this, joinForm);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureArgs = new Object[] { this, joinForm, joinPoint };
			return (List<Integer>) manager.manageCacheOnlyTransaction(((AroundClosure) new AbstractFTSServiceImpl$AjcClosure79(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}
	/*
	 * To figure out if the last modified field from the member form 
	 * has propagated all the way up to the join form 
	 */
	private boolean isLastModifiedField(JoinForm form, int memberFieldId) throws ARException{
		Field field = form.getField(memberFieldId); 
		if (field instanceof DateTimeField && field.getFieldMap() instanceof JoinFieldMapping){
			JoinFieldMapping fieldMap = (JoinFieldMapping) field.getFieldMap();
			JoinFieldMapping.JoinMapIndex index = fieldMap.getIndex();
			int fieldId = fieldMap.getFieldId();
			Form member;
			// PRIMARY mappings follow member A, and all others follow member B. A member not
			// attached to the join is loaded by name from the repository.
			if (index.equals(JoinFieldMapping.JoinMapIndex.PRIMARY)){
				member = form.getMemberA();
				if (member == null){
					member = formRepository.get(form.getMemberAName());
				}
			} else{
				member = form.getMemberB();
				if (member == null){
					member = formRepository.get(form.getMemberBName());
				}
			}
			// Nested joins are followed down with the mapped member field ID until a non-join form
			// is reached.
			if (member instanceof JoinForm){
				return isLastModifiedField((JoinForm)member, fieldId);
			} else{
				// At a non-join member, the field counts only if it maps to the core Modified Date
				// field.
				if (fieldId == CoreField.MODIFIED_DATE.id()){
					return true;
				}
			}
		}
		return false;
	}
	boolean isBulkIndexOperationEnded(String serverName) throws ARException {
		// Bulk reindexing has ended only when no pending reindex task remains for this server.
		int pendingReindexTaskCount = ftsRepository.getFTSPendingReindexingTaskCount(serverName);
		return (pendingReindexTaskCount == 0);
	}
	private final FormRepository formRepository;	
	private final FTSScheduler ftsScheduler;
	private boolean disableIndexing;

	private String configurationDir;

	protected boolean ftsOperationOwner;
	private boolean entryIDForMetadataOpPopulated = false;
	private static final int MAX_ENTRY_LENGTH = 4096;
	/**
	 * 2000 ms is the window shared by the commit-flag choice and by both cleanup passes.
	 */
	private static final long TIMECHECK_FOR_EXPEDITING_TASKS = (long) (1000 * 2);
	
	public FormRepository getFormRepository() {
		return this.formRepository;
	}
	@Override
	public void scheduleFTSScanJob(String formName, String oldFormName, int overlayGroupId, int schemaId) {
		ftsScheduler.scheduleFTSScanJob(formName, oldFormName, overlayGroupId, schemaId);
	}
	public synchronized int getNextSeqNumber(int seqDelta) {
		if(!lastSeqNumberPopulated) {
			nextSeqNumber = getLastSeqNumInFTPendingTable();
			lastSeqNumberPopulated = true;
		}
		
		// The first call seeds the counter from the highest sequence already in the pending table,
		// so numbering carries on from stored rows. The modulo keeps results below
		// Integer.MAX_VALUE; for example, last stored 41 with seqDelta 1 gives 42.
		nextSeqNumber = (nextSeqNumber + seqDelta) % Integer.MAX_VALUE;
		return nextSeqNumber;
	}
	public synchronized String getNextEntryIDForMetadataOp() {
		if(!entryIDForMetadataOpPopulated) {
			nextEntryIDForMetadataOp = System.currentTimeMillis() / 1000 ;
			entryIDForMetadataOpPopulated = true;
		}
		// The counter is seeded once from the current time in seconds and then grows by one per
		// call. The format zero-pads to 14 digits and appends a tab, so a seed of 1000 yields
		// "00000000001001\t", which is 15 characters.
		nextEntryIDForMetadataOp = (nextEntryIDForMetadataOp + 1) % Long.MAX_VALUE;
		return String.format("%014d\t", nextEntryIDForMetadataOp);
	}

	/**
	 * Get the document boost value from the workflow used field for the specified entry.
	 * @return the boost value limited to 0..2000, or 1.0 when it is missing or not a number
	 */
	public float getDocBoost(Entry entry) {
		final float defaultBoostValue = 1.0f;

		final Value boostValue = entry.get(ReservedFieldId.FTS_DOC_BOOST.id());
		if ((boostValue == null) || (boostValue.getValue() == null)) {
			return defaultBoostValue;
		}
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		try {
			// The value is parsed from its string form. "2500" is clamped to 2000.0, "-3" to 0.0,
			// and a non-numeric value such as "abc" falls back to 1.0.
			float docBoostValue = Float.parseFloat(boostValue.getStringValue());
			if (docBoostValue < 0.0f) {
				docBoostValue = 0.0f;
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(logContext, "Supplied doc boost value for entry " + docBoostValue +
					" is smaller than the minimum value allowed. The minmum value " +
							0.0f + " will be used.");
				}
			} else if (docBoostValue > 2000.0f) {
				docBoostValue = 2000.0f;
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(logContext, "Supplied doc boost value for entry " + docBoostValue +
					"exceeds the maximum value allowed. The maximum value " +
							2000.0f + " will be used.");
				}
			}
			return docBoostValue;
		} catch (final NumberFormatException nfe) {
			return defaultBoostValue;
		}
	}

	private String cleanAttachMetadata(String metadatastring) {
		String escapedMetadatastring = "";
		if(metadatastring != null) {
			// File.getName strips the path using the platform separator. The backslash step also
			// strips Windows-style paths on other platforms, so "C:\docs\a.txt" becomes "a.txt". A
			// null input gives "".
			escapedMetadatastring = new File(metadatastring).getName();
			if (escapedMetadatastring.contains("\\")) {
				escapedMetadatastring = escapedMetadatastring.substring(escapedMetadatastring.lastIndexOf("\\") + 1);				
			}
		}
		return escapedMetadatastring;
	}

	public void logError(String message, Throwable th) {
		final LogContext logContext = ThreadLocalStorage.getLogContext();
		LOGGER.error(logContext, message, th);
		ARLOGGER.error(message + th.getMessage());
	}

	private String trimLogString(String originalStr) {
		if(originalStr == null)
			return "";
		// Log text is cut to the first MAX_ENTRY_LENGTH (4096) characters, and null becomes "".
		if(originalStr.length() > MAX_ENTRY_LENGTH) {
			return originalStr.substring(0, MAX_ENTRY_LENGTH);
		}
		else {
			return originalStr;
		}
	}

	/*
	 * Method to convert the passed in table field to a string that can be full text indexed. Caller needs to make sure the passed in table
	 * field type can be indexed 
	 */
	private String buildFTSIndexValue(final CallContext ac, int schemaId, int fieldId, final Entry entry) throws ARException {
		final StringBuilder value = new StringBuilder();
		final WorkflowExecutorFactory executorFactory = WorkflowExecutorFactory.getInstance();
		final WorkflowExecutorContext execContext = executorFactory.createFilterExecutorContext(ac);

        final FilterExecutorJavaContextItemImpl ctxItem = new FilterExecutorJavaContextItemImpl(entry, Filter.ExecutionEvent.SERVICE, null);
        ThreadLocalStorage.initializeDeferredEntriesForContext(ctxItem);
        // The context item must be on the workflow stack before the table field values are read.
        // The finally block below pops it and clears its deferred entries even when reading
        // throws.
        execContext.pushWorkflowContextItem(ctxItem);
        Form form = getFormById(schemaId);
		final Field field = form.getField(fieldId);

		//Return null if the field doesn't exist
		if(field == null)
			return null;
		
		try {
			final Set<Integer> columnFieldIds = ((TableFieldImpl) field).getColumnIds();
	
			// extract the field values from the entries
			final Value tableFieldValue = getTableFieldValue(execContext, form, fieldId, columnFieldIds, entry.getLocator());
			// Only a composite entry value holds table rows. Any other result leaves the builder
			// empty, and an empty string is returned.
			if(tableFieldValue != null && tableFieldValue.getDataType().equals(DataType.ENTRY) && tableFieldValue.getValue() instanceof CompositeEntryImpl) {
				final CompositeEntryImpl tableEntry = (CompositeEntryImpl)tableFieldValue.getValue();
	
				final List<Entry> childTableEntries = tableEntry.getChildEntries(); 
				for (final Entry childTableEntry : childTableEntries) {
					final Map<FieldLocator, Value> map = childTableEntry.getFieldValues();
	
					for (final FieldLocator fieldLocator : map.keySet()) {
						// Only the table's own column fields that hold CHAR values are collected,
						// each followed by a space. For example, rows "a" and "b" give "a b ".
						if(columnFieldIds.contains(fieldLocator.getFieldId())) {
							final Value temp = map.get(fieldLocator);
							if(temp != null && temp.getDataType().equals(DataType.CHAR)) {
								value.append(temp.getStringValue()).append(" ");
							}
						}
					}
				}
			}
		} finally {
	        execContext.popWorkflowContextItem();
	        ThreadLocalStorage.clearDeferredEntries(ctxItem, true);
		}
		return value.toString();
	}


	/**
	 * Tag the given fields as being indexed
	 * @param ftsFormInfo
	 * @param cachedFTSFields
	 */
	private void tagFieldsBeingIndexed(FTSFormInfo ftsFormInfo,
			List<Integer> cachedFTSFields) {
		Map<Integer, FTSFieldInfo> ftsFormInfoFieldMap = ftsFormInfo.getFtsFieldInfoMap();
		if (ftsFormInfoFieldMap == null) {
			return;
		}
		// A field ID with no info entry is skipped, and a form info without a field map is left
		// untouched.
		for (Integer fieldId : cachedFTSFields) {
			FTSFieldInfo ftsFieldInfo = ftsFormInfoFieldMap.get(fieldId);
			if (ftsFieldInfo != null)
				ftsFieldInfo.setBeingIndexed(true);
		}
	}
	/**
	 * Tag the given fields as not being indexed
	 * @param nextFormId
	 * @param cachedFTSFields
	 * @throws ARException 
	 */
	public void clearTagForFieldBeingIndexed(int nextFormId, List<Integer> cachedFTSFields) throws ARException {
		// The interned string gives every caller for the same form ID one shared monitor, for
		// example "FTS_BEING_INDEXED_TAG12". This makes the read, change and store of the form
		// info atomic per form.
		String tagIndexingValue = ("FTS_BEING_INDEXED_TAG" + nextFormId).intern();
		synchronized (tagIndexingValue) {
			FTSFormInfo ftsFormInfo = ftsRepository.getFTSFormInfo(getCurrentServerName(), nextFormId);
			Map<Integer, FTSFieldInfo> ftsFormInfoFieldMap = ftsFormInfo.getFtsFieldInfoMap();
			if (ftsFormInfoFieldMap != null) {
				for (Integer cachedFieldId: cachedFTSFields) {
					FTSFieldInfo ftsFieldInfo = ftsFormInfoFieldMap.get(cachedFieldId);
					if (ftsFieldInfo != null)
						ftsFieldInfo.setBeingIndexed(false);
				}
			}
			ftsRepository.setFTSFormInfo(ftsFormInfo);
		}
	}

	protected boolean isFieldIsBeingIndexed(FTSFormInfo ftsFormInfo, Integer fieldId) {
		Map<Integer, FTSFieldInfo> ftsFormInfoFieldMap = ftsFormInfo.getFtsFieldInfoMap();
		if (ftsFormInfoFieldMap != null) {
			FTSFieldInfo ftsFieldInfo = ftsFormInfoFieldMap.get(fieldId);
			if (ftsFieldInfo != null && ftsFieldInfo.isBeingIndexed())
				return true;
		}
		return false;
	}

	@Override
	public boolean isFtsOperationOwner() {
		return ftsOperationOwner;
	}

	protected String getConfigurationDir() {
		return configurationDir;
	}

	protected void setConfigurationDir(String configurationDir) {
		this.configurationDir = configurationDir;
	}
	public void setDisableIndexing(boolean disableIndexing) {
		this.disableIndexing = disableIndexing;
	}
	@Override
	public boolean isDisableIndexing() {
		// Indexing counts as disabled when the flag is set or when operatingMode is anything other
		// than 0.
		if (disableIndexing) return true;
		if(operatingMode == 0) return false;
		else return true;
	}
	
	
	/*
	 * Returns commit flag 1 when the entry was already processed within the last 2 seconds, 4 otherwise
	 */
	private int getFTCommitFlag(FTSPending.FTPendingEntryLocator entryLocator, LogContext logContext) {
		// Flag 1 is returned only when the same entry was seen less than
		// TIMECHECK_FOR_EXPEDITING_TASKS ago, otherwise 4. For example, seen at t and again at
		// t+1500 ms gives 1; at t+2500 ms it gives 4.
		int ret = 4;
		synchronized (indexedEntriesInLastperiod) {
			Long processedTime = indexedEntriesInLastperiod.get(entryLocator);
			long timeNow = System.currentTimeMillis();
			if((processedTime != null) && (timeNow - processedTime < TIMECHECK_FOR_EXPEDITING_TASKS)) {
				ret = 1;
				if (LOGGER.isDebugEnabled(logContext)) {
					LOGGER.debug(logContext, "FTPending just processed in last 2 seconds for schema ID: " + entryLocator.getSchemaId() + " Entry ID: "
								+ entryLocator.getEntryId() + " Using Commit flag " + ret);
				}
			}
			// The timestamp is refreshed on every call, so an entry that keeps arriving within 2
			// seconds keeps getting flag 1.
			indexedEntriesInLastperiod.put(entryLocator, timeNow);
		}
		return ret;
	}
	private void cleanOldFTPendingEntryLocators() {
		try {
			long nowTime = System.currentTimeMillis();
			// This uses the same lock as getFTCommitFlag, so cleanup never runs while a flag is
			// being chosen.
			synchronized (indexedEntriesInLastperiod) {
				for (Iterator<FTSPending.FTPendingEntryLocator> iter=indexedEntriesInLastperiod.keySet().iterator(); iter.hasNext(); ) {
					FTSPending.FTPendingEntryLocator loc = iter.next();
					Long processingTime = indexedEntriesInLastperiod.get(loc);
					if (processingTime != null) {
						// Locators older than the 2-second window can no longer produce flag 1, so
						// dropping them keeps the map small without changing results.
						if (nowTime - processingTime > TIMECHECK_FOR_EXPEDITING_TASKS)
							iter.remove();
					}
				}
			}
		} catch(Throwable t) {
			// cleanup failures are ignored
		}
	}
	
	private boolean isFTPendingTaskInProcess(FTSPending.FTPendingPrimaryKey primaryKey, LogContext logContext) {
		boolean inProcess = false;
		synchronized (allEnqueuedPendingTaskIds) {
			removeProcessedTasks(logContext);
			if (allEnqueuedPendingTaskIds.keySet().contains(primaryKey)) {
				if (LOGGER.isDebugEnabled(logContext)) {
					LOGGER.debug(logContext, "FTPending task already in progress, skipping it, Sequence: " + primaryKey.getSequenceNumber() +
							 " ServerName: " + primaryKey.getServer() +  " IndexServerName " + primaryKey.getIndexServerName());
				}
				inProcess = true;
			} else {
				/* Not yet in processing state, add it to the map */
				allEnqueuedPendingTaskIds.put(primaryKey, (long)0);
			}
		}
		return inProcess;
		
	}
	
	/**
	 * This is not synchronized itself. Callers must hold the allEnqueuedPendingTaskIds lock, as
	 * isFTPendingTaskInProcess does, or iteration can race with puts.
	 */
	private void removeProcessedTasks(LogContext logContext) {
		
		long nowTime = System.currentTimeMillis();
		try {
			for (Iterator<FTSPending.FTPendingPrimaryKey> iter=allEnqueuedPendingTaskIds.keySet().iterator(); iter.hasNext(); ) {
				FTSPending.FTPendingPrimaryKey key = iter.next();
				Long processingTime = allEnqueuedPendingTaskIds.get(key);
				// Only tasks stamped with a processing time more than 2 seconds old are removed.
				// Zero or null values are kept.
				if ((processingTime != null) && (processingTime > 0)) {
					if ((nowTime - processingTime) > TIMECHECK_FOR_EXPEDITING_TASKS)
						iter.remove();
				}
			}
		} catch(Exception e) {
			if (LOGGER.isDebugEnabled(logContext))
				LOGGER.debug(logContext, "Error cleaning up map of processed tasks");
		}
	}
}
