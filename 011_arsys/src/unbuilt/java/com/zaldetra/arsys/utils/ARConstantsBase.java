package com.zaldetra.arsys.utils;

/**
 * Common constants
*/
public interface ARConstantsBase {
  /**
   * Kept lower case. ARCharSet uppercases it to "UTF-8" when a charset name is unknown, and
   * returns it as is, "utf-8", when no server code matches.
   */
  public static final String DEFAULT_CHARSET = "utf-8"; //$NON-NLS-1$
  public static final String HANDSHAKE_CHARSET = "windows-1252"; 
  public static final int DEFAULT_CHARSET_CODE = 65;
  public static final String DEFAULT_CUSTOM_DATE_FORMAT = "";
  public static final String DEFAULT_CUSTOM_TIME_FORMAT = "";
  public static final String DEFAULT_TIMEZONE = "";
  public static final String DEFAULT_LOCALE = "";
  public static final String DEFAULT_SEPERATORS = "\\";  
  public static final String ARSERVER_SOURCEID_KEY = "apisourceid";
  public static final String ARSERVER_SOURCEID_PREFIX = "AP:";
  public static final int AR_MAX_USER_GUID_SIZE = 128;
  /** max number of times to retry an ONC/RPC call on timeout */
  public static final int ONC_RPC_RETRY = 2;
  /** max rpc xdr buffer size */
  public static final int AR_MAX_RESPONSE_SIZE = 10000000;
  /** default rpc xdr buffer size */
  public static final int AR_DEFAULT_RESPONSE_SIZE = 500000;
  /** min rpc xdr buffer size */
  public static final int AR_MIN_RESPONSE_SIZE = 4096;
  /** size to cause response size increase */
  public static final int AR_JRPC_DEFAULT_ADDING_SIZE = 128;
  /** factor to expand response buffer with */
  public static final int BUFFER_RESIZE_FACTOR = 4;
  /** max size before the buffer size check is skipped */
  public static final int MAX_BUFFER_CHECK_SIZE = 0x1fffffff; /* 512 meg */
  /** maximum size for XDR buffer */
  public static final int MAX_XDRSIZE = 0x7fffff7f; 
  /** default RPC send/recv normal timeout in seconds */
  public static final int AR_DEFAULT_TIMEOUT_NORMAL = 120;
  /** default RPC send/recv long timeout in seconds */
  public static final int AR_DEFAULT_TIMEOUT_LONG = 300;
  /** default RPC send/recv very long timeout in seconds */
  public static final int AR_DEFAULT_TIMEOUT_XLONG = 1800;  
  /**
   * The leading '/' makes this an absolute Preferences path, resolved from the root node whichever
   * node it is passed to.
   */
  public static final String ARSERVER_NODE_NAME = "/bmc/arserver"; //$NON-NLS-1$

  public static final String ARRAPP_USER = "Remedy Application Service";
  /**
   * Loaded by ARCommonConfig.load(). If it cannot be read, logBytes keeps its built-in default.
   */
  public static final String AR_CONFIG_FILE = "arsys_base.xml";
}
