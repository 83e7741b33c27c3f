package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Create-view reply: the id the server gave the view, then the status list.
 */
public class ArCreateVUI12Out extends ArRpcXdrOut implements XdrAble, Serializable {
    public ArControlStruct12 control;

    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    public ArInternalId vuiId;

    public void setVuiId(ArInternalId value) {
        this.vuiId = value;
    }

    public ArInternalId getVuiId() {
        return this.vuiId;
    }

    public ArStatusList6 status;

    public void setStatus(ArStatusList6 value) {
        this.status = value;
    }

    public ArStatusList6 getStatus() {
        return this.status;
    }

    private static final long serialVersionUID = 2493730425566163325L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArCreateVUI12Out() {
        setControl(new ArControlStruct12());
        setVuiId(new ArInternalId());
        setStatus(new ArStatusList6());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArCreateVUI12Out(ArControlStruct12 control,
                            ArInternalId vuiId,
                            ArStatusList6 status) {
        this.control = control != null ? control : new ArControlStruct12();
        this.vuiId = vuiId != null ? vuiId : new ArInternalId();
        this.status = status != null ? status : new ArStatusList6();
    }

    /**
     * Deserializing constructor.
     */
    public ArCreateVUI12Out(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, vuiId, status. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        this.vuiId.xdrEncode(xdr);
        this.status.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArControlStruct12(xdr);
        this.vuiId = new ArInternalId(xdr);
        this.status = new ArStatusList6(xdr);
    }
}
