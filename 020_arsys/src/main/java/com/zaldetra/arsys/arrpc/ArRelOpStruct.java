/*
 * Represents one relational comparison, made of an int operation code plus a left and a right
 * operand struct, and serializes it to XDR. xdrEncode writes the code first and then delegates to
 * each operand's own encoder, left before right. xdrDecode and the stream constructor read back in
 * that same order, building fresh operand objects.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/*
 * Utility class used to encode relational operator segments
 */
public class ArRelOpStruct implements XdrAble, Serializable {

    public int operation;
    public ArFieldValueOrArithStruct operandLeft;
    public ArFieldValueOrArithStruct operandRight;
    private static final long serialVersionUID = -3425615914312383952L;

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public int getOperation() {
        return this.operation;
    }

    public void setOperandLeft(ArFieldValueOrArithStruct operandLeft) {
        this.operandLeft = operandLeft;
    }

    public ArFieldValueOrArithStruct getOperandLeft() {
        return this.operandLeft;
    }

    public void setOperandRight(ArFieldValueOrArithStruct operandRight) {
        this.operandRight = operandRight;
    }

    public ArFieldValueOrArithStruct getOperandRight() {
        return this.operandRight;
    }

    /**
     * Both operands start as empty structs and operation as 0, so a default instance can be
     * encoded without null checks.
     */
    public ArRelOpStruct() {
        setOperandLeft(new ArFieldValueOrArithStruct());
        setOperandRight(new ArFieldValueOrArithStruct());
    }

    public ArRelOpStruct(int operation, ArFieldValueOrArithStruct operandLeft, ArFieldValueOrArithStruct operandRight) {

        this.operation = operation;
        // A null operand is swapped for an empty one, so a caller that passes only the right side
        // still gets a left operand on the wire.
        this.operandLeft = (operandLeft == null) ? new ArFieldValueOrArithStruct() : operandLeft;
        this.operandRight = (operandRight == null) ? new ArFieldValueOrArithStruct() : operandRight;
    }

    public ArRelOpStruct(XdrDecodingStream xdr)
            throws OncRpcException, IOException {

        xdrDecode(xdr);
    }

    /**
     * The 4-byte operation code precedes the operands. A decoder that reads operands first would
     * misinterpret the whole segment.
     */
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {

        xdr.xdrEncodeInt(operation);
        operandLeft.xdrEncode(xdr);
        operandRight.xdrEncode(xdr);
    }

    /**
     * Reading order must mirror xdrEncode: the 4-byte code, then the left operand, then the right.
     * Swapping the two constructions would silently exchange the operands.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {

        operation = xdr.xdrDecodeInt();
        operandLeft = new ArFieldValueOrArithStruct(xdr);
        operandRight = new ArFieldValueOrArithStruct(xdr);
    }

}
