/*
 * Turns lists of form entries into batched SQL insert rows, either for a vendor temp table
 * (fillTempTableWithValues) or for a form's main data, attachment-detail, status-history and
 * security tables (generateInsertSqlBuilders). The private init methods declare each builder's
 * table and columns from the form's field definitions up front. The per-entry loops then set
 * values by column name and call addBatch once per row. Currency, attachment, status-history and
 * entry-id fields each go through their own branch or helper, while other valid data fields map to
 * a single column. The static autoIncrementNumber is shared by all instances and supplies the
 * suffix of temp-table unique row ids.
 */
package com.zaldetra.arsys.server.persistence.dao.entry.impl;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.field.impl.CurrencyFieldImpl;
import com.zaldetra.arsys.domain.field.impl.SelectionFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.utils.Util;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.FuncCurrencyInfo;
import com.zaldetra.arsys.domain.value.StatusHistoryValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import com.zaldetra.arsys.server.persistence.dao.entry.AbstractEntryDAO;
import com.zaldetra.arsys.server.persistence.dao.entry.InsertSqlBuildersContainer;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.AttachmentDetailSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.HistoryTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.MainDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.OperandSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.QualificationCriteriaSQLConvertor;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.InsertSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;
import com.zaldetra.arsys.server.persistence.sql.UpsertSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NullOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.persistence.sql.table.tempdb.VendorTable;
import com.zaldetra.arsys.server.thread.DeferredEntry;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

public class BulkingInsertDAOHelper
{
	/**
	 * Creates the insert builders in the init methods; its SQL helper configurator also supplies
	 * the read-only flag and the auth configuration used for hashed fields.
	 */
	private final SqlBuilderFactory			sqlBuilderFactory;
	/**
	 * Built from the read-only flag and shared with the other two convertors, which the
	 * constructor builds around it.
	 */
	private final MainDataTableSQLConvertor	mainDataTableSQLConvertor;
	private final QualificationCriteriaSQLConvertor	qualificationCriteriaSQLConvertor;
	private final OperandSQLConvertor		operandSQLConvertor;
	/**
	 * Seeded from the wall-clock millisecond time when the class loads, and incremented only for
	 * temp-table rows that have a records locator.
	 */
	private static long 				autoIncrementNumber = System.currentTimeMillis();

	/**
	 * The convertors are built in this order because the qualification convertor wraps the
	 * main-data convertor and the operand convertor wraps both.
	 */
	public BulkingInsertDAOHelper( SqlBuilderFactory sqlBuilderFactory )
	{
		this.sqlBuilderFactory = sqlBuilderFactory;

		boolean isReadOnlyDB = sqlBuilderFactory.getSQLHelper().getConfigurator().isReadOnlyDB();
		mainDataTableSQLConvertor = new MainDataTableSQLConvertor( isReadOnlyDB );
		qualificationCriteriaSQLConvertor = new QualificationCriteriaSQLConvertor( mainDataTableSQLConvertor );
		operandSQLConvertor = new OperandSQLConvertor( mainDataTableSQLConvertor, qualificationCriteriaSQLConvertor );
	}

	/**
	 * Wraps the single builder in a container and passes a null records locator and
	 * addEntryColumns false; addColumns chooses whether the guid and row-id columns are declared
	 * on the builders.
	 */
	public void fillTempTableWithValues( UpsertSqlBuilder insertSqlBuilder
									,  Form form
									,  List<Entry> entries
									,  VendorTable table
									,  boolean addColumns
									) throws ARException
	{
		fillTempTableWithValues( new InsertSqlBuildersContainer( insertSqlBuilder ), form, entries, table, null, false, addColumns );
	}
	/**
	 * Same as the previous overload with addColumns true, so the guid and unique-row-id columns
	 * are declared before rows are added.
	 */
	public void fillTempTableWithValues( UpsertSqlBuilder insertSqlBuilder
									,  Form form
									,  List<Entry> entries
									,  VendorTable table
									) throws ARException
	{
		fillTempTableWithValues( new InsertSqlBuildersContainer( insertSqlBuilder ), form, entries, table, null, false, true );
	}

