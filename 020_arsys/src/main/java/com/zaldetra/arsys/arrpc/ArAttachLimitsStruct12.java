package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Attachment field limits of protocol version 12: maximum size, attachment type, full text options.
 */
public class ArAttachLimitsStruct12 implements XdrAble, Serializable {
    public int maxSize;

    public void setMaxSize(int value) {
        this.maxSize = value;
    }

    public int getMaxSize() {
        return this.maxSize;
    }

    public int attachType;

    public void setAttachType(int value) {
        this.attachType = value;
    }

    public int getAttachType() {
        return this.attachType;
    }

    public int fullTextOptions;

    public void setFullTextOptions(int value) {
        this.fullTextOptions = value;
    }

    public int getFullTextOptions() {
        return this.fullTextOptions;
    }

    private static final long serialVersionUID = 4039975590094990305L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArAttachLimitsStruct12() {
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArAttachLimitsStruct12(int maxSize,
                                  int attachType,
                                  int fullTextOptions) {
        this.maxSize = maxSize;
        this.attachType = attachType;
        this.fullTextOptions = fullTextOptions;
    }

    /**
     * Deserializing constructor.
     */
    public ArAttachLimitsStruct12(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: maxSize, attachType, fullTextOptions. Nothing marks where a part starts.
        xdr.xdrEncodeInt(this.maxSize);
        xdr.xdrEncodeInt(this.attachType);
        xdr.xdrEncodeInt(this.fullTextOptions);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.maxSize = xdr.xdrDecodeInt();
        this.attachType = xdr.xdrDecodeInt();
        this.fullTextOptions = xdr.xdrDecodeInt();
    }
}
