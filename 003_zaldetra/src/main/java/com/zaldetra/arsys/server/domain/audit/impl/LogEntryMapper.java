package com.zaldetra.arsys.server.domain.audit.impl;

import com.zaldetra.arsys.domain.audit.AuditSourceElement;
import com.zaldetra.arsys.domain.audit.AuditTargetElement;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;

import java.util.BitSet;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class provides implementation for mapping methods for Logging Form.
 * LogEntryMapper extends the base class AuditEntryMapper.
 */
public class LogEntryMapper extends AuditEntryMapper {

	public LogEntryMapper(WorkflowExecutorContext filterExecContext, Form destForm, Form sourceForm, Filter.ExecutionEvent operation, String userName,
			Date lastOperationTime, Qualification qual, FormRepository formRepository, Configurator configurator, KeywordEvaluator keywordEvaluator)
			throws ARException {
		super(filterExecContext, destForm, sourceForm, operation, userName, lastOperationTime, qual, formRepository, configurator, keywordEvaluator);
	}

	/**
	 * Maps the entry of the source form on which audit has been registered to the destination Logging Form.
	 * 
	 * @param txnEntryIn
	 *            , Entry which contains the value of transaction that has been executed on the specified source form.
	 * @param dbEntryIn
	 *            , Entry which contains the value of record in database.
	 * @return Entry , which is mapped for the destination Logging form.
	 */
	@Override
	public Entry mapEntry(Entry txnEntryIn, Entry dbEntryIn) throws ARException {

		Entry resultEntry = null;
		// Every helper below reads these entries through getDbEntry and getTxnEntry, so they are
		// set first.
		this.setDbEntry(dbEntryIn);
		this.setTxnEntry(txnEntryIn);

		// The result stays null when the qualification fails or no auditing is needed.
		if (evaluateAuditQual()) {

			EntryLocatorImpl locator = new EntryLocatorImpl(getDestForm().getName(), null);

			if (isAuditingNeeded()) {
				resultEntry = new EntryImpl(locator);

				// On CREATE, the summary and target steps record changed field ids as a side
				// effect, and they run ahead of the audit field steps.
				initializeLogAuditFieldValues(resultEntry);
				initializeLogSummary(resultEntry);
				initializeCoreFieldValues(resultEntry);
				createFieldsForTarget(resultEntry);
				initializeAuditFieldValues(resultEntry);
				initializeAuditFieldsForDeleteAndCreate(resultEntry);
			}

		}

		return resultEntry;
	}

	/**
	 * Initializes the basic Audit field values for destination Log form.
	 * 
	 * @param entry
	 *            , Entry which will be mapped for the audit Logging form.
	 */
	private void initializeLogAuditFieldValues(final Entry entry) {

		entry.put(ReservedFieldId.AUDIT_FORM_NAME.id(), new ValueImpl(getSourceForm().getName()));
		Date date = getLastOperationTime();		
		Value value = new ValueImpl(date);
		// Create and modified dates share the same Value, both holding the last operation time.
		entry.put(ReservedFieldId.CORE_CREATE_DATE.id(), value);
		entry.put(ReservedFieldId.CORE_MODIFIED_DATE.id(), value);
	}

	/**
	 * This method initializes the log summary string.
	 */
	private void initializeLogSummary(final Entry entry) {
		String logEntry = null;
		List<AuditSourceElement> auditSourceElements = getSourceForm().getAuditableElements();
		List<AuditSourceElement> auditCopyableElements = getSourceForm().getCopyableElements();
		if (auditCopyableElements != null) {
			// Fields that are both auditable and copyable are removed from the copyable elements
			// before both lists are joined
			for (AuditSourceElement elAudit : auditSourceElements) {
				if (auditCopyableElements.contains(elAudit)) {
					auditCopyableElements.remove(elAudit);
				}
			}
			
			// Auditable elements come first in the summary, followed by copyable-only ones.
			auditSourceElements.addAll(auditCopyableElements);
		}
		logEntry = createLogForAuditableCopyableElements(auditSourceElements);
		
		// createLogForAuditableCopyableElements returns "" rather than null, so AUDIT_LOG is
		// written even when no field qualifies.
		if (logEntry != null) {
			Value value = new ValueImpl(logEntry, DataType.CHAR);
			addNewFieldValue(entry, ReservedFieldId.AUDIT_LOG.id(), value);
		}
	}