	/**
	 * Adds one row per entry to the container's main builder and, for an entry with a non-null
	 * attachment, a row on the attachment builder; each row ends with guid and row-id values
	 * derived from recordsLocator. When addColumns is false the caller must already have declared
	 * those columns, and the entry-id part columns are never filled because eColumns stays null.
	 */
	public void fillTempTableWithValues( InsertSqlBuildersContainer sqlBuilders
									,  Form form
									,  List<Entry> entries
									,  VendorTable table
									,  String recordsLocator
									,  boolean addEntryColumns
									,  boolean addColumns
									) throws ARException
	{
		// Null or empty input returns before any column is declared, so the builders are left
		// untouched.
		if (  entries == null || entries.isEmpty() ) return;

		UpsertSqlBuilder	insertSqlBuilderT = sqlBuilders.getUpsertSqlBuilder();
		UpsertSqlBuilder	insertSqlBuilderB = sqlBuilders.getUpsertSqlBuilderB();
		boolean attachmentIncluded = false;

		// The same Column objects go to both builders, and their names are reused when each row's
		// guid and row id are set after the field loop.
		Column guidColumn = new Column( mainDataTableSQLConvertor.convertToJoinGuidBaseColumn( null) );
		if ( addColumns ) insertSqlBuilderT.addColumn( guidColumn );
		if ( addColumns && insertSqlBuilderB != null ) insertSqlBuilderB.addColumn( guidColumn );
		// Every row of one call gets the same guid value: the records locator as a string, or a
		// SQL null operand when there is none.
		Operand guidFieldValue = ( recordsLocator == null )? new NullOperand():new StringOperand( recordsLocator );

		Column uniqueRowIdColumn = new Column( mainDataTableSQLConvertor.convertToJoinUniqueRowIdBaseColumn( null) );
		if ( addColumns )insertSqlBuilderT.addColumn( uniqueRowIdColumn );
		
		if ( addColumns && insertSqlBuilderB != null ) insertSqlBuilderB.addColumn( uniqueRowIdColumn );
		List<Column> eColumns = null;
		// Part columns come from the form's core entry-id field; their count bounds how many
		// 15-character segments of an entry id can be stored.
		if ( addEntryColumns && addColumns ) {
			eColumns = mainDataTableSQLConvertor.convertToVendorJoinMapIndexColumns( form.getId(), form.getField( ReservedFieldId.CORE_ENTRY_ID.id() ), null);
			for( Column col : eColumns ) {
				insertSqlBuilderT.addColumn( col );
				if (insertSqlBuilderB != null ) {
					insertSqlBuilderB.addColumn( col );
				}
			}
		}

		for ( Entry entry : entries )
		{
			// Reset per entry so an attachment in one entry does not make a later entry without
			// one add an attachment row.
			attachmentIncluded = false;
			Map<FieldLocator, Value>	fieldValues	= entry.getFieldValues();
			Set<FieldLocator> keySet	= fieldValues.keySet();
			String					entryId		= entry.getEntryId();
			for ( FieldLocator fieldLocator : keySet )
			{
				Value value		= fieldValues.get( fieldLocator );
				int fieldId		= fieldLocator.getFieldId();
				Field field =	form.getField( fieldId );
				// Fields missing from the form, fields rejected by isValidDataField and
				// display-only fields are skipped, so their values never reach a column.
				if  (  field != null && RegularFormEntryDAOImpl.isValidDataField( field )
					&& !Field.FieldOption.DISPLAY.equals( field.getFieldOption() )
					)
				{
					DataType	dataType	= field.getDataType();
					if ( value != null )
					{
						// Status history values are not written to the temp table; only
						// generateInsertSqlBuilders handles them.
						if ( fieldId != ReservedFieldId.CORE_STATUS_HISTORY.id() )
						{
							if ( dataType.equals( DataType.ATTACHMENT ) )
							{
								// Without an attachment builder, attachment values are dropped
								// rather than written to the main row.
								if ( insertSqlBuilderB != null )
								{
									AttachmentValue attachedValue = (AttachmentValue)value.getValue();
									if ( attachedValue != null && insertSqlBuilderB != null )
									{
										attachmentIncluded = true;
										addAttachmentValue( insertSqlBuilderB, form.getId(), fieldId, new StringOperand( entryId ), attachedValue );
									}
								}
							}
							else
							{
								if ( dataType.equals( DataType.CURRENCY ) )
								{
									CurrencyValue currency = (CurrencyValue)value.getValue();
									addCurrencyValueForBulk( insertSqlBuilderT, currency, table, fieldId );
								}
								else
								{
									// The column is resolved against the given temp table, not the
									// form's main table.
									Column column		= mainDataTableSQLConvertor.convertToFieldColumn( table, fieldId );
									Operand convertValueOperand= operandSQLConvertor.convertValueOperand( value );
									insertSqlBuilderT.setValue( column.getName(), convertValueOperand );
									// For the entry-id field, the plain value set just above is
									// replaced below by a pipe-separated, padded form, and each
									// segment also fills one part column.
									if( fieldId == ReservedFieldId.CORE_ENTRY_ID.id()) {
										String entryIdVal = value.getStringValue();								
			
										// split long unsegmented entry ids into pipe separated parts of 15 characters
										if (!entryIdVal.contains("|") && entryIdVal.length() > 15 ) {
											entryIdVal = insertPeriodically( entryIdVal, "|", 15 );
										}
										// An id of 15 A's followed by 5 B's, with no pipes,
										// arrives here as "AAAAAAAAAAAAAAA|BBBBB" and splits into
										// two parts of 15 and 5 characters.
										String[] entryIds = entryIdVal.split("\\|");
										// Part columns are set only when there are at least as
										// many columns as parts; with more parts than columns,
										// none of them is set.
										if ( eColumns != null && eColumns.size() >= entryIds.length ) {													
											for (int k = 0; k < entryIds.length; k++) {
												String eColName = eColumns.get(k).getName();											
												StringOperand eColValue;
												if ( k < entryIds.length )
													eColValue = new StringOperand( entryIds[k] );
												else
													eColValue = new StringOperand( "" );												
												// The same segment is set on the attachment builder
												// so its row carries matching id parts.
												insertSqlBuilderT.setValue(eColName, eColValue);
												if (insertSqlBuilderB != null )									
										           insertSqlBuilderB.setValue(eColName, eColValue);
											}
										} 
										// pad the original value with extra pipes
										if( eColumns != null ){
											// With three part columns and two parts, extraPipes is
											// 1, so the 21-character value above is passed to
											// rightPad with a target length of 22.
											int extraPipes = eColumns.size() - entryIds.length;
											entryIdVal = Util.rightPad(entryIdVal, "|", (entryIdVal.length() + extraPipes) );
										} 
										// The padded id overwrites the value set on this column
										// earlier and is also set on the attachment builder under
										// the same column name.
										Operand entryIdOp = operandSQLConvertor.convertValueOperand(new ValueImpl(entryIdVal));
										insertSqlBuilderT.setValue( column.getName(), entryIdOp );
										if (insertSqlBuilderB != null )
											insertSqlBuilderB.setValue( column.getName(), entryIdOp );
									} 
								}
							}
						}
					} else {
						// A null value for the core status field aborts the whole call with an
						// ARException naming the form and field; null values of other fields are
						// simply skipped.
						if (fieldId == ReservedFieldId.CORE_STATUS.id())
						{
							throw new ARException( 2, 157, ARMessageFormatter.createFormAndFieldIdErrMsg( form.getName(), fieldId ) );
						}
					}
				}
			}
			// Guid and row id are set after the field loop, just before addBatch, so every row
			// carries them, including rows of entries with no writable fields.
			insertSqlBuilderT.setValue( guidColumn.getName(), guidFieldValue );
			// The counter is read and incremented only when a records locator exists: with locator
			// L and counter 500 the row id is L_500 and the next row gets L_501. Otherwise the row
			// id is a SQL null operand and the counter does not change.
			Operand uniqueRowIdFieldValue = ( recordsLocator == null )? new NullOperand():new StringOperand( new StringBuilder(String.valueOf(recordsLocator)).append("_").append(autoIncrementNumber++).toString()); 
			insertSqlBuilderT.setValue( uniqueRowIdColumn.getName(), uniqueRowIdFieldValue );
			// Adds this entry's main row to the batch once all its field values have been set.
			insertSqlBuilderT.addBatch();
			// The attachment row is batched only when this entry set an attachment value, and it
			// reuses the main row's guid and row-id values so the two rows can be matched.
			if ( insertSqlBuilderB != null && attachmentIncluded ) {
				insertSqlBuilderB.setValue( guidColumn.getName(), guidFieldValue );
				insertSqlBuilderB.setValue( uniqueRowIdColumn.getName(), uniqueRowIdFieldValue );
				insertSqlBuilderB.addBatch();
			}
		}
	}
	/**
	 * Puts the separator between consecutive period-length chunks, so a 20-character text with
	 * period 15 gets one separator after its 15th character; a text no longer than one period, or
	 * an empty one, comes back unchanged.
	 */
	private static String insertPeriodically(String text, String insert, int period)
	{
		// Capacity is the text length plus one separator per full period plus one, e.g. 20 + 1 *
		// (20 / 15) + 1 = 22.
		StringBuilder builder = new StringBuilder(text.length() + insert.length() * (text.length() / period) + 1);
		String prefix = "";
		for (int index = 0; index < text.length(); index += period)
		{
			builder.append(prefix);
			// The prefix is empty only for the first chunk, which keeps the result from starting
			// with a separator.
			prefix = insert;
			// Math.min shortens the last chunk when the text length is not a multiple of the
			// period.
			builder.append(text.substring(index,Math.min(index + period, text.length())));
		}
		return builder.toString();
	}
	/**
	 * Builds fresh builders for the form's main, attachment-detail and status-history tables, then
	 * adds one batch row per deferred entry to each builder that applies. The security-table
	 * builder is created only when the first row-level-security value appears. The returned
	 * container holds those builders, two null slots and an empty map, with a null attachment
	 * builder when no entry carried an attachment.
	 */
	public InsertSqlBuildersContainer generateInsertSqlBuilders( CallContext context, Form form, List<DeferredEntry> entries ) throws ARException
	{
		UpsertSqlBuilder	insertSqlBuilderB = null;
		UpsertSqlBuilder	insertSqlBuilderT = null;
		UpsertSqlBuilder	insertSqlBuilderH = null;
		UpsertSqlBuilder	insertSqlBuilderS = null;
		Map<String, UpsertSqlBuilder>	insertSqlBuilderBCMap = new HashMap<String, UpsertSqlBuilder>();

		insertSqlBuilderT = initInsertBuilderT( form );
		insertSqlBuilderB = initInsertBuilderB( form );
		insertSqlBuilderH = initInsertBuilderH( form );

		// Read once per call; when true, non-null values of row-level-security fields are also
		// written to the security table.
		boolean hasSTable = form.isSecurityTableEnabledEffective();

		// Records whether any entry added an attachment row, which decides at the end whether the
		// attachment builder is returned.
		boolean builderBIncluded = false;

		for ( DeferredEntry defferedEntry : entries )
		{
			Entry entry = defferedEntry.getEntry();
			boolean attachmentIncluded = false;
			String	entryId		= entry.getEntryId();
			int formId = form.getId();

			Map<FieldLocator, Value> fieldValues = entry.getFieldValues();
			FieldLocator idFieldLocator = new FieldLocatorImpl( entry.getParentLocator(), ReservedFieldId.CORE_ENTRY_ID.id() );
			// Puts the entry id into the map from getFieldValues under the core entry-id field, so
			// the loop below writes it to its column like any other field.
			fieldValues.put( idFieldLocator, new ValueImpl( entryId ) );
			
			Operand entryIdOperand = new  StringOperand( entryId );
			Set<FieldLocator> keySet = fieldValues.keySet();
			com.zaldetra.arsys.server.persistence.sql.table.Table hTable = null;
			// Set when the entry supplies a non-empty status history, which stops the default
			// history row from being added after the field loop.
			boolean isSHPresent = false;

			for ( FieldLocator fieldLocator : keySet )
			{
				int fieldId		= fieldLocator.getFieldId();
				Value value		= fieldValues.get( fieldLocator );
				Field field =	form.getField( fieldId );
				if  (  field != null && RegularFormEntryDAOImpl.isValidDataField( field )
					&& !Field.FieldOption.DISPLAY.equals( field.getFieldOption() )
					)
				{
					DataType	dataType	= field.getDataType();
					if ( value != null )
					{
						if ( fieldId == ReservedFieldId.CORE_STATUS_HISTORY.id() )
						{
							SelectionField statusField = null;
							// statusField stays null when the field is not a SelectionField, and
							// that null is passed on to getStatusHistoryValues.
							if (field instanceof SelectionField)
								statusField = (SelectionField) field;
							List<StatusHistoryValue> sHistoryList = RegularFormEntryDAOImpl.getStatusHistoryValues( value, statusField); 
							if ( sHistoryList != null && sHistoryList.size() > 0)
							{
								isSHPresent = true;
								// The current status is read from the entry so that
								// addStatusHistoryValue can stamp that status's slot with the
								// calling user and the current time.
								int currentStatusEnum = entry.get( ReservedFieldId.CORE_STATUS.id() ).getEnumValue();

								// Resolved lazily, at most once per entry.
								if (hTable == null) 
									hTable = HistoryTableSQLConvertor.convertToTable( formId );
								addStatusHistoryValue( context, insertSqlBuilderH, formId, hTable, entryIdOperand, sHistoryList, currentStatusEnum );
							}
						}
						else
						{
							if ( dataType.equals( DataType.ATTACHMENT ) )
							{
								AttachmentValue attachedValue = (AttachmentValue)value.getValue();
								// A null attachment value, or a form without attachment fields
								// (null builder), adds nothing to the attachment row.
								if ( attachedValue != null && insertSqlBuilderB != null )
								{
									attachmentIncluded = true;
									addAttachmentValue( insertSqlBuilderB, formId, fieldId, entryIdOperand, attachedValue );
								}
							}
							else
							{
								if( dataType.equals( DataType.CURRENCY ))
								{
									CurrencyValue currency = (CurrencyValue)value.getValue();
									// Unlike the temp-table path, currency columns are resolved
									// from the form id.
									addCurrencyValueForBulk( insertSqlBuilderT, currency, formId, fieldId );
								}
								else
								{
									// The encrypted-string field is passed to
									// handleEncryptedFieldValue without reassigning value.
									// Hash-enabled fields are replaced by a password hash built
									// with the auth configuration, and every other field's value
									// is replaced by the result of encryptDatatAtRest.
									if(field.getId() == ReservedFieldId.ENCRYPTED_STRING.id())
									{
										EncryptionUtil.handleEncryptedFieldValue(context, form.getName(), field.getId(), value, 0);
									}
									else if ( field.isFieldHashEnabled())
									{
										value = EncryptionUtil.getPasswordHashValue(field, value,sqlBuilderFactory.getSQLHelper().getConfigurator().getConfiguration( AuthConfiguration.class));
									}
									else
									{
										value = EncryptionUtil.encryptDatatAtRest( context, form.getName(), field, value);
									}
									// initInsertBuilderT declared main-table columns only for the
									// form's unmodifiable fields; the value is set here by column
									// name.
									Column column = MainDataTableSQLConvertor.convertToFieldColumn( formId, fieldId );
									Operand convertValueOperand= operandSQLConvertor.convertValueOperand( value );
									insertSqlBuilderT.setValue( column.getName(), convertValueOperand );
								}
							}
						}
						
						// Runs for every non-null value, attachments and currencies included, and
						// uses the value as it stands after any hashing or encryption above;
						// values of data type NULL are not written to the security table.
						if ( hasSTable && value.getDataType() != DataType.NULL && ReservedFieldId.isRLSField( fieldId ) )
						{
							// Created lazily, so a form with the table enabled but no
							// row-level-security values in any entry returns a null security
							// builder.
							if ( insertSqlBuilderS == null )
								insertSqlBuilderS = STableHelper.createInsertSQLBuilderForTableS( sqlBuilderFactory, formId );
							STableHelper.addValuesIntoTableS( insertSqlBuilderS, entryIdOperand, fieldId, value );
						}
					} 
					else 
					{
						if (fieldId == ReservedFieldId.CORE_STATUS.id())
						{
							throw new ARException( 2, 157, ARMessageFormatter.createFormAndFieldIdErrMsg( form.getName(), fieldId ) );
						}
					}
				}
			}

			// When status history is enabled and the entry supplied none, one history row records
			// the current status with the calling user and the current time.
			if ( !form.isStatusHistoryDisabled() && !isSHPresent)
			{
				int currentStatusEnum = entry.get( ReservedFieldId.CORE_STATUS.id() ).getEnumValue();
	
				addStatusValue( context, insertSqlBuilderH, formId, entryIdOperand, currentStatusEnum );
			}

			// Every entry adds one main-table batch row.
			insertSqlBuilderT.addBatch();
			if ( insertSqlBuilderB != null && attachmentIncluded ) {
				insertSqlBuilderB.addBatch();
				builderBIncluded = true;
			}
		}

		// Clear empty insertSqlBuilderB
		if ( ! builderBIncluded ) {
			// Callers then get null for the attachment builder even when the form has attachment
			// fields.
			insertSqlBuilderB = null;
		}

		// The security builder is null unless some entry reached the security-table branch.
		InsertSqlBuildersContainer ret = new InsertSqlBuildersContainer( insertSqlBuilderT, insertSqlBuilderB, null, insertSqlBuilderH, null, insertSqlBuilderBCMap,  insertSqlBuilderS );
		return ret;
	}

