/*
 * Presents an entry as a mapping from a cognitive data set GUID and a provider name to an intent,
 * reading and writing fields by the numeric IDs in Fields. EBOInfo supplies the metadata the entry
 * layer needs: GUID is both the name field and the GUID field, and REQUEST_ID is a CHAR ID field.
 * Getters return null when no Value is stored, and setIntent stores an empty Value for null input.
 */
package com.zaldetra.arsys.server.domain.ebo.cognitive.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.cognitive.CognitiveDataSetIntentMapping;

import java.util.Arrays;

public class CognitiveDataSetIntentMappingImpl extends EntryBackedObjectImpl implements CognitiveDataSetIntentMapping {
	private static final long serialVersionUID = -3994751530243652906L;

	public static final class Fields {
	    public static final int REQUEST_ID = 1;
	    public static final int SUBMITTER = 2;
	    public static final int CREATE_DATE = 3;
	    public static final int ASSIGNED_TO = 4;
	    public static final int LAST_MODIFIED_BY = 5;
	    public static final int MODIFIED_DATE = 6;
	    public static final int STATUS = 7;
	    public static final int DESCRIPTION = 8;
	    public static final int GUID = 179;
	    public static final int ID = 379;
	    
	    public static final int COGNITIVE_SERVICE_DATA_SET_GUID = 1812;
	    public static final int COGNITIVE_SERVICE_PROVIDER_NAME = 1813;
	    public static final int COGNITIVE_SERVICE_INTENT = 1814;
	    
        /**
         * All thirteen field IDs, core and cognitive alike, handed as the field list to
         * EBOProperties in EBOInfo.
         */
        protected static final Integer[] DATA_FIELDS =
          {REQUEST_ID, SUBMITTER, CREATE_DATE, ASSIGNED_TO, LAST_MODIFIED_BY, MODIFIED_DATE,
        	STATUS, DESCRIPTION, GUID, ID, COGNITIVE_SERVICE_DATA_SET_GUID, COGNITIVE_SERVICE_PROVIDER_NAME,
        	COGNITIVE_SERVICE_INTENT};
        
        /**
         * Making the constructor private keeps Fields a holder of constants only.
         */
        private Fields() {
        }
	}

	public static class EBOInfo implements EBOPropertiesProvider {
        @Override
        public EBOProperties getEBOProperties() {
          // GUID is passed as the second argument, the same field getName returns through getGUID;
          // REQUEST_ID is then typed as a CHAR ID field, and GUID is registered as the GUID field
          // with the string CDSIM.
          EBOProperties prop = new EBOProperties(CognitiveDataSetIntentMappingImpl.class, Fields.GUID, null, Arrays.asList(Fields.DATA_FIELDS));
          prop.setIdField(Fields.REQUEST_ID, DataType.CHAR);
          prop.setGUIDField(Fields.GUID, "CDSIM");
          return prop;
        }
    }

	@Override
	public String getProviderName() {
		Value propVal = get(Fields.COGNITIVE_SERVICE_PROVIDER_NAME);
		return propVal != null ? (String)propVal.getValue() : null;
	}

	@Override
	public String getDataSetGuid() {
		Value propVal = get(Fields.COGNITIVE_SERVICE_DATA_SET_GUID);
		return propVal != null ? (String)propVal.getValue() : null;
	}

	@Override
	public String getIntent() {
		Value propVal = get(Fields.COGNITIVE_SERVICE_INTENT);
		return propVal != null ? (String)propVal.getValue() : null;
	}

	@Override
	public void setIntent(String intent) {
		setStringValue(Fields.COGNITIVE_SERVICE_INTENT, intent);
	}
	
	/**
	 * A null input is stored as an empty ValueImpl rather than left absent, so the field stays
	 * present and later reads go through that empty Value.
	 */
	private void setStringValue(int fieldId, String fieldValue) {
		Value propVal = null;
        if (fieldValue == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(fieldValue);
        }
        this.put(fieldId, propVal);
	}
	
    @Override
    public String getGUID() {
    	return getStringValue(Fields.GUID);
    }

    @Override
    public String getName() {
    	return getGUID();
    }
}
