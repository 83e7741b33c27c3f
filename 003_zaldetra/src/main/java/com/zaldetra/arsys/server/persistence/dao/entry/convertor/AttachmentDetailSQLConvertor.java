/*
 * Builds SQL table, column and join objects for a form's attachment detail table B<formID>. In
 * that table, C<fieldID> holds the file path name, CO<fieldID> the original size, CC<fieldID> the
 * compressed size, E<i> the join-map indexes and R<i> the join-map GUIDs. Each builder has one
 * overload that takes a form ID, which uses an unaliased B<formID> table, and one that takes a
 * caller-supplied Table, e.g. an aliased one. Join builders left-join the main T<formID> table to
 * the B table.
 */
package com.zaldetra.arsys.server.persistence.dao.entry.convertor;

import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.criteria.BinaryLogicalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NullOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.table.RemoteDbTable;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.persistence.sql.table.join.LeftJoinTable;

import java.util.LinkedList;
import java.util.List;

public final class AttachmentDetailSQLConvertor {

    public static final String ATTACH_ORIG_SIZE_COLUMN_PREFIX = "CO";
    public static final String ATTACH_COMPRESSED_SIZE_COLUMN_PREFIX = "CC";

    private AttachmentDetailSQLConvertor() {
        // Hide utility class constructor
    }

    public static Table convertToTable(int formID) {
        return new Table(generateBTableName(formID));
    }

    private static String generateBTableName(int formID) {
        return new StringBuilder("B").append(formID).toString();
    }

    public static RemoteDbTable convertToRemoteDbTable(int formID, String dbName, String schemaName) {
        return new RemoteDbTable(generateBTableName(formID), dbName, schemaName);
    }

    public static Table convertToTable(int formID, String aliasName) {
        return new Table(generateBTableName(formID), aliasName);
    }

