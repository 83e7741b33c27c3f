package com.zaldetra.arsys.domain.process;

import com.zaldetra.arsys.domain.etc.ARException;

/**
 * Carries the raw REST response body and media type beside the AR error fields. Both stay mutable
 * after construction, so a handler may fill them in or replace them later.
 */
public class ExternalRestAPIException extends ARException {
	private static final long serialVersionUID = -3048537606075024812L;
	private String responseText;
	private String responseMediaType;

	
	/**
	 * Creates an ARException, retaining the returnCode, the messageNum and
	 * the appended message, together with the REST response text and media type.
	 * 
	 * @param returnCode
	 * @param messageNum
	 * @param appendMsg
	 * @param responseText
	 * @param responseMediaType
	 */
	public ExternalRestAPIException(int returnCode, int messageNum, String appendMsg, String responseText, String responseMediaType) {
		super(returnCode, messageNum, appendMsg);
		this.responseText = responseText;
		this.responseMediaType = responseMediaType;
	}

	public String getResponseText() {
		return responseText;
	}

	public void setResponseText(String responseText) {
		this.responseText = responseText;
	}

	public String getResponseMediaType() {
		return responseMediaType;
	}

	public void setResponseMediaType(String responseMediaType) {
		this.responseMediaType = responseMediaType;
	}
	
	
	
}
