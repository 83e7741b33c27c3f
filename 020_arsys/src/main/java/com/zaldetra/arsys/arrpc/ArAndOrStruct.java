/*
 * Pairs a left and a right qualifier operand and carries them over XDR, with each operand
 * optional. Encoding writes a boolean presence flag before each operand, and writes the operand
 * only when it is non-null. Decoding reads the flag, then either builds the operand from the
 * stream or leaves it null, so a null operand survives a round trip. The left operand is always
 * handled before the right.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArAndOrStruct implements XdrAble, Serializable {
    
    public ArQualifierStruct operandLeft;
    
    public ArQualifierStruct operandRight;
    private static final long serialVersionUID = -6951055878668609324L;

    public void setOperandLeft(ArQualifierStruct operandLeft) {
        this.operandLeft = operandLeft;
    }

    public ArQualifierStruct getOperandLeft() {
        return operandLeft;
    }

    public void setOperandRight(ArQualifierStruct operandRight) {
        this.operandRight = operandRight;
    }

    public ArQualifierStruct getOperandRight() {
        return operandRight;
    }

    /**
     * Both operands start as fresh objects, so a default instance encodes two true flags, each
     * followed by an operand.
     */
    public ArAndOrStruct() {
        setOperandLeft(new ArQualifierStruct());
        setOperandRight(new ArQualifierStruct());
    }
    
    
    /**
     * Null arguments become fresh operands here. The setters instead store null, which xdrEncode
     * then writes as a false flag with no operand.
     */
    public ArAndOrStruct(
            ArQualifierStruct operandLeft,
            ArQualifierStruct operandRight
        ) {
        this.operandLeft = (operandLeft != null) ? operandLeft : new ArQualifierStruct();
        this.operandRight = (operandRight != null) ? operandRight : new ArQualifierStruct();
    }

    public ArAndOrStruct(XdrDecodingStream xdr)
           throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    /**
     * Example: with left set and right null, the output is true, then the left operand's encoding,
     * then false.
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

    public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException {
        // Each flag must be read just before its operand. The right flag is only reached after the
        // whole left operand has been consumed.
        operandLeft = xdr.xdrDecodeBoolean() ? new ArQualifierStruct(xdr) : null;
        operandRight = xdr.xdrDecodeBoolean() ? new ArQualifierStruct(xdr) : null;
    }

}
