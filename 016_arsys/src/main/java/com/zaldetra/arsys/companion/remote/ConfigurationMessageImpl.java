/*
 * Reads configuration-change details (type, name and last update time) from the inherited data map
 * under hyphenated config keys, returning null for anything missing or of another type.
 */
package com.zaldetra.arsys.companion.remote;

import java.util.Date;
import java.util.Map;

/**
 * Implementation of the ConfigurationMessage interface.
 */
public class ConfigurationMessageImpl extends AbstractNotificationMessage implements
        ConfigurationMessage {

	private static final long serialVersionUID = 2989023426704053330L;
	
	/**
     * ConfigurationMessageImpl constructor.
     */
	public ConfigurationMessageImpl() {
		super();
	}

	/**
     * ConfigurationMessageImpl constructor.
     *
     * @param data
     *        The data included in the message.
     */
    public ConfigurationMessageImpl(Map<String, Object> data) {
    	super(data);
    }
	
    /**
     * ConfigurationMessage
     */
	public String getType() {
		  if (null != data) {
			 Object obj = getValue("config-type");
			 // Unlike the sibling message classes, there is no separate null test here, because
			 // instanceof already rejects null.
			 if (obj instanceof String) {
			   return (String)obj;
			 }
		   }
		   return null;
	}

	/**
     * ConfigurationMessage
     */
	public String getName() {
    	if (null != data) {
    		Object obj = getValue("config-name");
    		if (obj instanceof String) {
    			return (String)obj;
    		}
    	}
    	return null;
	}
	
	/**
     * ConfigurationMessage
     */
	public Date getLastUpdate() {
    	if (null != data) {
    		Object obj = getValue("config-last-update");
    		// The returned Date is the same object that is stored in the map, so changing it
    		// changes the message's data.
    		if (obj instanceof Date) {
    			return (Date)obj;
    		}
    	}
    	return null;
	}
	
}
