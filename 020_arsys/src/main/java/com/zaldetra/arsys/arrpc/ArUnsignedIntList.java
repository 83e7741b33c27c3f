package com.zaldetra.arsys.arrpc;


import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Counted array of unsigned four-byte integers. Java has no unsigned int, so the values travel as
 * plain ints; the bits are the same.
 */
public class ArUnsignedIntList implements XdrAble, Serializable
{
  private static final long serialVersionUID = -4083296059031271910L;
  public int value[];

  public ArUnsignedIntList()
  {
    this.value = new int[0];
  }

  /**
   * Keeps the given array itself, not a copy.
   */
  public ArUnsignedIntList(int[] value)
  {
    this.value = value;
  }

  public int[] getValue()
  {
    return this.value;
  }

  public void setValue(int[] value)
  {
    this.value = value;
  }

  public ArUnsignedIntList(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    xdr.xdrEncodeIntVector(this.value);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.value = xdr.xdrDecodeIntVector();
  }
}
