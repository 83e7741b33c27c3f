/*
 * Holds one arithmetic operation, an integer operation code with a left and a right operand, and
 * converts it to and from XDR through the ONC RPC stream classes. Encoding writes the code as one
 * XDR int, then the left operand, then the right one; decoding reads them back in that same order,
 * so the two methods must always change together.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;

public class ArArithOpStruct implements XdrAble, java.io.Serializable  {
   private static final long serialVersionUID = 1634695511211546228L;
   public int operation;
   public ArFieldValueOrArithStruct operandLeft;
   public ArFieldValueOrArithStruct operandRight;
   public void setOperation(int operation) {
     this.operation = operation;
   }
   public int getOperation() {
     return operation;
   }
   public void setOperandLeft( ArFieldValueOrArithStruct operandLeft_) {
     this.operandLeft = operandLeft_;
   }
   public ArFieldValueOrArithStruct getOperandLeft() {
      return operandLeft;
   }
   public void setOperandRight( ArFieldValueOrArithStruct operandRight_) {
     this.operandRight = operandRight_;
   }
   public ArFieldValueOrArithStruct getOperandRight() {
      return operandRight;
   }
   /**
    * Both operands start as empty instances, so xdrEncode can run on a fresh object without
    * meeting a null operand.
    */
   public ArArithOpStruct() {
     setOperandLeft(new ArFieldValueOrArithStruct());
     setOperandRight(new ArFieldValueOrArithStruct());
   }
   public ArArithOpStruct(int operation, ArFieldValueOrArithStruct operandLeft, ArFieldValueOrArithStruct operandRight) {
     this.operation = operation;
     // A null argument is replaced by an empty operand for the same reason; a non-null one is kept
     // by reference, not copied.
     this.operandLeft = (operandLeft == null) ? new ArFieldValueOrArithStruct() : operandLeft;
     this.operandRight = (operandRight == null) ? new ArFieldValueOrArithStruct() : operandRight;
   }
   /**
    * Every field comes from the stream; nothing is preset before xdrDecode runs.
    */
   public ArArithOpStruct(XdrDecodingStream xdr) throws OncRpcException, IOException {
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
         operandLeft=new ArFieldValueOrArithStruct(xdr);
         operandRight=new ArFieldValueOrArithStruct(xdr);
   }
}
// End of ArArithOpStruct.java
