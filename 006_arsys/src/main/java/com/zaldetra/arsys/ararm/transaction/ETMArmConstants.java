/*
 * Defines the numeric error codes 0 to 23, three correlator flag bytes, and the hash and encoding
 * names used to build IDs, and turns an error code into a message through a table indexed by that
 * code. ETMArmInterface.setErrorCode stores these codes and its getErrorMessage delegates here,
 * while ETMArmApplicationDefinition.generateNewID digests names with the hash and encoding
 * constants.
 */
package com.zaldetra.arsys.ararm.transaction;

import org.opengroup.arm40.transaction.ArmConstants;

/**
 *  This class for a set of values that are used globally between the 
 *  com.zaldetra.arsys.ararm.transaction classes.
 *
 */
public class ETMArmConstants implements ArmConstants {

    /**
     * Zero means success: setErrorCode never fires the error callback for it, and always returns
     * it.
     */
    public static final int ETM_ERR_OK = 0;

    public static final int ETM_ERR_INVALID_METRIC_FORMAT = 1;

    /**
     * Set when a value is cut short: application definition names over 127 characters and
     * application context values over 255 characters.
     */
    public static final int ETM_ERR_NAME_LENGTH = 2;

    public static final int ETM_ERR_INVALID_METRIC_USAGE = 3;

    public static final int ETM_ERR_REQUIRED_FIELD = 4;

    public static final int ETM_ERR_INDEX_OUT_OF_BOUND = 5;

    public static final int ETM_ERR_STRING_LENGTH = 6;

    public static final int ETM_ERR_INVALID_PROPERTIES = 7;

    public static final int ETM_ERR_INVALID_METRIC_DEFINITION = 8;

    public static final int ETM_ERR_INVALID_APPLICATION = 9;

    public static final int ETM_ERR_INVALID_APPLICATION_DEFINITION = 10;

    public static final int ETM_ERR_INVALID_TRANSACTION_DEFINITION = 11;

    public static final int ETM_ERR_INVALID_SYSTEM_ADDRESS = 12;

    public static final int ETM_ERR_DUPLICATE_START_TRANSACTION = 13;

    public static final int ETM_ERR_STOP_WITHOUT_START_TRANSACTION = 14;

    public static final int ETM_ERR_INVALID_CONTEXT_VALUES = 15;

    public static final int ETM_ERR_METRIC_GROUP_LENGTH = 16;

    public static final int ETM_ERR_INVALID_METRIC_GROUP_DEFINITION = 17;

    public static final int ETM_ERR_UPDATE_WITHOUT_START_TRANSACTION = 18;

    public static final int ETM_ERR_UNBLOCKED_WITHOUT_BLOCKED = 19;

    public static final int ETM_ERR_ID_LENGTH = 20;

    public static final int ETM_ERR_INVALID_ID = 21;

    public static final int ETM_ERR_INVALID_SYSTEM_ADDRESS_FORMAT = 22;

    public static final int ETM_ERR_NOT_SUPPORTED = 23;
    
    /**
     * Each flag is a single distinct bit (0x20, 0x40, 0x80), so they can be combined with OR
     * without overlapping.
     */
    public static final byte TXM_COOR_EUA_FLAG		= (byte) 0x20;
    public static final byte TXM_COOR_SYNTHETIC_FLAG= (byte) 0x40;
    public static final byte TXM_COOR_SAMPLE_FLAG	= (byte) 0x80;
    /**
     * The message string table, indexed by error code.
     */
    private static final String[] strMessage = { "No error found", 
        "Invalid metric format",
        "Invalid name length - name will be truncated",
        "Metric usage is not defined",
        "A required field is missing", 
        "Index out of bound", 
        "Invalid string length - string will be truncated",
        "Invalid ArmIdentityProperties",
        "Invalid ArmMetricDefinition", 
        "Invalid ArmApplication", 		
        "Invalid ArmApplicationDefinition",
        "Invalid ArmTransactionDefinition", 
        "Invalid ArmSystemAddress",
        "A transaction was started twice, without stopping it first",
        "A transaction was stopped without ever starting",
        "Invalid context values",
        "Metric group overflow",
        "Invalid metric group definition",
        "A transaction was updated without ever starting",
        "unblocked() was called without a call to blocked()",
        "Invalid ID length",
        "Invalid ID", 
        "Invalid system address format",
        "Not Supported" };

    /**
     * Passed to MessageDigest.getInstance when an application definition builds its ID; an MD5
     * digest is 16 bytes long, the same as ETM_UUID_LENGTH.
     */
    public static final String ETM_HASH_ALGORITHM = "MD5";

    /**
     * Converts the name, identity pairs and context names to bytes before digesting, so changing
     * it changes every generated definition ID.
     */
    public static final String ETM_STRING_ENCODING = "UTF-8";

    public static final int ETM_UUID_LENGTH = 16;

    /**
     * Returns the error message corresponding to the specified error code.
     * 
     * @param errorCode
     *            The error code.
     * 
     * @return The corresponding error message or null if no such error code exists.
     */
    public static String getErrorMessage(int errorCode){
        String message = null;

        // Translate the error code.
        if (errorCode >= ETM_ERR_OK && errorCode < strMessage.length){
            // The table's order must match the code values, since the code is the index: 23 gives
            // "ETM error: Not Supported", while -1 or 24 fail the bounds check.
            message = "ETM error: " + strMessage[errorCode];
        }

        // Null when the code is outside the table's range.
        return message;
    }

}
