/*
 * Turns create, update, delete and attachment requests for entries of a regular form into SQL
 * builders and runs them. The builders cover the main data table (T), status history (H),
 * attachment detail (B), one attachment data table per field (BC), one localized-value builder per
 * locale (L) and, when the form's security table is in effect, table S. The generate methods walk
 * the entry's field values, convert, hash or encrypt each value, and collect the builders in a
 * container. createEntry, setEntry and deleteEntry then either execute the builders or, when
 * ThreadLocalStorage holds a batch map, fold them into per-key batch builders kept in that
 * thread-local map. Before updates, the entry's stored attachment, locale and history rows are
 * read to choose between insert and update builders, and multi-entry work is handed to
 * BulkingInsertDAOHelper and BulkingUpdateDAOHelper.
 */
package com.zaldetra.arsys.server.persistence.dao.entry.impl;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.DecimalField;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.field.SelectionField.EnumStyle;
import com.zaldetra.arsys.domain.field.impl.SelectionFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.LocalizedFieldValue;
import com.zaldetra.arsys.domain.value.StatusHistoryValue;
import com.zaldetra.arsys.domain.value.StatusHistoryValueList;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.CurrencyValueImpl;
import com.zaldetra.arsys.domain.value.impl.StatusHistoryValueListImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.domain.util.MetadataUtil;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.persistence.dao.entry.AbstractEntryDAO;
import com.zaldetra.arsys.server.persistence.dao.entry.DeleteSqlBuildersContainer;
import com.zaldetra.arsys.server.persistence.dao.entry.DynamicJoinHelper;
import com.zaldetra.arsys.server.persistence.dao.entry.InsertSqlBuildersContainer;
import com.zaldetra.arsys.server.persistence.dao.entry.StaticJoinHelper;
import com.zaldetra.arsys.server.persistence.dao.entry.UpdateSqlBuildersContainer;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.AttachmentDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.AttachmentDetailSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.HistoryTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.LocalizedValueTableSQLConverter;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.MainDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.entry.impl.QueryResult;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.DeleteSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.InsertSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.PreparedStatmentSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;
import com.zaldetra.arsys.server.persistence.sql.UpdateSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.UpsertSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.criteria.BinaryLogicalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.BinaryLogicalCriteria.BinaryLogicalOperator;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria.RelationalOperator;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.DateOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StaticListOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.thread.DeferredEntry;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Request data lives in local variables and in builders created per call. The state that outlives
 * a call here is the thread-local batch map reached through ThreadLocalStorage, which collects
 * builders across several entry operations on one thread.
 */
public class RegularFormEntryDAOImpl extends AbstractEntryDAO {

	/**
	 * Four collaborators go to the AbstractEntryDAO constructor; staticJoinHelper is not among
	 * them and is stored separately on this instance.
	 */
	public RegularFormEntryDAOImpl(SqlBuilderFactory sqlBuilderFactory, SystemFormService systemFormService,
								   Configurator configurator, DynamicJoinHelper dynamicJoinHelper, StaticJoinHelper staticJoinHelper) {

		super(sqlBuilderFactory, systemFormService, configurator, dynamicJoinHelper);
		this.staticJoinHelper = staticJoinHelper;
	}

	/**
	 * Builds every insert for the new entry with generateInsertSqlBuilder, which also writes
	 * entryId into the entry's field map, then either queues the inserts or runs them. Both paths
	 * return the entryId argument unchanged.
	 */
	@Override
	public String createEntry(CallContext context, Form form, Entry entry, String entryId,
			boolean hasAttachment, boolean hasLocalizedCharFields) throws ARException {

		InsertSqlBuildersContainer builders = generateInsertSqlBuilder(context, form, entry, entryId,
				hasAttachment, hasLocalizedCharFields);
		
		// Batched Statements
		if(ThreadLocalStorage.getBatchSqlBuilderMap() != null){
			// A non-null batch map means the thread is collecting statements, so the builders are
			// merged into that map and nothing is executed inside this call.
			batchInsertSQLStatements(builders);
			return entryId;
		}
		
		executeInsertSQLStatement(builders);
		return entryId;
	}

	/**
	 * Queues the create-entry builders under the operation name create_entry. Builders from
	 * getListOfAllBuilders are appended as batch rows through addBatch, while the BC map values
	 * and the S builder are folded in through mergeBatch. The S builder may be null, which
	 * mergeBatchUpsertBuilder ignores.
	 */
	private void batchInsertSQLStatements(InsertSqlBuildersContainer builders) {

		String operation = "create_entry";

		List<UpsertSqlBuilder> listOfAllBuilders = builders.getListOfAllBuilders();
		for(UpsertSqlBuilder upsertSqlBuilder : listOfAllBuilders){
			batchPreparedStatementBuilder(upsertSqlBuilder, operation);
		}

		Map<String, UpsertSqlBuilder> insertSqlBuilderBCMap = builders.getUpsertSqlBuilderBCMap();
		for(UpsertSqlBuilder insertSqlBuilderBC : insertSqlBuilderBCMap.values()){
			mergeBatchUpsertBuilder(insertSqlBuilderBC, operation);
		}

		mergeBatchUpsertBuilder(builders.getUpsertSqlBuilderS(), operation);
	}

	/**
	 * Finds or registers the batch holder for this statement's key, then appends the statement to
	 * that holder with addBatch.
	 */
	private void batchPreparedStatementBuilder(PreparedStatmentSqlBuilder preparedStmtSqlBuilder, String operation) {

		PreparedStatmentSqlBuilder batchUpsertSqlBuilder = getBatchPreparedStmtSqlBuilder(preparedStmtSqlBuilder, operation);
		batchUpsertSqlBuilder.addBatch(preparedStmtSqlBuilder);
	}

	/**
	 * Keys the thread-local batch map by operation, statement kind and table name, joined with no
	 * separator; for example set_entry with an update builder on table X gives the key
	 * set_entryupdateX. Insert builders give insert and other upsert builders give update.
	 * Anything that is not an UpsertSqlBuilder is cast to DeleteSqlBuilder, so other builder types
	 * fail with a ClassCastException. The map must be non-null, and every caller here reaches this
	 * method only after the batch-mode check.
	 */
	private PreparedStatmentSqlBuilder getBatchPreparedStmtSqlBuilder(PreparedStatmentSqlBuilder preparedStmtSqlBuilder, String operation) {

		String tableName;
		String stmtType;
		if(preparedStmtSqlBuilder instanceof UpsertSqlBuilder){
			tableName = ((UpsertSqlBuilder)preparedStmtSqlBuilder).getTableName();
			stmtType = (preparedStmtSqlBuilder instanceof InsertSqlBuilder) ? "insert" : "update";
		}else{
			tableName = ((DeleteSqlBuilder)preparedStmtSqlBuilder).getTableName();
			stmtType = "delete";
		}

		// String.valueOf turns a null operation into the text null instead of throwing.
		String key =  new StringBuilder(String.valueOf(operation)).append(stmtType).append(tableName).toString();
		Map<String, PreparedStatmentSqlBuilder> batchSqlBuilderMap = ThreadLocalStorage.getBatchSqlBuilderMap();

		PreparedStatmentSqlBuilder batchUpsertSqlBuilder = batchSqlBuilderMap.get(key);
		// The first statement seen for a key becomes the holder itself, and later statements with
		// the same key are added to this same builder.
		if(batchUpsertSqlBuilder == null){
			//First Statement of batch
			batchUpsertSqlBuilder = preparedStmtSqlBuilder;
			batchSqlBuilderMap.put(key, batchUpsertSqlBuilder);
		}
		return batchUpsertSqlBuilder;
	}

	/**
	 * Folds a whole builder into the batch holder for its key with mergeBatch rather than
	 * addBatch. A null builder is skipped, which lets callers pass optional builders such as the S
	 * builder directly.
	 */
	private void mergeBatchUpsertBuilder(PreparedStatmentSqlBuilder preparedStmtSqlBuilder, String operation) {

		if(preparedStmtSqlBuilder != null){

			PreparedStatmentSqlBuilder batchUpsertSqlBuilder =  getBatchPreparedStmtSqlBuilder(
					preparedStmtSqlBuilder, operation);

			//Merge builder to batch
			batchUpsertSqlBuilder.mergeBatch(preparedStmtSqlBuilder);
		}

	}

	/**
	 * Writes attachment content for an existing entry into the per-field BC tables only. Each
	 * attachment data field that is not display-only and has a non-null AttachmentValue gets an
	 * insert builder in the map. The map is then executed with no B builder and no delete lists,
	 * and fields with null values are left alone.
	 */
	@Override
	public void createAttachment(CallContext context, Form form, Entry entry) throws ARException {
		Map<String, UpsertSqlBuilder> insertSqlBuilderBCMap = new HashMap<String, UpsertSqlBuilder>();

		int formId = form.getId();
		String entryId = entry.getEntryId();
		Operand entryIdOperand = new StringOperand(entryId);
		Map<FieldLocator, Value> fieldValues = entry.getFieldValues();
		UpsertSqlBuilder upsertSqlBuilderB = null;

		// A schema identifier is set only for shared data forms (see isSharedDataForm); when it is
		// null, no identifier is passed on to the insert helpers.
		String schemaIdentifier = null;
		if(isSharedDataForm(form)){
			schemaIdentifier = form.getGuid();
		}
		Set<FieldLocator> keySet = fieldValues.keySet();
		for(FieldLocator fieldLocator : keySet){
			int fieldId = fieldLocator.getFieldId();
			Value value = fieldValues.get(fieldLocator);
			Field field = form.getField(fieldId);

			if(field != null && isValidDataField(field) && field.getFieldOption() != Field.FieldOption.DISPLAY){
				if(value != null){
					if(field.getDataType().equals(DataType.ATTACHMENT)){
						AttachmentValue attachedValue = (AttachmentValue)value.getValue();
						if(attachedValue != null){
							createInsertSQLBuilderForTableBCAndAddToMap(insertSqlBuilderBCMap, formId, fieldId, entryIdOperand, attachedValue.getValue(), schemaIdentifier);
						}

					}
				}
			}
		}

		executeUpsertBCSQLStatement(upsertSqlBuilderB, insertSqlBuilderBCMap, null, null);
	}

