/*
 * Set fields action backed by a filter API service. It fixes its service name as a constant and
 * names int positions for the parts of a REST call, plus a method to rename a form.
 */
package com.zaldetra.arsys.domain.workflow;

/**
 * Action interface for Set Fields from the RESTWebService Call
 */
public interface SetFieldsFromRESTWebService extends SetFieldsFromFilterAPI
{
	public static final String SERVICE_NAME="ARSYS.ARF.RESTWEBSERVICE";
	
	/**
	 * Positions run from 0 to 13 with no gaps.
	 */
	public final static int URI            = 0;
	public final static int BODY           = 1;
	public final static int HTTP_METHOD    = 2;
	public final static int AUTH_TYPE      = 3;
	public final static int AUTH_PARAMS    = 4;
	public final static int HEADERS        = 5;
	public final static int CONTENT_TYPE   = 6;
	public final static int QUERY_PARAMS   = 7;
	public final static int PATH_PARAMS    = 8;
	public final static int INPUT_MAP      = 9;
	public final static int OUTPUT_MAP     = 10;
	public final static int INPUT_DOC_ATTACH_DATA = 11;
	public final static int INPUT_DOC = 12;
	public final static int ACCEPT_TYPE   = 13;
	
	/**
	 * TOTAL is 14, one past ACCEPT_TYPE, so it equals the number of positions and can size an
	 * array indexed by them.
	 */
	public final static int TOTAL          = 14;
	public void replaceFormName(String oldFormName, String newFormName);
}
