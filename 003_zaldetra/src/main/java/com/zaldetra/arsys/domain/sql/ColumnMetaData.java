/*
 * Describes one result column by its label and an integer data type code.
 */
package com.zaldetra.arsys.domain.sql;

public interface ColumnMetaData
{
    String getColumnLabel();

    int getDataType();
}
