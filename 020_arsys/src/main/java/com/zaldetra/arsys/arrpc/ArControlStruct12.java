/*
 * Holds the nineteen control block fields of version 12 and later, and moves them to and from an
 * XDR stream in declaration order. Fields are public, with plain setters and getters. The
 * no-argument and all value constructors create every object-typed part and leave strings
 * non-null, because xdrEncode dereferences each without checks. xdrDecode mirrors xdrEncode field
 * by field; the decoding constructor just calls it. Decoding overwrites every field, and each
 * object part becomes a new instance.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcControlStruct;
import com.zaldetra.arsys.arrpc.xdr.ArRpcPassword;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Control block of protocol version 12 and later, sent first in every request and reply.
 * Same order as ArControlStruct11, but user and impersonation are plain strings and the
 * password is an ArRpcPassword, which is sent only in its encrypted byte form.
 */
public class ArControlStruct12 extends ArRpcControlStruct implements XdrAble, Serializable {
    /**
     * First int on the wire. It defaults to 0, since only the all value constructor and the setter
     * assign it.
     */
    public int cacheId;

    public void setCacheId(int value) {
        this.cacheId = value;
    }

    public int getCacheId() {
        return this.cacheId;
    }

    /**
     * The default constructor creates an empty ArTimestamp here, because xdrEncode calls its
     * xdrEncode directly in second place.
     */
    public ArTimestamp operationTime;

    public void setOperationTime(ArTimestamp value) {
        this.operationTime = value;
    }

    public ArTimestamp getOperationTime() {
        return this.operationTime;
    }

    /**
     * The empty-string initializer covers the default constructor, which does not set this field,
     * so encoding a fresh block writes a zero-length string.
     */
    public String user = "";

    public void setUser(String value) {
        this.user = value;
    }

    public String getUser() {
        return this.user;
    }

    public ArRpcPassword password;

    /**
     * Stores the value as given. A null password makes xdrEncode throw a NullPointerException
     * after cacheId, operationTime and user are already on the stream.
     */
    public void setPassword(ArRpcPassword value) {
        this.password = value;
    }

    public ArRpcPassword getPassword() {
        return this.password;
    }

    public ArByteList authString;

    public void setAuthString(ArByteList value) {
        this.authString = value;
    }

    public ArByteList getAuthString() {
        return this.authString;
    }

    /**
     * Has the same empty-string initializer as user, for the same reason. It is written sixth,
     * right after authString.
     */
    public String impersonation = "";

    public void setImpersonation(String value) {
        this.impersonation = value;
    }

    public String getImpersonation() {
        return this.impersonation;
    }

    public ArLocalizationInfo localeInfo;

    public void setLocaleInfo(ArLocalizationInfo value) {
        this.localeInfo = value;
    }

    public ArLocalizationInfo getLocaleInfo() {
        return this.localeInfo;
    }

    /**
     * From logMask to timeout, four plain ints are written back to back with no names on the wire,
     * so only their order tells them apart.
     */
    public int logMask;

    public void setLogMask(int value) {
        this.logMask = value;
    }

    public int getLogMask() {
        return this.logMask;
    }

    public int vuiType;

    public void setVuiType(int value) {
        this.vuiType = value;
    }

    public int getVuiType() {
        return this.vuiType;
    }

    public int apiClientType;

    public void setApiClientType(int value) {
        this.apiClientType = value;
    }

    public int getApiClientType() {
        return this.apiClientType;
    }

    public int timeout;

    public void setTimeout(int value) {
        this.timeout = value;
    }

    public int getTimeout() {
        return this.timeout;
    }

    /**
     * An empty ArPropList is created by both non-decoding constructors. It encodes between timeout
     * and operationTimeMicro.
     */
    public ArPropList reservedPropList;

    public void setReservedPropList(ArPropList value) {
        this.reservedPropList = value;
    }

    public ArPropList getReservedPropList() {
        return this.reservedPropList;
    }

    public int operationTimeMicro;

    public void setOperationTimeMicro(int value) {
        this.operationTimeMicro = value;
    }

    public int getOperationTimeMicro() {
        return this.operationTimeMicro;
    }

    /**
     * Starts empty by its initializer, because the default constructor does not set it.
     */
    public String clientIPAddr = "";

    public void setClientIPAddr(String value) {
        this.clientIPAddr = value;
    }

    public String getClientIPAddr() {
        return this.clientIPAddr;
    }

    public int processID;

    public void setProcessID(int value) {
        this.processID = value;
    }

    public int getProcessID() {
        return this.processID;
    }

    public int threadID;

    public void setThreadID(int value) {
        this.threadID = value;
    }

    public int getThreadID() {
        return this.threadID;
    }

    public int maxResponse;

    public void setMaxResponse(int value) {
        this.maxResponse = value;
    }

    public int getMaxResponse() {
        return this.maxResponse;
    }

    public int requestId;

    public void setRequestId(int value) {
        this.requestId = value;
    }

    public int getRequestId() {
        return this.requestId;
    }

    /**
     * Written last and read last. A decode that fails earlier leaves its previous value in place.
     */
    public ArBoolean done;

    public void setDone(ArBoolean value) {
        this.done = value;
    }

    public ArBoolean getDone() {
        return this.done;
    }

