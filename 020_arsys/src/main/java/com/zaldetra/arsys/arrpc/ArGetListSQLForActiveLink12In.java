/*
 * Holds the arguments of a request for one active link action and converts them to XDR and back.
 * xdrEncode writes nine parts in a set order, and xdrDecode reads them in the same order, so a
 * change to either method must be mirrored in the other. The form name is an ArNameType8 that
 * encodes itself. useLocale is a plain int written with xdrEncodeInt, unlike the ArBoolean used by
 * the entry list requests.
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
 * Request to run the SQL of an active link action on the server: the form, which action, the
 * row limit, the time of the call, keyword and parameter values, the permission option and
 * whether to sort by the locale.
 */
public class ArGetListSQLForActiveLink12In extends ArRpcXdrIn implements XdrAble, Serializable {
    public ArControlStruct12 control;

    /**
     * Setters store the reference unchecked. A null set here or through setSchema, setTimestamp,
     * setKeywordList or setParameterList makes xdrEncode throw NullPointerException at that part.
     */
    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    public ArNameType8 schema;

    public void setSchema(ArNameType8 value) {
        this.schema = value;
    }

    public ArNameType8 getSchema() {
        return this.schema;
    }

    /**
     * Sent as one four-byte int with no range check here, as are maxRetrieve, mask and useLocale.
     */
    public int actionIndex;

    public void setActionIndex(int value) {
        this.actionIndex = value;
    }

    public int getActionIndex() {
        return this.actionIndex;
    }

    public int maxRetrieve;

    public void setMaxRetrieve(int value) {
        this.maxRetrieve = value;
    }

    public int getMaxRetrieve() {
        return this.maxRetrieve;
    }

    public ArTimestamp timestamp;

    public void setTimestamp(ArTimestamp value) {
        this.timestamp = value;
    }

    public ArTimestamp getTimestamp() {
        return this.timestamp;
    }

    public ArFieldValueList keywordList;

    public void setKeywordList(ArFieldValueList value) {
        this.keywordList = value;
    }

    public ArFieldValueList getKeywordList() {
        return this.keywordList;
    }

    public ArFieldValueList parameterList;

    public void setParameterList(ArFieldValueList value) {
        this.parameterList = value;
    }

    public ArFieldValueList getParameterList() {
        return this.parameterList;
    }

    public int mask;

    public void setMask(int value) {
        this.mask = value;
    }

    public int getMask() {
        return this.mask;
    }

    /**
     * Changing this field's type means changing both xdrEncode and xdrDecode, since each handles
     * it as a bare int.
     */
    public int useLocale;

    public void setUseLocale(int value) {
        this.useLocale = value;
    }

    public int getUseLocale() {
        return this.useLocale;
    }

    private static final long serialVersionUID = 1553448616026058057L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArGetListSQLForActiveLink12In() {
        // The four ints stay 0. keywordList and parameterList get two separate empty lists, so
        // filling one does not change the other.
        setControl(new ArControlStruct12());
        setSchema(new ArNameType8());
        setTimestamp(new ArTimestamp());
        setKeywordList(new ArFieldValueList());
        setParameterList(new ArFieldValueList());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArGetListSQLForActiveLink12In(ArControlStruct12 control,
                                         ArNameType8 schema,
                                         int actionIndex,
                                         int maxRetrieve,
                                         ArTimestamp timestamp,
                                         ArFieldValueList keywordList,
                                         ArFieldValueList parameterList,
                                         int mask,
                                         int useLocale) {
        this.control = control != null ? control : new ArControlStruct12();
        this.schema = schema != null ? schema : new ArNameType8();
        this.actionIndex = actionIndex;
        this.maxRetrieve = maxRetrieve;
        this.timestamp = timestamp != null ? timestamp : new ArTimestamp();
        // Nulls become separate new lists. If the caller passes one list for both, the two fields
        // share it and it is encoded twice.
        this.keywordList = keywordList != null ? keywordList : new ArFieldValueList();
        this.parameterList = parameterList != null ? parameterList : new ArFieldValueList();
        this.mask = mask;
        this.useLocale = useLocale;
    }

    /**
     * Deserializing constructor.
     */
    public ArGetListSQLForActiveLink12In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Every part comes from the stream, so no default objects are made; a stream error passes
        // out of the constructor.
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, schema, actionIndex, maxRetrieve, timestamp, keywordList, parameterList, mask, useLocale. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        this.schema.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.actionIndex);
        xdr.xdrEncodeInt(this.maxRetrieve);
        this.timestamp.xdrEncode(xdr);
        // keywordList precedes parameterList. Both have the same type, so swapping them would
        // encode without error yet give the reader each list in the other's place.
        this.keywordList.xdrEncode(xdr);
        this.parameterList.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.mask);
        xdr.xdrEncodeInt(this.useLocale);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Each part is replaced in wire order. If the stream fails partway, earlier parts hold new
        // values and later ones keep their old ones.
        this.control = new ArControlStruct12(xdr);
        this.schema = new ArNameType8(xdr);
        this.actionIndex = xdr.xdrDecodeInt();
        this.maxRetrieve = xdr.xdrDecodeInt();
        this.timestamp = new ArTimestamp(xdr);
        this.keywordList = new ArFieldValueList(xdr);
        this.parameterList = new ArFieldValueList(xdr);
        this.mask = xdr.xdrDecodeInt();
        this.useLocale = xdr.xdrDecodeInt();
    }
}
