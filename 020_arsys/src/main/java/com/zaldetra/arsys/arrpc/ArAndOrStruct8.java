/*
 * Pairs a left and a right operand of the qualifier type suffixed 8 and moves them through XDR as
 * two optional values. For each operand, xdrEncode writes true and then the operand when it is
 * present, or just false when it is null. xdrDecode mirrors this by reading a flag and building an
 * operand only when the flag is true. Null operands therefore round-trip as null, and the left
 * side always precedes the right on the stream.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArAndOrStruct8 implements XdrAble, Serializable {
    
    public ArQualifierStruct8 operandLeft;
    
    public ArQualifierStruct8 operandRight;
    private static final long serialVersionUID = 6177646553222820325L;

    public void setOperandLeft(ArQualifierStruct8 operandLeft) {
        this.operandLeft = operandLeft;
    }

    public ArQualifierStruct8 getOperandLeft() {
        return operandLeft;
    }

    public void setOperandRight(ArQualifierStruct8 operandRight) {
        this.operandRight = operandRight;
    }

    public ArQualifierStruct8 getOperandRight() {
        return operandRight;
    }

    /**
     * Default instance holds two fresh operands, so both presence flags encode as true.
     */
    public ArAndOrStruct8() {
        setOperandLeft(new ArQualifierStruct8());
        setOperandRight(new ArQualifierStruct8());
    }
    
    
    /**
     * Null arguments are swapped for fresh operands. A null passed to a setter stays null and is
     * encoded as a bare false flag.
     */
    public ArAndOrStruct8(
            ArQualifierStruct8 operandLeft,
            ArQualifierStruct8 operandRight
        ) {
        this.operandLeft = (operandLeft != null) ? operandLeft : new ArQualifierStruct8();
        this.operandRight = (operandRight != null) ? operandRight : new ArQualifierStruct8();
    }

    public ArAndOrStruct8(XdrDecodingStream xdr)
           throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    /**
     * Example: left null and right set encodes as false, then true, then the right operand's own
     * encoding.
     */
    public void xdrEncode(XdrEncodingStream xdr)
           throws OncRpcException, IOException {
        
        if (operandLeft != null) {
            xdr.xdrEncodeBoolean(true);
            operandLeft.xdrEncode(xdr);
        }
        else {
            xdr.xdrEncodeBoolean(false);
        }
        
        if (operandRight != null) {
            xdr.xdrEncodeBoolean(true);
            operandRight.xdrEncode(xdr);
        }
        else {
            xdr.xdrEncodeBoolean(false);
        }
    }

    /**
     * The right flag sits after the left operand's full encoding, so these two reads cannot be
     * swapped.
     */
    public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException {
        operandLeft = xdr.xdrDecodeBoolean() ? new ArQualifierStruct8(xdr) : null;
        operandRight = xdr.xdrDecodeBoolean() ? new ArQualifierStruct8(xdr) : null;
    }

}
