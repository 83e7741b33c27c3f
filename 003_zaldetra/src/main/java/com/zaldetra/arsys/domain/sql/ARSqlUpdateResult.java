/*
 * Outcome of an SQL update: the update count plus generated key rows and their column metadata.
 */
package com.zaldetra.arsys.domain.sql;

import java.util.List;

public interface ARSqlUpdateResult
{
    List<ColumnMetaData> getGeneratedKeysMetaData();

    List<List<Object>> getGeneratedKeys();

    int getUpdateCount();

}
