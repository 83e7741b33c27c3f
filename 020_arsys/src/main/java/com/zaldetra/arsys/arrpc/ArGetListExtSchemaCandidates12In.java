/*
 * Request record carrying a control struct and a single integer, encoded to XDR as the control
 * struct's own bytes followed by one 4-byte int. xdrEncode and xdrDecode handle the fields in the
 * same order, which the peer must match.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListExtSchemaCandidates12In extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArControlStruct12 control;

    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    /**
     * No initializer is given, so the default constructor leaves it at 0, and any int value is
     * written unchanged.
     */
    public int schemaType;

    public void setSchemaType(int value) {
        this.schemaType = value;
    }

    public int getSchemaType() {
        return this.schemaType;
    }

    private static final long serialVersionUID = 772738237691039523L;

    /**
     * Default constructor. Initializes all fields.
     */
    public ArGetListExtSchemaCandidates12In() {
        setControl(new ArControlStruct12());
    }

    /**
     * All value constructor. Initializes all known fields.
     */
    public ArGetListExtSchemaCandidates12In(ArControlStruct12 control,
                                            int schemaType) {
        // A null control is replaced by an empty one so encoding cannot fail on it; schemaType,
        // being a primitive, needs no such guard.
        this.control = control != null ? control : new ArControlStruct12();
        this.schemaType = schemaType;
    }

    /**
     * Deserializing constructor.
     */
    public ArGetListExtSchemaCandidates12In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        this.control.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.schemaType);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        this.control = new ArControlStruct12(xdr);
        // Read after the control struct, so the int is taken from the 4 bytes that follow wherever
        // that struct's decoding stopped.
        this.schemaType = xdr.xdrDecodeInt();
    }
}
