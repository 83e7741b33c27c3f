package com.zaldetra.arsys.server.persistence.sql.db.oracle;

import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.table.Table;

/**
 * This class's primary responsibility is to override {@link #getFullName()}. 
 * The SELECT statement that fetches a time-only column uses the TO_CHAR function 
 * to fetch the time value in HH:mm:ss format.
 */
public class OracleTimeOnlyColumn extends Column {
	
	/**
	 * Data format of a time-only value. 
	 */
	private static final String TIME_FORMAT_FOR_ORACLE = "HH:mm:ss";

	/**
	 * Oracle time string to use in the TO_CHAR method. 
	 * Note that the 24 value after the hh causes Oracle time string to return value in 24 hour format instead of 12 hour format. 
	 */
	private static final String ORACLE_TIME_STRING = "'hh24:mi:ss'";

	public OracleTimeOnlyColumn(Column column)
	{
		super(column);
	}
	
	/**
	 * Example: column C7 on a table aliased T gives "TO_CHAR(T.C7, 'hh24:mi:ss') AS C7". The alias
	 * is used in preference to the table name and is trimmed.
	 */
	@Override
	public String getFullName(){
		String name = getName();
        
        String ret = name;
        
        Table table = getTable();
        
        // A null name, or "NULL" in any case, yields the literal NULL. A column whose table is
        // null or unnamed yields its bare name.
        if (name != null && !"NULL".equalsIgnoreCase(name)) {
            if (table != null && table.getName() != null) {
                ret = table.getAliasName() != null ? table.getAliasName() : table.getName();
                ret = new StringBuilder()
                        .append("TO_CHAR").append("(")
                        .append(ret.trim()).append(".").append(name).append(", ").append(ORACLE_TIME_STRING)
                        .append(")").append(" AS ").append(name).toString();
            }
        } else {
        	ret = "NULL";
        }
        return ret;
	}
	
	/**
	 * Returns the data format of the time value.
	 */
	@Override
	public String getDataFormat() {
		return TIME_FORMAT_FOR_ORACLE;
	}
}
