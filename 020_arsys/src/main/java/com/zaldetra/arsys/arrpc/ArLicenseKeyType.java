/*
 * Wraps a license key as a fixed-size XDR opaque: encoding writes exactly 31 bytes with no length
 * word, and decoding reads the same fixed size back into a new array.
 */
package com.zaldetra.arsys.arrpc;


import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * License key as fixed-length opaque data of 31 bytes (padded to 32 on the wire), in the manner
 * of the other fixed name types.
 */
public class ArLicenseKeyType implements XdrAble, Serializable
{
  private static final long serialVersionUID = 1833432059206924641L;
  public byte[] value;

  public ArLicenseKeyType()
  {
    // A zero-filled 31-byte array matches the fixed length, so a default instance can be encoded
    // as is.
    this.value = new byte[31];
  }

  public ArLicenseKeyType(byte[] value)
  {
    // The array is kept as given; xdrEncode writes 31 bytes from it, so it needs at least 31
    // bytes.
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

  public ArLicenseKeyType(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    xdr.xdrEncodeOpaque(this.value, 31);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.value = xdr.xdrDecodeOpaque(31);
  }
}