	/**
	 * Creates the field value that will be send to the target form using the copy source to target field mapping.
	 */
	private void createFieldsForTarget(Entry entry) {

		List<AuditSourceElement> auditElements = getSourceForm().getCopyableElements();
		if (auditElements == null || auditElements.size() == 0) {
			return;
		}

		for (int i = 0; i < auditElements.size(); i++) {
			AuditSourceElement auditSourceElement = auditElements.get(i);
			AuditTargetElement auditTargetElement = auditSourceElement.getAuditTargetElement();

			if (auditTargetElement != null) {
				Value value = getValueToCreateLogOrToSendToTargetField(auditSourceElement.getId());

				if (value != null && value.getDataType() != DataType.NULL && auditSourceElement.getDataType() == DataType.ENUM) {
					// Enum targets receive "label  (number)", e.g. "Closed  (2)"; other values,
					// including null, are put unchanged.
					Value val = new ValueImpl(String.format("%s  (%d)",
							DatatypeConversionUtil.convertValueToChar(value, getSourceForm().getField(auditSourceElement.getId())),
							value.getEnumValue()), DataType.CHAR);
					entry.put(auditTargetElement.getId(), val);
				} else {
					entry.put(auditTargetElement.getId(), value);
				}

			}
		}

	}

	/**
	 * This method appends fields of AuditSourceElement(s) into one string and is used to create a single field value of
	 * type Char.
	 */
	private String createLogForAuditableCopyableElements(final List<AuditSourceElement> auditElements) {

		StringBuilder logEntry = new StringBuilder("");
		if (auditElements == null || auditElements.size() == 0) {
			return logEntry.toString();
		}

		for (int i = 0; i < auditElements.size(); i++) {
			AuditSourceElement auditSourceElement = auditElements.get(i);
			int fieldId = auditSourceElement.getId();
			Value value = getValueToCreateLogOrToSendToTargetField(fieldId);
			
			// A field without a value is skipped unless disableAuditOnlyChangeFields is set or the
			// event is DELETE; in those cases it is logged as "Name: " with an empty text.
			if ((value == null) && (!disableAuditOnlyChangeFields) && !getExecutionEvent().equals(Filter.ExecutionEvent.DELETE)) {
				continue;
			}
			
			// For SET and MERGE, audit-always fields are logged using the database value when the
			// transaction has none, while audit-on-change fields are logged only when the
			// transaction carries the field and its value differs.
			if (getExecutionEvent().equals(Filter.ExecutionEvent.SET) || getExecutionEvent().equals(Filter.ExecutionEvent.MERGE)) {
				if (getSourceForm().getField(fieldId).doesAuditAlways()) {
					if(value == null)
					{
						value = getDbEntry().get(fieldId);
					}
					// Append the audited change to the audit log field
					logEntry.append(getLogSummaryItem(value, fieldId));
				} else if (getSourceForm().getField(fieldId).doesAuditOnChange()) {
					Entry txnEntry = getTxnEntry();
					Entry dbEntry = getDbEntry();
					boolean changed = false;
					
					if (txnEntry != null && txnEntry.contains(fieldId)) {
						Value txnValue = txnEntry.get(fieldId);
						Value dbValue = dbEntry.get(fieldId);
						
						// Equal non-null values still count as a change when
						// disableAuditOnlyChangeFields is set, so every sent field is logged.
						if (txnValue != null && dbValue != null && (!txnValue.equals(dbValue) || disableAuditOnlyChangeFields)) {
							changed = true;
						}
						
						// A Value with a null payload on one side and no Value on the other is not
						// a change; only a real payload on either side counts.
						if ((txnValue != null) && (dbValue == null) && (txnValue.getValue() != null)) {
							changed = true;
						}
						
						if ((txnValue == null) && (dbValue != null) && (dbValue.getValue() != null)) {
							changed = true;
						}
						
						if (changed) {
							logEntry.append(getLogSummaryItem(value, fieldId));
						}
					}
				}
			} else {
				// For other events (CREATE, DELETE) the field is logged with no comparison,
				// provided it audits always or on change.
				if ((getSourceForm().getField(fieldId).doesAuditAlways()) || (getSourceForm().getField(fieldId).doesAuditOnChange())) {
					logEntry.append(getLogSummaryItem(value, fieldId));
				}
			}			
		}

		return logEntry.toString();
	}

