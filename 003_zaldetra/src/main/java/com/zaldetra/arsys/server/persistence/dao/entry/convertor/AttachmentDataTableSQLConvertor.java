/*
 * Builds SQL table, column and join objects for per-field attachment tables named
 * B<formID>C<fieldID>, e.g. "B12C7" for form 12 and field 7. Each such table has an entryId column
 * and a data column C<fieldID> aliased BLOB_<fieldID>. Joins attach this table to the form's
 * B<formID> table with a LEFT JOIN.
 */
package com.zaldetra.arsys.server.persistence.dao.entry.convertor;

import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.table.RemoteDbTable;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.persistence.sql.table.join.LeftJoinTable;

import java.util.LinkedList;
import java.util.List;

public final class AttachmentDataTableSQLConvertor {

    public static final String ATTACH_TABLE_PREFIX = "B";
    public static final String ENTRY_ID_COLUMN_NAME = "entryId";
    public static final String ALIAS_PREFIX = "BLOB_";
    
    private AttachmentDataTableSQLConvertor() {
        // Hide utility class constructor
    }

    public static Table convertToTable(int formID, int attachmentFieldID) {
        return new Table(generateBCTableName(formID, attachmentFieldID));
    }

    private static String generateBCTableName(int formID, int attachmentFieldID) {
        return new StringBuilder(ATTACH_TABLE_PREFIX)
                .append(formID).append("C")
                .append(attachmentFieldID).toString();
    }

    public static RemoteDbTable convertToRemoteDbTable(int formID, int attachmentFieldID, String dbName, String schemaName) {
        return new RemoteDbTable(generateBCTableName(formID, attachmentFieldID), dbName, schemaName);
    }

    /**
     * Left-joins B<formID> to B<formID>C<fieldID> on leftColumn = entryId. The caller chooses
     * leftColumn, so the join key is not fixed here.
     */
    public static LeftJoinTable convertToJoinTable(int formID, int attachmentFieldID, Column leftColumn) {
        String bTableName = new StringBuilder(ATTACH_TABLE_PREFIX).append(formID).toString();
        String bcTableName = generateBCTableName(formID, attachmentFieldID);
        Column entryIdColumn = convertToEntryIDColumn(formID, attachmentFieldID);

        // Build join criteria
        RelationalCriteria criteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL,
                new ColumnOperand(leftColumn), new ColumnOperand(entryIdColumn));

        // Create and return a joint table
        return new LeftJoinTable(bTableName, bcTableName, criteria);
    }

    /**
     * Adds one more attachment table onto an existing join, so several attachment fields can be
     * chained onto the same base join.
     */
    public static LeftJoinTable convertToMultipleJoinTable(int formID, int attachmentFieldID, Column leftColumn, LeftJoinTable leftJointTable) {
        String bcTableName = generateBCTableName(formID, attachmentFieldID);
        Column entryIdColumn = convertToEntryIDColumn(formID, attachmentFieldID);
        // Build join criteria
        RelationalCriteria criteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL,
                new ColumnOperand(leftColumn), new ColumnOperand(entryIdColumn));

        // Create and return a multiple join table
        return new LeftJoinTable(leftJointTable, new Table(bcTableName), criteria);
    }

    public static Column convertToEntryIDColumn(int formID, int attachmentFieldID) {
        return new Column(ENTRY_ID_COLUMN_NAME, convertToTable(formID, attachmentFieldID));
    }

    /**
     * For field 7 the column is C7 with alias BLOB_7 in table B<formID>C7.
     */
    public static Column convertToDataColumn(int formID, int attachmentFieldID) {
        StringBuilder columnsName = new StringBuilder("C").append(attachmentFieldID);
        return new Column(columnsName.toString(), getAliasToBLOBColumn(attachmentFieldID),
            convertToTable(formID, attachmentFieldID));
    }

    /**
     * The row lists entryId first, then the data column. Callers that read the results by position
     * depend on this order.
     */
    public static List<Column> convertToRow(int formID, int attachmentFieldID) {
        List<Column> ret = new LinkedList<Column>();
        ret.add(convertToEntryIDColumn(formID, attachmentFieldID));
        ret.add(convertToDataColumn(formID, attachmentFieldID));
        return ret;
    }

    public static String getAliasToBLOBColumn(int attachmentFieldID) {
        return ALIAS_PREFIX + attachmentFieldID;
    }
}