	/**
	 * Declares main-table columns from the form's unmodifiable fields, using the same validity,
	 * display-only and status-history filters as the entry loops, so the declared columns match
	 * the values those loops set.
	 */
	private UpsertSqlBuilder initInsertBuilderT( Form form )
	{
		UpsertSqlBuilder	insertSqlBuilderT = sqlBuilderFactory.getInsertSqlBuilder();

		int formId = form.getId();
		Table	tableT = MainDataTableSQLConvertor.convertToTable( formId );
		insertSqlBuilderT.setTable( tableT );
		Map<Integer, Field> unmodifiableFields = form.getUnmodifiableFields();
		Set<Integer> fieldsId = unmodifiableFields.keySet();

		for ( Integer fieldId : fieldsId )
		{
			Field field = form.getField( fieldId );
			if ( field != null && RegularFormEntryDAOImpl.isValidDataField( field )
				&& !Field.FieldOption.DISPLAY.equals( field.getFieldOption() )
				&& fieldId != ReservedFieldId.CORE_STATUS_HISTORY.id() )
			{
				DataType dataType = field.getDataType();
				// Attachment fields get no main-table column; their data goes to the
				// attachment-detail builder.
				if ( dataType.equals( DataType.ATTACHMENT ) )
				{
					continue;
				} else {
					// A currency field takes decimal value, currency code and conversion date
					// columns, plus one column for each functional currency code defined on the
					// field; addCurrencyValueForBulk fills those same columns.
					if ( dataType.equals( DataType.CURRENCY ) ) 
					{
						Column decimalColumn = MainDataTableSQLConvertor.convertToCurrencyFieldDecimalValueColumn( formId, fieldId );
						insertSqlBuilderT.addColumn( decimalColumn );
						Column codeColumn = MainDataTableSQLConvertor.convertToCurrencyFieldCodeColumn(formId, fieldId );
						insertSqlBuilderT.addColumn( codeColumn );
						Column conversionDateColumn = MainDataTableSQLConvertor.convertToCurrencyFieldDateColumn( formId, fieldId );
						insertSqlBuilderT.addColumn( conversionDateColumn );

						// The field is cast to CurrencyFieldImpl, so a currency field of any other
						// class would raise a ClassCastException here.
						CurrencyField currencyField = (CurrencyFieldImpl)field;
						List<CurrencyField.CurrencyDetail> functionalInfos = currencyField.getFunctionalInfos();
						if (functionalInfos != null)
						{
							for ( CurrencyField.CurrencyDetail currencyDetail : functionalInfos)
							{
								String currencyCodeFunc = currencyDetail.getCurrencyCode();
								Column funcCurrencyInfoColumn = MainDataTableSQLConvertor.convertToCurrencyFieldTypeColumn( formId, fieldId, currencyCodeFunc );
								insertSqlBuilderT.addColumn( funcCurrencyInfoColumn );
							}
						}
					}
					else
					{
						Column column = MainDataTableSQLConvertor.convertToFieldColumn( formId, fieldId );
						insertSqlBuilderT.addColumn( column );
					}
				}
			}
		}
		return insertSqlBuilderT;
	}
	/**
	 * Returns null when the form has no valid, non-display attachment field. Otherwise returns one
	 * builder on the attachment-detail table with the entry-id column declared once, followed by
	 * compressed size, original size and file name columns for each attachment field in iteration
	 * order.
	 */
	private UpsertSqlBuilder initInsertBuilderB( Form form )
	{
		UpsertSqlBuilder insertSqlBuilderB = null;
		int formId = form.getId();
		Map<Integer, Field> unmodifiableFields = form.getUnmodifiableFields();
		Set<Integer> fieldsId = unmodifiableFields.keySet();
		for ( Integer fieldId : fieldsId )
		{
			Field field = form.getField( fieldId );
			if ( field != null )
			{
				DataType dataType = field.getDataType();
				if ( dataType.equals( DataType.ATTACHMENT )
					&& !Field.FieldOption.DISPLAY.equals( field.getFieldOption() )
					&& RegularFormEntryDAOImpl.isValidDataField( field ) 
					&& fieldId != ReservedFieldId.CORE_STATUS_HISTORY.id() )
				{
					// Created on the first qualifying field only, so the table and entry-id column
					// are set exactly once.
					if ( insertSqlBuilderB == null )
					{
						insertSqlBuilderB = sqlBuilderFactory.getInsertSqlBuilder();
						Table tableB = AttachmentDetailSQLConvertor.convertToTable( formId );
						insertSqlBuilderB.setTable( tableB );
						Column idColumnB = AttachmentDetailSQLConvertor.convertToFieldColumn( formId, ReservedFieldId.CORE_ENTRY_ID.id() );
						insertSqlBuilderB.addColumn( idColumnB );
					}
					Column compressedColumn	= AttachmentDetailSQLConvertor.convertToFileCompressedSizeColumn( formId, fieldId );
					insertSqlBuilderB.addColumn( compressedColumn );
					Column originalColumn = AttachmentDetailSQLConvertor.convertToFileOriginalSizeColumn( formId, fieldId );
					insertSqlBuilderB.addColumn( originalColumn );
					Column fileNameColumn = AttachmentDetailSQLConvertor.convertToFilePathNameColumn( formId, fieldId );
					insertSqlBuilderB.addColumn( fileNameColumn );
				}
			}
		}
		return insertSqlBuilderB;
	}

