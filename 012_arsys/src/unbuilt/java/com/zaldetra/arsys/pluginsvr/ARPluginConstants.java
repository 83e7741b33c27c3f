/*
 * Numeric codes shared across the plugin server. They cover RPC call ids for the encryption
 * handshake, server-info codes, value data-type tags, plugin log levels, plugin property ids and
 * internal request codes.
 */
package com.zaldetra.arsys.pluginsvr;

public class ARPluginConstants
{
  /**
   * Call numbers of the three encryption-handshake RPCs.
   */
  public static final int ArEsGetEncryptInfo = 16;
  public static final int ArEsKeyExchangeBegin = 17;
  public static final int ArEsKeyExchangeFinal = 18;
  /**
   * Server-info codes; each one matches a case in ARGenericCallRouter.ArEsGetEncryptInfo.
   */
  public static final int AR_SERVER_INFO_ENC_DATA_KEY_EXP = 131;
  public static final int AR_SERVER_INFO_ENC_PUB_KEY_EXP = 130;
  public static final int AR_SERVER_INFO_ENC_SEC_POLICY = 133;
  public static final int AR_SERVER_INFO_ENC_DATA_ENCR_ALG = 132;
  public static final int AR_SERVER_INFO_ENC_PUB_KEY_ALG = 168;
  public static final int AR_SERVER_INFO_ENC_PUB_KEY = 129;
  public static final int AR_SERVER_INFO_ENC_SESS_H_ENTRIES = 134;
  /**
   * Tags written into a value struct's dataType; the router uses 0, 2 and 9.
   */
  public static final int AR_DATA_TYPE_NULL = 0;
  public static final int AR_DATA_TYPE_KEYWORD = 1;
  public static final int AR_DATA_TYPE_INTEGER = 2;
  public static final int AR_DATA_TYPE_REAL = 3;
  public static final int AR_DATA_TYPE_CHAR = 4;
  public static final int AR_DATA_TYPE_DIARY = 5;
  public static final int AR_DATA_TYPE_ENUM = 6;
  public static final int AR_DATA_TYPE_TIME = 7;
  public static final int AR_DATA_TYPE_BITMASK = 8;
  public static final int AR_DATA_TYPE_BYTES = 9;
  public static final int AR_DATA_TYPE_DECIMAL = 10;
  public static final int AR_DATA_TYPE_ATTACH = 11;
  public static final int AR_DATA_TYPE_CURRENCY = 12;
  public static final int AR_DATA_TYPE_DATE = 13;
  public static final int AR_DATA_TYPE_TIME_OF_DAY = 14;
  /**
   * 32768 is a single bit, 1 << 15.
   */
  public static final int AR_ENCRYPTED_CALL = 32768;
  public static final int PLUGIN_LOG_LEVEL_INFO = 0;
  public static final int PLUGIN_LOG_LEVEL_WARNING = 1;
  public static final int PLUGIN_LOG_LEVEL_ERROR = 2;
  public static final int PLUGIN_LOG_LEVEL_FATAL = 3;
  public static final int AR_PLUGIN_PROP_USERNAME = 1;
  public static final int AR_PLUGIN_PROP_AUTHSTRING = 2;
  public static final int AR_PLUGIN_PROP_USERGUID = 3;
  /**
   * ArEsSignal passes 10019 on unchanged and turns every other signal type into 10005.
   */
  public static final int AR_INTERNAL_REQ_CONFIG = 10005;
  public static final int AR_INTERNAL_REQ_SIGNAL_PLUGIN_RESTART = 10019;
}
