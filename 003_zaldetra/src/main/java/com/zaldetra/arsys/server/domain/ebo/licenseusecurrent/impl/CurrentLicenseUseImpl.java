package com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.entry.impl.EntryBackedObjectImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.CurrentLicenseUse;

import java.util.Arrays;
import java.util.Date;

/**
 * Entry-backed view of one license use record. Each property is stored in the inherited field map
 * under its ID from Fields, and every accessor reads or writes that map directly.
 */
public class CurrentLicenseUseImpl extends EntryBackedObjectImpl implements CurrentLicenseUse {
	/**
	 * Keep this value unchanged while the serialized form stays compatible, or instances
	 * serialized earlier will fail to deserialize.
	 */
	private static final long serialVersionUID = -3032863487080241892L;
	/**
	 * The user name doubles as the object's name, matching USER_NAME as the name field given to
	 * EBOProperties in EBOInfo.
	 */
	@Override
	public String getName() {
		return getUserName();
	}
	/** Returns the RequestID field value from the form "AR System Current License Use".
	 */
    public String getRequestID() {
        Value propVal = super.get(Fields.REQUEST_ID);
        // Null only when the field was never put. The cast throws ClassCastException if the stored
        // value is not a String; the other getters cast to their own types the same way.
        return propVal!=null?(String)propVal.getValue():null;
    }
    /**
     * Set the RequestID field object value.
     * @param data RequestID
     */ 
	public void setRequestID(String data) {
		Value propVal = null;
		
		// A null argument is stored as an empty ValueImpl rather than removing the field, so the
		// field stays present in the map. Every setter here follows this rule.
		if (data == null) 
		{
			propVal = new ValueImpl();
		}
		else 
		{
			propVal = new ValueImpl(data);
		}

		super.put(Fields.REQUEST_ID, propVal);			
	}
	
	/** Returns the Submitter field value from the form "AR System Current License Use".
	 */	
    public String getSubmitter() {
        Value propVal = super.get(Fields.SUBMITTER);
        return propVal!=null?(String)propVal.getValue():null;
    }
    /**
     * Set the Submitter field object value.
     * @param data Submitter
     */ 
	public void setSubmitter(String data) {
		Value propVal = null;
		
		if (data == null) 
		{
			propVal = new ValueImpl();
		}
		else 
		{
			propVal = new ValueImpl(data);
		}

		super.put(Fields.SUBMITTER, propVal);		
	}
	
	/** Returns the CreateDate field value from the form "AR System Current License Use".
	 */		
    public Date getCreateDate() {
        Value propVal = super.get(Fields.CREATE_DATE);
        return propVal!=null?(Date)propVal.getValue():null;
    }
    /**
     * Set the CreateDate field object value.
     * @param data CreateDate
     */ 
	public void setCreateDate(Date data) {
		Value propVal = null;
		
		if (data == null) 
		{
			propVal = new ValueImpl();
		}
		else 
		{
			propVal = new ValueImpl(data);
		}

		super.put(Fields.CREATE_DATE, propVal);		
	}
	
	/** Returns the AssignedTo field value from the form "AR System Current License Use".
	 */	
    public String getAssignedTo() {
       Value propVal = super.get(Fields.ASSIGNED_TO);
       return propVal!=null?(String)propVal.getValue():null;
    }
    /**
     * Set the AssignedTo field object value.
     * @param data AssignedTo
     */ 
	public void setAssignedTo(String data) {
		Value propVal = null;
		
		if (data == null) 
		{
			propVal = new ValueImpl();
		}
		else 
		{
			propVal = new ValueImpl(data);
		}

		super.put(Fields.ASSIGNED_TO, propVal);
	}
	
	/** Returns the LastModifiedBy field value from the form "AR System Current License Use".
	 */	
    public String getLastModifiedBy() {
        Value propVal = super.get(Fields.LAST_MODIFIED_BY);
        return propVal!=null?(String)propVal.getValue():null;
    }
    /**
     * Set the LastModifiedBy field object value.
     * @param data LastModifiedBy
     */ 
	public void setLastModifiedBy(String data) {
		Value propVal = null;
		
		if (data == null) 
		{
			propVal = new ValueImpl();
		}
		else 
		{
			propVal = new ValueImpl(data);
		}

		super.put(Fields.LAST_MODIFIED_BY, propVal);			
	}
	
