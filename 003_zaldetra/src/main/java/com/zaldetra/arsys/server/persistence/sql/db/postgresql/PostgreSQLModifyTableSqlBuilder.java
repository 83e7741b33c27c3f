/*
 * Generates PostgreSQL DDL for altering a table: adding, renaming, resizing, retyping and dropping
 * columns, and renaming the table. Each operation returns an ordered list of statements built from
 * the inherited table, oldTable, column, oldColumn and columnsToDrop state, so that state must be
 * set before the SQL is generated. Resizing and dropping first query the catalog for views that
 * reference the affected columns. A resize drops those views and recreates them around the ALTER,
 * while a drop removes only non-schema views explicitly and adds CASCADE to each column drop. Drop
 * requests for dynamic group fields also queue their companion CTV column.
 */
package com.zaldetra.arsys.server.persistence.sql.db.postgresql;

import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.util.MetadataUtil;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.MainDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.AbstractModifyTableSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;
import com.zaldetra.arsys.server.persistence.sql.UpdateSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ConvertColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NullOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PostgreSQLModifyTableSqlBuilder extends AbstractModifyTableSqlBuilder
{

  public PostgreSQLModifyTableSqlBuilder(SQLHelper _sqlHelper, SqlBuilderFactory _sqlBuilderFactory)
  {
    super(_sqlHelper, _sqlBuilderFactory);
  }

  @Override
  public void setColumnForDrop(Column columnToDrop)
  {
    super.setColumnForDrop(columnToDrop);
    if (columnToDrop != null)
    {
      int type = columnToDrop.getType();
      // Currency columns are skipped. For other columns the first character of the column and
      // table names is stripped and the rest parsed, so column C7 on table T45 gives field 7 and
      // table 45; a non-numeric remainder throws NumberFormatException.
      if (type != DataType.CURRENCY.toInt())
      {
        int ctvFieldId = Integer.parseInt(columnToDrop.getName().substring(1));
        int tableId = Integer.parseInt(columnToDrop.getTable().getName().substring(1));
        // Only dynamic group fields add the extra CTV column to columnsToDrop, so removeColumn
        // drops both columns in one statement.
        if (MetadataUtil.isDynamicGroupField(ctvFieldId))
          columnsToDrop.add(MainDataTableSQLConvertor.convertToCTVFieldColumn(tableId, ctvFieldId));
      }
    }
  } //end setColumnForDrop()

  @Override
  protected List<String> addColumn(SQLHelper sqlHelper)
  {
    List<String> sqls = new ArrayList<String>();
    StringBuilder sql = new StringBuilder();
    // The statement has the form ALTER TABLE t ADD c <type>. Term vector columns get the native
    // tsvector type; every other type is resolved through the helper, which may also append a
    // length constraint.
    sql.append("ALTER TABLE ").append(table.getName()).append(" ADD ").append(column.getName()).append(" ");
    // Check if the column is TERM_VECTOR and add corresponding column of tsVector type into the table.
    if (column.getType() == DataType.TERMVECTOR.toInt())
    {
      sql.append("tsvector");
    }
    else
    {
      sql.append(Column.getTypeName(column, sqlHelper));
      sqlHelper.addColumnLengthConstraint(sql, column);
    }
    sqls.add(sql.toString());
    return sqls;
  }

  @Override
  protected List<String> modifyColumnLength(SQLHelper sqlHelper)
  {
    // These maps hold view names and their definitions, and LinkedHashMap keeps catalog order, so
    // views are dropped and recreated in a stable order.
    Map<String, String> schemaViews = new LinkedHashMap<String, String>();
    Map<String, String> joinViews = new LinkedHashMap<String, String>();
    Map<String, Map<String, String>> dependentSQLs = new LinkedHashMap<String, Map<String, String>>();
    this.getDependentViews(schemaViews, joinViews);

    PostgreSQLDropViewSqlBuilder dropViewBuilder = new PostgreSQLDropViewSqlBuilder(sqlHelper);

    List<String> sqls = new ArrayList<String>();

    // The convert operand wraps the column so existing values can be recast to the new definition;
    // the column's type decides whether a shrink pre-update is needed.
    Operand columnOperand = new ConvertColumnOperand(column);
    int columnType = ((Column) columnOperand.getValue()).getType();

    // When shrinking varchar or nvarchar columns, existing non-null data is first
    // converted to the new column definition so it fits the shorter length.
    if (columnType == Types.VARCHAR || columnType == Types.NVARCHAR)
    {
      Map<String, Integer> columnSizeMap = new HashMap<String, Integer>();

      sqlHelper.queryColumnMetadata(table.getName(), columnSizeMap);

      Integer dbColumnLength = null;
      if (columnSizeMap != null && !columnSizeMap.isEmpty())
      {
        dbColumnLength = columnSizeMap.get(column.getName());
      }

      // The update is emitted only when the live column is longer than the new size, e.g. 255 in
      // the database and 100 requested. Growing from 100 to 255, or having no metadata entry for
      // the column, skips it.
      if (dbColumnLength != null && dbColumnLength.intValue() > column.getSize())
      {
        UpdateSqlBuilder updateSql = sqlBuilderFactory.getUpdateSqlBuilder();
        updateSql.setTable(table);
        updateSql.addValue(column, columnOperand);
        // The IS NOT NULL filter leaves rows with null values untouched.
        RelationalCriteria isNotNullCriteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.IS_NOT, new ColumnOperand(column), new NullOperand());
        updateSql.setCriteria(isNotNullCriteria);

        sqls.add(updateSql.generateSQL(sqlHelper));
      }
    }

    // The view drops are appended after any shrink update and before the ALTER COLUMN TYPE,
    // because dependent views must be gone before the type changes.
    prepareDropSqls(sqlHelper, schemaViews, joinViews, dependentSQLs, dropViewBuilder, sqls);

    StringBuilder sql = new StringBuilder();
    sql.append("ALTER TABLE ").append(table.getName()).append(" ALTER COLUMN ").append(column.getName()).append(" TYPE ").append(Column.getTypeName(column, sqlHelper));
    sqls.add(sql.toString());

    // NOT NULL is reapplied as a separate ALTER COLUMN ... set NOT NULL statement after the type
    // change.
    if (column.isNotNull())
    {
      sql = new StringBuilder();
      sql.append("ALTER TABLE ").append(table.getName()).append(" ALTER COLUMN ").append(column.getName()).append(this.addColumnNullConstraint(column));
      sqls.add(sql.toString());
    }
    sqls.addAll(sqlHelper.generateColumnLengthConstraintSqls(table, column));

    // Schema views are recreated first, then join views. Each recreate is followed by the
    // dependent-view statements recorded when that view was dropped; prepareDropSqls put a
    // dependentSQLs entry under every key of both maps.
    for (Map.Entry<String, String> viewEntry : schemaViews.entrySet())
    {
      sql.setLength(0);
      sql.append("CREATE OR REPLACE VIEW ").append(viewEntry.getKey()).append(" AS ").append(viewEntry.getValue());
      sqls.add(sql.toString());

      List<String> depViews = new ArrayList<String>(dependentSQLs.get(viewEntry.getKey()).values());
      sqls.addAll(depViews);
    }

    for (Map.Entry<String, String> viewEntry : joinViews.entrySet())
    {
      sql.setLength(0);
      sql.append("CREATE OR REPLACE VIEW ").append(viewEntry.getKey()).append(" AS ").append(viewEntry.getValue());
      sqls.add(sql.toString());
      
      List<String> depViews = new ArrayList<String>(dependentSQLs.get(viewEntry.getKey()).values());
      sqls.addAll(depViews);
    }
    
    return sqls;
  }
  
  /**
   * Returns the suffix " set NOT NULL " for non-null columns and an empty string otherwise, so
   * callers can append the result unconditionally.
   */
  @Override
  public String addColumnNullConstraint(Column column)
  {
    String sql = "";
    if (column.isNotNull())
    {
      sql = " set NOT NULL ";
    }
    return sql;
  }
  
  /**
   * Appends a DROP VIEW for each join view and then for each schema view. Right after generating
   * each drop, it records the thread's deferred recreate-dependent-views map under that view name,
   * so modifyColumnLength can replay it after recreating the view.
   */
  private void prepareDropSqls(SQLHelper sqlHelper, Map<String, String> schemaViews, Map<String, String> joinViews, Map<String, Map<String, String>> dependentSQLs, PostgreSQLDropViewSqlBuilder dropViewBuilder, 
                              List<String> sqls)
  {
    String dropViewSql;
    for (Map.Entry<String, String> viewEntry : joinViews.entrySet())
    {
      dropViewBuilder.setView(viewEntry.getKey());
      dropViewSql = dropViewBuilder.generateSQL(sqlHelper);
      
      dependentSQLs.put(viewEntry.getKey(), ThreadLocalStorage.getDeferredDDLSQLs().getRecreateDependentViewsSQLsMap());
      sqls.add(dropViewSql);
    }

    for (Map.Entry<String, String> viewEntry : schemaViews.entrySet())
    {
      dropViewBuilder.setView(viewEntry.getKey());
      dropViewSql = dropViewBuilder.generateSQL(sqlHelper);
      
      dependentSQLs.put(viewEntry.getKey(), ThreadLocalStorage.getDeferredDDLSQLs().getRecreateDependentViewsSQLsMap());
      sqls.add(dropViewSql);
    }
  }


  @Override
  protected List<String> modifyColumnName(SQLHelper sqlHelper)
  {
    List<String> sqls = new ArrayList<String>();
    StringBuilder sql = new StringBuilder();
    // Renames oldColumn to the name of column, so both fields must be set.
    sql.append("ALTER TABLE ").append(table.getName()).append(" RENAME COLUMN ").append(oldColumn.getName()).append(" TO ").append(column.getName()).append(" ");
    sqls.add(sql.toString());
    return sqls;
  }

  @Override
  protected List<String> modifyTableName(SQLHelper sqlHelper)
  {
    List<String> sqls = new ArrayList<String>();
    StringBuilder sql = new StringBuilder();
    // Uses oldTable as the source name and table as the target name.
    sql.append("ALTER TABLE ").append(oldTable.getName()).append(" RENAME TO ").append(table.getName());
    sqls.add(sql.toString());
    return sqls;
  }

  @Override
  protected List<String> removeColumn(SQLHelper sqlHelper)
  {
    List<String> sqls = new ArrayList<String>();

    Map<String, String> schemaViews = new LinkedHashMap<String, String>();
    Map<String, String> joinViews = new LinkedHashMap<String, String>();    
    this.getDependentViews(schemaViews, joinViews);
    // Only join views are dropped explicitly. Schema views are not dropped here; the CASCADE on
    // each column drop removes any remaining dependents in PostgreSQL.
    PostgreSQLDropViewSqlBuilder dropViewSQLBuilder = (PostgreSQLDropViewSqlBuilder) sqlBuilderFactory.getDropViewSqlBuilder();

    for (Map.Entry<String, String> viewEntry : joinViews.entrySet())
    {
      sqls.add(dropViewSQLBuilder.generateSQL(viewEntry.getKey()));
    }

    StringBuilder dropSQL = new StringBuilder();
    dropSQL.append("ALTER TABLE ").append(table.getName()).append(" DROP COLUMN IF EXISTS ");
    // When columnsToDrop is set, all its columns go into one statement, e.g. C1 and C2 give ALTER
    // TABLE t DROP COLUMN IF EXISTS C1 CASCADE, DROP COLUMN IF EXISTS C2 CASCADE. Otherwise only
    // column is dropped.
    if (columnsToDrop != null)
    {
      int count = 0;
      for (Column col : columnsToDrop)
      {
        if (count > 0)
          dropSQL.append(", DROP COLUMN IF EXISTS ");
        dropSQL.append(col.getName()).append(" CASCADE");
        count++;
      }
    }
    else
    {
      dropSQL.append(column.getName()).append(" CASCADE");
    }
    sqls.add(dropSQL.toString());
    return sqls;
  }

  @Override
  protected List<String> modifyColumnType(SQLHelper sqlHelper)
  {
    List<String> sqls = new ArrayList<String>();
    // A type change reuses the resize path, which drops and recreates dependent views around ALTER
    // COLUMN TYPE.
    sqls.addAll(modifyColumnLength(sqlHelper));
    return sqls;
  }

  /**
   * Splits the catalog rows into schema views and other views, using the name test in
   * PostgreSQLDropViewSqlBuilder. Any row not recognized as a schema view goes to joinViews,
   * including a row that lacks a name or a definition.
   */
  private void getDependentViews(Map<String, String> schemaViews, Map<String, String> joinViews)
  {
    
    List<HashMap<String, Value>> viewList = getDependentViews();
    if (viewList != null && !viewList.isEmpty())
    {
      for (Map<String, Value> viewMap : viewList)
      {
        String viewName = null;

        if (viewMap != null)
        {
          // Result keys carry the column alias plus its position in the select list.
          Value viewNameVal = viewMap.get("vname[@index=0]");
          if (viewNameVal != null)
          {
            viewName = viewNameVal.getStringValue();
          }
        }

        String viewDef = null;

        if (viewMap != null)
        {
          Value viewDefVal = viewMap.get("vdef[@index=1]");
          if (viewDefVal != null)
          {
            viewDef = viewDefVal.getStringValue();
          }
        }

        if (viewName != null && viewDef != null && PostgreSQLDropViewSqlBuilder.isSchemaView(viewName))
        {
          schemaViews.put(viewName, viewDef);
        }
        else
        {
          joinViews.put(viewName, viewDef);
        }
      }
    }
  }

  /**
   * Queries the views that depend on the column(s) being modified or dropped.
   * 
   * @return the view names and definitions, or null if there is no column or the query fails
   */
  private List<HashMap<String, Value>> getDependentViews()
  {
    if (column == null && columnsToDrop == null)
    {
      return null;
    }

    String columnClause;
    // Several drop columns build an IN list, e.g. C1 and C2 give in ('c1', 'c2'), while a single
    // column gives = 'c1'. Names are lower-cased to match PostgreSQL's case-folded catalog names.
    if (column == null)
    {
      columnClause = " in (";
      String separator = "";
      for (Column col : columnsToDrop)
      {
        columnClause = columnClause + separator + "'" + col.getName().toLowerCase() + "'";
        separator = ", ";
      }
      columnClause = columnClause + ")";
    }
    else
    {
      columnClause = " = '" + column.getName().toLowerCase() + "'";
    }

    StringBuilder getViewsSQL = new StringBuilder();
    // Joins pg_attribute to pg_depend on table oid and column number, then to pg_rewrite, so each
    // match is a view rule that references the column. DISTINCT removes repeats when one view uses
    // several of the columns.
    getViewsSQL.append("SELECT DISTINCT r.ev_class::regclass as vname, pg_get_viewdef(r.ev_class, true) ")
    .append("as vdef FROM pg_attribute as a join pg_depend as d on d.refobjid = a.attrelid AND d.refobjsubid = a.attnum join pg_rewrite ")
    .append("as r ON d.objid = r.oid WHERE a.attrelid = '")
    .append(table.getName().toLowerCase())
    .append("'::regclass AND a.attname")
        .append(columnClause);

    List<HashMap<String, Value>> resultList = null;
    try
    {
      // Any failure leaves resultList null, and the caller then finds no dependent views.
      resultList = sqlHelper.getListResults(getViewsSQL.toString(), 0, null);
    }
    catch (Exception e)
    {
      // ignore
    }
    return resultList;
  }
}
