/*
 * Describes a query-driven character menu and moves it to and from XDR. The two methods walk the
 * same eight parts in the same sequence. Only labelField is variable-length, written as a count
 * followed by that many ids, while server is a fixed 65-byte block with no count.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Query menu of protocol version 10: the ArCharMenuQueryStruct8 fields, then the sample form and
 * sample server used at design time.
 */
public class ArCharMenuQueryStruct10 implements XdrAble, Serializable {
    public ArNameType8 schema;

    public void setSchema(ArNameType8 value) {
        this.schema = value;
    }

    public ArNameType8 getSchema() {
        return this.schema;
    }

    /**
     * Always exactly 65 bytes on the wire, sent as fixed-length XDR opaque without a length word,
     * which XDR pads to 68 bytes. The setter does not check the array length.
     */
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
     * Unlike valueField, this is an array of ids. setLabelField stores the given array itself, and
     * a null set here makes xdrEncode fail when it reads the length.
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

    public ArNameType8 sampleSchema;

    public void setSampleSchema(ArNameType8 value) {
        this.sampleSchema = value;
    }

    public ArNameType8 getSampleSchema() {
        return this.sampleSchema;
    }

    public ArServerNameType sampleServer;

    public void setSampleServer(ArServerNameType value) {
        this.sampleServer = value;
    }

    public ArServerNameType getSampleServer() {
        return this.sampleServer;
    }

    private static final long serialVersionUID = 4300243629635701096L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArCharMenuQueryStruct10() {
        setSchema(new ArNameType8());
        setServer(new byte[65]);
        setQualifier(new ArQualifierStruct8());
        // An empty label list encodes as a single count word of 0.
        setLabelField(new ArInternalId[0]);
        setValueField(new ArInternalId());
        setSortOnLabel(new ArBoolean());
        setSampleSchema(new ArNameType8());
        setSampleServer(new ArServerNameType());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArCharMenuQueryStruct10(ArNameType8 schema,
                                   byte[] server,
                                   ArQualifierStruct8 qualifier,
                                   ArInternalId[] labelField,
                                   ArInternalId valueField,
                                   ArBoolean sortOnLabel,
                                   ArNameType8 sampleSchema,
                                   ArServerNameType sampleServer) {
        // Non-null arguments, including the arrays, are kept by reference.
        this.schema = schema != null ? schema : new ArNameType8();
        this.server = server != null ? server : new byte[65];
        this.qualifier = qualifier != null ? qualifier : new ArQualifierStruct8();
        this.labelField = labelField != null ? labelField : new ArInternalId[0];
        this.valueField = valueField != null ? valueField : new ArInternalId();
        this.sortOnLabel = sortOnLabel != null ? sortOnLabel : new ArBoolean();
        this.sampleSchema = sampleSchema != null ? sampleSchema : new ArNameType8();
        this.sampleServer = sampleServer != null ? sampleServer : new ArServerNameType();
    }

    /**
     * Deserializing constructor.
     */
    public ArCharMenuQueryStruct10(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: schema, server, qualifier, labelField, valueField, sortOnLabel, sampleSchema, sampleServer. Nothing marks where a part starts.
        this.schema.xdrEncode(xdr);
        xdr.xdrEncodeOpaque(this.server, 65);
        this.qualifier.xdrEncode(xdr);
        // For two label ids this writes 2 and then the two ids in index order. Any null element
        // fails the loop after the count has already been written.
        xdr.xdrEncodeInt(this.labelField.length);
        for (int i = 0; i < this.labelField.length; i++) {
            this.labelField[i].xdrEncode(xdr);
        }
        this.valueField.xdrEncode(xdr);
        this.sortOnLabel.xdrEncode(xdr);
        this.sampleSchema.xdrEncode(xdr);
        this.sampleServer.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.schema = new ArNameType8(xdr);
        // Reads back the 65 bytes and their padding, and the result takes the place of the
        // previously held array.
        this.server = xdr.xdrDecodeOpaque(65);
        this.qualifier = new ArQualifierStruct8(xdr);
        {
            // A negative count is rejected with a message naming the size; a count of 0 leaves
            // labelField as an empty array, not null.
            int size = xdr.xdrDecodeInt();
            if (size < 0) {
                throw new OncRpcException("invalid array size " + size);
            }
            // Ids are gathered in a list and turned into an array only after the loop, so if one
            // id fails to decode, labelField keeps its earlier value.
            java.util.List<ArInternalId> items = new java.util.ArrayList<ArInternalId>();
            for (int i = 0; i < size; i++) {
                items.add(new ArInternalId(xdr));
            }
            this.labelField = items.toArray(new ArInternalId[items.size()]);
        }
        // The fields after labelField are read only once the whole array is consumed, since its
        // count is the only thing that tells where valueField starts.
        this.valueField = new ArInternalId(xdr);
        this.sortOnLabel = new ArBoolean(xdr);
        this.sampleSchema = new ArNameType8(xdr);
        this.sampleServer = new ArServerNameType(xdr);
    }
}
