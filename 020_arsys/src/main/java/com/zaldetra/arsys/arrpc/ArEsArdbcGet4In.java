/*
 * Carries a get request over an XDR stream as seven parts: a control block, a vendor name, the
 * table name string, a transaction id, a vendor field list, an entry id list and an internal id
 * list. The constructors make sure every part exists, because xdrEncode calls into each one.
 * xdrEncode writes the parts one after another. xdrDecode, which the decoding constructor also
 * uses, reads them back into fresh objects in the same sequence.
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
 * ARDBC get request: the entry id and the ids of the fields to read.
 */
public class ArEsArdbcGet4In extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArEsRpcControlStruct control;

    /**
     * Stores the reference as given, with no null check. If this is set to null, the next
     * xdrEncode throws a NullPointerException when it calls into the control part.
     */
    public void setControl(ArEsRpcControlStruct value) {
        this.control = value;
    }

    public ArEsRpcControlStruct getControl() {
        // Returns the held object itself, not a copy, so changes made through it show up in the
        // next encoding.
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
     * Starts as the empty string, so the default constructor, which never sets a table name, still
     * leaves a non-null value for xdrEncodeString.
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

    public ArEntryIdList entryId;

    public void setEntryId(ArEntryIdList value) {
        this.entryId = value;
    }

    public ArEntryIdList getEntryId() {
        return this.entryId;
    }

    public ArInternalIdList idList;

    public void setIdList(ArInternalIdList value) {
        this.idList = value;
    }

    public ArInternalIdList getIdList() {
        return this.idList;
    }

    private static final long serialVersionUID = 2502643367860404119L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArEsArdbcGet4In() {
        setControl(new ArEsRpcControlStruct());
        setVendorName(new ArNameType8());
        setTransId(new ArInternalId());
        setVendorFieldList(new ArEsVendorFieldList());
        setEntryId(new ArEntryIdList());
        setIdList(new ArInternalIdList());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArEsArdbcGet4In(ArEsRpcControlStruct control,
                           ArNameType8 vendorName,
                           String tableName,
                           ArInternalId transId,
                           ArEsVendorFieldList vendorFieldList,
                           ArEntryIdList entryId,
                           ArInternalIdList idList) {
        this.control = control != null ? control : new ArEsRpcControlStruct();
        this.vendorName = vendorName != null ? vendorName : new ArNameType8();
        // The table name follows the same rule as the struct parts: a null becomes the empty
        // string, so xdrEncodeString is never handed a null.
        this.tableName = tableName != null ? tableName : "";
        this.transId = transId != null ? transId : new ArInternalId();
        this.vendorFieldList = vendorFieldList != null ? vendorFieldList : new ArEsVendorFieldList();
        this.entryId = entryId != null ? entryId : new ArEntryIdList();
        this.idList = idList != null ? idList : new ArInternalIdList();
    }

    /**
     * Deserializing constructor.
     */
    public ArEsArdbcGet4In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Field initializers run first, so tableName is empty and the struct parts are null until
        // xdrDecode assigns them. If decoding throws, the constructor throws too and no object is
        // returned.
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, vendorName, tableName, transId, vendorFieldList, entryId, idList. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        this.vendorName.xdrEncode(xdr);
        // An XDR string is written as a four-byte length, then the bytes, then zero padding to a
        // multiple of four. A three-byte name takes 8 bytes and an empty name takes 4.
        xdr.xdrEncodeString(this.tableName);
        this.transId.xdrEncode(xdr);
        this.vendorFieldList.xdrEncode(xdr);
        this.entryId.xdrEncode(xdr);
        this.idList.xdrEncode(xdr);
    }

    /**
     * If reading fails partway, the parts already read keep their new objects and the rest keep
     * their old ones, so the instance can hold a mix of both.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArEsRpcControlStruct(xdr);
        this.vendorName = new ArNameType8(xdr);
        this.tableName = xdr.xdrDecodeString();
        this.transId = new ArInternalId(xdr);
        this.vendorFieldList = new ArEsVendorFieldList(xdr);
        this.entryId = new ArEntryIdList(xdr);
        // Any change to this sequence must be made in xdrEncode as well; otherwise every later
        // part is read from the wrong offset.
        this.idList = new ArInternalIdList(xdr);
    }
}
