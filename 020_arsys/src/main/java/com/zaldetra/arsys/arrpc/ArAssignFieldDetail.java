/*
 * Tagged union that carries one payload chosen by an integer tag: an ArInternalId for tag 1, an
 * ArStatHistoryValue for tag 4, or an ArCurrencyPartStruct for tag 6. The tag is written first on
 * the wire and selects which payload follows, and getElement returns whichever field the current
 * tag selects.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;

public class ArAssignFieldDetail implements XdrAble, java.io.Serializable  {
   private static final long serialVersionUID = 9207896363163849761L;
   public int tag;
   public ArInternalId fieldId;
   public ArStatHistoryValue statHistory;
   public ArCurrencyPartStruct currencyField;
   public ArAssignFieldDetail() {
   }
   /**
    * The value is cast to the type that the tag picks, so a mismatched type throws
    * ClassCastException; any other tag stores only the tag and leaves every payload null.
    */
   public ArAssignFieldDetail(int tag, Object value) {
     this.tag = tag;
     switch (tag) {
       case 1:
         fieldId=(ArInternalId)value;
         break;
       case 4:
         statHistory=(ArStatHistoryValue)value;
         break;
       case 6:
         currencyField=(ArCurrencyPartStruct)value;
         break;
     }
   }
   public int getTag() {
     return tag;
   }
   public Object getElement() {
     switch (tag) {
       case 1:
         return fieldId;
       case 4:
         return statHistory;
       case 6:
         return currencyField;
     }
     // Reached for any tag other than 1, 4 and 6, including the 0 left by the no-argument
     // constructor.
     return null;
   }
   public ArAssignFieldDetail(XdrDecodingStream xdr) throws OncRpcException, IOException {
     xdrDecode(xdr);
   }
   public void xdrEncode(XdrEncodingStream xdr)
         throws OncRpcException, IOException {
         xdr.xdrEncodeInt(tag);
       // Tags 1 and 4 carry no presence flag, so their field must be non-null here; an unknown tag
       // writes the int alone.
       switch (tag) {
         case 1:
           fieldId.xdrEncode(xdr);
           break;
         case 4:
           statHistory.xdrEncode(xdr);
           break;
         case 6:
           // Only tag 6 is optional: a boolean true comes before the struct, and a false on its
           // own stands for a null field.
           if (currencyField != null) {
             xdr.xdrEncodeBoolean(true);
             currencyField.xdrEncode(xdr);
           } else {
             xdr.xdrEncodeBoolean(false);
           }
           break;
       }
   }
   public void xdrDecode(XdrDecodingStream xdr)
         throws OncRpcException, IOException {
         tag=xdr.xdrDecodeInt();
       switch (tag) {
         case 1:
           fieldId=new ArInternalId(xdr);
           break;
         case 4:
           statHistory=new ArStatHistoryValue(xdr);
           break;
         case 6:
           boolean currencyField_present=xdr.xdrDecodeBoolean();
           currencyField=(currencyField_present) ? new ArCurrencyPartStruct(xdr) : null;
           break;
       }
   }
}
// End of ArAssignFieldDetail.java