	/**
	 * This method will return the value that will be used to create log or to create field value in target form.
	 */
	private Value getValueToCreateLogOrToSendToTargetField(int id) {

		Value valueFromDb = null;

		BitSet bitSet = getSourceForm().getField(id).getAuditOption();
		boolean isLogKey1 = bitSet.get(Field.AuditOptionBitIndex.LOGKEY1.value());
		boolean isLogKey2 = bitSet.get(Field.AuditOptionBitIndex.LOGKEY2.value());
		boolean isLogKey3 = isLogKey1 && isLogKey2;		
		
		// On DELETE only these fields take their value from the database; all others stay null.
		// Unlike the SET/MERGE branch, RECORD_ID is in this list.
		if (getExecutionEvent().equals(Filter.ExecutionEvent.DELETE)) {
			
			if ((getSourceForm().getField(id).doesAuditAlways()) || (id == ReservedFieldId.CORE_SUBMITTER.id())
					|| (id == ReservedFieldId.CORE_SHORT_DESCRIPTION.id()) || (id == ReservedFieldId.GUID.id())  || (id == ReservedFieldId.RECORD_ID.id()) 
					|| ReservedFieldId.isDynamicAccessField(id) || isLogKey1 || isLogKey2 || isLogKey3) {
				valueFromDb = getDbEntry().get(id);
			}
		} else if (getExecutionEvent().equals(Filter.ExecutionEvent.CREATE)) {
			// On CREATE the value comes only from the transaction, and each non-null lookup also
			// records the field id as changed.
			valueFromDb = getTxnEntry().get(id);
			//Add field id to the field list that have been changed for CREATE operation
			if(valueFromDb != null) {
				addFieldToAuditFieldsChanged(id);
			}
			
		} else if (getExecutionEvent().equals(Filter.ExecutionEvent.SET) || getExecutionEvent().equals(Filter.ExecutionEvent.MERGE)) {
			
			// A changed field takes the transaction value; an unchanged one takes the database
			// value only for the listed fields; any other event returns null.
			if (isFieldValueChanged(id)) {
				// if field value is changed use value from transaction for new log field
				valueFromDb = getTxnEntry().get(id);
			} else if ((getSourceForm().getField(id).doesAuditAlways()) || (id == ReservedFieldId.CORE_SUBMITTER.id())
					|| (id == ReservedFieldId.CORE_SHORT_DESCRIPTION.id()) || (id == ReservedFieldId.GUID.id()) 
					|| ReservedFieldId.isDynamicAccessField(id) || isLogKey1 || isLogKey2 || isLogKey3) {
				// otherwise get value from db for new log field
				valueFromDb = getDbEntry().get(id);
			}

		} 

		return valueFromDb;
	}

	/**
	 * Builds one "Name: text" line, e.g. an enum field "Status" holding 1 labelled "Assigned"
	 * gives "Status: Assigned  (1)\n". For diary fields only the text of element 0 is used.
	 */
	private String getLogSummaryItem(Value value, int fieldId) {
		String newline = "\n";
		StringBuilder logValue = new StringBuilder();
		Field field = getSourceForm().getField(fieldId);
		DataType dataType = field.getDataType();
				
		Value val = null;
		if (value != null) {
			if(dataType == DataType.DIARY) {
				if (value.getDiaryValue() != null && value.getDiaryValue().size() > 0 && value.getDiaryValue().get(0) != null) {
					val = new ValueImpl(value.getDiaryValue().get(0).getText(), DataType.CHAR);
				}
			} else {				
				val = DatatypeConversionUtil.convertValueToChar(value, field);
			}
		}
		logValue.append(String.format("%s: %s", field.getName(),
				(val == null || val.getValue() == null) ? "" : val.getStringValue()));
		if (value != null && dataType == DataType.ENUM) {
			Object enumValue = value.getValue();
			if (enumValue != null) {
				logValue.append(String.format("  (%d)", value.getEnumValue()));
			} else {
				logValue.append("");
			}
		}
		logValue.append(newline);
		return logValue.toString();
	}

