package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Reply to a multiple-field create: the ids of the new fields, then the status list.
 */
public class ArCreateMultipleFields13Out extends ArRpcXdrOut implements XdrAble, Serializable {
    public ArControlStruct12 control;

    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    public ArInternalIdList fieldIdList;

    public void setFieldIdList(ArInternalIdList value) {
        this.fieldIdList = value;
    }

    public ArInternalIdList getFieldIdList() {
        return this.fieldIdList;
    }

    public ArStatusList6 status;

    public void setStatus(ArStatusList6 value) {
        this.status = value;
    }

    public ArStatusList6 getStatus() {
        return this.status;
    }

    private static final long serialVersionUID = 971760935768128733L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArCreateMultipleFields13Out() {
        setControl(new ArControlStruct12());
        setFieldIdList(new ArInternalIdList());
        setStatus(new ArStatusList6());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArCreateMultipleFields13Out(ArControlStruct12 control,
                                       ArInternalIdList fieldIdList,
                                       ArStatusList6 status) {
        this.control = control != null ? control : new ArControlStruct12();
        this.fieldIdList = fieldIdList != null ? fieldIdList : new ArInternalIdList();
        this.status = status != null ? status : new ArStatusList6();
    }

    /**
     * Deserializing constructor.
     */
    public ArCreateMultipleFields13Out(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, fieldIdList, status. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        this.fieldIdList.xdrEncode(xdr);
        this.status.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArControlStruct12(xdr);
        this.fieldIdList = new ArInternalIdList(xdr);
        this.status = new ArStatusList6(xdr);
    }
}
