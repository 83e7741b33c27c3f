/*
 * Builds batched SQL builders that write changed entry values back to a form's main data table and
 * its side tables, without running them. The builders are collected into an
 * UpdateSqlBuildersContainer, which the caller executes. generateUpdateSqlBuilders walks each
 * deferred entry's field values and sends each one by kind: plain and currency values go to the
 * main-table update, attachment sizes, names and content go to the attachment tables, status
 * history goes to the history table, and row-level-security fields go to security-table inserts
 * and deletes. The two HG methods rewrite a dynamic-group parent column on rows whose child column
 * matches a pattern. Every criteria uses the shared question-mark placeholder, so where-clause
 * values must be added in placeholder order before each addBatch. A few lookups (does a history
 * row exist, is there an attachment detail row) query the database through SQLHelper while the
 * builders are being made.
 */
package com.zaldetra.arsys.server.persistence.dao.entry.impl;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.CurrencyField.CurrencyDetail;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.Field.FieldOption;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.field.impl.CurrencyFieldImpl;
import com.zaldetra.arsys.domain.field.impl.SelectionFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.FuncCurrencyInfo;
import com.zaldetra.arsys.domain.value.StatusHistoryValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.CurrencyValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.util.MetadataUtil;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import com.zaldetra.arsys.server.persistence.dao.entry.AbstractEntryDAO;
import com.zaldetra.arsys.server.persistence.dao.entry.UpdateSqlBuildersContainer;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.AttachmentDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.AttachmentDetailSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.HistoryTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.MainDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.OperandSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.QualificationCriteriaSQLConvertor;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.DeleteSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.InsertSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;
import com.zaldetra.arsys.server.persistence.sql.UpdateSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.UpsertSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.criteria.BinaryLogicalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.BinaryLogicalCriteria.BinaryLogicalOperator;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria.RelationalOperator;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ByteArrayOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.DateOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NullOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.QuestionMarkOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StaticListOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.thread.DeferredEntry;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

/**
 * Holds only the builder factory and the convertors set at construction. All per-call state, such
 * as maps, flags and builders, lives in local variables of each generate method.
 */
public class BulkingUpdateDAOHelper {
	private final SqlBuilderFactory sqlBuilderFactory;
	/**
	 * One placeholder operand shared by every criteria built here. It holds no value, so each
	 * criteria using it needs matching addWhereClauseValue calls, in the order the placeholders
	 * appear, before addBatch.
	 */
	private final QuestionMarkOperand questionMarkOperand;
	private final MainDataTableSQLConvertor mainDataTableSQLConvertor;
	private final QualificationCriteriaSQLConvertor qualificationCriteriaSQLConvertor;
	private final OperandSQLConvertor operandSQLConvertor;

	public BulkingUpdateDAOHelper(SqlBuilderFactory sqlBuilderFactory) {
		this.sqlBuilderFactory = sqlBuilderFactory;
		questionMarkOperand = new QuestionMarkOperand();
		// The read-only database flag from the configurator shapes the main-table convertor. The
		// other two convertors wrap it, so they must be built after it and in this order.
		boolean isReadOnlyDB = sqlBuilderFactory.getSQLHelper().getConfigurator().isReadOnlyDB();
		mainDataTableSQLConvertor = new MainDataTableSQLConvertor(isReadOnlyDB);
		qualificationCriteriaSQLConvertor = new QualificationCriteriaSQLConvertor(mainDataTableSQLConvertor);
		operandSQLConvertor = new OperandSQLConvertor(mainDataTableSQLConvertor, qualificationCriteriaSQLConvertor);

	}

    /**
     * For every entry and every dynamic-group pair, builds a separate update with a single batch
     * row. The update sets the parent column where the entry id matches and the child column is
     * LIKE the child value. Each pair holds the child field id at index 0 and the parent field id
     * at index 1. The result can hold up to entries × groups builders.
     */
    public UpdateSqlBuildersContainer generateUpdateSqlBuildersForHGOld(CallContext context, Form form, List<Entry> entries, List<Integer[]> dynamicGroups, SQLHelper sqlHelper)
        throws ARException
    {

        int formId = form.getId();
        Table tableT = MainDataTableSQLConvertor.convertToTable(formId);
        UpdateSqlBuildersContainer buildersContainer = new UpdateSqlBuildersContainer();


        for (Entry entry : entries) {

            for (Integer[] dynamicGroup : dynamicGroups) {
                int childFieldId = dynamicGroup[0];
                int parentFieldId = dynamicGroup[1];

                // An entry without the child field adds nothing for this pair. A missing or empty
                // parent value is skipped the same way just below.
                Value charValue = entry.get(childFieldId);
                if (charValue == null)
                        continue;
                // The child value gets a leading semicolon before it is bound to the LIKE
                // placeholder; child value "abc" becomes the pattern ";abc".
                String childStringValue = new StringBuilder(";").append(charValue.getStringValue()).toString();

                charValue = entry.get(parentFieldId);
                if(charValue == null || charValue.getStringValue().equals("")) continue;
                    String parentStringValue = charValue.getStringValue().trim();
                // Parent values are stored with a leading semicolon: "g1" is written as ";g1",
                // while ";g1" is kept as it is.
                if(!parentStringValue.startsWith(";"))
                    parentStringValue = new StringBuilder(";").append(charValue.getStringValue()).toString();

                UpdateSqlBuilder updateSqlBuilderT = sqlBuilderFactory.getUpdateSqlBuilder();
                updateSqlBuilderT.setTable(tableT);
                // Set fields columns for table T Core Data
                Column column = MainDataTableSQLConvertor.convertToFieldColumn(formId, parentFieldId);
                updateSqlBuilderT.addColumn(column);
                updateSqlBuilderT.setValue(column.getFullName(), new StringOperand(parentStringValue));
                //Add CTV value for fields
                processDynamicGroupValue(formId ,parentFieldId ,charValue,updateSqlBuilderT,sqlHelper);

                // Set Entry ID criteria
                Operand idColumnOperandT = new ColumnOperand(MainDataTableSQLConvertor.convertToFieldColumn(formId, ReservedFieldId.CORE_ENTRY_ID.id()));
                Operand entryIdValueOperand = new StringOperand(entry.getEntryId());
                Criteria entryIdCriteria = new RelationalCriteria(RelationalOperator.EQUAL, idColumnOperandT, questionMarkOperand);
                // Bound first because the entry id comparison is the left side of the AND below,
                // so it owns the first placeholder.
                updateSqlBuilderT.addWhereClauseValue(entryIdValueOperand);

                Operand childFieldOperandT = new ColumnOperand(MainDataTableSQLConvertor.convertToFieldColumn(formId, childFieldId));
                Operand childFieldValueOperand = new StringOperand(childStringValue);
                Criteria childFieldCriteria = new RelationalCriteria(RelationalOperator.LIKE, childFieldOperandT, questionMarkOperand);
                // Second binding, for the LIKE placeholder on the child column.
                updateSqlBuilderT.addWhereClauseValue(childFieldValueOperand);

                Criteria combinedCriteria = new BinaryLogicalCriteria(entryIdCriteria,childFieldCriteria, BinaryLogicalOperator.AND);
                updateSqlBuilderT.setCriteria(combinedCriteria);
                // This builder has exactly one batch row and is registered with no companion
                // builders for the other tables.
                updateSqlBuilderT.addBatch();
                buildersContainer.addBuilders(updateSqlBuilderT, null, null,null,null);

            }
        }

            return buildersContainer;
    }

    /**
     * Encodes the field's string value through SQLHelper and asks the operand factory for a
     * term-vector operand. If the result is non-null, it registers the CTV column and sets its
     * value under the column's full name. The value is taken from the operand and cast to String,
     * so the operand must hold a String. If the factory returns null, nothing is added and the
     * caller's other column values stand alone.
     */
    private void processDynamicGroupValue(int formId, int fieldId, Value value, UpsertSqlBuilder updateSqlBuilderT, SQLHelper sqlHelper) {
        String rlsValue = value.getStringValue();
        String encodedRLSValue;
        encodedRLSValue = sqlHelper.generateRLSEncodedValue(rlsValue);
        Column ctvColumn = MainDataTableSQLConvertor.convertToCTVFieldColumn(formId, fieldId);

        Operand operand = sqlHelper.getSqlBuilderFactory().getOperandFactory().getTermVectorOperand(new ValueImpl(encodedRLSValue));
        if (operand != null) {
            updateSqlBuilderT.addValue(ctvColumn, operand);
            updateSqlBuilderT.setValue(ctvColumn.getFullName(),
                    new StringOperand((String) operand.getValue()));
        }
    }

