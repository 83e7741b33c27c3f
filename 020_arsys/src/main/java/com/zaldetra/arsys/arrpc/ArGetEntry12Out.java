package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Get-entry reply: the field values, then the status list.
 */
public class ArGetEntry12Out extends ArRpcXdrOut implements XdrAble, Serializable {
    public ArControlStruct12 control;

    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    public ArFieldValueList fieldList;

    public void setFieldList(ArFieldValueList value) {
        this.fieldList = value;
    }

    public ArFieldValueList getFieldList() {
        return this.fieldList;
    }

    public ArStatusList6 status;

    public void setStatus(ArStatusList6 value) {
        this.status = value;
    }

    public ArStatusList6 getStatus() {
        return this.status;
    }

    private static final long serialVersionUID = 3685866297260476804L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArGetEntry12Out() {
        setControl(new ArControlStruct12());
        setFieldList(new ArFieldValueList());
        setStatus(new ArStatusList6());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArGetEntry12Out(ArControlStruct12 control,
                           ArFieldValueList fieldList,
                           ArStatusList6 status) {
        this.control = control != null ? control : new ArControlStruct12();
        this.fieldList = fieldList != null ? fieldList : new ArFieldValueList();
        this.status = status != null ? status : new ArStatusList6();
    }

    /**
     * Deserializing constructor.
     */
    public ArGetEntry12Out(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, fieldList, status. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        this.fieldList.xdrEncode(xdr);
        this.status.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArControlStruct12(xdr);
        this.fieldList = new ArFieldValueList(xdr);
        this.status = new ArStatusList6(xdr);
    }
}
