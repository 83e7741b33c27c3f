/*
 * Wraps an ArDataMappingInfoStruct array and encodes it over XDR as an int count followed by each
 * element in array order, decoding it the same way.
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

public class ArDataMappingInfoList implements XdrAble, Serializable {
   private static final long serialVersionUID = 4223219328912905757L;
   public ArDataMappingInfoStruct[] value;

   public ArDataMappingInfoList() {
      this.value = new ArDataMappingInfoStruct[0];
   }

   /**
    * Stores the array reference without copying or checking it, so later changes to the caller's
    * array show up when this list is encoded.
    */
   public ArDataMappingInfoList(ArDataMappingInfoStruct[] value) {
      this.value = value;
   }

   public ArDataMappingInfoStruct[] getValue() {
      return this.value;
   }

   public ArDataMappingInfoList(XdrDecodingStream stream) throws OncRpcException, IOException {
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
      // The count comes first, and a negative one throws OncRpcException. With a count of 3, the
      // loop builds three ArDataMappingInfoStruct objects, each reading its own fields from the
      // stream in turn.
      int length = stream.xdrDecodeInt();
      if (length < 0) {
         throw new OncRpcException("Invalid array length: " + length);
      }

      List<ArDataMappingInfoStruct> items = new ArrayList<ArDataMappingInfoStruct>();

      for(int i = 0; i < length; ++i) {
         items.add(new ArDataMappingInfoStruct(stream));
      }

      this.value = items.toArray(new ArDataMappingInfoStruct[items.size()]);

   }
}
