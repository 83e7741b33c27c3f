package com.zaldetra.arsys.apitransport.session;

/**
 * The RPC time-out class of each call: normal, long or extra long, by the call's number, with
 * the error code reported when such a call times out.
 */
public interface ApiRpcTimeOutI {

    /** The time-out class of the call: 1 normal, 2 long, 3 extra long. */
    int getTimeOut(int callNum);

    /** The error code reported when the call times out. */
    int getErrorCode(int callNum);

    void addTimeOutNormal(int callNum, int errorCode);

    void addTimeOutLong(int callNum, int errorCode);

    void addTimeOutXLong(int callNum, int errorCode);
}
