/*
 * Builds SQLExceptions from AR errors or plain messages, using the AR error's toString as the
 * message and a fixed SQLState text.
 */
package com.zaldetra.arsys.jdbc.framework.convertors;

import com.zaldetra.arsys.api.ARException;

import java.sql.SQLException;

public class ARException2SQLException {
	public static SQLException createSQLException(ARException are){
		SQLException sqlException = new SQLException(are.toString(), "Code: ");
		return sqlException;
	}
	
	public static SQLException createSQLException(String msg){
		SQLException sqlException = new SQLException(msg, "");
		return sqlException;
	}
}