    /**
     * Builds one update statement per dynamic-group pair and one batch row per entry that has both
     * a child and a non-empty parent value. N entries across G groups therefore give at most G
     * statements. The criteria is fixed per pair, and only the bound values change per row. When
     * the form's security table is in effect, the same loop collects security-table inserts into
     * one shared upsert builder. It also records, per entry id, which parent fields to delete from
     * that table.
     */
    public UpdateSqlBuildersContainer generateUpdateSqlBuildersForHG(CallContext context, Form form, List<Entry> entries, List<Integer[]> dynamicGroups, SQLHelper sqlHelper)
        throws ARException
    {

        int formId = form.getId();
        Table tableT = MainDataTableSQLConvertor.convertToTable(formId);
        UpdateSqlBuildersContainer buildersContainer = new UpdateSqlBuildersContainer();

        boolean hasSTable = form.isSecurityTableEnabledEffective();
        UpsertSqlBuilder upsertSqlBuilderS = null;
        // Keyed by entry id. Each list gathers the parent field ids written for that entry, one
        // per group the entry qualified in.
        Map<String, List<Integer>> rlsDeleteFields = new HashMap<String, List<Integer>>();


        for (Integer[] dynamicGroupEntry : dynamicGroups) {

                int parentFieldId = dynamicGroupEntry[1];
                int childFieldId = dynamicGroupEntry[0];
                UpdateSqlBuilder updateSqlBuilderT = sqlBuilderFactory.getUpdateSqlBuilder();
                updateSqlBuilderT.setTable(tableT);
                // Set fields columns for table T Core Data
                Column column = MainDataTableSQLConvertor.convertToFieldColumn(formId, parentFieldId);
                updateSqlBuilderT.addColumn(column);


                // Set Entry ID criteria
                Operand idColumnOperandT = new ColumnOperand(MainDataTableSQLConvertor.convertToFieldColumn(formId, ReservedFieldId.CORE_ENTRY_ID.id()));
                // Same shape as the per-entry criteria in the older variant, but built once per
                // group and reused for every batch row.
                Criteria entryIdCriteria = new RelationalCriteria(RelationalOperator.EQUAL, idColumnOperandT, questionMarkOperand);

                Operand childFieldOperandT = new ColumnOperand(MainDataTableSQLConvertor.convertToFieldColumn(formId, childFieldId));
                Criteria childFieldCriteria = new RelationalCriteria(RelationalOperator.LIKE, childFieldOperandT, questionMarkOperand);
                Criteria combinedCriteria = new BinaryLogicalCriteria(entryIdCriteria,childFieldCriteria, BinaryLogicalOperator.AND);

                // Set once per group; the two placeholders are filled for each batch row below,
                // entry id first and child pattern second.
                updateSqlBuilderT.setCriteria(combinedCriteria);

                // Stays false when no entry qualifies for this group, so a builder with no batch
                // rows is never handed to the container.
                boolean addPreparedStatementFlag = false;
                for (Entry entry : entries) {

                    Value childValue = entry.get(childFieldId);
                    if (childValue == null)
                            continue;
                    String childStringValue = new StringBuilder(";").append(childValue.getStringValue()).toString();

                    Value parentValue = entry.get(parentFieldId);
                    if(parentValue == null || parentValue.getStringValue().equals(""))
                            continue;
                    String parentStringValue = parentValue.getStringValue().trim();
                    if(!parentStringValue.startsWith(";"))
                        parentStringValue = new StringBuilder(";").append(parentValue.getStringValue()).toString();

                    // Overwrites the parent column value for the next batch row. Each addBatch
                    // captures the value current at that moment.
                    updateSqlBuilderT.setValue(column.getFullName(), new StringOperand(parentStringValue));

                    String entryId = entry.getEntryId();
                    Operand entryIdValueOperand = new StringOperand(entryId);
                    updateSqlBuilderT.addWhereClauseValue(entryIdValueOperand);
                    Operand childFieldValueOperand = new StringOperand(childStringValue);

                    updateSqlBuilderT.addWhereClauseValue(childFieldValueOperand);

                    // Captures this row's column value and its two where values. The next entry
                    // reuses the same builder with new values.
                    updateSqlBuilderT.addBatch();
                    addPreparedStatementFlag = true;

                    if (hasSTable){

                        if(upsertSqlBuilderS == null)
                        {
                            // Created on the first qualifying entry of any group and shared by all
                            // later groups and entries. If nothing qualifies it stays null, and
                            // null is what the container receives.
                            upsertSqlBuilderS = STableHelper.createInsertSQLBuilderForTableS(sqlBuilderFactory,formId);
                        }

                        STableHelper.addValuesIntoTableS(upsertSqlBuilderS, entryIdValueOperand,parentFieldId ,parentValue);


                        List<Integer> deleteFields = rlsDeleteFields.get(entryId);
                        if(deleteFields == null)
                        {
                            deleteFields = new LinkedList<Integer>();
                            rlsDeleteFields.put(entryId,deleteFields);
                        }
                        // An entry that qualifies in two groups gets both parent ids; entry "E1"
                        // in groups with parents 101 and 102 yields [101, 102].
                        deleteFields.add(parentFieldId);
                    }

                }
                if(addPreparedStatementFlag)
                    buildersContainer.addBuilders(updateSqlBuilderT, null, null,null,null);


        }
        buildersContainer.setUpsertSqlBuilderS(upsertSqlBuilderS);

        // Makes one security-table delete builder per entry id. HashMap iteration gives no fixed
        // order between entries.
        for (Map.Entry<String, List<Integer>> rlsDeleteFieldEntry : rlsDeleteFields.entrySet()) {
            String entryId = rlsDeleteFieldEntry.getKey();
            List<Integer> deleteFields = rlsDeleteFieldEntry.getValue();

            DeleteSqlBuilder deleteSqlBuilderS = STableHelper.createDeleteSQLBuilderForTableS(sqlBuilderFactory, formId, new StringOperand(entryId), deleteFields);

            buildersContainer.addDeleteSqlBuilderS(deleteSqlBuilderS);

        }

            return buildersContainer;
    }

