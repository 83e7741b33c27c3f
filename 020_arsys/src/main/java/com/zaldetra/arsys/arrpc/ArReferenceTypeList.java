/*
 * Carries an array of ints over the XDR stream using the stream's own vector calls. These write
 * the count and then each int, and read them back the same way.
 */
package com.zaldetra.arsys.arrpc;


import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Counted array of reference type codes, each a four-byte integer.
 */
public class ArReferenceTypeList implements XdrAble, Serializable
{
  private static final long serialVersionUID = -3889691799215810122L;
  public int value[];

  public ArReferenceTypeList()
  {
    // Empty by default, so encoding writes only the count word 0.
    this.value = new int[0];
  }

  /**
   * Keeps the given array itself, not a copy.
   */
  public ArReferenceTypeList(int[] value)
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

  public ArReferenceTypeList(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    // For {1, 2} this writes the ints 2, 1 and 2, twelve bytes in all.
    xdr.xdrEncodeIntVector(this.value);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.value = xdr.xdrDecodeIntVector();
  }
}
