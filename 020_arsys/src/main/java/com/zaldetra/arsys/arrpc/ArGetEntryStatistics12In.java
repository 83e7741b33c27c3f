/*
 * Holds the arguments of one entry statistics call and writes or reads them as a single XDR
 * record. The constructors give every part a value, and xdrEncode then has each part write itself
 * or writes it as a plain string or int. xdrDecode reads the parts back in exactly the same order,
 * replacing each field with a newly decoded object. Adding, removing or reordering a field
 * therefore has to change both methods the same way.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Entry statistics request: qualifier, the operand the statistic is taken of, the statistic
 * code and the fields to group by.
 */
public class ArGetEntryStatistics12In extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArControlStruct12 control;

    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    /**
     * Starts as the empty string, so a default instance encodes an empty schema name; setSchema
     * stores its argument as given.
     */
    public String schema = "";

    public void setSchema(String value) {
        this.schema = value;
    }

    public String getSchema() {
        return this.schema;
    }

    public ArQualifierStruct8 qualifier;

    public void setQualifier(ArQualifierStruct8 value) {
        this.qualifier = value;
    }

    public ArQualifierStruct8 getQualifier() {
        return this.qualifier;
    }

    public ArFieldValueOrArithStruct8 target;

    public void setTarget(ArFieldValueOrArithStruct8 value) {
        this.target = value;
    }

    public ArFieldValueOrArithStruct8 getTarget() {
        return this.target;
    }

    /**
     * A plain int code that goes onto the wire unchanged; nothing here checks its range.
     */
    public int statistic;

    public void setStatistic(int value) {
        this.statistic = value;
    }

    public int getStatistic() {
        return this.statistic;
    }

    /**
     * Encoded last, so it is the final part of the record.
     */
    public ArInternalIdList groupByList;

    public void setGroupByList(ArInternalIdList value) {
        this.groupByList = value;
    }

    public ArInternalIdList getGroupByList() {
        return this.groupByList;
    }

    private static final long serialVersionUID = 3180194068165746781L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArGetEntryStatistics12In() {
        // Schema keeps its empty-string default and statistic stays 0, so only the four object
        // parts need creating.
        setControl(new ArControlStruct12());
        setQualifier(new ArQualifierStruct8());
        setTarget(new ArFieldValueOrArithStruct8());
        setGroupByList(new ArInternalIdList());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArGetEntryStatistics12In(ArControlStruct12 control,
                                    String schema,
                                    ArQualifierStruct8 qualifier,
                                    ArFieldValueOrArithStruct8 target,
                                    int statistic,
                                    ArInternalIdList groupByList) {
        this.control = control != null ? control : new ArControlStruct12();
        // A null schema becomes the empty string, the same as the field's default.
        this.schema = schema != null ? schema : "";
        this.qualifier = qualifier != null ? qualifier : new ArQualifierStruct8();
        this.target = target != null ? target : new ArFieldValueOrArithStruct8();
        // Copied as given, with no range check.
        this.statistic = statistic;
        this.groupByList = groupByList != null ? groupByList : new ArInternalIdList();
    }

    /**
     * Deserializing constructor.
     */
    public ArGetEntryStatistics12In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Each field is assigned by xdrDecode, so the schema default set by the initializer is
        // overwritten by the decoded string.
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, schema, qualifier, target, statistic, groupByList. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        // Written after control and before qualifier; the decoder reads it at the same point.
        xdr.xdrEncodeString(this.schema);
        this.qualifier.xdrEncode(xdr);
        this.target.xdrEncode(xdr);
        // Sits between the target and the group-by list, so the decoder must read it as an int at
        // that position.
        xdr.xdrEncodeInt(this.statistic);
        this.groupByList.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Fields are assigned one after another, so if decoding fails partway, the fields before
        // the failure already hold decoded values.
        this.control = new ArControlStruct12(xdr);
        this.schema = xdr.xdrDecodeString();
        this.qualifier = new ArQualifierStruct8(xdr);
        this.target = new ArFieldValueOrArithStruct8(xdr);
        // Read at the same position where xdrEncode wrote it, after the target.
        this.statistic = xdr.xdrDecodeInt();
        this.groupByList = new ArInternalIdList(xdr);
    }
}
