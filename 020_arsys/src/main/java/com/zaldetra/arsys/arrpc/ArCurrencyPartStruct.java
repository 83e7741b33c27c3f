/*
 * Pairs an ArInternalId, an int tag and an ArCurrencyCodeType, and writes or reads them over XDR
 * in that order, delegating the two object fields to their own encoders and decoders. The
 * constructors other than the stream one put non-null objects in both object fields.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArCurrencyPartStruct implements XdrAble, Serializable {
   private static final long serialVersionUID = 5787585262528748437L;
   public ArInternalId fieldId;
   public int partTag;
   public ArCurrencyCodeType currencyCode;

   public void setFieldId(ArInternalId fieldId) {
      this.fieldId = fieldId;
   }

   public ArInternalId getFieldId() {
      return this.fieldId;
   }

   public void setPartTag(int partTag) {
      this.partTag = partTag;
   }

   public int getPartTag() {
      return this.partTag;
   }

   public void setCurrencyCode(ArCurrencyCodeType currencyCode) {
      this.currencyCode = currencyCode;
   }

   public ArCurrencyCodeType getCurrencyCode() {
      return this.currencyCode;
   }

   public ArCurrencyPartStruct() {
      this.setFieldId(new ArInternalId());
      this.setCurrencyCode(new ArCurrencyCodeType());
   }

   /**
    * Null object arguments are swapped for new default instances so that xdrEncode can call into
    * both fields; partTag is stored unchecked.
    */
   public ArCurrencyPartStruct(ArInternalId fieldId, int partTag, ArCurrencyCodeType currencyCode) {
      this.fieldId = fieldId == null ? new ArInternalId() : fieldId;
      this.partTag = partTag;
      this.currencyCode = currencyCode == null ? new ArCurrencyCodeType() : currencyCode;
   }

   public ArCurrencyPartStruct(XdrDecodingStream stream) throws OncRpcException, IOException {
      this.xdrDecode(stream);
   }

   public void xdrEncode(XdrEncodingStream stream) throws OncRpcException, IOException {
      this.fieldId.xdrEncode(stream);
      stream.xdrEncodeInt(this.partTag);
      this.currencyCode.xdrEncode(stream);
   }

   /**
    * Builds new ArInternalId and ArCurrencyCodeType instances straight from the stream. The order
    * here must match xdrEncode exactly, or the tag would be read from the middle of another field.
    */
   public void xdrDecode(XdrDecodingStream stream) throws OncRpcException, IOException {
      this.fieldId = new ArInternalId(stream);
      this.partTag = stream.xdrDecodeInt();
      this.currencyCode = new ArCurrencyCodeType(stream);
   }
}
