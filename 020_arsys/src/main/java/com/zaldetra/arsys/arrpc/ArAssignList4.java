/*
 * Wraps an array of ArAssignStruct4 as an XDR variable-length array, sent as an int count and then
 * each element in turn. xdrDecode reads the count first and then exactly that many elements from
 * the same stream.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ArAssignList4 implements XdrAble, java.io.Serializable  {
   private static final long serialVersionUID = 7894037862864120546L;
   public ArAssignStruct4 value[];
   public ArAssignList4() {
     // A new list holds zero elements and encodes as just the count 0.
     value = new ArAssignStruct4[0];
   }
   public ArAssignList4(ArAssignStruct4[] value) {
     // Keeps the given array by reference, not as a copy.
     this.value = value;
   }
   public ArAssignStruct4[] getValue() {
     return value;
   }
   public ArAssignList4(XdrDecodingStream xdr) throws OncRpcException, IOException {
     xdrDecode(xdr);
   }
   public void xdrEncode(XdrEncodingStream xdr)
         throws OncRpcException, IOException {
         int size = value.length;
         xdr.xdrEncodeInt(size);
         for (int i = 0; i < size; i++ ) {
             // Each element has to be non-null, because it is asked to encode itself.
             value[i].xdrEncode(xdr);
          }
   }
   public void xdrDecode(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
         int size = xdr.xdrDecodeInt();
         // Negative counts stop decoding with an OncRpcException before anything else is read.
         if (size < 0) {
             throw new OncRpcException("invalid array size " + size);
         }
         // For a count of 3, three structs are decoded in sequence and copied into an array of
         // length 3.
         List<ArAssignStruct4> decoded = new ArrayList<ArAssignStruct4>();
         for (int i = 0; i < size; i++ ) {
             decoded.add(new ArAssignStruct4(xdr));
          }
         value = decoded.toArray(new ArAssignStruct4[decoded.size()]);
   }
}
// End of ArAssignList4.java
