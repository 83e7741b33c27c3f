/*
 * Holds one query menu definition in the version 8 layout and moves it to and from an XDR stream.
 * xdrEncode and xdrDecode walk the six fields in the same fixed order, so a change to one method
 * needs the same change to the other. The label fields are the only variable-length part: a count
 * is written first, then that many internal ids. The constructors fill every field, so xdrEncode
 * does not meet a null field on a new instance.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Query menu of protocol version 8: as ArCharMenuQueryStruct with the version 8 name and
 * qualifier, and a list of label fields.
 */
public class ArCharMenuQueryStruct8 implements XdrAble, Serializable {
    public ArNameType8 schema;

    public void setSchema(ArNameType8 value) {
        this.schema = value;
    }

    public ArNameType8 getSchema() {
        return this.schema;
    }

    public byte[] server;

    public void setServer(byte[] value) {
        this.server = value;
    }

    public byte[] getServer() {
        return this.server;
    }

    public ArQualifierStruct8 qualifier;

    public void setQualifier(ArQualifierStruct8 value) {
        this.qualifier = value;
    }

    public ArQualifierStruct8 getQualifier() {
        return this.qualifier;
    }

    /**
     * xdrEncode calls xdrEncode on each element, so every element of this array must be non-null
     * before encoding.
     */
    public ArInternalId[] labelField;

    public void setLabelField(ArInternalId[] value) {
        this.labelField = value;
    }

    public ArInternalId[] getLabelField() {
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

    private static final long serialVersionUID = 3280551106694859037L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArCharMenuQueryStruct8() {
        setSchema(new ArNameType8());
        setServer(new byte[65]);
        setQualifier(new ArQualifierStruct8());
        // An empty array encodes as a count of 0 followed by no label ids.
        setLabelField(new ArInternalId[0]);
        setValueField(new ArInternalId());
        setSortOnLabel(new ArBoolean());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArCharMenuQueryStruct8(ArNameType8 schema,
                                  byte[] server,
                                  ArQualifierStruct8 qualifier,
                                  ArInternalId[] labelField,
                                  ArInternalId valueField,
                                  ArBoolean sortOnLabel) {
        this.schema = schema != null ? schema : new ArNameType8();
        this.server = server != null ? server : new byte[65];
        this.qualifier = qualifier != null ? qualifier : new ArQualifierStruct8();
        // A non-null array is kept as the same object, not copied, so later changes to it by the
        // caller show up here.
        this.labelField = labelField != null ? labelField : new ArInternalId[0];
        this.valueField = valueField != null ? valueField : new ArInternalId();
        this.sortOnLabel = sortOnLabel != null ? sortOnLabel : new ArBoolean();
    }

    /**
     * Deserializing constructor.
     */
    public ArCharMenuQueryStruct8(XdrDecodingStream xdr)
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
        // The count goes before the elements. For example, two label fields are written as the int
        // 2 followed by the encodings of the two ids, in array order.
        xdr.xdrEncodeInt(this.labelField.length);
        for (int i = 0; i < this.labelField.length; i++) {
            this.labelField[i].xdrEncode(xdr);
        }
        this.valueField.xdrEncode(xdr);
        this.sortOnLabel.xdrEncode(xdr);
    }

    /**
     * Fields are replaced one at a time in wire order, so an exception partway through leaves the
     * earlier fields already overwritten and the later ones unchanged.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        this.schema = new ArNameType8(xdr);
        this.server = xdr.xdrDecodeOpaque(65);
        this.qualifier = new ArQualifierStruct8(xdr);
        {
            int size = xdr.xdrDecodeInt();
            // A negative count is rejected before any element is read. A count of zero gives an
            // empty array.
            if (size < 0) {
                throw new OncRpcException("invalid array size " + size);
            }
            // The list grows as each id is decoded, so the resulting array has exactly as many
            // entries as the count read from the stream.
            java.util.List<ArInternalId> items = new java.util.ArrayList<ArInternalId>();
            for (int i = 0; i < size; i++) {
                items.add(new ArInternalId(xdr));
            }
            this.labelField = items.toArray(new ArInternalId[items.size()]);
        }
        this.valueField = new ArInternalId(xdr);
        this.sortOnLabel = new ArBoolean(xdr);
    }
}
