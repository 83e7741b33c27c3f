/*
 * Reads failover service message fields from the inherited data map by string keys. The message
 * kind is stored under "message-type" as a FailoverServiceMessage.Type value, and
 * isActivateMessage, isSuspendMessage and getMessageType all decode that same entry. The other
 * accessors return the service name, the server name and the port, with null or 0 when a value is
 * missing or has another type.
 */
package com.zaldetra.arsys.companion.remote;

import java.util.Map;

/**
 * Implementation of the FailoverServiceMessage interface.
 */
public class FailoverServiceMessageImpl extends AbstractNotificationMessage implements
        FailoverServiceMessage {

	private static final long serialVersionUID = -3099332856115715475L;
	
	/**
     * FailoverServiceMessageImpl constructor.
     */
	public FailoverServiceMessageImpl() {
		super();
	}

	/**
     * FailoverServiceMessageImpl constructor.
     *
     * @param data
     *        The data included in the message.
     */
    public FailoverServiceMessageImpl(Map<String, Object> data) {
    	super(data);
    }
	
    /**
     * FailoverServiceMessage - Returns whether or not this message is an activate
     * service message.
     */
	public boolean isActivateMessage() {
		// Starts as false, so a null map, a missing entry or a non-Type value all report that this
		// is not an activate message.
		boolean result = false;
		if (null != data) {
			Object obj = getValue("message-type");
			if (null != obj && obj instanceof FailoverServiceMessage.Type) {
				FailoverServiceMessage.Type typ = (FailoverServiceMessage.Type)obj;
				// equals on an enum compares identity, so only the ACTIVATE constant matches, and
				// any other Type value leaves the result false.
				if (typ.equals(FailoverServiceMessage.Type.ACTIVATE))
					result = true;
					
			}
		}
		
		return result;
	}

	/**
     * FailoverServiceMessage - Returns whether or not this message is a suspend
     * service message.
     */
	public boolean isSuspendMessage() {
		boolean result = false;
		if (null != data) {
			// Reads the same key as isActivateMessage, so at most one of the two checks can be
			// true for a given message.
			Object obj = getValue("message-type");
			if (null != obj && obj instanceof FailoverServiceMessage.Type) {
				FailoverServiceMessage.Type typ = (FailoverServiceMessage.Type)obj;
				if (typ.equals(FailoverServiceMessage.Type.SUSPEND))
					result = true;
					
			}
		}
		
		return result;
	}


	/**
     * FailoverServiceMessage
     */
	public String getServiceName() {
	      if (null != data) {
	         Object obj = getValue("service-name");
	         if (null != obj && obj instanceof String) {
	           return (String) obj;
	         }
	       }
	       return null;
	}

	/**
     * FailoverServiceMessage
     */
	public String getServerName() {
	      if (null != data) {
	         Object obj = getValue("server-name");
	         if (null != obj && obj instanceof String) {
	           return (String) obj;
	         }
	       }
	       return null;
	}

	/**
     * FailoverServiceMessage
     */
	public FailoverServiceMessage.Type getMessageType() {
	      if (null != data) {
	         Object obj = getValue("message-type");
	         if (null != obj && obj instanceof FailoverServiceMessage.Type) {
	           return (FailoverServiceMessage.Type) obj;
	         }
	       }
	       return null;
	}
	
    /**
		 * FailoverServiceMessage
		 */
	public int getPort() {
	      if (null != data) {
	         Object obj = getValue("port");
	         if (null != obj && obj instanceof Integer) {
	           return (Integer) obj;
	         }
	       }
	       // 0 stands for a missing or non-Integer port, so it cannot be told apart from a stored
	       // port of 0.
	       return 0;
	}

}
