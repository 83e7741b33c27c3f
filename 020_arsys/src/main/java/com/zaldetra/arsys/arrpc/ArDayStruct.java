/*
 * Carries four ints, monthday, weekday, hourmask and minute, and writes or reads them over XDR as
 * four consecutive ints in that order.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArDayStruct implements XdrAble, Serializable {
   private static final long serialVersionUID = -3170359543643305524L;
   public int monthday;
   public int weekday;
   /**
    * hourmask is held and sent as a plain int; this class does not interpret its bits.
    */
   public int hourmask;
   public int minute;

   public void setMonthday(int monthday) {
      this.monthday = monthday;
   }

   public int getMonthday() {
      return this.monthday;
   }

   public void setWeekday(int weekday) {
      this.weekday = weekday;
   }

   public int getWeekday() {
      return this.weekday;
   }

   public void setHourmask(int hourmask) {
      this.hourmask = hourmask;
   }

   public int getHourmask() {
      return this.hourmask;
   }

   public void setMinute(int minute) {
      this.minute = minute;
   }

   public int getMinute() {
      return this.minute;
   }

   /**
    * All four fields stay 0 until set.
    */
   public ArDayStruct() {
   }

   /**
    * Values are stored without range checks, so a minute of 75, for example, is encoded as 75.
    */
   public ArDayStruct(int monthday, int weekday, int hourmask, int minute) {
      this.monthday = monthday;
      this.weekday = weekday;
      this.hourmask = hourmask;
      this.minute = minute;
   }

   public ArDayStruct(XdrDecodingStream stream) throws OncRpcException, IOException {
      this.xdrDecode(stream);
   }

   public void xdrEncode(XdrEncodingStream stream) throws OncRpcException, IOException {
      stream.xdrEncodeInt(this.monthday);
      stream.xdrEncodeInt(this.weekday);
      stream.xdrEncodeInt(this.hourmask);
      stream.xdrEncodeInt(this.minute);
   }

   /**
    * Reads four XDR ints, sixteen bytes in all, in the order xdrEncode writes them. A change of
    * order in one method must be made in the other.
    */
   public void xdrDecode(XdrDecodingStream stream) throws OncRpcException, IOException {
      this.monthday = stream.xdrDecodeInt();
      this.weekday = stream.xdrDecodeInt();
      this.hourmask = stream.xdrDecodeInt();
      this.minute = stream.xdrDecodeInt();
   }
}
