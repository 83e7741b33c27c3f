/*
 * Holds a control block, a server settings list and a status list, and converts them to and from
 * XDR in that order. The constructors other than the decoding one guarantee non-null fields, so a
 * new instance encodes at once. The decoding constructor relies on xdrDecode to assign all three.
 * It matches ArGetServerInfo11Out field for field except for the ArControlStruct12 control type.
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
 * The requested server settings, one entry per requested code, in request order.
 */
public class ArGetServerInfo12Out extends ArRpcXdrOut implements XdrAble, Serializable
{
  /**
   * Java serialization checks this value against the serialized stream; changing it makes existing
   * serialized forms fail with InvalidClassException.
   */
  private static final long serialVersionUID = -2536167256477882728L;
  public ArControlStruct12 control;
  public ArServerInfoList serverInfoList;
  public ArStatusList6 status;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  /**
   * No null check: a null list stored here makes xdrEncode throw NullPointerException after
   * control has been written.
   */
  public void setServerInfoList(ArServerInfoList serverInfoList)
  {
    this.serverInfoList = serverInfoList;
  }

  public ArServerInfoList getServerInfoList()
  {
    return this.serverInfoList;
  }

  public void setStatus(ArStatusList6 status)
  {
    this.status = status;
  }

  /**
   * A supertype declares this accessor, so code holding only the base type can read the status
   * list.
   */
  @Override
  public ArStatusList6 getStatus()
  {
    return this.status;
  }

  public ArGetServerInfo12Out()
  {
    this.control = new ArControlStruct12();
    this.serverInfoList = new ArServerInfoList();
    this.status = new ArStatusList6();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGetServerInfo12Out(ArControlStruct12 control, ArServerInfoList serverInfoList, ArStatusList6 status)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.serverInfoList = (serverInfoList == null ? new ArServerInfoList() : serverInfoList);
    this.status = (status == null ? new ArStatusList6() : status);
  }

  public ArGetServerInfo12Out(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.serverInfoList.xdrEncode(xdr);
    this.status.xdrEncode(xdr);
  }

  /**
   * Must keep the same order as xdrEncode; swapping two reads would hand the bytes of one part to
   * another type's decoder.
   */
  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.serverInfoList = new ArServerInfoList(xdr);
    this.status = new ArStatusList6(xdr);
  }
}
