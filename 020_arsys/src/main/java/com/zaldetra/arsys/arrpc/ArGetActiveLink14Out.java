/*
 * Holds one active link definition reply and converts it to and from XDR. xdrEncode writes twenty
 * parts (four ints, two byte arrays and fourteen struct objects) in one fixed sequence, and
 * xdrDecode reads them back in exactly that sequence. Because XDR carries no field tags, editing
 * one of the two methods without the other shifts every later field. The three constructors differ
 * only in how fields are first filled: new empty parts, caller values with nulls replaced, or a
 * decode from a stream.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Active link definition reply of protocol version 14: the ArGetActiveLink13Out fields with the
 * version 14 actions, then the error handler options and active link name.
 */
public class ArGetActiveLink14Out extends ArRpcXdrOut implements XdrAble, Serializable {
    /**
     * First part both written and read, so a null here makes xdrEncode throw NullPointerException
     * before anything reaches the stream.
     */
    public ArControlStruct12 control;

    /**
     * Setters store the reference exactly as given, with no null replacement unlike the all value
     * constructor; a null struct part set here makes xdrEncode throw NullPointerException partway,
     * after the parts before it are already written.
     */
    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    /**
     * Written as one XDR int: four bytes, big-endian, signed; it stays 0 after the default
     * constructor.
     */
    public int order;

    public void setOrder(int value) {
        this.order = value;
    }

    public int getOrder() {
        return this.order;
    }

    public ArWorkflowConnectStruct8 workflowConnect;

    public void setWorkflowConnect(ArWorkflowConnectStruct8 value) {
        this.workflowConnect = value;
    }

    public ArWorkflowConnectStruct8 getWorkflowConnect() {
        return this.workflowConnect;
    }

    public ArInternalIdList groupList;

    public void setGroupList(ArInternalIdList value) {
        this.groupList = value;
    }

    public ArInternalIdList getGroupList() {
        return this.groupList;
    }

    public int executeMask;

    public void setExecuteMask(int value) {
        this.executeMask = value;
    }

    public int getExecuteMask() {
        return this.executeMask;
    }

    public ArInternalId controlField;

    public void setControlField(ArInternalId value) {
        this.controlField = value;
    }

    public ArInternalId getControlField() {
        return this.controlField;
    }

    public ArInternalId focusField;

    public void setFocusField(ArInternalId value) {
        this.focusField = value;
    }

    public ArInternalId getFocusField() {
        return this.focusField;
    }

    public int enable;

    public void setEnable(int value) {
        this.enable = value;
    }

    public int getEnable() {
        return this.enable;
    }

    public ArQualifierStruct8 query;

    public void setQuery(ArQualifierStruct8 value) {
        this.query = value;
    }

    public ArQualifierStruct8 getQuery() {
        return this.query;
    }

    public ArActiveLinkActionList14 actionList;

    public void setActionList(ArActiveLinkActionList14 value) {
        this.actionList = value;
    }

    public ArActiveLinkActionList14 getActionList() {
        return this.actionList;
    }

    /**
     * Same list type as actionList and encoded right after it, so exchanging the two still decodes
     * without error but exchanges their contents.
     */
    public ArActiveLinkActionList14 elseList;

    public void setElseList(ArActiveLinkActionList14 value) {
        this.elseList = value;
    }

    public ArActiveLinkActionList14 getElseList() {
        return this.elseList;
    }

    /**
     * Encoded as XDR variable-length opaque: a four-byte length, the bytes, then zero padding to a
     * multiple of four. Example: 5 bytes take 4 + 5 + 3 = 12 bytes on the wire; the empty default
     * takes only the four-byte length 0.
     */
    public byte[] helpText;

    public void setHelpText(byte[] value) {
        this.helpText = value;
    }

    /**
     * Returns the stored array itself, so changing its contents changes what the next xdrEncode
     * writes.
     */
    public byte[] getHelpText() {
        return this.helpText;
    }

