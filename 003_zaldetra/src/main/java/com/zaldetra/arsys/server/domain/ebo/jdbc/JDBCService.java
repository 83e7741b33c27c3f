package com.zaldetra.arsys.server.domain.ebo.jdbc;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.DataType;

/**
 * Service for looking up JDBC functions.
 *
 */
public interface JDBCService {

    /**
     * Get a jdbc function based on function name and database type.
     * @param functionName The function name
     * @param databaseType The database type
     * @return JDBCFunction
     * @throws ARException If function cannot be read.
     */
    public JDBCFunction getFunctionByNameAndDBType(String functionName, String databaseType) throws ARException;
    /**
     * Retrieve function return Data Type by function name and database type.
     * @param functionName The function name
     * @param databaseType The database type
     * @return Function return DataType
     * @throws ARException If function return type cannot be read.
     */
    public DataType getFunctionReturnType(String functionName, String databaseType) throws ARException;
    
}