	/**
	 * Returns null when status history is disabled, and the history helpers skip their work on a
	 * null builder. Otherwise it declares the entry-id column plus a changed-by-user and a
	 * time-changed column for each unmodifiable value of the core status field.
	 */
	private UpsertSqlBuilder initInsertBuilderH( Form form )
	{
		InsertSqlBuilder insertSqlBuilderH = null;
		if ( !form.isStatusHistoryDisabled() )
		{
			int formId = form.getId();
			insertSqlBuilderH = sqlBuilderFactory.getInsertSqlBuilder();
			com.zaldetra.arsys.server.persistence.sql.table.Table tableSH = HistoryTableSQLConvertor.convertToTable( formId );
			insertSqlBuilderH.setTable( tableSH );
			Column idColumnSH = HistoryTableSQLConvertor.convertToEntryIDColumn( formId );
			insertSqlBuilderH.addColumn( idColumnSH );
			// The core status field is cast to SelectionFieldImpl.
			SortedSet<EnumItem> unmodifiableValues = ((com.zaldetra.arsys.domain.field.impl.SelectionFieldImpl)form.getField(ReservedFieldId.CORE_STATUS.id())).getUnmodifiableValues();
			com.zaldetra.arsys.server.persistence.sql.table.Table hTable = HistoryTableSQLConvertor.convertToTable( formId );
			for ( EnumItem enumItem : unmodifiableValues )
			{
				int enumValue = enumItem.getEnumItemNumber();
				Column userColumnH = HistoryTableSQLConvertor.convertToChangedByUserColumn( enumValue, hTable );
				insertSqlBuilderH.addColumn( userColumnH );
				Column dateColumnH = HistoryTableSQLConvertor.convertToTimeChangedColumn( enumValue, hTable );
				insertSqlBuilderH.addColumn( dateColumnH );
			}
			return insertSqlBuilderH;
		}
		return insertSqlBuilderH;
	}

