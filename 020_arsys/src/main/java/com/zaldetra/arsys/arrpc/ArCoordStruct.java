package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * One point of a coordinate list, x then y.
 */
public class ArCoordStruct implements XdrAble, Serializable {
    public int x;

    public void setX(int value) {
        this.x = value;
    }

    public int getX() {
        return this.x;
    }

    public int y;

    public void setY(int value) {
        this.y = value;
    }

    public int getY() {
        return this.y;
    }

    private static final long serialVersionUID = 349176013866060721L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArCoordStruct() {
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArCoordStruct(int x,
                         int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Deserializing constructor.
     */
    public ArCoordStruct(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: x, y. Nothing marks where a part starts.
        xdr.xdrEncodeInt(this.x);
        xdr.xdrEncodeInt(this.y);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.x = xdr.xdrDecodeInt();
        this.y = xdr.xdrDecodeInt();
    }
}