    /**
     * Java serialization checks this value when reading an instance back. Changing it breaks
     * reading of blocks serialized before the change.
     */
    private static final long serialVersionUID = 4503029700851375466L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArControlStruct12() {
        // Only object parts are created here. The ints stay 0, and user, impersonation and
        // clientIPAddr keep their empty-string initializers.
        setOperationTime(new ArTimestamp());
        setPassword(new ArRpcPassword());
        setAuthString(new ArByteList());
        setLocaleInfo(new ArLocalizationInfo());
        setReservedPropList(new ArPropList());
        setDone(new ArBoolean());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArControlStruct12(int cacheId,
                             ArTimestamp operationTime,
                             String user,
                             ArRpcPassword password,
                             ArByteList authString,
                             String impersonation,
                             ArLocalizationInfo localeInfo,
                             int logMask,
                             int vuiType,
                             int apiClientType,
                             int timeout,
                             ArPropList reservedPropList,
                             int operationTimeMicro,
                             String clientIPAddr,
                             int processID,
                             int threadID,
                             int maxResponse,
                             int requestId,
                             ArBoolean done) {
        // No int is range-checked. For example, a maxResponse of 0 or -5 goes onto the wire
        // exactly as given.
        this.cacheId = cacheId;
        this.operationTime = operationTime != null ? operationTime : new ArTimestamp();
        // Null strings become empty strings here and for impersonation and clientIPAddr, so
        // xdrEncodeString always receives a value.
        this.user = user != null ? user : "";
        this.password = password != null ? password : new ArRpcPassword();
        this.authString = authString != null ? authString : new ArByteList();
        this.impersonation = impersonation != null ? impersonation : "";
        this.localeInfo = localeInfo != null ? localeInfo : new ArLocalizationInfo();
        this.logMask = logMask;
        this.vuiType = vuiType;
        this.apiClientType = apiClientType;
        this.timeout = timeout;
        this.reservedPropList = reservedPropList != null ? reservedPropList : new ArPropList();
        this.operationTimeMicro = operationTimeMicro;
        this.clientIPAddr = clientIPAddr != null ? clientIPAddr : "";
        this.processID = processID;
        this.threadID = threadID;
        this.maxResponse = maxResponse;
        this.requestId = requestId;
        this.done = done != null ? done : new ArBoolean();
    }

    /**
     * Deserializing constructor.
     */
    public ArControlStruct12(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Initializers run first, then xdrDecode assigns all nineteen fields, so a full decode
        // leaves none of the initial values.
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: cacheId, operationTime, user, password, authString, impersonation, localeInfo, logMask, vuiType, apiClientType, timeout, reservedPropList, operationTimeMicro, clientIPAddr, processID, threadID, maxResponse, requestId, done. Nothing marks where a part starts.
        xdr.xdrEncodeInt(this.cacheId);
        this.operationTime.xdrEncode(xdr);
        xdr.xdrEncodeString(this.user);
        // The password writes its own layout inline, with no length or tag added here. The reader
        // must decode it at this exact position to keep authString and later fields aligned.
        this.password.xdrEncode(xdr);
        this.authString.xdrEncode(xdr);
        xdr.xdrEncodeString(this.impersonation);
        this.localeInfo.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.logMask);
        xdr.xdrEncodeInt(this.vuiType);
        xdr.xdrEncodeInt(this.apiClientType);
        xdr.xdrEncodeInt(this.timeout);
        this.reservedPropList.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.operationTimeMicro);
        xdr.xdrEncodeString(this.clientIPAddr);
        xdr.xdrEncodeInt(this.processID);
        xdr.xdrEncodeInt(this.threadID);
        xdr.xdrEncodeInt(this.maxResponse);
        xdr.xdrEncodeInt(this.requestId);
        this.done.xdrEncode(xdr);
    }

    /**
     * If the stream throws midway, the fields read so far hold new values and the rest keep old
     * ones, so the instance should not be reused after a failed decode.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.cacheId = xdr.xdrDecodeInt();
        this.operationTime = new ArTimestamp(xdr);
        this.user = xdr.xdrDecodeString();
        // Unlike every other part, the password is built empty and then filled by its own
        // xdrDecode rather than by a decoding constructor. Both steps must stay between user and
        // authString.
        this.password = new ArRpcPassword();
        this.password.xdrDecode(xdr);
        this.authString = new ArByteList(xdr);
        this.impersonation = xdr.xdrDecodeString();
        this.localeInfo = new ArLocalizationInfo(xdr);
        this.logMask = xdr.xdrDecodeInt();
        this.vuiType = xdr.xdrDecodeInt();
        this.apiClientType = xdr.xdrDecodeInt();
        this.timeout = xdr.xdrDecodeInt();
        // A fresh ArPropList replaces any list set earlier. Objects a caller handed in through
        // setters are left unchanged.
        this.reservedPropList = new ArPropList(xdr);
        this.operationTimeMicro = xdr.xdrDecodeInt();
        this.clientIPAddr = xdr.xdrDecodeString();
        this.processID = xdr.xdrDecodeInt();
        this.threadID = xdr.xdrDecodeInt();
        this.maxResponse = xdr.xdrDecodeInt();
        this.requestId = xdr.xdrDecodeInt();
        // The last read. Once it returns, the stream is positioned just after the control block,
        // where the enclosing request or reply continues.
        this.done = new ArBoolean(xdr);
    }
}
