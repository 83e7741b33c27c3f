/*
 * Wraps driver errors as SQLException; an ARException keeps only its toString text as the message,
 * and both factories set a fixed SQLState string.
 */
package com.zaldetra.arsys.jdbc.result;

import com.zaldetra.arsys.api.ARException;

import java.sql.SQLException;

public class ExceptionFactory {
    
    public static SQLException toSqlException(ARException exception) {
        return new SQLException( exception.toString(), "Code: " );
    }
    
    public static SQLException newSqlException(String message) {
        return new SQLException( message, "" );
    }
    
}
