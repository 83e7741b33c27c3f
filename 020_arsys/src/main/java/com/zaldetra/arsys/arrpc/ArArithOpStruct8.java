/*
 * Same wire layout as the arithmetic struct without the suffix, but both operands are
 * ArFieldValueOrArithStruct8 values. The operation code goes out first as an XDR int, followed by
 * the left and then the right operand, and xdrDecode reads the three parts in that exact order.
 * Any new field has to be added at the same position in both methods, or every later value in the
 * stream shifts.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;

public class ArArithOpStruct8 implements XdrAble, java.io.Serializable  {
   private static final long serialVersionUID = 559681409129826972L;
   public int operation;
   public ArFieldValueOrArithStruct8 operandLeft;
   public ArFieldValueOrArithStruct8 operandRight;
   public void setOperation(int operation) {
     this.operation = operation;
   }
   public int getOperation() {
     return operation;
   }
   public void setOperandLeft( ArFieldValueOrArithStruct8 operandLeft_) {
     this.operandLeft = operandLeft_;
   }
   public ArFieldValueOrArithStruct8 getOperandLeft() {
      return operandLeft;
   }
   public void setOperandRight( ArFieldValueOrArithStruct8 operandRight_) {
     this.operandRight = operandRight_;
   }
   public ArFieldValueOrArithStruct8 getOperandRight() {
      return operandRight;
   }
   /**
    * Presets both operands with empty instances so a freshly built object can be encoded without a
    * null operand.
    */
   public ArArithOpStruct8() {
     setOperandLeft(new ArFieldValueOrArithStruct8());
     setOperandRight(new ArFieldValueOrArithStruct8());
   }
   public ArArithOpStruct8(int operation, ArFieldValueOrArithStruct8 operandLeft, ArFieldValueOrArithStruct8 operandRight) {
     this.operation = operation;
     // Null operands become empty instances; non-null ones are stored by reference.
     this.operandLeft = (operandLeft == null) ? new ArFieldValueOrArithStruct8() : operandLeft;
     this.operandRight = (operandRight == null) ? new ArFieldValueOrArithStruct8() : operandRight;
   }
   /**
    * All three fields are filled purely from the stream.
    */
   public ArArithOpStruct8(XdrDecodingStream xdr) throws OncRpcException, IOException {
     xdrDecode(xdr);
   }
   public void xdrEncode(XdrEncodingStream xdr)
         throws OncRpcException, IOException {
         xdr.xdrEncodeInt(operation);
         operandLeft.xdrEncode(xdr);
         operandRight.xdrEncode(xdr);
   }
   public void xdrDecode(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
         operation=xdr.xdrDecodeInt();
         operandLeft=new ArFieldValueOrArithStruct8(xdr);
         operandRight=new ArFieldValueOrArithStruct8(xdr);
   }
}
// End of ArArithOpStruct8.java