	/** Returns the ModifiedDate field value from the form "AR System Current License Use".
	 */		
    public Date getModifiedDate() {
        Value propVal = super.get(Fields.MODIFIED_DATE);
        return propVal!=null?(Date)propVal.getValue():null;
    }
    /**
     * Set the ModifiedDate field object value.
     * @param data ModifiedDate
     */ 
	public void setModifiedDate(Date data) {
		Value propVal = null;
		
		if (data == null) 
		{
			propVal = new ValueImpl();
		}
		else 
		{
			propVal = new ValueImpl(data);
		}

		super.put(Fields.MODIFIED_DATE, propVal);			
	}
	
	/** Returns the Status field value from the form "AR System Current License Use".
	 */		
    public Long getStatus() {
        Value propVal = super.get(Fields.STATUS);
        return propVal!=null?(Long)propVal.getValue():null;
    }
    /**
     * Set the Status field object value.
     * @param data Status
     */ 
	public void setStatus(Long data) {
		Value propVal = null;
		
		if (data == null) 
		{
			propVal = new ValueImpl();
		}
		else 
		{
			// Unboxed before wrapping; getStatus casts the stored value back to Long.
			propVal = new ValueImpl(data.longValue());
		}
		
		super.put(Fields.STATUS, propVal);			
	}

	/** Returns the ShortDescription field value from the form "AR System Current License Use".
	 */	
    public String getShortDescription() {
        Value propVal = super.get(Fields.SHORT_DESCRIPTION);
        return propVal!=null?(String)propVal.getValue():null;
    }
    /**
     * Set the ShortDescription field object value.
     * @param data ShortDescription
     */ 
	public void setShortDescription(String data) {
		Value propVal = null;
		
		if (data == null) 
		{
			propVal = new ValueImpl();
		}
		else 
		{
			propVal = new ValueImpl(data);
		}

		super.put(Fields.SHORT_DESCRIPTION, propVal);			
	}
	
	/** Returns the StatusHistory field value from the form "AR System Current License Use".
	 */
    public String getStatusHistory() {
        Value propVal = super.get(Fields.STATUS_HISTORY);
        return propVal!=null?(String)propVal.getValue():null;
    }
    /**
     * Set the StatusHistory field object value.
     * @param data StatusHistory
     */
	public void setStatusHistory(String data) {
		Value propVal = null;
		
		if (data == null) 
		{
			propVal = new ValueImpl();
		}
		else 
		{
			propVal = new ValueImpl(data);
		}

		super.put(Fields.STATUS_HISTORY, propVal);		
	}
    
	/** Returns the UserName field value from the form "AR System Current License Use".
	 */	
    public String getUserName() {
        Value propVal = super.get(Fields.USER_NAME);
        return propVal!=null?(String)propVal.getValue():null;
    }
    /**
     * Set the UserName field object value.
     * @param data UserName
     */ 
	public void setUserName(String data) {
		Value propVal = null;
		
		if (data == null) 
		{
			propVal = new ValueImpl();
		}
		else 
		{
			propVal = new ValueImpl(data);
		}		
	
		super.put(Fields.USER_NAME, propVal);
	}
	
	/** Returns the Group ID field value from the form "AR System Current License Use".
	 */
    public String getGroupID() {
        Value propVal = super.get(Fields.GROUP_ID);
        return propVal!=null?(String)propVal.getValue():null;
    }
    /**
     * Set the GroupID field object value.
     * @param data GroupID
     */ 
	public void setGroupID(String data) {
		Value propVal = null;

		if (data == null) 
		{
			propVal = new ValueImpl();
		}
		else 
		{
			propVal = new ValueImpl(data);
		}

		super.put(Fields.GROUP_ID, propVal);
	}
	
	/** Returns the ApplicationName field value from the form 
	 * "AR System Current License Use".
	 */
    public String getApplicationName() {
        Value propVal = super.get(Fields.APPLICATION_NAME);
        return propVal!=null?(String)propVal.getValue():null;
    }
    /**
     * Set the ApplicationName field object value.
     * @param data ApplicationName
     */ 
	public void setApplicationName(String data) {
		Value propVal = null;

		if (data == null) 
		{
			propVal = new ValueImpl();
		}
		else 
		{
			propVal = new ValueImpl(data);
		}

		super.put(Fields.APPLICATION_NAME, propVal);
	}
	
