/*
 * Bundles a service name, a list of input assignments and an integer valueIndex, and writes them
 * to XDR in that order; xdrDecode reads them back in the same sequence. The no-argument and field
 * constructors always leave both object members non-null so that encoding can run at once.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;

public class ArAssignFilterApiStruct implements XdrAble, java.io.Serializable  {
   private static final long serialVersionUID = -6702349440510395030L;
   public ArNameType8 serviceName;
   public ArAssignList8 inputValues;
   public int valueIndex;
   public void setServiceName( ArNameType8 serviceName_) {
     this.serviceName = serviceName_;
   }
   public ArNameType8 getServiceName() {
      return serviceName;
   }
   public void setInputValues( ArAssignList8 inputValues_) {
     this.inputValues = inputValues_;
   }
   public ArAssignList8 getInputValues() {
      return inputValues;
   }
   public void setValueIndex(int valueIndex) {
     this.valueIndex = valueIndex;
   }
   public int getValueIndex() {
     return valueIndex;
   }
   /**
    * valueIndex stays 0, and both object members get empty instances.
    */
   public ArAssignFilterApiStruct() {
     setServiceName (new ArNameType8());
     setInputValues(new ArAssignList8());
   }
   public ArAssignFilterApiStruct(ArNameType8 serviceName, ArAssignList8 inputValues, int valueIndex) {
     // Null object arguments become empty instances; non-null ones are shared with the caller.
     this.serviceName = (serviceName == null) ? new ArNameType8() : serviceName;
     this.inputValues = (inputValues == null) ? new ArAssignList8() : inputValues;
     // Stored as given; nothing here checks it against the length of inputValues.
     this.valueIndex = valueIndex;
   }
   public ArAssignFilterApiStruct(XdrDecodingStream xdr) throws OncRpcException, IOException {
     xdrDecode(xdr);
   }
   public void xdrEncode(XdrEncodingStream xdr)
         throws OncRpcException, IOException {
         // Order matters: the name, then the list with its own count, then the index int.
         serviceName.xdrEncode(xdr);
         inputValues.xdrEncode(xdr);
         xdr.xdrEncodeInt(valueIndex);
   }
   public void xdrDecode(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
         serviceName=new ArNameType8(xdr);
         inputValues=new ArAssignList8(xdr);
         valueIndex=xdr.xdrDecodeInt();
   }
}
// End of ArAssignFilterApiStruct.java
