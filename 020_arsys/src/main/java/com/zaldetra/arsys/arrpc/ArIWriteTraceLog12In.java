/*
 * Bundles a trace-log write request (a control struct, three integers, two ArBoolean flags, a
 * status list and a text string) and serialises it to XDR in one fixed order. xdrEncode and
 * xdrDecode walk the fields in the same sequence, so the peer must use exactly that layout, and
 * moving or adding a field changes the wire format. Nested types handle their own encoding, while
 * the integers and the string go directly through the stream. Both the no-argument and the full
 * constructor leave every object field non-null.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArIWriteTraceLog12In implements XdrAble, Serializable {

   public ArControlStruct12 control;
   public int type;
   public int indent;
   public ArBoolean timestamp;
   public ArStatusList6 currStatus;
   public ArBoolean clientInfo;
   /**
    * Starts as the empty string so objects from the no-argument constructor hold a non-null
    * string; xdrDecode later overwrites it.
    */
   public String formattedStr="";
   public int mask;

   private static final long serialVersionUID = -5970903250796086478L;

   public void setControl(ArControlStruct12 value) {
      this.control = value;
   }

   public ArControlStruct12 getControl() {
      return control;
   }

   public void setType(int value) {
      this.type = value;
   }

   public int getType() {
      return type;
   }

   public void setIndent(int value) {
      this.indent = value;
   }

   public int getIndent() {
      return indent;
   }

   public void setTimestamp(ArBoolean value) {
      this.timestamp = value;
   }

   public ArBoolean getTimestamp() {
      return timestamp;
   }

   public void setCurrStatus(ArStatusList6 value) {
      this.currStatus = value;
   }

   public ArStatusList6 getCurrStatus() {
      return currStatus;
   }

   public void setClientInfo(ArBoolean value) {
      this.clientInfo = value;
   }

   public ArBoolean getClientInfo() {
      return clientInfo;
   }

   public void setFormattedStr(String value) {
      this.formattedStr = value;
   }

   public String getFormattedStr() {
      return formattedStr;
   }

   public void setMask(int value) {
      this.mask = value;
   }

   public int getMask() {
      return mask;
   }

   public ArIWriteTraceLog12In() {
      setControl(new ArControlStruct12());
setTimestamp(new ArBoolean());
setCurrStatus(new ArStatusList6());
setClientInfo(new ArBoolean());
   }

   public ArIWriteTraceLog12In(ArControlStruct12 __control, int __type, int __indent, ArBoolean __timestamp, ArStatusList6 __currStatus, ArBoolean __clientInfo, String __formattedStr, int __mask) {
      this.control = (__control == null) ? new ArControlStruct12() : __control;
this.type = __type;
this.indent = __indent;
this.timestamp = (__timestamp == null) ? new ArBoolean() : __timestamp;
this.currStatus = (__currStatus == null) ? new ArStatusList6() : __currStatus;
this.clientInfo = (__clientInfo == null) ? new ArBoolean() : __clientInfo;
// A null string becomes empty, the same value the field initializer gives.
this.formattedStr = (__formattedStr == null) ? "" : __formattedStr;
this.mask = __mask;
   }

   /**
    * Reads every field from the stream at once; the formattedStr initializer runs first but is
    * replaced by the decoded string.
    */
   public ArIWriteTraceLog12In(XdrDecodingStream xdr) throws OncRpcException, IOException {
      xdrDecode(xdr);
   }

   /**
    * The order here is the wire layout: control, type, indent, timestamp, current status,
    * client-info flag, string, mask; xdrDecode must read in the same order.
    */
   public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
      control.xdrEncode(xdr);
xdr.xdrEncodeInt(type);
xdr.xdrEncodeInt(indent);
timestamp.xdrEncode(xdr);
currStatus.xdrEncode(xdr);
clientInfo.xdrEncode(xdr);
xdr.xdrEncodeString(formattedStr);
xdr.xdrEncodeInt(mask);
   }

   public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
      control = new ArControlStruct12(xdr);
type = xdr.xdrDecodeInt();
indent = xdr.xdrDecodeInt();
timestamp = new ArBoolean(xdr);
currStatus = new ArStatusList6(xdr);
clientInfo = new ArBoolean(xdr);
formattedStr = xdr.xdrDecodeString();
mask = xdr.xdrDecodeInt();
   }

}
// End of ArIWriteTraceLog12In.java