	/** Returns the LicenseType field value from the form 
	 * "AR System Current License Use".
	 */
    public String getLicenseType() {
        Value propVal = super.get(Fields.LICENSE_TYPE);
        return propVal!=null?(String)propVal.getValue():null;
    }
    /**
     * Set the LicenseType field object value.
     * @param data LicenseType
     */ 
	public void setLicenseType(String data) {
		Value propVal = null;

		if (data == null) 
		{
			propVal = new ValueImpl();
		}
		else 
		{
			propVal = new ValueImpl(data);
		}

		super.put(Fields.LICENSE_TYPE, propVal);
	}
	
	/** Returns the ServerName field value from the form "AR System Current License Use".
	 */
    public String getServerName() {
        Value propVal = super.get(Fields.SERVER_NAME);
        return propVal!=null?(String)propVal.getValue():null;
    }
    /**
     * Set the ServerName field object value.
     * @param data ServerName
     */ 
	public void setServerName(String data) {
		Value propVal = null;

		if (data == null) 
		{
			propVal = new ValueImpl();
		}
		else 
		{
			propVal = new ValueImpl(data);
		}

		super.put(Fields.SERVER_NAME, propVal);
	}
	
	/** Returns the TimeOfAction field value from the form "AR System Current License Use".
	 */
    public Date getTimeOfAction() {
        Value propVal = super.get(Fields.TIME_OF_ACTION);
        return propVal!=null?(Date)propVal.getValue():null;
    }
    /**
     * Set the TimeOfAction field object value.
     * @param data TimeOfAction
     */ 
	public void setTimeOfAction(Date data) {
		Value propVal = null;

		if (data == null) 
		{
			propVal = new ValueImpl();
		}
		else 
		{
			propVal = new ValueImpl(data);
		}

		super.put(Fields.TIME_OF_ACTION, propVal);
	}
	
	/** Returns the TypeOfRecord field value from the form "AR System Current License Use".
	 */	
    public Integer getTypeOfRecord() {
        Value propVal = super.get(Fields.TYPE_OF_RECORD);
        // The cast requires the stored value to be an Integer; setTypeOfRecord wraps an int to
        // match.
        return propVal!=null?(Integer)propVal.getValue():null;
    }
    /**
     * Set the TypeOfRecord field object value.
     * @param data TypeOfRecord
     */ 
	public void setTypeOfRecord(Integer data) {
		Value propVal = null;

		if (data == null) 
		{
			propVal = new ValueImpl();
		}
		else 
		{
			propVal = new ValueImpl(data.intValue());
		}

		super.put(Fields.TYPE_OF_RECORD, propVal);
	}
    
    @Override
	public String getHistoricRefId() {
		Value propVal = super.get(Fields.HISTORIC_REF_ID);
		return propVal!=null?(String)propVal.getValue():null;
	}
	   
    @Override
	public void setHistoricRefId(String historicRefId) {
		Value propVal = null;
		
		if (historicRefId == null) 
		{
			propVal = new ValueImpl();
		}
		else 
		{
			propVal = new ValueImpl(historicRefId);
		}
		
		super.put(Fields.HISTORIC_REF_ID, propVal);
	}
    /** Creates the hashcode of the current object.*/
    @Override
    public int hashCode() {
        // Worked example: with the superclass hash h, the result is 31*(31*h + userHash) +
        // serverHash, where a null name counts as 0. It uses the same two fields as equals, so
        // equal objects hash alike as long as the superclass keeps that rule too.
        final int prime = 31;
        int result = super.hashCode();
        String userName = this.getUserName();
        result = prime * result + ((userName == null) ? 0 : userName.hashCode());
        String serverName = this.getServerName();
        result = prime * result + ((serverName == null) ? 0 : serverName.hashCode());
        return result;
    }

