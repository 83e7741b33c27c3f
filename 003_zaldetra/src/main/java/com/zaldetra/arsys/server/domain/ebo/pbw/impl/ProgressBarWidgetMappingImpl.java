/*
 * Implements the mapping accessors by keeping each property as a Value under a numeric field ID in
 * the inherited entry storage, read with super.get and written with super.put. Setters turn null
 * into an argument-less ValueImpl instead of skipping the write, so clearing a property still puts
 * a Value under its field ID. Numeric getters widen whatever Number is stored to Long, while
 * string and date getters cast the raw value. The nested Fields class holds the IDs every accessor
 * uses, and EBOInfo hands the implementing class, the GUID name field and the data field list to
 * the EBO framework.
 */
package com.zaldetra.arsys.server.domain.ebo.pbw.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.pbw.ProgressBarWidgetMapping;

import java.util.Arrays;
import java.util.Date;

public class ProgressBarWidgetMappingImpl extends EntryBackedObjectImpl implements ProgressBarWidgetMapping
{
    private static final long serialVersionUID = 1L;

    @Override
    public String getRequestID() 
    {
        // Returns null when nothing is stored under field 1; otherwise whatever getValue yields is
        // cast to String and returned as is.
        Value propVal = super.get(Fields.REQUEST_ID);
        if(propVal != null){
            return (String)propVal.getValue();
        }
        return null;
    }

    
    @Override
    public void setRequestID(String data) 
    {
        Value propVal;
        // Null becomes an argument-less ValueImpl rather than being left out, so after this call a
        // get on the field finds a Value object, not null; every setter below except setPrecedence
        // follows the same rule.
        if(data == null)
             propVal = new ValueImpl();
        else    
             propVal = new ValueImpl(data);
        super.put(Fields.REQUEST_ID, propVal);
    }


    @Override
    public String getSubmitter() 
    {
        Value propVal = super.get(Fields.SUBMITTER);
        if(propVal != null){
            return (String)propVal.getValue();
        }
        return null;
    }

    
    @Override
    public void setSubmitter(String data) 
    {
        Value propVal;
        if(data == null)
             propVal = new ValueImpl();
        else    
             propVal = new ValueImpl(data);
        super.put(Fields.SUBMITTER, propVal);
    }


    @Override
    public Date getCreateDate() 
    {
        Value propVal = super.get(Fields.CREATE_DATE);
        if(propVal != null){
            // The stored value is cast straight to Date; no conversion from other time
            // representations happens here, and the same holds for getModifiedDate.
            return (Date)propVal.getValue();
        }
        return null;
    }


    @Override
    public void setCreateDate(Date data) 
    {
        Value propVal;
        if(data == null)
             propVal = new ValueImpl();
        else    
             propVal = new ValueImpl(data);
        super.put(Fields.CREATE_DATE, propVal);
    }


    @Override
    public String getAssignedTo() 
    {
        Value propVal = super.get(Fields.ASSIGNED_TO);
        if(propVal != null){
            return (String)propVal.getValue();
        }
        return null;
    }


    @Override
    public void setAssignedTo(String data) 
    {
        Value propVal;
        if(data == null)
             propVal = new ValueImpl();
        else    
             propVal = new ValueImpl(data);
        super.put(Fields.ASSIGNED_TO, propVal);
    }


    @Override
    public String getLastModifiedBy() 
    {
        Value propVal = super.get(Fields.LAST_MODIFIED_BY);
        if(propVal != null){
            return (String)propVal.getValue();
        }
        return null;
    }


    @Override
    public void setLastModifiedBy(String data) 
    {
        Value propVal;
        if(data == null)
             propVal = new ValueImpl();
        else    
             propVal = new ValueImpl(data);
        super.put(Fields.LAST_MODIFIED_BY, propVal);
    }


    @Override
    public Date getModifiedDate() 
    {
        Value propVal = super.get(Fields.MODIFIED_DATE);
        if(propVal != null){
            return (Date)propVal.getValue();
        }
        return null;
    }


    @Override
    public void setModifiedDate(Date data) 
    {
        Value propVal;
        if(data == null)
             propVal = new ValueImpl();
        else    
             propVal = new ValueImpl(data);
        super.put(Fields.MODIFIED_DATE, propVal);
    }


