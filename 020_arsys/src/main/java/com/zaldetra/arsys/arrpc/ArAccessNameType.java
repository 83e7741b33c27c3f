/*
 * Wraps one fixed-length XDR opaque field of 255 bytes, written and read with that length
 * regardless of what the array holds.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;

public class ArAccessNameType implements XdrAble, java.io.Serializable
{
  public byte value[];

  public ArAccessNameType()
  {
    // Sized to the 255 bytes the encoder writes, so a default instance can be encoded as is.
    value = new byte[255];
  }

  public ArAccessNameType(byte[] value)
  {
    this.value = value;
  }

  public byte[] getValue()
  {
    return value;
  }

  public ArAccessNameType(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr)
    throws OncRpcException, IOException
  {
    // The length comes from the constant, not from value.length; XDR pads opaque data to four
    // bytes, so 255 bytes take 256 on the wire.
    xdr.xdrEncodeOpaque(value, 255);
  }

  public void xdrDecode(XdrDecodingStream xdr)
    throws OncRpcException, IOException
  {
    value = xdr.xdrDecodeOpaque(255);
  }

  private static final long serialVersionUID = -4343684304077158778L;
}
