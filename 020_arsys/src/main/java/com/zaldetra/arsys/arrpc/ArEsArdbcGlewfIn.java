/*
 * Carries one list-with-fields request as XDR. The parts live in public fields with plain
 * accessors; xdrEncode writes them to the stream in a fixed order, and xdrDecode reads them back
 * in that same order. maxRetrieve and firstRetrieve are plain ints and tableName is an XDR string;
 * every other part is a struct that encodes and decodes itself. The constructors make each struct
 * field non-null, but the setters and public fields accept null, so the caller must keep every
 * part set before encoding.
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
 * ARDBC get-list-entries-with-fields request of plug-in protocol versions 2 and 3.
 */
public class ArEsArdbcGlewfIn extends ArRpcXdrIn implements XdrAble, Serializable {
    /**
     * A null here, as in any struct field, makes xdrEncode throw NullPointerException at that
     * part. Parts written before it stay in the stream.
     */
    public ArEsControlStruct control;

    public void setControl(ArEsControlStruct value) {
        this.control = value;
    }

    public ArEsControlStruct getControl() {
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
     * This initializer is the only place the no-argument constructor gives tableName a value.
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

    /**
     * Written as a signed 32-bit XDR int with no range check, so negative values go on the wire as
     * they are.
     */
    public int maxRetrieve;

    public void setMaxRetrieve(int value) {
        this.maxRetrieve = value;
    }

    public int getMaxRetrieve() {
        return this.maxRetrieve;
    }

    /**
     * Follows maxRetrieve directly on the wire, and both have the same form. Swapping their writes
     * would silently swap their meaning at the peer.
     */
    public int firstRetrieve;

    public void setFirstRetrieve(int value) {
        this.firstRetrieve = value;
    }

    public int getFirstRetrieve() {
        return this.firstRetrieve;
    }

    public ArQualifierStruct8 qualifier;

    public void setQualifier(ArQualifierStruct8 value) {
        this.qualifier = value;
    }

    public ArQualifierStruct8 getQualifier() {
        return this.qualifier;
    }

    public ArSortList sortList;

    public void setSortList(ArSortList value) {
        this.sortList = value;
    }

    public ArSortList getSortList() {
        return this.sortList;
    }

    public ArEntryListFieldList getListFields;

    public void setGetListFields(ArEntryListFieldList value) {
        this.getListFields = value;
    }

    public ArEntryListFieldList getGetListFields() {
        return this.getListFields;
    }

    /**
     * Applies only to Java serialization; the XDR form depends on xdrEncode and xdrDecode alone.
     * Keep it fixed so stored instances stay readable.
     */
    private static final long serialVersionUID = 4606076333143142167L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArEsArdbcGlewfIn() {
        // maxRetrieve and firstRetrieve stay 0, so a fresh instance encodes zeros for both.
        setControl(new ArEsControlStruct());
        setVendorName(new ArNameType8());
        setTransId(new ArInternalId());
        setVendorFieldList(new ArEsVendorFieldList());
        setQualifier(new ArQualifierStruct8());
        setSortList(new ArSortList());
        setGetListFields(new ArEntryListFieldList());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArEsArdbcGlewfIn(ArEsControlStruct control,
                            ArNameType8 vendorName,
                            String tableName,
                            ArInternalId transId,
                            ArEsVendorFieldList vendorFieldList,
                            int maxRetrieve,
                            int firstRetrieve,
                            ArQualifierStruct8 qualifier,
                            ArSortList sortList,
                            ArEntryListFieldList getListFields) {
        this.control = control != null ? control : new ArEsControlStruct();
        this.vendorName = vendorName != null ? vendorName : new ArNameType8();
        this.tableName = tableName != null ? tableName : "";
        this.transId = transId != null ? transId : new ArInternalId();
        this.vendorFieldList = vendorFieldList != null ? vendorFieldList : new ArEsVendorFieldList();
        this.maxRetrieve = maxRetrieve;
        this.firstRetrieve = firstRetrieve;
        this.qualifier = qualifier != null ? qualifier : new ArQualifierStruct8();
        this.sortList = sortList != null ? sortList : new ArSortList();
        this.getListFields = getListFields != null ? getListFields : new ArEntryListFieldList();
    }

    /**
     * Deserializing constructor.
     */
    public ArEsArdbcGlewfIn(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Field initializers have already run at this point. If decoding throws partway, the
        // exception leaves the constructor and no instance is returned.
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, vendorName, tableName, transId, vendorFieldList, maxRetrieve, firstRetrieve, qualifier, sortList, getListFields. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        this.vendorName.xdrEncode(xdr);
        // An XDR string is a 4-byte length, then the bytes, then zero padding to a multiple of
        // four. A five-byte name therefore takes 4 + 5 + 3 = 12 bytes.
        xdr.xdrEncodeString(this.tableName);
        this.transId.xdrEncode(xdr);
        this.vendorFieldList.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.maxRetrieve);
        xdr.xdrEncodeInt(this.firstRetrieve);
        this.qualifier.xdrEncode(xdr);
        this.sortList.xdrEncode(xdr);
        this.getListFields.xdrEncode(xdr);
    }

    /**
     * Overwrites every field, so an existing instance can be reused. If the stream fails midway,
     * the fields read so far hold new values and the rest keep their old ones.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArEsControlStruct(xdr);
        this.vendorName = new ArNameType8(xdr);
        this.tableName = xdr.xdrDecodeString();
        this.transId = new ArInternalId(xdr);
        this.vendorFieldList = new ArEsVendorFieldList(xdr);
        this.maxRetrieve = xdr.xdrDecodeInt();
        this.firstRetrieve = xdr.xdrDecodeInt();
        this.qualifier = new ArQualifierStruct8(xdr);
        this.sortList = new ArSortList(xdr);
        this.getListFields = new ArEntryListFieldList(xdr);
    }
}
