/*
 * Resolves field values for workflow evaluation and performs typed arithmetic on those values.
 * Instance methods read a field from the transaction entry first and then from the database entry.
 * Diary, table, column and other values are fetched through the evaluation service, and several
 * fetched values are put back into the database entry, which then serves as a cache for later
 * reads. The static performArithOp clones both operands and aligns their data types using a fixed
 * order of precedence. It temporarily gives a lone NULL operand the zero value of the other
 * operand's type, dispatches on the left operand's resulting type, and finally resets the promoted
 * operand. Further helpers turn diaries, status history, keywords and currency parts into values
 * and evaluate JavaBean expressions; many lookups return null unless a WorkflowExecutorContext and
 * an evaluation service are present.
 */
package com.zaldetra.arsys.server.domain.util.runtime;

import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;
import com.zaldetra.arsys.domain.assignment.ArithmeticExpression.OPERATOR;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.assignment.JavaBeanIntegerProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanRecordInstanceProperty;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.KeywordEvaluatorContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.DiaryField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.impl.VariableOperand;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.CurrencyPartInfo;
import com.zaldetra.arsys.domain.value.CurrencyPartType;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.DiaryItem;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.FuncCurrencyInfo;
import com.zaldetra.arsys.domain.value.StatusHistoryValue;
import com.zaldetra.arsys.domain.value.StatusHistoryValueIndicator;
import com.zaldetra.arsys.domain.value.StatusHistoryValueList;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.CurrencyValueImpl;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.domain.value.impl.KeywordExpandedValue;
import com.zaldetra.arsys.domain.value.impl.LocalizedFieldValueImpl;
import com.zaldetra.arsys.domain.value.impl.StatusHistoryValueListImpl;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.Filter.ExecutionEvent;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.domain.workflow.WorkflowInfo;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.exception.ExceptionUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;

/*
 * Base class for evaluator implementations. It provides its children with
 *                  1. services to get/convert values from the transaction entry, the database or workflow variables
 *                  2. initialization of references to other objects required in implementations.
 */
public class Evaluator {

	/**
	 * Zero tests in this class use compareTo against this constant, so 0, 0.0 and 0.000 all count
	 * as zero whatever their scale.
	 */
	private static final BigDecimal DECIMAL_ZERO = new BigDecimal(0);

	// data members
	protected final Form currentForm;
	/**
	 * When this is set to any event other than CALL_GUIDE, table reads and guide-checked column
	 * reads return empty values instead of loading data. Null is the value set by the
	 * four-argument constructor, and it disables that blanking.
	 */
	protected Filter.ExecutionEvent currentFilterEvent;

	/**
	 * Values changed in the current transaction. getValueForField reads this entry first, and
	 * convertKeywordValue passes it to the keyword evaluator.
	 */
	protected final Entry txnEntry;
	/**
	 * Stored entry values. Diary, table and other-field lookups also put fetched values into it,
	 * so a second read of the same field finds them without another fetch.
	 */
	protected final Entry dbEntry;

	/**
	 * convertKeywordValue uses this evaluator. It is not assigned anywhere in this class and is
	 * not null-checked before use.
	 */
	protected KeywordEvaluator keywordEvaluator;
	protected FormRepository formRepository;
	protected EntryRepository entryRepository;
	/**
	 * Assigned through setEvaluationService. While it is null, the diary, table and other-field
	 * lookups skip their fetch and fall through to null or to whatever the entry already holds.
	 */
	protected QualAssignEvaluationService evaluationService;

	// Execution Context.
	protected final KeywordEvaluatorContext keywordEvalContext;
	/**
	 * Holds the same object as keywordEvalContext when that object is a WorkflowExecutorContext,
	 * and null otherwise. Workflow variables, the database fetches and the locale used for diary
	 * formatting all come from it.
	 */
	protected final WorkflowExecutorContext workflowExecContext;

	/**
	 * Stored by setResultObjects.
	 */
	protected Object resultObjects;
	
	

	/**
	 * constructor of evaluator class which will be invoked by its child class
	 * to perform initialization of important objects needed.
	 * 
	 * @param currentForm
	 * @param keywordContext
	 */
	public Evaluator(KeywordEvaluatorContext keywordContext, Form currentForm, Entry txnEntry, Entry dbEntry) {

		this.currentForm = currentForm;
		this.txnEntry = txnEntry;
		this.dbEntry = dbEntry;
		keywordEvalContext = keywordContext;

		// The cast is done once here, so later methods only need to test workflowExecContext for
		// null rather than repeat the instanceof check.
		if (keywordEvalContext instanceof WorkflowExecutorContext) {
			workflowExecContext = (WorkflowExecutorContext) keywordContext;
		} else {
			workflowExecContext = null;
		}
		// Without a filter event the column and table reads below always try to load data.
		currentFilterEvent = null;
	}

	/**
	 * Delegates to the four-argument constructor so the context cast happens in one place, then
	 * records the filter event that controls table and column blanking.
	 */
	public Evaluator(KeywordEvaluatorContext keywordContext, Form currentForm, Entry txnEntry, Entry dbEntry,
			ExecutionEvent filterEvent) {
		this(keywordContext, currentForm, txnEntry, dbEntry);
		this.currentFilterEvent = filterEvent;

	}

	/**
	 * Returns null when there is no workflow context or no current context item. Otherwise the
	 * variable name is looked up only in the current item, not in any enclosing one.
	 */
	public Value getValueForWorkflowVariable(VariableOperand assignment) {
		// get current workflow execution context

		WorkflowExecutorContextItem wkflowExecContextItem = null;
		if (workflowExecContext != null) {
			wkflowExecContextItem = workflowExecContext.getCurrentWorkflowContextItem();
		}

		if (wkflowExecContextItem != null) {
			return wkflowExecContextItem.getWorkflowValue(assignment.getVariableName());
		}

		return null;
	}

	/**
	 * Passes checkforguide as false, so the filter-event blanking in getValueForColumnField never
	 * applies on this path and the table is always consulted. The field must be a ColumnField, or
	 * the cast fails.
	 */
	protected Value getValueForColumnFieldFromDb(Field field, Entry dbEntry) throws ARException {
		return getValueForColumnField((ColumnField) field, dbEntry, false);
	}

	/**
	 * Returns a value already present in dbEntry as is. Otherwise it dispatches on the field's
	 * class to the matching fetch.
	 */
	protected Value getValueForFieldFromDb(int fieldId, Field field, Entry dbEntry) throws ARException {
		Value value = null;
		if (!dbEntry.contains(fieldId)) {
			// Fields whose option is DISPLAY are skipped and yield null, unless they are column or
			// table fields, which are always resolved.
			if (field.getFieldOption() != Field.FieldOption.DISPLAY || field instanceof ColumnField
					|| field instanceof TableField) {
				// The order of the checks matters: ColumnField, TableField and DiaryField are
				// tested before the generic fetch, which handles every other field kind.
				if (field instanceof ColumnField) {
					value = getValueForColumnField((ColumnField) field, dbEntry, true);
				} else if (field instanceof TableField) {
					value = getValueForTableField((TableField) field, dbEntry);
				} else if (field instanceof DiaryField) {
					value = getValueForDiaryField(fieldId, dbEntry);
				} else {
					value = getValueForOtherField(field.getId(), dbEntry);
				}
			}
		} else {
			value = dbEntry.get(fieldId);
		}

		return value;
	}

	/**
	 * The transaction value wins even if the database holds another value. The database is
	 * consulted only when the transaction entry is null or lacks the field, and only when dbEntry
	 * is non-null.
	 */
	public Value getValueForField(int fieldId, Entry txnEntry, Entry dbEntry) throws ARException {
		// must get field from txnEntry. If not found then get from dbEntry
		Field f = null;
		Value value = null;
		if (txnEntry != null) {
			value = txnEntry.get(fieldId);
		}
		if (value == null && dbEntry != null) {
			// The field definition comes from getEntryForm. If there is no form, or the form has
			// no field with this id, the result is null and no database fetch is attempted.
			f = (getEntryForm() == null) ? null : getEntryForm().getField(fieldId);
			if (f == null) {
				return null;
			}
			value = getValueForFieldFromDb(fieldId, f, dbEntry);
		}
		return value;
	}

