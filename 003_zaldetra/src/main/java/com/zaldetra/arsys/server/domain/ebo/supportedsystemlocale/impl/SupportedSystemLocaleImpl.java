/*
 * Represents one supported system locale record as an entry-backed object whose values live in the
 * inherited field map, keyed by the ids in Fields. The getters read a field with get and return
 * null when it is absent. setLocale goes through setStringValue, so a null locale is stored as an
 * empty value rather than left unset. getName returns the locale, and EBOInfo supplies the
 * metadata that ties the class to its data fields, its request-id key and its GUID field.
 */
package com.zaldetra.arsys.server.domain.ebo.supportedsystemlocale.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.supportedsystemlocale.SupportedSystemLocale;

import java.util.Arrays;

/** 
  * {@link SupportedSystemLocale} EBO implementation.
  */

public class SupportedSystemLocaleImpl extends EntryBackedObjectImpl implements SupportedSystemLocale {
	private static final long serialVersionUID = 6801999370970324332L;

	/**
	  * Utility class holding the field ids of the supported system locale entries
	  */
	public static final class Fields {
		// utility class, so hide the public constructor
		private Fields( ) {
		}

		public static final int REQUEST_ID = 1;
		public static final int SUBMITTER = 2;
		public static final int CREATE_DATE = 3;
		public static final int ASSIGNED_TO = 4;
		public static final int LAST_MODIFIED_BY = 5;
		public static final int MODIFIED_DATE = 6;
		public static final int STATUS = 7;
		public static final int DESCRIPTION = 8;
		public static final int SUPPORTED_SYSTEM_LOCALE_GUID = 179;
		public static final int SUPPORTED_SYSTEM_LOCALE_ID = 379;
		public static final int SUPPORTED_SYSTEM_LOCALE_DISPLAY_NAME = 56100;		
		public static final int SUPPORTED_SYSTEM_LOCALE_LOCALE = 56101;
		

	    /**
	     * Lists every field id the object carries; EBOInfo passes it as the data field list, so a
	     * new field id must be added here as well as above.
	     */
	    protected static final Integer[] DATA_FIELDS={
	            REQUEST_ID,
	            SUBMITTER,
	            CREATE_DATE,
	            ASSIGNED_TO,
	            LAST_MODIFIED_BY,
	            MODIFIED_DATE,
	            STATUS,
	            DESCRIPTION,
				SUPPORTED_SYSTEM_LOCALE_GUID,
				SUPPORTED_SYSTEM_LOCALE_ID,
				SUPPORTED_SYSTEM_LOCALE_DISPLAY_NAME,
				SUPPORTED_SYSTEM_LOCALE_LOCALE
	    };
	}

	@Override
	public String getDisplayName() {
		// A missing field gives null here; a stored value is unwrapped and cast to String.
		Value propVal =  super.get( Fields.SUPPORTED_SYSTEM_LOCALE_DISPLAY_NAME );
        if (propVal!= null) {
            return (String) propVal.getValue();
        }
        return null;
	}
	
	@Override
	public String getLocale() {
		Value propVal =  super.get( Fields.SUPPORTED_SYSTEM_LOCALE_LOCALE );
        if (propVal!= null) {
            return (String) propVal.getValue();
        }
        return null;
	}
	@Override
	public String getGUID(){
		return getStringValue(Fields.SUPPORTED_SYSTEM_LOCALE_GUID);
	}

	@Override
	public String getName() {
		// The locale doubles as the name, so name-based lookups and getLocale see the same string.
		return getLocale();
	}

	@Override
	public void setLocale(String locale) {
		setStringValue(Fields.SUPPORTED_SYSTEM_LOCALE_LOCALE, locale);
	}

	private void setStringValue(int fieldId, String fieldValue) {
		Value propVal = null;
		if ( null == fieldValue ) {
			// a null value is stored as an empty value
			propVal = new ValueImpl();
		}
		else {
			propVal = new ValueImpl( fieldValue );
		}
		put( fieldId, propVal );
	}
	
	public static class EBOInfo implements EBOPropertiesProvider {

		@Override
	    public EBOProperties getEBOProperties() {		 
	        // The locale field id is given as the second argument, the same field that getName
	        // reads.
	        EBOProperties prop = new EBOProperties(
	        		SupportedSystemLocaleImpl.class, 
	        		Fields.SUPPORTED_SYSTEM_LOCALE_LOCALE, 
	        		null,
                Arrays.asList( Fields.DATA_FIELDS ) );
	        // The request id is the entry key, typed as character data, and field 179 holds the
	        // GUID, registered with the string SupportedSystemLocale.
	        prop.setIdField( Fields.REQUEST_ID , DataType.CHAR);
	        prop.setGUIDField(Fields.SUPPORTED_SYSTEM_LOCALE_GUID, "SupportedSystemLocale"); 
	        return prop; 
	    }

	}
}