    public ArTimestamp timestamp;

    public void setTimestamp(ArTimestamp value) {
        this.timestamp = value;
    }

    public ArTimestamp getTimestamp() {
        return this.timestamp;
    }

    public ArAccessNameType owner;

    public void setOwner(ArAccessNameType value) {
        this.owner = value;
    }

    public ArAccessNameType getOwner() {
        return this.owner;
    }

    public ArAccessNameType lastChanged;

    public void setLastChanged(ArAccessNameType value) {
        this.lastChanged = value;
    }

    public ArAccessNameType getLastChanged() {
        return this.lastChanged;
    }

    public byte[] changeDiary;

    public void setChangeDiary(byte[] value) {
        this.changeDiary = value;
    }

    public byte[] getChangeDiary() {
        return this.changeDiary;
    }

    public ArPropList objPropList;

    public void setObjPropList(ArPropList value) {
        this.objPropList = value;
    }

    public ArPropList getObjPropList() {
        return this.objPropList;
    }

    public int errorActlinkOptions;

    public void setErrorActlinkOptions(int value) {
        this.errorActlinkOptions = value;
    }

    public int getErrorActlinkOptions() {
        return this.errorActlinkOptions;
    }

    public ArNameType8 errorActlinkName;

    public void setErrorActlinkName(ArNameType8 value) {
        this.errorActlinkName = value;
    }

    public ArNameType8 getErrorActlinkName() {
        return this.errorActlinkName;
    }

    /**
     * Last part on the wire, so it is read only after every earlier part has decoded.
     */
    public ArStatusList6 status;

    public void setStatus(ArStatusList6 value) {
        this.status = value;
    }

    public ArStatusList6 getStatus() {
        return this.status;
    }

