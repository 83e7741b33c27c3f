package com.zaldetra.arsys.arrpc;


import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * A license date as three four-byte integers: month, day and year.
 */
public class ArLicenseDateStruct implements XdrAble, Serializable
{
  private static final long serialVersionUID = 7015805756973117671L;
  public int month;
  public int day;
  public int year;

  public void setMonth(int month)
  {
    this.month = month;
  }

  public int getMonth()
  {
    return this.month;
  }

  public void setDay(int day)
  {
    this.day = day;
  }

  public int getDay()
  {
    return this.day;
  }

  public void setYear(int year)
  {
    this.year = year;
  }

  public int getYear()
  {
    return this.year;
  }


  public ArLicenseDateStruct()
  {
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArLicenseDateStruct(int month, int day, int year)
  {
    this.month = month;
    this.day = day;
    this.year = year;
  }

  public ArLicenseDateStruct(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    xdr.xdrEncodeInt(this.month);
    xdr.xdrEncodeInt(this.day);
    xdr.xdrEncodeInt(this.year);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.month = xdr.xdrDecodeInt();
    this.day = xdr.xdrDecodeInt();
    this.year = xdr.xdrDecodeInt();
  }
}