    /**
     * With numChildren > 0, each index i adds the condition (T.Ei = B.Ei OR (T.Ei IS NULL AND B.Ei
     * IS NULL)), and these are ANDed together. For numChildren 2 the result is (E0 match) AND (E1
     * match). With 0 children, the tables join on equal request ID columns.
     */
    public static LeftJoinTable convertToJoinTable(int formID, int numChildren) {
        String tTableName = new StringBuilder("T").append(formID).toString();
        String bTableName = generateBTableName(formID);
        ColumnOperand tOperand;
        ColumnOperand bOperand;
        Criteria joinCriteria = null;
        if (numChildren != 0) {
            Operand nullOperand = new NullOperand();
            Criteria joinCriteriaInner = null;
            for (int i = 0; i < numChildren; i++) {
                // T-side index columns come from MainDataTableSQLConvertor and B-side ones from
                // this class, both for the same index i.
                tOperand = new ColumnOperand(MainDataTableSQLConvertor.convertToJoinMapIndexColumn(formID, i));
                bOperand = new ColumnOperand(convertToJoinMapIndexColumn(formID, i));

                // match when the index columns are equal or both null
                RelationalCriteria eCriteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, tOperand, bOperand);
                // Plain equality fails when both sides are null, so this extra both-null test lets
                // rows with null indexes still match.
                RelationalCriteria eCriteriaForTNull = new RelationalCriteria(RelationalCriteria.RelationalOperator.IS, tOperand, nullOperand);
                RelationalCriteria eCriteriaForBNull = new RelationalCriteria(RelationalCriteria.RelationalOperator.IS, bOperand, nullOperand);
                Criteria eCriteriaForNull = BinaryLogicalCriteria.merge(eCriteriaForTNull, eCriteriaForBNull,
                        BinaryLogicalCriteria.BinaryLogicalOperator.AND);

                joinCriteriaInner = BinaryLogicalCriteria.merge(eCriteria, eCriteriaForNull, BinaryLogicalCriteria.BinaryLogicalOperator.OR);
                joinCriteria = BinaryLogicalCriteria.merge(joinCriteria, joinCriteriaInner, BinaryLogicalCriteria.BinaryLogicalOperator.AND);
                joinCriteriaInner = null;
            }
        } else {
            tOperand = new ColumnOperand(MainDataTableSQLConvertor.convertToFieldColumn(formID, CoreField.REQUEST_ID.id()));
            bOperand = new ColumnOperand(convertToFieldColumn(formID, CoreField.REQUEST_ID.id()));

            joinCriteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, tOperand, bOperand);
        }

        return new LeftJoinTable(tTableName, bTableName, joinCriteria);
    }

    /**
     * Same request ID join as the zero-children case, but on caller-supplied tables, so aliases
     * and remote tables are kept.
     */
    public static LeftJoinTable convertToJoinTable(Table tTable, Table bTable) {
        ColumnOperand tOperand = new ColumnOperand(new Column(new StringBuilder("C").append(CoreField.REQUEST_ID.id()).toString(), tTable));
        ColumnOperand bOperand = new ColumnOperand(new Column(new StringBuilder("C").append(CoreField.REQUEST_ID.id()).toString(), bTable));

        Criteria joinCriteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, tOperand, bOperand);

        return new LeftJoinTable(tTable, bTable, joinCriteria);

    }

    /**
     * Produces the same C<fieldID> name as convertToFilePathNameColumn, so both refer to the path
     * name column.
     */
    public static Column convertToFieldColumn(int formID, int attachmentFieldID) {
        return new Column(new StringBuilder("C").append(attachmentFieldID).toString(), convertToTable(formID));
    }

    public static Column convertToFieldColumn(Table table, int attachmentFieldID) {
        return new Column(new StringBuilder("C").append(attachmentFieldID).toString(), table);
    }

    /**
     * Index column E<index>, e.g. E0 for the first join-map index.
     */
    public static Column convertToJoinMapIndexColumn(int formID, int index) {
        return new Column(new StringBuilder("E").append(index).toString(), convertToTable(formID));
    }

    public static Column convertToJoinMapIndexColumn(Table table, int index) {
        return new Column(new StringBuilder("E").append(index).toString(), table);
    }

    /**
     * GUID counterpart of the index column, named R<index>.
     */
    public static Column convertToJoinMapIndexGuidColumn(int formID, int index) {
        return new Column(new StringBuilder("R").append(index).toString(), convertToTable(formID));
    }

    public static Column convertToJoinMapIndexGuidColumn(Table table, int index) {
        return new Column(new StringBuilder("R").append(index).toString(), table);
    }

    public static Column convertToFilePathNameColumn(int formID, int attachmentFieldID) {
        return new Column(new StringBuilder("C").append(attachmentFieldID).toString(), convertToTable(formID));
    }

    public static Column convertToFilePathNameColumn(Table bTable, int attachmentFieldID) {
        return new Column(new StringBuilder("C").append(attachmentFieldID).toString(), bTable);
    }

    public static  Column convertToFileOriginalSizeColumn(int formID, int attachmentFieldID) {
        return new Column(new StringBuilder(ATTACH_ORIG_SIZE_COLUMN_PREFIX).append(attachmentFieldID).toString(),
                convertToTable(formID));
    }

    public static Column convertToFileOriginalSizeColumn(Table bTable, int attachmentFieldID) {
        return new Column(new StringBuilder(ATTACH_ORIG_SIZE_COLUMN_PREFIX).append(attachmentFieldID).toString(),
                bTable);
    }

    public static  Column convertToFileCompressedSizeColumn(int formID, int attachmentFieldID) {
        return new Column(new StringBuilder(ATTACH_COMPRESSED_SIZE_COLUMN_PREFIX).append(attachmentFieldID).toString(),
                convertToTable(formID));
    }

    public static Column convertToFileCompressedSizeColumn(Table bTable, int attachmentFieldID) {
        return new Column(new StringBuilder(ATTACH_COMPRESSED_SIZE_COLUMN_PREFIX).append(attachmentFieldID).toString(),
                bTable);
    }

    /**
     * Returns three columns in a fixed order: path name, original size, compressed size.
     */
    public static List<Column> convertToFieldMetadataColumns(int formID, int attachmentFieldID) {
        List<Column> ret = new LinkedList<Column>();
        Column column = convertToFilePathNameColumn(formID, attachmentFieldID);
        ret.add(column);

        column = convertToFileOriginalSizeColumn(formID, attachmentFieldID);
        ret.add(column);

        column = convertToFileCompressedSizeColumn(formID, attachmentFieldID);
        ret.add(column);
        
        return ret;
    }

    public static List<Column> convertToFieldMetadataColumns(Table bTable, int attachmentFieldID) {
        List<Column> ret = new LinkedList<Column>();
        Column column = convertToFilePathNameColumn(bTable, attachmentFieldID);
        ret.add(column);

        column = convertToFileOriginalSizeColumn(bTable, attachmentFieldID);
        ret.add(column);

        column = convertToFileCompressedSizeColumn(bTable, attachmentFieldID);
        ret.add(column);

        return ret;
    }
}
