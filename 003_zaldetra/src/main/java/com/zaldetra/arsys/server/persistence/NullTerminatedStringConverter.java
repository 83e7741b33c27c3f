package com.zaldetra.arsys.server.persistence;

import org.eclipse.persistence.mappings.DatabaseMapping;
import org.eclipse.persistence.mappings.converters.Converter;
import org.eclipse.persistence.sessions.Session;
import org.postgresql.util.PGobject;

/**
 * This converter removes a single trailing null character from string
 * values read from the database; citext values are unwrapped first.
 *
 */
public class NullTerminatedStringConverter implements Converter {

	private static final char NULL_CHAR = '\u0000';
	private static final long serialVersionUID = 4868435981837451155L;

	@Override
    public void initialize(DatabaseMapping mapping, Session session) {
    }
	
	@Override
    public Object convertDataValueToObjectValue(Object dataValue, Session session) {
        Object objectValue = dataValue;
        
        if (objectValue instanceof PGobject) {
            PGobject pgObj = (PGobject)dataValue;
            if ("citext".equalsIgnoreCase(pgObj.getType())) {
                objectValue = pgObj.getValue();
            }
        }
        
    	if (objectValue instanceof String) {
    		String stringValue = (String)objectValue;
    		
    		int endIndex = stringValue.length() - 1;
    		if (endIndex >= 0 && stringValue.charAt(endIndex) == NULL_CHAR) {
    			objectValue = stringValue.substring(0, endIndex);
    		}
    	}
    	
    	return objectValue;
    }
	
	@Override
    public Object convertObjectValueToDataValue(Object objectValue, Session session) {
        return objectValue;
    }
	
	@Override
	public boolean isMutable() {
		return true;
	}

}
