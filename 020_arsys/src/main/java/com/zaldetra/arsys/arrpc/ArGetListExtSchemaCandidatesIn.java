/*
 * Request record with an ArControlStruct6 control and an integer, sent over XDR as the control's
 * encoding plus one 4-byte int. It has the same field layout as ArGetListExtSchemaCandidates12In
 * and differs only in the control struct type.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListExtSchemaCandidatesIn extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArControlStruct6 control;

    public void setControl(ArControlStruct6 value) {
        this.control = value;
    }

    public ArControlStruct6 getControl() {
        return this.control;
    }

    public int schemaType;

    public void setSchemaType(int value) {
        this.schemaType = value;
    }

    public int getSchemaType() {
        return this.schemaType;
    }

    private static final long serialVersionUID = -1637802306619368605L;

    /**
     * Default constructor. Initializes all fields.
     */
    public ArGetListExtSchemaCandidatesIn() {
        // Only the control needs an instance; schemaType stays 0, Java's default for an int field.
        setControl(new ArControlStruct6());
    }

    /**
     * All value constructor. Initializes all known fields.
     */
    public ArGetListExtSchemaCandidatesIn(ArControlStruct6 control,
                                          int schemaType) {
        this.control = control != null ? control : new ArControlStruct6();
        this.schemaType = schemaType;
    }

    /**
     * Deserializing constructor.
     */
    public ArGetListExtSchemaCandidatesIn(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        this.control.xdrEncode(xdr);
        // XDR ints are written as 4 bytes, most significant first, so a schemaType of 2 appears as
        // 00 00 00 02 right after the control bytes.
        xdr.xdrEncodeInt(this.schemaType);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Decoding order must match xdrEncode: control first, then the int.
        this.control = new ArControlStruct6(xdr);
        this.schemaType = xdr.xdrDecodeInt();
    }
}