    /**
     * Java serialization compares this value; changing it makes instances serialized before the
     * change fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 2606988812745222771L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArGetActiveLink14Out() {
        // The four int fields are not touched here and stay 0; every struct part is a separate new
        // object, so no two fields share one.
        setControl(new ArControlStruct12());
        setWorkflowConnect(new ArWorkflowConnectStruct8());
        setGroupList(new ArInternalIdList());
        setControlField(new ArInternalId());
        setFocusField(new ArInternalId());
        setQuery(new ArQualifierStruct8());
        setActionList(new ArActiveLinkActionList14());
        setElseList(new ArActiveLinkActionList14());
        // An empty array rather than null, so the opaque encoding writes just a zero length.
        setHelpText(new byte[0]);
        setTimestamp(new ArTimestamp());
        setOwner(new ArAccessNameType());
        setLastChanged(new ArAccessNameType());
        setChangeDiary(new byte[0]);
        setObjPropList(new ArPropList());
        setErrorActlinkName(new ArNameType8());
        setStatus(new ArStatusList6());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArGetActiveLink14Out(ArControlStruct12 control,
                                int order,
                                ArWorkflowConnectStruct8 workflowConnect,
                                ArInternalIdList groupList,
                                int executeMask,
                                ArInternalId controlField,
                                ArInternalId focusField,
                                int enable,
                                ArQualifierStruct8 query,
                                ArActiveLinkActionList14 actionList,
                                ArActiveLinkActionList14 elseList,
                                byte[] helpText,
                                ArTimestamp timestamp,
                                ArAccessNameType owner,
                                ArAccessNameType lastChanged,
                                byte[] changeDiary,
                                ArPropList objPropList,
                                int errorActlinkOptions,
                                ArNameType8 errorActlinkName,
                                ArStatusList6 status) {
        // Given objects are stored by reference, not copied, so later changes the caller makes to
        // them show up in encoding.
        this.control = control != null ? control : new ArControlStruct12();
        // Ints are taken as they are; any value, negative included, is written as a signed 32-bit
        // XDR int.
        this.order = order;
        this.workflowConnect = workflowConnect != null ? workflowConnect : new ArWorkflowConnectStruct8();
        this.groupList = groupList != null ? groupList : new ArInternalIdList();
        this.executeMask = executeMask;
        this.controlField = controlField != null ? controlField : new ArInternalId();
        this.focusField = focusField != null ? focusField : new ArInternalId();
        this.enable = enable;
        this.query = query != null ? query : new ArQualifierStruct8();
        this.actionList = actionList != null ? actionList : new ArActiveLinkActionList14();
        this.elseList = elseList != null ? elseList : new ArActiveLinkActionList14();
        this.helpText = helpText != null ? helpText : new byte[0];
        this.timestamp = timestamp != null ? timestamp : new ArTimestamp();
        this.owner = owner != null ? owner : new ArAccessNameType();
        this.lastChanged = lastChanged != null ? lastChanged : new ArAccessNameType();
        this.changeDiary = changeDiary != null ? changeDiary : new byte[0];
        this.objPropList = objPropList != null ? objPropList : new ArPropList();
        this.errorActlinkOptions = errorActlinkOptions;
        this.errorActlinkName = errorActlinkName != null ? errorActlinkName : new ArNameType8();
        this.status = status != null ? status : new ArStatusList6();
    }

    /**
     * Deserializing constructor.
     */
    public ArGetActiveLink14Out(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Fields start at Java defaults (null and 0) and xdrDecode assigns every one; if it
        // throws, the constructor throws the same exception and no instance is returned.
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, order, workflowConnect, groupList, executeMask, controlField, focusField, enable, query, actionList, elseList, helpText, timestamp, owner, lastChanged, changeDiary, objPropList, errorActlinkOptions, errorActlinkName, status. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.order);
        this.workflowConnect.xdrEncode(xdr);
        this.groupList.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.executeMask);
        this.controlField.xdrEncode(xdr);
        this.focusField.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.enable);
        this.query.xdrEncode(xdr);
        this.actionList.xdrEncode(xdr);
        this.elseList.xdrEncode(xdr);
        xdr.xdrEncodeDynamicOpaque(this.helpText);
        this.timestamp.xdrEncode(xdr);
        this.owner.xdrEncode(xdr);
        this.lastChanged.xdrEncode(xdr);
        xdr.xdrEncodeDynamicOpaque(this.changeDiary);
        this.objPropList.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.errorActlinkOptions);
        this.errorActlinkName.xdrEncode(xdr);
        this.status.xdrEncode(xdr);
    }

    /**
     * Called on an existing instance, this overwrites fields one at a time; if it throws partway,
     * the fields read so far hold new values and the rest keep their old ones. Objects got earlier
     * from getters are no longer the ones held.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArControlStruct12(xdr);
        this.order = xdr.xdrDecodeInt();
        this.workflowConnect = new ArWorkflowConnectStruct8(xdr);
        this.groupList = new ArInternalIdList(xdr);
        this.executeMask = xdr.xdrDecodeInt();
        this.controlField = new ArInternalId(xdr);
        this.focusField = new ArInternalId(xdr);
        this.enable = xdr.xdrDecodeInt();
        this.query = new ArQualifierStruct8(xdr);
        this.actionList = new ArActiveLinkActionList14(xdr);
        this.elseList = new ArActiveLinkActionList14(xdr);
        // Reads the length prefix, then that many bytes, and skips the padding so the next read
        // starts on a four-byte boundary.
        this.helpText = xdr.xdrDecodeDynamicOpaque();
        this.timestamp = new ArTimestamp(xdr);
        this.owner = new ArAccessNameType(xdr);
        this.lastChanged = new ArAccessNameType(xdr);
        this.changeDiary = xdr.xdrDecodeDynamicOpaque();
        this.objPropList = new ArPropList(xdr);
        this.errorActlinkOptions = xdr.xdrDecodeInt();
        this.errorActlinkName = new ArNameType8(xdr);
        // The stream is left just past status; anything after it is not read here.
        this.status = new ArStatusList6(xdr);
    }
}
