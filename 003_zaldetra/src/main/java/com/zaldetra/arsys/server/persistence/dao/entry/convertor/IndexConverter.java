/*
 * Turns a form's index definition into SQL index descriptors on the main data table of a given
 * data schema. In the general path, each listed field adds a typed column to one composite index.
 * A currency field instead yields separate single-column indexes for its value, code and each
 * functional currency. A localized character field yields one index on the main table and one on
 * the localized value table. The overloads taking an input field id build indexes for that one
 * field only.
 */
package com.zaldetra.arsys.server.persistence.dao.entry.convertor;

import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.impl.CurrencyFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.entry.impl.OracleSQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.Index;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

import java.util.ArrayList;
import java.util.List;

public final class IndexConverter
{
    private IndexConverter(){
    }

    public static List<Index> convert(IndexInfo indexInfo, Form form, SQLHelper sqlhelper) {

        // The form's own id serves as the data schema id.
        return convert(indexInfo, form, sqlhelper, form.getId());
    }

    /**
     * Fields are walked in index order, and the first currency or localized field ends the walk,
     * returning only that field's indexes and dropping the composite index built so far.
     */
    public static List<Index> convert(IndexInfo indexInfo, Form form, SQLHelper sqlhelper, int dataSchemaId)
    {
        List<Index> indexList = new ArrayList<Index>();
        Table table = MainDataTableSQLConvertor.convertToTable(dataSchemaId);
        Index idx = new Index(indexInfo.getIndexName(),table);
        idx.setUnique(indexInfo.isUnique());
        idx.setIgnoreBlankValues(indexInfo.isIgnoreBlankValues());

        List<Integer> fieldIds =  indexInfo.getIndexFields();
        for(Integer id : fieldIds){
            Field field = form.getField(id);
            if(field == null)
            {
                // a missing field yields no indexes at all
                return new ArrayList<Index>();
            }

            if(field.getDataType() == DataType.CURRENCY){
                indexList = addCurrencyColumnIndexes(indexInfo, dataSchemaId, field, table);
                return indexList;
            }
            if(field.getDataType() == DataType.LOCALIZED_CHAR){
                // Only the Oracle helper asks for the localized index name to be made distinct
                // from the main one.
                boolean shouldUniqueIndexName = sqlhelper instanceof OracleSQLHelper;
                indexList = addLocalizedFieldColumnIndexes(indexInfo,dataSchemaId,field,table,shouldUniqueIndexName);
                return indexList;
            }
            else{
                // The column type comes from the helper; character columns also carry the field's
                // max length as their size.
                int jdbcType = sqlhelper.getJDBCType(field);
                Column column = MainDataTableSQLConvertor.convertToFieldColumn(table,id);
                column.setType(jdbcType);
                if(field.getDataType() == DataType.CHAR){
                    CharacterField charField = (CharacterField)field;
                    column.setSize(charField.getMaxLength());
                }
                idx.addColumn(column);
            }
        }
        // Reached only if no field was currency or localized; an empty field list still gives one
        // index with no columns.
        indexList.add(idx);
        return indexList;
    }

    private static List<Index> addCurrencyColumnIndexes(IndexInfo indexInfo, int formId, Field field, Table t){
        List<Index> indexList = new ArrayList<Index>();

        int fieldId = field.getId();

        Column valueColumn = MainDataTableSQLConvertor.convertToCurrencyFieldDecimalValueColumn(formId, field.getId());
        // Index names drop the first character of the column name, so form 12 and a column "C7"
        // give "I12_7_1".
        Index idx = new Index("I" + formId + "_" + valueColumn.getName().substring(1) + "_1", t);
        // Uniqueness is copied, but blank-value handling from the definition is not applied to
        // these indexes.
        idx.setUnique(indexInfo.isUnique());
        idx.addColumn(valueColumn);
        indexList.add(idx);

        Column codeColumn = MainDataTableSQLConvertor.convertToCurrencyFieldCodeColumn(formId, field.getId());
        idx = new Index("I" + formId + "_" + codeColumn.getName().substring(1) + "_1", t);
        idx.setUnique(indexInfo.isUnique());
        idx.addColumn(codeColumn);
        indexList.add(idx);

        // add index for currency fields
        CurrencyFieldImpl currencyFieldImpl = (CurrencyFieldImpl)field;
        List<CurrencyField.CurrencyDetail> functionalInfos = currencyFieldImpl.getFunctionalInfos();
        if(functionalInfos != null){
            for(CurrencyField.CurrencyDetail currencyDetail : functionalInfos){
                String currencyCode = currencyDetail.getCurrencyCode();
                if(currencyCode == null){
                    continue;
                }
                Column funcCurrencyInfoColumn = MainDataTableSQLConvertor.convertToCurrencyFieldTypeColumn(formId, fieldId, currencyCode);

                idx = new Index("I" + formId + "_" + funcCurrencyInfoColumn.getName().substring(1) + "_1", t);
                idx.setUnique(indexInfo.isUnique());
                idx.addColumn(funcCurrencyInfoColumn);
                indexList.add(idx);
            }
        }

        return indexList;
    }

