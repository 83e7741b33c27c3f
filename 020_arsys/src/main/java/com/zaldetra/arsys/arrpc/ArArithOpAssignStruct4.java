/*
 * Holds an integer operation code with left and right operands of the assignment type suffixed 4,
 * and moves them through XDR as the code followed by each operand. Operands carry no presence
 * flag, so both must be non-null when xdrEncode is called. The constructors keep them non-null,
 * while the setters store whatever they are given. Decoding reads the same three items in the same
 * order.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArArithOpAssignStruct4 implements XdrAble, Serializable {
    
    public int operation;
    
    public ArAssignStruct4 operandLeft;
    
    public ArAssignStruct4 operandRight;
    private static final long serialVersionUID = -311155025597404312L;

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperandLeft(ArAssignStruct4 operandLeft) {
        this.operandLeft = operandLeft;
    }

    public ArAssignStruct4 getOperandLeft() {
        return operandLeft;
    }

    public void setOperandRight(ArAssignStruct4 operandRight) {
        this.operandRight = operandRight;
    }

    public ArAssignStruct4 getOperandRight() {
        return operandRight;
    }

    /**
     * The code defaults to 0, and both operands start as fresh objects, ready to encode.
     */
    public ArArithOpAssignStruct4() {
        setOperandLeft(new ArAssignStruct4());
        setOperandRight(new ArAssignStruct4());
    }
    
    
    /**
     * Each null operand is replaced with a fresh one. The code is stored unchecked.
     */
    public ArArithOpAssignStruct4(
            int operation,
            ArAssignStruct4 operandLeft,
            ArAssignStruct4 operandRight
        ) {
        this.operation = operation;
        this.operandLeft = (operandLeft != null) ? operandLeft : new ArAssignStruct4();
        this.operandRight = (operandRight != null) ? operandRight : new ArAssignStruct4();
    }

    public ArArithOpAssignStruct4(XdrDecodingStream xdr)
           throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
           throws OncRpcException, IOException {
        // Writes code, then left, then right. Swapping any two lines here breaks every reader of
        // this layout.
        xdr.xdrEncodeInt(operation);
        operandLeft.xdrEncode(xdr);
        operandRight.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException {
        // The left operand consumes all of its bytes before the right operand's decoding starts.
        operation = xdr.xdrDecodeInt();
        operandLeft = new ArAssignStruct4(xdr);
        operandRight = new ArAssignStruct4(xdr);
    }

}
