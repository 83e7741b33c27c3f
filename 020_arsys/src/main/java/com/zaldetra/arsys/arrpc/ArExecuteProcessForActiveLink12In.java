/*
 * Carries the arguments of an active-link process request between Java fields and an XDR stream.
 * Values come in through the constructors or setters; xdrEncode then writes the nine parts in one
 * fixed sequence, and xdrDecode reads them back in that same sequence, replacing every object
 * field with a freshly decoded one. The XDR layout has no part boundaries or tags, so adding,
 * removing or reordering a field means changing xdrEncode and xdrDecode together and matching the
 * peer that reads or writes the same bytes.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Request to run the process of an active link action on the server: the form, which action of
 * the active link, the action and connection types, the time of the call, keyword and
 * parameter values, then whether to wait.
 */
public class ArExecuteProcessForActiveLink12In extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArControlStruct12 control;

    /**
     * Setters store the reference as given, with no copy and no null check; a null here makes the
     * next xdrEncode throw NullPointerException when it reaches this part.
     */
    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    public ArNameType8 schema;

    public void setSchema(ArNameType8 value) {
        this.schema = value;
    }

    public ArNameType8 getSchema() {
        return this.schema;
    }

    /**
     * Plain int with no range check in this class; any value, including a negative one, goes onto
     * the wire unchanged as four bytes.
     */
    public int actionIndex;

    public void setActionIndex(int value) {
        this.actionIndex = value;
    }

    public int getActionIndex() {
        return this.actionIndex;
    }

    public int actionType;

    public void setActionType(int value) {
        this.actionType = value;
    }

    public int getActionType() {
        return this.actionType;
    }

    public int wfConnectType;

    public void setWfConnectType(int value) {
        this.wfConnectType = value;
    }

    public int getWfConnectType() {
        return this.wfConnectType;
    }

    public ArTimestamp timestamp;

    public void setTimestamp(ArTimestamp value) {
        this.timestamp = value;
    }

    public ArTimestamp getTimestamp() {
        return this.timestamp;
    }

    public ArFieldValueList keywordList;

    public void setKeywordList(ArFieldValueList value) {
        this.keywordList = value;
    }

    public ArFieldValueList getKeywordList() {
        return this.keywordList;
    }

    public ArFieldValueList parameterList;

    public void setParameterList(ArFieldValueList value) {
        this.parameterList = value;
    }

    public ArFieldValueList getParameterList() {
        return this.parameterList;
    }

    public int waitFlag;

    public void setWaitFlag(int value) {
        this.waitFlag = value;
    }

    public int getWaitFlag() {
        return this.waitFlag;
    }

    /**
     * Java serialization compares this value, so changing it makes instances serialized earlier
     * fail to read back with InvalidClassException.
     */
    private static final long serialVersionUID = 2382030791910923277L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArExecuteProcessForActiveLink12In() {
        // The four int fields are left at 0, so an instance built this way encodes actionIndex,
        // actionType, wfConnectType and waitFlag as 0.
        setControl(new ArControlStruct12());
        setSchema(new ArNameType8());
        setTimestamp(new ArTimestamp());
        setKeywordList(new ArFieldValueList());
        setParameterList(new ArFieldValueList());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArExecuteProcessForActiveLink12In(ArControlStruct12 control,
                                             ArNameType8 schema,
                                             int actionIndex,
                                             int actionType,
                                             int wfConnectType,
                                             ArTimestamp timestamp,
                                             ArFieldValueList keywordList,
                                             ArFieldValueList parameterList,
                                             int waitFlag) {
        // Only the five object parts get a replacement for null; the four ints are copied as
        // passed.
        this.control = control != null ? control : new ArControlStruct12();
        this.schema = schema != null ? schema : new ArNameType8();
        this.actionIndex = actionIndex;
        this.actionType = actionType;
        this.wfConnectType = wfConnectType;
        this.timestamp = timestamp != null ? timestamp : new ArTimestamp();
        this.keywordList = keywordList != null ? keywordList : new ArFieldValueList();
        this.parameterList = parameterList != null ? parameterList : new ArFieldValueList();
        this.waitFlag = waitFlag;
    }

    /**
     * Deserializing constructor.
     */
    public ArExecuteProcessForActiveLink12In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Every field is filled from the stream; if decoding fails partway the exception
        // propagates and the caller never gets the object.
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, schema, actionIndex, actionType, wfConnectType, timestamp, keywordList, parameterList, waitFlag. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        // Written straight after control, so where schema starts depends on how many bytes
        // control's own encoding used.
        this.schema.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.actionIndex);
        xdr.xdrEncodeInt(this.actionType);
        xdr.xdrEncodeInt(this.wfConnectType);
        // The three ints before this take exactly twelve bytes, four each, so the timestamp always
        // starts twelve bytes after schema ends.
        this.timestamp.xdrEncode(xdr);
        this.keywordList.xdrEncode(xdr);
        this.parameterList.xdrEncode(xdr);
        // Last on the wire; an encoder that skips it produces a message that ends four bytes
        // early.
        xdr.xdrEncodeInt(this.waitFlag);
    }

    /**
     * Each object part is rebuilt by its decoding constructor, which consumes its own bytes before
     * the next read, so the reads must stay in this order. Calling this on an existing instance
     * overwrites all nine fields.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        this.control = new ArControlStruct12(xdr);
        this.schema = new ArNameType8(xdr);
        this.actionIndex = xdr.xdrDecodeInt();
        this.actionType = xdr.xdrDecodeInt();
        this.wfConnectType = xdr.xdrDecodeInt();
        this.timestamp = new ArTimestamp(xdr);
        this.keywordList = new ArFieldValueList(xdr);
        this.parameterList = new ArFieldValueList(xdr);
        this.waitFlag = xdr.xdrDecodeInt();
    }
}