    private static List<Index> addLocalizedFieldColumnIndexes(IndexInfo indexInfo, int formId, Field field, Table t,boolean shouldUniqueIndexName) {
        List<Index> indexList = new ArrayList<Index>();
        Column tColumn = MainDataTableSQLConvertor.convertToFieldColumn(formId,field.getId());
        Index idx = new Index(indexInfo.getIndexName(),t);
        idx.setUnique(indexInfo.isUnique());
        idx.addColumn(tColumn);
        indexList.add(idx);

        Column lColumn = LocalizedValueTableSQLConverter.convertToFieldColumn(formId,field.getId());
        Column localeColumn = LocalizedValueTableSQLConverter.convertToFieldColumn(formId,ReservedFieldId.CORE_LOCALE.id());
        Table ltable = LocalizedValueTableSQLConverter.convertToTable(formId);
        // replaceAll swaps every "T" in the name, so "T12IDX" becomes "L12IDX".
        String lColumnIndexName = indexInfo.getIndexName().replaceAll("T","L");
        // If the name had no "T" it would equal the main index name, so on Oracle "_L" plus the
        // form id is appended, e.g. "IDX1" becomes "IDX1_L12".
        if(shouldUniqueIndexName && lColumnIndexName.equals(indexInfo.getIndexName())){
            lColumnIndexName = new StringBuilder(lColumnIndexName).append("_L").append(formId).toString();
        }
        idx = new Index(lColumnIndexName, ltable);
        idx.setUnique(indexInfo.isUnique());
        // The locale column comes first, ahead of the localized value column.
        idx.addColumn(localeColumn);
        idx.addColumn(lColumn);
        indexList.add(idx);

        return indexList;
    }

    /**
     * Returns a named index on the main table with no columns attached.
     */
    public static Index convert(String indexName, int formId){
        Table t = MainDataTableSQLConvertor.convertToTable(formId);
        return new Index(indexName,t);
    }

    /**
     * Only the field equal to inputFieldId is considered; if it is not in the definition, the
     * result is empty.
     */
    public static List<Index> convert(IndexInfo indexInfo, Form form, int dataSourceSchemaId, int inputFieldId)
    {
        List<Index> indexList = new ArrayList<Index>();
        Table table = MainDataTableSQLConvertor.convertToTable(dataSourceSchemaId);

        List<Integer> fieldIds =  indexInfo.getIndexFields();
        for(Integer id : fieldIds){
            // The boxed id is unboxed here, so ids are compared by value.
            if(id != inputFieldId)
                continue;

            Field field = form.getField(id);
            if(field == null)
                return new ArrayList<Index>();
            else
            if(field.getDataType() == DataType.CURRENCY){
                indexList = addCurrencyColumnIndexes(indexInfo, dataSourceSchemaId, field, table);
            }else {
                // Non-currency fields get a columnless index carrying the definition's name.
                indexList.add(convert(indexInfo.getIndexName(), dataSourceSchemaId));
            }
        }
        return indexList;
    }

    public static List<Index> convert(IndexInfo indexInfo, Form form, int inputFieldId) {

        // The form's own id serves as the data source schema id.
        return convert(indexInfo, form,form.getId(),inputFieldId);
    }

}
