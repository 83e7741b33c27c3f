/*
 * Reply record that pairs a control struct with a compound schema list and a status list,
 * serialized to XDR field by field. It mirrors ArGetListExtSchemaCandidates11Out except that both
 * the control and the schema list use their 12-numbered types, so the two are not read with each
 * other's decoders. Encoding and decoding both run control, schema, status in that order.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListExtSchemaCandidates12Out extends ArRpcXdrOut implements XdrAble, Serializable {
    public ArControlStruct12 control;

    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    public ArCompoundSchemaList12 schema;

    public void setSchema(ArCompoundSchemaList12 value) {
        this.schema = value;
    }

    public ArCompoundSchemaList12 getSchema() {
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
     * Java serialization compares this value on read, so altering it rejects instances serialized
     * before the change.
     */
    private static final long serialVersionUID = 4233716071100105577L;

    /**
     * Default constructor. Initializes all fields.
     */
    public ArGetListExtSchemaCandidates12Out() {
        // Fills every part with an empty instance so a freshly built reply can be encoded
        // immediately.
        setControl(new ArControlStruct12());
        setSchema(new ArCompoundSchemaList12());
        setStatus(new ArStatusList6());
    }

    /**
     * All value constructor. Initializes all known fields.
     */
    public ArGetListExtSchemaCandidates12Out(ArControlStruct12 control,
                                             ArCompoundSchemaList12 schema,
                                             ArStatusList6 status) {
        this.control = control != null ? control : new ArControlStruct12();
        this.schema = schema != null ? schema : new ArCompoundSchemaList12();
        this.status = status != null ? status : new ArStatusList6();
    }

    /**
     * Deserializing constructor.
     */
    public ArGetListExtSchemaCandidates12Out(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Each part appends its own encoding to the shared stream, so the output bytes follow this
        // call order exactly.
        this.control.xdrEncode(xdr);
        this.schema.xdrEncode(xdr);
        this.status.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        this.control = new ArControlStruct12(xdr);
        // Replaces the schema reference with a freshly decoded instance rather than filling the
        // existing one, so a reference a caller held to the old list keeps its old contents.
        this.schema = new ArCompoundSchemaList12(xdr);
        this.status = new ArStatusList6(xdr);
    }
}
