package com.zaldetra.arsys.utils;

/**
 * Common Error Constants used by the API and JAPI
*/

public interface ARErrorBase {
  /* AR_ERROR_CONNECT
   * Cannot connect to the ARS with specified host name and port 
   */ 
  public static final int AR_ERROR_CONNECT = 90;

  /* AR_ERROR_RPC_CALL
   * An RPC call to ARS unexpectedly failed, causing an exception to be thrown. 
   * Retry the operation.
   */ 
  public static final int AR_ERROR_RPC_CALL = 91;
  
  
  /* AR_ERROR_RPC_TIMEOUT
   * An RPC call to the server timed out. Reissue the API call.
   */ 
  public static final int AR_ERROR_RPC_TIMEOUT = 92;
  
  /*
   * AR_ERROR_RPC_TIMEOUT_2: RPC Timeout, so this is just a warning.
   * The API call may have succeeded but we have not yet received confirmation.
   * Check if the API call succeeded before reissuing the API call.
   */
  public static final int AR_ERROR_RPC_TIMEOUT_2 = 93;

  /*
   * AR_ERROR_RPC_TIMEOUT_3: RPC Timeout, so this is just a warning.
   * The API call may have been aborted as a result of this timeout.
   * Reissue the API call.
   */
  public static final int AR_ERROR_RPC_TIMEOUT_3 = 94;  
  
  // Unique to the Remedy Java API
  /** AR_ERROR_RPC_SOCKET_RANGE
   *  No sockets available in range
   *  Add "socket_start socket_finish" to local configuration file and ensure these sockets are free.
   */
  public static final int AR_ERROR_RPC_SOCKET_RANGE = 8201;
  
  /** AR_ERROR_RPC_PORT_RANGE
   *  No ports available in range
   *  Add "program_port" to local configuration file and ensure these ports are free.
   */
  public static final int AR_ERROR_RPC_PORT_RANGE = 8202;
  
  /** AR_ERROR_RPC_BAD_SERVER_VERS
   *  Server returned RPC_PROG_MISMATCH, assume mismatched server version
   */
  public static final int AR_ERROR_RPC_BAD_SERVER_VERS = 8203;
  
  /** AR_WARN_RPC_NON_BLOCKING_FAILURE
   *  A non-blocking RPC call to an ARS server could not be completed. At least 
   *  one data packet was transferred before the failure. The requested operation 
   *  may have complete successfully on the that ARS.
   */
  public static final int AR_WARN_RPC_NON_BLOCKING_FAILURE = 8204;
  
  /** AR_WARN_PORT_BUSY 
   *  Assigned port is already in use
   */
  public static final int AR_WARN_PORT_BUSY = 8205;
  
  // Unique to the Remedy Java API
  /* AR_ERROR_INVALID_API_CONFIG_VAR
   * An invalid variable was found in the APIconfig settings.
   */ 
  public static final int AR_ERROR_INVALID_API_CONFIG_VAR = 8948;  
  
  /* ERROR_ENCRYPTION_DISALLOWED - encryption is not supported.
       * check the client_schema for the data_center_role value
       */
  public static final int AR_ERROR_ENCRYPTION_DISALLOWED = 9000; 
  
  /* ERROR_ENCRYPTION_REQUIRED - encryption is required, but either it is not available
       * or an error occured during encryption initialization.
       * check the client_schema for the data_center_role value
   */
  public static final int AR_ERROR_ENCRYPTION_REQUIRED = 9001;
  
  /* AR_ERROR_KEY_EXCHANGED_FAILED - an error occurred exchanging the session data encryption
       * keys for the client.
   */
  public static final int AR_ERROR_KEY_EXCHANGED_FAILED = 9002; 
  
  /* AR_ERROR_BAD_PUB_KEY_DECRYPTION - the public key given by the client for session key
       * decryption was not acceptable. The server will disallow this session.
   */
  public static final int AR_ERROR_BAD_PUB_KEY_DECRYPTION = 9003; 
  
  /* AR_ERROR_BAD_DATA_DECRYPTION - Failure occured decrypting session encryption data.
   */
  public static final int AR_ERROR_BAD_DATA_DECRYPTION = 9004; 
  
