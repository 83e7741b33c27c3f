/*
 * Group mapping record held as a map from field id to Value, inherited from EntryBackedObjectImpl.
 * The constructor seeds a slot for every field, typed getters and setters read and write the four
 * group fields, and the source group id doubles as the GUID. EBOInfo describes the record type
 * using the ids defined in Fields.
 */
package com.zaldetra.arsys.server.domain.ebo.migration.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.migration.MigrationGroupMapping;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Arrays;

/**
 * Represents Migration Group MAP
 */
public class MigrationGroupMappingImpl extends EntryBackedObjectImpl implements MigrationGroupMapping{

	private static final long serialVersionUID = 5599582753342748418L;

	public MigrationGroupMappingImpl() {
        // Seeding in the constructor means every field id has a Value from the start, so later get
        // calls find an object rather than nothing.
        populateProperties();
    }
	
	
    private void populateProperties() {
        super.put(Fields.DISPLAY_ID, new ValueImpl());
        super.put(Fields.CREATED_BY, new ValueImpl());
        super.put(Fields.CREATED_DATE, new ValueImpl());
        super.put(Fields.ASSIGNEE, new ValueImpl());
        super.put(Fields.MODIFIED_BY, new ValueImpl());
        super.put(Fields.MODIFIED_DATE, new ValueImpl());
        // Only status and description get non-empty defaults, status 1 and the text "desc"; all
        // other fields start as empty values.
        super.put(Fields.STATUS, new ValueImpl(1));
        super.put(Fields.DESCRIPTION, new ValueImpl("desc"));
        super.put(Fields.STATUS_HISTORY, new ValueImpl());
        super.put(Fields.NOTIFIER_LISTENING, new ValueImpl());
        super.put(Fields.GUID, new ValueImpl());
        super.put(Fields.ID, new ValueImpl());
        super.put(Fields.GRPMAP_SOURCE_GROUP_ID, new ValueImpl());
        super.put(Fields.GRPMAP_SOURCE_GROUP_NAME, new ValueImpl());
        super.put(Fields.GRPMAP_TARGET_GROUP_ID, new ValueImpl());
        super.put(Fields.GRPMAP_TARGET_GROUP_NAME,  new ValueImpl());
    }
    
    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.EBO#getGUID()
     */
    @Override
    public String getGUID() {
    	// Must agree with the cache's getGUID and the service's GUID qualifier, which all key on
    	// the source group id; an unset id gives the string "null".
    	return String.valueOf(getSourceGroupId());
    }

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.migration.MigrationGroupMapping#getSourceGroupId()
	 */
	@Override
	public Integer getSourceGroupId() {
		Value propVal = super.get(Fields.GRPMAP_SOURCE_GROUP_ID);
        // Both the Value and its content are checked, so an empty slot, as seeded by the
        // constructor or set by passing null to the setter, returns null instead of calling
        // getIntValue.
        if (propVal != null && propVal.getValue() != null) {
            return propVal.getIntValue();
        }
        return null;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.migration.MigrationGroupMapping#setSourceGroupId(java.lang.Integer)
	 */
	@Override
	public void setSourceGroupId(Integer data) {
		Value propVal;
        // A null id is stored as an empty Value rather than removing the key, so the slot survives
        // and the getter reports null.
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data.intValue());
        }
        super.put(Fields.GRPMAP_SOURCE_GROUP_ID, propVal);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.migration.MigrationGroupMapping#getSourceGroupName()
	 */
	@Override
	public String getSourceGroupName() {
		Value propVal = super.get(Fields.GRPMAP_SOURCE_GROUP_NAME);
        if (propVal != null) {
            // No check on the inner value here; whatever object the slot holds is cast straight to
            // String and returned.
            return (String) propVal.getValue();
        }
        return null;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.migration.MigrationGroupMapping#setSourceGroupName(java.lang.String)
	 */
	@Override
	public void setSourceGroupName(String data) {
		Value propVal;
        // Null becomes an empty Value, keeping the slot in place as the other setters do.
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data);
        }
		super.put(Fields.GRPMAP_SOURCE_GROUP_NAME, propVal);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.migration.MigrationGroupMapping#getTargetGroupId()
	 */
	@Override
	public Integer getTargetGroupId() {
		Value propVal = super.get(Fields.GRPMAP_TARGET_GROUP_ID);
        if (propVal != null && propVal.getValue() != null) {
            return propVal.getIntValue();
        }
        return null;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.migration.MigrationGroupMapping#setTargetGroupId(java.lang.Integer)
	 */
	@Override
	public void setTargetGroupId(Integer data) {
		Value propVal;
        if (data == null) {
            propVal = new ValueImpl();
        } else {
            propVal = new ValueImpl(data.intValue());
        }
        super.put(Fields.GRPMAP_TARGET_GROUP_ID, propVal);
		
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.migration.MigrationGroupMapping#getTargetGroupName()
	 */
	@Override
	public String getTargetGroupName() {
		Value propVal = super.get(Fields.GRPMAP_TARGET_GROUP_NAME);
        if (propVal != null) {
            return (String) propVal.getValue();
        }
        return null;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.migration.MigrationGroupMapping#setTargetGroupName(java.lang.String)
	 */
	@Override
	public void setTargetGroupName(String data) {
		 Value propVal;
	        if (data == null) {
	            propVal = new ValueImpl();
	        } else {
	            propVal = new ValueImpl(data);
	        }
	        super.put(Fields.GRPMAP_TARGET_GROUP_NAME, propVal);
	}

	/**
	 * Describes this record type through EBOProperties: the implementing class, the source group
	 * id field and the list of data fields.
	 */
	public static class EBOInfo implements EBOPropertiesProvider {
        @Override
        public EBOProperties getEBOProperties() {
            EBOProperties prop = new EBOProperties(MigrationGroupMappingImpl.class, Fields.GRPMAP_SOURCE_GROUP_ID, null, Arrays.asList(Fields.DATA_FIELDS));
            // The id field is set to the core request id field with CHAR type, separate from the
            // source group id used as GUID.
            prop.setIdField(CoreField.REQUEST_ID.id(), DataType.CHAR);
            return prop;
        }

    }
		
	// Fields interface for EBO Fields
    interface Fields {
        /**
         * Field ids used as map keys; the first twelve are fixed numbers and the four group fields
         * come from ReservedFieldId.
         */
        int DISPLAY_ID = 1;
        int CREATED_BY = 2;
        int CREATED_DATE = 3;
        int ASSIGNEE = 4;
        int MODIFIED_BY = 5;
        int MODIFIED_DATE = 6;
        int STATUS = 7;
        int DESCRIPTION = 8;
        int STATUS_HISTORY = 15;
        int NOTIFIER_LISTENING = 16;
        int GUID = 179;
        int ID = 379;
        int GRPMAP_SOURCE_GROUP_NAME = ReservedFieldId.GRPMAP_SOURCE_GROUP_NAME.id();
        int GRPMAP_SOURCE_GROUP_ID = ReservedFieldId.GRPMAP_SOURCE_GROUP_ID.id();
        int GRPMAP_TARGET_GROUP_ID = ReservedFieldId.GRPMAP_TARGET_GROUP_ID.id();
        int GRPMAP_TARGET_GROUP_NAME = ReservedFieldId.GRPMAP_TARGET_GROUP_NAME.id();
        /**
         * Lists only the four group fields as data fields; EBOInfo passes this array to
         * EBOProperties as a list.
         */
        Integer[] DATA_FIELDS = {GRPMAP_SOURCE_GROUP_NAME, GRPMAP_SOURCE_GROUP_ID,
        		GRPMAP_TARGET_GROUP_ID, GRPMAP_TARGET_GROUP_NAME
        		};
		
    }

	

}
