/*
 * Builds SQL table, column and join descriptors for a per-form history table that records, for
 * each status value, who last changed an entry to it and when. The table name is "H" followed by
 * the form id, and it is keyed by an entryId column. Each status index gets a user column "U<n>"
 * and a time column "T<n>". The join methods link this table to the form's "T"-prefixed main table
 * by matching the main table's request-id column to entryId. Column lists come either from a plain
 * status count or from a selection field's enum items.
 */
package com.zaldetra.arsys.server.persistence.dao.entry.convertor;

import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.table.RemoteDbTable;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.persistence.sql.table.join.LeftJoinTable;

import java.util.LinkedList;
import java.util.List;

public final class HistoryTableSQLConvertor
{
    /**
     * Table names are this prefix plus the form id, so form 42 gives "H42".
     */
    public static final String HISTORY_TABLE_PREFIX = "H";

    /**
     * A user column and the matching "T" time column share one status index, so index 2 gives "U2"
     * and "T2".
     */
    public static final String USER_COLUMN_PREFIX = "U";

    public static final String ENTRY_ID_COLUMN_NAME="entryId";

    private HistoryTableSQLConvertor(){
    }

    public static Table convertToTable(int formID){
        return new Table(generateHTableName(formID));
    }

    public static RemoteDbTable convertToRemoteDbTable(int formID, String dbName, String schemaName){

        return new RemoteDbTable(generateHTableName(formID), dbName, schemaName);

    }

    private static String generateHTableName(int formID) {
        return new StringBuilder(HISTORY_TABLE_PREFIX).append(formID).toString();
    }

    /**
     * The join condition is main-table request-id column equals history entryId, with both tables
     * derived from the same form id.
     */
    public static LeftJoinTable convertToJoinTable(int formID)
    {
        String tTableName = new StringBuilder("T").append(formID).toString();
        String hTableName = generateHTableName(formID);
        Operand leftOperand = new ColumnOperand(MainDataTableSQLConvertor.convertToFieldColumn(formID, CoreField.REQUEST_ID.id()));
        Operand rightOperand = new ColumnOperand(convertToEntryIDColumn(formID));
        Criteria joinCriteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL,leftOperand,rightOperand);
        return new LeftJoinTable(tTableName,hTableName, joinCriteria);
    }

    /**
     * Same join built from supplied tables; the left column name is assembled here as "C" plus the
     * request-id field id rather than through the main-table convertor.
     */
    public static LeftJoinTable convertToJoinTable(Table tTable, Table hTable) {

        Operand leftOperand = new ColumnOperand(new Column(new StringBuilder("C").append(CoreField.REQUEST_ID.id()).toString(), tTable));
        Operand rightOperand = new ColumnOperand(convertToEntryIDColumn(hTable));
        Criteria joinCriteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL,leftOperand,rightOperand);
        return new LeftJoinTable(tTable, hTable, joinCriteria);

    }
    public static Column convertToEntryIDColumn(int formID) {
        return new Column(ENTRY_ID_COLUMN_NAME,HistoryTableSQLConvertor.convertToTable(formID));
    }

    public static Column convertToEntryIDColumn(Table hTable) {

        return new Column(ENTRY_ID_COLUMN_NAME,hTable);
    }

    public static Column convertToChangedByUserColumn(int stateIndex, Table hTable) {
        return new Column(new StringBuilder(USER_COLUMN_PREFIX).append(stateIndex).toString(),hTable);
    }

    /**
     * The "T" here names a column inside the history table, not the main table, so "T3" is the
     * time the entry last entered status 3.
     */
    public static Column convertToTimeChangedColumn(int stateIndex, Table hTable) {
        return new Column(new StringBuilder("T").append(stateIndex).toString(),hTable);
    }

    /**
     * Order is entryId, then U0, T0, U1, T1 and so on; numOfStatuses 3 gives 7 columns, and zero
     * or a negative count gives just entryId.
     */
    public static List<Column> convertToRow(int formID, int numOfStatuses) {

        List<Column> ret = new LinkedList<Column>();
        ret.add(convertToEntryIDColumn(formID));

        Table hTable = convertToTable(formID);
        for(int i=0;i < numOfStatuses;i++){
            ret.add(convertToChangedByUserColumn(i,hTable));
            ret.add(convertToTimeChangedColumn(i,hTable));
        }

        return ret;

    }

    /**
     * Uses each enum item's own number, so items numbered 0 and 5 give U0, T0, U5, T5 with no
     * columns for the gap.
     */
    public static List<Column> convertToFieldMetadataColumns(int formID, SelectionField statusField){
        List<Column> ret = new LinkedList<Column>();

        Table hTable = convertToTable(formID);

        for(EnumItem enumItem : statusField.getUnmodifiableValues()){
            int enumItemNumber = enumItem.getEnumItemNumber();
            Column userColumn = HistoryTableSQLConvertor.convertToChangedByUserColumn(enumItemNumber, hTable);
            ret.add(userColumn);
            Column dateColumn = HistoryTableSQLConvertor.convertToTimeChangedColumn(enumItemNumber, hTable);
            ret.add(dateColumn);
        }

        return ret;
    }

    /**
     * Uses list positions 0 to size-1 instead of item numbers, so it matches the form-id overload
     * only when items are numbered consecutively from 0.
     */
    public static List<Column> convertToFieldMetadataColumns(Table hTable, SelectionField statusField){
        List<Column> ret = new LinkedList<Column>();
        final int sizeOfSelection = statusField.getUnmodifiableValues().size();
        for(int i=0; i < sizeOfSelection; i++) {
            Column userColumn = HistoryTableSQLConvertor.convertToChangedByUserColumn(i, hTable);
            ret.add(userColumn);
            Column dateColumn = HistoryTableSQLConvertor.convertToTimeChangedColumn(i, hTable);
            ret.add(dateColumn);
        }

        return ret;
    }
}
