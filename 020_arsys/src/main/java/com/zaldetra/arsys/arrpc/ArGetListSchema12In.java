package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Form list request: change time, the server or form name filter, the form type, the
 * inheritance filter and the properties to match.
 */
public class ArGetListSchema12In extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArControlStruct12 control;

    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    public ArTimestamp changedSince;

    public void setChangedSince(ArTimestamp value) {
        this.changedSince = value;
    }

    public ArTimestamp getChangedSince() {
        return this.changedSince;
    }

    public String name = "";

    public void setName(String value) {
        this.name = value;
    }

    public String getName() {
        return this.name;
    }

    public int schemaType;

    public void setSchemaType(int value) {
        this.schemaType = value;
    }

    public int getSchemaType() {
        return this.schemaType;
    }

    public ArInternalIdList inheritanceList;

    public void setInheritanceList(ArInternalIdList value) {
        this.inheritanceList = value;
    }

    public ArInternalIdList getInheritanceList() {
        return this.inheritanceList;
    }

    public ArPropList objPropList;

    public void setObjPropList(ArPropList value) {
        this.objPropList = value;
    }

    public ArPropList getObjPropList() {
        return this.objPropList;
    }

    private static final long serialVersionUID = 397962661158286172L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArGetListSchema12In() {
        setControl(new ArControlStruct12());
        setChangedSince(new ArTimestamp());
        setInheritanceList(new ArInternalIdList());
        setObjPropList(new ArPropList());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArGetListSchema12In(ArControlStruct12 control,
                               ArTimestamp changedSince,
                               String name,
                               int schemaType,
                               ArInternalIdList inheritanceList,
                               ArPropList objPropList) {
        this.control = control != null ? control : new ArControlStruct12();
        this.changedSince = changedSince != null ? changedSince : new ArTimestamp();
        this.name = name != null ? name : "";
        this.schemaType = schemaType;
        this.inheritanceList = inheritanceList != null ? inheritanceList : new ArInternalIdList();
        this.objPropList = objPropList != null ? objPropList : new ArPropList();
    }

    /**
     * Deserializing constructor.
     */
    public ArGetListSchema12In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, changedSince, name, schemaType, inheritanceList, objPropList. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        this.changedSince.xdrEncode(xdr);
        xdr.xdrEncodeString(this.name);
        xdr.xdrEncodeInt(this.schemaType);
        this.inheritanceList.xdrEncode(xdr);
        this.objPropList.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArControlStruct12(xdr);
        this.changedSince = new ArTimestamp(xdr);
        this.name = xdr.xdrDecodeString();
        this.schemaType = xdr.xdrDecodeInt();
        this.inheritanceList = new ArInternalIdList(xdr);
        this.objPropList = new ArPropList(xdr);
    }
}