	/**
	 * Turns a diary value into a single text value when the target field has one of the listed
	 * data types; other types and a null targetField give null. diaryValue must be non-null. The
	 * result depends on which of the transaction list and the database list are empty, as the
	 * branches below show.
	 */
	protected Value convertDiaryToValue(Value diaryValue, Field targetField, Value dbDiaryValue,
			boolean isDiaryInTxEntry) {

		Value ret = null;

		if (targetField != null) {
			// now based on field type convert into corresponding return value

			switch (targetField.getDataType()) {

			case INTEGER:
			case CHAR:
			case DIARY:
			case TIME:
			case DECIMAL:
			case CURRENCY:
			case DATE:
			case TIME_OF_DAY: {

				DiaryListValue dbDiaryListValue = null;
				// Only a database value of type DIARY is used. Anything else is treated as an
				// empty database list.
				if (dbDiaryValue != null && dbDiaryValue.getDataType() == DataType.DIARY) {
					dbDiaryListValue = dbDiaryValue.getDiaryValue();
				}

				// This list comes from the diary value being converted, which the caller marks
				// through isDiaryInTxEntry as coming from the transaction entry or not.
				DiaryListValue diaryListValue = diaryValue.getDiaryValue();

				// if the diary field value in the txnEntry is not null then
				// consider the last diary item from the list else check for
				// diary appended text
				if (diaryListValue == null || diaryListValue.isEmpty()) {
					// Appended text that has not yet become a diary item takes priority. An empty
					// list with no appended text falls back to the whole formatted database list,
					// or else to an empty value.
					if (diaryListValue != null && diaryListValue.getAppendedText() != null) {
						ret = new ValueImpl(diaryListValue.getAppendedText());
					} else if (dbDiaryListValue != null && !dbDiaryListValue.isEmpty()) {
						// format the diary list
						ret = getFormattedDiaryStringValue(dbDiaryListValue);
					} else {
						ret = new ValueImpl();
					}
					break;
				}

				if ((dbDiaryListValue == null || dbDiaryListValue.isEmpty())) {
					// format the diary list
					if (getEntryForm() != null
							&& !getEntryForm().getName().equals(workflowExecContext.getCurrentForm())) {
						// A non-empty list with an empty database list is formatted in full when
						// the entry's form is not the workflow context's current form. On the
						// current form only the first item's text is returned.
						ret = getFormattedDiaryStringValue(diaryListValue);
					} else {
						// string is just first value
						ret = new ValueImpl(diaryListValue.get(0).getText());
					}
					break;
				}

				// diary Value in txn entry may be different(updated) than value
				// in
				// DB in that case just consider last diary item otherwise it
				// would
				// be same diary list after append operation
				if (!isDiaryInTxEntry && dbDiaryListValue.size() >= diaryListValue.size()) {
					// format the diary list
					ret = getFormattedDiaryStringValue(dbDiaryListValue);
				} else {
					// Reached when the diary comes from the transaction entry, or when the
					// database list is shorter. For example, a list of 3 items against a database
					// list of 2 gives the text of item 3 alone, while 2 against 2 with
					// isDiaryInTxEntry false gives the formatted database list.
					DiaryItem diaryItem = diaryListValue.get(diaryListValue.size() - 1);
					ret = new ValueImpl(diaryItem.getText());
				}
			}
				break;
			// Target types not listed above leave ret null.
			default:
				;
			}
		}
		return ret;
	}

	/**
	 * Builds one string that starts with a newline. For each item it adds a header line and then
	 * the item's text on the next line, indented by three spaces. This needs workflowExecContext,
	 * because the timestamp is formatted with its locale.
	 */
	private Value getFormattedDiaryStringValue(DiaryListValue diaryListValue) {
		StringBuilder buffer = new StringBuilder("\n");
		for (DiaryItem diaryItem : diaryListValue) {
			// The timestamp is left-justified and padded to 20 characters, then two spaces and the
			// user name follow. The user column therefore starts at the same position unless a
			// formatted timestamp is longer than 20 characters.
			buffer.append(String.format("%-20s  %s\n",
					DateTimeUtil.formatDateTime(diaryItem.getTimestamp(),
							workflowExecContext.getLocalizationInfo().getLocale()),
					diaryItem.getUser()));
			buffer.append("   " + diaryItem.getText() + "\n");
		}
		Value retValue = new ValueImpl(buffer.toString());
		return retValue;
	}

