/*
 * Holds one relational comparison in a multi-schema qualifier: an integer operation code and a
 * left and a right operand, each an ArMultiSchemaFieldValueOrArithStruct. It converts to XDR as
 * the code followed by both operands, with no presence flags, and reads the parts back in that
 * order.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArMultiSchemaRelOpStruct implements XdrAble, Serializable {
  public int operation;
  public ArMultiSchemaFieldValueOrArithStruct operandLeft;
  public ArMultiSchemaFieldValueOrArithStruct operandRight;

  public void setOperation(int operation) {
    this.operation = operation;
  }

  public int getOperation() {
    return this.operation;
  }

  public void setOperandLeft(ArMultiSchemaFieldValueOrArithStruct operandLeft) {
    this.operandLeft = operandLeft;
  }

  public ArMultiSchemaFieldValueOrArithStruct getOperandLeft() {
    return this.operandLeft;
  }

  public void setOperandRight(ArMultiSchemaFieldValueOrArithStruct operandRight) {
    this.operandRight = operandRight;
  }

  public ArMultiSchemaFieldValueOrArithStruct getOperandRight() {
    return this.operandRight;
  }

  /**
   * Both operands start as empty objects, so an instance built here can be encoded at once;
   * operation stays 0.
   */
  public ArMultiSchemaRelOpStruct() {
    setOperandLeft(new ArMultiSchemaFieldValueOrArithStruct());
    setOperandRight(new ArMultiSchemaFieldValueOrArithStruct());
  }

  /**
   * Null operands are replaced by fresh empty objects; the operation code is stored without a
   * check.
   */
  public ArMultiSchemaRelOpStruct(int operation, ArMultiSchemaFieldValueOrArithStruct operandLeft, ArMultiSchemaFieldValueOrArithStruct operandRight) {
    this.operation = operation;
    if (operandLeft == null)
      operandLeft = new ArMultiSchemaFieldValueOrArithStruct();
    this.operandLeft = operandLeft;
    if (operandRight == null)
      operandRight = new ArMultiSchemaFieldValueOrArithStruct();
    this.operandRight = operandRight;
  }

  public ArMultiSchemaRelOpStruct(XdrDecodingStream xdr) throws OncRpcException, IOException {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
    // The order is code, left, right, matching xdrDecode. Neither operand has a presence flag, so
    // both must be non-null.
    xdr.xdrEncodeInt(this.operation);
    this.operandLeft.xdrEncode(xdr);
    this.operandRight.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
    this.operation = xdr.xdrDecodeInt();
    // Left must be read before right, because each operand consumes its own span of the stream.
    this.operandLeft = new ArMultiSchemaFieldValueOrArithStruct(xdr);
    this.operandRight = new ArMultiSchemaFieldValueOrArithStruct(xdr);
  }

  private static final long serialVersionUID = -7797742529763380620L;
}
