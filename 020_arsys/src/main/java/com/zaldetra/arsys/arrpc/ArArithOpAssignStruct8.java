/*
 * Holds an integer operation code with left and right operands of the assignment type suffixed 8,
 * and sends them over XDR as the code and then each operand in turn. Neither operand is preceded
 * by a presence flag, so both must be non-null when xdrEncode runs. The plain constructors
 * guarantee this, but the setters accept null without checking. xdrDecode consumes the same three
 * items in the order they were written.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArArithOpAssignStruct8 implements XdrAble, Serializable {
    
    public int operation;
    
    public ArAssignStruct8 operandLeft;
    
    public ArAssignStruct8 operandRight;
    private static final long serialVersionUID = 6325094913782422669L;

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperandLeft(ArAssignStruct8 operandLeft) {
        this.operandLeft = operandLeft;
    }

    public ArAssignStruct8 getOperandLeft() {
        return operandLeft;
    }

    public void setOperandRight(ArAssignStruct8 operandRight) {
        this.operandRight = operandRight;
    }

    public ArAssignStruct8 getOperandRight() {
        return operandRight;
    }

    /**
     * Operation code stays 0, and both operands are created fresh so the instance encodes at once.
     */
    public ArArithOpAssignStruct8() {
        setOperandLeft(new ArAssignStruct8());
        setOperandRight(new ArAssignStruct8());
    }
    
    
    /**
     * Null operands become fresh objects. The code is kept as passed, with no range check.
     */
    public ArArithOpAssignStruct8(
            int operation,
            ArAssignStruct8 operandLeft,
            ArAssignStruct8 operandRight
        ) {
        this.operation = operation;
        this.operandLeft = (operandLeft != null) ? operandLeft : new ArAssignStruct8();
        this.operandRight = (operandRight != null) ? operandRight : new ArAssignStruct8();
    }

    public ArArithOpAssignStruct8(XdrDecodingStream xdr)
           throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
           throws OncRpcException, IOException {
        // Layout is code, left operand, right operand. xdrDecode relies on this sequence, and a
        // null operand throws NullPointerException here.
        xdr.xdrEncodeInt(operation);
        operandLeft.xdrEncode(xdr);
        operandRight.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException {
        // Each operand is decoded in full before the next begins, so their order on the stream
        // cannot change.
        operation = xdr.xdrDecodeInt();
        operandLeft = new ArAssignStruct8(xdr);
        operandRight = new ArAssignStruct8(xdr);
    }

}