	/**
	 * For each deferred entry, builds a main-table update that can carry a last-read-time check.
	 * It can also build attachment detail, attachment content, history and security-table
	 * builders, all gathered into one container. generateBuildersForBC controls whether attachment
	 * content updates are produced. The database is read to decide between insert and update for
	 * the attachment detail and history rows. A status field present with a null value throws
	 * ARException and ends the whole call.
	 */
	public UpdateSqlBuildersContainer generateUpdateSqlBuilders(CallContext context, Form form, List<DeferredEntry> entries, boolean generateBuildersForBC, SQLHelper sqlHelper) throws ARException {

		int formId = form.getId();
		UpdateSqlBuildersContainer buildersContainer = new UpdateSqlBuildersContainer();
		// Entry ids whose history insert was already built during this call. These builders are
		// not run here, so the existence query cannot see them. A later deferred entry with the
		// same id must therefore take the update path.
		List<String> entriesWithHTableInsert = new ArrayList<String>();

        // Shared across all deferred entries; created on the first row-level-security value and
        // stored in the container after the loop.
        UpsertSqlBuilder upsertSqlBuilderS = null;
        boolean hasSTable = form.isSecurityTableEnabledEffective();

		for (DeferredEntry deferredEntry : entries) {
			Entry entry = deferredEntry.getEntry();
			// A fresh builder per deferred entry. The B, H, content and delete structures declared
			// below are also new for each entry.
			UpdateSqlBuilder updateSqlBuilderT = sqlBuilderFactory.getUpdateSqlBuilder();
			UpsertSqlBuilder upsertSqlBuilderH = null;
            UpsertSqlBuilder updateSqlBuilderB = null;
			// Attachment content update builders, one per content table name; filled only when
			// generateBuildersForBC is true.
			Map<String, UpsertSqlBuilder> updateSqlBuilderBCMap = new HashMap<String, UpsertSqlBuilder>();
			List<DeleteSqlBuilder> deleteSqlBuilderBCList = new ArrayList<DeleteSqlBuilder>();
            // Keyed by attachment content table name. Collects this entry's id for each attachment
            // field whose value is null, so those content rows can be deleted.
            Map<String, StaticListOperand> attachmentDeleteList = new HashMap<String, StaticListOperand>();
			Table tableT = MainDataTableSQLConvertor.convertToTable(formId);
			updateSqlBuilderT.setTable(tableT);
			
			// Set Entry ID criteria
			Operand idColumnOperandT = new ColumnOperand(MainDataTableSQLConvertor.convertToFieldColumn(formId, ReservedFieldId.CORE_ENTRY_ID.id()));
			Operand entryIdOperand = new StringOperand(entry.getEntryId());
			Criteria entryIdCriteria = new RelationalCriteria(RelationalOperator.EQUAL, idColumnOperandT, questionMarkOperand);
            // Unlike entryIdCriteria, this carries the entry id operand itself instead of a
            // placeholder. It is used only through setEntryIdCriteria.
            Criteria selectEntryIdCriteria = new RelationalCriteria(RelationalOperator.EQUAL, idColumnOperandT, entryIdOperand);	

            // Per-entry flags. isSHPresent means a status history value was written,
            // attachmentIncluded means a non-null attachment was seen, and inserted and insertedH
            // mean the B and H builders are inserts, which need no entry id binding.
            boolean isSHPresent = false;
            boolean attachmentIncluded = false;
            boolean inserted = false;
            boolean insertedH = false;

                // With a known last read time, only update if the row was not modified since then
                // or was last modified by the current user
                if (deferredEntry.getLastReadTime() != null && deferredEntry.getLastReadTime().getTime() != 0L) {

                	// entry id criterion used to select the row
                	updateSqlBuilderT.setEntryIdCriteria(selectEntryIdCriteria);
                	// Binding order must follow the placeholders in entryId = ? AND (modifiedDate
                	// <= ? OR lastModifiedBy = ?): entry id, then last read time, then user.
                	updateSqlBuilderT.addWhereClauseValue(entryIdOperand);

					Operand modifiedTimeColumn = new ColumnOperand(MainDataTableSQLConvertor.convertToFieldColumn(formId, ReservedFieldId.CORE_MODIFIED_DATE.id()));
					Criteria modifyTimeCriteria = new RelationalCriteria(RelationalOperator.SMALLER_OR_EQUAL, modifiedTimeColumn,
							questionMarkOperand);
					updateSqlBuilderT.addWhereClauseValue(new DateOperand(deferredEntry.getLastReadTime()));

					Operand modifiedByColumn = new ColumnOperand(MainDataTableSQLConvertor.convertToFieldColumn(formId, ReservedFieldId.CORE_LAST_MODIFIED_BY.id()));
					Criteria modifiedByCriteria = new RelationalCriteria(RelationalOperator.EQUAL, modifiedByColumn,
							questionMarkOperand);
					updateSqlBuilderT.addWhereClauseValue(new StringOperand(context.getUser()));

					Criteria modTimeUserCriteria = new BinaryLogicalCriteria(modifyTimeCriteria, modifiedByCriteria,
							BinaryLogicalOperator.OR);
					Criteria totalCriteria = new BinaryLogicalCriteria(entryIdCriteria, modTimeUserCriteria,
							BinaryLogicalOperator.AND);
					updateSqlBuilderT.setCriteria(totalCriteria);
					// Marks this statement as carrying the modified-time condition built above.
					updateSqlBuilderT.setTimestampCriteria(true);

                }
                else{
                    // A null or zero last read time means no version check, so the row is matched
                    // by entry id alone.
                    updateSqlBuilderT.setCriteria(entryIdCriteria);
                    updateSqlBuilderT.addWhereClauseValue(entryIdOperand);
                }
			// Set fields columns
			Value statusValue = entry.get(ReservedFieldId.CORE_STATUS.id());
            // Defaults to 0 when the entry has no status value or its value is null. This number
            // picks which history columns get the current user and time.
            int currentStatusEnum = 0;
            if(statusValue != null && statusValue.getValue() != null) {
				currentStatusEnum = statusValue.getEnumValue();
            }
            
			Map<FieldLocator, Value> fieldValues = entry.getFieldValues();
			Set<FieldLocator> keySet = fieldValues.keySet();
			// Returns an empty map with no query when the entry carries no attachment fields.
			// Otherwise it holds the detail-table row, and whether that row is empty decides
			// insert versus update of table B below.
			Map<FieldLocator, Value> existingAttachmentFieldIdsMap = getAllExistingAttachmentFields(form, entryIdOperand,
					RegularFormEntryDAOImpl.getAttachmentFieldIds(form, fieldValues));
			// Created only when the history update path needs it.
			Table hTable = null;

            // Field ids of row-level-security fields seen for this entry. Their security-table
            // rows are deleted after this entry's field loop.
            List<Integer> rlsDeleteFields = new LinkedList<Integer>();

            for (FieldLocator fieldLocator : keySet) {
                // Field values are handled in the map's key order, which decides which attachment
                // first creates table B's builder.
                int fieldId = fieldLocator.getFieldId();

				// the request id is never updated
				if (fieldId == CoreField.REQUEST_ID.id()) {
					continue;
				}

				Value value = fieldValues.get(fieldLocator);
				Field field = form.getField(fieldId);

				if (field == null || !RegularFormEntryDAOImpl.isValidDataField(field) || Field.FieldOption.DISPLAY.equals(field.getFieldOption())) {
					// remove fields that are not in the table
					continue;
				}

                DataType dataType = field.getDataType();
                // A null value leaves the column out of the update. The only exception is the
                // status field, which raises an error below.
                if (value != null) {

                    //special handling of status_history core field
                    if(fieldId == ReservedFieldId.CORE_STATUS_HISTORY.id()){

						SelectionField statusField = null;
						if (field instanceof SelectionField) {
							statusField = (SelectionField) field;
						}

                        // Converted using the status field's enum items when the field is a
                        // selection field; otherwise statusField stays null.
                        List<StatusHistoryValue> sHistoryList = RegularFormEntryDAOImpl.getStatusHistoryValues(value,statusField);
                        // History is written here only when it is enabled, the list is non-empty
                        // and the entry also has a status value. Otherwise isSHPresent stays false
                        // and the fallback after the loop may still record the current status.
                        if (!form.isStatusHistoryDisabled() && sHistoryList != null && sHistoryList.size() >0  && statusValue != null) {
                            isSHPresent = true;
                            // A history builder already made for this entry is kept, not replaced.
                            if(upsertSqlBuilderH == null) {
                                boolean hTableInsertAlreadyPerformed = entriesWithHTableInsert.contains(entry.getEntryId());
                                // Inserts only when neither this call nor the database already has
                                // a history row for the entry. The insert lists columns for every
                                // status item and sets those in the list.
                                if (!hTableInsertAlreadyPerformed && !isStatusHistoryEntryExist(form, entryIdOperand ,sqlHelper)) {                            	
                                    insertedH = true;
                                    upsertSqlBuilderH = initInsertBuilderHAndAddSHValues(context, form, currentStatusEnum, entryIdOperand, sHistoryList);
                                    entriesWithHTableInsert.add(entry.getEntryId());
                                } else {
                                    // The update lists user and time columns for every status enum
                                    // item but sets values only for items in the list. Its entry
                                    // id binding is added after the field loop.
                                    upsertSqlBuilderH = initUpdateBuilderH(form,true,0);
                                    if(hTable==null){
                                    	hTable = HistoryTableSQLConvertor.convertToTable(formId);                                    	
                                    }
                                    addStatusHistoryValue(context ,upsertSqlBuilderH,hTable, formId, entryIdOperand, sHistoryList, currentStatusEnum );
                                }
                            }
                        }
					} else if(dataType.equals(DataType.ATTACHMENT)){
					    AttachmentValue attachedValue = (AttachmentValue) value.getValue();
                        if(attachedValue != null){
                        	attachmentIncluded = true;
                        	if (updateSqlBuilderB == null) {
                        		
                        		// The first non-null attachment decides the builder type. With no
                        		// existing detail row, table B gets an insert keyed by short
                        		// column names. With an existing row, it gets an update keyed by
                        		// full names.
                        		if (existingAttachmentFieldIdsMap.isEmpty()) {
                        			updateSqlBuilderB = createInsertSQLBuilderForTableB(formId, entryIdOperand);
                        			inserted = true;
                        			addAttachmentValue(updateSqlBuilderB, formId, fieldId, attachedValue, true, false);
                        		} else {
									updateSqlBuilderB = createUpdateSQLBuilderForTableB(formId, entryIdOperand);
									addAttachmentValue(updateSqlBuilderB, formId, fieldId, attachedValue, true, true);
                        		}
                        	} else {
                        		// Later attachments reuse the builder; !inserted picks full names
                        		// for an update builder and short names for an insert.
                        		addAttachmentValue(updateSqlBuilderB, formId, fieldId, attachedValue, true, !inserted);
                        	}
							if (generateBuildersForBC) {
								// Each attachment adds one batch row to the update for its own
								// content table.
								addUpdateBuilderBC(updateSqlBuilderBCMap, formId, fieldId, entryIdOperand, attachedValue);
							}
                            
                        }else{
                        	// A null attachment value queues this entry id for deletion from that
                        	// field's content table, grouped by table name.
                        	Table tableBC =  AttachmentDataTableSQLConvertor.convertToTable(formId, fieldId);
                        	String name = tableBC.getName();
                        	StaticListOperand staticListOperand = attachmentDeleteList.get(name);
                        	if (staticListOperand == null) {
                        		List<Operand> operands = new ArrayList<Operand>();
                        		operands.add(entryIdOperand);
                        		staticListOperand = new StaticListOperand(operands);
                        		attachmentDeleteList.put(name, staticListOperand);
							} else {
								@SuppressWarnings("unchecked")
								List<Operand> operandList = staticListOperand.getValue();
								operandList.add(entryIdOperand);
							}
                        	
                        }
					} else if (dataType.equals(DataType.CURRENCY)) {
					    CurrencyValue currency = (CurrencyValue) value.getValue();
                        if(currency == null){
                            // A null currency becomes an empty currency value, so the amount, code
                            // and date columns are still written, each from a null source value.
                            currency = new CurrencyValueImpl(null, null, null);
                        }
                        addCurrencyValue(updateSqlBuilderT, currency, (CurrencyField) field, formId, fieldId);
                    }else {
                        //handle encrypted value
                        if(field.getId() == ReservedFieldId.ENCRYPTED_STRING.id()){
                        	EncryptionUtil.handleEncryptedFieldValue(context, form.getName(), field.getId(), value, 0);
                        } else if(field.isFieldHashEnabled())
                            value = EncryptionUtil.getPasswordHashValue(field,value, sqlHelper.getConfigurator().getConfiguration(AuthConfiguration.class));
                        else
                            value = EncryptionUtil.encryptDatatAtRest(context, form.getName(), field, value);

                        // At this point value is what gets stored. It was hashed if the field has
                        // hashing enabled, or passed through encryptDatatAtRest for fields other
                        // than the reserved encrypted-string field.
                        Column column = MainDataTableSQLConvertor.convertToFieldColumn(formId, fieldId);
                        Operand convertValueOperand = operandSQLConvertor.convertValueOperand(value);
                        updateSqlBuilderT.addValue(column, convertValueOperand);
                        // Character fields whose JDBC type is CLOB have their string operand
                        // marked as a CLOB. addValue already registered this same operand object,
                        // so the mark applies there as well.
                        if (dataType.equals(DataType.CHAR) && (sqlHelper.getJDBCType(field) == Types.CLOB) && (convertValueOperand instanceof StringOperand)) {
                    		((StringOperand)convertValueOperand).setClob(true);
                    	}
                        updateSqlBuilderT.setValue(column.getFullName(), convertValueOperand);

                        // Dynamic-group fields also get their term-vector column written from the
                        // stored value.
                        if(MetadataUtil.isDynamicGroupField(field.getId()))
                            processDynamicGroupValue(formId,fieldId,value, updateSqlBuilderT, sqlHelper);
                    }
				} else if (fieldId == ReservedFieldId.CORE_STATUS.id()) {
					// A null status value stops the whole call with an ARException that names the
					// form and field, so no builders from this call reach the container.
					throw new ARException(2, 157, ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), fieldId));
				}

                //RLS Processing
                if (hasSTable && ReservedFieldId.isRLSField(fieldId)){

                    // A non-null value whose data type is DataType.NULL counts as no value:
                    // nothing is inserted, but the field is still queued for deletion below.
                    if(value!= null && value.getDataType() != DataType.NULL ){
                        if(upsertSqlBuilderS == null){
                            upsertSqlBuilderS = STableHelper.createInsertSQLBuilderForTableS(sqlBuilderFactory,formId);
                        }

                        STableHelper.addValuesIntoTableS(upsertSqlBuilderS, entryIdOperand,fieldId ,value);

                    }
                    // always delete RLS field in STable - even if we don't have a value for it in this update
                    rlsDeleteFields.add(fieldId);

                }

			}
            // status history is enabled but the entry carries no status history value:
            // insert or update the history row for the current status
            if (!form.isStatusHistoryDisabled() && !isSHPresent && statusValue != null) { //need to add to SH current status value
                // Same in-call guard as for explicit status history: a second deferred entry with
                // this id must update its history row, not insert it again.
                boolean hTableInsertAlreadyPerformed = entriesWithHTableInsert.contains(entry.getEntryId());
                upsertSqlBuilderH = handleStatusHistoryFieldForUpsert(upsertSqlBuilderH, sqlHelper, currentStatusEnum, form,
						entryIdOperand, context, hTableInsertAlreadyPerformed);
                // Only an insert builder carries the entry id as a column value, so insertedH
                // records which kind was returned.
                if (upsertSqlBuilderH instanceof InsertSqlBuilder) {
                	insertedH = true;
                	entriesWithHTableInsert.add(entry.getEntryId());
                }
            }
			// The main-table batch row is added for every entry, even when no column value was set
			// for it.
			updateSqlBuilderT.addBatch();
			
