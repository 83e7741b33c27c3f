/*
 * Holds a three-part reply, made of a control struct, a compound schema list and a status list,
 * and converts it to and from XDR through the XdrAble methods. xdrEncode writes the parts in a
 * fixed order and xdrDecode reads them back in that same order, so the two must stay in step with
 * each other and with the peer. Every constructor except the decoding one leaves all three parts
 * non-null, but the setters do not check: a null part makes xdrEncode throw NullPointerException.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListExtSchemaCandidates11Out extends ArRpcXdrOut implements XdrAble, Serializable {
    public ArControlStruct11 control;

    public void setControl(ArControlStruct11 value) {
        this.control = value;
    }

    public ArControlStruct11 getControl() {
        return this.control;
    }

    public ArCompoundSchemaList8 schema;

    public void setSchema(ArCompoundSchemaList8 value) {
        this.schema = value;
    }

    public ArCompoundSchemaList8 getSchema() {
        return this.schema;
    }

    public ArStatusList6 status;

    public void setStatus(ArStatusList6 value) {
        this.status = value;
    }

    public ArStatusList6 getStatus() {
        return this.status;
    }

    /**
     * Java serialization compares this value when reading, so changing it makes instances
     * serialized earlier fail with InvalidClassException.
     */
    private static final long serialVersionUID = 6819071792663558818L;

    /**
     * Default constructor. Initializes all fields.
     */
    public ArGetListExtSchemaCandidates11Out() {
        setControl(new ArControlStruct11());
        setSchema(new ArCompoundSchemaList8());
        setStatus(new ArStatusList6());
    }

    /**
     * All value constructor. Initializes all known fields.
     */
    public ArGetListExtSchemaCandidates11Out(ArControlStruct11 control,
                                             ArCompoundSchemaList8 schema,
                                             ArStatusList6 status) {
        // Null arguments are replaced by empty instances so that xdrEncode can call through every
        // field without a null check.
        this.control = control != null ? control : new ArControlStruct11();
        this.schema = schema != null ? schema : new ArCompoundSchemaList8();
        this.status = status != null ? status : new ArStatusList6();
    }

    /**
     * Deserializing constructor.
     */
    public ArGetListExtSchemaCandidates11Out(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Delegates to xdrDecode, which assigns all three fields from the stream; if decoding
        // throws partway, the constructor throws and no object reaches the caller.
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        this.control.xdrEncode(xdr);
        this.schema.xdrEncode(xdr);
        this.status.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Each part is read by its own decoding constructor, which consumes only its own bytes, so
        // the next read starts where the previous one ended; reordering these lines would misalign
        // every later field.
        this.control = new ArControlStruct11(xdr);
        this.schema = new ArCompoundSchemaList8(xdr);
        this.status = new ArStatusList6(xdr);
    }
}
