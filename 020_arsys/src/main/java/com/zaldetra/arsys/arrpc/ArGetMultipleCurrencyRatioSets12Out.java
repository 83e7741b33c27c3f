/*
 * Holds the reply to a currency-ratio-set read and converts it to and from XDR. It has three
 * fields: a control block, a list of text strings with one item per requested time, and a status
 * list. All constructors except the stream one set every field to a non-null value. xdrEncode and
 * xdrDecode process control, the ratio list and status in that order, and the two must keep
 * matching.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * One encoded currency ratio set per requested time, in request order.
 */
public class ArGetMultipleCurrencyRatioSets12Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  /**
   * Changing this value makes Java serialization reject instances that were written with the
   * current one.
   */
  private static final long serialVersionUID = -2599616986541675624L;
  public ArControlStruct12 control;
  public ArTextStringList currencyRatiosList;
  public ArStatusList6 status;

  /**
   * The setters accept null and store it. xdrEncode then fails with a NullPointerException on that
   * field, so callers must keep every field non-null before encoding.
   */
  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setCurrencyRatiosList(ArTextStringList currencyRatiosList)
  {
    this.currencyRatiosList = currencyRatiosList;
  }

  public ArTextStringList getCurrencyRatiosList()
  {
    return this.currencyRatiosList;
  }

  public void setStatus(ArStatusList6 status)
  {
    this.status = status;
  }

  @Override
  public ArStatusList6 getStatus()
  {
    return this.status;
  }

  /**
   * Starts each field as a fresh default object, so an instance can be encoded without further
   * setup.
   */
  public ArGetMultipleCurrencyRatioSets12Out()
  {
    this.control = new ArControlStruct12();
    this.currencyRatiosList = new ArTextStringList();
    this.status = new ArStatusList6();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetMultipleCurrencyRatioSets12Out(ArControlStruct12 control, ArTextStringList currencyRatiosList, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.currencyRatiosList = (currencyRatiosList == null ? new ArTextStringList() : currencyRatiosList);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  /**
   * Fields remain unset until xdrDecode assigns them. A stream error propagates out and no
   * instance is produced.
   */
  public ArGetMultipleCurrencyRatioSets12Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    // The ratio list is written between control and status. For a request with three times, this
    // list is expected to carry three strings, in the same order as the request's timestamp list.
    this.control.xdrEncode(xdr);
    this.currencyRatiosList.xdrEncode(xdr);
    this.status.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    // Replaces each field with a new object. References obtained earlier through the getters keep
    // the previous values.
    this.control = new ArControlStruct12(xdr);
    this.currencyRatiosList = new ArTextStringList(xdr);
    this.status = new ArStatusList6(xdr);
  }
}