	/**
	 * Returns null unless dbEntry is non-null, an evaluation service is set and the entry id is
	 * non-empty. A diary already in dbEntry is returned without a fetch.
	 */
	protected Value getValueForDiaryField(int fieldId, Entry dbEntry) throws ARException {
		if (dbEntry != null) {
			String entryId = dbEntry.getEntryId();
			if (evaluationService != null) {
				if ((entryId != null) && (entryId.length() > 0)) {
					if (!(dbEntry.contains(fieldId))) {
						// not in entry so lets get it from db
						try {
							// now get diary field value
							DiaryListValue dv = null;
							// With no workflow context, dv stays null and the method falls through
							// to the empty diary value below.
							if (workflowExecContext != null) {
								dv = evaluationService.getDiaryFieldValue(workflowExecContext.getCallContext(), fieldId,
										dbEntry.getLocator());
							}
							if (dv != null) {
								Value v = new ValueImpl(dv);
								// A successful fetch is cached in dbEntry, so the next call takes
								// the contains branch instead of fetching again.
								dbEntry.put(fieldId, v);
								return v;
							}
						} catch (ARException e) {
							// ignorable error 302 yields an empty diary value
							if (!ExceptionUtil.isExceptionIgnorable(e, 302)) {
								throw e;
							}
						}

						// Reached when the fetch returned nothing, no context was present, or an
						// ignorable exception was caught. This empty value is not cached, so a
						// later call fetches again.
						DiaryListValue diaryList = new DiaryListValueImpl();
						Value diaryValue = new ValueImpl(diaryList);
						return diaryValue;

					} else {
						return dbEntry.get(fieldId);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Fetches field values for an entry through the evaluation service and merges them into
	 * dbEntry. dbEntry must be non-null, because its entry id is read before any check. The method
	 * returns null without a workflow context, an evaluation service or a non-empty entry id.
	 */
	protected Value getValueForOtherField(int fieldId, Entry dbEntry) throws ARException {
		String entryId = dbEntry.getEntryId();
		if (workflowExecContext != null && evaluationService != null && (entryId != null) && (entryId.length() > 0)) {
			// For an entry flagged as empty, only the core status history field is still fetched.
			// Every other field id gets null at once.
			if (dbEntry.isEmptyEntry() && fieldId != ReservedFieldId.CORE_STATUS_HISTORY.id()) {
				return null;
			}

			// The fetch requests the field ids that dbEntry already holds, and the result for
			// fieldId is read from the returned entry.
			Entry newDbEntry = evaluationService.getDBReferenceValues(workflowExecContext.getCallContext(),
					getEntryForm(), dbEntry.getLocator(), false, dbEntry.getFieldIds());

			// Merging everything fetched into dbEntry lets later reads of those fields be answered
			// from the entry.
			dbEntry.putAll(newDbEntry);
			return newDbEntry.get(fieldId);
		}
		return null;
	}

	/**
	 * With checkforguide true and a filter event other than CALL_GUIDE, the result is an empty
	 * value and nothing is loaded. Otherwise the column's table is loaded and the cell is read
	 * from it.
	 */
	protected Value getValueForColumnField(ColumnField f, Entry dbEntry, boolean checkforguide) throws ARException {
		Value value = null;

		if (checkforguide && currentFilterEvent != null && (currentFilterEvent != ExecutionEvent.CALL_GUIDE)) {

			value = new ValueImpl();
		} else {

			// called from a task or something other than call guide
			int tableId = f.getTableFieldId();

			// The table value may come from dbEntry or from a fresh fetch, and it is cached in
			// dbEntry either way.
			Value tableValue = getValueForTableFieldById(tableId, dbEntry);

			if (tableValue != null && tableValue.getDataType() == DataType.ENTRY) {
				Entry tableEntry = tableValue.getEntryValue();

				// The column cell is addressed by the table entry's parent locator combined with
				// the column field id. A table value that is not of type ENTRY leaves the result
				// null.
				FieldLocator columnId = new FieldLocatorImpl(tableEntry.getParentLocator(), f.getId());
				value = tableEntry.get(columnId);
			}

		}

		return value;
	}

	/**
	 * Applies the same blanking rule as guide-checked column reads: any filter event other than
	 * CALL_GUIDE yields an empty value, with no fetch.
	 */
	protected Value getValueForTableField(TableField f, Entry dbEntry) throws ARException {
		if (currentFilterEvent != null && (currentFilterEvent != ExecutionEvent.CALL_GUIDE)) {
			return new ValueImpl();
		}

		int tableId = f.getId();
		return getValueForTableFieldById(tableId, dbEntry);

	}

	/**
	 * Uses a cached table value only if its type is ENTRY. Any other cached value, including null,
	 * triggers a fetch when a service and a workflow context are present. Without them the cached
	 * value is returned unchanged.
	 */
	protected Value getValueForTableFieldById(int tableId, Entry dbEntry) throws ARException {
		Value tableValue = null;
		if (dbEntry != null) {
			tableValue = dbEntry.get(tableId);
		}

		if ((tableValue == null || tableValue.getDataType() != DataType.ENTRY) && dbEntry != null
				&& evaluationService != null && workflowExecContext != null) {
			boolean useDataAsUser = false;
			WorkflowInfo info = workflowExecContext.getCurrentWorkflowInfo();
			// The get-data-as-user flag is taken from the current workflow only when it is a
			// WorkflowDef. Any other WorkflowInfo leaves the flag false.
			if (info instanceof WorkflowDef) {
				WorkflowDef wf = (WorkflowDef) info;
				useDataAsUser = wf.isFilterGetDataAsUser();
			}

			tableValue = evaluationService.getTableFieldValue(workflowExecContext, tableId, null, dbEntry.getLocator(),
					useDataAsUser);
			// The fetched value replaces whatever was stored under the table id, so the next read
			// returns it directly.
			dbEntry.put(tableId, tableValue);
		}
		return tableValue;
	}

	/**
	 * Finds the user or the date recorded for one status in the status history field. It returns
	 * null when the history is missing or empty, or when the form's status field is not a
	 * selection field. It returns an empty value when the requested status has no history item.
	 */
	public Value getValueForStatusHistoryField(StatusHistoryValueIndicator shFieldIndicator, Entry txnEntry,
			Entry dbEntry) throws ARException {

		// The history is read with the usual transaction-first, then database, lookup.
		Value historyVal = getValueForField(CoreField.STATUS_HISTORY.id(), txnEntry, dbEntry);

		if (historyVal == null) {
			return null;
		}

		String historyStr = historyVal.getStringValue();

		if ((historyStr == null) || (historyStr.length() == 0)) {
			// no status history value. Just return
			return null;
		}

		// Find status field at first
		Field f = (getEntryForm() == null) ? null : getEntryForm().getField(CoreField.STATUS.id());
		// The status field's enumeration is needed both to decode the history string and to turn
		// the indicator's enum value into an index.
		if ((f == null) || (f instanceof SelectionField == false)) {
			return null;
		}

		SelectionField statusField = (SelectionField) f;

		// The history string is decoded against the status field's enumeration into one entry per
		// status.
		StatusHistoryValueList shValueList = StatusHistoryValueListImpl.decode(historyStr, statusField);

		// With no indicator, the index stays Integer.MIN_VALUE, so only an item whose enum item
		// number equals that value could match.
		int index = Integer.MIN_VALUE;
		if (shFieldIndicator != null) {
			// get status enum index
			index = statusField.getEnumIndex(shFieldIndicator.getEnumValue());
		}

		StatusHistoryValue item = null;

		// The search stops at the first matching item.
		for (StatusHistoryValue shValue : shValueList.getStatusList()) {
			if (shValue.getEnumItem().getEnumItemNumber() == index) {
				// we found enum item that was required.
				item = shValue;
				break;
			}
		}

		if (item != null) {
			// item found, requirement is to return user or date part
			if (shFieldIndicator != null
					&& shFieldIndicator.getType() == StatusHistoryValueIndicator.StatusHistoryValueIndicatorType.USER) {
				// Only an indicator of type USER selects the user. Every other indicator type
				// returns the date.
				historyVal = new ValueImpl(item.getUser());
			} else {
				// otherwise return date
				historyVal = new ValueImpl(item.getDate());
			}
		} else {
			// item was not found. Return empty value
			historyVal = new ValueImpl();
		}
		return historyVal;
	}

	/**
	 * @param form
	 * @param value
	 * @return
	 * @throws ARException
	 */
	protected Value convertKeywordValue(Value value, Form form, int fieldId) throws ARException {
		// Only values of type KEYWORD are expanded; any other value, including null, is returned
		// unchanged. The context field is looked up on the given form by fieldId, or passed as
		// null when there is no form.
		if (value != null && value.getDataType() == DataType.KEYWORD) {
			Value newValue = value;

			// A KEYWORD value with a null keyword object is returned as is, without calling the
			// evaluator.
			Keyword key = (Keyword) value.getValue();
			if (key != null) {
				// The instance's own txnEntry and dbEntry are passed to the evaluator, not entries
				// from the caller.
				newValue = keywordEvaluator.evaluate(keywordEvalContext, key, form, form != null ? form.getField(fieldId)
						: null, txnEntry, dbEntry);
			}
			return newValue;
		}
		return value;
	}

	/**
	 * An attachment value that holds an object becomes a text value containing the attachment's
	 * name. Any other value is returned as the same object.
	 */
	protected static Value checkAndConvertAttachToChar(Value value) {
		Value newVal = null;
		if (value != null && value.getValue() != null && value.getDataType() == DataType.ATTACHMENT) {
			newVal = new ValueImpl(((AttachmentValue) value.getValue()).getName());
		} else {
			newVal = value;
		}
		return newVal;
	}

	/**
	 * Picks a common type for two values of different types. The types are tried in a fixed order:
	 * CURRENCY, TIME_OF_DAY, DATE, TIME, DECIMAL, REAL, INTEGER, then VALUELIST. At the first type
	 * either value has, that type is chosen if both values convert to it; failing that, CHAR is
	 * chosen if one side is CHAR, and otherwise null.
	 */
	private static DataType upgradeDataType(Value valueLeft, Value valueRight, boolean upgradeForArithmaticOp,
			Field contextField) {
		DataType promotion = null;
		if (valueLeft != null && valueRight != null) {
			if (valueLeft.getDataType() == DataType.CURRENCY || valueRight.getDataType() == DataType.CURRENCY) {
				if (DatatypeConversionUtil.canConvertValuesToDataType(valueLeft, valueRight, DataType.CURRENCY)) {
					promotion = DataType.CURRENCY;
				} else if (valueLeft.getDataType() == DataType.CHAR || valueRight.getDataType() == DataType.CHAR) {
					promotion = DataType.CHAR;
				}
			} else if (valueLeft.getDataType() == DataType.TIME_OF_DAY || valueRight.getDataType() == DataType.TIME_OF_DAY) {
				// For arithmetic, TIME_OF_DAY paired with INTEGER, DECIMAL or REAL promotes to
				// TIME. Otherwise it stays TIME_OF_DAY without any conversion check.
				promotion = upgradeForArithmaticOp ? processUpgradeForArithmaticOp(valueLeft, valueRight,
						DataType.TIME_OF_DAY) : DataType.TIME_OF_DAY;
			} else if (valueLeft.getDataType() == DataType.DATE || valueRight.getDataType() == DataType.DATE) {
				if (DatatypeConversionUtil.canConvertValuesToDataType(valueLeft, valueRight, DataType.DATE)) {
					promotion = DataType.DATE;
				} else if (valueLeft.getDataType() == DataType.CHAR || valueRight.getDataType() == DataType.CHAR) {
					promotion = DataType.CHAR;
				}
			} else if (valueLeft.getDataType() == DataType.TIME || valueRight.getDataType() == DataType.TIME) {
				promotion = getPromotedDataTypeForExpandedTimeBasedKeywords(valueLeft, valueRight,
						upgradeForArithmaticOp, contextField, DataType.TIME);
			} else if (valueLeft.getDataType() == DataType.DECIMAL || valueRight.getDataType() == DataType.DECIMAL) {
				if (DatatypeConversionUtil.canConvertValuesToDataType(valueLeft, valueRight, DataType.DECIMAL)) {
					promotion = DataType.DECIMAL;
				} else if (valueLeft.getDataType() == DataType.CHAR || valueRight.getDataType() == DataType.CHAR) {
					promotion = DataType.CHAR;
				}
			} else if (valueLeft.getDataType() == DataType.REAL || valueRight.getDataType() == DataType.REAL) {
				if (DatatypeConversionUtil.canConvertValuesToDataType(valueLeft, valueRight, DataType.REAL)) {
					promotion = DataType.REAL;
				} else if (valueLeft.getDataType() == DataType.CHAR || valueRight.getDataType() == DataType.CHAR) {
					promotion = DataType.CHAR;
				}
			} else if (valueLeft.getDataType() == DataType.INTEGER || valueRight.getDataType() == DataType.INTEGER) {
				if (DatatypeConversionUtil.canConvertValuesToDataType(valueLeft, valueRight, DataType.INTEGER)) {
					promotion = DataType.INTEGER;
				} else if (valueLeft.getDataType() == DataType.CHAR || valueRight.getDataType() == DataType.CHAR) {
					promotion = DataType.CHAR;
				}
			} else if (valueLeft.getDataType() == DataType.VALUELIST) {
				// A VALUELIST side takes the other side's type. The VALUELIST side is then the one
				// that upgradeValueForOp converts.
				promotion = valueRight.getDataType();
			} else if (valueRight.getDataType() == DataType.VALUELIST) {
				promotion = valueLeft.getDataType();
			}
		}
		return promotion;
	}

	/**
	 * Get promoted data type for time based values. For arithmetic operations on
	 * an expanded DATE_ONLY keyword the data type of the context field decides the promotion.
	 * @param valueLeft
	 * @param valueRight
	 * @param upgradeForArithmaticOp
	 * @param contextField
	 * @param defaultDataType 
	 * @return
	 */
	protected static DataType getPromotedDataTypeForExpandedTimeBasedKeywords(Value valueLeft, Value valueRight,
			boolean upgradeForArithmaticOp, Field contextField, DataType defaultDataType) {
		// Starts from defaultDataType, which is returned unchanged when no rule below applies.
		DataType promotion = defaultDataType;
		// With a typed context field, the only change from the default is for arithmetic involving
		// an expanded DATE_ONLY keyword. In that case the context field's TIME, DATE or
		// TIME_OF_DAY type decides the promotion.
		if (contextField != null && contextField.getDataType() != DataType.NULL) {
			if ((upgradeForArithmaticOp == true)
					&& (valueLeft instanceof KeywordExpandedValue || valueRight instanceof KeywordExpandedValue)) {
				// When both operands are expanded keywords, only the left one is checked.
				KeywordExpandedValue checkValue = (valueLeft instanceof KeywordExpandedValue) ? (KeywordExpandedValue) valueLeft
						: (KeywordExpandedValue) valueRight;
				if (checkValue != null && checkValue.getDataType() != DataType.NULL) {
					Keyword keyword = checkValue.getEvaluatedKeyword();
					if ( keyword != null && keyword == Keyword.DATE_ONLY) {
						switch (contextField.getDataType()) {
						case TIME:
							promotion = DataType.TIME;
							break;
						case DATE:
							promotion = DataType.DATE;
							break;
						case TIME_OF_DAY:
							promotion = DataType.TIME_OF_DAY;
							break;
						default:
							promotion = defaultDataType;
						}
					}
				}
			}


		} else {  
			// Without a usable context field, the choice is TIME if both values convert to it,
			// CHAR if one side is CHAR, and otherwise the default.
			if (DatatypeConversionUtil.canConvertValuesToDataType(valueLeft, valueRight, DataType.TIME)) {
				promotion = DataType.TIME;
			} else if (valueLeft.getDataType() == DataType.CHAR || valueRight.getDataType() == DataType.CHAR) {
				promotion = DataType.CHAR;
			}
		}
		return promotion;
	}

	/**
	 * Returns TIME when one side is TIME_OF_DAY and one side is a number (INTEGER, DECIMAL or
	 * REAL), and returns dataType otherwise.
	 */
	private static DataType processUpgradeForArithmaticOp(Value valueLeft, Value valueRight, DataType dataType) {
		return ((valueLeft.getDataType() == DataType.TIME_OF_DAY || valueRight.getDataType() == DataType.TIME_OF_DAY) && ((valueLeft
				.getDataType() == DataType.INTEGER || valueRight.getDataType() == DataType.INTEGER)
				|| (valueLeft.getDataType() == DataType.DECIMAL || valueRight.getDataType() == DataType.DECIMAL) || (valueLeft
				.getDataType() == DataType.REAL || valueRight.getDataType() == DataType.REAL))) ? DataType.TIME
				: dataType;
	}

	/**
	 * @param valueLeft
	 * @param valueRight
	 * @param upgradeForArithmaticOp
	 * @param contextField
	 */
	protected static void upgradeValueForOp(Value valueLeft, Value valueRight, boolean upgradeForArithmaticOp,
			Field contextField) {

		// Changes the operands in place. It returns without changes when either operand is null,
		// when both have the same type, or when either is NULL, since NULL operands are handled by
		// upgradeNullValueForOp.
		if ((valueLeft == null) || (valueRight == null)) {
			return;
		}
		// try to convert both values into common data type

		// first check if both are of same type
		if (valueLeft.getDataType() == valueRight.getDataType()
				|| Evaluator.isEitherValueOfThisDatatype(valueLeft, valueRight, DataType.NULL)) {
			return;
		}

		// data types are different. Try to promote value to one of the original
		// operand data type
		DataType promotionType = upgradeDataType(valueLeft, valueRight, upgradeForArithmaticOp, contextField);

		// Only one operand is converted. The left one is converted if its type differs from the
		// promotion type, and the right one only otherwise. For example, TIME_OF_DAY plus INTEGER
		// in arithmetic promotes to TIME and converts just the left side.
		if (null != promotionType) {
			// A conversion that returns null leaves that operand as it was, so the operands may
			// still differ in type afterwards.
			if (valueLeft.getDataType() != promotionType) {
				Value promotionVal = DatatypeConversionUtil.convertValuesToGivenDatatype(promotionType, valueLeft);
				if (promotionVal != null) {
					// left value has been upgraded. Use it in calculation
					valueLeft.setDataType(promotionType);
					valueLeft.setValue(promotionVal.getValue());
				}
			} else if (valueRight.getDataType() != promotionType) {
				Value promotionVal = DatatypeConversionUtil.convertValuesToGivenDatatype(promotionType, valueRight);

				if (promotionVal != null) {
					// right value has been upgraded. Use it in calculation
					valueRight.setDataType(promotionType);
					valueRight.setValue(promotionVal.getValue());
				}
			}
		}

	}

	/**
	 * Undoes upgradeNullValueForOp. true resets the right operand to NULL and false resets the
	 * left one.
	 */
	private static void revertPromotedNullValue(Value valueLeft, Value valueRight, boolean leftOrRightValuePromoted) {
		if (leftOrRightValuePromoted) {
			valueRight.setDataType(DataType.NULL);
			valueRight.setValue(null);
		} else {
			valueLeft.setDataType(DataType.NULL);
			valueLeft.setValue(null);
		}
	}

	/**
	 * Gives a NULL operand the zero value of the other operand's type so that arithmetic can run.
	 * It returns true when the right operand was promoted and false when the left one was promoted
	 * or nothing changed, so callers must also track whether a promotion happened.
	 */
	protected static boolean upgradeNullValueForOp(Value valueLeft, Value valueRight) {

		boolean promotedLeftOrRight = false;

		if ((valueLeft == null) || (valueRight == null)) {
			return promotedLeftOrRight;
		}

		DataType promotionType = null;
		Value promoteVal = null;

		// Nothing is promoted when both operands are NULL or neither is.
		if (valueLeft.getDataType() == DataType.NULL && valueRight.getDataType() != DataType.NULL) {
			promotionType = valueRight.getDataType();
			promoteVal = valueLeft;
			promotedLeftOrRight = false;
		} else if (valueLeft.getDataType() != DataType.NULL && valueRight.getDataType() == DataType.NULL) {
			promotionType = valueLeft.getDataType();
			promoteVal = valueRight;
			promotedLeftOrRight = true;
		}

		// The promoted operand takes the other side's type. For example, NULL against INTEGER 5
		// becomes INTEGER 0, and NULL against CHAR becomes an empty string.
		if ((promotionType != null) && (promoteVal != null)) {
			promoteVal.setDataType(promotionType);
			switch (promotionType) {

			case INTEGER:
				promoteVal.setValue(new Integer(0));
				break;

			case REAL:
				promoteVal.setValue(new Double(0.0));
				break;

			case CHAR:
			case DIARY:
			case VIEW:
			case DISPLAY:
				promoteVal.setValue(new String(""));
				break;

			// TIME zero is new Date(0). DATE and TIME_OF_DAY use default-constructed DateInfo and
			// Time objects.
			case TIME:
				promoteVal.setValue(new Date(0));
				break;

			case BITMASK:
				promoteVal.setValue(new Long(0));
				break;

			case DECIMAL:
				promoteVal.setValue(new BigDecimal(0));
				break;

			case CURRENCY:
				promoteVal.setValue(new CurrencyValueImpl("0"));
				break;

			case DATE:
				promoteVal.setValue(new DateInfo());
				break;

			case TIME_OF_DAY:
				promoteVal.setValue(new Time());
				break;

			// Types without a zero value here, such as ENUM, put the operand back to NULL.
			// performArithOp then sees a NULL operand and returns an empty value.
			default:
				promoteVal.setDataType(DataType.NULL);
				break;
			}
		}
		return promotedLeftOrRight;
	}

	/**
	 * Applies only to Divide when the left operand was the promoted NULL. It returns true when the
	 * divisor is non-zero, so NULL divided by 5 gives a NULL result rather than 0.
	 */
	private static boolean revertValuesToNullForNativeAlignment(boolean leftOrRightValuePromoted, OPERATOR op,
			Value valueLeft, Value valueRight) {

		boolean shouldMakeNull = false;
		if (op == OPERATOR.Divide) {
			switch (valueLeft.getDataType()) {
			// For INTEGER and REAL, NULL divided by zero is not made null. The division itself
			// then runs with the promoted zero and its divisor check applies.
			case INTEGER:
				// we need to make it null only when we divide null by any valid
				// number
				if (!leftOrRightValuePromoted && valueRight.getIntValue() != 0) {
					shouldMakeNull = true;
				}
				break;
			case REAL:
				// we need to make it null only when we divide null by any valid
				// number
				if (!leftOrRightValuePromoted && valueRight.getDoubleValue() != 0) {
					shouldMakeNull = true;
				}
				break;

			case DECIMAL:
				// null divided by zero reverts the promoted value, null divided
				// by a non-zero number gives null
				if (!leftOrRightValuePromoted && DECIMAL_ZERO.compareTo(valueRight.getDecimalValue()) == 0) {
					revertPromotedNullValue(valueLeft, valueRight, leftOrRightValuePromoted);
				} else if (!leftOrRightValuePromoted && DECIMAL_ZERO.compareTo(valueRight.getDecimalValue()) != 0) {
					shouldMakeNull = true;
				}
				break;
			}

		}

		return shouldMakeNull;
	}

	/**
	 * @param contextField
	 * @param op
	 * @param valueLeft
	 * @param valueRight
	 * @throws ARException
	 */
	public static Value performArithOp(OPERATOR op, Value valueLeft, Value valueRight, Field contextField)
			throws ARException {

		// Returns a new value and always returns a value, never null. Unsupported type
		// combinations and any operation involving a NULL that stays NULL yield an empty
		// ValueImpl.
		Value value = null;
		boolean wasNullValuePromoted = false;
		boolean leftOrRightValuePromoted = false;

		// A missing operand gives an empty value, not an error.
		if ((valueLeft == null) || (valueRight == null)) {
			return new ValueImpl();
		}

		// The operands are replaced by the results of clone before the promotion steps below set
		// their types and values.
		try {
			valueLeft = (Value) valueLeft.clone();
			valueRight = (Value) valueRight.clone();
		} catch (CloneNotSupportedException e) {

		}

		// try to make value types similar
		upgradeValueForOp(valueLeft, valueRight, true, contextField);

		// If exactly one of the values is NULL, promote it to the default
		// value of the other value's data type so that the arithmetic
		// operation can be performed; the promotion is reverted afterwards.
		// If both values are NULL the result is also NULL
		if (Evaluator.isEitherValueOfThisDatatype(valueLeft, valueRight, DataType.NULL)
				&& valueLeft.getDataType() != valueRight.getDataType()) {
			// Records which side was promoted so that it can be reverted at the end and so that
			// division can detect a NULL dividend.
			leftOrRightValuePromoted = upgradeNullValueForOp(valueLeft, valueRight);
			wasNullValuePromoted = true;
		}

		// Both operands NULL, or a promotion that fell back to NULL, skip the arithmetic and
		// return an empty value.
		if (Evaluator.isEitherValueOfThisDatatype(valueLeft, valueRight, DataType.NULL)) {
			// if either of the value is NULL then value should always be null
			// result should be null in either case
		} else {
			// Dispatch is on the left operand's type only. After promotion, the right operand may
			// still differ and is converted by each per-type method.
			switch (valueLeft.getDataType()) {

			// ENUM operands fall through to integer arithmetic.
			case ENUM: // convert it to Integer
			case INTEGER:

				// ensure that result is converted to null as required
				if (!leftOrRightValuePromoted && wasNullValuePromoted) {
					// Example with INTEGER: NULL - 5 promotes the left to 0 and gives -5, while
					// NULL / 5 gives an empty value. 5 / NULL promotes the right side to 0 and
					// reaches the zero-divisor error in performArithOpOnInteger.
					boolean shouldMakeNull = revertValuesToNullForNativeAlignment(leftOrRightValuePromoted, op,
							valueLeft, valueRight);

					if (shouldMakeNull) {
						value = new ValueImpl();
						break;
					}
				}

				value = performArithOpOnInteger(op, valueLeft, valueRight);
				break;

			case REAL:

				// ensure that result is converted to null as required
				if (!leftOrRightValuePromoted && wasNullValuePromoted) {
					boolean shouldMakeNull = revertValuesToNullForNativeAlignment(leftOrRightValuePromoted, op,
							valueLeft, valueRight);

					if (shouldMakeNull) {
						value = new ValueImpl();
						break;
					}
				}
				value = performArithOpOnReal(op, valueLeft, valueRight);
				break;

			case CHAR:
			case DIARY:
			case VIEW:
			case DISPLAY:
				value = performArithOpOnChar(op, valueLeft, valueRight);
				break;
			// A localized text left operand is concatenated by locale rather than as plain text.
			case LOCALIZED_CHAR:
				value = performArithOpOnLocalizedChar(op, valueLeft, valueRight);
				break;
			case TIME:
				value = performArithOpOnTime(op, valueLeft, valueRight);
				break;

			case DECIMAL:

				// ensure that result is converted to null as required
				if (!leftOrRightValuePromoted && wasNullValuePromoted) {
					boolean shouldMakeNull = revertValuesToNullForNativeAlignment(leftOrRightValuePromoted, op,
							valueLeft, valueRight);

					if (shouldMakeNull) {
						value = new ValueImpl();
						break;
					}
				}

				value = performArithOpOnDecimal(op, valueLeft, valueRight);
				break;

			case CURRENCY:
				value = performArithOpOnCurrency(op, valueLeft, valueRight);
				break;

			case DATE:
				value = performArithOpOnDate(op, valueLeft, valueRight);
				break;

			case TIME_OF_DAY:
				value = performArithOpOnTimeOfDay(op, valueLeft, valueRight);
				break;
			}
		}

		// Resets the promoted clone to NULL after the arithmetic has run.
		if (wasNullValuePromoted) {
			// we need to reinitialize possible changes made to values
			revertPromotedNullValue(valueLeft, valueRight, leftOrRightValuePromoted);
		}

		// Any per-type method that returned null is turned into an empty value here.
		return (value == null ? new ValueImpl() : value);

	}

	/**
	 * Concatenates localized text values and always returns a LOCALIZED_CHAR value. When the guard
	 * below is false, the value wraps an empty LocalizedFieldValueImpl.
	 */
	private static Value performArithOpOnLocalizedChar(OPERATOR op, Value valueLeft, Value valueRight) {
		LocalizedFieldValueImpl localizedValue = new LocalizedFieldValueImpl();

		// The guard is true when the left holds a localized value, for any operator, or when the
		// right holds one and the operator is Add.
		if (valueLeft != null && valueLeft.getValue() instanceof LocalizedFieldValueImpl || valueRight != null
				&& valueRight.getValue() instanceof LocalizedFieldValueImpl
				&& op.equals(ArithmeticExpression.OPERATOR.Add)) {

			// Whichever side is not yet localized is converted to LOCALIZED_CHAR so that both
			// sides have a default value and a per-locale map.
			if (!(valueLeft.getValue() instanceof LocalizedFieldValueImpl)) {
				valueLeft = DatatypeConversionUtil.convertValuesToGivenDatatype(DataType.LOCALIZED_CHAR, valueLeft);
			}
			
			if (!(valueRight.getValue() instanceof LocalizedFieldValueImpl)) {
				valueRight = DatatypeConversionUtil.convertValuesToGivenDatatype(DataType.LOCALIZED_CHAR, valueRight);
			}
			// The default-locale strings are concatenated. When one of them is null, the other is
			// used alone.
			String concatenatedDefaultLocaleValue = null;
			String leftDefaultLocaleValue = ((LocalizedFieldValueImpl) valueLeft.getValue()).getValue();
			String rightDefaultLocaleValue = ((LocalizedFieldValueImpl) valueRight.getValue()).getValue();

			if (leftDefaultLocaleValue != null && rightDefaultLocaleValue != null) {
				concatenatedDefaultLocaleValue = leftDefaultLocaleValue + rightDefaultLocaleValue;
			} else if (leftDefaultLocaleValue == null) {
				concatenatedDefaultLocaleValue = rightDefaultLocaleValue;
			} else if (rightDefaultLocaleValue == null) {
				concatenatedDefaultLocaleValue = leftDefaultLocaleValue;
			}
			localizedValue.setValue(concatenatedDefaultLocaleValue);

			// The default locale is derived from the left value only, by matching its default
			// string against its own per-locale entries.
			String leftdefaultLocale = getDefaultLocale((LocalizedFieldValueImpl) valueLeft.getValue());

			Map<String, String> concatenatedValueByLocaleMap = new HashMap<String, String>();
			Map<String, String> leftValueByLocaleMap = ((LocalizedFieldValueImpl) valueLeft.getValue()).getValueByLocale();
			Map<String, String> rightValueByLocaleMap = ((LocalizedFieldValueImpl) valueRight.getValue()).getValueByLocale();
			// The result's locales are exactly the left map's keys. Locales present only in the
			// right map are dropped.
			for (String locale : leftValueByLocaleMap.keySet()) {
				if (!StringUtils.equals(locale, leftdefaultLocale)) {
					String leftValueByLocale = leftValueByLocaleMap.get(locale) == null ? "" : leftValueByLocaleMap.get(locale);
					String rightValueByLocale = rightValueByLocaleMap.get(locale) == null ? "" : rightValueByLocaleMap.get(locale);

					String concatenatedValueByLocale = leftValueByLocale + rightValueByLocale;
					// When the right map has exactly one entry, other locales keep just the left
					// text. For example, left {fr:"a"} with right {en:"b"} gives fr "a", not "a"
					// plus an empty string.
					if (rightValueByLocaleMap.size() == 1) {
						concatenatedValueByLocale = leftValueByLocale;
					}

					concatenatedValueByLocaleMap.put(locale, concatenatedValueByLocale);
				} else {// Set default locale value
					// The default locale's entry takes the concatenated default string computed
					// above rather than a per-locale concatenation.
					concatenatedValueByLocaleMap.put(leftdefaultLocale, concatenatedDefaultLocaleValue);
				}
			}
			localizedValue.setValueByLocale(concatenatedValueByLocaleMap);
		}

		Value fieldValue = null;

		fieldValue = new ValueImpl();
		fieldValue.setDataType(DataType.LOCALIZED_CHAR);
		fieldValue.setValue(localizedValue);
		return fieldValue;
	}

	/**
	 * Returns the first locale, in the map's iteration order, whose text equals the default value.
	 * It falls back to en-US when the map is empty or nothing matches.
	 */
	private static String getDefaultLocale(LocalizedFieldValueImpl localizedFieldValue) {
		String defaultLocale = "en-US";
		if (MapUtils.isNotEmpty(localizedFieldValue.getValueByLocale())) {
			String defaultLocaleValue = localizedFieldValue.getValue();
			for (Map.Entry<String, String> valueByLocale : localizedFieldValue.getValueByLocale().entrySet()) {
				String locale = valueByLocale.getKey();
				String localeValue = valueByLocale.getValue();
				if (StringUtils.equals(localeValue, defaultLocaleValue)) {
					defaultLocale = locale;
					break;
				}
			}
		}
		return defaultLocale;
	}

	/**
	 * @param op
	 * @param valueLeft
	 * @param valueRight
	 * @return
	 */
	protected static Value performArithOpOnChar(OPERATOR op, Value valueLeft, Value valueRight) {

		// Concatenates both operands as text whatever the operator is, so Subtract on two CHAR
		// values also concatenates. A null conversion on either side yields an empty string, and a
		// null inner value adds nothing.
		Value left = DatatypeConversionUtil.convertValuesToGivenDatatype(DataType.CHAR, valueLeft);
		Value right = DatatypeConversionUtil.convertValuesToGivenDatatype(DataType.CHAR, valueRight);

		StringBuilder builder = new StringBuilder();
		if (right != null && left != null) {
			// simply append two strings and return result value
			if (left.getValue() != null) {
				builder.append(left.getStringValue());
			}
			if (right.getValue() != null) {
				builder.append(right.getStringValue());
			}
		}
		Value value = new ValueImpl(builder.toString());
		return value;
	}

	/**
	 * Both operands are converted to integers. The right operand's original type decides how a
	 * subtraction result is wrapped. Any failed conversion gives null, which performArithOp turns
	 * into an empty value.
	 */
	protected static Value performArithOpOnTime(OPERATOR op, Value valueLeft, Value valueRight) throws ARException {
		Value value = null;

		DataType rightDT = valueRight.getDataType();
		Value leftInt = DatatypeConversionUtil.convertValuesToGivenDatatype(DataType.INTEGER, valueLeft);
		Value rightInt = DatatypeConversionUtil.convertValuesToGivenDatatype(DataType.INTEGER, valueRight);

		// Can't do Arithmetic Operation with Non Integers.
		if (leftInt != null && rightInt != null) {
			// A conversion that does not produce INTEGER, or an operator outside these five,
			// raises an ARException naming the operator.
			switch (op) {
			case Add:
				if (leftInt.getDataType() == DataType.INTEGER && rightInt.getDataType() == DataType.INTEGER) {
					value = new ValueImpl(leftInt.getIntValue() + rightInt.getIntValue());
				} else {
					throw new ARException(2, 312, "Operand :" + op);
				}
				break;

			case Subtract:
				if (leftInt.getDataType() == DataType.INTEGER && rightInt.getDataType() == DataType.INTEGER) {
					// Subtracting two TIME values gives the plain integer difference. Subtracting
					// a number from a TIME wraps the difference through
					// DatatypeConversionUtil.getDate.
					if (rightDT == DataType.TIME) {
						value = new ValueImpl(leftInt.getIntValue() - rightInt.getIntValue());
					} else {
						value = new ValueImpl(DatatypeConversionUtil.getDate((leftInt.getIntValue() - rightInt
								.getIntValue())));
					}
				} else {
					throw new ARException(2, 312, "Operand :" + op);
				}
				break;

			case Multiply:
				if (leftInt.getDataType() == DataType.INTEGER && rightInt.getDataType() == DataType.INTEGER) {
					value = new ValueImpl(leftInt.getIntValue() * rightInt.getIntValue());
				} else {
					throw new ARException(2, 312, "Operand :" + op);
				}
				break;

			case Divide:
				if (leftInt.getDataType() == DataType.INTEGER && rightInt.getDataType() == DataType.INTEGER) {
					value = new ValueImpl(leftInt.getIntValue() / rightInt.getIntValue());
				} else {
					throw new ARException(2, 312, "Operand :" + op);
				}
				break;

			case Modulo:
				if (leftInt.getDataType() == DataType.INTEGER && rightInt.getDataType() == DataType.INTEGER) {
					value = new ValueImpl(leftInt.getIntValue() % rightInt.getIntValue());
				} else {
					throw new ARException(2, 312, "Operand :" + op);
				}
				break;
			default:
				throw new ARException(2, 312, "Operand :" + op);

			}
		}
		return value;
	}

	/**
	 * Supports only Add and Subtract; any other operator raises an ARException. Add wraps the
	 * integer sum in a Time.
	 */
	protected static Value performArithOpOnTimeOfDay(OPERATOR op, Value valueLeft, Value valueRight)
			throws ARException {
		Value value = null;

		DataType rightDT = valueRight.getDataType();
		Value leftInt = DatatypeConversionUtil.convertValuesToGivenDatatype(DataType.INTEGER, valueLeft);
		Value rightInt = DatatypeConversionUtil.convertValuesToGivenDatatype(DataType.INTEGER, valueRight);

		// Can't do Arithmetic Operation with Non Integers.
		if (leftInt != null && rightInt != null) {
			switch (op) {
			case Add:
				if (leftInt.getDataType() == DataType.INTEGER && rightInt.getDataType() == DataType.INTEGER) {
					value = new ValueImpl(new Time(leftInt.getIntValue() + rightInt.getIntValue()));
				} else {
					throw new ARException(2, 312, "Operand :" + op);
				}
				break;

			case Subtract:
				if (leftInt.getDataType() == DataType.INTEGER && rightInt.getDataType() == DataType.INTEGER) {
					// Subtracting two TIME_OF_DAY values gives a plain integer difference, while
					// subtracting a number gives a new Time.
					if (rightDT == DataType.TIME_OF_DAY) {
						value = new ValueImpl(leftInt.getIntValue() - rightInt.getIntValue());
					} else {
						value = new ValueImpl(new Time(leftInt.getIntValue() - rightInt.getIntValue()));

					}
				} else {
					throw new ARException(2, 312, "Operand :" + op);
				}
				break;

			default:
				throw new ARException(2, 312, "Operand :" + op);
			}
		}
		return value;
	}

	/**
	 * Applies the same scheme as TIME_OF_DAY, using DateInfo. Add and a DATE minus a number wrap
	 * the integer result in a DateInfo, DATE minus DATE gives a plain integer, and every other
	 * operator raises an ARException.
	 */
	protected static Value performArithOpOnDate(OPERATOR op, Value valueLeft, Value valueRight) throws ARException {

		Value value = null;

		DataType rightDT = valueRight.getDataType();
		Value leftInt = DatatypeConversionUtil.convertValuesToGivenDatatype(DataType.INTEGER, valueLeft);
		Value rightInt = DatatypeConversionUtil.convertValuesToGivenDatatype(DataType.INTEGER, valueRight);

		// Can't do Arithmetic Operation with Non Integers.
		if (leftInt != null && rightInt != null) {
			switch (op) {
			case Add:
				if (leftInt.getDataType() == DataType.INTEGER && rightInt.getDataType() == DataType.INTEGER) {
					value = new ValueImpl(new DateInfo(leftInt.getIntValue() + rightInt.getIntValue()));
				} else {
					throw new ARException(2, 312, "Operand :" + op);
				}
				break;

			case Subtract:
				if (leftInt.getDataType() == DataType.INTEGER && rightInt.getDataType() == DataType.INTEGER) {
					if (rightDT == DataType.DATE) {
						value = new ValueImpl(leftInt.getIntValue() - rightInt.getIntValue());
					} else {
						value = new ValueImpl(new DateInfo(leftInt.getIntValue() - rightInt.getIntValue()));

					}
				} else {
					throw new ARException(2, 312, "Operand :" + op);
				}
				break;

			default:
				throw new ARException(2, 312, "Operand :" + op);

			}
		}

		return value;
	}

	/**
	 * @param op
	 * @param valueLeft
	 * @param valueRight
	 * @return
	 * @throws ARException
	 */
	protected static Value performArithOpOnDecimal(OPERATOR op, Value valueLeft, Value valueRight) throws ARException {
		// Converts both operands to DECIMAL and delegates to performArithOpOnBigDecimal without
		// currency scaling. A conversion failure on either side gives null.
		Value value = null;

		Value left = DatatypeConversionUtil.convertValuesToGivenDatatype(DataType.DECIMAL, valueLeft);
		Value right = DatatypeConversionUtil.convertValuesToGivenDatatype(DataType.DECIMAL, valueRight);

		if (left != null && right != null) {
			BigDecimal leftDec = left.getDecimalValue();
			BigDecimal rightDec = right.getDecimalValue();
			if (leftDec != null && rightDec != null) {
				BigDecimal newDec = performArithOpOnBigDecimal(op, leftDec, rightDec, false);
				if (newDec != null) {
					value = new ValueImpl(newDec);
				}
			} else if (leftDec == null) {
				// When one side holds no decimal, the other converted value is returned untouched
				// rather than combined.
				value = right;
			} else {
				value = left;
			}
		}

		return value;
	}

	/**
	 * @param op
	 * @param leftDec
	 * @param rightDec
	 * @return
	 * @throws ARException
	 */
	protected static BigDecimal performArithOpOnBigDecimal(OPERATOR op, BigDecimal leftDec, BigDecimal rightDec,
			boolean isCurrency) throws ARException {
		// Add and Subtract keep BigDecimal's own scale. When one operand is null, the other is
		// returned unchanged, and when both are null the result is null.
		BigDecimal newDec;
		// both decimal values are available
		if (leftDec != null && rightDec != null) {
			/*
			 * Multiplication and division retain 9 digits after the decimal
			 * point (currency division uses the larger scale of the operands)
			 */
			switch (op) {
			case Add:
				newDec = leftDec.add(rightDec);
				break;
			case Subtract:
				newDec = leftDec.subtract(rightDec);
				break;
			case Multiply:
				// Products are rounded half-even to 9 places, so 1.5 × 2 gives 3.000000000.
				newDec = leftDec.multiply(rightDec).setScale(9, RoundingMode.HALF_EVEN);
				break;
			case Divide:
				// A zero divisor raises an ARException unless the dividend is also zero. In that
				// case 0 / 0 returns the dividend, which is 0, without dividing.
				if (DECIMAL_ZERO.compareTo(rightDec) == 0 && DECIMAL_ZERO.compareTo(leftDec) != 0) {
					throw new ARException(2, 350);
				} else if (DECIMAL_ZERO.compareTo(rightDec) == 0 && DECIMAL_ZERO.compareTo(leftDec) == 0) {
					// 0/0 still returns 0
					newDec = leftDec;
				} else {
					int scale = 9;
					if (isCurrency) {
						// For currency the quotient keeps the larger operand scale, so 10.00 / 3.0
						// gives 3.33. Otherwise it keeps 9 places, so 1 / 3 gives 0.333333333.
						// Rounding is half-even.
						scale = (leftDec.scale() > rightDec.scale()) ? leftDec.scale() : rightDec.scale();
					}
					newDec = leftDec.divide(rightDec, scale, RoundingMode.HALF_EVEN);
				}
				break;
			case Modulo:
				if (DECIMAL_ZERO.compareTo(rightDec) == 0 && DECIMAL_ZERO.compareTo(leftDec) != 0) {
					throw new ARException(2, 350);
				} else if (DECIMAL_ZERO.compareTo(rightDec) == 0 && DECIMAL_ZERO.compareTo(leftDec) == 0) {
					// 0/0 still returns 0
					newDec = leftDec;
				} else {
					// BigDecimal.remainder takes the sign of the dividend, so -7 mod 3 gives -1.
					newDec = leftDec.remainder(rightDec);
				}
				break;
			default:
				throw new ARException(2, 312, "Operand :" + op);
			}
		} else {
			// Reached only when at least one operand is null.
			if (leftDec == null) {
				newDec = rightDec;
			} else {
				newDec = leftDec;
			}
		}
		return newDec;
	}

	/**
	 * @param op
	 * @param valueLeft
	 * @param valueRight
	 * @return
	 * @throws ARException
	 */
	protected static Value performArithOpOnReal(final OPERATOR op, Value valueLeft, Value valueRight)
			throws ARException {
		// Uses double arithmetic after converting both sides to REAL. A zero divisor for Divide or
		// Modulo raises an ARException, and a failed conversion gives null.
		Value value = null;
		Value leftDouble = DatatypeConversionUtil.convertValuesToGivenDatatype(DataType.REAL, valueLeft);
		Value rightDouble = DatatypeConversionUtil.convertValuesToGivenDatatype(DataType.REAL, valueRight);

		if (leftDouble != null && rightDouble != null) {
			switch (op) {
			case Add:
				value = new ValueImpl(leftDouble.getDoubleValue() + rightDouble.getDoubleValue());
				break;

			case Subtract:
				value = new ValueImpl(leftDouble.getDoubleValue() - rightDouble.getDoubleValue());
				break;

			case Multiply:
				value = new ValueImpl(leftDouble.getDoubleValue() * rightDouble.getDoubleValue());
				break;

			case Divide:
				if (rightDouble.getDoubleValue() == 0) {
					throw new ARException(2, 350);
				} else {
					value = new ValueImpl(leftDouble.getDoubleValue() / rightDouble.getDoubleValue());
				}
				break;

			case Modulo:
				if (rightDouble.getDoubleValue() == 0) {
					throw new ARException(2, 350);
				}
				value = new ValueImpl(leftDouble.getDoubleValue() % rightDouble.getDoubleValue());
				break;
			default:
				throw new ARException(2, 312, "Operand :" + op);
			}
		}
		return value;
	}

	/**
	 * Int arithmetic follows Java int rules, so Add, Subtract and Multiply wrap on overflow. A
	 * zero divisor for Divide or Modulo raises an ARException.
	 */
	protected static Value performArithOpOnInteger(OPERATOR op, Value valueLeft, Value valueRight) throws ARException {
		Value value = null;
		Value leftInt = DatatypeConversionUtil.convertValuesToGivenDatatype(DataType.INTEGER, valueLeft);
		Value rightInt = DatatypeConversionUtil.convertValuesToGivenDatatype(DataType.INTEGER, valueRight);

		// Can't do Arithmetic Operation with Non Integers.
		if (leftInt != null && rightInt != null) {
			switch (op) {
			case Add:
				value = new ValueImpl(leftInt.getIntValue() + rightInt.getIntValue());
				break;

			case Subtract:
				value = new ValueImpl(leftInt.getIntValue() - rightInt.getIntValue());
				break;

			case Multiply:
				value = new ValueImpl(leftInt.getIntValue() * rightInt.getIntValue());
				break;

			case Divide:
				if (rightInt.getIntValue() == 0) {
					throw new ARException(2, 350);
				} else {
					// The quotient is computed in double, and its BigDecimal form decides the
					// result type. Exact whole quotients become INTEGER values; others become REAL
					// rounded half-up to 10 places.
					BigDecimal bigDec = new BigDecimal((double) leftInt.getIntValue()
							/ (double) rightInt.getIntValue());
					// Example: 6 / 3 gives 2.0, whose BigDecimal has scale 0, so the result is the
					// integer 2. 7 / 2 gives 3.5, scale 1, so the result is the double 3.5. 1 / 3
					// becomes 0.3333333333.
					if (bigDec.scale() <= 0) {
						value = new ValueImpl(bigDec.intValue());
					} else {
						value = new ValueImpl(bigDec.setScale(10, BigDecimal.ROUND_HALF_UP).doubleValue());
					}
				}
				break;

			case Modulo:
				if (rightInt.getIntValue() == 0) {
					throw new ARException(2, 350);
				} else {
					value = new ValueImpl(leftInt.getIntValue() % rightInt.getIntValue());
				}
				break;
			default:
				throw new ARException(2, 312, "Operand :" + op);
			}
		}
		return value;
	}

	/**
	 * @param op
	 * @param valueLeft
	 * @param valueRight
	 * @return
	 * @throws ARException
	 */
	protected static Value performArithOpOnCurrency(OPERATOR op, Value valueLeft, Value valueRight) throws ARException {
		// Converts both sides to CURRENCY, aligns the right side to the left side's currency code,
		// then applies BigDecimal arithmetic with currency scaling. If either conversion fails,
		// the other original operand is returned as is.
		Value value = null;
		Value leftC = DatatypeConversionUtil.convertValuesToGivenDatatype(DataType.CURRENCY, valueLeft);
		Value rightC = DatatypeConversionUtil.convertValuesToGivenDatatype(DataType.CURRENCY, valueRight);

		if (leftC != null && rightC != null) {
			CurrencyValue left = (CurrencyValue) leftC.getValue();
			CurrencyValue right = (CurrencyValue) rightC.getValue();

			if (left != null && right != null) {
				String leftCode = left.getCurrencyCode();
				String rightCode = right.getCurrencyCode();
				// compare type and date and convert if required
				if (leftCode != null && rightCode != null) {
					// Conversion happens only when both codes are present and differ. The
					// converted right value replaces the original for the arithmetic.
					if (!leftCode.equals(rightCode)) {
						Value newRightVal = DatatypeConversionUtil.convertCurrencyUsingRatio(rightCode, leftCode, 0,
								rightC);
						if (newRightVal != null) {
							right = (CurrencyValue) newRightVal.getValue();
						}
						// A conversion that yields no currency value leaves an empty
						// CurrencyValueImpl as the right operand.
						if (right == null) {
							right = new CurrencyValueImpl();
						}
					}
				}

				// The isCurrency flag makes division keep the larger operand scale instead of 9
				// places.
				BigDecimal newDec = performArithOpOnBigDecimal(op, left.getValue(), right.getValue(), true);
				CurrencyValue newCurVal = new CurrencyValueImpl();
				// the result takes the currency code and conversion date of the
				// left value, or of the right value if the left has no code

				String newCurCode = left.getCurrencyCode();
				Date newCurConDate = left.getConversionDate();

				if (newCurCode == null) {
					newCurCode = right.getCurrencyCode();
					newCurConDate = right.getConversionDate();
				}

				newCurVal.setCurrencyCode(newCurCode);
				newCurVal.setValue(newDec);
				newCurVal.setConversionDate(newCurConDate);
				value = new ValueImpl(newCurVal);
			}
		} else {
			// When the left conversion failed, the right operand is returned even if its own
			// conversion also failed.
			if (leftC == null) {
				value = valueRight;
			} else {
				value = valueLeft;
			}

		}
		return value;
	}

	/**
	 * @param valueLeft
	 * @param valueRight
	 * @param dataType
	 * @return
	 */
	protected static boolean isEitherValueOfThisDatatype(Value valueLeft, Value valueRight, DataType dataType) {

		// Null operands never match, so a null value is not reported as being of any type.
		if ((valueLeft != null && valueLeft.getDataType() == dataType)
				|| (valueRight != null && valueRight.getDataType() == dataType)) {

			return true;
		}
		return false;
	}

	// build Value for CurrencyPart
	public static Value buildValueForCurrencyPart(CurrencyPartInfo part, CurrencyValue curValue) {

		// Extracts one part of a currency value as selected by part's tag. A null currency value,
		// or a tag not handled here, gives null.
		Value value = null;
		if (curValue != null) {
			switch (part.getPartTag()) {

			case AR_CURRENCY_PART_FIELD:
				value = new ValueImpl(curValue);
				break;

			case AR_CURRENCY_PART_VALUE:
				value = new ValueImpl(curValue.getValue());
				break;

			case AR_CURRENCY_PART_TYPE:
				value = new ValueImpl(curValue.getCurrencyCode());
				break;

			case AR_CURRENCY_PART_DATE:
				value = new ValueImpl(curValue.getConversionDate());
				break;

			case AR_CURRENCY_PART_FUNCTIONAL:
				// With no functional amounts on the value, the amount is converted by ratio into
				// the part's currency code. When functional amounts exist, the part's code and the
				// value's conversion date select one of them.
				List<FuncCurrencyInfo> funcList = curValue.getFuncCurrencyList();
				// if no functional value is found

				if (funcList == null || funcList.size() == 0) {
					// convert value using date ratio
					Value cValue = new ValueImpl(curValue, DataType.CURRENCY);
					try {
						// A failed conversion gives an empty value instead of propagating the
						// exception.
						value = DatatypeConversionUtil.convertCurrencyUsingRatio(curValue.getCurrencyCode(),
								part.getCurrencyCode(), 0, cValue);
					} catch (ARException e) {
						// on conversion failure return an empty value
						value = new ValueImpl();
					}
				} else {
					value = DatatypeConversionUtil.getCurrencyValueFromFunctionalList(part.getCurrencyCode(), funcList,
							curValue.getConversionDate());
				}

				break;

			default:
				break;
			}
		}
		return value;
	}

	/**
	 * For the VALUE part of a field with functional currency details, the amount is rounded
	 * half-up to the precision of the detail whose code matches the value's code. For example,
	 * 12.345 with precision 2 gives 12.35. Every other case falls back to the two-argument
	 * overload.
	 */
	public static Value buildValueForCurrencyPart(CurrencyPartInfo part, CurrencyValue curValue, CurrencyField field) {
		Value val = null;
		// curValue must be non-null on this path, because its code and amount are read without a
		// check.
		if (field != null && part.getPartTag().equals(CurrencyPartType.AR_CURRENCY_PART_VALUE)) {
			List<CurrencyField.CurrencyDetail> funcCurrencyList = field.getFunctionalInfos();
			if (funcCurrencyList != null) {
				for (CurrencyField.CurrencyDetail funcCurrencyInfo : funcCurrencyList) {
					if (funcCurrencyInfo.getCurrencyCode().equals(curValue.getCurrencyCode())) { // get precision here
						BigDecimal currencyValue = curValue.getValue().setScale(
								funcCurrencyInfo.getPrecision(), BigDecimal.ROUND_HALF_UP);
						if (currencyValue != null) {
							val = new ValueImpl(currencyValue);
							break;
						}
					}

				}
			}

		}
		if (val == null) {
			val = buildValueForCurrencyPart(part, curValue);
		}
		return val;
	}

	/**
	 * Field lookups in this class call this method rather than reading currentForm, so an override
	 * changes which form they consult.
	 */
	protected Form getEntryForm() {
		return currentForm;
	}

	/**
	 * A WorkflowExecutorContext is judged by its resulting execution event, and a CallContext by
	 * its execution event. Any other context is never a create event.
	 */
	public static boolean isCreateEvent(KeywordEvaluatorContext context) {
		boolean isCreateEvent = false;
		if (context instanceof WorkflowExecutorContext
				&& ExecutionEvent.CREATE == (((WorkflowExecutorContext) context).getResultingExecutionEvent())) {
			isCreateEvent = true;
		} else if (context instanceof CallContext && ExecutionEvent.CREATE == context.getExecutionEvent()) {
			isCreateEvent = true;
		}

		return isCreateEvent;

	}

	/**
	 * Until this is called, the fetches that need the service return null or cached data.
	 */
	public void setEvaluationService(QualAssignEvaluationService evaluationService) {
		this.evaluationService = evaluationService;
	}

	/**
	 * The bean property list must be non-empty. Only its last property is examined, and 0 is
	 * returned when that property is not an integer property.
	 */
	protected int getFieldIdIfJavaBeanFieldOperand(JavaBeanExpression javabeanexp) {

		List<JavaBeanProperty> beanProps = javabeanexp.getBeanProperties();
		JavaBeanProperty lastBeanProp = beanProps.get(beanProps.size() - 1);
		if (lastBeanProp.getPropertyType() == JavaBeanProperty.PropertyType.INTEGER) {
			return ((JavaBeanIntegerProperty) lastBeanProp).getId();
		}
		// this is not field operand returning 0
		return 0;
	}

	/**
	 * Chooses how to evaluate an expression from its context type. Result-based contexts evaluate
	 * against resultObject, and entry-based contexts evaluate against this evaluator's entries.
	 * Any other context type yields an empty value.
	 */
	protected Value evaluateJavaBeanExpression(JavaBeanExpression javabeanexp, Object resultObject) throws ARException {
		Value value = null;
		JavaBeanExpression.ContextType ctxType = javabeanexp.getContextType();
		JavaBeanEvaluator javabeanevaluator = null;

		// If ContextType is ACTIVITY_RESULTS or ACTION_RESULT or ERRORS then
		// resultObject would be needed to evaluate.

		if (ctxType == JavaBeanExpression.ContextType.ACTIVITY_RESULTS
				|| ctxType == JavaBeanExpression.ContextType.ACTION_RESULT
				|| ctxType == JavaBeanExpression.ContextType.ERRORS) {
			javabeanevaluator = new JavaBeanEvaluator(resultObject, evaluationService, keywordEvalContext);
		} else if (ctxType == JavaBeanExpression.ContextType.PROCESS_CONTEXT
				|| ctxType == JavaBeanExpression.ContextType.RULE_CONTEXT
				|| ctxType == JavaBeanExpression.ContextType.RECORD_CONTEXT) {
			// The form is passed only when one is present; otherwise the evaluator is built from
			// the entries alone.
			if (currentForm != null) {
				javabeanevaluator = new JavaBeanEvaluator(txnEntry, dbEntry, currentForm, evaluationService,
						keywordEvalContext, this);
			} else {
				javabeanevaluator = new JavaBeanEvaluator(txnEntry, dbEntry, evaluationService, keywordEvalContext,
						this);
			}
		} else if (ctxType == JavaBeanExpression.ContextType.RECORD_INSTANCE_CONTEXT) {
			// A record instance context is not evaluated. The first bean property must be a record
			// instance property, and its id is returned directly as the value.
			JavaBeanProperty javaBeanProperty = javabeanexp.getBeanProperties().get(0);
			JavaBeanRecordInstanceProperty javaBeanRecordInstanceProperty = (JavaBeanRecordInstanceProperty) javaBeanProperty;
			value = new ValueImpl(javaBeanRecordInstanceProperty.getRecordInstanceId());
		}

		// The evaluator's result is returned even if it is null. Only paths that created no
		// evaluator and no value fall back to an empty value.
		if (javabeanevaluator != null) {
			value = javabeanevaluator.evaluate(javabeanexp);
		} else if (value == null) {
			value = new ValueImpl();
		}
		return value;
	}

	/**
	 * Replaces the object held in resultObjects.
	 */
	public void setResultObjects(Object resultObjects) {
		this.resultObjects = resultObjects;
	}

}