	/**
	 * Writes a currency value into the main-table row using columns resolved by form id; a null
	 * currency leaves all of its columns unset, and a null decimal, code or date is passed to
	 * getOperand as null.
	 */
	private void addCurrencyValueForBulk( UpsertSqlBuilder insertSqlBuilderT, CurrencyValue currency, int formId, int fieldId)
	{
		if( currency != null)
		{
			BigDecimal currencyValue = currency.getValue();
			String currencyCode = currency.getCurrencyCode();
			Date conversionDate = currency.getConversionDate();
			List<FuncCurrencyInfo> funcCurrencyList = currency.getFuncCurrencyList();

			Column decimalColumn = MainDataTableSQLConvertor.convertToCurrencyFieldDecimalValueColumn( formId, fieldId );
			Operand operand = AbstractEntryDAO.getOperand(currencyValue == null ? null : currencyValue);
			insertSqlBuilderT.setValue( decimalColumn.getName(), operand );

			Column codeColumn = MainDataTableSQLConvertor.convertToCurrencyFieldCodeColumn( formId, fieldId );
			operand = AbstractEntryDAO.getOperand(currencyCode);
			insertSqlBuilderT.setValue( codeColumn.getName(), operand );
				
			Column conversionDateColumn = MainDataTableSQLConvertor.convertToCurrencyFieldDateColumn( formId, fieldId );
			operand = AbstractEntryDAO.getOperand(conversionDate);
			insertSqlBuilderT.setValue( conversionDateColumn.getName(), operand);
				
			if(funcCurrencyList != null)
			{
				for( FuncCurrencyInfo funcCurrencyInfo : funcCurrencyList )
				{
					BigDecimal currencyValueFunc = funcCurrencyInfo.getValue();
					String currencyCodeFunc = funcCurrencyInfo.getCurrencyCode();
					// Functional entries lacking a code or a value are skipped, so their columns
					// get no value even though initInsertBuilderT declared one column per
					// functional code.
					if(currencyCodeFunc != null && currencyValueFunc != null)
					{
						Column funcCurrencyInfoColumn = MainDataTableSQLConvertor.convertToCurrencyFieldTypeColumn( formId, fieldId, currencyCodeFunc );
						operand = AbstractEntryDAO.getOperand(currencyValueFunc);
						insertSqlBuilderT.setValue( funcCurrencyInfoColumn.getName(), operand );
					}
				}
			}
		}
	}

