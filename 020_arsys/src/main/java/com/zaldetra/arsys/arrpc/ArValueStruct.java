/*
 * Holds one value whose data type code picks which of many fields carries it, and converts it to
 * and from XDR. The two-argument constructor casts a generic element into the field for its code,
 * and getElement reads it back boxed. xdrEncode and xdrDecode write or read the code followed by
 * that field alone. All four switches list the same codes with the same field for each, so adding
 * a type means adding its case to each of them. A code missing from a switch is treated there as
 * carrying no value.
 */
package com.zaldetra.arsys.arrpc;


import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * A value of any data type: the data type code, then the payload of that type. Type 0 (null) has
 * no payload. Character data (4) and the two text types 42 and 43 share charVal; the attachment
 * layout of version 8 travels under its own code 49.
 */
public class ArValueStruct implements XdrAble, Serializable
{
  private static final long serialVersionUID = -2494859873578984723L;
  /**
   * Data type code; it selects which of the value fields below is sent.
   */
  public int dataType;
  /**
   * Only the field chosen by dataType is meaningful. The others keep whatever they held before,
   * including values from an earlier decode into the same instance.
   */
  public int keyNum;
  public int intVal;
  public double realVal;
  public String charVal;
  public String diaryVal;
  public int enumVal;
  public ArTimestamp timeVal;
  public int maskVal;
  public ArByteList byteListVal;
  public String decimalVal;
  public ArAttachStruct6 attachVal;
  public ArCurrencyStruct currencyVal;
  public int dateVal;
  public int timeOfDayVal;
  public int ulongVal;
  public ArCoordList coordListVal;
  public ArAttachStruct8 attachVal8;

  /**
   * Leaves dataType 0 and every reference null, so the instance can be encoded as is. After a code
   * whose field is an object is set, xdrEncode throws NullPointerException until that field is
   * filled.
   */
  public ArValueStruct()
  {
  }

  /**
   * The element must have the type of the arm that the tag selects (a boxed number for the
   * numeric arms), else ClassCastException. Tags without an arm ignore it.
   */
  public ArValueStruct(int dataType, Object element)
  {
    this.dataType = dataType;
    switch (dataType) {
    case 1:
      // Any Number is accepted and narrowed: a Double 2.9 stores 2, and a Long outside the int
      // range wraps.
      this.keyNum = ((Number) element).intValue();
      break;
    case 2:
      this.intVal = ((Number) element).intValue();
      break;
    case 3:
      this.realVal = ((Number) element).doubleValue();
      break;
    case 4:
    case 42:
    case 43:
      this.charVal = (String) element;
      break;
    case 5:
      this.diaryVal = (String) element;
      break;
    case 6:
      this.enumVal = ((Number) element).intValue();
      break;
    case 7:
      this.timeVal = (ArTimestamp) element;
      break;
    case 8:
      this.maskVal = ((Number) element).intValue();
      break;
    case 9:
      this.byteListVal = (ArByteList) element;
      break;
    case 10:
      this.decimalVal = (String) element;
      break;
    case 11:
      this.attachVal = (ArAttachStruct6) element;
      break;
    case 12:
      this.currencyVal = (ArCurrencyStruct) element;
      break;
    case 13:
      this.dateVal = ((Number) element).intValue();
      break;
    case 14:
      this.timeOfDayVal = ((Number) element).intValue();
      break;
    case 40:
      // ulongVal is a Java int, so an unsigned value above 2147483647 is held and sent as
      // negative; a Long 4294967295 gives -1.
      this.ulongVal = ((Number) element).intValue();
      break;
    case 41:
      this.coordListVal = (ArCoordList) element;
      break;
    case 49:
      this.attachVal8 = (ArAttachStruct8) element;
      break;
    // Codes without a field store only the tag and ignore the element, even a non-null one.
    default:
      break;
    }
  }

  public int getDataType()
  {
    return this.dataType;
  }

  /**
   * Changing the code does not move or clear the stored value. getElement and xdrEncode then use
   * the field of the new code.
   */
  public void setDataType(int dataType)
  {
    this.dataType = dataType;
  }

