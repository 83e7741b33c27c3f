package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Server settings to change, each an operation code with its value.
 */
public class ArSetServerInfo12In extends ArRpcXdrIn implements XdrAble, Serializable
{
  private static final long serialVersionUID = -8363323885406844075L;
  public ArControlStruct12 control;
  public ArServerInfoList serverInfo;

  public void setControl(ArControlStruct12 control)
  {
    this.control = control;
  }

  @Override
  public ArControlStruct12 getControl()
  {
    return this.control;
  }

  public void setServerInfo(ArServerInfoList serverInfo)
  {
    this.serverInfo = serverInfo;
  }

  public ArServerInfoList getServerInfo()
  {
    return this.serverInfo;
  }

  public ArSetServerInfo12In()
  {
    this.control = new ArControlStruct12();
    this.serverInfo = new ArServerInfoList();
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArSetServerInfo12In(ArControlStruct12 control, ArServerInfoList serverInfo)
  {
    this.control = (control == null ? new ArControlStruct12() : control);
    this.serverInfo = (serverInfo == null ? new ArServerInfoList() : serverInfo);
  }

  public ArSetServerInfo12In(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    this.control.xdrEncode(xdr);
    this.serverInfo.xdrEncode(xdr);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.control = new ArControlStruct12(xdr);
    this.serverInfo = new ArServerInfoList(xdr);
  }
}
