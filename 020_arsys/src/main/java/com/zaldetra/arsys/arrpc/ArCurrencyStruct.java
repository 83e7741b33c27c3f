/*
 * Carries a value string with its ArCurrencyCodeType, an ArTimestamp and an ArFuncCurrencyList,
 * and serializes them over XDR as the string followed by each nested object in field order. The
 * nested objects encode and decode themselves from the shared stream, so each reads exactly where
 * the previous one stopped. ArCurrencyList builds an instance of this class through its stream
 * constructor for every element it decodes.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArCurrencyStruct implements XdrAble, Serializable {
   private static final long serialVersionUID = -1567313602402774941L;
   /**
    * Starts as an empty string so that an object made by the no-argument constructor has a value
    * to encode.
    */
   public String value = "";
   public ArCurrencyCodeType currencyCode;
   public ArTimestamp conversionDate;
   public ArFuncCurrencyList funcCurrencyList;

   public void setValue(String value) {
      this.value = value;
   }

   public String getValue() {
      return this.value;
   }

   public void setCurrencyCode(ArCurrencyCodeType currencyCode) {
      this.currencyCode = currencyCode;
   }

   public ArCurrencyCodeType getCurrencyCode() {
      return this.currencyCode;
   }

   public void setConversionDate(ArTimestamp conversionDate) {
      this.conversionDate = conversionDate;
   }

   public ArTimestamp getConversionDate() {
      return this.conversionDate;
   }

   public void setFuncCurrencyList(ArFuncCurrencyList funcCurrencyList) {
      this.funcCurrencyList = funcCurrencyList;
   }

   public ArFuncCurrencyList getFuncCurrencyList() {
      return this.funcCurrencyList;
   }

   public ArCurrencyStruct() {
      this.setCurrencyCode(new ArCurrencyCodeType());
      this.setConversionDate(new ArTimestamp());
      this.setFuncCurrencyList(new ArFuncCurrencyList());
   }

   /**
    * Every null argument is replaced: the string by an empty one and each object by a new default
    * instance.
    */
   public ArCurrencyStruct(String value, ArCurrencyCodeType currencyCode, ArTimestamp conversionDate, ArFuncCurrencyList funcCurrencyList) {
      this.value = value == null ? "" : value;
      this.currencyCode = currencyCode == null ? new ArCurrencyCodeType() : currencyCode;
      this.conversionDate = conversionDate == null ? new ArTimestamp() : conversionDate;
      this.funcCurrencyList = funcCurrencyList == null ? new ArFuncCurrencyList() : funcCurrencyList;
   }

   public ArCurrencyStruct(XdrDecodingStream stream) throws OncRpcException, IOException {
      this.xdrDecode(stream);
   }

   /**
    * Needs all three object fields to be non-null, since it calls xdrEncode on each; a setter
    * given null would make this throw NullPointerException.
    */
   public void xdrEncode(XdrEncodingStream stream) throws OncRpcException, IOException {
      stream.xdrEncodeString(this.value);
      this.currencyCode.xdrEncode(stream);
      this.conversionDate.xdrEncode(stream);
      this.funcCurrencyList.xdrEncode(stream);
   }

   public void xdrDecode(XdrDecodingStream stream) throws OncRpcException, IOException {
      this.value = stream.xdrDecodeString();
      this.currencyCode = new ArCurrencyCodeType(stream);
      this.conversionDate = new ArTimestamp(stream);
      this.funcCurrencyList = new ArFuncCurrencyList(stream);
   }
}
