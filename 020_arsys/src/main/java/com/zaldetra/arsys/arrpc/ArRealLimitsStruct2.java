package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Limits of a real field: lowest and highest value as XDR doubles, then the precision.
 */
public class ArRealLimitsStruct2 implements XdrAble, Serializable
{
  private static final long serialVersionUID = -2771173383236142716L;
  public double rangeLow;
  public double rangeHigh;
  public int precision;

  public void setRangeLow(double rangeLow)
  {
    this.rangeLow = rangeLow;
  }

  public double getRangeLow()
  {
    return this.rangeLow;
  }

  public void setRangeHigh(double rangeHigh)
  {
    this.rangeHigh = rangeHigh;
  }

  public double getRangeHigh()
  {
    return this.rangeHigh;
  }

  public void setPrecision(int precision)
  {
    this.precision = precision;
  }

  public int getPrecision()
  {
    return this.precision;
  }

  public ArRealLimitsStruct2()
  {
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArRealLimitsStruct2(double rangeLow, double rangeHigh, int precision)
  {
    this.rangeLow = rangeLow;
    this.rangeHigh = rangeHigh;
    this.precision = precision;
  }

  public ArRealLimitsStruct2(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    xdr.xdrEncodeDouble(this.rangeLow);
    xdr.xdrEncodeDouble(this.rangeHigh);
    xdr.xdrEncodeInt(this.precision);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.rangeLow = xdr.xdrDecodeDouble();
    this.rangeHigh = xdr.xdrDecodeDouble();
    this.precision = xdr.xdrDecodeInt();
  }
}
