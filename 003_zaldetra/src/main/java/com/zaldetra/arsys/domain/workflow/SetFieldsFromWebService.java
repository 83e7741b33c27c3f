/*
 * Set fields action backed by a filter API service. It fixes its web service name as a constant
 * and names int positions for the parts of the call, plus a method to rename a form.
 */
package com.zaldetra.arsys.domain.workflow;

/**
 * Action interface for Set Fields from the WebService Call
 */
public interface SetFieldsFromWebService extends SetFieldsFromFilterAPI {

	public static final String SERVICE_NAME = "ARSYS.ARF.WEBSERVICE";

	/**
	 * Positions run from 0 to 16 with no gaps; unlike the REST variant there is no count constant,
	 * so the count would be WS_POLICY_ID + 1, that is 17.
	 */
	public final static int WS_IDENTIFIER = 0;
	public final static int WS_JAVA_CLASSNAME = 1;
	public final static int WS_JAVA_METHOD_NAME = 2;
	public final static int WS_JAVA_METHOD_PARAMLIST = 3;
	public final static int WS_WSDL_URL = 4;
	public final static int WS_NAME = 5;
	public final static int WS_OPERATION_DOC = 6;
	public final static int WS_ENDPOINT_URI = 7;
	public final static int WS_TARGETNS = 8;
	public final static int WS_INPUT_MAP = 9;
	public final static int WS_OUTPUT_MAP = 10;
	public static final int WS_INPUT_DOC = 11;
	public final static int WS_BASIC_AUTH_USER = 12;
	public final static int WS_BASIC_AUTH_PASSWD = 13;
	public final static int WS_AUTH_TYPE = 14;
	public final static int WS_UT_PASSWD_TYPE = 15;
	public final static int WS_POLICY_ID = 16;

	public void replaceFormName(String oldFormName, String newFormName);
}
