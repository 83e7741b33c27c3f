package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Query menu of the oldest protocol: form, server, qualifier, label field, value field and
 * whether the items are sorted on the label.
 */
public class ArCharMenuQueryStruct implements XdrAble, Serializable {
    public ArNameType schema;

    public void setSchema(ArNameType value) {
        this.schema = value;
    }

    public ArNameType getSchema() {
        return this.schema;
    }

    public byte[] server;

    public void setServer(byte[] value) {
        this.server = value;
    }

    public byte[] getServer() {
        return this.server;
    }

    public ArQualifierStruct qualifier;

    public void setQualifier(ArQualifierStruct value) {
        this.qualifier = value;
    }

    public ArQualifierStruct getQualifier() {
        return this.qualifier;
    }

    public ArInternalId labelField;

    public void setLabelField(ArInternalId value) {
        this.labelField = value;
    }

    public ArInternalId getLabelField() {
        return this.labelField;
    }

    public ArInternalId valueField;

    public void setValueField(ArInternalId value) {
        this.valueField = value;
    }

    public ArInternalId getValueField() {
        return this.valueField;
    }

    public ArBoolean sortOnLabel;

    public void setSortOnLabel(ArBoolean value) {
        this.sortOnLabel = value;
    }

    public ArBoolean getSortOnLabel() {
        return this.sortOnLabel;
    }

    private static final long serialVersionUID = 32761810980500344L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArCharMenuQueryStruct() {
        setSchema(new ArNameType());
        setServer(new byte[65]);
        setQualifier(new ArQualifierStruct());
        setLabelField(new ArInternalId());
        setValueField(new ArInternalId());
        setSortOnLabel(new ArBoolean());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArCharMenuQueryStruct(ArNameType schema,
                                 byte[] server,
                                 ArQualifierStruct qualifier,
                                 ArInternalId labelField,
                                 ArInternalId valueField,
                                 ArBoolean sortOnLabel) {
        this.schema = schema != null ? schema : new ArNameType();
        this.server = server != null ? server : new byte[65];
        this.qualifier = qualifier != null ? qualifier : new ArQualifierStruct();
        this.labelField = labelField != null ? labelField : new ArInternalId();
        this.valueField = valueField != null ? valueField : new ArInternalId();
        this.sortOnLabel = sortOnLabel != null ? sortOnLabel : new ArBoolean();
    }

    /**
     * Deserializing constructor.
     */
    public ArCharMenuQueryStruct(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: schema, server, qualifier, labelField, valueField, sortOnLabel. Nothing marks where a part starts.
        this.schema.xdrEncode(xdr);
        xdr.xdrEncodeOpaque(this.server, 65);
        this.qualifier.xdrEncode(xdr);
        this.labelField.xdrEncode(xdr);
        this.valueField.xdrEncode(xdr);
        this.sortOnLabel.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.schema = new ArNameType(xdr);
        this.server = xdr.xdrDecodeOpaque(65);
        this.qualifier = new ArQualifierStruct(xdr);
        this.labelField = new ArInternalId(xdr);
        this.valueField = new ArInternalId(xdr);
        this.sortOnLabel = new ArBoolean(xdr);
    }
}
