package com.zaldetra.arsys.companion.remote;

import java.util.Map;

/**
 * Implementation of the ApplicationPendingMessage interface.
 * Message to add/update/remove workspace-pendings.
 */
public class ApplicationPendingMessageImpl extends AbstractNotificationMessage implements
        ApplicationPendingMessage {

	/**
	 * Changing this value makes instances serialized with the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 2989023426704053330L;
	
	/**
     * AppPendingMessageImpl constructor.
     */
	public ApplicationPendingMessageImpl() {
		super();
	}

	/**
     * AppPendingMessageImpl constructor.
     *
     * @param data
     *        The data included in the message.
     */
    public ApplicationPendingMessageImpl(Map<String, Object> data) {
    	// The map is shared with the caller, not copied.
    	super(data);
    }
	
	/**
     * ApplicationPendingMessage 
     */
	public String getCategory() {
	      if (null != data) {
	         Object obj = getValue(ApplicationPendingMessage.CATEGORY);
	         // A value of any other type counts as absent and gives null, never a
	         // ClassCastException.
	         if (null != obj && obj instanceof String) {
	           return (String) obj;
	         }
	       }
	       return null;
	}

	/**
   	 * ApplicationPendingMessage 
   	 */
	public String getTenantId() {
	      if (null != data) {
	         Object obj = getValue(ApplicationPendingMessage.TENANTID);
	         if (null != obj && obj instanceof String) {
	           return (String) obj;
	         }
	       }
	       return null;
	}
	 
	/**
     * ApplicationPendingMessage - Indicates the kind of event that happened on which this 
     * pending signal or update or remove happened on, i.e. 73 for getListEntry, 60 for setEntry, 
     * 76, 80 for createEntry and so on. 
     */
	public int getSigNum() {
		if (null != data) {
			Object obj = getValue(ApplicationPendingMessage.SIGNUM);
			// Only Integer is accepted. Long, Short or a numeric String under sigNum give the same
			// 0 as a missing key.
			if (null != obj && obj instanceof Integer) {
				return (Integer) obj;
			}
		}
		// A missing sigNum and a stored 0 both return 0, but -1 is still returned as stored.
		return 0;
	}
   
    /**
     * ApplicationPendingMessage - Unique Id for the client to identify a pending. The ID can 
     * be anything unique to the pending. If remove is set and the associated pending needs to 
     * be removed, the pendingID should be set. Note that server, form, sourceId, version signum, 
     * and tag will still need to be set to the pending being removed.
     */
	public String getPendingId() {
	      if (null != data) {
	         Object obj = getValue(ApplicationPendingMessage.PENDINGID);
	         if (null != obj && obj instanceof String) {
	           return (String) obj;
	         }
	       }
	       return null;
	}
   
    /**
		 * ApplicationPendingMessage - The form at which status has changed
		 */
    public String getForm() {
    	if (null != data) {
    		Object obj = getValue(ApplicationPendingMessage.FORM);
    		if (null != obj && obj instanceof String) {
    			return (String) obj;
    		}
    	}
      return null;
    }
       
    /**
		 * ApplicationPendingMessage - For ARDB, it is the entryID, for non ARDB
		 */
    public String getSourceId() {
    	if (null != data) {
    		Object obj = getValue(ApplicationPendingMessage.SOURCEID);
    		if (null != obj && obj instanceof String) {
            return (String) obj;
    		}
    	}
      return null;
    }
        
    /**
		 * ApplicationPendingMessage - A label that will be set on the workspace pending
		 */
    public String getTag() {
    	if (null != data) {
    		Object obj = getValue(ApplicationPendingMessage.TAG);
    		if (null != obj && obj instanceof String) {
    			return (String) obj;
    		}
    	}
    	return null;
    }

     /**
		 * ApplicationPendingMessage - Extra strings that the clients may want to attach.
		 */
    public String getOtherShort() {
        if (null != data) {
            Object obj = getValue(ApplicationPendingMessage.OTHERSHORT);
            if (null != obj && obj instanceof String) {
              return (String) obj;
            }
          }
          return null;
    }
    
    /**
		 * ApplicationPendingMessage - Extra strings that the clients may want to attach.
		 */
    public String getOtherLong() {
        if (null != data) {
            Object obj = getValue(ApplicationPendingMessage.OTHERLONG);
            if (null != obj && obj instanceof String) {
              return (String) obj;
            }
          }
          return null;
    }
    
    /**
		 * ApplicationPendingMessage - Field IDs of the extra fields the client may want attached.
		 */
    public int getFieldId1() {
        if (null != data) {
            Object obj = getValue(ApplicationPendingMessage.FIELDID1);
            // Same rule as sigNum: Integer only, and 0 when missing or of another type.
            if (null != obj && obj instanceof Integer) {
              return (Integer) obj;
            }
          }
          return 0;
    }
    
    /**
		 * ApplicationPendingMessage - Field IDs of the extra fields the client may want attached.
		 */
    public int getFieldId2() {
        if (null != data) {
            Object obj = getValue(ApplicationPendingMessage.FIELDID2);
            if (null != obj && obj instanceof Integer) {
              return (Integer) obj;
            }
          }
          return 0;
    }
    
    /**
		 * AppPendingMessage - Field IDs of the extra fields the client may want attached.
		 */
    public int getFieldId3() {
        if (null != data) {
            Object obj = getValue(ApplicationPendingMessage.FIELDID3);
            if (null != obj && obj instanceof Integer) {
              return (Integer) obj;
            }
          }
          return 0;
    }
    
    /**
		 * ApplicationPendingMessage - "add", "update", or "remove" - Indicate the action associated with this message
		 */
	public String getCommand() {
		if (null != data) {
			Object obj = getValue(ApplicationPendingMessage.COMMAND);
			// The value is returned as stored, without checking it against the three documented
			// commands.
			if (null != obj && obj instanceof String) {
			  return (String) obj;
			}
		}
		return null;
	}


}
