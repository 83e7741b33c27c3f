/*
 * Holds a byte array that is sent and received as exactly 20 bytes of XDR fixed-length opaque
 * data, with both encode and decode tied to that size.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Random bytes of the key exchange, as fixed-length opaque data of 20 bytes with no length word.
 */
public class ArRandomBytes implements XdrAble, Serializable
{
  private static final long serialVersionUID = -8605022011512733592L;
  public byte[] value;

  public ArRandomBytes()
  {
    // Twenty zero bytes, the size the wire form expects.
    this.value = new byte[20];
  }

  public ArRandomBytes(byte[] value)
  {
    this.value = value;
  }

  public byte[] getValue()
  {
    return this.value;
  }

  public void setValue(byte[] value)
  {
    this.value = value;
  }

  public ArRandomBytes(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    // Always writes 20 bytes taken from the array, so it should hold at least 20. Because 20 is a
    // multiple of four, no XDR padding follows.
    xdr.xdrEncodeOpaque(this.value, 20);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.value = xdr.xdrDecodeOpaque(20);
  }
}
