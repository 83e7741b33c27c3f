package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Asks for the currency ratio sets valid at each of the given times.
 */
public class ArGetMultipleCurrencyRatioSets12In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = -8790174248189904922L;
  public ArControlStruct12 control;
  public ArTimestampList ratioTimestamps;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setRatioTimestamps(ArTimestampList ratioTimestamps)
  {
    this.ratioTimestamps = ratioTimestamps;
  }

  public ArTimestampList getRatioTimestamps()
  {
    return this.ratioTimestamps;
  }

  public ArGetMultipleCurrencyRatioSets12In()
  {
    this.control = new ArControlStruct12();
    this.ratioTimestamps = new ArTimestampList();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetMultipleCurrencyRatioSets12In(ArControlStruct12 control, ArTimestampList ratioTimestamps)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.ratioTimestamps = (ratioTimestamps == null ? new ArTimestampList() : ratioTimestamps);
  }

  public ArGetMultipleCurrencyRatioSets12In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.ratioTimestamps.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.ratioTimestamps = new ArTimestampList(xdr);
  }
}
