package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Describes an arithmetic expression.
 *  
 */
public class ArMultiSchemaArithOpStruct implements XdrAble, Serializable {
    /**
     * Unlike the and/or struct, no presence flags are written. Both operands must be non-null for
     * xdrEncode to succeed.
     */
    public int operation;
    public ArMultiSchemaFieldValueOrArithStruct operandLeft;
    public ArMultiSchemaFieldValueOrArithStruct operandRight;
    /**
     * Changing this value breaks Java deserialization of stored instances.
     */
    private static final long serialVersionUID = -3828246755134307287L;

    /**
     * Sets the operation to use for the arithmetic expression.
     *
     * @param operation The arithmetic operation to use.
     */
    public void setOperation(int operation) {
        // operation is sent as a plain int and is not range-checked here.
        this.operation = operation;
    }

    /**
     * Returns an integer representing the operation to use in an arithmetic expression.
     *
     * @return The actual operation.
     */
    public int getOperation() {
        return operation;
    }

    /**
     * Sets the left side of the arithmetic operation.
     *
     * @param operandLeft An <code> ArMultiSchemaFieldValueOrArithStruct</code> object associated with the left side of the arithmetic operation.
     */
    public void setOperandLeft(ArMultiSchemaFieldValueOrArithStruct operandLeft) {
        // A null set here is not encodable: xdrEncode calls operandLeft.xdrEncode without a check.
        this.operandLeft = operandLeft;
    }

    /**
     * Returns an <code> ArMultiSchemaFieldValueOrArithStruct</code> object associated with the left side
     * of the arithmetic operation.
     *
     * @return The left side of the arithmetic operation.
     */
    public ArMultiSchemaFieldValueOrArithStruct getOperandLeft() {
        return operandLeft;
    }

    /**
     * Sets the right side of the arithmetic operation.
     *
     * @param operandRight An <code>ArMultiSchemaFieldValueOrArithStruct</code> object associated with the right side of the arithmetic operation.
     */
    public void setOperandRight(ArMultiSchemaFieldValueOrArithStruct operandRight) {
        this.operandRight = operandRight;
    }

    /**
     * Returns an <code>ArMultiSchemaFieldValueOrArithStruct</code> object associated with the right side
     * of the arithmetic operation.
     *
     * @return The right side of the arithmetic operation.
     */
    public ArMultiSchemaFieldValueOrArithStruct getOperandRight() {
        return operandRight;
    }

    /**
     * Default operands are empty structures, keeping the non-null precondition of xdrEncode.
     */
    public ArMultiSchemaArithOpStruct() {
        setOperandLeft(new ArMultiSchemaFieldValueOrArithStruct());
        setOperandRight(new ArMultiSchemaFieldValueOrArithStruct());
    }

    public ArMultiSchemaArithOpStruct(int operation, ArMultiSchemaFieldValueOrArithStruct operandLeft, ArMultiSchemaFieldValueOrArithStruct operandRight) {
        this.operation = operation;
        // Null operands are replaced with empty structures rather than kept as null, since the
        // wire format has no way to mark an absent operand.
        this.operandLeft = (operandLeft == null) ? (new ArMultiSchemaFieldValueOrArithStruct()):operandLeft;
        this.operandRight = (operandRight == null) ? (new ArMultiSchemaFieldValueOrArithStruct()):operandRight;
    }

    public ArMultiSchemaArithOpStruct(XdrDecodingStream xdr) throws OncRpcException, IOException {
        // Decoding always creates both operands, so a decoded object never has null operands.
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        // The wire order is operation, left, right, and xdrDecode reads it back in that order.
        xdr.xdrEncodeInt(operation);
        operandLeft.xdrEncode(xdr);
        operandRight.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        operation = xdr.xdrDecodeInt();
        operandLeft = new ArMultiSchemaFieldValueOrArithStruct(xdr);
        operandRight = new ArMultiSchemaFieldValueOrArithStruct(xdr);
    }
}
