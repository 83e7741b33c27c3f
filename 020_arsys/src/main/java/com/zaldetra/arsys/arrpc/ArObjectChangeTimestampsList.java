/*
 * Holds an array of ArObjectChangeTimestamps and carries it over XDR as a variable-length array:
 * an int count followed by each element's own encoding. Decoding reads the count, rejects a
 * negative value, and then decodes that many elements one after another.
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

public class ArObjectChangeTimestampsList implements XdrAble, Serializable {
   public ArObjectChangeTimestamps[] value;
   private static final long serialVersionUID = -8705427601022792330L;

   public ArObjectChangeTimestampsList() {
      // An empty list encodes as the count 0 alone.
      this.value = new ArObjectChangeTimestamps[0];
   }

   public ArObjectChangeTimestampsList(ArObjectChangeTimestamps[] vValue) {
      this.value = vValue;
   }

   public ArObjectChangeTimestamps[] getValue() {
      return value;
   }

   public ArObjectChangeTimestampsList( XdrDecodingStream xdr )
               throws OncRpcException, IOException {
      xdrDecode( xdr );
   }

   public void xdrEncode( XdrEncodingStream xdr )
               throws OncRpcException, IOException {
      int valueLength = value.length;

      xdr.xdrEncodeInt( valueLength );

      // Elements are written in array order; for two entries the stream holds 2, then the first
      // record, then the second.
      for ( int valueIndex = 0; valueIndex < valueLength; valueIndex++)
         value[valueIndex].xdrEncode( xdr );

   }

   public void xdrDecode( XdrDecodingStream xdr )
               throws OncRpcException, IOException {
      int valueLength = xdr.xdrDecodeInt();

      // A negative count throws OncRpcException before any element is read; a count of zero yields
      // an empty array.
      if ( valueLength < 0 )
         throw new OncRpcException( "invalid array length: " + valueLength );

      List<ArObjectChangeTimestamps> decoded = new ArrayList<ArObjectChangeTimestamps>();

      for ( int valueIndex = 0; valueIndex < valueLength; valueIndex++)
         decoded.add( new ArObjectChangeTimestamps( xdr ) );

      // The list becomes an array sized exactly to the decoded count, and it replaces any previous
      // value.
      value = decoded.toArray( new ArObjectChangeTimestamps[decoded.size()] );

   }

}
