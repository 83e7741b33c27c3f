package com.zaldetra.arsys.server.persistence.sql;

/**
 * Derives date, date-only, time-only and computed columns from existing columns.
 */
public interface ColumnFactory {
	Column getDateColumn(Column paramColumn, String paramString);

	Column getDateOnlyColumn(Column paramColumn, String paramString);

	Column getTimeOnlyColumn(Column paramColumn, String paramString);

	Column getComputedColumn(Column paramColumn1, Column paramColumn2);
}
