package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Describes a part of a currency field.
 *  
 */
public class ArMultiSchemaCurrencyPartStruct implements XdrAble, Serializable {
    /**
     * Wire order: fieldId, partTag, currencyCode. All three are always present, with no presence
     * flags.
     */
    public ArMultiSchemaFieldIdStruct fieldId;
    public int partTag;
    public ArCurrencyCodeType currencyCode;
    /**
     * Changing this value breaks Java deserialization of earlier stored instances.
     */
    private static final long serialVersionUID = 8256802995324941337L;

    /**
     * Sets the currency field.
     *
     * @param fieldId An <code>ArMultiSchemaFieldIdStruct</code> object representing the currency field.
    */
    public void setFieldId(ArMultiSchemaFieldIdStruct fieldId) {
        this.fieldId = fieldId;
    }

    /**
     * Returns an <code>ArMultiSchemaFieldIdStruct</code> object representing the currency field.
     *
     * @return The ID of the currency field.
     */
    public ArMultiSchemaFieldIdStruct getFieldId() {
        return fieldId;
    }

    /**
     * Sets the part of the currency field that is referenced.
     *
     * @param partTag The value indicating the part of the currency field.
     */
    public void setPartTag(int partTag) {
        // partTag is passed through as a plain int. No check that it names a valid part is made
        // here.
        this.partTag = partTag;
    }

    /**
     * Returns the part of the currency field that is referenced.
     *
     * @return The value indicating the part of the currency field.
     */
    public int getPartTag() {
        return partTag;
    }

    /**
     * Sets the currency code used in a query.
     *
     * @param currencyCode An <code>ArCurrencyCodeType</code> object representing the currency code used in a query.
     */
    public void setCurrencyCode(ArCurrencyCodeType currencyCode) {
        // A null currency code set here makes xdrEncode throw at currencyCode.xdrEncode.
        this.currencyCode = currencyCode;
    }

    /**
     * Returns the currency code used in a query.
     *
     * @return The currency code.
     */
    public ArCurrencyCodeType getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Defaults keep fieldId and currencyCode non-null so the object can be encoded. partTag starts
     * at 0.
     */
    public ArMultiSchemaCurrencyPartStruct() {
        setFieldId(new ArMultiSchemaFieldIdStruct());
        setCurrencyCode(new ArCurrencyCodeType());
    }

    public ArMultiSchemaCurrencyPartStruct(ArMultiSchemaFieldIdStruct fieldId, int partTag, ArCurrencyCodeType currencyCode) {
        // Nulls become empty objects, so this constructor always yields an encodable object.
        this.fieldId = (fieldId == null) ? (new ArMultiSchemaFieldIdStruct()):fieldId;
        this.partTag = partTag;
        this.currencyCode = (currencyCode == null) ? (new ArCurrencyCodeType()):currencyCode;
    }

    public ArMultiSchemaCurrencyPartStruct(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        // The order here must match xdrDecode exactly, because the fields are untagged.
        fieldId.xdrEncode(xdr);
        xdr.xdrEncodeInt(partTag);
        currencyCode.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        fieldId = new ArMultiSchemaFieldIdStruct(xdr);
        partTag = xdr.xdrDecodeInt();
        currencyCode = new ArCurrencyCodeType(xdr);
    }
}
