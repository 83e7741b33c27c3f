/*
 * Builds a SQL Server catalog query that checks whether a user table exists. It selects id from
 * sysobjects, read WITH (NOLOCK), where name equals the configured table and type is 'U'. A table
 * must be set, by name or as a Table object, before generateSQL runs; otherwise validateBuilder
 * throws IllegalStateException.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

import java.util.List;

public abstract class AbstractTableExistsSqlBuilder implements TableExistsSqlBuilder
{

    /**
   * Table whose existence is checked
   */
  protected Table table;
  /**
   * Default database sqlHelper
   */
  protected SQLHelper sqlHelper;

  public AbstractTableExistsSqlBuilder (final SQLHelper sqlHelper)
  {
     this.sqlHelper = sqlHelper;
  }

  @Override
  public void setTable(final String tableName)
  {
     this.table = new Table(tableName);
  }

  /**
   * The helper argument is not used. The table's toString value is placed between single quotes
   * exactly as produced.
   */
  @Override
  public String generateSQL(final SQLHelper sqlHelper)
  {
     validateBuilder();

     final StringBuilder builder = new StringBuilder();
    
      builder.append("SELECT id FROM sysobjects  with (nolock) WHERE name = '");
      builder.append(table.toString());
      builder.append("' AND type='U'");

     return builder.toString();

  }

  @Override
  public void setTable(final Table table)
  {
     this.table = table;
  }

  /**
   * Returns null, so callers get no list of view-form source statements from this class.
   */
  @Override
  public List<String> generateViewFormSourceSQL(SQLHelper sqlHelper)
  {
		return null;
  }

  protected void validateBuilder()
  {
     if (table == null)
     {
        throw new IllegalStateException("table must be defined in truncate statement");
     }
  }
}
