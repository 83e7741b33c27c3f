/*
 * Holds a low and high bound as strings, an int precision and two ArCurrencyDetailList values, and
 * moves them to and from an XDR stream of the ONC RPC library. xdrEncode writes the two strings,
 * then the int, then each list in turn. xdrDecode reads them back in that same order, so the two
 * methods must change together. The no-argument and full constructors leave both lists non-null,
 * which xdrEncode needs. The setters store whatever they are given.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArCurrencyLimitsStruct implements XdrAble, Serializable {
   private static final long serialVersionUID = 1386550542635488311L;
   public String rangeLow = "";
   public String rangeHigh = "";
   public int precision;
   public ArCurrencyDetailList functionalCurrencies;
   public ArCurrencyDetailList allowableCurrencies;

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

   public void setFunctionalCurrencies(ArCurrencyDetailList functionalCurrencies) {
      this.functionalCurrencies = functionalCurrencies;
   }

   public ArCurrencyDetailList getFunctionalCurrencies() {
      return this.functionalCurrencies;
   }

   public void setAllowableCurrencies(ArCurrencyDetailList allowableCurrencies) {
      this.allowableCurrencies = allowableCurrencies;
   }

   public ArCurrencyDetailList getAllowableCurrencies() {
      return this.allowableCurrencies;
   }

   public ArCurrencyLimitsStruct() {
      this.setFunctionalCurrencies(new ArCurrencyDetailList());
      this.setAllowableCurrencies(new ArCurrencyDetailList());
   }

   /**
    * Null strings become empty strings and null lists become new empty lists, so an object built
    * here can be encoded without a null field. Precision is kept as given, zero included.
    */
   public ArCurrencyLimitsStruct(String rangeLow, String rangeHigh, int precision, ArCurrencyDetailList functionalCurrencies, ArCurrencyDetailList allowableCurrencies) {
      this.rangeLow = rangeLow == null ? "" : rangeLow;
      this.rangeHigh = rangeHigh == null ? "" : rangeHigh;
      this.precision = precision;
      this.functionalCurrencies = functionalCurrencies == null ? new ArCurrencyDetailList() : functionalCurrencies;
      this.allowableCurrencies = allowableCurrencies == null ? new ArCurrencyDetailList() : allowableCurrencies;
   }

   /**
    * Fills every field from the stream through xdrDecode. The field initializers run first, but
    * the decoded values overwrite their empty strings.
    */
   public ArCurrencyLimitsStruct(XdrDecodingStream stream) throws OncRpcException, IOException {
      this.xdrDecode(stream);
   }

   public void xdrEncode(XdrEncodingStream stream) throws OncRpcException, IOException {
      stream.xdrEncodeString(this.rangeLow);
      stream.xdrEncodeString(this.rangeHigh);
      stream.xdrEncodeInt(this.precision);
      this.functionalCurrencies.xdrEncode(stream);
      this.allowableCurrencies.xdrEncode(stream);
   }

   /**
    * Replaces each list with a fresh one read from the stream rather than refilling the current
    * instances, so a caller holding the old lists sees no change.
    */
   public void xdrDecode(XdrDecodingStream stream) throws OncRpcException, IOException {
      this.rangeLow = stream.xdrDecodeString();
      this.rangeHigh = stream.xdrDecodeString();
      this.precision = stream.xdrDecodeInt();
      this.functionalCurrencies = new ArCurrencyDetailList(stream);
      this.allowableCurrencies = new ArCurrencyDetailList(stream);
   }
}
