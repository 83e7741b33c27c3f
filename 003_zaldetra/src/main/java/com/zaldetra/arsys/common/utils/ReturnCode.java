/*
 * Shared integer status codes and two RPC error messages, declared in an interface so implementing
 * classes can use them unqualified.
 */
package com.zaldetra.arsys.common.utils;

/**
 * Define global return\error code 
 *
 */

public interface ReturnCode {
	
	public static final int AR_RETURN_OK              			   = 0;
	
	public static final int AR_RETURN_WARNING         			   = 1;
	
	public static final int AR_RETURN_ERROR           			   = 2;
	
	public static final int AR_RETURN_FATAL           			   = 3;
	
	public static final int AR_RETURN_BAD_STATUS      			   = 4;
	
	public static final int AR_RETURN_PROMPT          			   = 5;
	
	/**
	 * Lies outside the 0 to 6 run of the other codes, so range checks over the small codes will
	 * not match it.
	 */
	public static final int AR_RETURN_SUCCESS         			   = 52001;
	
	public static final int AR_RETURN_ACCESSIBLE      			   = 6;

	public static final String ARXDR_ENCRYPT_ERROR			       = "Rpc encryption error";
	
	public static final String ARXDR_DECRYPT_ERROR			       = "Rpc decryption error";
}
