package com.zaldetra.arsys.arrpc;


import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Text of any length carried as variable-length opaque data: a four-byte length, then the bytes
 * padded to a multiple of four. The bytes are the caller's encoding of the text.
 */
public class ArTextString implements XdrAble, Serializable
{
  private static final long serialVersionUID = -2767052628126666306L;
  public byte[] value;

  public ArTextString()
  {
    this.value = new byte[0];
  }

  public ArTextString(byte[] value)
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

  public ArTextString(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    xdrDecode(xdr);
  }

  public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
  {
    xdr.xdrEncodeDynamicOpaque(this.value);
  }

  public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
  {
    this.value = xdr.xdrDecodeDynamicOpaque();
  }
}
