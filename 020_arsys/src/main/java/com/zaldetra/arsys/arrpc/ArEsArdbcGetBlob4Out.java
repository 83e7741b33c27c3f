package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.arsys.arrpc.xdr.ArEsRpcControlStruct;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * ARDBC attachment reply: the deflated attachment bytes as variable-length opaque, then the status list.
 */
public class ArEsArdbcGetBlob4Out extends ArRpcXdrOut implements XdrAble, Serializable {
    public ArEsRpcControlStruct control;

    public void setControl(ArEsRpcControlStruct value) {
        this.control = value;
    }

    public ArEsRpcControlStruct getControl() {
        return this.control;
    }

    public byte[] blob;

    public void setBlob(byte[] value) {
        this.blob = value;
    }

    public byte[] getOutputBuf() {
        return this.blob;
    }

    public ArStatusList6 status;

    public void setStatus(ArStatusList6 value) {
        this.status = value;
    }

    public ArStatusList6 getStatus() {
        return this.status;
    }

    private static final long serialVersionUID = 1156588170012099484L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArEsArdbcGetBlob4Out() {
        setControl(new ArEsRpcControlStruct());
        setBlob(new byte[0]);
        setStatus(new ArStatusList6());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArEsArdbcGetBlob4Out(ArEsRpcControlStruct control,
                                byte[] blob,
                                ArStatusList6 status) {
        this.control = control != null ? control : new ArEsRpcControlStruct();
        this.blob = blob != null ? blob : new byte[0];
        this.status = status != null ? status : new ArStatusList6();
    }

    /**
     * Deserializing constructor.
     */
    public ArEsArdbcGetBlob4Out(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, blob, status. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        xdr.xdrEncodeDynamicOpaque(this.blob);
        this.status.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArEsRpcControlStruct(xdr);
        this.blob = xdr.xdrDecodeDynamicOpaque();
        this.status = new ArStatusList6(xdr);
    }
}
