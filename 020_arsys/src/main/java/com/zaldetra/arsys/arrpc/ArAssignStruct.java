/*
 * Carries one assignment as a tagged union: assignType picks which member holds the data, covering
 * codes 1 to 6, and the class reads and writes that pair as XDR. The coded constructor and
 * xdrDecode fill the matching member, and getElement and xdrEncode switch on the same code to hand
 * it back or write it, so the four switches must agree.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Assignment of the oldest protocol, a union on assignType: 1 value, 2 field, 3 process,
 * 4 arithmetic, 5 function, 6 DDE; 0 carries nothing.
 */
public class ArAssignStruct implements XdrAble, Serializable {
    // the assignType code selects which of the following fields carries the data
    public int assignType;
    /**
     * Members are listed in code order, value for 1 through dde for 6; only the member matching
     * assignType is assigned by the constructor or decode, and the rest keep their earlier
     * contents.
     */
    public ArValueStruct value;
    public ArAssignFieldStruct field;
    public String process;
    public ArArithOpAssignStruct arithOp;
    public ArFunctionAssignStruct function;
    public ArDDEStruct dde;
    private static final long serialVersionUID = 1966945730549516023L;

    /**
     * assignType starts at 0, which selects no member, so a new instance encodes as the single int
     * 0.
     */
    public ArAssignStruct() {
    }

    /**
     * _value must be of the member type of the code; a code without a member ignores it.
     */
    public ArAssignStruct(int _assignType, Object _value) {
        // Any int is accepted as the code; one outside 1 to 6 leaves every member null and is
        // later written without a member.
        assignType = _assignType;
        switch (assignType) {
            case 1:
                value = (ArValueStruct) _value;
                break;
            case 2:
                field = (ArAssignFieldStruct) _value;
                break;
            case 3:
                process = (String) _value;
                break;
            case 4:
                arithOp = (ArArithOpAssignStruct) _value;
                break;
            case 5:
                function = (ArFunctionAssignStruct) _value;
                break;
            case 6:
                dde = (ArDDEStruct) _value;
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
        // Returning by the current code means that setting assignType afterwards, for instance to
        // 3, returns process whether or not it was ever filled.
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
            default:
                return null;
        }
    }

    public ArAssignStruct(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    /**
     * The code goes first, then the member it selects; a code without a member is written alone.
     */
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // The code is written first so that xdrDecode can read it and choose the member type
        // before the member's bytes.
        xdr.xdrEncodeInt(assignType);
        // Each struct case calls the member's xdrEncode directly, so the member for assignType
        // must be set; code 3 writes process as an XDR string.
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
            default:
                break;
        }
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // A code outside 1 to 6 stops reading here, matching an encoder that wrote it with no
        // member.
        assignType = xdr.xdrDecodeInt();
        switch (assignType) {
            case 1:
                this.value = new ArValueStruct(xdr);
                break;
            case 2:
                this.field = new ArAssignFieldStruct(xdr);
                break;
            case 3:
                this.process = xdr.xdrDecodeString();
                break;
            case 4:
                this.arithOp = new ArArithOpAssignStruct(xdr);
                break;
            case 5:
                this.function = new ArFunctionAssignStruct(xdr);
                break;
            case 6:
                this.dde = new ArDDEStruct(xdr);
                break;
            default:
                break;
        }
    }
}
