package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

import java.util.List;

/**
 * Copies rows between two tables in a single INSERT ... SELECT. Both tables and the columns must
 * be set before generating SQL.
 */
public abstract interface InsertIntoSelectSqlBuilder
  extends SqlBuilder
{
  public abstract void setSourceTable(Table sourceTable);
  
  public abstract void setDestinationTable(Table destinationTable);


  public abstract String getSourceTableName();
  
  public abstract String getDestinationTableName();

    /**
     * Set the list of columns to insert into.
     * @param columns The list of destination columns for the values in this insert
     */
    public abstract void setColumns(List<Column> columns);

    /** Generates the "insert into ... select ... from src where SCHEMAID = ..." statement for the given schema id
     * @param sqlHelper The SQL helper object
     * @param schemaId The schema id
     * @return The constructed SQL string
     */
    public abstract String generateSQLWithCondition( SQLHelper sqlHelper, int schemaId );
}
