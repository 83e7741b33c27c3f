package com.zaldetra.arsys.rx.services.query;

import java.util.List;

/**
 * Runs an SQL query on the server, with the formats of the dates it gives.
 */
public interface SQLQueryAPIService {

    List<Object> executeARSqlQuery(String sqlQuery, String dateFormat, String dateTimeFormat);
}
