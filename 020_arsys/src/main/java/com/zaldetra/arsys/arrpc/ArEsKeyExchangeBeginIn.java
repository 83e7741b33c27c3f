package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * First key exchange step of plug-in protocol versions 2 and 3.
 */
public class ArEsKeyExchangeBeginIn extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArEsControlStruct control;

    public void setControl(ArEsControlStruct value) {
        this.control = value;
    }

    public ArEsControlStruct getControl() {
        return this.control;
    }

    public ArRandomBytes clientRandBytes;

    public void setClientRandBytes(ArRandomBytes value) {
        this.clientRandBytes = value;
    }

    public ArRandomBytes getClientRandBytes() {
        return this.clientRandBytes;
    }

    private static final long serialVersionUID = 155493247805227260L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArEsKeyExchangeBeginIn() {
        setControl(new ArEsControlStruct());
        setClientRandBytes(new ArRandomBytes());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArEsKeyExchangeBeginIn(ArEsControlStruct control,
                                  ArRandomBytes clientRandBytes) {
        this.control = control != null ? control : new ArEsControlStruct();
        this.clientRandBytes = clientRandBytes != null ? clientRandBytes : new ArRandomBytes();
    }

    /**
     * Deserializing constructor.
     */
    public ArEsKeyExchangeBeginIn(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, clientRandBytes. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        this.clientRandBytes.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArEsControlStruct(xdr);
        this.clientRandBytes = new ArRandomBytes(xdr);
    }
}
