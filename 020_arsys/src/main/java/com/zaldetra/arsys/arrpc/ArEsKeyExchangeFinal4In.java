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
 * Final key exchange step: the session id from the first step and the encrypted pre-master key.
 */
public class ArEsKeyExchangeFinal4In extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArEsRpcControlStruct control;

    public void setControl(ArEsRpcControlStruct value) {
        this.control = value;
    }

    public ArEsRpcControlStruct getControl() {
        return this.control;
    }

    public int sessionId;

    public void setSessionId(int value) {
        this.sessionId = value;
    }

    public int getSessionId() {
        return this.sessionId;
    }

    public byte[] encPreMasterKey;

    public void setEncPreMasterKey(byte[] value) {
        this.encPreMasterKey = value;
    }

    public byte[] getEncPreMasterKey() {
        return this.encPreMasterKey;
    }

    private static final long serialVersionUID = 4049703075371656908L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArEsKeyExchangeFinal4In() {
        setControl(new ArEsRpcControlStruct());
        setEncPreMasterKey(new byte[0]);
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArEsKeyExchangeFinal4In(ArEsRpcControlStruct control,
                                   int sessionId,
                                   byte[] encPreMasterKey) {
        this.control = control != null ? control : new ArEsRpcControlStruct();
        this.sessionId = sessionId;
        this.encPreMasterKey = encPreMasterKey != null ? encPreMasterKey : new byte[0];
    }

    /**
     * Deserializing constructor.
     */
    public ArEsKeyExchangeFinal4In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, sessionId, encPreMasterKey. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.sessionId);
        xdr.xdrEncodeDynamicOpaque(this.encPreMasterKey);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArEsRpcControlStruct(xdr);
        this.sessionId = xdr.xdrDecodeInt();
        this.encPreMasterKey = xdr.xdrDecodeDynamicOpaque();
    }
}
