package com.zaldetra.arsys.server.domain.ebo.jdbc;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.value.DataType;

/**
 * This entity represents a single JDBC Function.
 *
 */
public interface JDBCFunction extends EntryBackedObject {
    /**
     * Retrieve the function name.
     * @return Function Name; Can be <code>null</code>
     */
    public String getFunctionName();

    /**
     * Retrieve the return type of function.
     * @return Data Type; Can be <code>null</code>
     */
    public DataType getFunctionReturnType();

    /**
     * Retrieve the database type of function.
     * @return databaseType; Can be <code>null</code>
     */
    public Integer getDataBaseType();
    
    /**
     * Retrieve the function information of function.
     * @return Function information; Can be <code>null</code>
     */
    public String getFunctionInformation();

    /**
     * Retrieve the minimum number of arguments required for function.
     * @return Minimum Arg Count; Can be <code>null</code>
     */
    public Integer getFunctionMinimumArgsCount();

    /**
     * Retrieve the argument 1 of function.
     * @return Argument Name; Can be <code>null</code>
     */
    public String getFunctionArg1();

    /**
     * Retrieve the argument 2 of function.
     * @return Argument Name; Can be <code>null</code>
     */
    public String getFunctionArg2();

    /**
     * Retrieve the argument 3 of function.
     * @return Argument Name; Can be <code>null</code>
     */
    public String getFunctionArg3();

    /**
     * Retrieve the argument 4 of function.
     * @return Argument Name; Can be <code>null</code>
     */
    public String getFunctionArg4();

    /**
     * Retrieve the argument 5 of function.
     * @return Argument Name; Can be <code>null</code>
     */
    public String getFunctionArg5();

    /**
     * Retrieve the argument 6 of function.
     * @return Argument Name; Can be <code>null</code>
     */
    public String getFunctionArg6();

    /**
     * Retrieve the argument 7 of function.
     * @return Argument Name; Can be <code>null</code>
     */
    public String getFunctionArg7();

    /**
     * Retrieve the argument 8 of function.
     * @return Argument Name; Can be <code>null</code>
     */
    public String getFunctionArg8();

    /**
     * Retrieve the argument 9 of function.
     * @return Argument Name; Can be <code>null</code>
     */
    public String getFunctionArg9();

    /**
     * Retrieve the argument 10 of function.
     * @return Argument Name; Can be <code>null</code>
     */
    public String getFunctionArg10();

    /**
     * Retrieve the Is Var Arg.
     * @return IsVarArg; Can be <code>null</code>
     */
    public Integer getFunctionIsVarArg();
}