	/**
	 * Same steps as the form-id overload, except that every column is resolved against the given
	 * table, which fillTempTableWithValues passes for the vendor temp table.
	 */
	private void addCurrencyValueForBulk( UpsertSqlBuilder insertSqlBuilderT, CurrencyValue currency, com.zaldetra.arsys.server.persistence.sql.table.Table table, int fieldId)
	{
		if( currency != null)
		{
			BigDecimal currencyValue = currency.getValue();
			String currencyCode = currency.getCurrencyCode();
			Date conversionDate = currency.getConversionDate();
			List<FuncCurrencyInfo> funcCurrencyList = currency.getFuncCurrencyList();

			Column decimalColumn = MainDataTableSQLConvertor.convertToCurrencyFieldDecimalValueColumn( table, fieldId );
			Operand operand = AbstractEntryDAO.getOperand(currencyValue == null ? null : currencyValue);
			insertSqlBuilderT.setValue( decimalColumn.getName(), operand );

			Column codeColumn = MainDataTableSQLConvertor.convertToCurrencyFieldCodeColumn( table, fieldId );
			operand = AbstractEntryDAO.getOperand(currencyCode);
			insertSqlBuilderT.setValue( codeColumn.getName(), operand );
				
			Column conversionDateColumn = MainDataTableSQLConvertor.convertToCurrencyFieldDateColumn( table, fieldId );
			operand = AbstractEntryDAO.getOperand(conversionDate);
			insertSqlBuilderT.setValue( conversionDateColumn.getName(), operand);
				
			if(funcCurrencyList != null)
			{
				for( FuncCurrencyInfo funcCurrencyInfo : funcCurrencyList )
				{
					BigDecimal currencyValueFunc = funcCurrencyInfo.getValue();
					String currencyCodeFunc = funcCurrencyInfo.getCurrencyCode();
					if(currencyCodeFunc != null && currencyValueFunc != null)
					{
						Column funcCurrencyInfoColumn = MainDataTableSQLConvertor.convertToCurrencyFieldTypeColumn( table, fieldId, currencyCodeFunc );
						operand = AbstractEntryDAO.getOperand(currencyValueFunc);
						insertSqlBuilderT.setValue( funcCurrencyInfoColumn.getName(), operand );
					}
				}
			}
		}
	}