	/**
	 * This method initializes the core field values of the log entry.
	 */
	private void initializeCoreFieldValues(final Entry entry) {

		boolean submitterAddedToEntry = false;
		boolean shortDescriptionAddedToEntry = false;
		Map<Integer, Field> fields = getSourceForm().getUnmodifiableFields();
		Set<Integer> keyset = fields.keySet();
		for (int fid : keyset) {
			Value dynamicFieldValue;
			// Only these core and dynamic access fields are copied, taking the value
			// from the transaction and falling back to the database
			if ((fid == ReservedFieldId.CORE_SUBMITTER.id()) || (fid == ReservedFieldId.CORE_ASSIGNED_TO.id())
					|| (fid == ReservedFieldId.CORE_SHORT_DESCRIPTION.id()) || (fid == ReservedFieldId.GUID.id()) 
					|| (fid == ReservedFieldId.RECORD_ID.id()) || ReservedFieldId.isDynamicAccessField(fid)) {

				// On CREATE there is no database fallback, so only transaction values are copied.
				dynamicFieldValue = getTxnEntry().get(fid);
				if (dynamicFieldValue == null && !getExecutionEvent().equals(Filter.ExecutionEvent.CREATE)) {
					dynamicFieldValue = getDbEntry().get(fid);
				}
				if (dynamicFieldValue == null) {
					continue;
				}
				// GUID and RECORD_ID are stored under the audit-specific ids, not their own.
				if (fid == ReservedFieldId.GUID.id()) {
					addNewFieldValue(entry, ReservedFieldId.AUDIT_GUID_FIELD.id(), dynamicFieldValue);
					continue;
				}
				if (fid == ReservedFieldId.RECORD_ID.id()) {
					addNewFieldValue(entry, ReservedFieldId.AUDIT_RECORD_ID_FIELD.id(), dynamicFieldValue);
					continue;
				}
				addNewFieldValue(entry, fid, dynamicFieldValue);
				if (fid == ReservedFieldId.CORE_SUBMITTER.id()) {
					submitterAddedToEntry = true;
					continue;
				}
				if (fid == ReservedFieldId.CORE_SHORT_DESCRIPTION.id()) {
					shortDescriptionAddedToEntry = true;
				}

			}

		}
		Value value;

		// Status is always set to enum 0, whatever the source entry holds.
		value = new ValueImpl(Integer.valueOf(0), DataType.ENUM);
		addNewFieldValue(entry, ReservedFieldId.CORE_STATUS.id(), value);

		// Reached when the source form has no Submitter field or neither entry had a value; unlike
		// the loop, this lookup consults the database entry even on CREATE.
		if (!submitterAddedToEntry) {
			// whether it exist in txnEntry
			Value submitterValue = getTxnEntry().get(ReservedFieldId.CORE_SUBMITTER.id());
			if (submitterValue == null) {
				// if it does not exist in txnEntry get from Db
				submitterValue = getDbEntry().get(ReservedFieldId.CORE_SUBMITTER.id());

			}
			addNewFieldValue(entry, ReservedFieldId.CORE_SUBMITTER.id(), submitterValue);
		}
		if (!shortDescriptionAddedToEntry) {
			// whether it exist in txnEntry
			Value shortDescriptionValue = getTxnEntry().get(ReservedFieldId.CORE_SHORT_DESCRIPTION.id());
			if (shortDescriptionValue == null) {
				// if it does not exist in Txn then get it from DB
				shortDescriptionValue = getDbEntry().get(ReservedFieldId.CORE_SHORT_DESCRIPTION.id());
			}
			addNewFieldValue(entry, ReservedFieldId.CORE_SHORT_DESCRIPTION.id(), shortDescriptionValue);
		}
	}
}
