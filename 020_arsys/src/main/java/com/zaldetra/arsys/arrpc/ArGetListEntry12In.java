/*
 * Holds the arguments of one entry list call and converts them to XDR and back. xdrEncode writes
 * nine parts one after another, and xdrDecode reads them in the same order, so the two methods
 * must change together. Object parts encode themselves through their own xdrEncode, while schema
 * and the three ints go straight to the stream. The constructors only make sure every object part
 * exists before encoding.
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
 * Entry list request: qualifier, the fields of each row, the sort order, the first row and the
 * row limit, whether to sort by the locale, and mask 1 when the match count is wanted.
 */
public class ArGetListEntry12In extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArControlStruct12 control;

    /**
     * Setters store the reference as given, with no null check. A null set here or through
     * setQualifier, setGetListFields, setSortList or setUseLocale makes xdrEncode throw
     * NullPointerException when it reaches that part.
     */
    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    /**
     * Starts as the empty string, which the default constructor keeps, so a new instance has a
     * schema to send.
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

    public ArEntryListFieldList getListFields;

    public void setGetListFields(ArEntryListFieldList value) {
        this.getListFields = value;
    }

    public ArEntryListFieldList getGetListFields() {
        return this.getListFields;
    }

    public ArSortList sortList;

    public void setSortList(ArSortList value) {
        this.sortList = value;
    }

    public ArSortList getSortList() {
        return this.sortList;
    }

    /**
     * Sent as one four-byte XDR int, like maxRetrieve and mask, with no range check here, so
     * negative values go out unchanged.
     */
    public int firstRetrieve;

    public void setFirstRetrieve(int value) {
        this.firstRetrieve = value;
    }

    public int getFirstRetrieve() {
        return this.firstRetrieve;
    }

    public int maxRetrieve;

    public void setMaxRetrieve(int value) {
        this.maxRetrieve = value;
    }

    public int getMaxRetrieve() {
        return this.maxRetrieve;
    }

    public ArBoolean useLocale;

    public void setUseLocale(ArBoolean value) {
        this.useLocale = value;
    }

    public ArBoolean getUseLocale() {
        return this.useLocale;
    }

    public int mask;

    public void setMask(int value) {
        this.mask = value;
    }

    public int getMask() {
        return this.mask;
    }

    private static final long serialVersionUID = 4239070055380702972L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArGetListEntry12In() {
        // schema keeps its empty initial value and the three ints stay 0.
        setControl(new ArControlStruct12());
        setQualifier(new ArQualifierStruct8());
        setGetListFields(new ArEntryListFieldList());
        setSortList(new ArSortList());
        setUseLocale(new ArBoolean());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArGetListEntry12In(ArControlStruct12 control,
                              String schema,
                              ArQualifierStruct8 qualifier,
                              ArEntryListFieldList getListFields,
                              ArSortList sortList,
                              int firstRetrieve,
                              int maxRetrieve,
                              ArBoolean useLocale,
                              int mask) {
        this.control = control != null ? control : new ArControlStruct12();
        this.schema = schema != null ? schema : "";
        this.qualifier = qualifier != null ? qualifier : new ArQualifierStruct8();
        this.getListFields = getListFields != null ? getListFields : new ArEntryListFieldList();
        this.sortList = sortList != null ? sortList : new ArSortList();
        this.firstRetrieve = firstRetrieve;
        this.maxRetrieve = maxRetrieve;
        this.useLocale = useLocale != null ? useLocale : new ArBoolean();
        this.mask = mask;
    }

    /**
     * Deserializing constructor.
     */
    public ArGetListEntry12In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Every part is read from the stream, so no default objects are made first; a stream error
        // ends construction by passing the exception on.
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, schema, qualifier, getListFields, sortList, firstRetrieve, maxRetrieve, useLocale, mask. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        // XDR writes a string as a four-byte length, then the bytes, then zero padding to a
        // multiple of four; a five-byte schema takes 4 + 5 + 3 = 12 bytes.
        xdr.xdrEncodeString(this.schema);
        this.qualifier.xdrEncode(xdr);
        this.getListFields.xdrEncode(xdr);
        this.sortList.xdrEncode(xdr);
        // firstRetrieve precedes maxRetrieve. Both are ints, so swapping the two lines would still
        // encode without error, but the reader would take each value as the other.
        xdr.xdrEncodeInt(this.firstRetrieve);
        xdr.xdrEncodeInt(this.maxRetrieve);
        this.useLocale.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.mask);
    }

    /**
     * Each part is replaced by a newly decoded object in wire order. If the stream fails partway,
     * the parts already read keep their new values and the later ones keep their old ones.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        this.control = new ArControlStruct12(xdr);
        this.schema = xdr.xdrDecodeString();
        this.qualifier = new ArQualifierStruct8(xdr);
        this.getListFields = new ArEntryListFieldList(xdr);
        this.sortList = new ArSortList(xdr);
        this.firstRetrieve = xdr.xdrDecodeInt();
        this.maxRetrieve = xdr.xdrDecodeInt();
        this.useLocale = new ArBoolean(xdr);
        this.mask = xdr.xdrDecodeInt();
    }
}