  /**
   * The payload of the arm that the tag selects, or null for a tag without one.
   */
  public Object getElement()
  {
    // Numeric fields come back boxed as Integer or Double whatever Number type the constructor
    // got, so a value built from a Long 5 returns Integer 5.
    switch (this.dataType) {
    case 1:
      return Integer.valueOf(this.keyNum);
    case 2:
      return Integer.valueOf(this.intVal);
    case 3:
      return Double.valueOf(this.realVal);
    case 4:
    case 42:
    case 43:
      return this.charVal;
    case 5:
      return this.diaryVal;
    case 6:
      return Integer.valueOf(this.enumVal);
    case 7:
      return this.timeVal;
    case 8:
      return Integer.valueOf(this.maskVal);
    case 9:
      return this.byteListVal;
    case 10:
      return this.decimalVal;
    case 11:
      return this.attachVal;
    case 12:
      return this.currencyVal;
    case 13:
      return Integer.valueOf(this.dateVal);
    case 14:
      return Integer.valueOf(this.timeOfDayVal);
    case 40:
      return Integer.valueOf(this.ulongVal);
    case 41:
      return this.coordListVal;
    case 49:
      return this.attachVal8;
    default:
      return null;
    }
  }


  public ArValueStruct(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * The tag goes first, then the payload of its arm; a tag without an arm writes nothing more.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    // For dataType 2 with intVal 7 the stream gets two ints, 2 then 7. For dataType 7 it gets 7
    // and then whatever ArTimestamp writes.
    xdr.xdrEncodeInt(this.dataType);
    switch (this.dataType) {
    case 1:
      xdr.xdrEncodeInt(this.keyNum);
      break;
    case 2:
      xdr.xdrEncodeInt(this.intVal);
      break;
    case 3:
      xdr.xdrEncodeDouble(this.realVal);
      break;
    case 4:
    case 42:
    case 43:
      xdr.xdrEncodeString(this.charVal);
      break;
    case 5:
      xdr.xdrEncodeString(this.diaryVal);
      break;
    case 6:
      xdr.xdrEncodeInt(this.enumVal);
      break;
    case 7:
      this.timeVal.xdrEncode(xdr);
      break;
    case 8:
      xdr.xdrEncodeInt(this.maskVal);
      break;
    case 9:
      this.byteListVal.xdrEncode(xdr);
      break;
    case 10:
      xdr.xdrEncodeString(this.decimalVal);
      break;
    case 11:
      this.attachVal.xdrEncode(xdr);
      break;
    case 12:
      this.currencyVal.xdrEncode(xdr);
      break;
    case 13:
      xdr.xdrEncodeInt(this.dateVal);
      break;
    case 14:
      xdr.xdrEncodeInt(this.timeOfDayVal);
      break;
    case 40:
      xdr.xdrEncodeInt(this.ulongVal);
      break;
    case 41:
      this.coordListVal.xdrEncode(xdr);
      break;
    case 49:
      this.attachVal8.xdrEncode(xdr);
      break;
    default:
      break;
    }
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // The tag is read first and chooses the read that follows. A tag with no case consumes nothing
    // after it.
    this.dataType = xdr.xdrDecodeInt();
    switch (this.dataType) {
    case 1:
      this.keyNum = xdr.xdrDecodeInt();
      break;
    case 2:
      this.intVal = xdr.xdrDecodeInt();
      break;
    case 3:
      this.realVal = xdr.xdrDecodeDouble();
      break;
    case 4:
    case 42:
    case 43:
      this.charVal = xdr.xdrDecodeString();
      break;
    case 5:
      this.diaryVal = xdr.xdrDecodeString();
      break;
    case 6:
      this.enumVal = xdr.xdrDecodeInt();
      break;
    case 7:
      // Object fields are new instances from the stream, so a field set before decoding is
      // replaced only if the decoded tag selects it.
      this.timeVal = new ArTimestamp(xdr);
      break;
    case 8:
      this.maskVal = xdr.xdrDecodeInt();
      break;
    case 9:
      this.byteListVal = new ArByteList(xdr);
      break;
    case 10:
      this.decimalVal = xdr.xdrDecodeString();
      break;
    case 11:
      this.attachVal = new ArAttachStruct6(xdr);
      break;
    case 12:
      this.currencyVal = new ArCurrencyStruct(xdr);
      break;
    case 13:
      this.dateVal = xdr.xdrDecodeInt();
      break;
    case 14:
      this.timeOfDayVal = xdr.xdrDecodeInt();
      break;
    case 40:
      this.ulongVal = xdr.xdrDecodeInt();
      break;
    case 41:
      this.coordListVal = new ArCoordList(xdr);
      break;
    case 49:
      this.attachVal8 = new ArAttachStruct8(xdr);
      break;
    default:
      break;
    }
  }
}
