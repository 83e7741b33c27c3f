/*
 * Holds one operand as an XDR discriminated union: the int tag picks the single member that
 * carries the data, and the other members go unused. The two-argument constructor, getElement,
 * xdrEncode and xdrDecode each switch on the same mapping of codes to members. A code added to one
 * switch must be added to all four, or the value is lost or the stream is misread. Sixteen codes,
 * 1 and 12 through 26, share the fieldId member, and code 52 carries a bare int instead of an
 * object. A code with no member is accepted: it is stored, written and read as the tag alone.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Operand of protocol version 8 and later: the ArFieldValueOrArithStruct codes with the
 * version 8 members, the field reference codes 12 to 26 that carry a field id like code 1, the
 * currency parts 54 to 56 and 99 for a placeholder field.
 */
public class ArFieldValueOrArithStruct8 implements XdrAble, Serializable {
    // the tag code selects which of the following fields carries the data
    public int tag;
    /**
     * Shared by sixteen codes (1 and 12 to 26), so the tag, not this member, tells which kind of
     * field reference it is.
     */
    public ArInternalId fieldId;
    public ArValueStruct value;
    public ArArithOpStruct8 arithOp;
    public ArStatHistoryValue statHistory;
    public ArValueList valueSet;
    public ArCurrencyPartStruct currencyField;
    public ArInternalId fieldIdTran;
    public ArInternalId fieldIdDB;
    /**
     * A primitive, so it reads 0 rather than null when the tag is not 52.
     */
    public int variable;
    public ArQueryValueStruct8 queryValue;
    public ArCurrencyPartStruct currencyFieldTran;
    public ArCurrencyPartStruct currencyFieldDB;
    public ArCurrencyPartStruct currencyFieldCurrent;
    public ArInternalId placeholder;
    /**
     * Java serialization compares this number when reading a stored instance; changing it makes
     * earlier serialized instances fail to load.
     */
    private static final long serialVersionUID = 3570267992934497138L;

    /**
     * Leaves tag at 0 and every member null; 0 matches no case, so such an instance encodes as the
     * tag alone and getElement returns null.
     */
    public ArFieldValueOrArithStruct8() {
    }

    /**
     * _value must be of the member type of the code; a code without a member ignores it.
     */
    public ArFieldValueOrArithStruct8(int _tag, Object _value) {
        tag = _tag;
        // The cast in each case throws ClassCastException when _value has another type, so the
        // object is never built with a member that disagrees with its code.
        switch (tag) {
            case 1:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
                fieldId = (ArInternalId) _value;
                break;
            case 2:
                value = (ArValueStruct) _value;
                break;
            case 3:
                arithOp = (ArArithOpStruct8) _value;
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
                // Code 52 takes an Integer and unboxes it into the int member.
                variable = (Integer) _value;
                break;
            case 53:
                queryValue = (ArQueryValueStruct8) _value;
                break;
            case 54:
                currencyFieldTran = (ArCurrencyPartStruct) _value;
                break;
            case 55:
                currencyFieldDB = (ArCurrencyPartStruct) _value;
                break;
            case 56:
                currencyFieldCurrent = (ArCurrencyPartStruct) _value;
                break;
            case 99:
                placeholder = (ArInternalId) _value;
                break;
            // The tag is still kept, so for example a code of 7 is stored and later encoded with
            // no member after it.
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
        // Mirrors the constructor's switch, so getElement(new ArFieldValueOrArithStruct8(t, v))
        // returns v for every code that has a member.
        switch (tag) {
            case 1:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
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
                // The int is boxed to an Integer, the same type the constructor accepts for code
                // 52.
                return variable;
            case 53:
                return queryValue;
            case 54:
                return currencyFieldTran;
            case 55:
                return currencyFieldDB;
            case 56:
                return currencyFieldCurrent;
            case 99:
                return placeholder;
            default:
                return null;
        }
    }

    /**
     * Fills the instance by reading from the stream, so the stream must be positioned at a tag
     * word.
     */
    public ArFieldValueOrArithStruct8(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    /**
     * The code goes first, then the member it selects; a code without a member is written alone.
     */
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // The tag is written before the member so the reader knows which member type follows; the
        // member carries no marker of its own.
        xdr.xdrEncodeInt(tag);
        switch (tag) {
            case 1:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
                // The member for the current code must be set, because it is encoded without a
                // null check.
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
                // Code 52 writes a single XDR int after the tag, eight bytes in all.
                xdr.xdrEncodeInt(this.variable);
                break;
            case 53:
                this.queryValue.xdrEncode(xdr);
                break;
            case 54:
                this.currencyFieldTran.xdrEncode(xdr);
                break;
            case 55:
                this.currencyFieldDB.xdrEncode(xdr);
                break;
            case 56:
                this.currencyFieldCurrent.xdrEncode(xdr);
                break;
            case 99:
                this.placeholder.xdrEncode(xdr);
                break;
            // Nothing follows the tag, matching what xdrDecode reads for such a code.
            default:
                break;
        }
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // The tag is read first and picks the member to build, so the case list here must match
        // the one in xdrEncode.
        tag = xdr.xdrDecodeInt();
        switch (tag) {
            case 1:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
                // Only the member of the new code is replaced; members set for an earlier code
                // keep their old objects, and getElement does not see them.
                this.fieldId = new ArInternalId(xdr);
                break;
            case 2:
                this.value = new ArValueStruct(xdr);
                break;
            case 3:
                this.arithOp = new ArArithOpStruct8(xdr);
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
                // Reads the single int that xdrEncode writes for code 52.
                this.variable = xdr.xdrDecodeInt();
                break;
            case 53:
                this.queryValue = new ArQueryValueStruct8(xdr);
                break;
            case 54:
                this.currencyFieldTran = new ArCurrencyPartStruct(xdr);
                break;
            case 55:
                this.currencyFieldDB = new ArCurrencyPartStruct(xdr);
                break;
            case 56:
                this.currencyFieldCurrent = new ArCurrencyPartStruct(xdr);
                break;
            case 99:
                this.placeholder = new ArInternalId(xdr);
                break;
            // An unknown code reads nothing after the tag.
            default:
                break;
        }
    }
}
