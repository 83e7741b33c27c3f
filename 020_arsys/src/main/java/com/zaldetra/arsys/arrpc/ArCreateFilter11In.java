/*
 * Holds one create-filter request and turns it into, or rebuilds it from, the XDR byte stream that
 * the ONC RPC layer sends. xdrEncode writes the thirteen fields in one fixed sequence and
 * xdrDecode reads that same sequence back, so the two methods must change together. Nested parts
 * encode and decode themselves, while this class writes the strings and ints directly and fixes
 * where each part sits. Every constructor leaves each nested part non-null, which xdrEncode needs
 * because it calls a method on each one.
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
 * Create-filter request of protocol version 11, in the order of the all value constructor.
 */
public class ArCreateFilter11In extends ArRpcXdrIn implements XdrAble, Serializable {
    /**
     * The setter stores the reference it is given without copying, so changes the caller later
     * makes to that object appear in the next encode.
     */
    public ArControlStruct11 control;

    /**
     * Null is accepted here and only fails later: xdrEncode calls control.xdrEncode first, so it
     * throws NullPointerException before this request writes anything.
     */
    public void setControl(ArControlStruct11 value) {
        this.control = value;
    }

    public ArControlStruct11 getControl() {
        return this.control;
    }

    public String name = "";

    public void setName(String value) {
        this.name = value;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Sent as one 4-byte XDR integer; no range is checked, so any int, negative included, goes out
     * as given.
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

    public int opSet;

    public void setOpSet(int value) {
        this.opSet = value;
    }

    public int getOpSet() {
        return this.opSet;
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
     * actionList and elseList have the same type and travel back to back, so exchanging them still
     * decodes without error but with the two lists swapped.
     */
    public ArFilterActionList10 actionList;

    public void setActionList(ArFilterActionList10 value) {
        this.actionList = value;
    }

    public ArFilterActionList10 getActionList() {
        return this.actionList;
    }

    public ArFilterActionList10 elseList;

    public void setElseList(ArFilterActionList10 value) {
        this.elseList = value;
    }

    public ArFilterActionList10 getElseList() {
        return this.elseList;
    }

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

    public ArPropList objPropList;

    public void setObjPropList(ArPropList value) {
        this.objPropList = value;
    }

    public ArPropList getObjPropList() {
        return this.objPropList;
    }

    /**
     * Java serialization compares this value when reading an instance back; changing it makes data
     * written with the old value fail with InvalidClassException.
     */
    private static final long serialVersionUID = 2464610734210471537L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArCreateFilter11In() {
        // The four strings are already empty from their initializers and the three ints are zero,
        // so only the six nested parts need objects.
        setControl(new ArControlStruct11());
        setWorkflowConnect(new ArWorkflowConnectStruct8());
        setQuery(new ArQualifierStruct8());
        setActionList(new ArFilterActionList10());
        setElseList(new ArFilterActionList10());
        setObjPropList(new ArPropList());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArCreateFilter11In(ArControlStruct11 control,
                              String name,
                              int order,
                              ArWorkflowConnectStruct8 workflowConnect,
                              int opSet,
                              int enable,
                              ArQualifierStruct8 query,
                              ArFilterActionList10 actionList,
                              ArFilterActionList10 elseList,
                              String helpText,
                              String owner,
                              String changeDiary,
                              ArPropList objPropList) {
        // Non-null arguments are kept as the same references, not copies. Example: passing null
        // for elseList stores a new ArFilterActionList10, the same as the default constructor
        // creates.
        this.control = control != null ? control : new ArControlStruct11();
        this.name = name != null ? name : "";
        this.order = order;
        this.workflowConnect = workflowConnect != null ? workflowConnect : new ArWorkflowConnectStruct8();
        this.opSet = opSet;
        this.enable = enable;
        this.query = query != null ? query : new ArQualifierStruct8();
        this.actionList = actionList != null ? actionList : new ArFilterActionList10();
        this.elseList = elseList != null ? elseList : new ArFilterActionList10();
        this.helpText = helpText != null ? helpText : "";
        this.owner = owner != null ? owner : "";
        this.changeDiary = changeDiary != null ? changeDiary : "";
        this.objPropList = objPropList != null ? objPropList : new ArPropList();
    }

    /**
     * Deserializing constructor.
     */
    public ArCreateFilter11In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Field initializers run first, but xdrDecode replaces every field, so the result depends
        // only on the stream; a failed read throws out of the constructor and no instance is
        // returned.
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, name, order, workflowConnect, opSet, enable, query, actionList, elseList, helpText, owner, changeDiary, objPropList. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        // Example: an ASCII name "ab" and order 5 add a 4-byte length of 2, the two bytes, two
        // zero padding bytes and the 4-byte value 5, twelve bytes in all.
        xdr.xdrEncodeString(this.name);
        xdr.xdrEncodeInt(this.order);
        this.workflowConnect.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.opSet);
        xdr.xdrEncodeInt(this.enable);
        this.query.xdrEncode(xdr);
        this.actionList.xdrEncode(xdr);
        this.elseList.xdrEncode(xdr);
        xdr.xdrEncodeString(this.helpText);
        xdr.xdrEncodeString(this.owner);
        xdr.xdrEncodeString(this.changeDiary);
        this.objPropList.xdrEncode(xdr);
    }

    /**
     * Fields get newly built objects, so references taken earlier through the getters keep
     * pointing at the old parts; if a read throws midway, earlier fields hold new values and later
     * ones keep their old values.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArControlStruct11(xdr);
        this.name = xdr.xdrDecodeString();
        this.order = xdr.xdrDecodeInt();
        this.workflowConnect = new ArWorkflowConnectStruct8(xdr);
        this.opSet = xdr.xdrDecodeInt();
        this.enable = xdr.xdrDecodeInt();
        this.query = new ArQualifierStruct8(xdr);
        this.actionList = new ArFilterActionList10(xdr);
        this.elseList = new ArFilterActionList10(xdr);
        this.helpText = xdr.xdrDecodeString();
        this.owner = xdr.xdrDecodeString();
        this.changeDiary = xdr.xdrDecodeString();
        // Reading stops after the property list; any bytes after it are not consumed by this
        // method.
        this.objPropList = new ArPropList(xdr);
    }
}
