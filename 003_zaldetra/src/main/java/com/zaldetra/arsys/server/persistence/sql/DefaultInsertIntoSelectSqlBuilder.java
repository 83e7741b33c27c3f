/*
 * Generates INSERT INTO dest (cols) SELECT cols FROM src statements that copy rows between two
 * tables, optionally restricted to one SCHEMAID value. Both tables and a non-empty column list
 * must be set first, since each generate method validates before building. The same column list is
 * emitted on both sides, so values line up by position.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

import java.util.List;

public class DefaultInsertIntoSelectSqlBuilder
	implements InsertIntoSelectSqlBuilder
{
	private Table sourceTable;
	private Table destinationTable;
	private List<Column> columns;

	public String generateSQL(SQLHelper sqlHelper)
	{
		validateBuilder();
		String columnList = generateColumnListSql();
		StringBuilder builder = new StringBuilder("INSERT INTO ");
		builder
			.append(this.destinationTable.getName())
			.append(" (")
			.append(columnList)
			.append(") ");
		builder
			.append("SELECT ")
			.append(columnList)
			.append(" FROM ")
			.append(this.sourceTable.getName());
		
		return builder.toString();
	}

	public String generateSQLWithCondition(SQLHelper sqlHelper, int schemaId)
	{
		validateBuilder();
		String columnList = generateColumnListSql();
		StringBuilder builder = new StringBuilder("INSERT INTO ");
		builder
			.append(this.destinationTable.getName())
			.append(" (")
			.append(columnList)
			.append(") ");
		// schemaId is an int and is appended as a bare number.
		builder
			.append("SELECT ")
			.append(columnList)
			.append(" FROM ")
			.append(this.sourceTable.getName())
			.append(" WHERE SCHEMAID = ")
			.append(schemaId);
		
		return builder.toString();
	}

	private String generateColumnListSql()
	{
		StringBuilder builder = new StringBuilder();
		boolean firstColumn = true;

		// The column named C plus the record-id reserved field id is left out of both sides.
		String appGuidColumnName = "C" + ReservedFieldId.RECORD_ID.id();

		// Example: columns C1, C2 and the record-id column give C1, C2.
		for (Column column : this.columns)
		{
			if (column.getName().equals(appGuidColumnName))
			{
				continue;
			}
			if (!firstColumn)
			{
				builder.append(", ");
			}
			builder.append(column.getName());
			firstColumn = false;
		}

		return builder.toString();
	}

	public void setSourceTable(Table sourceTable)
	{
		this.sourceTable = sourceTable;
	}

	public void setDestinationTable(Table destinationTable)
	{
		this.destinationTable = destinationTable;
	}

	/**
	 * Needs setSourceTable to have been called, because this getter does no validation.
	 */
	public String getSourceTableName()
	{
		return this.sourceTable.getName();
	}

	public String getDestinationTableName()
	{
		return this.destinationTable.getName();
	}

	public void setColumns(List<Column> columns)
	{
		this.columns = columns;
	}

	/**
	 * Throws IllegalStateException when either table is missing or the column list is null or
	 * empty.
	 */
	private void validateBuilder()
	{
		if ((this.sourceTable == null) || (this.destinationTable == null))
		{
			throw new IllegalStateException("source and/or destination table must be defined in insert into select statement");
		}

		if ((this.columns == null) || (this.columns.isEmpty()))
		{
			throw new IllegalStateException("no columns defined in insert into select statement");
		}
	}
}
