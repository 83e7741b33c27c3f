/*
 * Holds an integer operation code with a left and a right assignment operand. Over XDR they travel
 * as the code followed by both operands. There are no presence flags, so both operands must be
 * non-null when xdrEncode runs. The two plain constructors ensure this, but the setters accept
 * null unchecked. xdrDecode reads the fields back in exactly the order they were written.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArArithOpAssignStruct implements XdrAble, Serializable {
    
    public int operation;
    
    public ArAssignStruct operandLeft;
    
    public ArAssignStruct operandRight;
    private static final long serialVersionUID = 5447336315053208950L;

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperandLeft(ArAssignStruct operandLeft) {
        this.operandLeft = operandLeft;
    }

    public ArAssignStruct getOperandLeft() {
        return operandLeft;
    }

    public void setOperandRight(ArAssignStruct operandRight) {
        this.operandRight = operandRight;
    }

    public ArAssignStruct getOperandRight() {
        return operandRight;
    }

    /**
     * operation stays 0, and both operands get fresh default objects.
     */
    public ArArithOpAssignStruct() {
        setOperandLeft(new ArAssignStruct());
        setOperandRight(new ArAssignStruct());
    }
    
    
    /**
     * Null operands are replaced with fresh ones. The operation code is stored as given, with no
     * range check.
     */
    public ArArithOpAssignStruct(
            int operation,
            ArAssignStruct operandLeft,
            ArAssignStruct operandRight
        ) {
        this.operation = operation;
        this.operandLeft = (operandLeft != null) ? operandLeft : new ArAssignStruct();
        this.operandRight = (operandRight != null) ? operandRight : new ArAssignStruct();
    }

    public ArArithOpAssignStruct(XdrDecodingStream xdr)
           throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
           throws OncRpcException, IOException {
        // Order is code, left, right. xdrDecode depends on this exact sequence, and a null operand
        // here throws NullPointerException.
        xdr.xdrEncodeInt(operation);
        operandLeft.xdrEncode(xdr);
        operandRight.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException {
        // Each operand constructor reads its whole encoding before returning, so the right operand
        // begins where the left one ends.
        operation = xdr.xdrDecodeInt();
        operandLeft = new ArAssignStruct(xdr);
        operandRight = new ArAssignStruct(xdr);
    }

}