  /* AR_ERROR_ENCRYPT_LIBRARY - an error occured within the encryption library.
   * the server may not be able to initialize random number generator properly.
   */
  public static final int AR_ERROR_ENCRYPT_LIBRARY = 9005; 
  
  /* AR_ERROR_UNSUPPORTED_PUBLIC_KEY_ALG - the ARS is being asked to support an unsupported
       * (or forbidden) public-key algorithm.
   */
  public static final int AR_ERROR_UNSUPPORTED_PUBLIC_KEY_ALG = 9006; 
  
  /* AR_ERROR_UNSUPPORTED_DATA_ENC_KEY_ALG - ARS is being asked to support an unsupported data 
       * encryption algorithm.
   */
  public static final int AR_ERROR_UNSUPPORTED_DATA_ENC_KEY_ALG = 9007; 
  
  /* AR_ERROR_XDR_SIZEOF_INVALID_SIZE - the ARxdr_sizeof function has been asked to
       * determine the size of an invalid data item.
   */
  public static final int AR_ERROR_XDR_SIZEOF_INVALID_SIZE = 9008; 
  
  /* AR_ERROR_XDR_RES_FAILED - the ARxdr_res function has been asked to recreate an
       * invalid data item.
   */
  public static final int AR_ERROR_XDR_RES_FAILED = 9009; 
  
  /* AR_ERROR_NO_ENCRYPTION_LIB
   * This build of ARS does not have encryption library 
   * therefore encryption not possible 
   */
  public static final int AR_ERROR_NO_ENCRYPTION_LIB = 9010;
  
  /* AR_ERROR_ENCRYPTION_LIB_LOAD_FAILED
   * Unable to load/initialize encryption library 
   */
  public static final int AR_ERROR_ENCRYPTION_LIB_LOAD_FAILED = 9011;
  
  /* AR_ERROR_NO_ENCRYPTION_LICENSE
   * Current licensing does not support encryption 
   */
  public static final int AR_ERROR_NO_ENCRYPTION_LICENSE = 9012;
  
  /* AR_ERROR_ENCRYPT_LICENSE_MISMATCH
   * Encryption library does not match supported licensing 
   */
  public static final int AR_ERROR_ENCRYPT_LICENSE_MISMATCH = 9013;
  
  /* AR_ERROR_ENCRYPT_ARGUMENT_OUT_OF_BOUNDS
   * Encryption layer function called with a bad argument
   */
  public static final int AR_ERROR_ENCRYPT_ARGUMENT_OUT_OF_BOUNDS = 9014;
  
  /* AR_ERROR_ENCRYPT_NULL_INPUT_ARGUMENT
   * Encryption layer function called with a null input argument
   */
  public static final int AR_ERROR_ENCRYPT_NULL_INPUT_ARGUMENT = 9015;
  
  /* AR_ERROR_DECRYPT_FUNC_INVALID_CRC
   * Error decrypting. Possibly invalid CRC
   */
  public static final int AR_ERROR_DECRYPT_FUNC_INVALID_CRC = 9016;
  
  //Unicode translation error codes
  /* AR_ERROR_CREATE_UNICODE_CONVERTER - Cannot create a Unicode converter
   */
  public static final int AR_ERROR_CREATE_UNICODE_CONVERTER = 9060;
  
  /* AR_ERROR_CONVERT_TO_UNICODE - Cannot convert from a local character
   * set to a Unicode character set.
   */
  public static final int AR_ERROR_CONVERT_TO_UNICODE = 9061;
  
  /* AR_ERROR_CONVERT_FROM_UNICODE - Cannot convert from a Unicode to
   * local character set.
   */
  public static final int AR_ERROR_CONVERT_FROM_UNICODE = 9062;
  
  /* AR_ERROR_UNICODE_CLIENTS_ONLY - Unicode Translation allowed only
   * for Unicode clients
   */
  public static final int AR_ERROR_UNICODE_CLIENTS_ONLY = 9063;
  
  /*
  * AR_ERROR_INTERNAL_API_CALL_FAILED
  * Internal API call failed
  * Skip the operation and continue if possible.
  */
  public static final int AR_ERROR_INTERNAL_API_CALL_FAILED = 9905;
  
}
