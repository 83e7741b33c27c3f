package com.zaldetra.arsys.server.domain.service.impl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.search.SearchService;
import com.zaldetra.arsys.server.domain.repository.FTSRepository;
import com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleListener;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.fts.impl.FTSFieldInfo;
import com.zaldetra.arsys.server.fts.impl.FTSFormInfo;
import com.zaldetra.arsys.server.fts.impl.FTSUtil;
import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;
import com.zaldetra.arsys.server.fts.impl.jms.FTSMessageData;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.logger.FtsLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import org.apache.commons.lang3.StringUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public abstract class AbstractFTSServiceImpl extends AbstractServerGroupRankingListener implements FTSService, ServerGroupLifeCycleListener {

	private static final FtsLogger LOGGER = FtsLogger.getLogger(AbstractFTSServiceImpl.class);
	protected final FTSRepository ftsRepository;

	private SearchService searchService;
	
	protected static AtomicBoolean reindexInProgress = new AtomicBoolean(false);

	/**
	 * Does nothing when the form has no indexable-field map. Field ids become the field names as
	 * decimal strings, so field 8 is sent as "8". No document is sent when every non-reserved
	 * value is empty.
	 */
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void addEntryForCognitiveSearch(CallContext context, String serverName, String formName, Entry entry,
			FTSFormInfo ftsFormInfo, FTSActionType actionType, int seqNum, String indexServerName,
			Map<Integer, Map<String, AttachmentValue>> attachmentsByEntryIdAndFieldId, String dataSetId,
			boolean isRecoveryTask) throws ARException {
		Map<Integer, FTSFieldInfo> ftsFieldInfoMap = ftsFormInfo.getFtsFieldInfoMap();
		if (ftsFieldInfoMap == null) {
			return;
		}
		Form form = getFormById(ftsFormInfo.getSchemaId());
		List<String> fieldNames = new ArrayList<String>();
		List<String> fieldValues = new ArrayList<String>();
		for (Integer fieldId : ftsFieldInfoMap.keySet()) {
			fieldNames.add(String.valueOf(fieldId));
			fieldValues.add(entry.getAsString(fieldId));
		}

		Map<String, String> metaData = new HashMap<String, String>();
		String document = prepareDocumentData(form, ftsFieldInfoMap, fieldNames, fieldValues, metaData, "");
		if (StringUtils.isNotEmpty(document)) {
			InputStream documentStream = new ByteArrayInputStream(document.getBytes(StandardCharsets.UTF_8));
			enrichDocument(dataSetId, metaData, documentStream, actionType, entry);
		}
	}

	private void enrichDocument(String dataSetName, Map<String, String> metaData, InputStream documentStream,
			FTSActionType actionType, Entry entry) throws ARException {
		// Create and dataset-add always enrich a new document. Set-entry needs a document that
		// already exists. Field delete and field enable update the document, or create it if it is
		// missing. Any other action type sends nothing.
		if (actionType == FTSActionType.CREATE_ENTRY) {
			searchService.enrichDocument(dataSetName, metaData, documentStream);
		} else if (actionType == FTSActionType.COGINITIVE_SEARCH_DATASET_ADD_RECORD_DEFINITION) {
			searchService.enrichDocument(dataSetName, metaData, documentStream);
		} else if (actionType == FTSActionType.SET_ENTRY) {
			String recordId = entry.getAsString(ReservedFieldId.RECORD_ID.id());
			String documentId = searchService.getDocumentId(dataSetName, recordId);
			// A set-entry whose record has no document yet fails with ARException 9717 instead of
			// creating one.
			if (StringUtils.isEmpty(documentId)) {
				throw new ARException(2, 9717, "Record Id: "
						+ recordId);
			}
			searchService.reEnrichDocument(dataSetName, documentId, metaData, documentStream);
		} else if ((actionType == FTSActionType.COGINITIVE_SEARCH_FIELD_DELETE)
				|| (actionType == FTSActionType.COGINITIVE_SEARCH_FIELD_ENABLE)) {
			String recordId = entry.getAsString(ReservedFieldId.RECORD_ID.id());
			String documentId = searchService.getDocumentId(dataSetName, recordId);
			if (StringUtils.isEmpty(documentId)) {
				// data set document not created yet
				searchService.enrichDocument(dataSetName, metaData, documentStream);
			} else {
				searchService.reEnrichDocument(dataSetName, documentId, metaData, documentStream);
			}
		}
	}

	/**
	 * Fills metaData and returns the non-reserved values, each followed by ";". For values "a" and
	 * "b" with a starting document of "", it returns "a;b;". Returns "" when only reserved or
	 * empty values exist, and metaData is then left untouched.
	 */
	private String prepareDocumentData(Form form, Map<Integer, FTSFieldInfo> ftsFieldInfoMap, List<String> fieldNames,
			List<String> fieldValues, Map<String, String> metaData, String document) throws ARException {

		if (checkIfAllIndexableFieldValuesAreNull(fieldNames, fieldValues)) {
			return "";
		}
		metaData.put("recordDefinitionGuid", form.getGuid());
		Integer titleField = FTSUtil.getTitleField(form);
		for (int i = 0; i < fieldNames.size(); i++) {
			String fieldName = fieldNames.get(i);
			String fieldValue = fieldValues.get(i);
			// Reserved names go into metaData under fixed keys and are never added to the document
			// text.
			if (fieldName.equals("createTime")) {
				metaData.put("createTime", fieldValue);
			} else if (fieldName.equals("modifiedTime")) {
				metaData.put("modifiedTime", fieldValue);
			} else if (fieldName.equals(String.valueOf(CoreField.RECORD_ID.id()))) {
				metaData.put("recordId", fieldValue);
			} else if (fieldName.equals(String.valueOf(CoreField.REQUEST_ID.id()))) {
				metaData.put("entryId", fieldValue);
			} else if (String.valueOf(titleField).equals(fieldName)) {
				// The title field is added only once. For an attachment title, the display title
				// is the file name, while the raw value still goes into metaData and the document.
				if (!metaData.containsKey(fieldName)) {
					FTSFieldInfo ftsFieldInfoTitleField = ftsFieldInfoMap.get(titleField);
					String title = fieldValue;
					if (ftsFieldInfoTitleField != null && ftsFieldInfoTitleField.getFieldDataType() == DataType.ATTACHMENT) {
						title = getAttachmentFileNameFromFieldValue(fieldValue);
					}
					metaData.put("title", title);
					metaData.put(fieldName, fieldValue);
					document = document.concat(fieldValue + ";");
				}
			} else {
				metaData.put(fieldName, fieldValue);
				document = document.concat(fieldValue + ";");
			}
		}
		// The "title" key is always present once values exist, and it maps to null when the form
		// has no title field among them.
		if (!metaData.containsKey("title"))
			metaData.put("title", null);
		return document;
	}

	/**
	 * Splits on whitespace and keeps the last token, so "a b c" gives "c". Null, empty or
	 * whitespace-only input gives "".
	 */
	private String getAttachmentFileNameFromFieldValue(String fieldValue) {
		String filename = "";
		if (fieldValue != null) {
			String[] tokens = StringUtils.split(fieldValue);
			if (tokens.length > 0)
				filename = tokens[tokens.length - 1];
		}
		return filename;
	}

	/**
	 * Reserved and metadata fields are left out, so an entry that holds only metadata is not
	 * indexed. Works on a copy so the caller's list is not changed. Returns true for empty lists.
	 */
	private boolean checkIfAllIndexableFieldValuesAreNull(List<String> fieldNames, List<String> fieldValues){
		boolean areAllNullValues = true;
		List<String> values = new ArrayList<String>(fieldValues);
		for (int i = 0; i < fieldNames.size(); i++) {
			String fieldName = fieldNames.get(i);
			String fieldValue = fieldValues.get(i);
			if (fieldName.equals("createTime") || fieldName.equals("modifiedTime")
					|| fieldName.equals(String.valueOf(CoreField.RECORD_ID.id()))
					|| fieldName.equals(String.valueOf(CoreField.REQUEST_ID.id())) || fieldName.equals("title")) {
				values.remove(fieldValue);
			}
		}
		for (String value : values) {
			if (!StringUtils.isEmpty(value)){
				areAllNullValues = false;
				break;
			}
		}
		return areAllNullValues;
	}

	private String absEntryId(String entryId) {
		return (entryId != null && entryId.startsWith("-")) ? entryId.substring(1) : entryId;
	}
	
	abstract public void indexEntryFields(String serverName, int schemaId, String entryId, String[] fieldIdsRequested,
	                                      String[] fieldValues, BitSet[] fieldOperations, Float[] numericFieldValues,
	                                      Set<com.zaldetra.arsys.fts.FTSService.BoostedField> indexableDatetimeFields,
	                                      float boost, int seqNumber,
	                                      int fieldModifyType, String indexServerName) throws ARException;

	/**
	 * A null target defaults to this server. The sender is always this server, with sequence 0.
	 */
	public void sendGlobalReindexMessage(String serverName) throws ARException {
		if (serverName == null) {
			serverName = getCurrentServerName();
		}
		FTSMessageData messageData = new FTSMessageData(0, getCurrentServerName(), FTSActionType.GLOBAL_REINDEX, serverName);
		setTraceIdInMessageDataFromTLS(messageData);
		sendFTSMessage(messageData, FTPendingOption.NO);

	}

	/**
	 * The trace id is copied only when the thread carries a call context.
	 */
	private void setTraceIdInMessageDataFromTLS(FTSMessageData ftsMessageData) {
		CallContext callContext = ThreadLocalStorage.getCallContext();
		if (callContext != null)
			ftsMessageData.setTraceId(callContext.getTraceId());
	}

	@Override
	public Collection<FTSFormInfo> getAllFTSFormInfos() throws ARException {
		Collection<FTSFormInfo> ftsFormInfoList = ftsRepository.getAllFTSFormInfos(getCurrentServerName());
		return ftsFormInfoList;
	}

	@Transactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	private synchronized void reindexAllFTSForms() throws ARException {
		Collection<FTSFormInfo> formInfoList = getAllFTSFormInfos();
		if (formInfoList != null) {
			// A null qualification reindexes every entry of each form.
			for (FTSFormInfo formInfo : formInfoList) {
				// Index all the entries of the form
				reIndexEntriesForSchemaSingleThreaded(formInfo.getSchemaId(), null, FTSActionType.GLOBAL_REINDEX, 0,
						getCurrentServerName(), getCurrentServerName());
			}
		}
	}

	/**
	 * A scheduled scan of a non-regular form resumes from the scan time stored on the form. Every
	 * other case uses the caller's scan time. Returns the number of entries indexed, and 0 when
	 * the form has no FTS info.
	 */
	private int reIndexEntriesForSchemaUpdatedSince(int schemaId, FTSActionType actionType, int seqNum, String scanTime, String serverName, String indexServerName, boolean isFTSScheduleScan) throws ARException {

		LogContext logContext = ThreadLocalStorage.getLogContext();
		int numEntriesIndexed = 0;
		Form form = getFormById(schemaId);
		FTSFormInfo ftsFormInfo = ftsRepository.getFTSFormInfo(getCurrentServerName(), form.getId());
		if (ftsFormInfo != null) {
			Value modifiedSince = null;
			if (isFTSScheduleScan && ftsFormInfo.getFormType() != Form.FormType.REGULAR) {
				int scanTimeFromForm = ftsFormInfo.getLastFtsScanTime();
				LOGGER.info(logContext, "Scan time from ftsFormInfo for form " + ftsFormInfo.getFormName()
						+ " is :" + scanTimeFromForm);
				modifiedSince = DatatypeConversionUtil.convertIntegerToTime(new ValueImpl(scanTimeFromForm, DataType.INTEGER));
			} else {
				// A blank scan time becomes "0", so every entry qualifies.
				if (scanTime == null || scanTime.isEmpty()) {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.info(logContext, "Scan time from user is invalid. Setting it to zero");
					}
					scanTime = "0"; // reindex from beginning of time
				}
				if (LOGGER.isDebugEnabled()) {
					LOGGER.info(logContext, "Scan time from user for form " + ftsFormInfo.getFormName()
							+ " is :" + scanTime);
				}
				modifiedSince = DatatypeConversionUtil.convertCharToTime(new ValueImpl(scanTime, DataType.CHAR));
			}
			// Taken before reindexing starts, in epoch seconds. Entries modified during the run
			// are therefore picked up again by the next ">=" scan rather than missed.
			int currentTime = (int) (System.currentTimeMillis() / 1000L);
			Qualification qual = prepareModifiedSinceQualifier(form, modifiedSince);
			numEntriesIndexed = reIndexEntriesForSchemaSingleThreaded(schemaId, qual, actionType, seqNum, serverName, indexServerName);
			// The scan time is stored in both the repository and the cached form info, even when
			// no entries were indexed.
			ftsRepository.updateFtsScanTime(serverName, schemaId, currentTime);
			ftsFormInfo.setLastFtsScanTime(currentTime);
		}
		return numEntriesIndexed;
	}

	/**
	 * A null return means no filter, so all entries are indexed. This happens when modifiedSince
	 * is null, or when a join has no modified-date fields or a plain form lacks the core
	 * modified-date field.
	 */
	private Qualification prepareModifiedSinceQualifier(Form form, Value modifiedSince) throws ARException {
		Qualification qual = null;
		if (modifiedSince == null) {
			return qual; // empty qual
		}
		ArithmeticOrRelationalOperand ftScanTimeValueOperand = new ValueOperand(modifiedSince);
		// For a join, an entry qualifies if any member's modified date is at or after the scan
		// time. Fields [a, b, c] give ((a >= t) OR (b >= t)) OR (c >= t).
		if (form instanceof JoinForm) {
			List<Integer> modifiedFields = getModifiedDateFieldIDs((JoinForm) form);
			if (!modifiedFields.isEmpty()) {
				Integer tempId = modifiedFields.remove(0);
				ArithmeticOrRelationalOperand tempAROperand = new FieldOperand(tempId);
				Qualification previous = new RelationalQualificationImpl(tempAROperand,
						RelationalQualification.OPERATOR.GreaterThanOrEqual, ftScanTimeValueOperand);
				qual = previous;
				for (Integer modifiedFieldId : modifiedFields) {
					ArithmeticOrRelationalOperand modifyDateFieldOperand = new FieldOperand(modifiedFieldId);
					RelationalQualificationImpl qualModified = new RelationalQualificationImpl(modifyDateFieldOperand,
							RelationalQualification.OPERATOR.GreaterThanOrEqual, ftScanTimeValueOperand);
					qual = new BinaryLogicalQualificationImpl(previous, BinaryLogicalQualification.OPERATOR.Or,
							qualModified);
					previous = qual;
				}
			}
		} else if (form.containsField(ReservedFieldId.CORE_MODIFIED_DATE.id())) {
			ArithmeticOrRelationalOperand modifyDateFieldOperand = new FieldOperand(
					ReservedFieldId.CORE_MODIFIED_DATE.id());
			RelationalQualification.OPERATOR greaterThanOrEqual = RelationalQualification.OPERATOR.GreaterThanOrEqual;
			qual = new RelationalQualificationImpl(modifyDateFieldOperand, greaterThanOrEqual, ftScanTimeValueOperand);
		}
		return qual;
	}

	/**
	 * Returns the number of entries processed, or 0 when the form has no FTS info or no field map.
	 */
	private int reIndexEntriesForSchemaSingleThreaded(int schemaId, Qualification qual, FTSActionType actionType, int seqNum, String serverName, String indexServerName) throws ARException {
		int numEntriesProcessed = 0;
		FTSFormInfo ftsFormInfo = ftsRepository.getFTSFormInfo(getCurrentServerName(), schemaId);

		if (ftsFormInfo != null) {
			Map<Integer, FTSFieldInfo> ftsFieldInfoMap = ftsFormInfo.getFtsFieldInfoMap();
			if (ftsFieldInfoMap != null) {
				List<Integer> ftsFieldIds = new ArrayList<Integer>(ftsFieldInfoMap.keySet());

				// Indexing runs as the internal FTS indexer admin, not as the calling user.
				CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.FTS_INDEXER, 390602);
				LogContext logContext = ThreadLocalStorage.getLogContext();

				LOGGER.info(logContext, "Re-indexing started for form " + ftsFormInfo.getFormName());
				numEntriesProcessed = indexFields(context, serverName, schemaId, ftsFieldIds, qual, actionType, seqNum, indexServerName, null);
				LOGGER.info(logContext, "Re-indexing completed for form " + ftsFormInfo.getFormName() + " with "
						+ numEntriesProcessed + " entries processed." + " Sequence#: " + seqNum);
				// Clears the global reindex flag only once bulk indexing has also ended.
				updateReIndexInProgress(indexServerName, true);
			} else {
				// A form without indexable fields only has its pending entry cleared.
				clearFTSPendingEntry(serverName, schemaId, actionType, seqNum, FTPendingOption.YES, indexServerName);
			}
		}
		return numEntriesProcessed;
	}

	/**
	 * Sets reindexInProgress to true when re-indexing starts, and back to false
	 * once re-indexing is completed and the bulk index operation has ended.
	 * @param indexServerName
	 * @param reIndexCompleted
	 */
	protected void updateReIndexInProgress(String indexServerName, boolean reIndexCompleted) throws ARException {
		// The flag is static, so it is shared by every instance in the JVM. Completion clears it
		// only if it was set and the bulk operation on indexServerName has ended. The selection is
		// released before the flag drops.
		LogContext logContext = ThreadLocalStorage.getLogContext();
		if (reIndexCompleted) {
			if (reindexInProgress.get() && isBulkIndexOperationEnded(indexServerName)) {
				releaseReIndexingSelection();
				reindexInProgress.set(false);
				LOGGER.info(logContext, "ReIndexInProgress set to false");
			}
		} else {
			reindexInProgress.set(true);
			LOGGER.info(logContext, "ReIndexInProgress set to true");
		}
	}

	private int reIndexFields(CallContext context, String serverName, int schemaId, List<Integer> fieldIds,
			String specialFieldNames, FTSActionType actionType, int seqNumber, String indexServerName)
					throws ARException {
		// Existing field index data is deleted first, so no stale content remains. The later null
		// qualification then reindexes every entry.
		deleteIndexForField(context, serverName, schemaId, actionType, fieldIds, specialFieldNames, seqNumber,
				FTPendingOption.NO, indexServerName);
		int numOfEntriesProcessed = indexFields(context, serverName, schemaId, fieldIds, null, actionType, seqNumber,
				indexServerName, null);
		return numOfEntriesProcessed;
	}

	@CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	private int reIndexFieldsForCognitiveSearch(CallContext context, String serverName, int schemaId,
			List<Integer> fieldIds, String specialFieldNames, FTSActionType actionType, int seqNumber,
			String indexServerName) throws ARException {
		// Same deletion and then full reindex as reIndexFields.
		deleteIndexForField(context, serverName, schemaId, actionType, fieldIds, specialFieldNames, seqNumber,
				FTPendingOption.NO, indexServerName);
		int numOfEntriesProcessed = indexFields(context, serverName, schemaId, fieldIds, null, actionType, seqNumber,
				indexServerName, null);
		return numOfEntriesProcessed;
	}

	abstract public int indexFields(CallContext context, String serverName, int schemaId, List<Integer> fieldIds,
	                                Qualification qual, FTSActionType actionType, int seqNumber,
	                                String indexServerName, String dataSetId) throws ARException;

}
