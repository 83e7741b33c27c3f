/*
 * Keeps one DataProcessedStatusDetail per row id in a ConcurrentHashMap, which allows several
 * threads to add row errors at once.
 */
package com.zaldetra.arsys.server.rx.services.dataload.domain;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataLoadErrorMessages {

	/* Data load error messages map. Key : Row id, Value : Data Processed Status Details */
	private Map<Integer, DataProcessedStatusDetail> errorMessages = new ConcurrentHashMap<Integer,DataProcessedStatusDetail>();

	public Map<Integer, DataProcessedStatusDetail> getErrorMessages() {
		return errorMessages;
	}

	public void setErrorMessages(Map<Integer, DataProcessedStatusDetail> errorMessages) {
		this.errorMessages = errorMessages;
	}

	public DataProcessedStatusDetail getMessage(final Integer rowId) {
		return errorMessages.get(rowId);
	}

	/**
	 * A second message for the same row replaces the first; the default map rejects a null row id
	 * or message with a NullPointerException.
	 */
	public void addMessage(final Integer rowId, final DataProcessedStatusDetail errorMesssage) {
		errorMessages.put(rowId, errorMesssage);
	}
	
}
