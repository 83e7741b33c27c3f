package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Goto action of workflow: tag says whether fieldIdOrValue is a field id whose value gives the
 * target, or the target execution order itself.
 */
public class ArGotoActionStruct6 implements XdrAble, Serializable
{
  private static final long serialVersionUID = -8186519499111972634L;
  public int tag;
  public int fieldIdOrValue;

  public void setTag(int tag)
  {
    this.tag = tag;
  }

  public int getTag()
  {
    return this.tag;
  }

  public void setFieldIdOrValue(int fieldIdOrValue)
  {
    this.fieldIdOrValue = fieldIdOrValue;
  }

  public int getFieldIdOrValue()
  {
    return this.fieldIdOrValue;
  }

  public ArGotoActionStruct6()
  {
  }

  /**
   * Null object arguments are replaced by empty values, so the instance can be encoded at once.
   */
  public ArGotoActionStruct6(int tag, int fieldIdOrValue)
  {
    this.tag = tag;
    this.fieldIdOrValue = fieldIdOrValue;
  }

  public ArGotoActionStruct6(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  /**
   * Writes the fields in wire order; xdrDecode reads them back in the same order.
   */
  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    xdr.xdrEncodeInt(this.tag);
    xdr.xdrEncodeInt(this.fieldIdOrValue);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.tag = xdr.xdrDecodeInt();
    this.fieldIdOrValue = xdr.xdrDecodeInt();
  }
}