	/**
	 * Fills one history row with the entry id plus a user and time pair for each supplied history
	 * item, keyed by the item's status number, then batches it; a null builder means history is
	 * disabled and nothing happens.
	 */
	private void addStatusHistoryValue( CallContext context, UpsertSqlBuilder insertSqlBuilder, int formId, com.zaldetra.arsys.server.persistence.sql.table.Table historyTable, Operand entryIdOperand, List<StatusHistoryValue> sHistoryList, int currentStatusEnum )
	{
		if ( insertSqlBuilder != null )
		{
			Column idColumnSH = HistoryTableSQLConvertor.convertToEntryIDColumn( formId );
			insertSqlBuilder.setValue( idColumnSH.getName(), entryIdOperand );

            for ( StatusHistoryValue sHistoryValue : sHistoryList)
            {
				int enumValue	= sHistoryValue.getEnumItem().getEnumItemNumber();
            	String user = sHistoryValue.getUser();
				Date date =	sHistoryValue.getDate();
				// The current status is stamped with the calling user and now, overriding the
				// stored values: with current status 2 and history items 0 and 2, item 0 keeps its
				// user and date while item 2 is rewritten.
				if ( enumValue == currentStatusEnum )
				{
					user	= context.getUser();
					date	= new Date( System.currentTimeMillis() );
				}
				Column userColumnSH	= HistoryTableSQLConvertor.convertToChangedByUserColumn( enumValue, historyTable );
				insertSqlBuilder.setValue( userColumnSH.getName(), AbstractEntryDAO.getOperand( user ) );

				Column dateColumnSH	= HistoryTableSQLConvertor.convertToTimeChangedColumn( enumValue, historyTable );
				insertSqlBuilder.setValue( dateColumnSH.getName(), AbstractEntryDAO.getOperand( date ) );
            }
            // One batch row per entry, however many history items it had; the caller passes only
            // non-empty lists.
            insertSqlBuilder.addBatch();
		}
	}

