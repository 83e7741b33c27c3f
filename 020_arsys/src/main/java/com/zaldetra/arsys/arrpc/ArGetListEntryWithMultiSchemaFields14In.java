/*
 * Carries the arguments of an entry list call over several forms and converts them to XDR and
 * back. xdrEncode writes eleven parts in a fixed order, and xdrDecode reads them in that same
 * order, matched part for part. funcList and groupBy differ from the rest: their field
 * initializers create them, no setter or constructor parameter sets them, and they change only
 * when the public fields are assigned or decoded.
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
 * Entry list request over several forms: the sources, the fields of each row, the qualifier and
 * sort order over those sources, then the same paging options as ArGetListEntry12In; last the
 * aggregate function of each field (0 none, 1 count, 2 sum, 3 average, 4 minimum, 5 maximum) and
 * the fields the rows are grouped by.
 */
public class ArGetListEntryWithMultiSchemaFields14In extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArControlStruct12 control;

    /**
     * Setters store the reference unchecked. A null set here, or a null assigned to funcList or
     * groupBy, makes xdrEncode throw NullPointerException at that part.
     */
    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    public ArMultiSchemaQueryFromList queryFromList;

    public void setQueryFromList(ArMultiSchemaQueryFromList value) {
        this.queryFromList = value;
    }

    public ArMultiSchemaQueryFromList getQueryFromList() {
        return this.queryFromList;
    }

    public ArMultiSchemaFieldIdList getListFields;

    public void setGetListFields(ArMultiSchemaFieldIdList value) {
        this.getListFields = value;
    }

    public ArMultiSchemaFieldIdList getGetListFields() {
        return this.getListFields;
    }

    public ArMultiSchemaQualifierStruct qualifier;

    public void setQualifier(ArMultiSchemaQualifierStruct value) {
        this.qualifier = value;
    }

    public ArMultiSchemaQualifierStruct getQualifier() {
        return this.qualifier;
    }

    public ArMultiSchemaSortList sortList;

    public void setSortList(ArMultiSchemaSortList value) {
        this.sortList = value;
    }

    public ArMultiSchemaSortList getSortList() {
        return this.sortList;
    }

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

    /**
     * Starts empty under every constructor, and the default and all value constructors leave it
     * so. Nothing here checks that its length matches getListFields.
     */
    public ArUnsignedIntList funcList = new ArUnsignedIntList();

    /**
     * Also created at declaration, so a request built without grouping still sends an empty list
     * in this position.
     */
    public ArMultiSchemaFieldIdList groupBy = new ArMultiSchemaFieldIdList();

    private static final long serialVersionUID = 3090697074885770127L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArGetListEntryWithMultiSchemaFields14In() {
        // No setter call is needed for funcList and groupBy, since their initializers ran before
        // this body.
        setControl(new ArControlStruct12());
        setQueryFromList(new ArMultiSchemaQueryFromList());
        setGetListFields(new ArMultiSchemaFieldIdList());
        setQualifier(new ArMultiSchemaQualifierStruct());
        setSortList(new ArMultiSchemaSortList());
        setUseLocale(new ArBoolean());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArGetListEntryWithMultiSchemaFields14In(ArControlStruct12 control,
                                                   ArMultiSchemaQueryFromList queryFromList,
                                                   ArMultiSchemaFieldIdList getListFields,
                                                   ArMultiSchemaQualifierStruct qualifier,
                                                   ArMultiSchemaSortList sortList,
                                                   int firstRetrieve,
                                                   int maxRetrieve,
                                                   ArBoolean useLocale,
                                                   int mask) {
        // This constructor has no parameters for funcList and groupBy, so it sends both as empty
        // lists unless the public fields are assigned afterwards.
        this.control = control != null ? control : new ArControlStruct12();
        this.queryFromList = queryFromList != null ? queryFromList : new ArMultiSchemaQueryFromList();
        this.getListFields = getListFields != null ? getListFields : new ArMultiSchemaFieldIdList();
        this.qualifier = qualifier != null ? qualifier : new ArMultiSchemaQualifierStruct();
        this.sortList = sortList != null ? sortList : new ArMultiSchemaSortList();
        this.firstRetrieve = firstRetrieve;
        this.maxRetrieve = maxRetrieve;
        this.useLocale = useLocale != null ? useLocale : new ArBoolean();
        this.mask = mask;
    }

    /**
     * Deserializing constructor.
     */
    public ArGetListEntryWithMultiSchemaFields14In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Field initializers run first, so funcList and groupBy are made empty and then replaced
        // by the lists decoded in xdrDecode.
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, queryFromList, getListFields, qualifier, sortList, firstRetrieve, maxRetrieve, useLocale, mask, funcList, groupBy. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        this.queryFromList.xdrEncode(xdr);
        // getListFields comes before qualifier here, the reverse of the order in
        // ArGetListEntry12In, so encoding code shared between the two classes cannot assume one
        // layout.
        this.getListFields.xdrEncode(xdr);
        this.qualifier.xdrEncode(xdr);
        this.sortList.xdrEncode(xdr);
        // The paging ints and mask are each one four-byte XDR int; with the defaults, all three go
        // out as 0.
        xdr.xdrEncodeInt(this.firstRetrieve);
        xdr.xdrEncodeInt(this.maxRetrieve);
        this.useLocale.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.mask);
        // The two lists are written last. Removing them here but not from xdrDecode would make a
        // reader of this class consume bytes that follow the request.
        this.funcList.xdrEncode(xdr);
        this.groupBy.xdrEncode(xdr);
    }

    /**
     * Each part is replaced in wire order. If the stream fails partway, earlier parts hold new
     * values and later ones, including funcList and groupBy, keep their old ones.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        this.control = new ArControlStruct12(xdr);
        this.queryFromList = new ArMultiSchemaQueryFromList(xdr);
        this.getListFields = new ArMultiSchemaFieldIdList(xdr);
        this.qualifier = new ArMultiSchemaQualifierStruct(xdr);
        this.sortList = new ArMultiSchemaSortList(xdr);
        this.firstRetrieve = xdr.xdrDecodeInt();
        this.maxRetrieve = xdr.xdrDecodeInt();
        this.useLocale = new ArBoolean(xdr);
        this.mask = xdr.xdrDecodeInt();
        this.funcList = new ArUnsignedIntList(xdr);
        this.groupBy = new ArMultiSchemaFieldIdList(xdr);
    }
}