			if (updateSqlBuilderB != null && attachmentIncluded) {
				// An update builder from createUpdateSQLBuilderForTableB has an entry id
				// placeholder to bind; an insert builder already holds the id as a column value.
				if (!inserted) {
					updateSqlBuilderB.addWhereClauseValue(entryIdOperand);
				}
				updateSqlBuilderB.addBatch();
				inserted = false;
			}
            // The history builder may come from the explicit status history path or from the
            // fallback. In either case an update builder needs its entry id bound before addBatch.
            if (upsertSqlBuilderH != null) {
            	if (!insertedH) {
            		upsertSqlBuilderH.addWhereClauseValue(entryIdOperand);
                }
				upsertSqlBuilderH.addBatch();
                insertedH = false;
            }
            
            // Turns this entry's queued null attachments into one delete per content table.
            addDeleteBuilderBC(attachmentDeleteList, deleteSqlBuilderBCList);
			// The B and H builders may be null here when the entry had no attachment or history
			// work; the container receives all of them together for this entry.
			buildersContainer.addBuilders(updateSqlBuilderT, updateSqlBuilderB, upsertSqlBuilderH, null, null);
            buildersContainer.addBCBuilders(updateSqlBuilderBCMap);
			buildersContainer.addDeleteBuilders(deleteSqlBuilderBCList);

