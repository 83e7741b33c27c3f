/*
 * Holds one alert's data for serializers such as AlertMessageSerializerV6 to read through the
 * getters. Fields are set only by the full constructor and there are no setters, so an instance
 * built that way does not change afterwards.
 */
package com.zaldetra.arsys.server.domain.alert.impl;

import com.zaldetra.arsys.server.domain.runtime.impl.actions.notify.alert.AlertSourceType;

import java.io.Serializable;

/**
 * Contains the alert data.
 * 
 */
public class AlertDataInfo implements Serializable {

	private static final long serialVersionUID = 2675806361449375379L;

	private String message;
	private AlertSourceType sourceType;
	private String sourceText;
	/**
	 * Milliseconds; AlertMessageSerializerV6 passes it to DateTimeUtil.timestampMSToUnixEpoch
	 * before writing it.
	 */
	private long timestamp;
	private String sourceForm;
	private int priority;
	private String sourceServer;
	private String alertRequestID;
	private String eventID;

	/**
	 * Leaves every reference field null and the numbers zero; AlertMessageSerializerV6 calls
	 * methods on the string fields and the source type, so it fails with IllegalStateException on
	 * such an instance.
	 */
	public AlertDataInfo() {

    }

    /**
     * Parameter order differs from field order: timestamp and priority come after alertRequestID,
     * and eventID is last, so check positions when adding arguments.
     */
    public AlertDataInfo(String message, AlertSourceType sourceType, String sourceText, String sourceForm,
                         String sourceServer, String alertRequestID, long timestamp, int priority, String eventID) {
		this.message = message;
		this.sourceType = sourceType;
		this.sourceText = sourceText;
		this.timestamp = timestamp;
		this.sourceForm = sourceForm;
		this.priority = priority;
		this.sourceServer = sourceServer;
		this.alertRequestID = alertRequestID;
		this.eventID = eventID;
	}

	public String getMessage() {
		return message;
	}
	
	public String getAlertRequestID() {
		return alertRequestID;
	}

	public AlertSourceType getSourceType() {
		return sourceType;
	}

	public String getSourceServer() {
		return sourceServer;
	}

	public String getSourceText() {
		return sourceText;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getSourceForm() {
		return sourceForm;
	}

	public int getPriority() {
		return priority;
	}
	
	public String getEventID() {
		return eventID;
	}

	@Override
    public String toString() {
        // Lists all nine fields; null fields print as "null".
        final StringBuilder sb = new StringBuilder("AlertDataInfo [message=")
        	.append(message)
        	.append(", sourceType=")
        	.append(sourceType)
        	.append(", sourceText=")
        	.append(sourceText)
            .append(", timestamp=")
            .append(timestamp)
            .append(", sourceForm=")
            .append(sourceForm)
            .append(", priority=")
            .append(priority)
            .append(", sourceServer=")
            .append(sourceServer)            
            .append(", alertRequestID=")
            .append(alertRequestID)            
            .append(", eventID=")
            .append(eventID)  
            .append("]");
        return sb.toString();
    }
	
}
