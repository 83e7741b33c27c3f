/*
 * Builds SQL statements for a per-form security table that holds one row per entry, field id
 * (stored as labelId) and single label value taken from that field. Each method gets a fresh
 * builder from the SqlBuilderFactory and resolves the table with
 * MainDataTableSQLConvertor.convertToSecurityTable(formId). The insert builder declares the three
 * columns, and addValuesIntoTableS then fills and batches one row per label. The delete variants
 * select rows by field ids, by one entry and field ids, by one entry, or by a list of entries; the
 * batch variant binds placeholders and queues one delete per field id.
 */
package com.zaldetra.arsys.server.persistence.dao.entry.impl;

import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.MainDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.DeleteSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.InsertSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;
import com.zaldetra.arsys.server.persistence.sql.UpsertSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.criteria.BinaryLogicalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NumericalOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.QuestionMarkOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StaticListOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

import java.util.ArrayList;
import java.util.List;

public class STableHelper {
  
  /**
   * Declares the columns entryId, labelId and labelValue, the same names addValuesIntoTableS sets
   * by name, so the two must stay in step.
   */
  public static InsertSqlBuilder createInsertSQLBuilderForTableS(SqlBuilderFactory sqlBuilderFactory, int formId) {
    InsertSqlBuilder insertSqlBuilderS = sqlBuilderFactory.getInsertSqlBuilder();
    Table tableS = MainDataTableSQLConvertor.convertToSecurityTable(formId);
    
    insertSqlBuilderS.setTable(tableS);

    Column entryIdColumn = new Column("entryId", tableS);
    insertSqlBuilderS.addColumn(entryIdColumn);

    Column labelIdColumn = new Column("labelId", tableS);
    insertSqlBuilderS.addColumn(labelIdColumn);

    Column labelValueColumn = new Column("labelValue", tableS);
    insertSqlBuilderS.addColumn(labelValueColumn);

    return insertSqlBuilderS;
  }

  /**
   * Turns one field value into rows, adding one batched row per non-empty label, all sharing the
   * same entry and field id operands.
   */
  public static void addValuesIntoTableS(UpsertSqlBuilder insertSqlBuilderS, Operand entryIdOperand, int fieldId, Value value) {
    String strValue = value.getStringValue();
    String[] labelValues;
    // Submitter and assigned-to values stay whole even if they contain semicolons; other values
    // are split on ";", so "a;;b" gives "a", "" and "b", and only two rows are added because empty
    // pieces are skipped below. An empty value splits to a single "" and adds no row at all.
    if (fieldId == ReservedFieldId.CORE_SUBMITTER.id() || fieldId == ReservedFieldId.CORE_ASSIGNED_TO.id()) {
      labelValues = new String[] { strValue };
    } else {
      labelValues = strValue.split(";");
    }

    NumericalOperand fieldIdOperand = new NumericalOperand(fieldId);

    for (String labelValue : labelValues) {
      if (!labelValue.isEmpty()) {
        // All three columns are set again before each addBatch, so every batched row carries a
        // full set of values.
        insertSqlBuilderS.setValue("entryId", entryIdOperand);
        insertSqlBuilderS.setValue("labelId", fieldIdOperand);
        insertSqlBuilderS.setValue("labelValue", new StringOperand(labelValue));
        insertSqlBuilderS.addBatch();
      }
    }
  }
  
  /**
   * Deletes rows whose labelId is in fieldIds across every entry of the form, with no entry
   * filter.
   */
  public static DeleteSqlBuilder createDeleteSQLBuilderForTableS(SqlBuilderFactory sqlBuilderFactory, int formId, List<Integer> fieldIds) {
    DeleteSqlBuilder deleteSqlBuilderS = sqlBuilderFactory.getDeleteSqlBuilder();
    Table tableS = MainDataTableSQLConvertor.convertToSecurityTable(formId);
    
    deleteSqlBuilderS.setTable(tableS);

    Column labelIdColumn = new Column("labelId", tableS);
    
    Criteria criteria = getLabelIdCriteria(fieldIds, labelIdColumn);
    
    deleteSqlBuilderS.setCriteria(criteria);
    return deleteSqlBuilderS;
  }
  
  /**
   * Same field-id filter as above, joined with AND to an equality on entryId so only one entry's
   * rows go.
   */
  public static DeleteSqlBuilder createDeleteSQLBuilderForTableS(SqlBuilderFactory sqlBuilderFactory, int formId, Operand entryIdOperand, List<Integer> fieldIds) {
    DeleteSqlBuilder deleteSqlBuilderS = sqlBuilderFactory.getDeleteSqlBuilder();
    Table tableS = MainDataTableSQLConvertor.convertToSecurityTable(formId);
    
    deleteSqlBuilderS.setTable(tableS);

    Column entryIdColumn = new Column("entryId", tableS);
    Column labelIdColumn = new Column("labelId", tableS);
    
    Criteria entryIdCriteria = getEntryIdCriteria(entryIdColumn, entryIdOperand, RelationalCriteria.RelationalOperator.EQUAL);
    Criteria labelIdCriteria = getLabelIdCriteria(fieldIds, labelIdColumn);
    
    Criteria criteria = new BinaryLogicalCriteria(entryIdCriteria, labelIdCriteria, BinaryLogicalCriteria.BinaryLogicalOperator.AND);
    
    deleteSqlBuilderS.setCriteria(criteria);
    return deleteSqlBuilderS;
  }
  