            // Security-table deletes are built per entry, while the inserts share one builder
            // across all entries.
            if(!rlsDeleteFields.isEmpty()) {
                DeleteSqlBuilder deleteSqlBuilderS = STableHelper.createDeleteSQLBuilderForTableS(sqlBuilderFactory, formId, entryIdOperand,rlsDeleteFields);
                buildersContainer.addDeleteSqlBuilderS(deleteSqlBuilderS);
            }
		}
        // Null when no entry had a row-level-security value.
        buildersContainer.setUpsertSqlBuilderS(upsertSqlBuilderS);
		return buildersContainer;
	}

	/**
	 * Chooses between a new history insert and an update of only the current status's columns. The
	 * insert path sets the current user and time for the current status and, when it differs, for
	 * the status field's default value. The incoming builder is not read on either path; the
	 * returned builder replaces it.
	 */
	private UpsertSqlBuilder handleStatusHistoryFieldForUpsert(UpsertSqlBuilder upsertSqlBuilderH, SQLHelper sqlHelper, int currentStatusEnum,
            Form form, Operand entryIdOperand, CallContext context, boolean insertAlreadyPerformed) throws ARException {

        if(!insertAlreadyPerformed && !isStatusHistoryEntryExist(form, entryIdOperand ,sqlHelper)) {            
            // Casts the status field to SelectionFieldImpl, so a status field of another
            // implementation raises ClassCastException.
            SelectionField field = (SelectionFieldImpl) form.getField(CoreField.STATUS.id());
            Value defaultStatusEnumVal = field.getDefaultValue();
            upsertSqlBuilderH = initInsertBuilderHAndAddValues(upsertSqlBuilderH, form, currentStatusEnum, defaultStatusEnumVal, context, entryIdOperand);  
        }
        else {
            upsertSqlBuilderH = initUpdateBuilderH(form,false, currentStatusEnum);
            addStatusValue(context, upsertSqlBuilderH, form.getId(), entryIdOperand, currentStatusEnum);
        }
        return upsertSqlBuilderH;

    }

    /**
     * Runs a single-column select on the history table for this entry id. Any non-empty row counts
     * as an existing history row. The entry id operand is compared directly, not through a
     * placeholder.
     */
    private boolean isStatusHistoryEntryExist(Form form, Operand entryIdOperand,  SQLHelper sqlHelper) throws ARException {
        int formId = form.getId();
        SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();
        Table tableH = HistoryTableSQLConvertor.convertToTable(formId);
        selectSqlBuilder.addFromTable(tableH);

        Column entryIdColumn = HistoryTableSQLConvertor.convertToEntryIDColumn(formId);
        selectSqlBuilder.addColumn(entryIdColumn);
        Operand idColumnH = new ColumnOperand(HistoryTableSQLConvertor.convertToEntryIDColumn(formId));
        Criteria criteria = new RelationalCriteria(RelationalOperator.EQUAL, idColumnH, entryIdOperand);

        selectSqlBuilder.setCriteria(criteria);
        LinkedHashMap<FieldLocator, Value> rowEntry = sqlHelper.getRowEntry(selectSqlBuilder, form, null);
        if (rowEntry != null && !rowEntry.isEmpty()) {
            return true;
        }
		return false;
	}

    /**
     * Returns an empty map with no query when attachmentFieldIds is empty. Otherwise it selects
     * the metadata columns of every non-display attachment field of the form from the detail table
     * for this entry. A null row also yields the empty map.
     */
    private Map<FieldLocator, Value> getAllExistingAttachmentFields(Form form, Operand entryIdOperand, List<Integer> attachmentFieldIds)
            throws ARException{

        Map<FieldLocator, Value> ret = new HashMap<FieldLocator, Value>(0);

        if (!attachmentFieldIds.isEmpty()) {

            int formId = form.getId();

            SelectSqlBuilder selectSqlBuilder = sqlBuilderFactory.getSelectSqlBuilder();
            Table table = AttachmentDetailSQLConvertor.convertToTable(formId);
            selectSqlBuilder.addFromTable(table);

            Map<Integer, Field> unmodifiableFields = form.getUnmodifiableFields();
            Set<Integer> keySet = unmodifiableFields.keySet();

            // Columns for all of the form's attachment fields are selected, not only those in
            // attachmentFieldIds.
            for (Integer fieldId : keySet) {

                Field field = unmodifiableFields.get(fieldId);
                if (field.getDataType().equals(DataType.ATTACHMENT)
                        && field.getFieldOption() != Field.FieldOption.DISPLAY) {
                    List<Column> fieldMetadataColumns = AttachmentDetailSQLConvertor.convertToFieldMetadataColumns(formId,
                            fieldId.intValue());
                    selectSqlBuilder.addColumns(fieldMetadataColumns);
                }

            }
            // set the id column
            Column primaryIdColumn = AttachmentDetailSQLConvertor.convertToFieldColumn(formId, ReservedFieldId.CORE_ENTRY_ID.id());
            Operand idColumn = new ColumnOperand(primaryIdColumn);
            Criteria criteria = new RelationalCriteria(RelationalOperator.EQUAL, idColumn, entryIdOperand);
            selectSqlBuilder.setCriteria(criteria);

            LinkedHashMap<FieldLocator, Value> rowEntry = sqlBuilderFactory.getSQLHelper().getRowEntry(selectSqlBuilder, form, null);

            if(rowEntry != null){
                ret = rowEntry;
            }
        }
        return ret;
    }

	/**
	 * Insert builder for the attachment detail table with the entry id set as a column value keyed
	 * by its short name. The attachment columns added later must use short names to match.
	 */
	protected UpsertSqlBuilder createInsertSQLBuilderForTableB(int formId, Operand entryIdOperand) {

    	UpsertSqlBuilder insertSqlBuilderB = sqlBuilderFactory.getInsertSqlBuilder();
		Table tableB = AttachmentDetailSQLConvertor.convertToTable(formId);
		insertSqlBuilderB.setTable(tableB);
		Column idColumnB = AttachmentDetailSQLConvertor.convertToFieldColumn(formId, ReservedFieldId.CORE_ENTRY_ID.id());
        insertSqlBuilderB.addColumn(idColumnB);
        insertSqlBuilderB.setValue(idColumnB.getName(), entryIdOperand);
        return insertSqlBuilderB;

    }
	
	/**
	 * Update builder for the attachment detail table that matches the entry id through the
	 * placeholder. The caller binds the id once per batch row before addBatch.
	 */
	protected UpdateSqlBuilder createUpdateSQLBuilderForTableB(int formId, Operand entryIdOperand) {
		
		UpdateSqlBuilder updateSqlBuilderB = sqlBuilderFactory.getUpdateSqlBuilder();
		Table tableB = AttachmentDetailSQLConvertor.convertToTable(formId);
    	updateSqlBuilderB.setTable(tableB);
    	// Set Entry ID criteria for table B Core Data
		Operand idColumn = new ColumnOperand(AttachmentDetailSQLConvertor.convertToFieldColumn(formId, ReservedFieldId.CORE_ENTRY_ID.id()));
		Criteria criteria = new RelationalCriteria(RelationalOperator.EQUAL, idColumn, questionMarkOperand);
		updateSqlBuilderB.setCriteria(criteria);
		return updateSqlBuilderB;
	}

	/**
	 * Builds a main-table update template listing a column for each updatable field of the form.
	 * It skips the request id, invalid or display-only fields, status history and attachments.
	 * Currency fields contribute amount, code and date columns, plus one column per functional
	 * currency. No values or bindings are set.
	 */
	@SuppressWarnings("unused")
	private UpdateSqlBuilder initUpdateBuilderT(Form form) {
		UpdateSqlBuilder updateSqlBuilderT = sqlBuilderFactory.getUpdateSqlBuilder();

		int formId = form.getId();
		Table tableT = MainDataTableSQLConvertor.convertToTable(formId);
		updateSqlBuilderT.setTable(tableT);
				
		// Set Entry ID criteria for table T Core Data
		Operand idColumnOperandT = new ColumnOperand(MainDataTableSQLConvertor.convertToFieldColumn(formId, ReservedFieldId.CORE_ENTRY_ID.id()));
		Criteria criteriaT = new RelationalCriteria(RelationalOperator.EQUAL, idColumnOperandT, questionMarkOperand);
		updateSqlBuilderT.setCriteria(criteriaT);

		// Set fields columns for table T Core Data
		Map<Integer, Field> unmodifiableFields = form.getUnmodifiableFields();
		Set<Integer> fieldsId = unmodifiableFields.keySet();

		for (Integer fieldId : fieldsId) {

			if (fieldId.intValue() == CoreField.REQUEST_ID.id()) {
				// the request id is never updated
				continue;
			}

			Field field = form.getField(fieldId.intValue());
			if (field == null  || !RegularFormEntryDAOImpl.isValidDataField(field) || FieldOption.DISPLAY.equals(field.getFieldOption())) {
				// remove fields that are not in the table
				continue;
			}

			if (fieldId.intValue() == ReservedFieldId.CORE_STATUS_HISTORY.id()) {
				continue;
			}

			DataType dataType = field.getDataType();

			if (dataType.equals(DataType.ATTACHMENT)) {
				continue;
			} else if (dataType.equals(DataType.CURRENCY)) {
				Column decimalColumn = MainDataTableSQLConvertor.convertToCurrencyFieldDecimalValueColumn(formId, fieldId.intValue());
				updateSqlBuilderT.addColumn(decimalColumn);
				Column codeColumn = MainDataTableSQLConvertor.convertToCurrencyFieldCodeColumn(formId, fieldId.intValue());
				updateSqlBuilderT.addColumn(codeColumn);
				Column conversionDateColumn = MainDataTableSQLConvertor.convertToCurrencyFieldDateColumn(formId, fieldId.intValue());
				updateSqlBuilderT.addColumn(conversionDateColumn);
				CurrencyField currencyField = (CurrencyFieldImpl) field;
				List<CurrencyField.CurrencyDetail> functionalInfos = currencyField.getFunctionalInfos();
				if (functionalInfos != null) {
					for (CurrencyField.CurrencyDetail currencyDetail : functionalInfos) {
						String currencyCodeFunc = currencyDetail.getCurrencyCode();
						Column funcCurrencyInfoColumn = MainDataTableSQLConvertor.convertToCurrencyFieldTypeColumn(formId,
								fieldId.intValue(), currencyCodeFunc);
						updateSqlBuilderT.addColumn(funcCurrencyInfoColumn);
					}
				}
				continue;
			}

			Column column = MainDataTableSQLConvertor.convertToFieldColumn(formId, fieldId.intValue());
			updateSqlBuilderT.addColumn(column);
		}
		
		return updateSqlBuilderT;
	}

	/**
	 * Returns null when the form has no updatable attachment field. Otherwise it returns one
	 * detail-table update with an entry id placeholder, plus compressed size, original size and
	 * file name columns for each attachment field.
	 */
	private UpdateSqlBuilder initUpdateBuilderB(Form form) {
		UpdateSqlBuilder updateSqlBuilderB = null;
		
		int formId = form.getId();
		Map<Integer, Field> unmodifiableFields = form.getUnmodifiableFields();
		Set<Integer> fieldsId = unmodifiableFields.keySet();
		
		for (Integer fieldId : fieldsId) {

			if (fieldId.intValue() == CoreField.REQUEST_ID.id()) {
				// the request id is never updated
				continue;
			}

			Field field = form.getField(fieldId.intValue());
			if (field == null  || !RegularFormEntryDAOImpl.isValidDataField(field) || FieldOption.DISPLAY.equals(field.getFieldOption())) {
				// remove fields that are not in the table
				continue;
			}

			if (fieldId.intValue() == ReservedFieldId.CORE_STATUS_HISTORY.id()) {
				continue;
			}

			DataType dataType = field.getDataType();

			if (dataType.equals(DataType.ATTACHMENT)) {
				// set up table B for file attachments
				if (updateSqlBuilderB == null) {
					updateSqlBuilderB = sqlBuilderFactory.getUpdateSqlBuilder();
					Table tableB = AttachmentDetailSQLConvertor.convertToTable(formId);
					updateSqlBuilderB.setTable(tableB);
					// Set Entry ID criteria for table B Core Data
					Operand idColumnOperandB = new ColumnOperand(AttachmentDetailSQLConvertor.convertToFieldColumn(formId, ReservedFieldId.CORE_ENTRY_ID.id()));
					Criteria criteriaB = new RelationalCriteria(RelationalOperator.EQUAL, idColumnOperandB, questionMarkOperand);
					updateSqlBuilderB.setCriteria(criteriaB);
				}
				Column compressedColumn = AttachmentDetailSQLConvertor.convertToFileCompressedSizeColumn(formId, fieldId.intValue());
				updateSqlBuilderB.addColumn(compressedColumn);
				Column originalColumn = AttachmentDetailSQLConvertor.convertToFileOriginalSizeColumn(formId, fieldId.intValue());
				updateSqlBuilderB.addColumn(originalColumn);
				Column fileNameColumn = AttachmentDetailSQLConvertor.convertToFilePathNameColumn(formId , fieldId.intValue());
				updateSqlBuilderB.addColumn(fileNameColumn);
				

			} 
		}
		return updateSqlBuilderB;
	}

	/**
	 * Returns null when status history is disabled. With isStatusHistory true, it lists user and
	 * time columns for every status enum item; otherwise only for currentStatusEnum. The criteria
	 * is entry id = placeholder, which the caller binds.
	 */
	private UpdateSqlBuilder initUpdateBuilderH(Form form,boolean isStatusHistory,int currentStatusEnum) {
		UpdateSqlBuilder updateSqlBuilder = null;

		if (!form.isStatusHistoryDisabled()) {

			int formId = form.getId();

			updateSqlBuilder = sqlBuilderFactory.getUpdateSqlBuilder();
			Table table = HistoryTableSQLConvertor.convertToTable(formId);
			updateSqlBuilder.setTable(table);
			
			// Set entry id column for table H Status History
			Table hTable = HistoryTableSQLConvertor.convertToTable(formId);

			if(isStatusHistory){

				// Casts the status field to SelectionFieldImpl; its enum items decide which column
				// pairs are listed.
				SortedSet<EnumItem> unmodifiableValues = ((SelectionFieldImpl)form.getField(ReservedFieldId.CORE_STATUS.id())).getUnmodifiableValues();
				for (EnumItem enumItem : unmodifiableValues) {
					int enumValue = enumItem.getEnumItemNumber();
					Column userColumn = HistoryTableSQLConvertor.convertToChangedByUserColumn(enumValue, hTable);
					updateSqlBuilder.addColumn(userColumn);
					Column dateColumn = HistoryTableSQLConvertor.convertToTimeChangedColumn(enumValue, hTable);
					updateSqlBuilder.addColumn(dateColumn);
				}
			}
			else{
				Column userColumn = HistoryTableSQLConvertor.convertToChangedByUserColumn(currentStatusEnum, hTable);
				updateSqlBuilder.addColumn(userColumn);
				Column dateColumn = HistoryTableSQLConvertor.convertToTimeChangedColumn(currentStatusEnum, hTable);
				updateSqlBuilder.addColumn(dateColumn);
			}
			Operand idColumnOperand = new ColumnOperand(HistoryTableSQLConvertor.convertToEntryIDColumn(formId));
			Criteria criteria = new RelationalCriteria(RelationalOperator.EQUAL, idColumnOperand, questionMarkOperand);
			updateSqlBuilder.setCriteria(criteria);
				
		}
		return updateSqlBuilder;
	}

	
	/**
	 * Returns null when status history is disabled. Otherwise it lists the entry id plus user and
	 * time columns for every status item, but sets values only for items in sHistoryList, keyed by
	 * short names as an insert requires. Example: with items 0 and 1 and current status 1, item 0
	 * keeps its recorded user and date while item 1 gets the current user and now.
	 */
	private InsertSqlBuilder initInsertBuilderHAndAddSHValues(CallContext context, Form form, int currentStatusEnum, Operand entryIdOperand, List<StatusHistoryValue> sHistoryList) {
		InsertSqlBuilder insertSqlBuilder = null;

		if (!form.isStatusHistoryDisabled()) {
			
			insertSqlBuilder = sqlBuilderFactory.getInsertSqlBuilder();

			int formId = form.getId();

			Table table = HistoryTableSQLConvertor.convertToTable(formId);
			insertSqlBuilder.setTable(table);

			Column idColumnH = HistoryTableSQLConvertor.convertToEntryIDColumn(formId);
			insertSqlBuilder.addColumn(idColumnH);
			insertSqlBuilder.setValue(idColumnH.getName(), entryIdOperand);

			SortedSet<EnumItem> unmodifiableValues = ((SelectionFieldImpl)form.getField(ReservedFieldId.CORE_STATUS.id())).getUnmodifiableValues();

			Table hTable = HistoryTableSQLConvertor.convertToTable(formId);
			for (EnumItem enumItem : unmodifiableValues) {
				int enumValue = enumItem.getEnumItemNumber();
				Column userColumn = HistoryTableSQLConvertor.convertToChangedByUserColumn(enumValue, hTable);
				insertSqlBuilder.addColumn(userColumn);
				Column dateColumn = HistoryTableSQLConvertor.convertToTimeChangedColumn(enumValue, hTable);
				insertSqlBuilder.addColumn(dateColumn);
			}
				
			for (StatusHistoryValue sHistoryValue : sHistoryList) {

				int enumValue = sHistoryValue.getEnumItem().getEnumItemNumber();
				String user = sHistoryValue.getUser();
				Date date = sHistoryValue.getDate();

				if (enumValue == currentStatusEnum) {
					user = context.getUser();
					date = new Date(System.currentTimeMillis());
				}

				Column userColumn = HistoryTableSQLConvertor.convertToChangedByUserColumn(enumValue, hTable);
				insertSqlBuilder.setValue(userColumn.getName(), AbstractEntryDAO.getOperand(user));
				Column dateColumn = HistoryTableSQLConvertor.convertToTimeChangedColumn(enumValue, hTable);
				insertSqlBuilder.setValue(dateColumn.getName(), AbstractEntryDAO.getOperand(date));
			}

			return insertSqlBuilder;
		}

		return insertSqlBuilder;
	}


	/**
	 * Always creates a new history insert, whatever builder is passed in. It sets the entry id and
	 * the user and time for currentStatusEnum, and also for the status field's default value when
	 * that differs. Both pairs share one user and one timestamp.
	 */
	private UpsertSqlBuilder initInsertBuilderHAndAddValues(UpsertSqlBuilder upsertSqlBuilder, Form form, int currentStatusEnum, Value defaultStatusEnumVal,
            CallContext context, Operand entryIdOperand){
		int formId = form.getId();
		String user = context.getUser();
		Date date = new Date(System.currentTimeMillis());

		upsertSqlBuilder = sqlBuilderFactory.getInsertSqlBuilder();

		Table table = HistoryTableSQLConvertor.convertToTable(formId);
		upsertSqlBuilder.setTable(table);

		Column idColumnH = HistoryTableSQLConvertor.convertToEntryIDColumn(formId);
		upsertSqlBuilder.addColumn(idColumnH);
		upsertSqlBuilder.setValue(idColumnH.getName(), entryIdOperand);

		Table hTable = HistoryTableSQLConvertor.convertToTable(formId);
		Column userColumnH = HistoryTableSQLConvertor.convertToChangedByUserColumn(currentStatusEnum, hTable);
		// The context user may be null, in which case the column gets a NullOperand. The date is
		// created just above, so its null branch is never taken here.
		Operand changedByUserOperand = (user != null) ? new StringOperand(user) : new NullOperand();

		upsertSqlBuilder.addColumn(userColumnH);
		upsertSqlBuilder.setValue(userColumnH.getName(), changedByUserOperand);

		Column dateColumnH = HistoryTableSQLConvertor.convertToTimeChangedColumn(currentStatusEnum, hTable);
		Operand timeChangedOperand = (date != null) ? new DateOperand(date) : new NullOperand();

		upsertSqlBuilder.addColumn(dateColumnH);
		upsertSqlBuilder.setValue(dateColumnH.getName(), timeChangedOperand);

		if(defaultStatusEnumVal != null){
			int defaultStatusEnum = defaultStatusEnumVal.getEnumValue();
			// Example: current status 2 and default 0 write pairs for both 2 and 0; current status
			// 0 and default 0 write only one pair.
			if(currentStatusEnum != defaultStatusEnum){
				Column userColumnDH = HistoryTableSQLConvertor.convertToChangedByUserColumn(defaultStatusEnum, hTable);
				changedByUserOperand = (user != null) ? new StringOperand(user) : new NullOperand();

				upsertSqlBuilder.addColumn(userColumnDH);
				upsertSqlBuilder.setValue(userColumnDH.getName(), changedByUserOperand);

				Column dateColumnDH = HistoryTableSQLConvertor.convertToTimeChangedColumn(defaultStatusEnum, hTable);
				Operand timeChangedOperandD = (date != null) ? new DateOperand(date) : new NullOperand();

				upsertSqlBuilder.addColumn(dateColumnDH);
				upsertSqlBuilder.setValue(dateColumnDH.getName(), timeChangedOperandD);
			}
		}

		return upsertSqlBuilder;

    }
	
	/**
	 * Writes a currency value into the main-table update as amount, code and conversion date
	 * columns, plus one column per functional currency amount. Each column is registered with
	 * addValue and also set under its full name. Nothing is added when currency is null.
	 */
	private void addCurrencyValue(UpdateSqlBuilder updateSqlBuilderT, CurrencyValue currency, CurrencyField field, int formId, int fieldId) {
		if (currency != null) {
            BigDecimal currencyValue = currency.getValue();
            String currencyCode = currency.getCurrencyCode();
            Date conversionDate = currency.getConversionDate();
            List<FuncCurrencyInfo> funcCurrencyList = currency.getFuncCurrencyList();

            Operand operand = null;
            Column decimalColumn = MainDataTableSQLConvertor.convertToCurrencyFieldDecimalValueColumn(formId, fieldId);
            
            if (currencyValue != null) {
                // Rounds half-up to the field's precision; with precision 2, 12.345 becomes 12.35.
                currencyValue = currencyValue.setScale(field.getPrecision(), BigDecimal.ROUND_HALF_UP);
            }
            
            Column codeColumn = MainDataTableSQLConvertor.convertToCurrencyFieldCodeColumn(formId, fieldId);
            Column conversionDateColumn = MainDataTableSQLConvertor.convertToCurrencyFieldDateColumn(formId, fieldId);

            operand = AbstractEntryDAO.getOperand((currencyValue == null) ? null : currencyValue);
            updateSqlBuilderT.addValue(decimalColumn, operand);
            updateSqlBuilderT.setValue(decimalColumn.getFullName(), operand);

            operand = AbstractEntryDAO.getOperand(currencyCode);
            updateSqlBuilderT.addValue(codeColumn, operand);
            updateSqlBuilderT.setValue(codeColumn.getFullName(), operand);

            operand = AbstractEntryDAO.getOperand(conversionDate);
            updateSqlBuilderT.addValue(conversionDateColumn, operand);
            updateSqlBuilderT.setValue(conversionDateColumn.getFullName(), operand);

            if (funcCurrencyList != null) {
                for (FuncCurrencyInfo funcCurrencyInfo : funcCurrencyList) {
                    BigDecimal currencyValueFunc = funcCurrencyInfo.getValue();
                    String currencyCodeFunc = funcCurrencyInfo.getCurrencyCode();
                    // Functional entries without a code or an amount are skipped, so their column
                    // is not set.
                    if (currencyCodeFunc == null || currencyValueFunc == null) {
                        continue;
                    }
                    Column funcCurrencyInfoColumn = MainDataTableSQLConvertor.convertToCurrencyFieldTypeColumn(formId, fieldId, currencyCodeFunc);

                    // When the field has no functional detail for that code, the amount is written
                    // without rescaling.
                    CurrencyDetail currencyDetail = field.getFunctionalInfoForCurrencyCode(currencyCodeFunc);
                    if (currencyDetail != null) {
                        currencyValueFunc = currencyValueFunc.setScale(currencyDetail.getPrecision(), BigDecimal.ROUND_HALF_UP);
                    }
                    
                    operand = AbstractEntryDAO.getOperand(currencyValueFunc);
                    updateSqlBuilderT.addValue(funcCurrencyInfoColumn, operand);
                    updateSqlBuilderT.setValue(funcCurrencyInfoColumn.getFullName(), operand);
                }
            }
        }

	}
	
	/**
	 * Sets the user and time columns, by full name, for each status in sHistoryList on an update
	 * builder; does nothing when the builder is null. For the entry's current status, the current
	 * user and now replace the recorded values unless the client type is DSO.
	 */
	private void addStatusHistoryValue(CallContext context, UpsertSqlBuilder updateSqlBuilder, Table historyTable, int formId, Operand entryIdOperand, List<StatusHistoryValue> sHistoryList,
            int currentStatusEnum) {
		if(updateSqlBuilder != null){
				
			for (StatusHistoryValue sHistoryValue : sHistoryList) {

				int enumValue = sHistoryValue.getEnumItem().getEnumItemNumber();
				String user = sHistoryValue.getUser();
				Date date = sHistoryValue.getDate();

				if (enumValue == currentStatusEnum && !PredefinedClientType.DSO.equals(context.getClientType())) {
					user = context.getUser();
					date = new Date(System.currentTimeMillis());
				}

				Column userColumn = HistoryTableSQLConvertor.convertToChangedByUserColumn(enumValue, historyTable);
				updateSqlBuilder.setValue(userColumn.getFullName(), AbstractEntryDAO.getOperand(user));
				Column dateColumn = HistoryTableSQLConvertor.convertToTimeChangedColumn(enumValue, historyTable);
				updateSqlBuilder.setValue(dateColumn.getFullName(), AbstractEntryDAO.getOperand(date));

			}

		}
	}

    /**
     * Sets only the current status's user and time columns, by full name, to the context user and
     * now; does nothing when the builder is null.
     */
    private void addStatusValue(CallContext context, UpsertSqlBuilder updateSqlBuilder, int formId, Operand entryIdOperand,
            int currentStatusEnum) {
        if (updateSqlBuilder != null) {

            String user = context.getUser();
            Date date = new Date(System.currentTimeMillis());

            Table hTable = HistoryTableSQLConvertor.convertToTable(formId);
            Column userColumn = HistoryTableSQLConvertor.convertToChangedByUserColumn(currentStatusEnum, hTable);
            updateSqlBuilder.setValue(userColumn.getFullName(), AbstractEntryDAO.getOperand(user));
            Column dateColumn = HistoryTableSQLConvertor.convertToTimeChangedColumn(currentStatusEnum, hTable);
            updateSqlBuilder.setValue(dateColumn.getFullName(), AbstractEntryDAO.getOperand(date));

        }

    }
	
	/**
	 * Writes an attachment's compressed size, original size and name for one field into a
	 * detail-table builder. The sizes are boxed as Long for getOperand.
	 */
	private void addAttachmentValue(UpsertSqlBuilder updateSqlBuilderB, int formId, int fieldId, AttachmentValue attachedValue, boolean addColumns, boolean useColumnFullName) {
		
		Column compressedColumn = AttachmentDetailSQLConvertor.convertToFileCompressedSizeColumn(formId, fieldId);
		Column originalColumn =  AttachmentDetailSQLConvertor.convertToFileOriginalSizeColumn(formId, fieldId);
		Column fileNameColumn = AttachmentDetailSQLConvertor.convertToFilePathNameColumn(formId , fieldId);
		
		if (addColumns) {
			updateSqlBuilderB.addColumn(compressedColumn);
			updateSqlBuilderB.addColumn(originalColumn);
			updateSqlBuilderB.addColumn(fileNameColumn);
		}
		
		// Full names for update builders and short names for insert builders, matching how each
		// builder's entry id column is keyed in this class.
		if (useColumnFullName) {
			updateSqlBuilderB.setValue(compressedColumn.getFullName(), AbstractEntryDAO.getOperand(Long.valueOf(attachedValue.getCompressedSize())));
			updateSqlBuilderB.setValue(originalColumn.getFullName(), AbstractEntryDAO.getOperand(Long.valueOf(attachedValue.getOriginalSize())));
			updateSqlBuilderB.setValue(fileNameColumn.getFullName(), AbstractEntryDAO.getOperand(attachedValue.getName()));
		} else {
			updateSqlBuilderB.setValue(compressedColumn.getName(), AbstractEntryDAO.getOperand(Long.valueOf(attachedValue.getCompressedSize())));
			updateSqlBuilderB.setValue(originalColumn.getName(), AbstractEntryDAO.getOperand(Long.valueOf(attachedValue.getOriginalSize())));
			updateSqlBuilderB.setValue(fileNameColumn.getName(), AbstractEntryDAO.getOperand(attachedValue.getName()));
		}
	}
	
	/**
	 * Keeps one content-table update per table name, creating it with an entry id placeholder the
	 * first time that table is seen. Each call then adds one batch row holding the attachment's
	 * bytes and the entry id.
	 */
	private void addUpdateBuilderBC(Map<String, UpsertSqlBuilder> updateSqlBuilderBCMap, int formId, int fieldId, Operand entryIdOperand,
			AttachmentValue attachedValue) {
		Table tableBC = AttachmentDataTableSQLConvertor.convertToTable(formId, fieldId);
		String tableName = tableBC.getName();
		UpdateSqlBuilder updateSqlBuilderBC = (UpdateSqlBuilder) updateSqlBuilderBCMap.get(tableName);
		if (updateSqlBuilderBC == null) {
			updateSqlBuilderBC = sqlBuilderFactory.getUpdateSqlBuilder();
			updateSqlBuilderBC.setTable(tableBC);
			
			// Set Entry ID criteria for table BC Data
			Operand idColumnOperandBC = new ColumnOperand(AttachmentDataTableSQLConvertor.convertToEntryIDColumn(formId, fieldId));
			Criteria criteriaBC = new RelationalCriteria(RelationalOperator.EQUAL, idColumnOperandBC, questionMarkOperand);
			updateSqlBuilderBC.setCriteria(criteriaBC);
			
			updateSqlBuilderBCMap.put(tableName, updateSqlBuilderBC);
		} 
		
		Column blobColumnBC = AttachmentDataTableSQLConvertor.convertToDataColumn(formId, fieldId);
		// The data column is added on every call, including repeat calls for a table already in
		// the map.
		updateSqlBuilderBC.addColumn(blobColumnBC);
		updateSqlBuilderBC.setValue(blobColumnBC.getFullName(), new ByteArrayOperand(attachedValue.getValue()));
		updateSqlBuilderBC.addWhereClauseValue(entryIdOperand);
		// Each call is a complete batch row: blob value first, then the entry id for the
		// placeholder.
		updateSqlBuilderBC.addBatch();
	}
	
	/**
	 * For each content table name in the map, adds a delete whose criteria is entryId IN the
	 * collected id list. The caller passes one map per deferred entry, so each list holds that
	 * entry's id.
	 */
	private void addDeleteBuilderBC(Map<String, StaticListOperand> attachmentDeleteList, List<DeleteSqlBuilder> deleteSqlBuilderBCList) {
		
		// The literal column "entryId" is used for every content table.
		Operand idColumnEntryId = new ColumnOperand(new Column("entryId"));
		Set<String> formNames = attachmentDeleteList.keySet();
		// The keys are content table names from AttachmentDataTableSQLConvertor.convertToTable,
		// and each one becomes the delete's target table.
		for (String formName : formNames) {
			DeleteSqlBuilder deleteSqlBuilder = sqlBuilderFactory.getDeleteSqlBuilder();
			StaticListOperand staticListOperand = attachmentDeleteList.get(formName);
			Criteria criteria = new RelationalCriteria(RelationalOperator.IN, idColumnEntryId, staticListOperand);
			deleteSqlBuilder.setTable(formName);
			deleteSqlBuilder.setCriteria(criteria);
			deleteSqlBuilderBCList.add(deleteSqlBuilder);
		}
	}	
}
