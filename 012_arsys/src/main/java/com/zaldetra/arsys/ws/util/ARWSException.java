/*
 * Unchecked exception for the WSDL tools that carries a fault code taken from its string
 * constants, an optional wrapped throwable exposed as the target exception, and an optional
 * location. The WSDLException constructor keeps INVALID_WSDL and maps every other fault code to
 * OTHER_ERROR, copying the WSDLException's target; the shorter constructors chain to the
 * four-argument one with nulls.
 */
package com.zaldetra.arsys.ws.util;

import javax.wsdl.WSDLException;

public class ARWSException extends RuntimeException {
	private static final long serialVersionUID = -2294313953286787956L;
	public static final String ARS_WS_NEEDS_PUBLIC_ACCESS = "ARS_WS_NEEDS_PUBLIC_ACCESS";
	public static final String XML_IS_ACTUALLY_HTML = "XML_IS_ACTUALLY_HTML";
	public static final String CANT_CREATE_TEMP_FILES = "CANT_CREATE_TEMP_FILES";
	public static final String URI_NOT_FOUND = "URI_NOT_FOUND";
	public static final String XSD_NOT_FOUND = "XSD_NOT_FOUND";
	public static final String WSDL_NOT_FOUND = "WSDL_NOT_FOUND";
	public static final String INVALID_XML = "INVALID_XML";
	public static final String INVALID_XSD = "INVALID_XSD";
	public static final String INVALID_WSDL = "INVALID_WSDL";
	public static final String OTHER_ERROR = "OTHER_ERROR";
	private String faultCode = null;
	/**
	 * Kept apart from Throwable's cause: super receives only the message, so getCause stays null
	 * and exceptionToErrorCode reads this through getTargetException.
	 */
	private Throwable targetThrowable = null;
	/**
	 * The WsdlUtil parse helpers set this to the source's system id.
	 */
	private String location = null;

	public ARWSException(WSDLException e) {
		super(e.getMessage());
		// A null fault code on e would make this call throw NullPointerException.
		if (e.getFaultCode().equals(INVALID_WSDL))
			faultCode = INVALID_WSDL;
		else
			faultCode = OTHER_ERROR;
		setTargetException(e.getTargetException());
	}

	public ARWSException(String faultCode, String message, Throwable targetThrowable, String location) {
		super(message);
		setFaultCode(faultCode);
		setTargetException(targetThrowable);
		setLocation(location);
	}

	public ARWSException(String faultCode, String message, Throwable targetThrowable) {
		this(faultCode, message, targetThrowable, null);
	}

	public ARWSException(String faultCode, String message) {
		this(faultCode, message, null);
	}

	public void setFaultCode(String faultCode) {
		this.faultCode = faultCode;
	}

	public String getFaultCode() {
		return faultCode;
	}

	public void setTargetException(Throwable targetThrowable) {
		this.targetThrowable = targetThrowable;
	}

	public Throwable getTargetException() {
		return targetThrowable;
	}
	
	public void setLocation(String location) {
		this.location = location;
	}
	
	public String getLocation() {
		return location;
	}	
}
