/*
 * Contract for deriving date, date-only and time-only columns, and computed columns from helper
 * functions.
 */
package com.zaldetra.arsys.server.persistence.sql;

public interface ColumnFactory {
	Column getDateColumn(Column column, String extDatatype);

	Column getDateOnlyColumn(Column column, String extDatatype);

	Column getTimeOnlyColumn(Column column, String extDatatype);

	Column getComputedColumn(Column dateHelperFunction, Column sourceDateColumn);
}