    /** Checks if the current object is equal to the other object parameter.*/
    @Override
    public boolean equals(Object obj) {
        // Equal only to an object of exactly this class that the superclass also reports equal and
        // that has the same user name and server name. Two null names count as equal, and
        // subclasses are never equal to this class.
        boolean toBeReturned = true;

        if(obj == null)
        	toBeReturned = false;
        else if(this == obj)
        	toBeReturned = true;
        else if(!super.equals(obj))
        	toBeReturned = false;
        else if(getClass() != obj.getClass())
        	toBeReturned = false;
        else
        {
            CurrentLicenseUseImpl other = (CurrentLicenseUseImpl) obj;
            String userName = this.getUserName();
            if (userName == null) {
                if (other.getUserName() != null)
                	toBeReturned = false;
            } else if (!userName.equals(other.getUserName()))
            	toBeReturned = false;

            // The server names are compared only while the user names still match.
            if(toBeReturned) {
	            String serverName = this.getServerName();
	            if (serverName == null) {
	                if (other.getServerName() != null)
	                	toBeReturned = false;
	            } else if (!serverName.equals(other.getServerName())) {
	                toBeReturned = false;
	            }
            }
        }
        return toBeReturned;
    }
    
    /**
     * Returns the entry id, falling back to the RequestID field when none is set.
     */
    @Override
    public String getEntryId() {
    	String entryId = super.getEntryId();
    	if (entryId == null) {
    		return getRequestID();
    	}
    	return entryId;
    }

	/**
	 * Utility class containing the field ids of the data mapping fields of the CurrentLicenseUse class
	 * 
	 */	    
	static public abstract class Fields {
		
		/** Field ID of the RequestID field. */
		public static final int REQUEST_ID = 1;
		
		/** Field ID of the Submitter field. */
		public static final int SUBMITTER = 2;
		
		/** Field ID of the CreateDate field. */
		public static final int CREATE_DATE = 3;
		
		/** Field ID of the AssignedTo field. */
		public static final int ASSIGNED_TO = 4;
		
		/** Field ID of the LastModifiedBy field. */
		public static final int LAST_MODIFIED_BY = 5;
		
		/** Field ID of the ModifiedDate field. */
		public static final int MODIFIED_DATE = 6;
		
		/** Field ID of the Status field. */
		public static final int STATUS = 7;
		
		/** Field ID of the ShortDescription field. */
		public static final int SHORT_DESCRIPTION = 8;
		
		/** Field ID of the StatusHistory field. */
		public static final int STATUS_HISTORY = 15;
		
		/** Field ID of the UserName field. */
		public static final int USER_NAME = 2991;
		
		/** Field ID of the GroupID field. */
		public static final int GROUP_ID = 2992;
		
		/** Field ID of the ApplicationName field. */
		public static final int APPLICATION_NAME = 2994;
		
		/** Field ID of the LicenseType field. */
		public static final int LICENSE_TYPE = 2995;
		
		/** Field ID of the ServerName field. */
		public static final int SERVER_NAME = 2996;
		
		/** Field ID of the TimeOfAction field. */
		public static final int TIME_OF_ACTION = 2997;
		
		/** Field ID of the TypeOfRecord field. */
		public static final int TYPE_OF_RECORD = 2998;
		
		/**
		 * Field ID of the HistoricRefId field. Its number falls between GROUP_ID and
		 * APPLICATION_NAME, but it is listed last in DATAFIELDS.
		 */
		public static final int HISTORIC_REF_ID = 2993;
		
		/**
		 * The field IDs handed to EBOProperties as the mapped set. STATUS_HISTORY has accessors
		 * but is not listed here.
		 */
		public static final Integer[] DATAFIELDS = new Integer[] {REQUEST_ID, SUBMITTER, CREATE_DATE, ASSIGNED_TO, LAST_MODIFIED_BY,
			MODIFIED_DATE, STATUS, SHORT_DESCRIPTION, USER_NAME, GROUP_ID, APPLICATION_NAME, LICENSE_TYPE, SERVER_NAME, TIME_OF_ACTION, TYPE_OF_RECORD, HISTORIC_REF_ID};
		
	}	
	
	/**
	 * Supplies the EBOProperties for this class: the implementation type, USER_NAME as the name
	 * field, and DATAFIELDS as the field list.
	 */
	public static class EBOInfo implements EBOPropertiesProvider{
		@Override
		public EBOProperties getEBOProperties() {
			// A new EBOProperties is built on each call. Arrays.asList wraps the shared DATAFIELDS
			// array, so a write through that list would change the array itself.
			return new EBOProperties(CurrentLicenseUseImpl.class,Fields.USER_NAME, null, Arrays.asList(Fields.DATAFIELDS));
		}	
	}
}
