package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Container list reply of protocol version 12: ArGetListContainer11Out with the version 12
 * control block.
 */
public class ArGetListContainer12Out extends ArRpcXdrOut implements XdrAble, Serializable {
    public ArControlStruct12 control;

    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    public ArContainerInfoList8 conList;

    public void setConList(ArContainerInfoList8 value) {
        this.conList = value;
    }

    public ArContainerInfoList8 getConList() {
        return this.conList;
    }

    public ArStatusList6 status;

    public void setStatus(ArStatusList6 value) {
        this.status = value;
    }

    public ArStatusList6 getStatus() {
        return this.status;
    }

    private static final long serialVersionUID = 3932731429519024518L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArGetListContainer12Out() {
        setControl(new ArControlStruct12());
        setConList(new ArContainerInfoList8());
        setStatus(new ArStatusList6());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArGetListContainer12Out(ArControlStruct12 control,
                                   ArContainerInfoList8 conList,
                                   ArStatusList6 status) {
        this.control = control != null ? control : new ArControlStruct12();
        this.conList = conList != null ? conList : new ArContainerInfoList8();
        this.status = status != null ? status : new ArStatusList6();
    }

    /**
     * Deserializing constructor.
     */
    public ArGetListContainer12Out(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, conList, status. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        this.conList.xdrEncode(xdr);
        this.status.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArControlStruct12(xdr);
        this.conList = new ArContainerInfoList8(xdr);
        this.status = new ArStatusList6(xdr);
    }
}
