/*
 * Holds a low and a high bound as strings plus an int precision, and transfers them over XDR as
 * two strings and then one int. These match the first three fields of ArCurrencyLimitsStruct in
 * type and wire order, without the two currency lists.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArDecimalLimitsStruct6 implements XdrAble, Serializable {
   private static final long serialVersionUID = 9206685231378838474L;
   /**
    * The bounds are kept as text, so no numeric parsing or rounding happens in this class.
    */
   public String rangeLow = "";
   public String rangeHigh = "";
   public int precision;

   public void setRangeLow(String rangeLow) {
      this.rangeLow = rangeLow;
   }

   public String getRangeLow() {
      return this.rangeLow;
   }

   public void setRangeHigh(String rangeHigh) {
      this.rangeHigh = rangeHigh;
   }

   public String getRangeHigh() {
      return this.rangeHigh;
   }

   public void setPrecision(int precision) {
      this.precision = precision;
   }

   public int getPrecision() {
      return this.precision;
   }

   public ArDecimalLimitsStruct6() {
   }

   /**
    * Null bounds become empty strings; precision is taken as given.
    */
   public ArDecimalLimitsStruct6(String rangeLow, String rangeHigh, int precision) {
      this.rangeLow = rangeLow == null ? "" : rangeLow;
      this.rangeHigh = rangeHigh == null ? "" : rangeHigh;
      this.precision = precision;
   }

   public ArDecimalLimitsStruct6(XdrDecodingStream stream) throws OncRpcException, IOException {
      this.xdrDecode(stream);
   }

   public void xdrEncode(XdrEncodingStream stream) throws OncRpcException, IOException {
      stream.xdrEncodeString(this.rangeLow);
      stream.xdrEncodeString(this.rangeHigh);
      stream.xdrEncodeInt(this.precision);
   }

   /**
    * Replaces all three fields from the stream in the order xdrEncode writes them.
    */
   public void xdrDecode(XdrDecodingStream stream) throws OncRpcException, IOException {
      this.rangeLow = stream.xdrDecodeString();
      this.rangeHigh = stream.xdrDecodeString();
      this.precision = stream.xdrDecodeInt();
   }
}
