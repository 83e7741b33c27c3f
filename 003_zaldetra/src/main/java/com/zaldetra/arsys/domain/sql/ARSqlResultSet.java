/*
 * Query result offering column metadata, row-by-row reads through next() and getRow() (both may
 * throw ARException), all rows at once as nested lists, and the paging start index and rows-left
 * count.
 */
package com.zaldetra.arsys.domain.sql;

import com.zaldetra.arsys.domain.etc.ARException;

import java.util.List;

public interface ARSqlResultSet
{
    List<ColumnMetaData> getMetaData();

    boolean next() throws ARException;

    List<Object> getRow() throws ARException;

    List<List<Object>> getRows();

    int getStartIndex();

    int getTotalRowsLeft();
}
