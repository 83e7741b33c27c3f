/*
 * Carries one assignment as a tagged union with codes 1 to 7, where 7 holds an ArAssignSQLStruct,
 * and reads and writes it as XDR. assignType selects the member; the coded constructor and
 * xdrDecode fill it, while getElement and xdrEncode switch on the same code to return or write it.
 * Codes 2, 4 and 5 use ArAssignFieldStruct4, ArArithOpAssignStruct4 and ArFunctionAssignStruct4,
 * so each switch names those types and all four must stay in step.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Assignment of protocol versions 4 to 7: the ArAssignStruct codes with the version 4 members,
 * plus 7 for an SQL assignment.
 */
public class ArAssignStruct4 implements XdrAble, Serializable {
    // the assignType code selects which of the following fields carries the data
    public int assignType;
    /**
     * Members follow code order, value for 1 through sql for 7; only the member for assignType is
     * set by the constructor or decode, and the others keep their earlier contents.
     */
    public ArValueStruct value;
    public ArAssignFieldStruct4 field;
    public String process;
    public ArArithOpAssignStruct4 arithOp;
    public ArFunctionAssignStruct4 function;
    public ArDDEStruct dde;
    public ArAssignSQLStruct sql;
    private static final long serialVersionUID = 3842437102134030206L;

    /**
     * assignType starts at 0, a code without a member, so a new instance encodes as one int.
     */
    public ArAssignStruct4() {
    }

    /**
     * _value must be of the member type of the code; a code without a member ignores it.
     */
    public ArAssignStruct4(int _assignType, Object _value) {
        // The code is kept as given; outside 1 to 7 no member is set and _value is dropped.
        assignType = _assignType;
        switch (assignType) {
            case 1:
                value = (ArValueStruct) _value;
                break;
            case 2:
                field = (ArAssignFieldStruct4) _value;
                break;
            case 3:
                process = (String) _value;
                break;
            case 4:
                arithOp = (ArArithOpAssignStruct4) _value;
                break;
            case 5:
                function = (ArFunctionAssignStruct4) _value;
                break;
            case 6:
                dde = (ArDDEStruct) _value;
                break;
            case 7:
                sql = (ArAssignSQLStruct) _value;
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
        // Looks up by the current code only, so a later change to assignType changes what is
        // returned without touching the members.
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
            default:
                return null;
        }
    }

    public ArAssignStruct4(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    /**
     * The code goes first, then the member it selects; a code without a member is written alone.
     */
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Writing the code first lets xdrDecode pick the member type before reading the member's
        // bytes.
        xdr.xdrEncodeInt(assignType);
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
                // For code 7 the output is the int 7, then the SQL struct: 65 fixed opaque bytes
                // padded to 68, the command string, and three ints, so 84 bytes plus the string.
                this.sql.xdrEncode(xdr);
                break;
            default:
                break;
        }
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // A code outside 1 to 7 ends the read here, in step with xdrEncode, which writes such a
        // code alone.
        assignType = xdr.xdrDecodeInt();
        switch (assignType) {
            case 1:
                this.value = new ArValueStruct(xdr);
                break;
            case 2:
                this.field = new ArAssignFieldStruct4(xdr);
                break;
            case 3:
                this.process = xdr.xdrDecodeString();
                break;
            case 4:
                this.arithOp = new ArArithOpAssignStruct4(xdr);
                break;
            case 5:
                this.function = new ArFunctionAssignStruct4(xdr);
                break;
            case 6:
                this.dde = new ArDDEStruct(xdr);
                break;
            case 7:
                this.sql = new ArAssignSQLStruct(xdr);
                break;
            default:
                break;
        }
    }
}