    @Override
    public Long getStatus() 
    {
        Value propVal = super.get(Fields.STATUS);
        // The second check keeps a Value that holds no value from being cast and unboxed; going
        // through Number lets a stored Integer or Long both come back as a Long, for example
        // Integer 3 becomes 3L.
        if(propVal != null && propVal.getValue() != null){
            return ((Number) propVal.getValue()).longValue();
        }
        return null;
    }


    @Override
    public void setStatus(Long data) 
    {
        Value propVal;
        if(data == null)
             propVal = new ValueImpl();
        else    
             propVal = new ValueImpl(data.longValue());
        super.put(Fields.STATUS, propVal);
    }


    @Override
    public String getShortDescription() 
    {
        Value propVal = super.get(Fields.SHORT_DESCRIPTION);
        if(propVal != null){
            return (String)propVal.getValue();
        }
        return null;
    }


    @Override
    public void setShortDescription(String data) 
    {
        Value propVal;
        if(data == null)
             propVal = new ValueImpl();
        else    
             propVal = new ValueImpl(data);
        super.put(Fields.SHORT_DESCRIPTION, propVal);
    }


    @Override
    public String getStatusHistory() 
    {
        Value propVal = super.get(Fields.STATUS_HISTORY);
        if(propVal != null){
            return (String)propVal.getValue();
        }
        return null;
    }


    @Override
    public void setStatusHistory(String data) 
    {
        Value propVal;
        if(data == null)
             propVal = new ValueImpl();
        else
             propVal = new ValueImpl(data);
        super.put(Fields.STATUS_HISTORY, propVal);
    }


    @Override
    public String getGuid()
    {
        // The GUID also serves as the object's name through getName and is the name field passed
        // to EBOProperties in EBOInfo.
        Value propVal = super.get(Fields.GUID);
        if (propVal != null) {
            return (String)propVal.getValue();
        }
        return null;
    }


    @Override
    public void setGuid(String data)
    {
        Value propVal;
        if (data == null)
            propVal = new ValueImpl();
        else
            propVal = new ValueImpl(data);
        super.put(Fields.GUID, propVal);
    }

    @Override
    public String getStatusValue() 
    {
        Value propVal = super.get(Fields.STATUS_VALUE);
        if(propVal != null){
            return (String)propVal.getValue();
        }
        return null;
    }


    @Override
    public void setStatusValue(String data) 
    {
        Value propVal;
        if(data == null)
            propVal = new ValueImpl();
        else
            propVal = new ValueImpl(data);
        super.put(Fields.STATUS_VALUE, propVal);
    }

    @Override
    public Long getBarColor() 
    {
        Value propVal = super.get(Fields.BAR_COLOR);
        // Handled like getStatus: null when the field is absent or holds no value, otherwise the
        // stored Number widened to Long.
        if(propVal != null && propVal.getValue() != null){
            return ((Number) propVal.getValue()).longValue();
        }
        return null;
    }


    @Override
    public void setBarColor(Long data) 
    {
        Value propVal;
        if(data == null)
             propVal = new ValueImpl();
        else    
             propVal = new ValueImpl(data.longValue());
        super.put(Fields.BAR_COLOR, propVal);
    }

    @Override
    public int getPrecedence() 
    {
        Value propVal = super.get(Fields.PRECEDENCE);
        if(propVal != null){
            // getIntValue reads the stored Value as an int.
            return propVal.getIntValue();
        }
        // -1 is the fallback when no Value is stored under the precedence field, since the int
        // return type cannot carry null.
        return -1;
    }


    @Override
    public void setPrecedence(int data) 
    {
        // An int cannot be null, so unlike the other setters this one always stores a real value;
        // there is no way to clear precedence through this method.
        Value propVal = new ValueImpl(data);
        super.put(Fields.PRECEDENCE, propVal);
    }

    @Override
    public Long getNodeIcon() 
    {
        Value propVal = super.get(Fields.NODE_ICON);
        if(propVal != null && propVal.getValue() != null){
            // Same null and Number handling as getStatus and getBarColor.
            return ((Number) propVal.getValue()).longValue();
        }
        return null;
    }


    @Override
    public void setNodeIcon(Long data) 
    {
        Value propVal;
        if(data == null)
             propVal = new ValueImpl();
        else    
             propVal = new ValueImpl(data.longValue());
        super.put(Fields.NODE_ICON, propVal);
    }