	/**
	 * Builds the default history row for an entry without supplied history: it sets only the
	 * current status's user and time columns plus the entry id, then batches the row.
	 */
	private void addStatusValue( CallContext context, UpsertSqlBuilder insertSqlBuilder, int formId, Operand entryIdOperand, int currentStatusEnum )
	{
		if ( insertSqlBuilder != null )
		{
        	String user = context.getUser();
			Date date =	new Date( System.currentTimeMillis() );

			com.zaldetra.arsys.server.persistence.sql.table.Table hTable = HistoryTableSQLConvertor.convertToTable( formId );

			Column userColumn = HistoryTableSQLConvertor.convertToChangedByUserColumn( currentStatusEnum, hTable );
			insertSqlBuilder.setValue( userColumn.getName(), AbstractEntryDAO.getOperand( user ) );

			Column dateColumn = HistoryTableSQLConvertor.convertToTimeChangedColumn( currentStatusEnum, hTable );
			insertSqlBuilder.setValue( dateColumn.getName(), AbstractEntryDAO.getOperand( date ) );

			Column idColumnSH = HistoryTableSQLConvertor.convertToEntryIDColumn( formId );
			insertSqlBuilder.setValue( idColumnSH.getName(), entryIdOperand );

            insertSqlBuilder.addBatch();
		}
	}

	/**
	 * Sets the entry id and this field's compressed size, original size and name on the attachment
	 * row without batching; the caller batches once per entry, so several attachment fields of one
	 * entry share one row.
	 */
	private void addAttachmentValue( UpsertSqlBuilder insertSqlBuilderB , int formId, int fieldId, Operand entryIdOperand, AttachmentValue attachedValue )
	{
		Column idColumnB = AttachmentDetailSQLConvertor.convertToFieldColumn( formId, ReservedFieldId.CORE_ENTRY_ID.id() );
		Column compressedColumn = AttachmentDetailSQLConvertor.convertToFileCompressedSizeColumn( formId, fieldId );
		Column originalColumn = AttachmentDetailSQLConvertor.convertToFileOriginalSizeColumn( formId, fieldId );
		Column fileNameColumn = AttachmentDetailSQLConvertor.convertToFilePathNameColumn( formId, fieldId );

		insertSqlBuilderB.setValue( idColumnB.getName(), entryIdOperand );
		// Sizes are boxed to Long before being turned into operands.
		insertSqlBuilderB.setValue( compressedColumn.getName(), AbstractEntryDAO.getOperand( Long.valueOf( attachedValue.getCompressedSize() ) ) );
		insertSqlBuilderB.setValue( originalColumn.getName(), AbstractEntryDAO.getOperand( Long.valueOf( attachedValue.getOriginalSize() ) ) );
		insertSqlBuilderB.setValue( fileNameColumn.getName(), AbstractEntryDAO.getOperand( attachedValue.getName() ) );
	}
}