  /**
   * The criteria is built once with entryId compared to the caller's operand and labelId to a
   * placeholder; the loop then supplies where values per field id and batches them.
   */
  public static DeleteSqlBuilder createBatchDeleteSQLBuilderForTableS(SqlBuilderFactory sqlBuilderFactory, int formId, Operand entryIdOperand, List<Integer> fieldIds) {
    DeleteSqlBuilder deleteSqlBuilderS = sqlBuilderFactory.getDeleteSqlBuilder();
    Table tableS = MainDataTableSQLConvertor.convertToSecurityTable(formId);
    
    deleteSqlBuilderS.setTable(tableS);

    Column entryIdColumn = new Column("entryId", tableS);
    Column labelIdColumn = new Column("labelId", tableS);
    
    Criteria entryIdCriteria = getEntryIdCriteria(entryIdColumn, entryIdOperand, RelationalCriteria.RelationalOperator.EQUAL);
    Criteria labelIdCriteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, new ColumnOperand(labelIdColumn), new QuestionMarkOperand());
    Criteria criteria = new BinaryLogicalCriteria(entryIdCriteria, labelIdCriteria, BinaryLogicalCriteria.BinaryLogicalOperator.AND);
    
    deleteSqlBuilderS.setCriteria(criteria);
    
    for(int fieldId : fieldIds) {
      // Values are added entry id first, then field id, matching the order of the operands in the
      // criteria; with an empty fieldIds list no batch is queued.
      deleteSqlBuilderS.addWhereClauseValue(entryIdOperand);
      deleteSqlBuilderS.addWhereClauseValue(new NumericalOperand(fieldId));
      deleteSqlBuilderS.addBatch();
    }
    
    return deleteSqlBuilderS;
  }

  /**
   * Wraps each field id as a numeric operand in an IN list, so fieldIds [3, 7] gives labelId IN
   * (3, 7).
   */
  private static Criteria getLabelIdCriteria(List<Integer> fieldIds, Column labelIdColumn) {
    List<Operand> fieldIdOperands = new ArrayList<Operand>(fieldIds.size());
    
    for(int fieldId : fieldIds) {
      fieldIdOperands.add(new NumericalOperand(Integer.valueOf(fieldId)));
    }
    
    Criteria labelIdCriteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.IN, 
                                                          new ColumnOperand(labelIdColumn), 
                                                          new StaticListOperand(fieldIdOperands));
    return labelIdCriteria;
  }
  
  /**
   * Deletes every row of one entry; entryIdOperand serves both as the criteria operand and as the
   * single where value added.
   */
  public static DeleteSqlBuilder createDeleteSQLBuilderForTableS(SqlBuilderFactory sqlBuilderFactory, int formId, Operand entryIdOperand) {
    DeleteSqlBuilder deleteSqlBuilderS = sqlBuilderFactory.getDeleteSqlBuilder();
    Table tableS = MainDataTableSQLConvertor.convertToSecurityTable(formId);
    
    deleteSqlBuilderS.setTable(tableS);

    Column entryIdColumn = new Column("entryId", tableS);
    
    Criteria criteria = getEntryIdCriteria(entryIdColumn, entryIdOperand, RelationalCriteria.RelationalOperator.EQUAL);
    
    deleteSqlBuilderS.setCriteria(criteria);
    
    deleteSqlBuilderS.addWhereClauseValue(entryIdOperand);

    return deleteSqlBuilderS;
  }

  /**
   * Deletes rows for all entries in the list with an IN test; unlike the single-entry form, no
   * where value is added here.
   */
  public static DeleteSqlBuilder createDeleteSQLBuilderForTableS(SqlBuilderFactory sqlBuilderFactory, int formId, StaticListOperand entryIdListOperand) {
    DeleteSqlBuilder deleteSqlBuilderS = sqlBuilderFactory.getDeleteSqlBuilder();
    Table tableS = MainDataTableSQLConvertor.convertToSecurityTable(formId);
    
    deleteSqlBuilderS.setTable(tableS);

    Column entryIdColumn = new Column("entryId", tableS);
    
    Criteria criteria = getEntryIdCriteria(entryIdColumn, entryIdListOperand, RelationalCriteria.RelationalOperator.IN);
    
    deleteSqlBuilderS.setCriteria(criteria);
    return deleteSqlBuilderS;
  }
  
  /**
   * Shared by the delete builders; callers pass EQUAL for a single entry operand and IN for a list
   * operand.
   */
  private static Criteria getEntryIdCriteria(Column entryIdColumn, Operand entryIdOperand, RelationalCriteria.RelationalOperator operator) {
    return new RelationalCriteria(operator, new ColumnOperand(entryIdColumn), entryIdOperand);
  }
}