    @Override
    public Long getNodeFillColor() 
    {
        Value propVal = super.get(Fields.NODE_FILL_COLOR);
        // Same null and Number handling as getNodeIcon; the result is a Long or null.
        if(propVal != null && propVal.getValue() != null){
            return ((Number) propVal.getValue()).longValue();
        }
        return null;
    }


    @Override
    public void setNodeFillColor(Long data) 
    {
        Value propVal;
        if(data == null)
             propVal = new ValueImpl();
        else    
             propVal = new ValueImpl(data.longValue());
        super.put(Fields.NODE_FILL_COLOR, propVal);
    }


    @Override
	public String getMappingId()
	{
        // The mapping ID is read as a String; the field ID itself comes from ReservedFieldId, not
        // from a fixed number.
        Value propVal = super.get(Fields.MAPPING_ID);
        if(propVal != null) {
            return (String)propVal.getValue();
        }
        return null;
	}

	@Override
	public void setMappingId(String data)
	{
        Value propVal;
        if(data == null)
            propVal = new ValueImpl();
        else
            propVal = new ValueImpl(data);
        super.put(Fields.MAPPING_ID, propVal);
	}

	@Override
    public String getEntryId() {
        // Prefers the entry ID kept by the base class; only when that is null does it fall back to
        // the value in field 1, the request ID, which may itself be null.
        String entryId = super.getEntryId();
        if (entryId == null) {
            return getRequestID();
        }
        return entryId;
    }
    
    @Override
    public String getName() 
    {
        // The name is the GUID, matching Fields.GUID as the name field in EBOInfo, so getName
        // returns null until a GUID is set.
        return getGuid();
    }

    /**
     * Data class containing EBO properties.	
     */
    public static class EBOInfo implements EBOPropertiesProvider
    {
        public EBOInfo()
        {

        }

        @Override
        public EBOProperties getEBOProperties() 
        {
            // Built afresh on each call; Arrays.asList wraps the shared DATAFIELDS array as a
            // fixed-size list, so exactly its eight IDs are exposed: request ID, GUID and the six
            // mapping fields, while submitter, dates, status, short description, status history
            // and record ID are left out.
            EBOProperties info =  new EBOProperties(
                                                    ProgressBarWidgetMappingImpl.class,		// Implementing class
                                                    Fields.GUID,							// Name field
                                                    null,
                                                    Arrays.asList(Fields.DATAFIELDS ));  	// Data fields
            return info;
        }
    }


    /**
     * Class with Field IDs of the fields belonging to this form.
     */
    public static abstract class Fields   
    {
        /**
         * IDs 1 to 8 and 15 are fixed numbers; the IDs from GUID onward are resolved from
         * ReservedFieldId entries when this class is initialized.
         */
        public static final int REQUEST_ID = 1; 
        public static final int SUBMITTER = 2; 
        public static final int CREATE_DATE = 3; 
        public static final int ASSIGNED_TO = 4;
        public static final int LAST_MODIFIED_BY = 5;
        public static final int MODIFIED_DATE = 6;
        public static final int STATUS = 7;
        public static final int SHORT_DESCRIPTION = 8;
        public static final int STATUS_HISTORY = 15; 
        public static final int GUID = ReservedFieldId.GUID.id();
        public static final int RECORD_ID = ReservedFieldId.RECORD_ID.id();
        public static final int MAPPING_ID = ReservedFieldId.PBW_MAPPING_ID.id();
        public static final int STATUS_VALUE = ReservedFieldId.PBW_STATUS_VALUE.id();
        public static final int BAR_COLOR = ReservedFieldId.PBW_BAR_COLOR.id();
        public static final int PRECEDENCE = ReservedFieldId.PBW_PRECEDENCE.id();
        public static final int NODE_ICON = ReservedFieldId.PBW_NODE_ICON.id();
        public static final int NODE_FILL_COLOR = ReservedFieldId.PBW_NODE_FILL_COLOR.id();
               
        // Fields exposed as data fields
        public static final Integer[] DATAFIELDS = 
        {                                                    
            REQUEST_ID,
            GUID,
            MAPPING_ID,
            STATUS_VALUE, 
            BAR_COLOR,
            PRECEDENCE,
            NODE_ICON, 
            NODE_FILL_COLOR
        };
    }
}
