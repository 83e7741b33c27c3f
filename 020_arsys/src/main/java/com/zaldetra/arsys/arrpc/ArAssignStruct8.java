/*
 * Carries one assignment as a tagged union with codes 1 to 8, where 8 holds an
 * ArAssignFilterApiStruct, and reads and writes it as XDR. assignType picks the member; the coded
 * constructor and xdrDecode fill it, and getElement and xdrEncode switch on the same code to
 * return or write it. Codes 2, 4 and 5 use ArAssignFieldStruct8, ArArithOpAssignStruct8 and
 * ArFunctionAssignStruct8, while 1, 3, 6 and 7 keep the same member types as ArAssignStruct4, so a
 * change to the mapping must be made in all four switches.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Assignment of protocol version 8 and later: the ArAssignStruct4 codes with the version 8
 * members, plus 8 for a filter API call.
 */
public class ArAssignStruct8 implements XdrAble, Serializable {
    // the assignType code selects which of the following fields carries the data
    public int assignType;
    /**
     * Members follow code order, value for 1 through filterApi for 8; the constructor and decode
     * set only the member for assignType, leaving the rest as they were.
     */
    public ArValueStruct value;
    public ArAssignFieldStruct8 field;
    public String process;
    public ArArithOpAssignStruct8 arithOp;
    public ArFunctionAssignStruct8 function;
    public ArDDEStruct dde;
    public ArAssignSQLStruct sql;
    public ArAssignFilterApiStruct filterApi;
    private static final long serialVersionUID = 4272770721197709925L;

    /**
     * With assignType at 0 no member is selected, so a new instance encodes as the single int 0.
     */
    public ArAssignStruct8() {
    }

    /**
     * _value must be of the member type of the code; a code without a member ignores it.
     */
    public ArAssignStruct8(int _assignType, Object _value) {
        // Any int is kept as the code; for one outside 1 to 8 _value is ignored and every member
        // stays null.
        assignType = _assignType;
        switch (assignType) {
            case 1:
                value = (ArValueStruct) _value;
                break;
            case 2:
                field = (ArAssignFieldStruct8) _value;
                break;
            case 3:
                process = (String) _value;
                break;
            case 4:
                arithOp = (ArArithOpAssignStruct8) _value;
                break;
            case 5:
                function = (ArFunctionAssignStruct8) _value;
                break;
            case 6:
                dde = (ArDDEStruct) _value;
                break;
            case 7:
                sql = (ArAssignSQLStruct) _value;
                break;
            case 8:
                filterApi = (ArAssignFilterApiStruct) _value;
                break;
            default:
                break;
        }
    }

    public int getAssignType() {
        return assignType;
    }

    /**
     * Returns the member selected by the code; a code without a member gives null.
     */
    public Object getElement() {
        // Selects by the current code alone; setting assignType to 8 later returns filterApi even
        // if it is still null.
        switch (assignType) {
            case 1:
                return value;
            case 2:
                return field;
            case 3:
                return process;
            case 4:
                return arithOp;
            case 5:
                return function;
            case 6:
                return dde;
            case 7:
                return sql;
            case 8:
                return filterApi;
            default:
                return null;
        }
    }

    public ArAssignStruct8(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    /**
     * The code goes first, then the member it selects; a code without a member is written alone.
     */
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // The code goes out first because xdrDecode needs it to choose the member type for the
        // bytes that follow.
        xdr.xdrEncodeInt(assignType);
        // Struct cases call the member's xdrEncode directly, so the member for assignType must be
        // set before encoding; code 7, for example, writes 4 bytes of code, 68 for the padded
        // 65-byte server, a string and 12 bytes of ints.
        switch (assignType) {
            case 1:
                this.value.xdrEncode(xdr);
                break;
            case 2:
                this.field.xdrEncode(xdr);
                break;
            case 3:
                xdr.xdrEncodeString(this.process);
                break;
            case 4:
                this.arithOp.xdrEncode(xdr);
                break;
            case 5:
                this.function.xdrEncode(xdr);
                break;
            case 6:
                this.dde.xdrEncode(xdr);
                break;
            case 7:
                this.sql.xdrEncode(xdr);
                break;
            case 8:
                this.filterApi.xdrEncode(xdr);
                break;
            default:
                break;
        }
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // A code outside 1 to 8 reads nothing further, which keeps decode in step with an encoder
        // that wrote that code alone.
        assignType = xdr.xdrDecodeInt();
        switch (assignType) {
            case 1:
                this.value = new ArValueStruct(xdr);
                break;
            case 2:
                this.field = new ArAssignFieldStruct8(xdr);
                break;
            case 3:
                this.process = xdr.xdrDecodeString();
                break;
            case 4:
                this.arithOp = new ArArithOpAssignStruct8(xdr);
                break;
            case 5:
                this.function = new ArFunctionAssignStruct8(xdr);
                break;
            case 6:
                this.dde = new ArDDEStruct(xdr);
                break;
            case 7:
                this.sql = new ArAssignSQLStruct(xdr);
                break;
            case 8:
                this.filterApi = new ArAssignFilterApiStruct(xdr);
                break;
            default:
                break;
        }
    }
}
