/*
 * Holds a survey component widget mapping record as an entry-backed object with two fields, the
 * request id and a reserved name field. Each setter wraps its string in a ValueImpl and stores an
 * empty value for null. Each getter returns null when its field is absent. getEntryId falls back
 * to the request id field, and EBOInfo registers the class with its name field and data fields.
 */
package com.zaldetra.arsys.server.domain.ebo.surveycomponent.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.surveycomponent.SurveyComponentWidgetMapping;

import java.util.Arrays;

public class SurveyComponentWidgetMappingImpl extends EntryBackedObjectImpl implements SurveyComponentWidgetMapping{
	private static final long serialVersionUID = 1L;
	
	public static abstract class Fields {
        public static final int REQUEST_ID       =1;
        /**
         * The name field id comes from the reserved field table rather than from a literal.
         */
        public static final int NAME       		= ReservedFieldId.SC_NAME.id();
        
		/**
		 * EBOInfo passes this array as the data field list, so any field added above must also
		 * appear here.
		 */
		public static final Integer[] DATAFIELDS = { 
            REQUEST_ID,
            NAME
			};
	}

	@Override
	public void setName(String data) {
	        Value propVal = null;
	        if ( null == data ) { // see setRequestID
	            propVal = new ValueImpl();
	        }
	        else {
	            propVal = new ValueImpl( data );
	        }
	        super.put( Fields.NAME, propVal );	
	}

	@Override
		    public String getName() {
	        Value propVal =  super.get( Fields.NAME );
	        if ( propVal != null ) {
	            return (String) propVal.getValue();
	        }
	        return null;
    }
    /**
     * {@inheritDoc}
     */
	@Override
    public String getRequestID() {
        Value propVal =  super.get( Fields.REQUEST_ID );
        if ( propVal != null ) {
            return (String) propVal.getValue();
        }
        return null;
    }
	
    /**
     * {@inheritDoc}
     */
	@Override
    public void setRequestID( String data ) {
        Value propVal = null;
        if ( null == data ) { // a null value is stored as an empty value
            propVal = new ValueImpl(); 
        }
        else {
            propVal = new ValueImpl( data );
        }
        // Storing under field 1 also feeds getEntryId whenever the base entry id is null.
        super.put( Fields.REQUEST_ID, propVal );
    }

    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getEntryId() {
        String entryId = super.getEntryId();
        if ( null == entryId ) { // fall back to the request id field
            return getRequestID();
        }
        return entryId;
    }
      
    /**
     * Type info (properties) & metadata for the SC Widget Mapping
     */
    public static class EBOInfo implements EBOPropertiesProvider {

        /**
         * @see com.zaldetra.arsys.domain.entry.EBOPropertiesProvider#getEBOProperties()
         */
        @Override
        public EBOProperties getEBOProperties() {
       			// Unlike SupportedSystemLocaleImpl.EBOInfo, these properties set no id field and
       			// no GUID field.
       			return new EBOProperties( SurveyComponentWidgetMappingImpl.class, Fields.NAME, null, Arrays.asList( Fields.DATAFIELDS ) );
		}
   }
}
