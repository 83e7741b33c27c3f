package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Request for one menu definition; mask selects the properties to return.
 */
public class ArGetCharMenu12In extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArControlStruct12 control;

    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    public String name = "";

    public void setName(String value) {
        this.name = value;
    }

    public String getName() {
        return this.name;
    }

    public int mask;

    public void setMask(int value) {
        this.mask = value;
    }

    public int getMask() {
        return this.mask;
    }

    private static final long serialVersionUID = 2938486674474710771L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArGetCharMenu12In() {
        setControl(new ArControlStruct12());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArGetCharMenu12In(ArControlStruct12 control,
                             String name,
                             int mask) {
        this.control = control != null ? control : new ArControlStruct12();
        this.name = name != null ? name : "";
        this.mask = mask;
    }

    /**
     * Deserializing constructor.
     */
    public ArGetCharMenu12In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, name, mask. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        xdr.xdrEncodeString(this.name);
        xdr.xdrEncodeInt(this.mask);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArControlStruct12(xdr);
        this.name = xdr.xdrDecodeString();
        this.mask = xdr.xdrDecodeInt();
    }
}
