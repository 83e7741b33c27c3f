package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Reply to an active link process run: the exit status and the output.
 */
public class ArExecuteProcessForActiveLink12Out extends ArRpcXdrOut implements XdrAble, Serializable {
    public ArControlStruct12 control;

    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    public int returnStatus;

    public void setReturnStatus(int value) {
        this.returnStatus = value;
    }

    public int getReturnStatus() {
        return this.returnStatus;
    }

    public byte[] returnString;

    public void setReturnString(byte[] value) {
        this.returnString = value;
    }

    public byte[] getReturnString() {
        return this.returnString;
    }

    public ArStatusList6 status;

    public void setStatus(ArStatusList6 value) {
        this.status = value;
    }

    public ArStatusList6 getStatus() {
        return this.status;
    }

    private static final long serialVersionUID = 3353021144807264122L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArExecuteProcessForActiveLink12Out() {
        setControl(new ArControlStruct12());
        setReturnString(new byte[0]);
        setStatus(new ArStatusList6());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArExecuteProcessForActiveLink12Out(ArControlStruct12 control,
                                              int returnStatus,
                                              byte[] returnString,
                                              ArStatusList6 status) {
        this.control = control != null ? control : new ArControlStruct12();
        this.returnStatus = returnStatus;
        this.returnString = returnString != null ? returnString : new byte[0];
        this.status = status != null ? status : new ArStatusList6();
    }

    /**
     * Deserializing constructor.
     */
    public ArExecuteProcessForActiveLink12Out(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, returnStatus, returnString, status. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.returnStatus);
        xdr.xdrEncodeDynamicOpaque(this.returnString);
        this.status.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArControlStruct12(xdr);
        this.returnStatus = xdr.xdrDecodeInt();
        this.returnString = xdr.xdrDecodeDynamicOpaque();
        this.status = new ArStatusList6(xdr);
    }
}