	/**
	 * Collects every insert a new entry needs. There is always a T builder, an H builder for
	 * status history, a B builder only when hasAttachment is true, one BC builder per attachment
	 * field, one L builder per locale, and an S builder for fields ReservedFieldId.isRLSField
	 * accepts. Builders that are never needed stay null or empty in the returned container.
	 */
	private InsertSqlBuildersContainer generateInsertSqlBuilder(
			CallContext context, Form form, Entry entry, String entryId, boolean hasAttachment, boolean hasLocalizedCharFields)
					throws ARException {

		int formId = form.getId();
		String schemaIdentifier = null;
		if(isSharedDataForm(form)){
			schemaIdentifier = form.getGuid();
		}
		Map<FieldLocator, Value> fieldValues = entry.getFieldValues();
		InsertSqlBuilder insertSqlBuilderT = sqlBuilderFactory.getInsertSqlBuilder();
		InsertSqlBuilder insertSqlBuilderH = null;
		InsertSqlBuilder insertSqlBuilderB = null;
		Map<String, UpsertSqlBuilder> insertSqlBuildersLByLocale = new HashMap<String, UpsertSqlBuilder>();
		Map<String, UpsertSqlBuilder> insertSqlBuilderBCMap = new HashMap<String, UpsertSqlBuilder>();
		InsertSqlBuilder insertSqlBuilderS = null;
		boolean hasSTable = form.isSecurityTableEnabledEffective();

		Table tableT = MainDataTableSQLConvertor.convertToTable(formId);
		insertSqlBuilderT.setTable(tableT);

		// The entry id field is overwritten with the entryId argument before the loop, so the T
		// insert carries that id whatever the entry held. This modifies the map obtained from
		// entry.getFieldValues().
		FieldLocator idFieldLocator = new FieldLocatorImpl(entry.getParentLocator(), ReservedFieldId.CORE_ENTRY_ID.id());
		fieldValues.remove(idFieldLocator);
		fieldValues.put(idFieldLocator, new ValueImpl(entryId));
		Operand entryIdOperand = new StringOperand(entryId);

		if(hasAttachment){
			insertSqlBuilderB = createInsertSQLBuilderForTableB(formId, entryIdOperand, schemaIdentifier);
		}

		Set<FieldLocator> keySet = fieldValues.keySet();
		// isSHPresent ends true only when the entry holds a status history value that is not
		// NULL-typed and does not decode to an empty list; a decode that yields null leaves it
		// true. The flag decides at the end of the method whether a default H row is generated.
		boolean isSHPresent = entry.contains(ReservedFieldId.CORE_STATUS_HISTORY.id());
		if(isSHPresent){
			// a NULL or empty CORE_STATUS_HISTORY value counts as not present
			Value val  = fieldValues.get(new FieldLocatorImpl(form.getName(), ReservedFieldId.CORE_STATUS_HISTORY.id()));
			if (val != null && val.getDataType()!= DataType.NULL){
				Field sfield = form == null ? null : form.getField(CoreField.STATUS.id());

				SelectionField statusField = null;

				if (sfield != null && sfield instanceof SelectionField) {
					statusField = (SelectionField)sfield;
				}
				// The status field is passed so that a CHAR history can be decoded against its
				// items; it is null when the form's status field is not a SelectionField.
				List<StatusHistoryValue> sHistoryList = getStatusHistoryValues(val, statusField);
				if (sHistoryList!= null && sHistoryList.size() == 0){
					isSHPresent = false;
				}
			}else {
				isSHPresent=false;
			}
		}
		Table hTable = null;

		// The caller's locale from the context; the LOCALIZED_CHAR branches compare it with en and
		// en-US, ignoring case.
		String userLocale = LocalizedValueTableSQLConverter.getCurrentUserLocale(context);
		for(FieldLocator fieldLocator : keySet){
			int fieldId = fieldLocator.getFieldId();
			Value value = fieldValues.get(fieldLocator);
			Field field = form.getField(fieldId);

			// Only data fields that are not display-only are stored; values for any other field in
			// the map are ignored by this loop.
			if(field != null && isValidDataField(field) && field.getFieldOption() != Field.FieldOption.DISPLAY)
			{	
				DataType dataType = field.getDataType();

				// Null or NULL-typed values produce no column at all. Within this loop, the only
				// error raised for a missing value is for the status field, in the else branch
				// below.
				if (value != null && value.getDataType() != DataType.NULL) 
				{


					if(fieldId == ReservedFieldId.CORE_STATUS_HISTORY.id()){
						boolean customStyle = false;

						// check if status field is ENUM with CUSTOM style
						Field statusField = form.getField(ReservedFieldId.CORE_STATUS.id());
						// For status history the list style of the status field matters: with
						// EnumStyle.CUSTOM, numbers decoded from a CHAR history value are treated
						// as indexes and mapped to item numbers below.
						SelectionField statusSelectionField = null;

						if (statusField instanceof SelectionField)
						{ 
							statusSelectionField = (SelectionField) statusField;

							EnumStyle listStyle = ((SelectionField) statusField).getListStyle();
							if (listStyle != null && listStyle.equals(EnumStyle.CUSTOM)) {
								customStyle = true; 
							}
						}
						List<StatusHistoryValue> sHistoryList = getStatusHistoryValues(value, statusSelectionField);
						if(sHistoryList != null && sHistoryList.size() > 0){
							// One H builder serves every history item of the entry. It and hTable
							// are created on the first item only, and each item adds its own enum
							// number, user and date through addValuesIntoTableH.
							if(insertSqlBuilderH ==  null){
								insertSqlBuilderH = sqlBuilderFactory.getInsertSqlBuilder();
								createInsertSQLBuilderForTableH(insertSqlBuilderH, formId, entryIdOperand, schemaIdentifier);
							}

							for(StatusHistoryValue sHistoryValue : sHistoryList){

								int enumValue = sHistoryValue.getEnumItem().getEnumItemNumber();
								String user = sHistoryValue.getUser();
								Date date = sHistoryValue.getDate();

								if (hTable == null) {
									hTable = HistoryTableSQLConvertor.convertToTable(formId);
								}

								// With a custom-style status and a CHAR history, the decoded
								// number goes through getEnumItemByIndex and that item's own
								// number is stored instead. For example, if index 1 holds an item
								// numbered 20, then 20 is written. If no item exists at that
								// index, the decoded number is kept.
								if (customStyle && value.getDataType().equals(DataType.CHAR)) {
									EnumItem enumItem = ((SelectionField) statusField).getEnumItemByIndex(enumValue);
									if (enumItem != null) {
										enumValue = enumItem.getEnumItemNumber();
									}
								}

								addValuesIntoTableH(insertSqlBuilderH, hTable, enumValue, user, date);
							}
						}
					}else if(dataType.equals(DataType.ATTACHMENT)){
						// Attachment detail goes to the shared B builder and the content goes to a
						// BC builder for this field; a null AttachmentValue writes neither.
						AttachmentValue attachedValue = (AttachmentValue)value.getValue();
						if(attachedValue != null){
							addValuesIntoTableB(insertSqlBuilderB, formId, fieldId, attachedValue);
							createInsertSQLBuilderForTableBCAndAddToMap(insertSqlBuilderBCMap, formId, fieldId,  entryIdOperand, attachedValue.getValue(), schemaIdentifier);
						}

					}else if(dataType.equals(DataType.LOCALIZED_CHAR)){
						LocalizedFieldValue localizedFieldValue = (LocalizedFieldValue)value.getValue();
						// There are three cases. With server localization, every locale goes to
						// its own L row and the English text goes to the T column. Without it, a
						// user locale other than en or en-US puts the en or en-US text in T. A
						// user locale of en or en-US puts the plain value in T.
						if(isServerLocalized()){
							Map<String, String> valuesByLocale = localizedFieldValue.getValueByLocale();
							boolean defaultLocaleValueFound = false;
							// A missing locale map is replaced by an empty one, so the user-locale
							// value below can still be added.
							if(valuesByLocale == null){
								valuesByLocale = new HashMap<String, String>();
							}
							// The plain value is added under the user locale only if no existing
							// key starts with the user locale's language part. For example,
							// userLocale fr-FR gives fr, so the keys {en, fr-CA} get nothing added
							// while the keys {en} gain fr-FR.
							if(userLocale != null  && localizedFieldValue.getValue() != null){
								// user Locale
								if(!startsWith(userLocale.split("-")[0], valuesByLocale.keySet())){
									valuesByLocale.put(userLocale, localizedFieldValue.getValue());
								}
							}

							// The first en or en-US key met, ignoring case, supplies the encrypted
							// T column; when both keys exist, which one wins depends on the map's
							// iteration order. Every locale, English included, also gets an L row,
							// created once per locale, which holds the map's text as given rather
							// than the encrypted value.
							for(Map.Entry<String, String> valueByLocal : valuesByLocale.entrySet()){
								if( !defaultLocaleValueFound && (valueByLocal.getKey().equalsIgnoreCase("en-US")
										|| valueByLocal.getKey().equalsIgnoreCase("en")))
								{
									value= EncryptionUtil.encryptDatatAtRest(
											context, form.getName(), field, new ValueImpl(valueByLocal.getValue()));
									// defaultLocaleValueFound is set only when encryption produced
									// a value with content. A null result therefore lets a later
									// English key try again, or leads to the empty column written
									// below.
									if(value!=null && value.getValue() != null) {
										Column column = MainDataTableSQLConvertor.convertToFieldColumn(formId, fieldId);
										Operand convertValueOperand = operandSQLConvertor.convertValueOperand(value);
										insertSqlBuilderT.addValue(column, convertValueOperand);
										defaultLocaleValueFound = true;
									}
								}
								createInsertSqlBuildForLocal(insertSqlBuildersLByLocale, formId, entryIdOperand, schemaIdentifier,
										null, valueByLocal.getKey());
								addValuesIntoTableL(insertSqlBuildersLByLocale.get(valueByLocal.getKey()), formId, fieldId, valueByLocal.getValue());
							}
							// Without any usable English text the T column is still written, with
							// an empty ValueImpl, so the column remains part of the insert.
							if(!defaultLocaleValueFound){
								Column column = MainDataTableSQLConvertor.convertToFieldColumn(formId, fieldId);
								Operand convertValueOperand = operandSQLConvertor.convertValueOperand(new ValueImpl());
								insertSqlBuilderT.addValue(column, convertValueOperand);
							}
						} else if(!userLocale.equalsIgnoreCase("en-US")  && !userLocale.equalsIgnoreCase("en")){
							// When the form is not server-localized and the user locale is not
							// English, the en text and then the en-US text, each encrypted, are
							// added for the same T column when present. No L rows are built in
							// this branch.
							if(localizedFieldValue.getValueByLocale() != null
									&& localizedFieldValue.getValueByLocale().size() > 0
									&& localizedFieldValue.getValueByLocale().get("en") != null)
							{
								value=  EncryptionUtil.encryptDatatAtRest(
										context, form.getName(), field, new ValueImpl(localizedFieldValue.getValueByLocale().get("en")));

								Column column = MainDataTableSQLConvertor.convertToFieldColumn(formId, fieldId);
								Operand convertValueOperand = operandSQLConvertor.convertValueOperand(value);
								insertSqlBuilderT.addValue(column, convertValueOperand);
							}

							if(localizedFieldValue.getValueByLocale() != null
									&& localizedFieldValue.getValueByLocale().size() > 0
									&& localizedFieldValue.getValueByLocale().get("en-US") != null)
							{
								value= EncryptionUtil.encryptDatatAtRest(
										context, form.getName(), field, new ValueImpl(localizedFieldValue.getValueByLocale().get("en-US")));

								Column column = MainDataTableSQLConvertor.convertToFieldColumn(formId, fieldId);
								Operand convertValueOperand = operandSQLConvertor.convertValueOperand(value);
								insertSqlBuilderT.addValue(column, convertValueOperand);
							}

						}else {
							// For a user locale of en or en-US, the field's plain value is
							// encrypted and stored in T.
							value= EncryptionUtil.encryptDatatAtRest(
									context, form.getName(), field, new ValueImpl(localizedFieldValue.getValue()));

							Column column = MainDataTableSQLConvertor.convertToFieldColumn(formId, fieldId);
							Operand convertValueOperand = operandSQLConvertor.convertValueOperand(value);
							insertSqlBuilderT.addValue(column, convertValueOperand);
						}
					}else if (dataType.equals(DataType.CURRENCY)) 
					{
						// Currency values are handed to addCurrencyValue with the field cast to
						// CurrencyField. Unlike the update path, a null CurrencyValue is not
						// replaced by an empty one here.
						CurrencyValue currency = (CurrencyValue) value.getValue();
						CurrencyField currencyField = (CurrencyField)field;

						addCurrencyValue(insertSqlBuilderT, formId, fieldId, currencyField, currency);
					}else {
						// Conversion runs first, and only when the value's type differs from the
						// field's and the field's type is in sqlHelper's conversion set. Hashing
						// or encryption below then work on a value of the field's type.
						if (field.getDataType() != value.getDataType()
								&& sqlHelper.getDataTypesForValueConversion().contains(field.getDataType())) {
							value = DatatypeConversionUtil.convertValuesToFieldDatatype(context, field, value, false);
						}
						// Exactly one of three treatments applies. The ENCRYPTED_STRING field is
						// passed to handleEncryptedFieldValue and its result is not assigned.
						// Hash-enabled fields are replaced by a password hash built with the
						// AuthConfiguration. Every other field goes through encryptDatatAtRest.
						if(field.getId() == ReservedFieldId.ENCRYPTED_STRING.id()) {
							EncryptionUtil.handleEncryptedFieldValue(context, form.getName(), field.getId(), value, 0);
						} else if (field.isFieldHashEnabled()) {
							value = EncryptionUtil.getPasswordHashValue(field, value, 
									sqlHelper.getConfigurator().getConfiguration(AuthConfiguration.class));
						}
						else {
							value= EncryptionUtil.encryptDatatAtRest(
									context, form.getName(), field, value);
						}
						Column column = MainDataTableSQLConvertor.convertToFieldColumn(formId, fieldId);
						Operand convertValueOperand = operandSQLConvertor.convertValueOperand(value);

						// CHAR fields whose JDBC type sqlHelper reports as CLOB have their string
						// operand flagged as a CLOB before it is added.
						if(dataType.equals(DataType.CHAR)){
							if(sqlHelper.getJDBCType(field) == Types.CLOB && convertValueOperand instanceof StringOperand) {
								((StringOperand)convertValueOperand).setClob(true);
							}
						}

						insertSqlBuilderT.addValue(column, convertValueOperand);

						// Dynamic group fields also fill their term vector column through
						// processDynamicGroupValue, using the value after conversion and
						// encryption or hashing.
						if (MetadataUtil.isDynamicGroupField(fieldId)) {
							processDynamicGroupValue(formId, fieldId, value,
									insertSqlBuilderT);
						}
					}

					// On forms with an effective security table, fields that isRLSField accepts
					// are also written to S. The S builder is made on the first such field and
					// receives value as it stands after the branches above, so in the generic
					// branch it gets the converted and encrypted value.
					if(hasSTable && ReservedFieldId.isRLSField(fieldId)){
						if(insertSqlBuilderS == null){
							insertSqlBuilderS = STableHelper.createInsertSQLBuilderForTableS(sqlBuilderFactory, form.getId());
						}
						STableHelper.addValuesIntoTableS(insertSqlBuilderS, entryIdOperand, fieldId, value);
					}
				} else {

					// A missing or NULL status is rejected with an ARException naming the form and
					// field; other fields without a value are simply left out of the insert.
					if(fieldId == ReservedFieldId.CORE_STATUS.id()){

						throw new ARException(
								2 ,
								326,
								ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), fieldId, field.getName()));
					}
				}
			}
		}

		// History is enabled, the entry had no usable history, and no H builder was built in the
		// loop, so the H rows are derived from the status value instead.
		if(!form.isStatusHistoryDisabled() && !isSHPresent && insertSqlBuilderH == null){
			insertSqlBuilderH =  handleStatusHistoryFieldForInsert(insertSqlBuilderH, entry, form, entryIdOperand, context, schemaIdentifier);
		}

		// The container receives the L builders as a list in the map's order, null for the slot
		// between H and the BC map, and the S builder, which may be null.
		InsertSqlBuildersContainer ret = new InsertSqlBuildersContainer(insertSqlBuilderT, insertSqlBuilderB,
				new ArrayList<UpsertSqlBuilder>(insertSqlBuildersLByLocale.values()), insertSqlBuilderH, null, insertSqlBuilderBCMap, insertSqlBuilderS);
		return ret;
	}

	/**
	 * Creates the L insert builder for a locale once. The locale and entryGuid columns are set
	 * only at creation, and later calls for the same locale reuse the builder, so all localized
	 * fields of that locale share one row. Every caller in this class passes a null entryGuid.
	 */
	private void createInsertSqlBuildForLocal(Map<String, UpsertSqlBuilder> insertSqlBuildersLByLocale, int formId, Operand entryIdOperand,
			String schemaIdentifier, String entryGuid, String locale) throws ARException {
		if(insertSqlBuildersLByLocale.get(locale) == null){
			InsertSqlBuilder insertSqlBuilder = createInsertSQLBuilderForTableL(formId, entryIdOperand, schemaIdentifier);
			addCommonValuesIntoTableL(insertSqlBuilder, formId, locale,entryGuid);
			insertSqlBuildersLByLocale.put(locale, insertSqlBuilder);
		}
	}

	/**
	 * Registers an L update builder for a locale only if the map has none yet. Insert and update
	 * builders share this map, so whichever kind is registered first for a locale receives later
	 * values.
	 */
	private void createUpdateSqlBuildForLocal(Map<String, UpsertSqlBuilder> insertSqlBuildersLByLocale, int formId, Operand entryIdOperand,
			String locale) throws ARException {

		if(insertSqlBuildersLByLocale.get(locale) == null){
			UpdateSqlBuilder updateSqlBuilder = createUpdateSQLBuilderForTableL(formId, entryIdOperand, locale);
			insertSqlBuildersLByLocale.put(locale, updateSqlBuilder);
		}
	}

	/**
	 * Builds the initial H rows for a new entry from its status, and builds nothing without a
	 * status value. If the entry carries a history value, the current status number must appear
	 * among the decoded items. So an empty list, or a NULL-typed value that decodes to null,
	 * yields no rows. Without a history value the status is accepted. The H builder argument is
	 * replaced rather than added to, and it is returned unchanged when no rows are built.
	 */
	private InsertSqlBuilder handleStatusHistoryFieldForInsert(InsertSqlBuilder insertSqlBuilderH,
			Entry entry, Form form, Operand entryIdOperand, CallContext context, String schemaIdentifier) throws ARException {

		Value value = entry.get(ReservedFieldId.CORE_STATUS.id());
		if(value != null) {
			int currentStatusEnum = value.getEnumValue();
			boolean validCurrentStateEnum = false;
			Value statusHistoryValues = entry.get(ReservedFieldId.CORE_STATUS_HISTORY.id());
			if (statusHistoryValues != null) {
				Field sfield = form == null ? null : form.getField(CoreField.STATUS.id());

				SelectionField statusField = null;

				if (sfield != null && sfield instanceof SelectionField) {
					statusField = (SelectionField)sfield;
				}
				List<StatusHistoryValue> sHistoryList = getStatusHistoryValues(statusHistoryValues, statusField);
				if(sHistoryList != null){
					for(StatusHistoryValue statusHistoryValue : sHistoryList){
						if(statusHistoryValue.getEnumItem().getEnumItemNumber() == currentStatusEnum){
							validCurrentStateEnum = true;
							break;
						}
					}
				}

			} else {
				validCurrentStateEnum = true;
			}
			// The current status is stamped with the caller and the current time. If the status
			// field's default differs, a second row for the default is added with the same stamp.
			// For example, status 2 with default 0 yields rows for 2 and 0, while status 0 with
			// default 0 yields one row.
			if(validCurrentStateEnum){
				insertSqlBuilderH = sqlBuilderFactory.getInsertSqlBuilder();
				createInsertSQLBuilderForTableH(insertSqlBuilderH, form.getId(), entryIdOperand, schemaIdentifier);
				Table hTable = HistoryTableSQLConvertor.convertToTable(form.getId());
				addValuesIntoTableH(insertSqlBuilderH, hTable, currentStatusEnum, context.getUser(), new Date(System.currentTimeMillis()));
				

				// The status field must be a SelectionFieldImpl here; any other Field type fails
				// the cast.
				SelectionField field = (SelectionFieldImpl)form.getField(CoreField.STATUS.id());
				Value defaultStatusEnumVal = field.getDefaultValue();

				if (defaultStatusEnumVal != null) {
					int defaultStatusEnum = defaultStatusEnumVal.getEnumValue();
					if (currentStatusEnum != defaultStatusEnum) {
						addValuesIntoTableH(insertSqlBuilderH, hTable, defaultStatusEnum, context.getUser(), new Date(System.currentTimeMillis()));
					}
				}
			}
		}
		return insertSqlBuilderH;
	}

	/**
	 * bulking insert related methods
	 */
	@Override
	public InsertSqlBuildersContainer generateInsertSqlBuilders(CallContext context, Form form, List<DeferredEntry> entries) throws ARException{

		// A new BulkingInsertDAOHelper is made per call with this DAO's SqlBuilderFactory. Nothing
		// is executed here; the caller receives the builders.
		BulkingInsertDAOHelper bulkingDAOHelper = new BulkingInsertDAOHelper(this.sqlBuilderFactory);
		return bulkingDAOHelper.generateInsertSqlBuilders(context, form, entries);
		
	}

	/**
	 * Updates every T row matching the qualification with the given values in one statement and
	 * returns the int from sqlHelper.executeSQL. Only the T table is touched. The entry id and
	 * status history are skipped, and null values are left out. Each value is only encrypted, or
	 * passed to handleEncryptedFieldValue, with no type conversion, hashing, currency, localized,
	 * attachment or S-table handling and no display-only check.
	 */
	@Override
	public int setEntries(CallContext context, Form form, Qualification qual, Map<FieldLocator, Value> fieldValues)
			throws ARException {

		int formId = form.getId();
		UpdateSqlBuilder updateSqlBuilder = sqlBuilderFactory.getUpdateSqlBuilder();
		Table table = MainDataTableSQLConvertor.convertToTable(formId);
		updateSqlBuilder.setTable(table);	
		for(Map.Entry<FieldLocator, Value> fieldValue : fieldValues.entrySet())
		{
			FieldLocator fieldLocator = fieldValue.getKey();
			// no need to process the entry id and status history
			if( fieldLocator.getFieldId() == ReservedFieldId.CORE_ENTRY_ID.id()
					|| fieldLocator.getFieldId() == ReservedFieldId.CORE_STATUS_HISTORY.id())
			{
				continue;
			}
			Value value = fieldValue.getValue();
			Field field = form.getField(fieldLocator.getFieldId());

			if(field != null && isValidDataField(field)) {

				DataType dataType = field.getDataType();
				if(value != null) {
					if (field.getId() == ReservedFieldId.ENCRYPTED_STRING.id()) {
						EncryptionUtil.handleEncryptedFieldValue(context, form.getName(), field.getId(), value, 0);
					} else {

						value = EncryptionUtil.encryptDatatAtRest(context, form.getName(), field, value);
					}

					Column column = MainDataTableSQLConvertor.convertToFieldColumn(formId, field.getId());
					Operand convertValueOperand = operandSQLConvertor.convertValueOperand(value);

					if(dataType.equals(DataType.CHAR)
							&& sqlHelper.getJDBCType(field) == Types.CLOB
							&& convertValueOperand instanceof StringOperand) {
						((StringOperand)convertValueOperand).setClob(true);
					}
					updateSqlBuilder.addValue(column, convertValueOperand);
				}
			}
		}

		// The qualification is turned into criteria against the same T table object that the
		// update targets.
		Criteria criteria = qualificationCriteriaSQLConvertor.convert(qual, sqlHelper, form, table);
		updateSqlBuilder.setCriteria(criteria);
		return sqlHelper.executeSQL(updateSqlBuilder);
	}

	@Override
	public void setEntry(CallContext context, Form form, Entry entry, Date lastReadTimeStamp)
			throws ARException {

		// Display field values are trimmed from the entry first, and the builders are generated
		// from the Entry that trimDisplayFieldValues returns.
		entry = trimDisplayFieldValues(form, entry);
		UpdateSqlBuildersContainer builders = generateUpdateSqlBuilder(context, form, entry, lastReadTimeStamp);

		// Batching check
		if(ThreadLocalStorage.getBatchSqlBuilderMap() != null){
			batchUpdateSQLStatements(builders);
			return;
		}

		executeUpdateSQLStatement(builders);
	}

	/**
	 * Queues set-entry builders under set_entry. The main list and the BC deletes are appended
	 * with addBatch, while BC upserts, S deletes and the S upsert are merged with mergeBatch,
	 * which skips null S builders.
	 */
	private void batchUpdateSQLStatements(UpdateSqlBuildersContainer builders) throws ARException {

		String operation = "set_entry";

		List<UpsertSqlBuilder> listOfAllBuilders = builders.getListOfAllBuilders();

		for(UpsertSqlBuilder upsertSqlBuilder : listOfAllBuilders){
			batchPreparedStatementBuilder(upsertSqlBuilder, operation);
		}

		Map<String, UpsertSqlBuilder> upsertSqlBuilderBCMap = builders.getUpsertSqlBuilderBCMap();
		for(UpsertSqlBuilder insertSqlBuilderBC : upsertSqlBuilderBCMap.values()){
			mergeBatchUpsertBuilder(insertSqlBuilderBC, operation);
		}

		List<DeleteSqlBuilder> deleteSqlBuilderBCList = builders.getDeleteSqlBuilderBCList();
		if(deleteSqlBuilderBCList != null){
			for(DeleteSqlBuilder deleteSqlBuilderBC : deleteSqlBuilderBCList){
				batchPreparedStatementBuilder(deleteSqlBuilderBC, operation);
			}
		}

		List<DeleteSqlBuilder> deleteSqlBuilderSList = builders.getDeleteSqlBuilderSList();
		if(deleteSqlBuilderSList != null){
			for(DeleteSqlBuilder deleteSqlBuilderS : deleteSqlBuilderSList){
				mergeBatchUpsertBuilder(deleteSqlBuilderS, operation);
			}
		}
		mergeBatchUpsertBuilder(builders.getUpsertSqlBuilderS(), operation);
	}

	private UpdateSqlBuildersContainer generateUpdateSqlBuilder(CallContext context, Form form,
			Entry entry, Date lastReadTimeStamp) throws ARException {

		int formId = form.getId();
		String schemaIdentifier = null;
		if(isSharedDataForm(form)) {
			schemaIdentifier = form.getGuid();
		}

		UpdateSqlBuilder updateSqlBuilderT = sqlBuilderFactory.getUpdateSqlBuilder();
		UpsertSqlBuilder upsertSqlBuilderH = null;
		UpsertSqlBuilder upsertSqlBuilderB = null;
		Map<String, UpsertSqlBuilder> updateSqlBuilderBCMap = new HashMap<String, UpsertSqlBuilder>();
		List<DeleteSqlBuilder> deleteSqlBuilderBCList = new ArrayList<DeleteSqlBuilder>();
		Map<String, UpsertSqlBuilder> upsertSqlBuildersLByLocale = new HashMap<String, UpsertSqlBuilder>();

		Table tableT = MainDataTableSQLConvertor.convertToTable(formId);
		updateSqlBuilderT.setTable(tableT);

		// The WHERE values are registered in the same order as their operands appear in the
		// criteria built below: entry id, then last read time, then user.
		Operand entryIdOperand = new StringOperand(entry.getEntryId());
		Operand idColumn = new ColumnOperand(MainDataTableSQLConvertor.convertToFieldColumn(formId, ReservedFieldId.CORE_ENTRY_ID.id()));
		Criteria entryIdCriteria = new RelationalCriteria(RelationalOperator.EQUAL, idColumn, entryIdOperand);
		updateSqlBuilderT.addWhereClauseValue(entryIdOperand);

		// A separate criteria object with the same entry id condition; it is set as the builder's
		// entry id criteria only when the timestamp check is used.
		Criteria selectEntryIdCriteria = new RelationalCriteria(RelationalOperator.EQUAL, idColumn, entryIdOperand);	

		// With a non-zero last read time, the update only matches if the row's modified date is
		// not later than that time or the row was last modified by the current user. For example,
		// reading at 10:00 and another user changing the row at 10:05 gives no matching row. A
		// null or zero time updates by entry id alone.
		if(lastReadTimeStamp != null && lastReadTimeStamp.getTime() != 0 ){
			updateSqlBuilderT.setEntryIdCriteria(selectEntryIdCriteria);
			Operand modifiedTimeOperand = new DateOperand(lastReadTimeStamp);
			updateSqlBuilderT.addWhereClauseValue(modifiedTimeOperand);
			Operand modifiedTimeColumn = 
					new ColumnOperand(MainDataTableSQLConvertor.convertToFieldColumn(formId, ReservedFieldId.CORE_MODIFIED_DATE.id()));
			Criteria modifyTimeCriteria = 
					new RelationalCriteria(RelationalOperator.SMALLER_OR_EQUAL, modifiedTimeColumn, modifiedTimeOperand);
			Operand modifiedByOperand = new StringOperand(context.getUser());
			updateSqlBuilderT.addWhereClauseValue(modifiedByOperand);
			Operand modifiedByColumn = 
					new ColumnOperand(MainDataTableSQLConvertor.convertToFieldColumn(formId, ReservedFieldId.CORE_LAST_MODIFIED_BY.id()));
			Criteria modifiedByCriteria = new RelationalCriteria(RelationalOperator.EQUAL, modifiedByOperand, modifiedByColumn);
			Criteria modTimeUserCriteria = new BinaryLogicalCriteria(modifyTimeCriteria, modifiedByCriteria, BinaryLogicalOperator.OR);
			Criteria totalCriteria = new BinaryLogicalCriteria(entryIdCriteria, modTimeUserCriteria, BinaryLogicalOperator.AND);
			updateSqlBuilderT.setCriteria(totalCriteria);
			updateSqlBuilderT.setTimestampCriteria(true);
		} else {
			updateSqlBuilderT.setCriteria(entryIdCriteria);
		}

		// Existing attachment and locale rows are read once, up front. Each query runs only when
		// the entry has at least one such non-display data field, and the results decide per field
		// between insert and update builders below.
		Map<FieldLocator, Value> fieldValues = entry.getFieldValues();
		Set<FieldLocator> keySet = fieldValues.keySet();
		boolean isSHPresent = entry.contains(ReservedFieldId.CORE_STATUS_HISTORY.id());
		Map<FieldLocator, Value> existingAttachmentFieldIdsMap =  getAllExistingAttachmentFields(form, entryIdOperand, 
				getAttachmentFieldIds(form, fieldValues));
		Map<String, String> existingLocalizedValuesByLocale = getAllExistingLocaleValues(context, form, entryIdOperand,
				getLocalizedCharacterFieldIds(form, fieldValues));
		boolean statusHistoryExistInDB = false;

		// Whether H rows already exist is checked only when the entry carries status or history
		// and history is enabled; otherwise the flag stays false.
		if (((isSHPresent || entry.contains(ReservedFieldId.CORE_STATUS.id())) && !form.isStatusHistoryDisabled())) {
			statusHistoryExistInDB = isStatusHistoryEntryExist(form, entryIdOperand);		
		}
		String userLocale = LocalizedValueTableSQLConverter.getCurrentUserLocale(context);
		boolean hasSTable = form.isSecurityTableEnabledEffective();
		UpsertSqlBuilder upsertSqlBuilderS = null;
		// Field ids whose old S rows must be removed, gathered in loop order and turned into one
		// delete after the loop.
		List<Integer> rlsDeleteFields = new LinkedList<Integer>();
		for(FieldLocator fieldLocator : keySet){
			int fieldId = fieldLocator.getFieldId();
			// In this method the request id field is never part of the SET list.
			if(fieldId == CoreField.REQUEST_ID.id()){
				continue;
			}
			Value value = fieldValues.get(fieldLocator);
			Field field = form.getField(fieldId);
			if(field != null && isValidDataField(field)){
				DataType dataType = field.getDataType();

				if(value != null){
					// A non-empty decoded history builds the H builder, updating when the entry
					// already has H rows and inserting otherwise. An empty list builds nothing,
					// and because isSHPresent is true, no fallback history is built after the loop
					// either.
					if(fieldId == ReservedFieldId.CORE_STATUS_HISTORY.id()){
						Field sfield = form == null ? null : form.getField(CoreField.STATUS.id());
						SelectionField statusField = null;

						if (sfield != null && sfield instanceof SelectionField) {
							statusField = (SelectionField)sfield;
						}
						List<StatusHistoryValue> sHistoryList = getStatusHistoryValues(value, statusField);
						if(sHistoryList != null && sHistoryList.size() > 0){
							upsertSqlBuilderH =  
									createUpsertSQLBuilderForTableH(context, form, entry, sHistoryList, entryIdOperand, statusHistoryExistInDB, schemaIdentifier);
						}
					}else if(field.getDataType().equals(DataType.ATTACHMENT)){
						// One B builder is shared by all attachment fields: insert when the entry
						// has no B row yet, update otherwise. A null AttachmentValue still reaches
						// addValuesIntoTableB and then queues a delete of the field's BC row. A
						// non-null one updates the BC row when the stored detail has a value for
						// this field, and inserts it otherwise.
						AttachmentValue attachedValue = (AttachmentValue)value.getValue();
						if(upsertSqlBuilderB == null){
							if(existingAttachmentFieldIdsMap.isEmpty()){
								upsertSqlBuilderB = createInsertSQLBuilderForTableB(formId, entryIdOperand, schemaIdentifier);
							}else{
								upsertSqlBuilderB = createUpdateSQLBuilderForTableB(formId, entryIdOperand);
							}

						}
						addValuesIntoTableB(upsertSqlBuilderB, formId, fieldId, attachedValue);

						if(attachedValue != null){

							Value attachValue  = existingAttachmentFieldIdsMap.get(new FieldLocatorImpl(form.getName(), fieldId));
							if(!existingAttachmentFieldIdsMap.isEmpty() && attachValue != null && attachValue.getValue() != null)//Update operation
							{
								createUpdateSQLBuilderForTableBCAndAddToMap(updateSqlBuilderBCMap, formId, fieldId, 
										entryIdOperand, attachedValue.getValue(), schemaIdentifier);

							}
							else //Insert Operation
							{
								createInsertSQLBuilderForTableBCAndAddToMap(updateSqlBuilderBCMap, formId, fieldId, 
										entryIdOperand, attachedValue.getValue(), schemaIdentifier);
							}

						}else{
							DeleteSqlBuilder deleteSqlBuilderBC = 
									createDeleteSqlBuilderForTableBC(formId, fieldId, entryIdOperand);
							deleteSqlBuilderBCList.add(deleteSqlBuilderBC);
						}
					}else if(field.getDataType().equals(DataType.LOCALIZED_CHAR)){
						LocalizedFieldValue localizedFieldValue = (LocalizedFieldValue)value.getValue();

						// Server-localized updates are handled per locale, and only when the value
						// has a locale map. An empty map first receives the plain value under the
						// user locale.
						if(isServerLocalized()){
							Map<String, String> valuesByLocale = localizedFieldValue.getValueByLocale();
							if(valuesByLocale != null){
								if(valuesByLocale.isEmpty()){
									valuesByLocale.put(userLocale, localizedFieldValue.getValue());
								}
								boolean defaultLocaleValueFound = false;

								for(Map.Entry<String, String> valueByLocal : valuesByLocale.entrySet()){

									// value is overwritten with the encrypted text of this locale,
									// so from here on the variable holds a localized string rather
									// than the LocalizedFieldValue.
									String entryLocale = valueByLocal.getKey();
									value = EncryptionUtil.encryptDatatAtRest(
											context, form.getName(), field, new ValueImpl(localizedFieldValue.getValueByLocale().get(entryLocale)));
									String currentLocaleValue = (value != null) ? (String) value.getValue() : null;
									// When the user locale is not English and the map has at most
									// one entry, that entry's text is written to the user locale's
									// L row. The text is the user locale's own encrypted text if
									// the map has that key, and the current locale's text
									// otherwise. The key entryId + locale + fieldId, for example
									// E1fr8 for entry E1, locale fr and field 8, decides between
									// update and insert against the rows read earlier.
									if(!userLocale.equalsIgnoreCase("en-US")  && !userLocale.equalsIgnoreCase("en") 
											&& valuesByLocale.size() <= 1){
										Value tmpValue= EncryptionUtil.encryptDatatAtRest(
												context, form.getName(), field, new ValueImpl(localizedFieldValue.getValueByLocale().get(userLocale)));
										String userLocaleValue = localizedFieldValue.getValueByLocale().keySet().contains(userLocale) ? 
												tmpValue.getStringValue() : currentLocaleValue;
										if(existingLocalizedValuesByLocale.get(new StringBuilder(String.valueOf(entry.getEntryId())).append(userLocale).append(fieldId).toString()) != null){
											createUpdateSqlBuildForLocal(upsertSqlBuildersLByLocale, formId, entryIdOperand, userLocale);
											addValuesIntoTableL(upsertSqlBuildersLByLocale.get(userLocale), formId, fieldId, userLocaleValue);
										}else{
											createInsertSqlBuildForLocal(upsertSqlBuildersLByLocale, formId, entryIdOperand, schemaIdentifier, null, userLocale);
											addValuesIntoTableL(upsertSqlBuildersLByLocale.get(userLocale), formId, fieldId, userLocaleValue);
										}

									} else if( !defaultLocaleValueFound && (entryLocale.equalsIgnoreCase("en-US")
											|| entryLocale.equalsIgnoreCase("en")))
									{



										// Otherwise, the first English locale met also updates the
										// T column, and its own L row is updated or inserted.
										Column column = MainDataTableSQLConvertor.convertToFieldColumn(formId, fieldId);
										Operand convertValueOperand = operandSQLConvertor.convertValueOperand(value);
										updateSqlBuilderT.addValue(column, convertValueOperand);
										defaultLocaleValueFound = true;

										if(existingLocalizedValuesByLocale.get(new StringBuilder(String.valueOf(entry.getEntryId())).append(entryLocale).append(fieldId).toString()) != null){
											createUpdateSqlBuildForLocal(upsertSqlBuildersLByLocale, formId, entryIdOperand, entryLocale);
											addValuesIntoTableL(upsertSqlBuildersLByLocale.get(entryLocale), formId, fieldId, currentLocaleValue);
										}else{
											createInsertSqlBuildForLocal(upsertSqlBuildersLByLocale, formId, entryIdOperand, schemaIdentifier, null, entryLocale);
											addValuesIntoTableL(upsertSqlBuildersLByLocale.get(entryLocale), formId, fieldId, currentLocaleValue);
										}

									}	if(!entryLocale.equalsIgnoreCase("en-US") && !entryLocale.equalsIgnoreCase("en"))
									{
										// This check is a separate if, not part of the chain
										// above, so it runs after either branch. Every non-English
										// locale of the map updates or inserts its own L row.
										if(existingLocalizedValuesByLocale.get(new StringBuilder(String.valueOf(entry.getEntryId())).append(entryLocale).append(fieldId).toString()) != null){
											createUpdateSqlBuildForLocal(upsertSqlBuildersLByLocale, formId, entryIdOperand, entryLocale);
											addValuesIntoTableL(upsertSqlBuildersLByLocale.get(entryLocale), formId, fieldId, currentLocaleValue);
										}else{
											createInsertSqlBuildForLocal(upsertSqlBuildersLByLocale, formId, entryIdOperand, schemaIdentifier, null, entryLocale);
											addValuesIntoTableL(upsertSqlBuildersLByLocale.get(entryLocale), formId, fieldId, currentLocaleValue);
										}
									}
								}

							}
						}else {
							// Without server localization, an update for a user locale other than
							// English writes the en text and then the en-US text to T. It removes
							// each used key from the map returned by getValueByLocale.
							if(!userLocale.equalsIgnoreCase("en-US")  && !userLocale.equalsIgnoreCase("en")){
								if(localizedFieldValue.getValueByLocale() != null
										&& localizedFieldValue.getValueByLocale().size() > 0
										&& localizedFieldValue.getValueByLocale().get("en") != null)
								{
									value= EncryptionUtil.encryptDatatAtRest(
											context, form.getName(), field, new ValueImpl(localizedFieldValue.getValueByLocale().get("en")));
									Column column = MainDataTableSQLConvertor.convertToFieldColumn(formId, fieldId);
									Operand convertValueOperand = operandSQLConvertor.convertValueOperand(value);
									updateSqlBuilderT.addValue(column, convertValueOperand);
									localizedFieldValue.getValueByLocale().remove("en");
								}

								if(localizedFieldValue.getValueByLocale() != null
										&& localizedFieldValue.getValueByLocale().size() > 0
										&& localizedFieldValue.getValueByLocale().get("en-US") != null)
								{
									value= EncryptionUtil.encryptDatatAtRest(
											context, form.getName(), field, new ValueImpl(localizedFieldValue.getValueByLocale().get("en-US")));
									Column column = MainDataTableSQLConvertor.convertToFieldColumn(formId, fieldId);
									Operand convertValueOperand = operandSQLConvertor.convertValueOperand(value);
									updateSqlBuilderT.addValue(column, convertValueOperand);
									localizedFieldValue.getValueByLocale().remove("en-US");
								}
							}else {
								value= EncryptionUtil.encryptDatatAtRest(
										context, form.getName(), field, new ValueImpl(localizedFieldValue.getValue()));

								Column column = MainDataTableSQLConvertor.convertToFieldColumn(formId, fieldId);
								Operand convertValueOperand = operandSQLConvertor.convertValueOperand(value);
								updateSqlBuilderT.addValue(column, convertValueOperand);
							}
						}
					}else if (dataType.equals(DataType.CURRENCY))
					{
						CurrencyValue currency = (CurrencyValue) value.getValue();
						// A null currency becomes an empty CurrencyValueImpl, so addCurrencyValue
						// still gets a value to write for the field.
						if(currency == null){
							currency = new CurrencyValueImpl(null, null, null);
						}
						CurrencyField currencyField = (CurrencyField)field;
						addCurrencyValue(updateSqlBuilderT, formId, fieldId, currencyField, currency);
					}else if (dataType.equals(DataType.DECIMAL)
							&& (value.getDataType() == DataType.DECIMAL)) 
					{
						// Decimal values on decimal fields are written through addDecimalValue. A
						// decimal field given another value type falls through to the generic
						// branch and its conversion step.
						addDecimalValue(updateSqlBuilderT,formId, (DecimalField)field, value);
					}
					else {
						if (field.getDataType() != value.getDataType()
								&& sqlHelper.getDataTypesForValueConversion().contains(field.getDataType())) {
							value = DatatypeConversionUtil.convertValuesToFieldDatatype(context, field, value, false);
						}
						if(field.getId() == ReservedFieldId.ENCRYPTED_STRING.id()) {
							EncryptionUtil.handleEncryptedFieldValue(context, form.getName(), field.getId(), value, 0);
						} else if (field.isFieldHashEnabled()) {
							value = EncryptionUtil.getPasswordHashValue(field, value, 
									sqlHelper.getConfigurator().getConfiguration(AuthConfiguration.class));
						} else {
							value= EncryptionUtil.encryptDatatAtRest(
									context, form.getName(), field, value);
						}
						Column column = MainDataTableSQLConvertor.convertToFieldColumn(formId, fieldId);
						Operand convertValueOperand = operandSQLConvertor.convertValueOperand(value);

						if(dataType.equals(DataType.CHAR)){
							if(sqlHelper.getJDBCType(field) == Types.CLOB && convertValueOperand instanceof StringOperand) {
								((StringOperand)convertValueOperand).setClob(true);
							}
						}

						updateSqlBuilderT.addValue(column, convertValueOperand);

						if (MetadataUtil.isDynamicGroupField(fieldId)) {
							processDynamicGroupValue(formId, fieldId, value, updateSqlBuilderT);
						}
					}	
				} else if(fieldId == ReservedFieldId.CORE_STATUS_HISTORY.id() || fieldId == ReservedFieldId.CORE_STATUS.id()) {
					// For null values, status and status history raise an error: status history and
					// status field cannot be set to null. Other fields are skipped.
					throw new ARException(
							2 ,
							326,
							ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), fieldId, field.getName()));

				}
				// RLS fields on forms with an effective security table write their S rows, and
				// their old S rows are queued for deletion, whether the value is set or null.
				if(hasSTable && ReservedFieldId.isRLSField(fieldId)){
					if(value != null && value.getDataType()!= DataType.NULL){
						if(upsertSqlBuilderS == null){
							upsertSqlBuilderS = STableHelper.createInsertSQLBuilderForTableS(sqlBuilderFactory, formId);
						}
						STableHelper.addValuesIntoTableS(upsertSqlBuilderS, entryIdOperand, fieldId, value);
					}
					rlsDeleteFields.add(fieldId);
				}
				
			}
		}


		// Unlike handleStatusHistoryFieldForInsert, this fallback adds no default-status row and
		// does not check the status against any history. It writes one H row for the current
		// status, stamped with the caller and the current time, and only when the entry carries a
		// status value.
		if(!form.isStatusHistoryDisabled() && 
				!isSHPresent && upsertSqlBuilderH == null)	{
			// no statushistory in the entry, insert the first history entry
			Value value = entry.get(ReservedFieldId.CORE_STATUS.id());
			if(value != null) {
				int currentStatusEnum = value.getEnumValue();
				Table hTable = HistoryTableSQLConvertor.convertToTable(formId);
				if(statusHistoryExistInDB){
					// If status history entry Exist Update the status history field value in H Table
					UpdateSqlBuilder updateSqlBuilderH = sqlBuilderFactory.getUpdateSqlBuilder();
					createUpdateSQLBuilderForTableH(updateSqlBuilderH, formId, entryIdOperand);
					addValuesIntoTableH(updateSqlBuilderH, hTable, currentStatusEnum, context.getUser(), new Date(System.currentTimeMillis()));
					upsertSqlBuilderH = updateSqlBuilderH;
				}else{
					// If status history entry does not Exist add the status history field value in H Table
					InsertSqlBuilder insertSqlBuilderH = sqlBuilderFactory.getInsertSqlBuilder();
					createInsertSQLBuilderForTableH(insertSqlBuilderH, formId, entryIdOperand, schemaIdentifier);
					addValuesIntoTableH(insertSqlBuilderH, hTable, currentStatusEnum, context.getUser(), new Date(System.currentTimeMillis()));
					upsertSqlBuilderH = insertSqlBuilderH;
				}
			}
		}

		// The container gets T, B, H, a null slot and the L builders as a list, then the BC
		// upserts, the BC deletes and the S insert, which may be null.
		UpdateSqlBuildersContainer buildersContainer =  new UpdateSqlBuildersContainer();
		buildersContainer.addBuilders(updateSqlBuilderT, upsertSqlBuilderB, upsertSqlBuilderH, null, new ArrayList<UpsertSqlBuilder>(upsertSqlBuildersLByLocale.values()));
		buildersContainer.addBCBuilders(updateSqlBuilderBCMap);
		buildersContainer.addDeleteBuilders(deleteSqlBuilderBCList);
		buildersContainer.setUpsertSqlBuilderS(upsertSqlBuilderS);
		
		if(!rlsDeleteFields.isEmpty()){
			DeleteSqlBuilder deleteSqlBuilderS;
			// The S delete uses a batch-specific builder when the thread is collecting batches and
			// a plain one otherwise; both cover every field in rlsDeleteFields.
			if(ThreadLocalStorage.getBatchSqlBuilderMap() == null ){
				deleteSqlBuilderS = STableHelper
						.createDeleteSQLBuilderForTableS(sqlBuilderFactory, formId, entryIdOperand, rlsDeleteFields);
			}else{
				deleteSqlBuilderS = STableHelper
						.createBatchDeleteSQLBuilderForTableS(sqlBuilderFactory, formId, entryIdOperand, rlsDeleteFields);
			}
			buildersContainer.addDeleteSqlBuilderS(deleteSqlBuilderS);
		}
		
		return buildersContainer;
	}

	/**
	 * Adds the encoded dynamic group value to the term vector column of the field.
	 */
	private void processDynamicGroupValue(int formId, int fieldId,
			Value value, UpsertSqlBuilder updateSqlBuilderT) {

		// The string form of the group value is encoded by sqlHelper and wrapped as a term vector
		// operand. When the operand factory returns null, the column is not added.
		String rlsValue =  value.getStringValue();

		String encodedRLSValue = sqlHelper.generateRLSEncodedValue(rlsValue);
		Column ctvColumn = MainDataTableSQLConvertor.convertToCTVFieldColumn(formId, fieldId);

		Operand operand = sqlHelper.getSqlBuilderFactory().getOperandFactory().getTermVectorOperand(new ValueImpl(encodedRLSValue));

		if(operand != null){
			updateSqlBuilderT.addValue(ctvColumn, operand);
		}
	}

	/**
	 * Builds the H builder for an update from a non-empty history list: update when H rows exist,
	 * insert otherwise. The entry must carry a status value and the status field must be a
	 * SelectionField, or the call fails. The current status index from the entry is mapped to its
	 * item number, falling back to the index when no item exists there. For example, items
	 * numbered 0, 10 and 20 at indexes 0 to 2, with an index of 2, give 20.
	 */
	private UpsertSqlBuilder createUpsertSQLBuilderForTableH(CallContext context, Form form, Entry entry,
			List<StatusHistoryValue> sHistoryList, Operand entryIdOperand, boolean statusHistoryExistInDB, String schemaIdentifier) {

		UpsertSqlBuilder upsertSqlBuilderH = null;
		UpdateSqlBuilder updateSqlBuilderH = sqlBuilderFactory.getUpdateSqlBuilder();
		InsertSqlBuilder insertSqlBuilderH = sqlBuilderFactory.getInsertSqlBuilder();

		int formId = form.getId();
		Value statusVal = entry.get(ReservedFieldId.CORE_STATUS.id());
		Field statusField = form.getField(ReservedFieldId.CORE_STATUS.id());
		int currentStatusEnumIndex = statusVal.getEnumIndex((SelectionField)statusField);
		EnumItem currentStatusItem = ((SelectionField)statusField).getEnumItemByIndex(currentStatusEnumIndex);
		int currentStatusEnumNumber = currentStatusItem != null ? currentStatusItem.getEnumItemNumber() : currentStatusEnumIndex;
		if (statusHistoryExistInDB) {
			createUpdateSQLBuilderForTableH(updateSqlBuilderH, formId, entryIdOperand);
			upsertSqlBuilderH = updateSqlBuilderH;
		} else {
			createInsertSQLBuilderForTableH(insertSqlBuilderH, formId, entryIdOperand, schemaIdentifier);
			upsertSqlBuilderH = insertSqlBuilderH;
		}
		Table hTable = HistoryTableSQLConvertor.convertToTable(formId);

		for(StatusHistoryValue statusHistoryValue : sHistoryList){
			int enumValue = statusHistoryValue.getEnumItem().getEnumItemNumber();
			String user = statusHistoryValue.getUser();
			Date date = statusHistoryValue.getDate();

			// The item whose number equals the current status item number is stamped with the caller and
			// the current time. The others keep their stored user and date.
			if(enumValue == currentStatusEnumNumber){
				user = context.getUser();
				date =  new Date(System.currentTimeMillis());
			}
			addValuesIntoTableH(upsertSqlBuilderH, hTable, enumValue, user, date);

		}
		return upsertSqlBuilderH;
	}


	/*
	 * Queries the DB to check whether status history entry exist or not
	 * Input :  Form and EntryId Operand
	 * @returns boolean Status History Entry exists or Not
	 */
	public boolean isStatusHistoryEntryExist(Form form, Operand entryIdOperand) throws ARException {
		int formId = form.getId();

		// Only forms that are both Rx definitions and history-disabled skip the query; a
		// history-disabled form that is not an Rx definition is still queried.
		if (form.isRxDefinition() && form.isStatusHistoryDisabled()) {
			return false;
		}

		SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();
		Table tableH = HistoryTableSQLConvertor.convertToTable(formId);
		selectSqlBuilder.addFromTable(tableH);

		Column entryIdColumn = HistoryTableSQLConvertor.convertToEntryIDColumn(formId);
		selectSqlBuilder.addColumn(entryIdColumn);

		Operand idColumnH =	new ColumnOperand(HistoryTableSQLConvertor.convertToEntryIDColumn(formId));
		Criteria criteria = new RelationalCriteria(RelationalOperator.EQUAL, idColumnH, entryIdOperand);

		selectSqlBuilder.setCriteria(criteria);

		// Any non-empty row for the entry id in H counts as existing history.
		LinkedHashMap<FieldLocator, Value> rowEntry = sqlHelper.getRowEntry(selectSqlBuilder, form, null);

		if(rowEntry != null && !rowEntry.isEmpty() ){
			return true;
		}

		return false;
	}

	/**
	 * Collects the ids of attachment data fields present in the value map, skipping display-only
	 * ones; the same id can appear twice if two locators share it. In this class,
	 * getAllExistingAttachmentFields only tests the list for emptiness.
	 */
	public static List<Integer> getAttachmentFieldIds(Form form, Map<FieldLocator, Value> fieldValues) {
		List<Integer> attachmentValueFieldId = new ArrayList<Integer>();
		Set<FieldLocator> keySet = fieldValues.keySet();
		for(FieldLocator fieldLocator : keySet){
			int fieldId = fieldLocator.getFieldId();
			Field field = form.getField(fieldId);
			if(field != null && isValidDataField(field) && field.getFieldOption() != Field.FieldOption.DISPLAY){
				DataType dataType = field.getDataType();
				if(dataType.equals(DataType.ATTACHMENT))
					attachmentValueFieldId.add(fieldId);
			}
		}
		return attachmentValueFieldId;
	}

	/**
	 * Applies the same filter as getAttachmentFieldIds to LOCALIZED_CHAR fields and returns the
	 * ids as a set. getAllExistingLocaleValues uses it only to decide whether to query at all.
	 */
	public static Set<Integer> getLocalizedCharacterFieldIds(Form form, Map<FieldLocator, Value> fieldValues) {
		Set<Integer> localizedCharFieldId = new HashSet<Integer>();
		Set<FieldLocator> keySet = fieldValues.keySet();
		for(FieldLocator fieldLocator : keySet){
			int fieldId = fieldLocator.getFieldId();
			Field field = form.getField(fieldId);
			if(field != null && isValidDataField(field) && field.getFieldOption() != Field.FieldOption.DISPLAY){
				DataType dataType = field.getDataType();
				if(dataType.equals(DataType.LOCALIZED_CHAR))
					localizedCharFieldId.add(fieldId);
			}
		}
		return localizedCharFieldId;
	}

	/**
	 * Reads the entry's B detail row with the metadata columns of every non-display attachment
	 * field of the form, not only those in the update. The result is that single row as a field
	 * map, or an empty map when no attachment field is being written or no row exists. Emptiness
	 * picks between B insert and update, and per-field values pick between BC insert and update.
	 */
	private Map<FieldLocator,  Value> getAllExistingAttachmentFields(Form form, Operand entryIdOperand,
			List<Integer> attachmentFieldIds) throws ARException {
		Map<FieldLocator, Value> ret = new HashMap<FieldLocator, Value>(0);

		if(!attachmentFieldIds.isEmpty()){
			int formId = form.getId();
			SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();
			Table table = AttachmentDetailSQLConvertor.convertToTable(formId);
			selectSqlBuilder.addFromTable(table);

			Map<Integer, Field> unmodifiableFields = form.getUnmodifiableFields();
			Set<Integer> keySet = unmodifiableFields.keySet();
			for (Integer fieldId : keySet) {
				Field field = unmodifiableFields.get(fieldId);
				if(field.getDataType().equals(DataType.ATTACHMENT)
						&& field.getFieldOption() != Field.FieldOption.DISPLAY) {

					List<Column> fieldMetadataColumns = 
							AttachmentDetailSQLConvertor.convertToFieldMetadataColumns(formId, fieldId);
					selectSqlBuilder.addColumns(fieldMetadataColumns);
				}
			}
			Column primaryIdColumn = AttachmentDetailSQLConvertor.convertToFieldColumn(formId, ReservedFieldId.CORE_ENTRY_ID.id());
			Operand idColumn = new ColumnOperand(primaryIdColumn);
			Criteria criteria = new RelationalCriteria(RelationalOperator.EQUAL, idColumn, entryIdOperand);
			selectSqlBuilder.setCriteria(criteria);

			Map<FieldLocator, Value> rowEntry = sqlHelper.getRowEntry(selectSqlBuilder, form, null);
			if(rowEntry != null){
				ret = rowEntry;
			}
		}
		return ret;
	}

	/**
	 * Reads every L row of the entry, one per locale, for all non-display localized fields of the
	 * form plus the locale column. It flattens them into strings keyed by entry id, locale and
	 * field id joined without a separator. For example, entry E1 with rows fr and de holding
	 * values a and b for field 8 gives E1fr8 = a and E1de8 = b. No rows, or no localized field
	 * being written, gives an empty map.
	 */
	private Map<String, String>  getAllExistingLocaleValues(CallContext context, Form form, Operand entryIdOperand,
			Set<Integer> localizedCharFieldIds) throws ARException {
		Map<String, String> ret = new HashMap<String, String>(0);

		if(!localizedCharFieldIds.isEmpty()){
			int formId = form.getId();
			Set<Integer> fieldsToFetch = new HashSet<Integer>();
			SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();
			Table table =  LocalizedValueTableSQLConverter.convertToTable(formId);
			selectSqlBuilder.addFromTable(table);


			Map<Integer, Field> unmodifiableFields = form.getUnmodifiableFields();
			Set<Integer> keySet = unmodifiableFields.keySet();
			for (Integer fieldId : keySet) {
				Field field = unmodifiableFields.get(fieldId);
				if(field.getDataType().equals(DataType.LOCALIZED_CHAR)
						&& field.getFieldOption() != Field.FieldOption.DISPLAY) {

					Column fieldColumn = LocalizedValueTableSQLConverter.convertToFieldColumn(formId,fieldId);
					fieldsToFetch.add(fieldId);
					selectSqlBuilder.addColumn(fieldColumn);
				}
			}
			Column localeColumn = LocalizedValueTableSQLConverter.convertToFieldColumn(formId, ReservedFieldId.CORE_LOCALE.id());
			selectSqlBuilder.addColumn(localeColumn);
			fieldsToFetch.add(ReservedFieldId.CORE_LOCALE.id());
			Column primaryIdColumn = LocalizedValueTableSQLConverter.convertToFieldColumn(formId, ReservedFieldId.CORE_ENTRY_ID.id());
			Operand idColumn = new ColumnOperand(primaryIdColumn);
			Criteria criteria = new RelationalCriteria(RelationalOperator.EQUAL, idColumn, entryIdOperand);
			selectSqlBuilder.setCriteria(criteria);

			List<LinkedHashMap<FieldLocator, Value>> listResults = null;
			QueryResult<LinkedHashMap<FieldLocator, Value>> result = 
					sqlHelper.getAllEntryResultSet(context, selectSqlBuilder, form, fieldsToFetch);
			listResults = result.getResult();
			// The entry id comes from the operand's value. The locale is a Value appended through
			// StringBuilder.append(Object), so its toString() forms that part of the key.
			String entryId = entryIdOperand.getValue().toString();

			if(listResults != null && !listResults.isEmpty()) {
				for(LinkedHashMap<FieldLocator, Value> fieldsValue :  listResults){

					FieldLocator localFieldLocator = new FieldLocatorImpl(form.getName(), ReservedFieldId.CORE_LOCALE.id());
					Value locale =  fieldsValue.get(localFieldLocator);
					for(Map.Entry<FieldLocator, Value> entry : fieldsValue.entrySet()){
						// The locale column itself is not stored under a key; every other column
						// of the row is.
						if(entry.getKey().getFieldId() != ReservedFieldId.CORE_LOCALE.id())
							ret.put(new StringBuilder(String.valueOf(entryId)).append(locale).append(entry.getKey().getFieldId()).toString(), entry.getValue().getStringValue());
					}
				}
			}

		}

		return ret;
	}


	//bulking update related methods
	@Override
	public UpdateSqlBuildersContainer generateUpdateSqlBuilders(CallContext context, Form form,
			List<DeferredEntry> entries) throws ARException {
		// Delegates to a new BulkingUpdateDAOHelper, passing false and this DAO's sqlHelper; the
		// builders are returned unexecuted.
		BulkingUpdateDAOHelper bulkingDAOHandler = new BulkingUpdateDAOHelper(this.sqlBuilderFactory);
		return bulkingDAOHandler.generateUpdateSqlBuilders(context, form, entries, false, sqlHelper);
	}

	/**
	 * Builds and runs the HG updates for many entries at once: the update batch first, then the S
	 * delete batch, then the S inserts, so the S rows written last are not removed by the delete.
	 * An ARException that ExceptionUtil.isExceptionIgnorable accepts for 302 ends the method
	 * quietly, skipping any step not yet run; any other exception is rethrown.
	 */
	public void bulkPersistEntriesForHG(CallContext context, Form form, List<Entry> modifiedEntries, List<Integer[]> dynamicGroups) throws ARException {

		BulkingUpdateDAOHelper bulkingDAOHandler = new BulkingUpdateDAOHelper(this.sqlBuilderFactory);
		UpdateSqlBuildersContainer sqlBuilders = bulkingDAOHandler.generateUpdateSqlBuildersForHG(context, form, modifiedEntries, dynamicGroups, sqlHelper);

		List<UpsertSqlBuilder> updateSqlBuilders = sqlBuilders.getListOfAllBuilders();
		try {
			//Execute update statement
			sqlHelper.executeUpsertBatchSQL(updateSqlBuilders, null,
					null, null);

			//execute the delete statement for deleting the group id storing records from s table
			sqlHelper.executeDeleteBatchSQL(null, sqlBuilders.getDeleteSqlBuilderSList(), false);
			executeInsertSqlForSTable(sqlBuilders);
		} catch (ARException ex) {
			if (ExceptionUtil.isExceptionIgnorable(ex, 302)) {
				return;
			} else {
				throw ex;
			}
		}

	}


	/**
	 * Updates the attachments of an existing entry outside setEntry, using the same B and BC rules
	 * as generateUpdateSqlBuilder, and executes at once with no batch path.
	 */
	@Override
	public void setAttachment(CallContext context, Form form, Entry entry) throws ARException {
		Map<String, UpsertSqlBuilder> updateSqlBuilderBCMap = new HashMap<String, UpsertSqlBuilder>();
		List<DeleteSqlBuilder> deleteSqlBuilderBCList = new ArrayList<DeleteSqlBuilder>();
		List<DeleteSqlBuilder> deleteSqlBuilderBList = new ArrayList<DeleteSqlBuilder>();

		UpsertSqlBuilder upsertSqlBuilderB = null;
		String schemaIdentifier = null;
		if(isSharedDataForm(form)){
			schemaIdentifier = form.getGuid();
		}

		int formId = form.getId();
		Operand entryIdOperand = new StringOperand(entry.getEntryId());
		Map<FieldLocator, Value> fieldValues = entry.getFieldValues();

		Map<FieldLocator, Value> existingAttachmentFieldIdsMap =  getAllExistingAttachmentFields(form, entryIdOperand, 
				getAttachmentFieldIds(form, entry.getFieldValues()));

		Set<FieldLocator> keySet = fieldValues.keySet();
		for(FieldLocator fieldLocator : keySet){
			int fieldId = fieldLocator.getFieldId();
			Value value = fieldValues.get(fieldLocator);
			Field field = form.getField(fieldId);

			if(field != null && isValidDataField(field) && field.getFieldOption() != Field.FieldOption.DISPLAY)
			{
				if(value != null){
					if(field.getDataType().equals(DataType.ATTACHMENT)){
						AttachmentValue attachedValue = (AttachmentValue)value.getValue();
						if(upsertSqlBuilderB == null){
							if(existingAttachmentFieldIdsMap.isEmpty()){
								upsertSqlBuilderB = createInsertSQLBuilderForTableB(formId, entryIdOperand, schemaIdentifier);
							}else{
								upsertSqlBuilderB = createUpdateSQLBuilderForTableB(formId, entryIdOperand);
							}

						}

						addValuesIntoTableB(upsertSqlBuilderB, formId, fieldId, attachedValue);

						if(attachedValue != null){
							Value attachValue = existingAttachmentFieldIdsMap.get(new FieldLocatorImpl(form.getName(), fieldId));
							if(!existingAttachmentFieldIdsMap.isEmpty() && attachValue != null
									&& attachValue.getValue() != null)//Update operation
							{
								createUpdateSQLBuilderForTableBCAndAddToMap(updateSqlBuilderBCMap, formId, 
										fieldId, entryIdOperand, attachedValue.getValue(), schemaIdentifier);
							}
							else //Insert Operation
							{
								createInsertSQLBuilderForTableBCAndAddToMap(updateSqlBuilderBCMap, formId, 
										fieldId, entryIdOperand, attachedValue.getValue(), schemaIdentifier);
							}
						}else{
							DeleteSqlBuilder deleteSqlBuilderBC = 
									createDeleteSqlBuilderForTableBC(formId, fieldId, entryIdOperand);
							deleteSqlBuilderBCList.add(deleteSqlBuilderBC);
						}
					}
				}
			}
		}
		executeUpsertBCSQLStatement(upsertSqlBuilderB, updateSqlBuilderBCMap, 
				deleteSqlBuilderBList, deleteSqlBuilderBCList);
	}

	/**
	 * Removes one entry from every table it can occupy. That means T; one B delete if the form has
	 * any attachment field, display-only included; a BC delete per non-display attachment field;
	 * and one L delete if there is any localized field. It also means H unless history is
	 * disabled, and S when the security table is in effect. T is first in the list, which is
	 * queued under delete_entry in batch mode or run with executeDeleteBatchSQL otherwise.
	 */
	@Override
	public void deleteEntry(CallContext context, Form form, EntryLocator locator) throws ARException {

		int formId = form.getId();
		Map<Integer, Field> unmodifiableFields = form.getUnmodifiableFields();
		List<DeleteSqlBuilder> deleteSqlBuilderBatchList = new ArrayList<DeleteSqlBuilder>();

		DeleteSqlBuilder deleteSqlBuilderT = sqlBuilderFactory.getDeleteSqlBuilder();
		Table tableT = MainDataTableSQLConvertor.convertToTable(formId);
		deleteSqlBuilderT.setTable(tableT);

		// The id goes through checkEntryIdForDelete before use, and the same operand serves the
		// criteria of every table.
		Operand entryIdOperand = new StringOperand(checkEntryIdForDelete(locator.getEntryId()));
		Operand idColumn = new ColumnOperand(MainDataTableSQLConvertor.convertToFieldColumn(formId, ReservedFieldId.CORE_ENTRY_ID.id()));
		Criteria criteria = new RelationalCriteria(RelationalOperator.EQUAL, idColumn, entryIdOperand);
		deleteSqlBuilderT.setCriteria(criteria);
		deleteSqlBuilderT.addWhereClauseValue(entryIdOperand);
		deleteSqlBuilderBatchList.add(deleteSqlBuilderT);

		DeleteSqlBuilder deleteSqlBuilderB = null;
		DeleteSqlBuilder deleteSqlBuilderL = null;
		Set<Integer> fieldIds = unmodifiableFields.keySet();
		for (Integer fieldId : fieldIds) {
			Field field = unmodifiableFields.get(fieldId);
			if(field.getDataType().equals(DataType.ATTACHMENT)){
				if(deleteSqlBuilderB == null){
					deleteSqlBuilderB = createDeleteSqlBuilderForTableB(formId, entryIdOperand);
					deleteSqlBuilderBatchList.add(deleteSqlBuilderB);
				}

				if(field.getFieldOption() != Field.FieldOption.DISPLAY){
					DeleteSqlBuilder deleteSqlBuilderBC = createDeleteSqlBuilderForTableBC(formId, fieldId, entryIdOperand);
					deleteSqlBuilderBatchList.add(deleteSqlBuilderBC);

				}				
			}
			if(field.getDataType().equals(DataType.LOCALIZED_CHAR)){
				if(deleteSqlBuilderL == null){
					deleteSqlBuilderL = createDeleteSqlBuilderForTableL(formId, entryIdOperand);
					deleteSqlBuilderBatchList.add(deleteSqlBuilderL);
				}
			}
		}

		DeleteSqlBuilder deleteSqlBuilderH = null;
		if(!form.isStatusHistoryDisabled()) {
			deleteSqlBuilderH = sqlBuilderFactory.getDeleteSqlBuilder();
			Table tableH = HistoryTableSQLConvertor.convertToTable(formId);
			deleteSqlBuilderH.setTable(tableH);
			Operand historyIdColumn = new ColumnOperand(HistoryTableSQLConvertor.convertToEntryIDColumn(formId));
			Criteria historyCriteria = new RelationalCriteria(RelationalOperator.EQUAL, historyIdColumn, entryIdOperand);
			deleteSqlBuilderH.setCriteria(historyCriteria);
			deleteSqlBuilderH.addWhereClauseValue(entryIdOperand);
			deleteSqlBuilderBatchList.add(deleteSqlBuilderH);
		}

		if(form.isSecurityTableEnabledEffective()){
			DeleteSqlBuilder deleteSqlBuilderS = STableHelper
					.createDeleteSQLBuilderForTableS(sqlBuilderFactory, formId, entryIdOperand);
			deleteSqlBuilderBatchList.add(deleteSqlBuilderS);
		}
		// Batching Statements
		if(ThreadLocalStorage.getBatchSqlBuilderMap() != null){
			batchDeleteSQLStatements(deleteSqlBuilderBatchList);
			return;
		}
		
		sqlHelper.executeDeleteBatchSQL(null, deleteSqlBuilderBatchList);

	}

	/**
	 * Every delete is appended with addBatch, keyed by delete_entry and its table name.
	 */
	private void batchDeleteSQLStatements(List<DeleteSqlBuilder> deleteSqlBuilderBatchList) {

		String operation = "delete_entry";

		for(DeleteSqlBuilder deleteSqlBuilder : deleteSqlBuilderBatchList){
			batchPreparedStatementBuilder(deleteSqlBuilder, operation);
		}
	}

	/**
	 * Builds, without executing, the deletes for many entries at once, using one IN list of entry
	 * ids shared by all criteria. T and B match on a column named C followed by the reserved entry
	 * id field id, and H and BC on a column named entryId. H is omitted for history-disabled
	 * forms. B and BC appear only when the form has attachment fields, with BC skipping
	 * display-only ones, and S appears only when the security table is in effect.
	 */
	@Override
	public DeleteSqlBuildersContainer generateDeleteSqlBuilders(
			CallContext context, Form form, List<EntryLocator> entriesLocator)
					throws ARException {

		int formId = form.getId();
		DeleteSqlBuilder deleteSqlBuilderT = sqlBuilderFactory.getDeleteSqlBuilder();
		DeleteSqlBuilder deleteSqlBuilderH = form.isStatusHistoryDisabled() ? null : sqlBuilderFactory.getDeleteSqlBuilder();
		DeleteSqlBuilder deleteSqlBuilderB = null;
		List<DeleteSqlBuilder> deleteSqlBuilderBCList = new ArrayList<DeleteSqlBuilder>();

		List<Operand> entryIdOperandList = new ArrayList<Operand>();

		for(EntryLocator locator : entriesLocator){
			// Each id passes through checkEntryIdForDelete, as in deleteEntry.
			Operand entryIdOperand = new StringOperand(checkEntryIdForDelete(locator.getEntryId()));
			entryIdOperandList.add(entryIdOperand);
		}

		StaticListOperand listOperand = new StaticListOperand(entryIdOperandList);
		// table T and B use actual field name
		Operand idColumnC1 = new ColumnOperand( new Column( new StringBuilder("C").append(ReservedFieldId.CORE_ENTRY_ID.id()).toString()) );

		Criteria criteriaForTAndBTable = new RelationalCriteria(RelationalOperator.IN, idColumnC1, listOperand);
		// table H and BC always have entryId as field name
		Operand idColumnEntryId = new ColumnOperand( new Column( "entryId" ));

		Criteria criteriaForHAndBCTable = new RelationalCriteria(RelationalOperator.IN, idColumnEntryId, listOperand);

		deleteSqlBuilderT.setTable(MainDataTableSQLConvertor.convertToTable(formId));
		deleteSqlBuilderT.setCriteria(criteriaForTAndBTable);

		if (deleteSqlBuilderH != null) {
			deleteSqlBuilderH.setTable(HistoryTableSQLConvertor.convertToTable(formId));
			deleteSqlBuilderH.setCriteria(criteriaForHAndBCTable);
		}

		List<Field> attachmentFields = new ArrayList<Field>();
		Map<Integer, Field> unmodifiableFields = form.getUnmodifiableFields();
		Set<Integer> fieldIds = unmodifiableFields.keySet();

		for (Integer fieldId : fieldIds) {
			Field field = unmodifiableFields.get(fieldId);
			if(field.getDataType().equals(DataType.ATTACHMENT)){
				attachmentFields.add(field);
			}
		}

		if(!attachmentFields.isEmpty()){
			deleteSqlBuilderB = sqlBuilderFactory.getDeleteSqlBuilder();
			deleteSqlBuilderB.setTable(AttachmentDetailSQLConvertor.convertToTable(formId));
			deleteSqlBuilderB.setCriteria(criteriaForTAndBTable);

			for(Field field : attachmentFields){
				if(field.getFieldOption() != Field.FieldOption.DISPLAY){
					DeleteSqlBuilder deleteSqlBuilderBC = sqlBuilderFactory.getDeleteSqlBuilder();
					deleteSqlBuilderBC.setTable(AttachmentDataTableSQLConvertor.convertToTable(formId, field.getId()));
					deleteSqlBuilderBC.setCriteria(criteriaForHAndBCTable);

					deleteSqlBuilderBCList.add(deleteSqlBuilderBC);
				}
			}
		}

		DeleteSqlBuilder deleteSqlBuilderS = null;
		if(form.isSecurityTableEnabledEffective()){
			deleteSqlBuilderS = STableHelper
					.createDeleteSQLBuilderForTableS(sqlBuilderFactory, formId, listOperand);
		}

		DeleteSqlBuildersContainer ret = new DeleteSqlBuildersContainer(deleteSqlBuilderT,
				deleteSqlBuilderB, deleteSqlBuilderH, deleteSqlBuilderBCList, deleteSqlBuilderS);
		return ret;
	}

	/**
	 * Loads one attachment field for several entries in one query over the B detail table, with
	 * the field's data table and column added by addDataAttachTableAndColumn. The result maps each
	 * entry id to its AttachmentValue. Entries without a row, without a value for the field, or
	 * without an entry id in the row are absent, and a repeated entry id keeps the last row.
	 */
	@Override
	public Map<String, AttachmentValue> getAttachments(CallContext context, Form form,
			List<EntryLocator> locators, int fieldId) throws ARException {

		Map<String, AttachmentValue> values = new HashMap<String, AttachmentValue>();
		AttachmentValue attachmentValue = null;
		int formId = form.getId();

		SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();
		Column primaryIdColumn = AttachmentDetailSQLConvertor.convertToFieldColumn(formId, ReservedFieldId.CORE_ENTRY_ID.id());
		selectSqlBuilder.addColumn(primaryIdColumn);
		addDataAttachTableAndColumn(selectSqlBuilder, formId, fieldId, primaryIdColumn);
		addDetailsAttachColumns(selectSqlBuilder, formId, fieldId);

		Operand idColumn = new ColumnOperand(primaryIdColumn);

		List<Operand> entryIdOperandList = new ArrayList<Operand>();
		for(EntryLocator locator : locators){
			Operand entryIdOperand = new StringOperand(checkEntryIdForDelete(locator.getEntryId()));
			entryIdOperandList.add(entryIdOperand);
		}
		StaticListOperand listOperand = new StaticListOperand(entryIdOperandList);
		Criteria criteria = new RelationalCriteria(RelationalOperator.IN, idColumn, listOperand);
		selectSqlBuilder.setCriteria(criteria);

		// The entry id and the requested field, in a TreeSet, are passed to
		// getAllEntriesWithAttachments as the fields to read.
		Set<Integer> fieldIds = new TreeSet<Integer>();
		fieldIds.add(ReservedFieldId.CORE_ENTRY_ID.id());
		fieldIds.add(fieldId);
		List<LinkedHashMap<FieldLocator, Value>> listResults 
		= sqlHelper.getAllEntriesWithAttachments(context, selectSqlBuilder, form, fieldIds);

		if(listResults != null) {
			for(LinkedHashMap<FieldLocator, Value> fieldsValue :  listResults){

				FieldLocatorImpl fieldLocator = new FieldLocatorImpl(form.getName(), fieldId);
				Value value = fieldsValue.get(fieldLocator);
				if(value != null) {
					Value tempValue =  fieldsValue.get(fieldLocator);
					if(tempValue != null) {
						attachmentValue =  tempValue.getAttachmentValue();
						FieldLocatorImpl entryIdFieldLocator = new FieldLocatorImpl(form.getName(), ReservedFieldId.CORE_ENTRY_ID.id());
						Value entryIdValue =  fieldsValue.get(entryIdFieldLocator);
						if(entryIdValue != null) {
							values.put(entryIdValue.getStringValue(), attachmentValue);
						}
					}
				}
			}
		}
		return values;
	}

	/**
	 * Loads one attachment field of one entry. If there is no row at all, it logs a debug status
	 * and throws ARException with 302; a row without a value for the field returns null. Unlike
	 * getAttachments, it uses the entry id as given, without checkEntryIdForDelete.
	 */
	@Override
	public AttachmentValue getAttachment(CallContext context, Form form, EntryLocator locator, int fieldId) throws ARException {


		AttachmentValue attachmentValue = null;
		int formId = form.getId();

		SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();
		Column primaryIdColumn = AttachmentDetailSQLConvertor.convertToFieldColumn(formId, ReservedFieldId.CORE_ENTRY_ID.id());
		selectSqlBuilder.addColumn(primaryIdColumn);
		addDataAttachTableAndColumn(selectSqlBuilder, formId, fieldId, primaryIdColumn);
		addDetailsAttachColumns(selectSqlBuilder, formId, fieldId);

		Operand idColumn = new ColumnOperand(primaryIdColumn);
		Operand entryIdOperand = new StringOperand(locator.getEntryId());
		Criteria criteria = new RelationalCriteria(RelationalOperator.EQUAL, idColumn, entryIdOperand);
		selectSqlBuilder.setCriteria(criteria);
		Set<Integer> fieldIds = new TreeSet<Integer>();
		fieldIds.add(fieldId);
		Map<FieldLocator, Value> fieldsValue = sqlHelper.getRowEntry(selectSqlBuilder, form, fieldIds, true);

		if(fieldsValue == null) {
			StatusInfo status = new StatusInfo(2, 302, locator.toString());
			LOGGER.debug(context, status.toString());
			throw new ARException(2, 302);
		}

		FieldLocatorImpl fieldLocator = new FieldLocatorImpl(form.getName(), fieldId);
		Value value = fieldsValue.get(fieldLocator);

		if(value != null) {
			attachmentValue = value.getAttachmentValue();
		}
		return attachmentValue;
	}


	/**
	 * True when any locator carries the status history field id; a null or empty set gives false.
	 * The loop keeps scanning after a match, which does not change the result.
	 */
	public static boolean isSHPresent(Set<FieldLocator> fieldLocators) {

		boolean isSHPresent = false;
		if( fieldLocators != null && fieldLocators.size() > 0 ){
			for(FieldLocator fieldLocator : fieldLocators){
				int fieldId = fieldLocator.getFieldId();
				if(fieldId == ReservedFieldId.CORE_STATUS_HISTORY.id()){
					isSHPresent = true;
				}
			}

		}
		return isSHPresent;
	}

	/**
	 * Decodes a status history value into its items. A STATUS_HISTORY value yields its list, or
	 * null when it holds no list. A CHAR value is decoded with the status field, which may be
	 * null. A NULL value yields null, and any other type raises ARException 340 with the type
	 * name.
	 */
	@SuppressWarnings("unchecked")
	public static List<StatusHistoryValue> getStatusHistoryValues(Value value, SelectionField statusField) throws ARException{
		DataType dt = value.getDataType();

		StatusHistoryValueList sHistoryValueList = null;
		List<StatusHistoryValue> sHistoryList = null;

		if (dt == DataType.STATUS_HISTORY){
			sHistoryValueList = value.getStatusHistoryValueList();
			if (sHistoryValueList !=null)
				sHistoryList = sHistoryValueList.getStatusList();
		} else if(dt == DataType.CHAR) {
			sHistoryValueList = StatusHistoryValueListImpl.decode(value.getStringValue(), statusField);
			sHistoryList = sHistoryValueList.getStatusList();
		}
		else if(dt != DataType.NULL) {
			throw new ARException (2, 340, dt.toString());
		}

		return sHistoryList;
	}

	/**
	 * A field counts as a data field exactly when it is a DataField; a null field gives false,
	 * because instanceof is false for null.
	 */
	public static boolean isValidDataField(Field field) {
		return (field instanceof DataField);
	}

	/**
	 * The formId parameter is not used; the id of the given form is used instead.
	 */
	@Override
	public Column getPrimaryIdColumn(Form form, int formId) {
		return AttachmentDetailSQLConvertor.convertToFieldColumn(form.getId(), ReservedFieldId.CORE_ENTRY_ID.id());
	}

	/**
	 * A form is treated as shared when it is flagged as data-shared or its data form name differs
	 * from its own name. For example, form A whose data form name is B is shared, and its GUID
	 * becomes the schema identifier in the methods above.
	 */
	protected boolean isSharedDataForm(Form form) {
		String dataFormName = form.getDataFormName();
		if (form.isDataShared() || !dataFormName.equals(form.getName())) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Adds the identifier column C399 of the given table, and only when a schema identifier
	 * exists. In batch mode the column is declared and its value set by column name; otherwise the
	 * column and value are added as one pair.
	 */
	@Override
	protected void addSchemaIdentifierColValue(UpsertSqlBuilder insertSqlBuilder, String schemaIdentifier, Table table, boolean batch) {
		if (schemaIdentifier != null) {
			Column schemaUuidCol = new Column("C399", table);
			if(batch){
				insertSqlBuilder.addColumn(schemaUuidCol);
				insertSqlBuilder.setValue(schemaUuidCol.getName(), new StringOperand(schemaIdentifier));
			}else{
				insertSqlBuilder.addValue(schemaUuidCol, new StringOperand(schemaIdentifier));
			}
		}
	}

	/**
	 * True when any non-null string in the set begins with prefix; an empty set gives false.
	 * generateInsertSqlBuilder calls it with the language part of the user locale.
	 */
	private boolean startsWith(String prefix, Set<String> strings) {

		for(String string : strings){
			if(string != null && string.startsWith(prefix)){
				return true;
			}
		}
		return false;
	}

}
