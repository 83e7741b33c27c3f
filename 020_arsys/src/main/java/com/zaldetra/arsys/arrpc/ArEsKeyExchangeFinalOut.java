package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Reply to the final key exchange step of plug-in protocol versions 2 and 3.
 */
public class ArEsKeyExchangeFinalOut extends ArRpcXdrOut implements XdrAble, Serializable {
    public ArEsControlStruct control;

    public void setControl(ArEsControlStruct value) {
        this.control = value;
    }

    public ArEsControlStruct getControl() {
        return this.control;
    }

    public byte[] encSessionId;

    public void setEncSessionId(byte[] value) {
        this.encSessionId = value;
    }

    public byte[] getEncSessionId() {
        return this.encSessionId;
    }

    public ArStatusList6 status;

    public void setStatus(ArStatusList6 value) {
        this.status = value;
    }

    public ArStatusList6 getStatus() {
        return this.status;
    }

    private static final long serialVersionUID = 903247981839819832L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArEsKeyExchangeFinalOut() {
        setControl(new ArEsControlStruct());
        setEncSessionId(new byte[0]);
        setStatus(new ArStatusList6());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArEsKeyExchangeFinalOut(ArEsControlStruct control,
                                   byte[] encSessionId,
                                   ArStatusList6 status) {
        this.control = control != null ? control : new ArEsControlStruct();
        this.encSessionId = encSessionId != null ? encSessionId : new byte[0];
        this.status = status != null ? status : new ArStatusList6();
    }

    /**
     * Deserializing constructor.
     */
    public ArEsKeyExchangeFinalOut(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, encSessionId, status. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        xdr.xdrEncodeDynamicOpaque(this.encSessionId);
        this.status.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArEsControlStruct(xdr);
        this.encSessionId = xdr.xdrDecodeDynamicOpaque();
        this.status = new ArStatusList6(xdr);
    }
}
