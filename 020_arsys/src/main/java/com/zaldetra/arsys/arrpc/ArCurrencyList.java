/*
 * Wraps an array of ArCurrencyStruct and carries it over XDR as a count followed by that many
 * records, each encoded and decoded by ArCurrencyStruct itself.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArCurrencyList implements XdrAble, Serializable {
   private static final long serialVersionUID = 918613585509264161L;
   public ArCurrencyStruct[] value;

   public ArCurrencyList() {
      this.value = new ArCurrencyStruct[0];
   }

   /**
    * Keeps the given array reference as is; a null array makes xdrEncode fail when it reads the
    * length.
    */
   public ArCurrencyList(ArCurrencyStruct[] value) {
      this.value = value;
   }

   public ArCurrencyStruct[] getValue() {
      return this.value;
   }

   public ArCurrencyList(XdrDecodingStream stream) throws OncRpcException, IOException {
      this.xdrDecode(stream);
   }

   public void xdrEncode(XdrEncodingStream stream) throws OncRpcException, IOException {
      int length = this.value.length;
      stream.xdrEncodeInt(length);

      for(int i = 0; i < length; ++i) {
         this.value[i].xdrEncode(stream);
      }

   }

   public void xdrDecode(XdrDecodingStream stream) throws OncRpcException, IOException {
      // A negative count is rejected before any element is read. For example, a count of 2 reads
      // exactly two ArCurrencyStruct records, and a count of 0 yields an empty array.
      int length = stream.xdrDecodeInt();
      if (length < 0) {
         throw new OncRpcException("Invalid array length: " + length);
      }

      List<ArCurrencyStruct> items = new ArrayList<ArCurrencyStruct>();

      for(int i = 0; i < length; ++i) {
         items.add(new ArCurrencyStruct(stream));
      }

      this.value = items.toArray(new ArCurrencyStruct[items.size()]);

   }
}
