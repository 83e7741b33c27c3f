package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.arsys.arrpc.xdr.ArEsRpcControlStruct;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * First key exchange step: the client's random bytes.
 */
public class ArEsKeyExchangeBegin4In extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArEsRpcControlStruct control;

    public void setControl(ArEsRpcControlStruct value) {
        this.control = value;
    }

    public ArEsRpcControlStruct getControl() {
        return this.control;
    }

    public ArRandomBytes clientRandBytes;

    public void setClientRandBytes(ArRandomBytes value) {
        this.clientRandBytes = value;
    }

    public ArRandomBytes getClientRandBytes() {
        return this.clientRandBytes;
    }

    private static final long serialVersionUID = 2711279249928135808L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArEsKeyExchangeBegin4In() {
        setControl(new ArEsRpcControlStruct());
        setClientRandBytes(new ArRandomBytes());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArEsKeyExchangeBegin4In(ArEsRpcControlStruct control,
                                   ArRandomBytes clientRandBytes) {
        this.control = control != null ? control : new ArEsRpcControlStruct();
        this.clientRandBytes = clientRandBytes != null ? clientRandBytes : new ArRandomBytes();
    }

    /**
     * Deserializing constructor.
     */
    public ArEsKeyExchangeBegin4In(XdrDecodingStream xdr)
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
        this.control = new ArEsRpcControlStruct(xdr);
        this.clientRandBytes = new ArRandomBytes(xdr);
    }
}
