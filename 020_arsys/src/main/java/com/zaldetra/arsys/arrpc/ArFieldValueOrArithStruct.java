/*
 * Carries one operand as an XDR union: the int tag selects which one of ten members holds the
 * data. The tagged constructor or xdrDecode sets the tag and fills that member, getElement returns
 * it, and xdrEncode writes the tag followed by it. Three members share the ArInternalId type, so
 * only the tag tells them apart on the wire and in getElement. Code 52 is the one case stored as a
 * primitive int instead of a nested XDR object.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Operand of a qualifier or of arithmetic, a union on tag: 1 field, 2 value, 3 arithmetic,
 * 4 status history, 5 value set, 6 currency part, 50 transaction field, 51 database field,
 * 52 local variable, 53 query value.
 */
public class ArFieldValueOrArithStruct implements XdrAble, Serializable {
    // the tag code selects which of the following fields carries the data
    public int tag;
    /**
     * Tags 1, 50 and 51 all carry an ArInternalId, here and in the two fields below, so code that
     * reads the element must check the tag and not the class.
     */
    public ArInternalId fieldId;
    public ArValueStruct value;
    public ArArithOpStruct arithOp;
    public ArStatHistoryValue statHistory;
    public ArValueList valueSet;
    public ArCurrencyPartStruct currencyField;
    public ArInternalId fieldIdTran;
    public ArInternalId fieldIdDB;
    /**
     * Primitive int, so it defaults to 0 rather than null and is written as a bare XDR int under
     * tag 52.
     */
    public int variable;
    public ArQueryValueStruct queryValue;
    /**
     * Serialization identity of this class. Changing it breaks deserialization of instances stored
     * earlier.
     */
    private static final long serialVersionUID = 491848768937208672L;

    /**
     * tag stays 0, which has no case, so this instance encodes as the single int 0.
     */
    public ArFieldValueOrArithStruct() {
    }

    /**
     * _value must be of the member type of the code; a code without a member ignores it.
     */
    public ArFieldValueOrArithStruct(int _tag, Object _value) {
        // A mismatched _value throws ClassCastException in its case. For tag 52, _value is unboxed
        // from Integer, so a null _value throws NullPointerException here, while for the other
        // tags a null _value is stored and fails later in xdrEncode.
        tag = _tag;
        switch (tag) {
            case 1:
                fieldId = (ArInternalId) _value;
                break;
            case 2:
                value = (ArValueStruct) _value;
                break;
            case 3:
                arithOp = (ArArithOpStruct) _value;
                break;
            case 4:
                statHistory = (ArStatHistoryValue) _value;
                break;
            case 5:
                valueSet = (ArValueList) _value;
                break;
            case 6:
                currencyField = (ArCurrencyPartStruct) _value;
                break;
            case 50:
                fieldIdTran = (ArInternalId) _value;
                break;
            case 51:
                fieldIdDB = (ArInternalId) _value;
                break;
            case 52:
                variable = (Integer) _value;
                break;
            case 53:
                queryValue = (ArQueryValueStruct) _value;
                break;
            default:
                break;
        }
    }

    public int getTag() {
        return tag;
    }

    /**
     * Returns the member selected by the code; a code without a member gives null.
     */
    public Object getElement() {
        switch (tag) {
            case 1:
                return fieldId;
            case 2:
                return value;
            case 3:
                return arithOp;
            case 4:
                return statHistory;
            case 5:
                return valueSet;
            case 6:
                return currencyField;
            case 50:
                return fieldIdTran;
            case 51:
                return fieldIdDB;
            case 52:
                // The int is autoboxed, so tag 52 returns an Integer, never null.
                return variable;
            case 53:
                return queryValue;
            default:
                return null;
        }
    }

    /**
     * Delegates to xdrDecode, so construction and reuse decode through one switch. The stream must
     * be at the tag.
     */
    public ArFieldValueOrArithStruct(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    /**
     * The code goes first, then the member it selects; a code without a member is written alone.
     */
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Worked example: tag 52 with variable 7 writes two 4-byte ints, 52 then 7, 8 bytes in
        // all, while tag 1 writes 1 followed by fieldId's encoding. An object member that is null
        // under its own tag throws NullPointerException after the tag is written.
        xdr.xdrEncodeInt(tag);
        switch (tag) {
            case 1:
                this.fieldId.xdrEncode(xdr);
                break;
            case 2:
                this.value.xdrEncode(xdr);
                break;
            case 3:
                this.arithOp.xdrEncode(xdr);
                break;
            case 4:
                this.statHistory.xdrEncode(xdr);
                break;
            case 5:
                this.valueSet.xdrEncode(xdr);
                break;
            case 6:
                this.currencyField.xdrEncode(xdr);
                break;
            case 50:
                this.fieldIdTran.xdrEncode(xdr);
                break;
            case 51:
                this.fieldIdDB.xdrEncode(xdr);
                break;
            case 52:
                xdr.xdrEncodeInt(this.variable);
                break;
            case 53:
                this.queryValue.xdrEncode(xdr);
                break;
            default:
                break;
        }
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads the tag and then only its member, leaving the stream just past that operand. An
        // unlisted tag reads nothing more. Members that are not selected, including variable, keep
        // their earlier values, and getElement and xdrEncode never consult them.
        tag = xdr.xdrDecodeInt();
        switch (tag) {
            case 1:
                this.fieldId = new ArInternalId(xdr);
                break;
            case 2:
                this.value = new ArValueStruct(xdr);
                break;
            case 3:
                this.arithOp = new ArArithOpStruct(xdr);
                break;
            case 4:
                this.statHistory = new ArStatHistoryValue(xdr);
                break;
            case 5:
                this.valueSet = new ArValueList(xdr);
                break;
            case 6:
                this.currencyField = new ArCurrencyPartStruct(xdr);
                break;
            case 50:
                this.fieldIdTran = new ArInternalId(xdr);
                break;
            case 51:
                this.fieldIdDB = new ArInternalId(xdr);
                break;
            case 52:
                this.variable = xdr.xdrDecodeInt();
                break;
            case 53:
                this.queryValue = new ArQueryValueStruct(xdr);
                break;
            default:
                break;
        }
    }
}
