/*
 * Holds one field's limits as an XDR union keyed by dataType, with the same codes and layout rules
 * as ArFieldLimitStruct7. Only codes 4 and 34 differ: they use ArCharLimitsStruct8 and
 * ArColumnLimitsStruct8. The tagged constructor or xdrDecode fills the selected member, getElement
 * returns it, and xdrEncode writes the code and then that member. Every switch must keep the same
 * code-to-member table, or a value written here will not read back.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Field limits of protocol version 8: as ArFieldLimitStruct7 with the version 8 character
 * and column limits.
 */
public class ArFieldLimitStruct8 implements XdrAble, Serializable {
    // the dataType code selects which of the following fields carries the data
    public int dataType;
    /**
     * Code 2 selects this member. Every member here counts only while dataType equals its code;
     * the others may hold old values that nothing reads.
     */
    public ArIntegerLimitsStruct intLimits;
    public ArRealLimitsStruct2 realLimits;
    /**
     * Code 4 selects this version 8 class in place of the version 7 character limits, so the two
     * struct classes cannot be swapped for one another.
     */
    public ArCharLimitsStruct8 charLimits;
    public ArDiaryLimitsStruct diaryLimits;
    public ArEnumLimitsStruct enumLimits;
    public ArDecimalLimitsStruct6 decimalLimits;
    public ArCurrencyLimitsStruct currencyLimits;
    public ArDateLimitsStruct dateLimits;
    public ArTableLimitsStruct6 tableLimits;
    /**
     * Code 34 selects this version 8 column limits class. Codes 33, 42 and 43 use the same member
     * classes as the version 7 struct.
     */
    public ArColumnLimitsStruct8 columnLimits;
    public ArViewLimits viewLimits;
    public ArDisplayLimits displayLimits;
    /**
     * Java serialization identity of this class. Altering it stops instances serialized under the
     * old value from deserializing.
     */
    private static final long serialVersionUID = 1303146450988098581L;

    /**
     * dataType stays 0, a code with no member, so encoding right away writes only that int.
     */
    public ArFieldLimitStruct8() {
    }

    /**
     * _value must be of the member type of the code; a code without a member ignores it.
     */
    public ArFieldLimitStruct8(int _dataType, Object _value) {
        // A _value that does not match the code's member class throws ClassCastException. A null
        // _value is stored as is, and encoding then throws NullPointerException.
        dataType = _dataType;
        switch (dataType) {
            case 2:
                intLimits = (ArIntegerLimitsStruct) _value;
                break;
            case 3:
                realLimits = (ArRealLimitsStruct2) _value;
                break;
            case 4:
                charLimits = (ArCharLimitsStruct8) _value;
                break;
            case 5:
                diaryLimits = (ArDiaryLimitsStruct) _value;
                break;
            case 6:
                enumLimits = (ArEnumLimitsStruct) _value;
                break;
            case 10:
                decimalLimits = (ArDecimalLimitsStruct6) _value;
                break;
            case 12:
                currencyLimits = (ArCurrencyLimitsStruct) _value;
                break;
            case 13:
                dateLimits = (ArDateLimitsStruct) _value;
                break;
            case 33:
                tableLimits = (ArTableLimitsStruct6) _value;
                break;
            case 34:
                columnLimits = (ArColumnLimitsStruct8) _value;
                break;
            case 42:
                viewLimits = (ArViewLimits) _value;
                break;
            case 43:
                displayLimits = (ArDisplayLimits) _value;
                break;
            default:
                break;
        }
    }

    public int getDataType() {
        return dataType;
    }

    /**
     * Returns the member selected by the code; a code without a member gives null.
     */
    public Object getElement() {
        // The member comes back as Object, and the caller casts it by the code. For example, code
        // 34 returns the ArColumnLimitsStruct8 held in columnLimits.
        switch (dataType) {
            case 2:
                return intLimits;
            case 3:
                return realLimits;
            case 4:
                return charLimits;
            case 5:
                return diaryLimits;
            case 6:
                return enumLimits;
            case 10:
                return decimalLimits;
            case 12:
                return currencyLimits;
            case 13:
                return dateLimits;
            case 33:
                return tableLimits;
            case 34:
                return columnLimits;
            case 42:
                return viewLimits;
            case 43:
                return displayLimits;
            default:
                return null;
        }
    }

    /**
     * Decodes through xdrDecode, so new and reused instances share one switch. The stream must sit
     * at the dataType int.
     */
    public ArFieldLimitStruct8(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    /**
     * The code goes first, then the member it selects; a code without a member is written alone.
     */
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // For example, dataType 4 writes the int 4 followed by charLimits' encoding, while an
        // unlisted code such as 11 writes just the 4-byte code. A null selected member throws
        // NullPointerException once the code is already written.
        xdr.xdrEncodeInt(dataType);
        switch (dataType) {
            case 2:
                this.intLimits.xdrEncode(xdr);
                break;
            case 3:
                this.realLimits.xdrEncode(xdr);
                break;
            case 4:
                this.charLimits.xdrEncode(xdr);
                break;
            case 5:
                this.diaryLimits.xdrEncode(xdr);
                break;
            case 6:
                this.enumLimits.xdrEncode(xdr);
                break;
            case 10:
                this.decimalLimits.xdrEncode(xdr);
                break;
            case 12:
                this.currencyLimits.xdrEncode(xdr);
                break;
            case 13:
                this.dateLimits.xdrEncode(xdr);
                break;
            case 33:
                this.tableLimits.xdrEncode(xdr);
                break;
            case 34:
                this.columnLimits.xdrEncode(xdr);
                break;
            case 42:
                this.viewLimits.xdrEncode(xdr);
                break;
            case 43:
                this.displayLimits.xdrEncode(xdr);
                break;
            default:
                break;
        }
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Consumes the code and exactly one member body. Codes without a case read no further
        // bytes, and members that are not selected keep their earlier contents, which getElement
        // and xdrEncode ignore.
        dataType = xdr.xdrDecodeInt();
        switch (dataType) {
            case 2:
                this.intLimits = new ArIntegerLimitsStruct(xdr);
                break;
            case 3:
                this.realLimits = new ArRealLimitsStruct2(xdr);
                break;
            case 4:
                this.charLimits = new ArCharLimitsStruct8(xdr);
                break;
            case 5:
                this.diaryLimits = new ArDiaryLimitsStruct(xdr);
                break;
            case 6:
                this.enumLimits = new ArEnumLimitsStruct(xdr);
                break;
            case 10:
                this.decimalLimits = new ArDecimalLimitsStruct6(xdr);
                break;
            case 12:
                this.currencyLimits = new ArCurrencyLimitsStruct(xdr);
                break;
            case 13:
                this.dateLimits = new ArDateLimitsStruct(xdr);
                break;
            case 33:
                this.tableLimits = new ArTableLimitsStruct6(xdr);
                break;
            case 34:
                this.columnLimits = new ArColumnLimitsStruct8(xdr);
                break;
            case 42:
                this.viewLimits = new ArViewLimits(xdr);
                break;
            case 43:
                this.displayLimits = new ArDisplayLimits(xdr);
                break;
            default:
                break;
        }
    }
}
