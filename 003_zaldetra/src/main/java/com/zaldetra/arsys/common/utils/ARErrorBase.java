/*
 * Holds the package's internal numeric error and warning codes as public int constants. They are
 * grouped into connection, encryption, data translation and internal-call ranges, plus two
 * negative values for socket reads. Callers compare returned or stored codes against these values.
 * The class carries no behaviour of its own.
 */
package com.zaldetra.arsys.common.utils;

/**
 * ARErrorBase - This class defines the packages internal error codes
 */
public class ARErrorBase {

    // Connection issues
    public static final int AR_ERROR_CONNECT = 90;
    public static final int AR_ERROR_RPC_CALL = 91;
    public static final int AR_ERROR_RPC_TIMEOUT = 92;
    public static final int AR_ERROR_RPC_TIMEOUT_2 = 93;
    public static final int AR_ERROR_RPC_TIMEOUT_3 = 94;
    /**
     * Codes from 8201 upward form a separate range from the 90 to 94 connection codes. The two
     * warning codes share that range, so a code's range alone does not tell a warning from an
     * error.
     */
    public static final int AR_ERROR_RPC_SOCKET_RANGE = 8201;
    public static final int AR_ERROR_RPC_PORT_RANGE = 8202;
    public static final int AR_ERROR_RPC_BAD_SERVER_VERS = 8203;
    public static final int AR_WARN_RPC_NON_BLOCKING_FAILURE = 8204;
    public static final int AR_WARN_PORT_BUSY = 8205;

    // Encryption / Decryption issues
    public static final int AR_ERROR_ENCRYPTION_FAILED = 8784;
    public static final int AR_ERROR_DECRYPTION_FAILED = 8785;
    public static final int AR_ERROR_INVALID_API_CONFIG_VAR = 8948;
    public static final int AR_ERROR_ENCRYPTION_DISALLOWED = 9000;
    public static final int AR_ERROR_ENCRYPTION_REQUIRED = 9001;
    public static final int AR_ERROR_KEY_EXCHANGED_FAILED = 9002;
    public static final int AR_ERROR_BAD_PUB_KEY_DECRYPTION = 9003;
    public static final int AR_ERROR_BAD_DATA_DECRYPTION = 9004;
    public static final int AR_ERROR_ENCRYPT_LIBRARY = 9005;
    public static final int AR_ERROR_UNSUPPORTED_PUBLIC_KEY_ALG = 9006;
    public static final int AR_ERROR_UNSUPPORTED_DATA_ENC_KEY_ALG = 9007;
    public static final int AR_ERROR_XDR_SIZEOF_INVALID_SIZE = 9008;
    public static final int AR_ERROR_XDR_RES_FAILED = 9009;
    public static final int AR_ERROR_NO_ENCRYPTION_LIB = 9010;
    public static final int AR_ERROR_ENCRYPTION_LIB_LOAD_FAILED = 9011;
    public static final int AR_ERROR_NO_ENCRYPTION_LICENSE = 9012;
    public static final int AR_ERROR_ENCRYPT_LICENSE_MISMATCH = 9013;
    public static final int AR_ERROR_ENCRYPT_ARGUMENT_OUT_OF_BOUNDS = 9014;
    public static final int AR_ERROR_ENCRYPT_NULL_INPUT_ARGUMENT = 9015;
    public static final int AR_ERROR_DECRYPT_FUNC_INVALID_CRC = 9016;
    public static final int AR_ERROR_ENCRYPT_FIPS_FAILURE = 9017;
    public static final int AR_ERROR_ENCRYPT_FIPS_DISABLED_CONNECT_MODE_FAIL = 9018;
    public static final int AR_ERROR_ENCRYPT_FIPS_ENABLED_CONNECT_MODE_FAIL = 9019;
    public static final int AR_ERROR_FIPS_INVALID_SECURITY_POLICY = 9020;
    /**
     * The numbering skips 9021 to 9024 after the FIPS policy code, so the encryption codes are not
     * one contiguous block and cannot be checked with a simple bounds test.
     */
    public static final int AR_ERROR_ENCRYPT_SHA_256_ALGORITHM_MISSING = 9025;
    public static final int AR_ERROR_UNSUPPORTED_ENCODING_EXCEPTION = 9026;

    // Data Translation errors
    public static final int AR_ERROR_CREATE_UNICODE_CONVERTER = 9060;
    public static final int AR_ERROR_CONVERT_TO_UNICODE = 9061;
    public static final int AR_ERROR_CONVERT_FROM_UNICODE = 9062;
    public static final int AR_ERROR_UNICODE_CLIENTS_ONLY = 9063;

    public static final int AR_ERROR_INTERNAL_API_CALL_FAILED = 9905;

    /**
     * These two values are negative, so they cannot collide with any of the positive codes defined
     * above.
     */
    public static final int NOTHING_TO_READ_FROM_SOCKET = -1;
    public static final int CONNECTION_SHOTDOWN = -2;

    /**
     * The constructor is protected, so the class can be subclassed, while code outside the package
     * that is not a subclass cannot create an instance.
     */
    protected ARErrorBase() {
    }
}
