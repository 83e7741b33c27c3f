/*
 * Shared constants, held in an interface, for charset names and codes, empty defaults for custom
 * date and time formats, time zone and locale, the default separator, RPC retry count, response
 * sizes, buffer limits, timeouts, RPC program numbers and the base configuration file name.
 */
package com.zaldetra.arsys.utils;

public interface ARConstantsBase {

    public static final String DEFAULT_CHARSET="utf-8";

    public static final String HANDSHAKE_CHARSET="windows-1252";

    public static final int DEFAULT_CHARSET_CODE=65; // UTF-8

    public static final String DEFAULT_CUSTOM_DATE_FORMAT="";
    public static final String DEFAULT_CUSTOM_TIME_FORMAT="";

    public static final String DEFAULT_TIMEZONE="";
    public static final String DEFAULT_LOCALE="";
    /**
     * The Java literal is a single backslash character.
     */
    public static final String DEFAULT_SEPERATORS="\\";

    public static final int ONC_RPC_RETRY=2;

    // JRPC message size/s
    public static final int AR_MAX_RESPONSE_SIZE=10000000; // 10MB
    public static final int AR_DEFAULT_RESPONSE_SIZE=500000;  // 500KB
    public static final int AR_MIN_RESPONSE_SIZE=4096;        // 4KB
    public static final int AR_JRPC_DEFAULT_ADDING_SIZE=128;

    public static final int BUFFER_RESIZE_FACTOR=4;
    /**
     * 536870911 is 2^29 - 1; multiplied by BUFFER_RESIZE_FACTOR it gives 2147483644, which is
     * still below Integer.MAX_VALUE.
     */
    public static final int MAX_BUFFER_CHECK_SIZE=536870911;
    /**
     * Equals Integer.MAX_VALUE minus 128, the same amount as AR_JRPC_DEFAULT_ADDING_SIZE.
     */
    public static final int MAX_XDRSIZE=2147483519;

    /**
     * The timeouts from here to WFD_API_CALL_TIMEOUT are in seconds, as the minute and hour
     * comments show, for example 1800 = 30 * 60.
     */
    public static final int AR_DEFAULT_TIMEOUT_NORMAL=120; // 2 min
    public static final int AR_DEFAULT_TIMEOUT_LONG=300;   // 5 min
    public static final int AR_DEFAULT_TIMEOUT_XLONG=1800; // 30 min

    public static final int WFD_API_CALL_TIMEOUT=86400;    // 24 hours

    public static final int AR_DEFAULT_IMPEXP_TIMEOUT=28800; // 8 hour
    public static final int AR_DEFAULT_CACHEEVENT_TIMEOUT=28800; // 8 hour

    public static final int AR_SOCKET_OP_TIMEOUT=90000;

    public static final int AR_RPC_PROG_FAST=390620;
    public static final int AR_RPC_PROG_LIST=390635;
    public static final int AR_RPC_PROG_ADMIN=390600;
    /**
     * The default program number is the same as AR_RPC_PROG_FAST, 390620.
     */
    public static final int AR_RPC_PROG_DEFAULT=AR_RPC_PROG_FAST;

    public static final String ARSERVER_NODE_NAME="SOFTWARE\\Remedy\\ARServer";
    public static final String ARSERVER_SOURCEID_KEY="apisourceid";
    public static final String ARSERVER_SOURCEID_PREFIX="AP";
    public static final int AR_MAX_USER_GUID_SIZE=128;

    public static final String ARRAPP_USER = "Remedy Application Service";
    /**
     * ARCommonConfig reads this file to override its defaults.
     */
    public static final String AR_CONFIG_FILE="arsys_base.xml";
}
