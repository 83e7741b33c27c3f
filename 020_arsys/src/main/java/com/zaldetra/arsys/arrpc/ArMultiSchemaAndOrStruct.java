package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Describes a query relationship.
 *  
 */
public class ArMultiSchemaAndOrStruct implements XdrAble, Serializable {
    /**
     * Either operand may be null on the wire: decoding an absent operand sets the field to null,
     * while the constructors always fill both.
     */
    public ArMultiSchemaQualifierStruct operandLeft;
    public ArMultiSchemaQualifierStruct operandRight;
    /**
     * Changing this value breaks Java deserialization of previously stored instances.
     */
    private static final long serialVersionUID = -2642081206075812973L;

    /**
     * Sets the left operand of the relationship.
     *
     * @param operandLeft An <code>ArMultiSchemaQualifierStruct</code> containing the left operand in the query.
     */
    public void setOperandLeft(ArMultiSchemaQualifierStruct operandLeft) {
        this.operandLeft = operandLeft;
    }

    /**
     * Returns an <code>ArMultiSchemaQualifierStruct</code> containing the left operand of the relationship.
     *
     * @return The left operand.
     */
    public ArMultiSchemaQualifierStruct getOperandLeft() {
        return operandLeft;
    }

    /**
     * Sets the right operand of the relationship.
     *
     * @param operandRight An <code>ArMultiSchemaQualifierStruct</code> containing the right operand in the query.
     */
    public void setOperandRight(ArMultiSchemaQualifierStruct operandRight) {
        this.operandRight = operandRight;
    }

    /**
     * Returns an <code>ArMultiSchemaQualifierStruct</code> containing the right operand of the relationship.
     *
     * @return The right operand.
     */
    public ArMultiSchemaQualifierStruct getOperandRight() {
        return operandRight;
    }

    /**
     * Both operands start as empty qualifiers, so an encoded default writes two true flags
     * followed by two empty qualifiers.
     */
    public ArMultiSchemaAndOrStruct() {
        setOperandLeft(new ArMultiSchemaQualifierStruct());
        setOperandRight(new ArMultiSchemaQualifierStruct());
    }

    /**
     * Nulls passed here become empty qualifiers, not absent ones. To send an absent operand, use
     * the setter with null.
     */
    public ArMultiSchemaAndOrStruct(ArMultiSchemaQualifierStruct operandLeft, ArMultiSchemaQualifierStruct operandRight) {
        this.operandLeft = (operandLeft == null) ? (new ArMultiSchemaQualifierStruct()):operandLeft;
        this.operandRight = (operandRight == null) ? (new ArMultiSchemaQualifierStruct()):operandRight;
    }

    public ArMultiSchemaAndOrStruct(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        // each operand is preceded by a presence flag
        if (operandLeft != null) {
            // An XDR boolean is a 4-byte word, so each present operand costs 4 bytes of flag
            // before its own data.
            xdr.xdrEncodeBoolean(true);
            operandLeft.xdrEncode(xdr);
        }
        else {
            // For an absent operand only the false flag is written. The decoder then reads no
            // qualifier for that side.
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

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        boolean hasData;
        // Each flag is read immediately before its operand. Reading both flags first would
        // misalign the stream.
        hasData = xdr.xdrDecodeBoolean();
        operandLeft = hasData ? new ArMultiSchemaQualifierStruct(xdr) : null;
        hasData = xdr.xdrDecodeBoolean();
        operandRight = hasData ? new ArMultiSchemaQualifierStruct(xdr) : null;
    }
}
