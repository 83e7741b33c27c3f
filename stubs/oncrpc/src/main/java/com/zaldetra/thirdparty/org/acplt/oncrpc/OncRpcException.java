/*
 * Stands in for the Remote Tea class org.acplt.oncrpc.OncRpcException (relocated to
 * com.zaldetra.thirdparty.org.acplt.oncrpc), with the members Remote Tea's own classes use and the
 * constructor OncRpcException(int, Throwable, String) that this project's code calls.
 */
package com.zaldetra.thirdparty.org.acplt.oncrpc;

/**
 * An ONC/RPC failure: a reason code (the RPC_* constants, which follow the client status codes
 * of ONC RPC implementations) and a message.
 */
public class OncRpcException extends Exception {

    private static final long serialVersionUID = -2170017056632137324L;

    public static final int RPC_SUCCESS = 0;
    public static final int RPC_CANTENCODEARGS = 1;
    public static final int RPC_CANTDECODERES = 2;
    public static final int RPC_CANTSEND = 3;
    public static final int RPC_CANTRECV = 4;
    public static final int RPC_TIMEDOUT = 5;
    public static final int RPC_VERSMISMATCH = 6;
    public static final int RPC_AUTHERROR = 7;
    public static final int RPC_PROGUNAVAIL = 8;
    public static final int RPC_PROGVERSMISMATCH = 9;
    public static final int RPC_PROCUNAVAIL = 10;
    public static final int RPC_CANTDECODEARGS = 11;
    public static final int RPC_SYSTEMERROR = 12;
    public static final int RPC_UNKNOWNPROTO = 17;
    public static final int RPC_PMAPFAILURE = 14;
    public static final int RPC_PROGNOTREGISTERED = 15;
    public static final int RPC_FAILED = 16;
    public static final int RPC_BUFFEROVERFLOW = 42;
    public static final int RPC_BUFFERUNDERFLOW = 43;
    public static final int RPC_WRONGMESSAGE = 44;
    public static final int RPC_CANNOTREGISTER = 45;

    private int reason;
    private String message;

    /** A failure with no more specific reason (RPC_FAILED). */
    public OncRpcException() {
        this(RPC_FAILED);
    }

    /** A failure with the given text and reason RPC_FAILED. */
    public OncRpcException(String message) {
        this(RPC_FAILED, message);
    }

    /** A failure with the given reason and text. */
    public OncRpcException(int reason, String message) {
        super();
        this.reason = reason;
        this.message = message;
    }

    /** A failure with the given reason; the text is the standard one for that reason. */
    public OncRpcException(int reason) {
        this(reason, textFor(reason));
    }

    /** A failure with the given reason and text, caused by another exception. */
    public OncRpcException(int reason, Throwable cause, String message) {
        this(reason, message);
        if (cause != null) {
            initCause(cause);
        }
    }

    @Override
    public String getMessage() {
        return message;
    }

    public int getReason() {
        return reason;
    }

    private static String textFor(int reason) {
        switch (reason) {
        case RPC_SUCCESS: return "ONC/RPC: success";
        case RPC_CANTENCODEARGS: return "ONC/RPC: cannot encode the arguments";
        case RPC_CANTDECODERES: return "ONC/RPC: cannot decode the result";
        case RPC_CANTSEND: return "ONC/RPC: cannot send the call";
        case RPC_CANTRECV: return "can not receive ONC/RPC data";
        case RPC_TIMEDOUT: return "ONC/RPC: call timed out";
        case RPC_VERSMISMATCH: return "ONC/RPC: protocol versions do not match";
        case RPC_AUTHERROR: return "ONC/RPC: authentication error";
        case RPC_PROGUNAVAIL: return "ONC/RPC: program not available";
        case RPC_PROGVERSMISMATCH: return "ONC/RPC: program version not supported";
        case RPC_PROCUNAVAIL: return "ONC/RPC: procedure not available";
        case RPC_CANTDECODEARGS: return "ONC/RPC: server cannot decode the arguments";
        case RPC_SYSTEMERROR: return "ONC/RPC: remote system error";
        case RPC_UNKNOWNPROTO: return "ONC/RPC: unknown transport protocol";
        case RPC_PMAPFAILURE: return "ONC/RPC: portmapper failure";
        case RPC_PROGNOTREGISTERED: return "ONC/RPC: program not registered";
        case RPC_FAILED: return "ONC/RPC: failed";
        case RPC_BUFFEROVERFLOW: return "ONC/RPC: buffer overflow";
        case RPC_BUFFERUNDERFLOW: return "ONC/RPC: buffer underflow";
        case RPC_WRONGMESSAGE: return "ONC/RPC: wrong message";
        case RPC_CANNOTREGISTER: return "ONC/RPC: cannot register the server";
        default: return "ONC/RPC: error " + reason;
        }
    }
}
