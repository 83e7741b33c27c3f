package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Jump to a label inside the running guide.
 */
public class ArGotoGuideLabelStruct6 implements XdrAble, Serializable
{
  private static final long serialVersionUID = -4491430066861883923L;
  public String label;

  public void setLabel(String label)
  {
    this.label = label;
  }

  public String getLabel()
  {
    return this.label;
  }

  public ArGotoGuideLabelStruct6()
  {
    this.label = "";
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGotoGuideLabelStruct6(String label)
  {
    this.label = (label == null ? "" : label);
  }

  public ArGotoGuideLabelStruct6(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    xdr.xdrEncodeString(this.label);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.label = xdr.xdrDecodeString();
  }
}
