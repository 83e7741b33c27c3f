/*
 * Holds the arguments of a protocol version 13 create-active-link call and converts them to and
 * from an XDR byte stream. Its sixteen fields and their wire sequence match the version 12
 * request, and only the two action lists use ArActiveLinkActionList13, so the bytes before
 * actionList are laid out the same way in both. The no-argument and value constructors leave every
 * struct part non-null, the stream constructor delegates to xdrDecode, and xdrEncode and xdrDecode
 * must keep one shared field sequence because the stream has no tags.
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
 * Create-active-link request of protocol version 13: ArCreateActiveLink12In with the version 13 actions.
 */
public class ArCreateActiveLink13In extends ArRpcXdrIn implements XdrAble, Serializable {
    /**
     * Encoded first; a null set through the unchecked setter or the public field stops xdrEncode
     * at its first statement.
     */
    public ArControlStruct12 control;

    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    /**
     * Initialized to "" so a default-constructed request already has a name to encode; assigning
     * null directly bypasses the constructor's fallback.
     */
    public String name = "";

    public void setName(String value) {
        this.name = value;
    }

    public String getName() {
        return this.name;
    }

    /**
     * order, executeMask and enable go on the wire as raw ints with no validation here.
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

    /**
     * This type, and the matching elseList type, is what separates this request from the version
     * 12 one; the remaining fields use the same types.
     */
    public ArActiveLinkActionList13 actionList;

    public void setActionList(ArActiveLinkActionList13 value) {
        this.actionList = value;
    }

    public ArActiveLinkActionList13 getActionList() {
        return this.actionList;
    }

    /**
     * Positioned right after actionList with the same type, so only order on the wire tells the
     * two lists apart.
     */
    public ArActiveLinkActionList13 elseList;

    public void setElseList(ArActiveLinkActionList13 value) {
        this.elseList = value;
    }

    public ArActiveLinkActionList13 getElseList() {
        return this.elseList;
    }

    /**
     * helpText, owner and changeDiary are three consecutive strings; reordering any of them in one
     * method but not the other mislabels all three on decode.
     */
    public String helpText = "";

    public void setHelpText(String value) {
        this.helpText = value;
    }

    public String getHelpText() {
        return this.helpText;
    }

    public String owner = "";

    public void setOwner(String value) {
        this.owner = value;
    }

    public String getOwner() {
        return this.owner;
    }

    public String changeDiary = "";

    public void setChangeDiary(String value) {
        this.changeDiary = value;
    }

    public String getChangeDiary() {
        return this.changeDiary;
    }

    /**
     * Final field on the wire; xdrDecode stops after reading it.
     */
    public ArPropList objPropList;

    public void setObjPropList(ArPropList value) {
        this.objPropList = value;
    }

    public ArPropList getObjPropList() {
        return this.objPropList;
    }

    /**
     * Must match the value stored with a serialized instance for Java serialization to read it
     * back.
     */
    private static final long serialVersionUID = 599492501898647377L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArCreateActiveLink13In() {
        // Only struct parts are created; the strings start as "" from their initializers and the
        // ints at Java's default 0.
        setControl(new ArControlStruct12());
        setWorkflowConnect(new ArWorkflowConnectStruct8());
        setGroupList(new ArInternalIdList());
        setControlField(new ArInternalId());
        setFocusField(new ArInternalId());
        setQuery(new ArQualifierStruct8());
        // Both action lists begin as fresh, separate objects, so changing one through its getter
        // leaves the other alone.
        setActionList(new ArActiveLinkActionList13());
        setElseList(new ArActiveLinkActionList13());
        setObjPropList(new ArPropList());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArCreateActiveLink13In(ArControlStruct12 control,
                                  String name,
                                  int order,
                                  ArWorkflowConnectStruct8 workflowConnect,
                                  ArInternalIdList groupList,
                                  int executeMask,
                                  ArInternalId controlField,
                                  ArInternalId focusField,
                                  int enable,
                                  ArQualifierStruct8 query,
                                  ArActiveLinkActionList13 actionList,
                                  ArActiveLinkActionList13 elseList,
                                  String helpText,
                                  String owner,
                                  String changeDiary,
                                  ArPropList objPropList) {
        // Arguments are stored by reference, not copied; a caller changing a passed object
        // afterwards changes what gets encoded.
        this.control = control != null ? control : new ArControlStruct12();
        this.name = name != null ? name : "";
        this.order = order;
        this.workflowConnect = workflowConnect != null ? workflowConnect : new ArWorkflowConnectStruct8();
        this.groupList = groupList != null ? groupList : new ArInternalIdList();
        this.executeMask = executeMask;
        this.controlField = controlField != null ? controlField : new ArInternalId();
        this.focusField = focusField != null ? focusField : new ArInternalId();
        this.enable = enable;
        this.query = query != null ? query : new ArQualifierStruct8();
        // A null list falls back to an empty ArActiveLinkActionList13, matching the type xdrDecode
        // reads here.
        this.actionList = actionList != null ? actionList : new ArActiveLinkActionList13();
        this.elseList = elseList != null ? elseList : new ArActiveLinkActionList13();
        this.helpText = helpText != null ? helpText : "";
        this.owner = owner != null ? owner : "";
        this.changeDiary = changeDiary != null ? changeDiary : "";
        this.objPropList = objPropList != null ? objPropList : new ArPropList();
    }

    /**
     * Deserializing constructor.
     */
    public ArCreateActiveLink13In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Every field is overwritten by xdrDecode, so the string initializers only matter if
        // decoding throws before reaching that field.
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, name, order, workflowConnect, groupList, executeMask, controlField, focusField, enable, query, actionList, elseList, helpText, owner, changeDiary, objPropList. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        xdr.xdrEncodeString(this.name);
        xdr.xdrEncodeInt(this.order);
        this.workflowConnect.xdrEncode(xdr);
        this.groupList.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.executeMask);
        this.controlField.xdrEncode(xdr);
        this.focusField.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.enable);
        this.query.xdrEncode(xdr);
        // Switching either list to the version 12 type here without doing the same in xdrDecode
        // would desynchronize every field after it.
        this.actionList.xdrEncode(xdr);
        this.elseList.xdrEncode(xdr);
        xdr.xdrEncodeString(this.helpText);
        xdr.xdrEncodeString(this.owner);
        xdr.xdrEncodeString(this.changeDiary);
        this.objPropList.xdrEncode(xdr);
    }

    /**
     * Parts are assigned as they are read, so an exception partway leaves earlier fields replaced
     * and later ones as they were.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArControlStruct12(xdr);
        // Correct only if the control struct read exactly as many bytes as its encoder wrote;
        // every later field depends on that offset.
        this.name = xdr.xdrDecodeString();
        this.order = xdr.xdrDecodeInt();
        this.workflowConnect = new ArWorkflowConnectStruct8(xdr);
        this.groupList = new ArInternalIdList(xdr);
        this.executeMask = xdr.xdrDecodeInt();
        this.controlField = new ArInternalId(xdr);
        this.focusField = new ArInternalId(xdr);
        this.enable = xdr.xdrDecodeInt();
        this.query = new ArQualifierStruct8(xdr);
        // Reads with the version 13 list type, the one xdrEncode writes for this request.
        this.actionList = new ArActiveLinkActionList13(xdr);
        this.elseList = new ArActiveLinkActionList13(xdr);
        this.helpText = xdr.xdrDecodeString();
        this.owner = xdr.xdrDecodeString();
        this.changeDiary = xdr.xdrDecodeString();
        // Reading ends here; bytes left in the stream are not consumed by this method.
        this.objPropList = new ArPropList(xdr);
    }
}
