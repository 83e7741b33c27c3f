/*
 * Represents one relational comparison whose operands are ArFieldValueOrArithStruct8 values,
 * paired with an int operation code, and converts it to and from XDR. Encoding writes the code as
 * a 4-byte integer and then hands the stream to the left operand and then to the right. Decoding
 * reads in that same sequence and replaces both operand references with newly built objects.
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
public class ArRelOpStruct8 implements XdrAble, Serializable {

    public int operation;
    public ArFieldValueOrArithStruct8 operandLeft;
    public ArFieldValueOrArithStruct8 operandRight;
    private static final long serialVersionUID = 7712355353890680331L;

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public int getOperation() {
        return this.operation;
    }

    public void setOperandLeft(ArFieldValueOrArithStruct8 operandLeft) {
        this.operandLeft = operandLeft;
    }

    public ArFieldValueOrArithStruct8 getOperandLeft() {
        return this.operandLeft;
    }

    public void setOperandRight(ArFieldValueOrArithStruct8 operandRight) {
        this.operandRight = operandRight;
    }

    public ArFieldValueOrArithStruct8 getOperandRight() {
        return this.operandRight;
    }

    /**
     * operation defaults to 0 while both operands get empty instances, so xdrEncode can run on a
     * freshly constructed object.
     */
    public ArRelOpStruct8() {
        setOperandLeft(new ArFieldValueOrArithStruct8());
        setOperandRight(new ArFieldValueOrArithStruct8());
    }

    public ArRelOpStruct8(int operation, ArFieldValueOrArithStruct8 operandLeft, ArFieldValueOrArithStruct8 operandRight) {

        this.operation = operation;
        // Null operands fall back to empty structs. The operation code is taken as passed, with no
        // range check.
        this.operandLeft = (operandLeft == null) ? new ArFieldValueOrArithStruct8() : operandLeft;
        this.operandRight = (operandRight == null) ? new ArFieldValueOrArithStruct8() : operandRight;
    }

    public ArRelOpStruct8(XdrDecodingStream xdr)
            throws OncRpcException, IOException {

        xdrDecode(xdr);
    }

    /**
     * The operands must be non-null because each one's encoder is called directly. The order code,
     * left, right is the wire layout.
     */
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {

        xdr.xdrEncodeInt(operation);
        operandLeft.xdrEncode(xdr);
        operandRight.xdrEncode(xdr);
    }

    /**
     * Each operand is decoded into a new object, so references obtained earlier from the getters
     * keep their previous contents. The order must match xdrEncode.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {

        operation = xdr.xdrDecodeInt();
        operandLeft = new ArFieldValueOrArithStruct8(xdr);
        operandRight = new ArFieldValueOrArithStruct8(xdr);
    }

}
