/*
 * Holds a minimum and a maximum int and moves them over XDR as two ints, minDate first and then
 * maxDate.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArDateLimitsStruct implements XdrAble, Serializable {
   private static final long serialVersionUID = -5166766490697279654L;
   public int minDate;
   public int maxDate;

   public void setMinDate(int minDate) {
      this.minDate = minDate;
   }

   public int getMinDate() {
      return this.minDate;
   }

   public void setMaxDate(int maxDate) {
      this.maxDate = maxDate;
   }

   public int getMaxDate() {
      return this.maxDate;
   }

   /**
    * Leaves both bounds at 0.
    */
   public ArDateLimitsStruct() {
   }

   /**
    * Stores both bounds as given; nothing checks that minDate is not above maxDate.
    */
   public ArDateLimitsStruct(int minDate, int maxDate) {
      this.minDate = minDate;
      this.maxDate = maxDate;
   }

   /**
    * Builds the object purely from the next two ints in the stream.
    */
   public ArDateLimitsStruct(XdrDecodingStream stream) throws OncRpcException, IOException {
      this.xdrDecode(stream);
   }

   public void xdrEncode(XdrEncodingStream stream) throws OncRpcException, IOException {
      stream.xdrEncodeInt(this.minDate);
      stream.xdrEncodeInt(this.maxDate);
   }

   /**
    * Reads in the same order xdrEncode writes, so swapping either pair of lines would exchange the
    * bounds on the other side.
    */
   public void xdrDecode(XdrDecodingStream stream) throws OncRpcException, IOException {
      this.minDate = stream.xdrDecodeInt();
      this.maxDate = stream.xdrDecodeInt();
   }
}
