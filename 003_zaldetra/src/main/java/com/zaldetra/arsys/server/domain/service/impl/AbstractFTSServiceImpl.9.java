package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.utils.CompressionUtils;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.DiaryItem;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.FTSPending;
import com.zaldetra.arsys.server.domain.repository.FTSRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.servergroup.monitor.ServerGroupLifeCycleListener;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.fts.util.FTSConstants;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.logger.FtsLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public abstract class AbstractFTSServiceImpl extends AbstractServerGroupRankingListener implements FTSService, ServerGroupLifeCycleListener
{

	private static final FtsLogger LOGGER;

	private QualAssignEvaluationService evalService;
	private final FormRepository formRepository;
	protected final FTSRepository ftsRepository;

	private List<String> excludeListFileType;

	private static int[] $SWITCH_TABLE$com$bmc$arsys$server$fts$util$FTSConstants$FTSPendingStatus;
	private static JoinPoint.StaticPart ajc$tjp_14;
	private static JoinPoint.StaticPart ajc$tjp_15;
	private static JoinPoint.StaticPart ajc$tjp_16;
	private static JoinPoint.StaticPart ajc$tjp_17;
	private static JoinPoint.StaticPart ajc$tjp_18;
	private static JoinPoint.StaticPart ajc$tjp_19;
	private static JoinPoint.StaticPart ajc$tjp_20;
	private static JoinPoint.StaticPart ajc$tjp_21;
	private static JoinPoint.StaticPart ajc$tjp_22;

	/**
	 * Extract the information from DiaryListValue and combine the items to one string
	 * 
	 * @param diaryListValue
	 * @return
	 */
	private String scrubDiaryData(DiaryListValue diaryListValue)
	{
		// formatter like Tue May 31 18:14:24 2011
		SimpleDateFormat diaryValueDateFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");

		StringBuilder sb = new StringBuilder();

		for (DiaryItem dItem : diaryListValue)
		{
			// Each item adds "timestamp user text " with a trailing space. For example, "Tue May
			// 31 18:14:24 2011 user1 note ". An empty diary gives "".
			sb.append(diaryValueDateFormatter.format(dItem.getTimestamp())).append(" ").append(dItem.getUser()).append(" ").append(dItem.getText())
					.append(" ");

		}

		return sb.toString();
	}

	/**
	 * Parse the filename and get the file extension and check if this doesn't exist in the exclude list type
	 * 
	 * @param fileName
	 * @return
	 *         if the fileExtension exist in the exclude type list it will return true
	 *         otherwise false
	 */
	private boolean shouldExcludeAttachment(String fileName)
	{
		boolean result = false;

		// A null file name, or a null or empty exclude list, never excludes anything.
		if (fileName != null && excludeListFileType != null && !excludeListFileType.isEmpty())
		{
			String fileExtension;
			int dot = fileName.lastIndexOf('.');

			// there is no dot, so it is not a valid extension
			if (dot >= 0)
			{
				// The extension keeps its dot and is matched exactly, with case counted.
				// "a.tar.gz" gives ".gz", "file." gives ".", and ".bashrc" gives ".bashrc". So the
				// exclude list entries must be written the same way, for example ".zip".
				fileExtension = fileName.substring(dot, fileName.length());
				result = excludeListFileType.contains(fileExtension);

			}
		}

		return result;
	}

	/**
	 * Decompress bytes
	 * 
	 * @param bytes
	 *            - compressed bytes
	 * @return uncompressed bytes
	 */
	private byte[] decompressBytes(byte[] bytes) throws ARException
	{
		try
		{
			return CompressionUtils.decompressBytes(bytes);
		}
		catch (ARException e)
		{
			// Every decompression failure becomes the same ARException(2, 160), and the original
			// exception is not kept as its cause.
			throw new ARException(2, 160);
		}
	}

	@Override
	@Transactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
	public boolean markFTSPendingRecord(int seqNum, String serverName, FTSConstants.FTSPendingStatus statusToMark, String indexServerName, String entryId,
			int formId)
	{
		try
		{
			// The arguments are packed into a closure and the body runs inside
			// ARTransactionalManager.manageTransaction. This applies the @Transactional settings
			// above even though the call comes from inside the class.
			Object[] args = new Object[] { Conversions.intObject(seqNum), serverName, statusToMark, indexServerName, entryId, Conversions.intObject(formId) };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_14, this, this, args);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureArgs = new Object[] { this, Conversions.intObject(seqNum), serverName, statusToMark, indexServerName, entryId,
					Conversions.intObject(formId), joinPoint };
			// run the body through the transaction aspect
			return Conversions.booleanValue(manager.manageTransaction(new AbstractFTSServiceImpl$AjcClosure49(closureArgs).linkClosureAndJoinPoint(69648)));
		}
		catch (Throwable thrown)
		{
			// Any Throwable, including checked ARException, is rethrown as is through rethrow$.
			throw rethrow$(thrown);
		}
	}

	/**
	 * @return <b>true</b> if at least one record was marked, otherwise <b>false</b>
	 */
	@Transactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
	protected boolean markFTSPendingRecord(int seqNum, String serverName, FTSConstants.FTSPendingStatus statusToMark, String indexServerName, String entryId,
			int formId, boolean useNewTxn)
	{
		try
		{
			Object[] args = new Object[] { Conversions.intObject(seqNum), serverName, statusToMark, indexServerName, entryId, Conversions.intObject(formId),
					Conversions.booleanObject(useNewTxn) };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_15, this, this, args);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureArgs = new Object[] { this, Conversions.intObject(seqNum), serverName, statusToMark, indexServerName, entryId,
					Conversions.intObject(formId), Conversions.booleanObject(useNewTxn), joinPoint };
			// The extra useNewTxn flag is passed on so the body can choose between the
			// new-transaction and same-transaction paths.
			return Conversions.booleanValue(manager.manageTransaction(new AbstractFTSServiceImpl$AjcClosure53(closureArgs).linkClosureAndJoinPoint(69648)));
		}
		catch (Throwable thrown)
		{
			throw rethrow$(thrown);
		}
	}

	private boolean markFTSPendingRecordNewOrSameTX(int seqNum, String serverName, FTSConstants.FTSPendingStatus statusToMark, String indexServerName,
			String entryId, int formId, boolean useNewTxn) throws ARException
	{
		// With a new transaction the mark commits or rolls back apart from the caller's
		// transaction. Without it, the mark shares the caller's outcome.
		if (useNewTxn)
		{
			return markFTSPendingRecordNewTX(seqNum, serverName, statusToMark, indexServerName, entryId, formId);
		}
		else
		{
			return markFTSPendingRecordInSameTX(seqNum, serverName, statusToMark, indexServerName, entryId, formId);
		}
	}

	@Transactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRES_NEW)
	private boolean markFTSPendingRecordNewTX(int seqNum, String serverName, FTSConstants.FTSPendingStatus statusToMark, String indexServerName, String entryId,
			int formId) throws ARException
	{
		try
		{
			Object[] args = new Object[] { Conversions.intObject(seqNum), serverName, statusToMark, indexServerName, entryId, Conversions.intObject(formId) };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_16, this, this, args);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureArgs = new Object[] { this, Conversions.intObject(seqNum), serverName, statusToMark, indexServerName, entryId,
					Conversions.intObject(formId), joinPoint };
			// The REQUIRES_NEW setting on this private method takes effect because the call is
			// routed through the transaction manager here.
			return Conversions.booleanValue(manager.manageTransaction(new AbstractFTSServiceImpl$AjcClosure57(closureArgs).linkClosureAndJoinPoint(69648)));
		}
		catch (Throwable thrown)
		{
			throw rethrow$(thrown);
		}
	}

	private boolean markFTSPendingRecordInSameTX(int seqNum, String serverName, FTSConstants.FTSPendingStatus statusToMark, String indexServerName,
			String entryId, int formId) throws ARException
	{
		boolean isMarkedFTSPending = true;
		// number of records updated
		int numRecords = 0;

		try
		{
			FTSPending ftPending = new FTSPending(seqNum, serverName, indexServerName);
			// The case numbers come from the lookup table, not from the enum ordinals. Cases 1 to
			// 3 stamp the status marker into the update time. Case 4 rewrites the action type. Any
			// other status updates nothing, so numRecords stays 0 and the method returns false.
			switch ($SWITCH_TABLE$com$bmc$arsys$server$fts$util$FTSConstants$FTSPendingStatus()[statusToMark.ordinal()])
			{
				case 1:
				case 2:
				case 3:
				{
					ftPending.setUpdateTime(statusToMark.getMarker());

					// The entry id is stored with a leading '-', added only once. "000123" becomes
					// "-000123", and "-000123" is left as is.
					if (entryId != null && entryId.charAt(0) != '-')
					{
						ftPending.setEntryId('-' + entryId);
					}

					// Delete other post-commit FT_PENDING rows for the entry except the row to be marked
					if (formId != -1)
					{
						ftsRepository.cleanupUnrequiredTasksForEntry(formId, entryId, indexServerName, true);
					}

					numRecords = ftsRepository.updateFTPending(ftPending, FTSConstants.FTSPendingColumns.UPDATE_TIME);
					break;
				}
				case 4:
				{
					numRecords = ftsRepository.updateFTPending(ftPending, FTSConstants.FTSPendingColumns.ACTION_TYPE);
					break;
				}
				default:
				{
					break;
				}
			}

			// No row matched the sequence number, server and index server, so the record counts as
			// not marked.
			if (numRecords < 1)
			{
				isMarkedFTSPending = false;
			}
		}
		catch (ARException e)
		{
			LogContext context = ThreadLocalStorage.getLogContext();

			// Errors 382 and 302 are treated as expected: they are logged at debug level and the
			// method returns false. Other ARExceptions are logged at error level and are not
			// rethrown.
			final List<Integer> errorsToIgnore = Arrays.asList(382, 302);
			if (ExceptionUtil.isExceptionIgnorable(e, errorsToIgnore))
			{
				LOGGER.debug(context, "Unable to mark ft_pending record. seq # " + seqNum + ", server name : " + serverName + (" Status : " + (null != statusToMark ? statusToMark.name() : "null")));
				isMarkedFTSPending = false;
			}
			else
			{
				LOGGER.error(context, "Unable to mark ft_pending record. seq # " + seqNum + ", server name : " + serverName + (" Status : " + (null != statusToMark ? statusToMark.name() : "null")));
			}
		}
		return isMarkedFTSPending;
	}

	@Transactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
	public void updateFTPendingReindexStatus(int seqNum, String serverName, int numEntriesProcessed, String indexServerName)
	{
		try
		{
			Object[] args = new Object[] { Conversions.intObject(seqNum), serverName, Conversions.intObject(numEntriesProcessed), indexServerName };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_17, this, this, args);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureArgs = new Object[] { this, Conversions.intObject(seqNum), serverName, Conversions.intObject(numEntriesProcessed), indexServerName,
					joinPoint };
			// Records reindex progress for the pending row. Nothing is returned, so a missing row
			// is not reported to the caller.
			manager.manageTransaction(new AbstractFTSServiceImpl$AjcClosure61(closureArgs).linkClosureAndJoinPoint(69648));
		}
		catch (Throwable thrown)
		{
			throw rethrow$(thrown);
		}
	}

	@Transactional(readOnly = true, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
	private Entry getEntry(CallContext context, EntryLocator locator, List<Integer> fieldIds) throws ARException
	{
		try
		{
			Object[] args = new Object[] { context, locator, fieldIds };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_18, this, this, args);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureArgs = new Object[] { this, context, locator, fieldIds, joinPoint };
			// The entry is read in a read-only transaction, limited to the given field ids.
			return (Entry) manager.manageTransaction(new AbstractFTSServiceImpl$AjcClosure65(closureArgs).linkClosureAndJoinPoint(69648));
		}
		catch (Throwable thrown)
		{
			throw rethrow$(thrown);
		}
	}

	@CacheOnlyTransactional(readOnly = true, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
	public Form getFormById(int schemaId) throws ARException
	{
		try
		{
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_19, this, this, Conversions.intObject(schemaId));
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureArgs = new Object[] { this, Conversions.intObject(schemaId), joinPoint };
			// Uses the cache-only transaction path, so the form lookup runs without a regular
			// database transaction.
			return (Form) manager.manageCacheOnlyTransaction(new AbstractFTSServiceImpl$AjcClosure67(closureArgs).linkClosureAndJoinPoint(69648));
		}
		catch (Throwable thrown)
		{
			throw rethrow$(thrown);
		}
	}

	/**
	 * In case of a character data source field, keep the field. Otherwise remove the field.
	 * This will be use to fetch value for table field which has dynamic fill on the form.
	 * 
	 * @param workflowExecutorContext
	 * @param form
	 * @param tableFieldId
	 * @param allColumnIds
	 *            - ft_enabled column ids
	 */
	private Set<Integer> removeNonCharTableFieldColumns(WorkflowExecutorContext workflowExecutorContext, Form form, int tableFieldId, Set<Integer> allColumnIds)
			throws ARException
	{
		WorkflowExecutorContextItem wkflowCtxItem = workflowExecutorContext.getCurrentWorkflowContextItem();
		// no current workflow item: keep all columns
		if (wkflowCtxItem == null)
		{
			return allColumnIds;
		}

		Field tField = form.getField(tableFieldId);
		// A missing or non-table field also leaves the columns unfiltered.
		if (tField == null || !(tField.getDataType() == DataType.TABLE))
		{
			return allColumnIds;
		}

		TableField tableField = (TableField) tField;

		// getFormName  
		String formName = form.getName();

		// find the source form out of form and source name
		String sourceFormName = evalService.getDynamicFormName(workflowExecutorContext, wkflowCtxItem, tableField, formName);
		Form sourceForm = formRepository.get(sourceFormName);

		Map<Integer, Field> sourceFormFields = sourceForm.getUnmodifiableFields();

		Set<Integer> ftsColumnFieldIds = new HashSet<Integer>();

		// Only DATA_FIELD columns whose source field exists on the source form and has a character
		// type survive. Other column sources and missing source fields are dropped.
		for (int cid : allColumnIds)
		{
			// Every id in allColumnIds is assumed to be a column field of this form; any other
			// field type fails the cast.
			ColumnField cf = (ColumnField) form.getField(cid);
			if (cf.getDataSource() == ColumnField.DataSource.DATA_FIELD)
			{
				int srcFid = cf.getDataField();
				Field sf = sourceFormFields.get(srcFid);
				if (sf != null)
				{
					DataType dt = sf.getDataType();
					// if character data type keep the field id 
					if (DataType.isCharacterDataTypeForFTSTableField(dt))
					{
						ftsColumnFieldIds.add(cid);
					}
				}
			}
		}

		// The filtered result is a new set, but the early returns hand back the caller's own set.
		// Callers must not rely on getting a copy.
		return ftsColumnFieldIds;
	}

	@CacheOnlyTransactional(readOnly = true, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
	private Value getTableFieldValue(WorkflowExecutorContext workflowExecutorContext, Form form, int tableFieldId, Set<Integer> columnIds,
			EntryLocator locator) throws ARException
	{
		try
		{
			Object[] args = new Object[] { workflowExecutorContext, form, Conversions.intObject(tableFieldId), columnIds, locator };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_20, this, this, args);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureArgs = new Object[] { this, workflowExecutorContext, form, Conversions.intObject(tableFieldId), columnIds, locator, joinPoint };
			// The table value is read through the cache-only path, with the given columns and
			// entry locator.
			return (Value) manager.manageCacheOnlyTransaction(new AbstractFTSServiceImpl$AjcClosure69(closureArgs).linkClosureAndJoinPoint(69648));
		}
		catch (Throwable thrown)
		{
			throw rethrow$(thrown);
		}
	}

	@CacheOnlyTransactional(readOnly = true, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
	public AttachmentValue getAttachment(CallContext context, EntryLocator locator, int fieldId) throws ARException
	{
		try
		{
			Object[] args = new Object[] { context, locator, Conversions.intObject(fieldId) };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_21, this, this, args);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureArgs = new Object[] { this, context, locator, Conversions.intObject(fieldId), joinPoint };
			return (AttachmentValue) manager.manageCacheOnlyTransaction(new AbstractFTSServiceImpl$AjcClosure71(closureArgs).linkClosureAndJoinPoint(69648));
		}
		catch (Throwable thrown)
		{
			throw rethrow$(thrown);
		}
	}

	/**
	 * Get All Attachments based on given entry locators
	 * 
	 * @param entryLocators
	 * @param fieldId
	 * @return Map containing Attachment Field value for each entryid
	 */
	@SuppressWarnings("unchecked")
	@CacheOnlyTransactional(readOnly = true, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED)
	public Map<String, AttachmentValue> getAttachments(CallContext context, String formName, List<EntryLocator> entryLocators, int fieldId) throws ARException
	{
		try
		{
			Object[] args = new Object[] { context, formName, entryLocators, Conversions.intObject(fieldId) };
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_22, this, this, args);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] closureArgs = new Object[] { this, context, formName, entryLocators, Conversions.intObject(fieldId), joinPoint };
			// The map is keyed by entry id, holding one attachment value per locator, and the
			// unchecked cast relies on that.
			return (Map<String, AttachmentValue>) manager
					.manageCacheOnlyTransaction(new AbstractFTSServiceImpl$AjcClosure73(closureArgs).linkClosureAndJoinPoint(69648));
		}
		catch (Throwable thrown)
		{
			throw rethrow$(thrown);
		}
	}
}
