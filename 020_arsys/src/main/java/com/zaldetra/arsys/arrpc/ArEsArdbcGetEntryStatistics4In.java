/*
 * Carries an entry statistics request as nine XDR parts: a control block, a vendor name, the table
 * name, a transaction id, a vendor field list, a qualifier, a target, an int statistic code and a
 * group-by id list. The constructors make sure every object part exists. The int statistic needs
 * no such care and defaults to 0. xdrEncode writes the parts in sequence. xdrDecode, which the
 * decoding constructor calls, reads them back into fresh objects in the same order.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.arsys.arrpc.xdr.ArEsRpcControlStruct;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * ARDBC entry statistics request: qualifier, the operand the statistic is taken of, the
 * statistic code and the fields to group by.
 */
public class ArEsArdbcGetEntryStatistics4In extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArEsRpcControlStruct control;

    public void setControl(ArEsRpcControlStruct value) {
        // Stored as given; a null control makes xdrEncode throw before anything is written.
        this.control = value;
    }

    public ArEsRpcControlStruct getControl() {
        return this.control;
    }

    public ArNameType8 vendorName;

    public void setVendorName(ArNameType8 value) {
        this.vendorName = value;
    }

    public ArNameType8 getVendorName() {
        return this.vendorName;
    }

    /**
     * Empty at first, since the default constructor never assigns a table name.
     */
    public String tableName = "";

    public void setTableName(String value) {
        this.tableName = value;
    }

    public String getTableName() {
        return this.tableName;
    }

    public ArInternalId transId;

    public void setTransId(ArInternalId value) {
        this.transId = value;
    }

    public ArInternalId getTransId() {
        return this.transId;
    }

    public ArEsVendorFieldList vendorFieldList;

    public void setVendorFieldList(ArEsVendorFieldList value) {
        this.vendorFieldList = value;
    }

    public ArEsVendorFieldList getVendorFieldList() {
        return this.vendorFieldList;
    }

    public ArQualifierStruct8 qualifier;

    /**
     * Only the all-value constructor replaces a null qualifier; this setter stores null as given,
     * and xdrEncode would then throw on reaching it.
     */
    public void setQualifier(ArQualifierStruct8 value) {
        this.qualifier = value;
    }

    public ArQualifierStruct8 getQualifier() {
        return this.qualifier;
    }

    public ArFieldValueOrArithStruct8 target;

    /**
     * The target is stored without a check as well, so a null set here fails at encoding time.
     */
    public void setTarget(ArFieldValueOrArithStruct8 value) {
        this.target = value;
    }

    public ArFieldValueOrArithStruct8 getTarget() {
        return this.target;
    }

    /**
     * A primitive with no range check anywhere in this class. Any int, including a negative one,
     * is written as four big-endian bytes in two's complement; for example, -1 becomes FF FF FF
     * FF.
     */
    public int statistic;

    public void setStatistic(int value) {
        this.statistic = value;
    }

    public int getStatistic() {
        return this.statistic;
    }

    public ArInternalIdList groupByList;

    public void setGroupByList(ArInternalIdList value) {
        this.groupByList = value;
    }

    public ArInternalIdList getGroupByList() {
        return this.groupByList;
    }

    private static final long serialVersionUID = 712027154513034412L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArEsArdbcGetEntryStatistics4In() {
        // Only object parts are created here. statistic keeps Java's default of 0 and tableName
        // keeps its empty initial value.
        setControl(new ArEsRpcControlStruct());
        setVendorName(new ArNameType8());
        setTransId(new ArInternalId());
        setVendorFieldList(new ArEsVendorFieldList());
        setQualifier(new ArQualifierStruct8());
        setTarget(new ArFieldValueOrArithStruct8());
        setGroupByList(new ArInternalIdList());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArEsArdbcGetEntryStatistics4In(ArEsRpcControlStruct control,
                                          ArNameType8 vendorName,
                                          String tableName,
                                          ArInternalId transId,
                                          ArEsVendorFieldList vendorFieldList,
                                          ArQualifierStruct8 qualifier,
                                          ArFieldValueOrArithStruct8 target,
                                          int statistic,
                                          ArInternalIdList groupByList) {
        this.control = control != null ? control : new ArEsRpcControlStruct();
        this.vendorName = vendorName != null ? vendorName : new ArNameType8();
        this.tableName = tableName != null ? tableName : "";
        this.transId = transId != null ? transId : new ArInternalId();
        this.vendorFieldList = vendorFieldList != null ? vendorFieldList : new ArEsVendorFieldList();
        this.qualifier = qualifier != null ? qualifier : new ArQualifierStruct8();
        this.target = target != null ? target : new ArFieldValueOrArithStruct8();
        // Copied without a check; an int cannot be null, and no value is rejected.
        this.statistic = statistic;
        this.groupByList = groupByList != null ? groupByList : new ArInternalIdList();
    }

    /**
     * Deserializing constructor.
     */
    public ArEsArdbcGetEntryStatistics4In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Until xdrDecode assigns them, the object parts are null, statistic is 0 and tableName is
        // empty. An exception from decoding leaves the constructor, so no half-read instance is
        // returned.
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, vendorName, tableName, transId, vendorFieldList, qualifier, target, statistic, groupByList. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        this.vendorName.xdrEncode(xdr);
        // The string is written as a four-byte length, its bytes and zero padding to a four-byte
        // boundary, so a six-byte name takes 12 bytes.
        xdr.xdrEncodeString(this.tableName);
        this.transId.xdrEncode(xdr);
        this.vendorFieldList.xdrEncode(xdr);
        this.qualifier.xdrEncode(xdr);
        this.target.xdrEncode(xdr);
        // Written as exactly four bytes between target and groupByList, so the receiver finds
        // groupByList four bytes after the target ends.
        xdr.xdrEncodeInt(this.statistic);
        this.groupByList.xdrEncode(xdr);
    }

    /**
     * If an error occurs midway, the parts already decoded hold new objects while later parts,
     * including statistic, keep their old values.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArEsRpcControlStruct(xdr);
        this.vendorName = new ArNameType8(xdr);
        this.tableName = xdr.xdrDecodeString();
        this.transId = new ArInternalId(xdr);
        this.vendorFieldList = new ArEsVendorFieldList(xdr);
        this.qualifier = new ArQualifierStruct8(xdr);
        this.target = new ArFieldValueOrArithStruct8(xdr);
        // The same four bytes are read back as a signed int, so -1 round-trips as -1.
        this.statistic = xdr.xdrDecodeInt();
        // The group-by list is the final part. Any change here must be matched in xdrEncode, or a
        // receiver reads past or short of the message end.
        this.groupByList = new ArInternalIdList(xdr);
    }
}
