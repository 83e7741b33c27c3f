/*
 * Reads the fields of a signal message out of the inherited data map by fixed string keys. Each
 * accessor returns null when the map is missing, the key is absent, or the stored value has
 * another type.
 */
package com.zaldetra.arsys.companion.remote;

import java.util.Map;

/**
 * Implementation of the ApplicationSignalMessage interface.
 */
public class ApplicationSignalMessageImpl extends AbstractNotificationMessage implements
        ApplicationSignalMessage {

	private static final long serialVersionUID = 2989023426704053330L;
	
	/**
     * ApplicationSignalMessageImpl constructor.
     */
	public ApplicationSignalMessageImpl() {
		super();
	}

	/**
     * ApplicationSignalMessageImpl constructor.
     *
     * @param data
     *        The data included in the message.
     */
    public ApplicationSignalMessageImpl(Map<String, Object> data) {
    	super(data);
    }
	
	/**
     * ApplicationSignalMessage
     */
	public String getType() {
	      if (null != data) {
	         Object obj = getValue("type");
	         if (null != obj && obj instanceof String) {
	           return (String) obj;
	         }
	       }
	       return null;
	}

    /**
     * ApplicationSignalMessage
     */
	public Integer getSignal() {
	      if (null != data) {
	         Object obj = getValue("signal");
	         // A signal stored as any other numeric type, such as a Long, fails this check and
	         // yields null rather than being converted.
	         if (null != obj && obj instanceof Integer) {
	           return (Integer) obj;
	         }
	       }
	       return null;
	}
}
