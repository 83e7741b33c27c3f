/*
 * Contract for a mutable SQL query description: the statement text, date and date-time format
 * strings, a paging start index and total-rows-left count, bind variables keyed by integer, and a
 * flag for returning generated keys.
 */
package com.zaldetra.arsys.domain.sql;

import java.util.Map;

public interface ARSqlQuery
{
    void setSql(String sql);

    void setDateFormat(String dateFormat);

    void setDateTimeFormat(String dateTimeFormat);

    String getSql();

    String getDateFormat();

    String getDateTimeFormat();

    int getStartIndex();

    void setStartIndex(int startIndex);

    int getTotalRowsLeft();

    void setTotalRowsLeft(int totalRowsLeft);

    Map<Integer, Object> getBindVariables();

    void setBindVariables(Map<Integer, Object> bindVariables);
    
    boolean isReturnGeneratedKeys();

    void setReturnGeneratedKeys(boolean returnGeneratedKeys);
}
